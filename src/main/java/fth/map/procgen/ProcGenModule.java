package fth.map.procgen;

import fth.map.MapModule;
import fth.map.procgen.templates.ProcGenTemplate;
import fth.map.tiles.MapTilesModule.TileType;
import fth.statemachine.ModuleParent;
import fth.system.OrderedPair;
import fth.system.Utilities;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Generates the dungeon: 8 x 8 screens of 16 x 11 tiles. Every screen is walled on its border with
 * a one-tile doorway through each border it shares with a neighbour, so every screen can be
 * reached. Walls, water and chests inside a screen stand only on isolated tiles, those whose
 * in-screen coordinates are both even, so they never cut a floor tile off or block a doorway.
 */
public class ProcGenModule extends ModuleParent {

	private static final int SCREEN_WIDTH = MapModule.SCREEN_WIDTH_TILES;
	private static final int SCREEN_HEIGHT = MapModule.SCREEN_HEIGHT_TILES;
	// In-screen coordinates of the doorways: the middle row of the side walls, and the column
	// beside the middle of the top and bottom walls. Both are odd, so no obstacle lands there.
	private static final int DOORWAY_ROW = 5;
	private static final int DOORWAY_COLUMN = 7;

	private ProcGenTemplate procTemplate;
	private TileType[][] tiles;
	private byte[][] doorSpawnResults;
	private byte[][] chestSpawnResults;
	private int heroSpawnX, heroSpawnY;
	private ArrayList<OrderedPair> enemySpawns;

	public ProcGenTemplate getProcTemplate() { return procTemplate; }
	public TileType[][] getTiles() { return tiles; }
	public byte[][] getDoorSpawnResults() { return doorSpawnResults; }
	public byte[][] getChestSpawnResults() { return chestSpawnResults; }
	public int getHeroSpawnX() { return heroSpawnX; }
	public int getHeroSpawnY() { return heroSpawnY; }
	public ArrayList<OrderedPair> getEnemySpawns() { return enemySpawns; }

	public ProcGenModule() {
		super();
		moduleType = ModuleType.PROC_GEN;
	}

	@Override
	public void initializeState() {
		super.initializeState();

		procTemplate = new ProcGenTemplate();
		tiles = new TileType[MapModule.MAP_WIDTH_TILES][MapModule.MAP_HEIGHT_TILES];
		doorSpawnResults = new byte[MapModule.MAP_WIDTH_TILES][MapModule.MAP_HEIGHT_TILES];
		chestSpawnResults = new byte[MapModule.MAP_WIDTH_TILES][MapModule.MAP_HEIGHT_TILES];
		enemySpawns = new ArrayList<OrderedPair>();

		int startScreenX = Utilities.randomInt(MapModule.MAP_WIDTH_SCREENS);
		int startScreenY = Utilities.randomInt(MapModule.MAP_HEIGHT_SCREENS);
		heroSpawnX = startScreenX * SCREEN_WIDTH + SCREEN_WIDTH / 2;
		heroSpawnY = startScreenY * SCREEN_HEIGHT + SCREEN_HEIGHT / 2;

		for (int screenX = 0; screenX < MapModule.MAP_WIDTH_SCREENS; screenX++) {
			for (int screenY = 0; screenY < MapModule.MAP_HEIGHT_SCREENS; screenY++) {
				generateScreen(screenX, screenY, screenX == startScreenX && screenY == startScreenY);
			}
		}

		initialized = true;
	}

	private void generateScreen(int screenX, int screenY, boolean startScreen) {
		int originX = screenX * SCREEN_WIDTH;
		int originY = screenY * SCREEN_HEIGHT;

		// Border walls around floor
		for (int x = 0; x < SCREEN_WIDTH; x++) {
			for (int y = 0; y < SCREEN_HEIGHT; y++) {
				boolean border = x == 0 || y == 0 || x == SCREEN_WIDTH - 1 || y == SCREEN_HEIGHT - 1;
				tiles[originX + x][originY + y] = border ? TileType.WALL : TileType.FLOOR;
			}
		}

		// Doorways to the neighbours. The door stands on this screen's side of the east and
		// south doorways.
		if (screenX > 0) {
			tiles[originX][originY + DOORWAY_ROW] = TileType.FLOOR;
		}
		if (screenX < MapModule.MAP_WIDTH_SCREENS - 1) {
			tiles[originX + SCREEN_WIDTH - 1][originY + DOORWAY_ROW] = TileType.FLOOR;
			doorSpawnResults[originX + SCREEN_WIDTH - 1][originY + DOORWAY_ROW] = 1;
		}
		if (screenY > 0) {
			tiles[originX + DOORWAY_COLUMN][originY] = TileType.FLOOR;
		}
		if (screenY < MapModule.MAP_HEIGHT_SCREENS - 1) {
			tiles[originX + DOORWAY_COLUMN][originY + SCREEN_HEIGHT - 1] = TileType.FLOOR;
			doorSpawnResults[originX + DOORWAY_COLUMN][originY + SCREEN_HEIGHT - 1] = 1;
		}

		// Isolated tiles, in random order
		ArrayList<OrderedPair> isolated = new ArrayList<OrderedPair>();
		for (int x = 2; x < SCREEN_WIDTH - 1; x += 2) {
			for (int y = 2; y < SCREEN_HEIGHT - 1; y += 2) {
				isolated.add(new OrderedPair(originX + x, originY + y));
			}
		}
		Collections.shuffle(isolated, Utilities.getRandom());

		int obstacles = Utilities.randomInt(2, 6);
		for (int i = 0; i < obstacles; i++) {
			OrderedPair o = isolated.get(i);
			tiles[o.getX()][o.getY()] = Utilities.randomInt(3) == 0 ? TileType.WATER : TileType.WALL;
		}

		if (Utilities.randomInt(3) == 0) {
			OrderedPair o = isolated.get(obstacles);
			chestSpawnResults[o.getX()][o.getY()] = 1;
		}

		if (startScreen) {
			return;
		}

		// Enemies on free floor tiles inside the border
		int enemies = Utilities.randomInt(0, 3);
		while (enemies > 0) {
			int x = originX + Utilities.randomInt(1, SCREEN_WIDTH - 2);
			int y = originY + Utilities.randomInt(1, SCREEN_HEIGHT - 2);

			if (tiles[x][y] != TileType.FLOOR || chestSpawnResults[x][y] > 0 || isEnemySpawn(x, y)) {
				continue;
			}

			enemySpawns.add(new OrderedPair(x, y));
			enemies--;
		}
	}

	private boolean isEnemySpawn(int x, int y) {
		for (OrderedPair o : enemySpawns) {
			if (o.getX() == x && o.getY() == y) {
				return true;
			}
		}
		return false;
	}
}
