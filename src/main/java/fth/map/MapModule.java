package fth.map;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fth.map.tiles.MapTilesModule.TileType;
import fth.mob.Mob;
import fth.statemachine.ModuleParent;
import fth.system.Render;
import fth.system.Utilities;
import fth.system.View;

/**
 * The generated map as the game sees it: which tiles block what, which screen the view shows,
 * the scroll between screens and the screen shake. The active screen fills the play frame's map
 * window, 256 x 176 pixels at (8, 8) in the frame.
 */
public class MapModule extends ModuleParent {

	public static final int TILE_SIZE = 16;
	public static final int SCREEN_WIDTH_TILES = 16;
	public static final int SCREEN_HEIGHT_TILES = 11;
	public static final int MAP_WIDTH_SCREENS = 8;
	public static final int MAP_HEIGHT_SCREENS = 8;
	public static final int MAP_WIDTH_TILES = SCREEN_WIDTH_TILES * MAP_WIDTH_SCREENS;
	public static final int MAP_HEIGHT_TILES = SCREEN_HEIGHT_TILES * MAP_HEIGHT_SCREENS;
	private static final int SCREEN_WIDTH_PIXELS = SCREEN_WIDTH_TILES * TILE_SIZE;
	private static final int SCREEN_HEIGHT_PIXELS = SCREEN_HEIGHT_TILES * TILE_SIZE;

	// Pixels the view scrolls each frame on its way to a new screen.
	private static final float SCROLL_SPEED = 8;

	private int activeScreenX, activeScreenY;
	// The map pixel shown at the map window's top left corner.
	private float viewX, viewY;
	private boolean mapMoving;
	private float shakeStrength, shakeX, shakeY;

	public int getActiveScreenX() { return activeScreenX; }
	public int getActiveScreenY() { return activeScreenY; }
	public boolean isMapMoving() { return mapMoving; }

	public MapModule() {
		super();
		moduleType = ModuleType.MAP;
	}

	@Override
	public void initializeState() {
		super.initializeState();

		activeScreenX = procGen.getHeroSpawnX() / SCREEN_WIDTH_TILES;
		activeScreenY = procGen.getHeroSpawnY() / SCREEN_HEIGHT_TILES;
		viewX = activeScreenX * SCREEN_WIDTH_PIXELS;
		viewY = activeScreenY * SCREEN_HEIGHT_PIXELS;
		mapMoving = false;
		shakeStrength = shakeX = shakeY = 0;

		initialized = true;
	}

	@Override
	public void update() {
		Mob hero = mob.getHero();

		// The active screen follows the hero at once; the view scrolls after it.
		activeScreenX = hero.getScreenX();
		activeScreenY = hero.getScreenY();

		viewX = approach(viewX, activeScreenX * SCREEN_WIDTH_PIXELS);
		viewY = approach(viewY, activeScreenY * SCREEN_HEIGHT_PIXELS);
		mapMoving = viewX != activeScreenX * SCREEN_WIDTH_PIXELS || viewY != activeScreenY * SCREEN_HEIGHT_PIXELS;

		// The shake jumps the view about by up to its strength, and dies down a little each frame.
		if (shakeStrength > 0.1f) {
			shakeX = (Utilities.randomFloat() * 2 - 1) * shakeStrength;
			shakeY = (Utilities.randomFloat() * 2 - 1) * shakeStrength;
			shakeStrength *= 0.8f;
		} else {
			shakeStrength = shakeX = shakeY = 0;
		}
	}

	private float approach(float value, float target) {
		if (Math.abs(target - value) <= SCROLL_SPEED) {
			return target;
		}
		return value + Math.signum(target - value) * SCROLL_SPEED;
	}

	public void initScreenShake(float strength) {
		shakeStrength = Math.max(shakeStrength, strength);
	}

	/** Where the play frame's map window starts in the view; the frame is centred as PlayGUI does. */
	public static float getMapWindowX() {
		return View.getScaledWidth() / 2 - View.BASE_WIDTH / 2 + 8;
	}

	public static float getMapWindowY() {
		return View.getScaledHeight() / 2 - View.BASE_HEIGHT / 2 + 8;
	}

	/** Where tile (0, 0) is drawn. */
	public float getMapRenderX() {
		return getMapWindowX() - viewX + shakeX;
	}

	public float getMapRenderY() {
		return getMapWindowY() - viewY + shakeY;
	}

	public boolean isTileBlockMovement(int x, int y) {
		if (Utilities.isOutOfBounds(MAP_WIDTH_TILES, MAP_HEIGHT_TILES, x, y)) {
			return true;
		}
		// A chest is walked into, not onto, so that the hero opens it.
		return procGen.getTiles()[x][y].isBlockMovement() || objects.getChestAt(x, y) != null;
	}

	public boolean isTileBlockProjectile(int x, int y) {
		if (Utilities.isOutOfBounds(MAP_WIDTH_TILES, MAP_HEIGHT_TILES, x, y)) {
			return true;
		}
		return procGen.getTiles()[x][y].isBlockProjectile();
	}

	/** Draws the tiles the map window shows: the active screen, and its neighbour while scrolling. */
	@Override
	public void render() {
		int firstX = Math.max(0, (int) (viewX / TILE_SIZE));
		int firstY = Math.max(0, (int) (viewY / TILE_SIZE));
		int lastX = Math.min(MAP_WIDTH_TILES - 1, (int) ((viewX + SCREEN_WIDTH_PIXELS - 1) / TILE_SIZE));
		int lastY = Math.min(MAP_HEIGHT_TILES - 1, (int) ((viewY + SCREEN_HEIGHT_PIXELS - 1) / TILE_SIZE));

		Render.startBatch();
		for (int x = firstX; x <= lastX; x++) {
			for (int y = firstY; y <= lastY; y++) {
				drawTile(Render.getBatch(), x, y, getMapRenderX(), getMapRenderY());
			}
		}
		Render.endBatch();
	}

	/**
	 * Draws every tile with the given y-up camera. The frame buffer is read back bottom row first,
	 * so tile row 0 is drawn at the bottom to come out on top in the picture.
	 */
	public void renderMapWriter(OrthographicCamera camera) {
		SpriteBatch batch = Render.getBatch();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		for (int x = 0; x < MAP_WIDTH_TILES; x++) {
			for (int y = 0; y < MAP_HEIGHT_TILES; y++) {
				drawTile(batch, x, y, 0, 0);
			}
		}
		batch.end();
	}

	private void drawTile(SpriteBatch batch, int x, int y, float originX, float originY) {
		TileType tileType = procGen.getTiles()[x][y];
		Sprite sprite = mapTiles.getTileSprite(tileType);
		sprite.setPosition(originX + x * TILE_SIZE, originY + y * TILE_SIZE);
		sprite.draw(batch);
	}
}
