package fth.mob;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.image.SpriteSheet;
import fth.system.Render;

import java.util.HashMap;

/**
 * A mob's animations, from res/mobs/&lt;systemName&gt;.png: 16 x 16 cells, one row per MobPosition
 * in the enum's order, each row's cells the frames of that animation.
 */
public class MobAnimationSet {

    public enum MobPosition {
        FACE_NORTH, FACE_SOUTH, FACE_EAST, FACE_WEST,
        WALK_NORTH, WALK_SOUTH, WALK_EAST, WALK_WEST,
        ATTACK_NORTH, ATTACK_SOUTH, ATTACK_EAST, ATTACK_WEST,
    }

    /** A row of frames, each shown for a number of updates. */
    public static class Animation {
        private Sprite[] frames;
        private int updatesPerFrame;
        private int updates;
        private int frame;

        public Animation(Sprite[] frames, int updatesPerFrame) {
            this.frames = frames;
            this.updatesPerFrame = updatesPerFrame;
        }

        public Sprite getCurrentFrame() {
            return frames[frame];
        }

        /** Advances one update; returns true when the last frame has just run out. */
        private boolean update() {
            if (++updates < updatesPerFrame) {
                return false;
            }
            updates = 0;
            frame = (frame + 1) % frames.length;
            return frame == 0;
        }

        private void restart() {
            updates = 0;
            frame = 0;
        }
    }

    /**
     * Static, so each kind's texture is loaded once and its mobs draw without switching textures.
     */
    private static HashMap<String, Texture> textures = new HashMap<String, Texture>();

    private Animation[] animations = new Animation[MobPosition.values().length];
    private MobPosition position = MobPosition.FACE_SOUTH;
    // Where a play-once animation goes when it ends, or null while the current one loops.
    private MobPosition nextPosition;

    public MobAnimationSet(String systemName) {
        Texture texture = textures.computeIfAbsent(systemName, name -> new Texture("res/mobs/" + name + ".png"));
        SpriteSheet sheet = new SpriteSheet(texture, 16, 16);

        for (MobPosition p : MobPosition.values()) {
            Sprite[] frames = new Sprite[sheet.getHorizontalCount()];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = sheet.getSprite(i, p.ordinal());
                frames[i].flip(false, true);
            }
            int updatesPerFrame = p.name().startsWith("WALK") ? 4 : p.name().startsWith("ATTACK") ? 5 : 30;
            animations[p.ordinal()] = new Animation(frames, updatesPerFrame);
        }
    }

    public Animation getCurrentAnimation() {
        return animations[position.ordinal()];
    }

    /** Loops p's animation; asking again for the one already looping keeps it running. */
    public void setPosition(MobPosition p) {
        if (p != position || nextPosition != null) {
            position = p;
            getCurrentAnimation().restart();
        }
        nextPosition = null;
    }

    /** Plays p's animation once, then loops then's. */
    public void setPosition(MobPosition p, MobPosition then) {
        position = p;
        nextPosition = then;
        getCurrentAnimation().restart();
    }

    public void update() {
        if (getCurrentAnimation().update() && nextPosition != null) {
            setPosition(nextPosition);
        }
    }

    /** Draws the current frame into the batch that MobModule.render opened. */
    public void render(int x, int y) {
        Sprite frame = getCurrentAnimation().getCurrentFrame();
        frame.setPosition(x, y);
        frame.draw(Render.getBatch());
    }
}
