/*
 * A projectile fired in one of four directions that travels a fixed number of pixels per turn.
 * Each turn executeTurn() moves it, spawns a smoke trail, and recomputes its tile. It checks for
 * walls and mobs only while it stays on the screen it was fired from. It flags itself for removal
 * in the consumable module on a hit, or when it leaves that screen. render() draws it relative to
 * the map's current render origin. The sprite sheet is static, loaded by the first arrow and
 * shared by all later ones.
 */
package fth.items;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.image.SpriteSheet;
import fth.map.MapModule;
import fth.mob.Mob;
import fth.mob.MobModule;
import fth.particles.ParticleModule;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.system.Render;
import fth.system.Utilities;

public class Arrow {

    // Modules
    private ConsumableModule consumable = (ConsumableModule) State.getModule(ModuleParent.ModuleType.CONSUMABLE);
    /**
     * Fetched once, when the arrow is constructed.
     */
    private MapModule map               = (MapModule)        State.getModule(ModuleParent.ModuleType.MAP);
    private MobModule mob               = (MobModule)        State.getModule(ModuleParent.ModuleType.MOB);
    private ParticleModule particle     = (ParticleModule)   State.getModule(ModuleParent.ModuleType.PARTICLE);

    /**
     * Pixel position in map space; render() adds the map render origin to it.
     */
    private float arrowX;
    private float arrowY;
    /**
     * Tile position. It trails the pixel position and changes only through updateTile().
     */
    private int tileX;
    private int tileY;
    /**
     * Screen index at launch. executeTurn() compares against it to tell when the arrow has left
     * that screen.
     */
    protected int originScreenX;
    protected int originScreenY;

    public float getArrowX()
    {
        return arrowX;
    }

    public float getArrowY()
    {
        return arrowY;
    }

    public int getTileX()
    {
        return tileX;
    }

    public int getTileY()
    {
        return tileY;
    }

    public int getOriginScreenX()
    {
        return originScreenX;
    }

    public int getOriginScreenY()
    {
        return originScreenY;
    }

    public int getScreenX()
    {
        // Integer division, so every tile on the same screen gives the same index.
        return getTileX()/MapModule.SCREEN_WIDTH_TILES;
    }

    public int getScreenY()
    {
        return getTileY()/MapModule.SCREEN_HEIGHT_TILES;
    }

    /**
     * Pixels moved per turn. It is also the snapping tolerance in updateTile().
     */
    private float speed = 4.0f;
    private int damage = 3;
    private static SpriteSheet sheet;
    private Sprite arrow;
    private Mob.MobCommandDirection direction;

    /**
     * x and y are tile coordinates; the pixel position starts at that tile's corner.
     */
    public Arrow(int x, int y, Mob.MobCommandDirection d) {

        arrowX = x*MapModule.TILE_SIZE;
        arrowY = y*MapModule.TILE_SIZE;
        tileX = x;
        tileY = y;
        originScreenX = getScreenX();
        originScreenY = getScreenY();
        direction = d;

        // Loaded lazily by the first arrow and kept for all later arrows.
        if (sheet == null) sheet = new SpriteSheet(new Texture("res/items/arrow.png"), 16, 16);

        if (direction == Mob.MobCommandDirection.NORTH) arrow = new Sprite(sheet.getSprite(0, 0));
        else if (direction == Mob.MobCommandDirection.SOUTH) arrow = new Sprite(sheet.getSprite(1, 0));
        else if (direction == Mob.MobCommandDirection.EAST) arrow = new Sprite(sheet.getSprite(3, 0));
        else if (direction == Mob.MobCommandDirection.WEST) arrow = new Sprite(sheet.getSprite(2, 0));
        // Flipped vertically once here, so draws need no per-frame flip.
        arrow.flip(false, true);
    }

    public void render() {
        Render.startBatch();
        arrow.setX(map.getMapRenderX() + arrowX);
        arrow.setY(map.getMapRenderY() + arrowY);
        arrow.draw(Render.getBatch());
        Render.endBatch();
    }

