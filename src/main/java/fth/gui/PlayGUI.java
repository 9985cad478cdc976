/*
 * Draws the play-screen HUD centred in the scaled view: a frame image, rows of heart icons for the
 * hero's health, the hero's selected action, and counts of keys, bombs, arrows and three rupee
 * colours. The constructor loads and vertically flips each sprite once. render() then positions
 * everything from the frame's top-left corner (drawX, drawY) using fixed pixel offsets. Hero data
 * comes from the mob module, and item counts come from the consumable module. update() does
 * nothing.
 */
package fth.gui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.font.FontModule;
import fth.image.SpriteSheet;
import fth.items.ConsumableModule;
import fth.mob.MobModule;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.system.Render;
import fth.system.View;

public class PlayGUI {
    /**
     * Modules are looked up once, when the object is built, and every render call reuses them.
     */
    private ConsumableModule consumable = (ConsumableModule) State.getModule(ModuleParent.ModuleType.CONSUMABLE);
    private FontModule font             = (FontModule)       State.getModule(ModuleParent.ModuleType.FONT);
    private MobModule mob               = (MobModule)        State.getModule(ModuleParent.ModuleType.MOB);

    public  Sprite guiFrame;
    public  Sprite heartFull,
           heartHalf,
           heartEmpty;

    public PlayGUI() {

        guiFrame = new Sprite(new Texture("res/gui/playFrame.png"));
        guiFrame.flip(false, true);

        // Hearts are 7x7 cells in one row: column 0 is full, 1 is half and 2 is empty.
        SpriteSheet heartSheet = new SpriteSheet(new Texture("res/gui/hearts.png"), 7, 7);
        heartFull = new Sprite(heartSheet.getSprite(0, 0));
        heartFull.flip(false, true);
        heartHalf = new Sprite(heartSheet.getSprite(1, 0));
        heartHalf.flip(false, true);
        heartEmpty = new Sprite(heartSheet.getSprite(2, 0));
        heartEmpty.flip(false, true);
    }

    /*
     * Logic Update
     */
    public void update() {

    }

    /*
     * Graphics Update
     */
    public void render() {

        // Centres the frame; e.g. a 400-wide view and a 320-wide frame give drawX = 200 - 160 =
        // 40.
        float drawX = (View.getScaledWidth()/2) - (guiFrame.getWidth()/2);
        float drawY = (View.getScaledHeight()/2) - (guiFrame.getHeight()/2);

        // The frame gets its own batch, which is closed before the hearts are drawn, so the frame
        // sits underneath them.
        Render.startBatch();
        guiFrame.setX(drawX);
        guiFrame.setY(drawY);
        guiFrame.draw(Render.getBatch());
        Render.endBatch();

        // Render Hearts:
        int healthMax = mob.getHero().getHealthMax();
        // Health counts half hearts, so each icon stands for two points.
        int health = mob.getHero().getHealth();

        // Draw Empty Hearts:
        int alignX = 0;
        int alignY = 0;
        Render.startBatch();
        // Comparing against healthMax/2.0 rounds up, so an odd maximum gets an extra slot:
        // healthMax 5 gives x = 0, 1, 2, which is three empty hearts.
        for (int x = 0; x < healthMax/2.0; x++) {
            heartEmpty.setX((drawX+alignX)+275);
            heartEmpty.setY((drawY+alignY)+14);
            heartEmpty.draw(Render.getBatch());

            // Hearts are 9 px apart, and wrapping at 54 puts six on each row, with rows 8 px
            // apart.
            alignX += 9;
            if (alignX >= 54) {
                alignX = 0;
                alignY += 8;
            }
        }

        // Draw Full Hearts:
        alignX = 0;
        alignY = 0;
        int remainingHealth = health;
        // Full hearts are overdrawn on the empty row, in the same grid. For health 5, remaining
        // runs 5, 3, 1, which draws full, full, half, then stops at -1. Health 0 draws nothing.
        for (int x = 0; x < health; x++) {

            Sprite heartOut = heartEmpty;
            if (remainingHealth >= 2) {
                heartOut = heartFull;
            }

            if (remainingHealth == 1) {
                heartOut = heartHalf;
            }
            heartOut.setX((drawX+alignX)+275);
            heartOut.setY((drawY+alignY)+14);
            heartOut.draw(Render.getBatch());

            alignX += 9;
            if (alignX >= 54) {
                alignX = 0;
                alignY += 8;
            }

            remainingHealth -= 2;
            if (remainingHealth <= 0) {
                break;
            }
        }
        Render.endBatch();

        // Text is placed with fixed offsets inside the frame, below the heart rows.
        font.drawString(drawX+275, drawY+64, mob.getHero().getSelectedAction().toString(), 0);

        font.drawString(drawX+292, drawY+104, Integer.toString(consumable.getTotalKeys()), 0);
        font.drawString(drawX+292, drawY+114, Integer.toString(consumable.getTotalBombs()), 0);
        font.drawString(drawX+292, drawY+124, Integer.toString(consumable.getTotalArrows()), 0);
        font.drawString(drawX+280, drawY+135, Integer.toString(consumable.getRedRupeesCount()), 0);
        font.drawString(drawX+298, drawY+135, Integer.toString(consumable.getBlueRupeesCount()), 0);
        font.drawString(drawX+316, drawY+135, Integer.toString(consumable.getGreenRupeesCount()), 0);
    }
}
