/*
 * Checks the generated dungeon and how the hero moves through it: blocking tiles, scrolling
 * between screens through doorways, reachability of every floor tile, where enemies and doors are
 * placed, and that a new seed gives a new layout. The map is 128 by 88 tiles, an 8 by 8 grid of
 * screens that are each 16 by 11 tiles, and tile positions are turned into screens by dividing by
 * 16 and 11.
 */
package fth.map;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Input;

import fth.GameTest;
import fth.TurnModule;
import fth.items.ObjectsModule;
import fth.map.procgen.ProcGenModule;
import fth.map.tiles.MapTilesModule.TileType;
import fth.statemachine.ModuleParent.ModuleType;
import fth.statemachine.StateController;
import fth.system.OrderedPair;
import fth.system.Utilities;

import java.util.ArrayDeque;

import org.junit.jupiter.api.Test;

class DungeonTest extends GameTest {

	private ProcGenModule procGen() { return module(ModuleType.PROC_GEN); }
	private MapModule map() { return module(ModuleType.MAP); }
	private int turns() { return this.<TurnModule>module(ModuleType.TURN).getTurnCount(); }

	@Test
	void wallsAndWaterStopTheHero() {
		int originX = hero().getScreenX() * 16, originY = hero().getScreenY() * 11;
		// Tile 1,1 of the start screen has the border wall directly north, and a blocked move
		// costs no turn.
		place(hero(), originX + 1, originY + 1);
		step(Input.Keys.W);
		assertEquals(originY + 1, hero().getTileY(), "the border wall");
		assertEquals(0, turns());

		OrderedPair water = find(TileType.WATER);
		// Uses the first water tile found column by column and stands the hero just west of it.
		place(hero(), water.getX() - 1, water.getY());
		step(Input.Keys.D);
		assertEquals(water.getX() - 1, hero().getTileX(), "water");
		assertEquals(0, turns());
	}

	@Test
	void walkingThroughADoorwayScrollsToTheNextScreen() {
		int screenX = hero().getScreenX(), screenY = hero().getScreenY();
		// The doorway east of the start screen, or west of it on the last column.
		int east = screenX < 7 ? 1 : -1;
		int key = east > 0 ? Input.Keys.D : Input.Keys.A;
		int doorwayX = east > 0 ? screenX * 16 + 15 : screenX * 16;
		// One tile inside the doorway, on the middle row 5.
		place(hero(), doorwayX - east, screenY * 11 + 5);

		// The first step enters the doorway and the second crosses into the next screen, which
		// starts the scroll.
		step(key);
		step(key);
		assertEquals(screenX + east, hero().getScreenX());
		assertEquals(screenX + east, map().getActiveScreenX());
		assertTrue(map().isMapMoving());

		// No move is taken while the view scrolls.
		int turnsBefore = turns();
		step(key);
		assertEquals(turnsBefore, turns());
		// Waits at most 100 frames for the scroll to finish.
		for (int i = 0; i < 100 && map().isMapMoving(); i++) {
			frame();
		}
		assertFalse(map().isMapMoving());
		step(key);
		assertEquals(turnsBefore + 1, turns());
	}

	@Test
	void everyFloorTileIsReachableAndSpawnsStandOnFreeFloor() {
		ProcGenModule procGen = procGen();
		TileType[][] tiles = procGen.getTiles();
		ObjectsModule objects = module(ModuleType.OBJECTS);

		boolean[][] reached = new boolean[128][88];
		// A breadth-first flood from the hero's spawn over every tile that does not block
		// movement.
		ArrayDeque<OrderedPair> open = new ArrayDeque<>();
		open.add(new OrderedPair(procGen.getHeroSpawnX(), procGen.getHeroSpawnY()));
		reached[procGen.getHeroSpawnX()][procGen.getHeroSpawnY()] = true;
		while (!open.isEmpty()) {
			OrderedPair o = open.poll();
			for (int[] s : STEPS) {
				int x = o.getX() + s[0], y = o.getY() + s[1];
				if (!map().isTileBlockMovement(x, y) && !reached[x][y]) {
					reached[x][y] = true;
					open.add(new OrderedPair(x, y));
				}
			}
		}
		for (int x = 0; x < 128; x++) {
			for (int y = 0; y < 88; y++) {
				boolean chest = objects.getChestAt(x, y) != null;
				// A tile must be reached exactly when it is floor with no chest on it; chests
				// block movement but always stand on floor.
				assertEquals(tiles[x][y] == TileType.FLOOR && !chest, reached[x][y], x + "," + y);
				if (chest) {
					assertEquals(TileType.FLOOR, tiles[x][y]);
				}
			}
		}

		assertFalse(procGen.getEnemySpawns().isEmpty());
		for (OrderedPair o : procGen.getEnemySpawns()) {
			assertTrue(reached[o.getX()][o.getY()]);
			// Dividing by 16 and 11 gives a spawn's screen, which must not be the hero's start
			// screen.
			assertFalse(o.getX() / 16 == hero().getScreenX() && o.getY() / 11 == hero().getScreenY(), "start screen");
		}

		// Doors stand in doorways: floor on a screen's border, with floor across it.
		assertEquals(2 * 7 * 8, this.<ObjectsModule>module(ModuleType.OBJECTS).getActiveDoors().size());
		byte[][] doors = procGen.getDoorSpawnResults();
		for (int x = 0; x < 128; x++) {
			for (int y = 0; y < 88; y++) {
				if (doors[x][y] > 0) {
					assertEquals(TileType.FLOOR, tiles[x][y]);
					// Column 15 marks an east border; otherwise the door must sit on row 10, a
					// south border, and the tile across that border must be floor too.
					boolean eastBorder = x % 16 == 15;
					assertTrue(eastBorder || y % 11 == 10);
					assertEquals(TileType.FLOOR, eastBorder ? tiles[x + 1][y] : tiles[x][y + 1]);
				}
			}
		}
	}

	@Test
	void twoStartsGiveTwoDungeons() {
		TileType[][] first = procGen().getTiles();
		// A new seed and a new controller rebuild the game, and the tiles must differ in both
		// identity and content.
		Utilities.setSeed(8);
		controller = new StateController();
		assertNotSame(first, procGen().getTiles());
		assertFalse(java.util.Arrays.deepEquals(first, procGen().getTiles()));
	}

	/**
	 * Returns the first tile of the given type, scanning column by column, or null if the map has
	 * none.
	 */
	private OrderedPair find(TileType type) {
		for (int x = 0; x < 128; x++) {
			for (int y = 0; y < 88; y++) {
				if (procGen().getTiles()[x][y] == type) {
					return new OrderedPair(x, y);
				}
			}
		}
		return null;
	}
}