    /**
     * Returns true when the arrow has flagged itself for removal this turn, and false while it is
     * still in flight.
     */
    public boolean executeTurn() {

        if (direction == Mob.MobCommandDirection.NORTH) arrowY -= speed;
        else if (direction == Mob.MobCommandDirection.SOUTH) arrowY += speed;
        else if (direction == Mob.MobCommandDirection.EAST) arrowX += speed;
        else if (direction == Mob.MobCommandDirection.WEST) arrowX -= speed;

        // Jitters each trail puff by up to one pixel on each axis.
        float particleX = (arrowX+Utilities.randomInt(-1, 1));
        float particleY = (arrowY+Utilities.randomInt(-1, 1));

        if (direction == Mob.MobCommandDirection.NORTH) {
            // The offsets place the puffs at a direction-dependent point inside the 16x16 sprite
            // cell.
            particle.newParticle(particleX+8, particleY+2, 180.0f, ParticleModule.ParticleType.SMOKE, ParticleModule.ParticleSet.LIGHT_GRAY);
            particle.newParticle(particleX+8, particleY+2, 0, ParticleModule.ParticleType.SMOKE, ParticleModule.ParticleSet.LIGHT_GRAY);
            particle.newParticle(particleX+8, particleY+2, 90.0f, ParticleModule.ParticleType.MAGIC_SMOKE, ParticleModule.ParticleSet.LIGHT_GRAY);
        }
        else if (direction == Mob.MobCommandDirection.SOUTH) {
            particle.newParticle(particleX+7, particleY+13, 180.0f, ParticleModule.ParticleType.SMOKE, ParticleModule.ParticleSet.LIGHT_GRAY);
            particle.newParticle(particleX+7, particleY+13, 0, ParticleModule.ParticleType.SMOKE, ParticleModule.ParticleSet.LIGHT_GRAY);
            particle.newParticle(particleX+7, particleY+13, ParticleModule.ParticleType.MAGIC_SMOKE, ParticleModule.ParticleSet.LIGHT_GRAY);
        }
        else if (direction == Mob.MobCommandDirection.EAST) {
            particle.newParticle(particleX+13, particleY+8, ParticleModule.ParticleType.SMOKE, ParticleModule.ParticleSet.LIGHT_GRAY);
            particle.newParticle(particleX+13, particleY+8, 90.0f, ParticleModule.ParticleType.SMOKE, ParticleModule.ParticleSet.LIGHT_GRAY);
            particle.newParticle(particleX+13, particleY+8, 180.0f, ParticleModule.ParticleType.MAGIC_SMOKE, ParticleModule.ParticleSet.LIGHT_GRAY);
        }
        else if (direction == Mob.MobCommandDirection.WEST) {
            particle.newParticle(particleX+2, particleY+7, ParticleModule.ParticleType.SMOKE, ParticleModule.ParticleSet.LIGHT_GRAY);
            particle.newParticle(particleX+2, particleY+7, 90.0f, ParticleModule.ParticleType.SMOKE, ParticleModule.ParticleSet.LIGHT_GRAY);
            particle.newParticle(particleX+2, particleY+7, 0, ParticleModule.ParticleType.MAGIC_SMOKE, ParticleModule.ParticleSet.LIGHT_GRAY);
        }

        // The tile must be current before the screen and collision tests below use it.
        updateTile();

        // Walls are checked before mobs, so an arrow on a blocking tile never damages a mob there.
        if (getScreenX() == originScreenX && getScreenY() == originScreenY) {
            // Check if the arrow hits any walls.
            if (map.isTileBlockProjectile(tileX, tileY)) {
                consumable.flagForRemoval(this);
                return true;
            }
            // Check if it hits any enemies.
            else if (mob.getFutureMobAt(tileX, tileY) != null) {
                // Deals the fixed damage of 3 at the arrow's tile and shakes the screen.
                mob.getFutureMobAt(tileX, tileY).takeDamage(tileX, tileY, damage, false);
                map.initScreenShake(1.0f);
                consumable.flagForRemoval(this);
                return true;
            }
        }

        // If we've reached a new screen origin, simply remove the arrow and continue on.
        else {
            // Crossing onto another screen ends the arrow without any collision test.
            consumable.flagForRemoval(this);
            return true;
        }
        // And if we're still here, we've hit nothing on this screen.
        return false;
    }

    /** An arrow's flight ends within its own turn, so nothing is left to clean up after it. */
    public void cleanupTurn() {
    }

    /**
     * Commits a new tile only when the pixel coordinate lies within speed pixels past a tile
     * boundary. Moving east, the remainder reaches 0 exactly at the boundary, so the tile advances
     * there. Moving west, the remainder stays above speed until the arrow is nearly inside the
     * next tile, so the tile switches late. Each axis is handled on its own.
     */
    private boolean updateTile() {

        int newTileX = tileX;
        int newTileY = tileY;

        if ((int)arrowX%MapModule.TILE_SIZE <= speed) newTileX = (int)arrowX/MapModule.TILE_SIZE;
        if ((int)arrowY%MapModule.TILE_SIZE <= speed) newTileY = (int)arrowY/MapModule.TILE_SIZE;

        // Reports whether either axis changed tile.
        boolean updated = (newTileX != tileX || newTileY != tileY);
        tileX = newTileX;
        tileY = newTileY;
        return updated;
    }
}
