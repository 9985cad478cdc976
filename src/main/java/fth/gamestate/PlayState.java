/*
 * Runs the main gameplay screen: each frame, update advances the turn module, then the other
 * gameplay modules, then reads keyboard and game-controller input, and render draws those modules
 * back to front before the GUI and debug output. Hero input starts a turn only when the turn
 * module is IDLE, the map is not moving and the hero accepts the requested action. Debug hotkeys
 * export the whole map, or a sheet of randomly assembled room walls, as numbered PNG files under
 * screenShots/.
 */
package fth.gamestate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.ScreenUtils;
import com.studiohartman.jamepad.ControllerButton;

import fth.TurnModule;
import fth.gui.PlayGUI;
import fth.image.SpriteSheet;
import fth.mob.Mob;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.statemachine.StateController;
import fth.system.ControllerInput;
import fth.system.Render;
import fth.system.Utilities;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayState extends State {

    /**
     * Created anew on each entry to the state and used by render and leaveState.
     */
    private PlayGUI gui;

    public PlayState(StateController stateController) {
        super(stateController);
        stateType = StateType.PLAY;

        // Fifteen module types are registered here; update and render call many of the matching
        // fields (turn, map, mob and so on).
        loadedModules.add(ModuleParent.ModuleType.BACKGROUND);
        loadedModules.add(ModuleParent.ModuleType.COLLISION);
        loadedModules.add(ModuleParent.ModuleType.CONSUMABLE);
        loadedModules.add(ModuleParent.ModuleType.FONT);
        loadedModules.add(ModuleParent.ModuleType.LIGHTING);
        loadedModules.add(ModuleParent.ModuleType.MAP);
        loadedModules.add(ModuleParent.ModuleType.MAP_TILES);
        loadedModules.add(ModuleParent.ModuleType.MINIMAP);
        loadedModules.add(ModuleParent.ModuleType.MOB);
        loadedModules.add(ModuleParent.ModuleType.OBJECTS);
        loadedModules.add(ModuleParent.ModuleType.PARTICLE);
        loadedModules.add(ModuleParent.ModuleType.PROC_GEN);
        loadedModules.add(ModuleParent.ModuleType.SHADOW);
        loadedModules.add(ModuleParent.ModuleType.TIME);
        loadedModules.add(ModuleParent.ModuleType.TURN);
    }

    @Override
    protected void enterState() {
        super.enterState();

        // A fresh PlayGUI on every entry, because leaveState releases the frame and heart textures
        // of the previous one.
        gui = new PlayGUI();
    }

    @Override
    protected void leaveState() {
        // The GUI's textures go with it; the next entry loads its own.
        gui.guiFrame.getTexture().dispose();
        gui.heartFull.getTexture().dispose();
    }

    @Override
    protected void update() {
        super.update();
        // The turn module is updated before the other modules and input is read last, so the IDLE
        // check in inputPlay sees this frame's turn state.
        turn.update();

        /* Updates */
        background.update();
        lighting.update();
        map.update();
        objects.update();
        minimap.update();
        mob.update();
        shadow.update();
        time.update();
        particle.update();
        consumable.update();


        /* Input */
        inputGeneral();
        inputPlay();
    }

    @Override
    protected void render() {
        // Draw order is back to front, each later call painting over the earlier ones: the map
        // over the background, consumables and mobs over the bottom particle layer, lighting over
        // the world, and the GUI and its particles over everything.
        super.render();
        /* Renders */
        background.render();
        map.render();
        objects.render();
        shadow.render();

        minimap.render();

        //Objects/Particles
        particle.renderBottom();
        /* Entities */
        consumable.render();
        mob.render();
        particle.renderTop();

        /* Lighting */
        lighting.render();
        /* GUI */
        gui.render();
        particle.renderGUI();

        // Drawn last so any debug output lands on top of the GUI.
        renderDebug();
    }

    /*
     *  Input
     */
    private void inputGeneral() {
        // Shift+F2 exports the whole map; the else branch keeps a plain screenshot from also
        // firing on that same press, while F2 alone takes a normal screenshot.
        if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) && Gdx.input.isKeyJustPressed(Input.Keys.F2)) {
            mapWriter();
        } else if (Gdx.input.isKeyJustPressed(Input.Keys.F2)) {
            takeScreenshot();
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.F3)) {
            // A static call on State, so the toggle is not tied to this instance.
            State.toggleDebug();
        }

        if(Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) && Gdx.input.isKeyJustPressed(Input.Keys.F12)) {
            // Shift+F12 writes a sheet of randomly assembled room wall layouts to a PNG for
            // inspection.
            roomTemplateGenTest();
        }

    }

    private void inputPlay() {
        // All hero requests below go to this one mob.
        final Mob hero = mob.getHero();

        // Cycling the selected hero action works in any turn state; keys and bumpers both use
        // just-pressed, so one press steps exactly once.
        if (Gdx.input.isKeyJustPressed(Input.Keys.O) || ControllerInput.isButtonJustPressed(ControllerButton.RIGHTBUMPER)) {
            hero.nextHeroAction();
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.U) || ControllerInput.isButtonJustPressed(ControllerButton.LEFTBUMPER)) {
            hero.previousHeroAction();
        }

        // Directional input is ignored while a turn is running or the map is moving.
        if (turn.getTurnState() == TurnModule.TurnState.IDLE && !map.isMapMoving()) {
            // I/K/J/L, or Y/A/X/B on a controller, apply the selected hero action
            // north/south/west/east; the keys fire once per press while the face buttons count for
            // as long as they are held. A turn starts only if requestHeroAction returns true.
            if (Gdx.input.isKeyJustPressed(Input.Keys.I) || ControllerInput.isButtonPressed(ControllerButton.Y)) {
                if (hero.requestHeroAction(Mob.MobCommandDirection.NORTH)) {
                    turn.startTurn();
                }
            }

            if (Gdx.input.isKeyJustPressed(Input.Keys.K) || ControllerInput.isButtonPressed(ControllerButton.A)) {
                if(hero.requestHeroAction(Mob.MobCommandDirection.SOUTH)) {
                    turn.startTurn();
                }
            }

            if (Gdx.input.isKeyJustPressed(Input.Keys.J) || ControllerInput.isButtonPressed(ControllerButton.X)) {
                if(hero.requestHeroAction(Mob.MobCommandDirection.WEST)) {
                    turn.startTurn();
                }
            }

            if (Gdx.input.isKeyJustPressed(Input.Keys.L) || ControllerInput.isButtonPressed(ControllerButton.B)) {
                if(hero.requestHeroAction(Mob.MobCommandDirection.EAST)) {
                    turn.startTurn();
                }
            }

            // Movement keys count while held, so holding W keeps requesting moves on each later
            // frame that finds the turn IDLE again. Each direction tries move, then attack, then
            // opening a chest, and the first request that returns true starts the turn; if all
            // three fail nothing happens. The other three directions follow the same pattern.
            if (Gdx.input.isKeyPressed(Input.Keys.W) || Gdx.input.isKeyPressed(Input.Keys.UP) || ControllerInput.isButtonPressed(ControllerButton.DPAD_UP)) {
                if (hero.requestMoveMob(Mob.MobCommandDirection.NORTH)) {
                    turn.startTurn();
                }
                else if(hero.requestAttackMob(Mob.MobCommandDirection.NORTH)) {
                    turn.startTurn();
                }
                else if(hero.requestOpenChest(Mob.MobCommandDirection.NORTH)) {
                    turn.startTurn();
                }
            }

            if (Gdx.input.isKeyPressed(Input.Keys.S) || Gdx.input.isKeyPressed(Input.Keys.DOWN) || ControllerInput.isButtonPressed(ControllerButton.DPAD_DOWN)) {
                if (hero.requestMoveMob(Mob.MobCommandDirection.SOUTH)) {
                    turn.startTurn();
                }
                else if(hero.requestAttackMob(Mob.MobCommandDirection.SOUTH)) {
                    turn.startTurn();
                }
                else if(hero.requestOpenChest(Mob.MobCommandDirection.SOUTH)) {
                    turn.startTurn();
                }
            }

            if (Gdx.input.isKeyPressed(Input.Keys.A) || Gdx.input.isKeyPressed(Input.Keys.LEFT) || ControllerInput.isButtonPressed(ControllerButton.DPAD_LEFT)) {
                if (hero.requestMoveMob(Mob.MobCommandDirection.WEST)) {
                    turn.startTurn();
                }
                else if(hero.requestAttackMob(Mob.MobCommandDirection.WEST)) {
                    turn.startTurn();
                }
                else if(hero.requestOpenChest(Mob.MobCommandDirection.WEST)) {
                    turn.startTurn();
                }
            }

            if (Gdx.input.isKeyPressed(Input.Keys.D) || Gdx.input.isKeyPressed(Input.Keys.RIGHT) || ControllerInput.isButtonPressed(ControllerButton.DPAD_RIGHT)) {
                if (hero.requestMoveMob(Mob.MobCommandDirection.EAST)) {
                    turn.startTurn();
                }
                else if(hero.requestAttackMob(Mob.MobCommandDirection.EAST)) {
                    turn.startTurn();
                }
                else if(hero.requestOpenChest(Mob.MobCommandDirection.EAST)) {
                    turn.startTurn();
                }
            }
        }
    }

    /**
     * Renders the entire map off-screen and saves it as screenShots/InDev-<yyyy-MM-dd>-N.png. The
     * framebuffer stays bound from begin until after the pixels are read, so the read returns the
     * map image rather than the window contents.
     */
    private void mapWriter() {
        // Fixed export size; the framebuffer, the camera and the pixel read all use these two
        // values.
        final int mapWidth = 2048;
        final int mapHeight = 1408;
        FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGBA8888, mapWidth, mapHeight, false);
        fbo.begin();
        OrthographicCamera camera = new OrthographicCamera();
        camera.setToOrtho(false, fbo.getWidth(), fbo.getHeight());
        // Centring the camera on half the viewport puts world (0,0) at the framebuffer's
        // bottom-left corner; for 2048x1408 the camera sits at (1024, 704).
        camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0);
        //render map here
        map.renderMapWriter(camera);


        boolean findNextScreenShot = true;
        int screenShotNumber = 1;
        // Exports from the same day share the date prefix, and the counter N tells them apart.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();

        File screenShotFolder = new File("screenShots/");
        if (!screenShotFolder.exists()) {
            screenShotFolder.mkdirs();
        }
        File screenShotFile = new File("screenShots/InDev-" + dateFormat.format(date) + "-" + screenShotNumber + ".png");

        //A simple counter to check if a file exists, if so, move onto the next
        while (findNextScreenShot) {
            // Probes N = 1, 2, 3 and so on until no regular file has that name; for example, if -1
            // and -2 already exist the map is written as -3.
            if (screenShotFile.exists() && !screenShotFile.isDirectory()) {
                screenShotNumber++;
                screenShotFile = new File("screenShots/InDev-" + dateFormat.format(date) + "-" + screenShotNumber + ".png");
            } else {
                //Pixmap = getFrameBufferPixmap(), WRITE_PNG()
                Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(0, 0, mapWidth, mapHeight);
                // The pixmap read from the bound framebuffer is written out as PNG and then
                // disposed, since a Pixmap holds native memory.
                PixmapIO.writePNG(new FileHandle(screenShotFile.getPath()), pixmap);
                pixmap.dispose();
                findNextScreenShot = false;
            }
        }
        System.out.println("Screenshot Taken:" + screenShotFile.toString());

        // Unbinding before dispose sends rendering back to the screen; the framebuffer is created
        // per call and released here.
        fbo.end();
        fbo.dispose();
        System.gc();
    }

    /**
     * Room generation tester, a look at the final product of rooms
     */
    private void roomTemplateGenTest() {
        // 8 columns of 18 px and 11 rows of 13 px fill exactly 144x143, so the loops below visit x
        // = 0..126 and y = 0..130.
        final int mapWidth = 144;
        final int mapHeight = 143;

        // These three textures are loaded on each call and disposed at the end of the method.
        SpriteSheet roomWallTemplateH = new SpriteSheet(new Texture("res/rooms/debug/roomHorizontalBorders.png"), 16, 1 );
        SpriteSheet roomWallTemplateV = new SpriteSheet(new Texture("res/rooms/debug/roomVerticalBorders.png"), 1, 11 );
        Sprite grid = new Sprite(new Texture("res/rooms/debug/roomGrid.png"));

        FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGBA8888, mapWidth, mapHeight, false);
        fbo.begin();
        OrthographicCamera camera = new OrthographicCamera();
        camera.setToOrtho(false, fbo.getWidth(), fbo.getHeight());
        camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0);

        final SpriteBatch spriteBatch = Render.getBatch();


        //Set the grid
        spriteBatch.getProjectionMatrix().set(camera.combined);
        // The batch projection is set to the framebuffer camera so sprite coordinates map one to
        // one onto its pixels.
        spriteBatch.begin();
        // First pass draws the grid image at every cell origin before any walls, so the walls land
        // on top of it.
        for (int x = 0; x < mapWidth; x+=18) {
            for(int y = 0; y < mapHeight; y+=13) {
                grid.setX(x);
                grid.setY(y);
                grid.draw(spriteBatch);
            }
        }
        spriteBatch.end();



        //Set the tiles
        spriteBatch.getProjectionMatrix().set(camera.combined);
        // Second pass: for each cell, two horizontal walls (bottom at y+1, top at y+11) and two
        // vertical walls (left at x+1, right at x+16). For example, the cell at (18, 13) gets
        // horizontal walls at y = 14 and 24 and vertical walls at x = 19 and 34.
        spriteBatch.begin();
        for (int x = 0; x < mapWidth; x+=18) {
            for(int y = 0; y < mapHeight; y+=13) {

                Sprite thisSprite = null;
                //horizontal
                boolean tryMirrorH = Utilities.randomInt(4) == 0;
                int wallH = Utilities.randomInt(roomWallTemplateH.getVerticalCount());
                // When randomInt(5) returns 0 the wall falls back to sheet entry (0, 0) instead of
                // the chosen index; the same rule applies to each of the four walls.
                if(Utilities.randomInt(5) != 0 ) {
                    thisSprite = new Sprite( roomWallTemplateH.getSprite( 0, wallH ) );
                } else {
                    thisSprite = new Sprite( roomWallTemplateH.getSprite( 0, 0 ) );
                }
                thisSprite.setX(x+1);
                thisSprite.setY(y+1);
                thisSprite.draw(spriteBatch);
                //try to mirror
                if( !tryMirrorH ) {
                    wallH = Utilities.randomInt(roomWallTemplateH.getVerticalCount());
                }
                if( Utilities.randomInt(5) != 0 ) {
                    thisSprite = new Sprite( roomWallTemplateH.getSprite( 0, wallH ) );
                } else {
                    thisSprite = new Sprite( roomWallTemplateH.getSprite( 0, 0 ) );
                }
                thisSprite.setX(x+1);
                thisSprite.setY(y+10+1);
                thisSprite.draw(spriteBatch);

                //vertical
                boolean tryMirrorV = Utilities.randomInt(4) == 0;
                // Vertical walls index the sheet by column rather than row, with the same mirror
                // and fallback rules; tryMirrorV decides whether the right wall reuses the left
                // wall's index.
                int wallV = Utilities.randomInt(roomWallTemplateV.getHorizontalCount());
                if( Utilities.randomInt(5) != 0 ) {
                    thisSprite = new Sprite( roomWallTemplateV.getSprite( wallV, 0 ) );
                } else {
                    thisSprite = new Sprite( roomWallTemplateV.getSprite( 0, 0 ) );
                }
                thisSprite.setX(x+1);
                thisSprite.setY(y+1);
                thisSprite.draw(spriteBatch);
                //try to mirror
                if( !tryMirrorV ) {
                    wallV = Utilities.randomInt(roomWallTemplateV.getHorizontalCount());
                }
                if( Utilities.randomInt(5) != 0 ) {
                    thisSprite = new Sprite( roomWallTemplateV.getSprite( wallV, 0 ) );
                } else {
                    thisSprite = new Sprite( roomWallTemplateV.getSprite( 0, 0 ) );
                }
                thisSprite.setX(x+15+1);
                thisSprite.setY(y+1);
                thisSprite.draw(spriteBatch);

            }
        }
        spriteBatch.end();


        // Same first-free-number naming as mapWriter, but as screenShots/roomSet-N.png with no
        // date.
        boolean findNextScreenShot = true;
        int screenShotNumber = 1;

        File screenShotFolder = new File("screenShots/");
        if (!screenShotFolder.exists()) {
            screenShotFolder.mkdirs();
        }
        File screenShotFile = new File("screenShots/roomSet-" + screenShotNumber + ".png");

        //A simple counter to check if a file exists, if so, move onto the next
        while (findNextScreenShot) {
            if (screenShotFile.exists() && !screenShotFile.isDirectory()) {
                screenShotNumber++;
                screenShotFile = new File("screenShots/roomSet-" + screenShotNumber + ".png");
            } else {
                //Pixmap = getFrameBufferPixmap(), WRITE_PNG()
                Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(0, 0, mapWidth, mapHeight);
                PixmapIO.writePNG(new FileHandle(screenShotFile.getPath()), pixmap);
                pixmap.dispose();
                findNextScreenShot = false;
            }
        }
        System.out.println("Screenshot Taken:" + screenShotFile.toString());

        // Unbind and free the framebuffer, then release the textures loaded at the start of this
        // method.
        fbo.end();
        fbo.dispose();
        roomWallTemplateH.getSprite(0, 0).getTexture().dispose();
        roomWallTemplateV.getSprite(0, 0).getTexture().dispose();
        grid.getTexture().dispose();
        System.gc();

    }

}
