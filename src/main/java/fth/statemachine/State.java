/*
 * Base for game states and home of the module registry: the static fields construct one instance
 * of each module, and modulesArray lists them in initialization order. A state subclass fills
 * loadedModules; enterState then runs initializeState on each listed module and afterwards
 * syncState on each, both in registry order. leaveState uninitializes every registered module.
 * Per-frame update and render are left to subclasses, which can also call renderDebug for an
 * overlay and takeScreenshot to save the front buffer as a PNG.
 */
package fth.statemachine;

import com.badlogic.gdx.Gdx;

import fth.CollisionModule;
import fth.ShadowModule;
import fth.TimeModule;
import fth.TurnModule;
import fth.background.BackgroundModule;
import fth.font.FontModule;
import fth.items.ConsumableModule;
import fth.items.ObjectsModule;
import fth.lighting.LightingModule;
import fth.map.MapModule;
import fth.map.MinimapModule;
import fth.map.procgen.ProcGenModule;
import fth.map.tiles.MapTilesModule;
import fth.mob.MobModule;
import fth.particles.ParticleModule;
import fth.system.Utilities;
import fth.system.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class State {
	public enum StateType {
		TITLE("Title"), MAIN_MENU("Main Menu"), PLAY("Play"), CREDITS("Credits");

		String stateName;

		public String getStateName() {
			return stateName;
		}

		private StateType(String stateName) {
			this.stateName = stateName;
		}
	}

	// Debug
	private static boolean debug = false;

	public static boolean getDebug() {
		return debug;
	}

	public static void toggleDebug() {
		State.debug = !debug;
	}

	// Module References
	protected static BackgroundModule		background	= new BackgroundModule();
	protected static CollisionModule 		collision 	= new CollisionModule();
	protected static ConsumableModule		consumable	= new ConsumableModule();
	protected static FontModule 			font 		= new FontModule();
	protected static LightingModule 		lighting	= new LightingModule();
	protected static MapModule 				map 		= new MapModule();
	protected static MapTilesModule 		mapTiles 	= new MapTilesModule();
	protected static MinimapModule 			minimap 	= new MinimapModule();
	protected static MobModule 				mob 		= new MobModule();
	protected static ObjectsModule			objects		= new ObjectsModule();
	protected static ParticleModule			particle	= new ParticleModule();
	protected static ProcGenModule 			procGen 	= new ProcGenModule();
	protected static ShadowModule 			shadow 		= new ShadowModule();
	protected static TimeModule 			time 		= new TimeModule();
	protected static TurnModule 			turn 		= new TurnModule();

	// State Type
	protected StateType stateType;

	public StateType getStateType() {
		return stateType;
	}

	/**
	 * Module types this state uses; enterState skips any module whose type is absent, and it
	 * always follows the order of modulesArray, not of this list.
	 */
	protected ArrayList<ModuleParent.ModuleType> loadedModules = new ArrayList<ModuleParent.ModuleType>();

	// State Reference
	protected StateController stateController;

	// Modules, in initialization order
	public static ArrayList<ModuleParent> modulesArray = new ArrayList<ModuleParent>();

	static {
		modulesArray.add(mapTiles);
		modulesArray.add(procGen);
		modulesArray.add(background);
		modulesArray.add(font);
		modulesArray.add(map);
		modulesArray.add(turn);
		modulesArray.add(lighting);
		modulesArray.add(shadow);
		modulesArray.add(collision);
		modulesArray.add(consumable);
		modulesArray.add(objects);
		modulesArray.add(time);
		modulesArray.add(minimap);
		modulesArray.add(mob);
		modulesArray.add(particle);
	}

	/**
	 * Linear scan that returns the first module whose type matches, or null if none does.
	 */
	public static ModuleParent getModule(ModuleParent.ModuleType moduleType) {
		ModuleParent module;

		for (Iterator<ModuleParent> iterator = modulesArray.iterator(); iterator.hasNext();) {
			module = iterator.next();

			if (module.getModuleType() == moduleType) {
				return module;
			}
		}

		return null;
	}

	public State(StateController stateController) {
		this.stateController = stateController;
	}

	protected void enterState() {
		System.out.println("Entering " + stateType.getStateName());

		// Every loaded module finishes initializeState before the second loop starts any
		// syncState, so a sync step can rely on all other loaded modules being initialized.
		for (ModuleParent m : modulesArray) {
			if (!loadedModules.contains(m.getModuleType()))
				continue;

			Utilities.startTimer();
			System.out.println("Started Initializing " + m.getModuleType().getModuleName());
			
			m.initializeState();
			
			System.out.println("Completed Initializing " + m.getModuleType().getModuleName());
			Utilities.endTimer("Time Taken: ");
		}

		for (ModuleParent m : modulesArray) {
			if (!loadedModules.contains(m.getModuleType()))
				continue;

			Utilities.startTimer();
			System.out.println("Started Syncing " + m.getModuleType().getModuleName());
			
			m.syncState();
			
			System.out.println("Completed Syncing " + m.getModuleType().getModuleName());
			Utilities.endTimer("Time Taken: ");
		}
	}

	protected void leaveState() {
		System.out.println("Leaving " + stateType);

		// Unlike enterState, this does not consult loadedModules, so every registered module gets
		// uninitializeState. The log prints the module object's toString, not its module name.
		for (ModuleParent m : modulesArray) {
			Utilities.startTimer();
			System.out.println("Started Uninitializing " + m);
			
			m.uninitializeState();
			
			System.out.println("Completed Uninitializing " + m);
			Utilities.endTimer("Time Taken: ");
		}
	}

	protected void update() {
	}

	protected void render() {
	}

	protected void renderDebug() {
		if (getDebug()) {
			// Lines are spaced 7 units apart starting at y 5; hero, time and turn values come from
			// the shared module instances.
			font.drawString(20, 5, "FPS: " + Gdx.graphics.getFramesPerSecond(), 0);
			font.drawString(20, 12, "Hero: " + mob.getHero().getTileX() + "," + mob.getHero().getTileY(), 0);
			font.drawString(20, 19, "Screen: " + mob.getHero().getScreenX() + "," + mob.getHero().getScreenY(), 0);
			font.drawString(20, 26, "Day: " + time.getDay(), 0);
			font.drawString(20, 33, "Time of Day: " + time.getCurrentTime().getName() + " (" + time.getCurrentTimeTick() + ")", 0);
			font.drawString(20, 40, "Turn: " + turn.getTurnCount(), 0);
		}
	}

	protected void takeScreenshot() {
		// Pixels come from the front buffer, i.e. the frame currently displayed.
		GL11.glReadBuffer(GL11.GL_FRONT);

		int width = View.getWidth();
		int height = View.getHeight();
		int bpp = 4; // Assuming a 32-bit display with a byte each for red,
						// green, blue, and alpha.

		ByteBuffer buffer = BufferUtils.createByteBuffer(width * height * bpp);

		GL11.glReadPixels(0, 0, width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Byte offset of pixel (x, y) in the row-major RGBA buffer; for width 640, pixel
				// (2, 1) starts at (2 + 640) * 4 = 2568.
				int i = (x + (width * y)) * bpp;
				int r = buffer.get(i) & 0xFF;
				int g = buffer.get(i + 1) & 0xFF;
				int b = buffer.get(i + 2) & 0xFF;
				// GL rows start at the bottom, so row y goes to image row height - (y + 1); for
				// example, y = 0 lands on the last row. The read alpha is dropped and forced to
				// 0xFF.
				image.setRGB(x, height - (y + 1), (0xFF << 24) | (r << 16) | (g << 8) | b);
			}
		}

		final String ARK_NIGHT_DEVELOPER_BUILD_STRING = "InDev";
		boolean findNextScreenShot = true;
		int screenShotNumber = 1;

		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();

		File screenShotFolder = new File("screenShots/");
		File screenShotFile;

		// Create Missing Path
		if (!screenShotFolder.exists())
			screenShotFolder.mkdirs();

		// Names take the form screenShots/InDev-<yyyy-MM-dd>-N.png, starting at N = 1.
		screenShotFile = new File("screenShots/" + ARK_NIGHT_DEVELOPER_BUILD_STRING + "-" + dateFormat.format(date) + "-" + screenShotNumber + ".png");

		// Each existing file bumps N until a free name is found, so a third screenshot on one day
		// becomes ...-3.png. The loop ends after one write attempt even if ImageIO throws, since
		// the exception is only printed.
		while (findNextScreenShot) {
			if (screenShotFile.exists() && !screenShotFile.isDirectory()) {
				screenShotNumber++;
				screenShotFile = new File(
						"screenShots/" + ARK_NIGHT_DEVELOPER_BUILD_STRING + "-" + dateFormat.format(date) + "-" + screenShotNumber + ".png");
			} else {

				try {
					ImageIO.write(image, "PNG", screenShotFile);
				} catch (IOException e) {
					e.printStackTrace();
				}

				findNextScreenShot = false;
			}
		}

		System.out.println("Screenshot Taken:" + screenShotFile.toString());

		screenShotFolder = null;
		screenShotFile = null;

		System.gc();
	}
}
