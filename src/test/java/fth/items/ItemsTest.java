/*
 * Drives arrows, bombs, pickups, chests, doors and item counts through key presses and turns,
 * reading the results from the consumable, objects, map and mob modules. The small helpers fetch
 * those modules fresh on each call, and passTurns spends turns by walking back and forth so the
 * hero stays on the start screen. Several tests search the map for a spot that suits them and fail
 * when none exists.
 */
package fth.items;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Input;

import fth.GameTest;
import fth.TurnModule;
import fth.map.MapModule;
import fth.mob.Mob;
import fth.mob.MobModule;
import fth.particles.ParticleModule;
import fth.statemachine.ModuleParent.ModuleType;

import org.junit.jupiter.api.Test;

class ItemsTest extends GameTest {

	// I, K, L, J use the action north, south, east, west: the order of STEPS.
	private static final int[] ACTION_KEYS = { Input.Keys.I, Input.Keys.K, Input.Keys.L, Input.Keys.J };

	private ConsumableModule consumable() { return module(ModuleType.CONSUMABLE); }
	private MapModule map() { return module(ModuleType.MAP); }
	private MobModule mobs() { return module(ModuleType.MOB); }
	private int turns() { return this.<TurnModule>module(ModuleType.TURN).getTurnCount(); }

	/** Walks east and back, a turn each, on the start screen. */
	private void passTurns(int count) {
		// Even turns go east and odd turns west, so after an even count the hero is back where it
		// started.
		for (int i = 0; i < count; i++) {
			step(i % 2 == 0 ? Input.Keys.D : Input.Keys.A);
		}
	}

	@Test
	void anArrowFliesWithSmokeAndStopsAtAWall() {
		ParticleModule particle = module(ModuleType.PARTICLE);
		// L fires the selected action, the arrow, east; these expectations together with the
		// pickup test imply six arrows at the start: five after one shot, nine after picking up
		// three.
		press(Input.Keys.L);
		frames(2);
		assertEquals(5, consumable().getTotalArrows());
		assertEquals(1, consumable().getActiveArrows().size());
		assertFalse(particle.getParticles().isEmpty());
		// The arrow keeps flying until the turn ends at the wall, and the shot counts as exactly
		// one turn.
		finishTurn();
		frame();
		assertTrue(consumable().getActiveArrows().isEmpty());
		assertEquals(1, turns());
	}

	@Test
	void anArrowHitsAnEnemyInItsWay() {
		for (Mob m : mobs().getMobs()) {
			int x = m.getTileX() - 2, y = m.getTileY();
			// Needs the two tiles west of the enemy passable and empty, and x / 16 equal to the
			// enemy's column divided by 16, so the hero stands on the same 16-tile-wide screen
			// column as its target.
			if (m != hero() && !map().isTileBlockMovement(x, y) && !map().isTileBlockMovement(x + 1, y) && !mobs().isTileOccupied(x, y)
					&& !mobs().isTileOccupied(x + 1, y) && x / 16 == m.getTileX() / 16) {
				place(hero(), x, y);
				press(Input.Keys.L);
				finishTurn();
				frame();
				// An arrow does 3 damage: the enemy is gone.
				assertFalse(mobs().getMobs().contains(m));
				return;
			}
		}
		fail("no enemy with two free tiles west of it");
	}

	@Test
	void aDroppedBombExplodesAfterItsFuseAndHurtsWhatIsAround() {
		frame();
		// O switches the hero's action to dropping a bomb, and the loop then presses the action
		// key for the first direction whose neighbouring tile does not block movement.
		consumable().increaseBombs(2);
		press(Input.Keys.O);
		for (int i = 0; i < 4; i++) {
			if (!map().isTileBlockMovement(hero().getTileX() + STEPS[i][0], hero().getTileY() + STEPS[i][1])) {
				press(ACTION_KEYS[i]);
				break;
			}
		}
		finishTurn();
		// One of the two added bombs has been spent and now burns on the ground.
		assertEquals(1, consumable().getTotalBombs());
		assertEquals(1, consumable().getActiveBombs().size());

		// A second bomb, beside an enemy resting at home on another screen.
		Mob enemy = mobs().getMobs().get(1);
		// dropBomb puts a bomb down without taking one from the bag, which is why the bag still
		// holds one.
		consumable().dropBomb(enemy.getTileX() + 1, enemy.getTileY());
		passTurns(2);
		assertEquals(2, consumable().getActiveBombs().size());
		assertEquals(3, enemy.getHealth());
		// Each fuse burns once a turn: the first bomb, dropped in turn 1, goes off in turn 4.
		passTurns(1);
		assertEquals(1, consumable().getActiveBombs().size());
		// The second bomb went down after turn 1 ended, so it goes off a turn later, in turn 5,
		// and its blast takes the enemy from 3 health to 1.
		passTurns(1);
		assertTrue(consumable().getActiveBombs().isEmpty());
		assertEquals(1, enemy.getHealth());
	}

	@Test
	void pickupsAreCollectedByWalkingOntoThemOrVanish() {
		frame();
		int x = hero().getTileX(), y = hero().getTileY();
		// The arrow bundle lies one tile east, where the next step lands; the rupee lies five west
		// and four north and is never walked onto.
		consumable().getItemsOnGround().add(new PickupArrow(x + 1, y, 3));
		consumable().getItemsOnGround().add(new PickupRupee(x - 5, y - 4, 2));
		step(Input.Keys.D);
		assertEquals(9, consumable().getTotalArrows());
		assertEquals(1, consumable().getItemsOnGround().size());

		// That is 29 turns in all since the pickups were laid: the rupee is still there, and the
		// 30th turn removes it uncollected.
		passTurns(28);
		assertEquals(1, consumable().getItemsOnGround().size());
		passTurns(1);
		assertTrue(consumable().getItemsOnGround().isEmpty());
		assertEquals(0, consumable().getTotalRupees());
	}

	@Test
	void aChestOpensOnlyWithAKeyAndSpendsIt() {
		ObjectsModule objects = module(ModuleType.OBJECTS);
		for (Chest chest : objects.getActiveChests()) {
			for (int i = 0; i < 4; i++) {
				// Stands the hero on the side opposite direction i, so stepping that way bumps
				// into the chest.
				int x = chest.getTileX() - STEPS[i][0], y = chest.getTileY() - STEPS[i][1];
				if (!map().isTileBlockMovement(x, y) && !mobs().isTileOccupied(x, y)) {
					place(hero(), x, y);
					step(STEPS[i][2]);
					assertFalse(chest.isOpen());
					// Bumping a locked chest costs no turn.
					assertEquals(0, turns());

					consumable().increaseKeys(1);
					step(STEPS[i][2]);
					assertTrue(chest.isOpen());
					assertEquals(0, consumable().getTotalKeys());
					// The chest opens and spends the single key, but the hero does not move onto
					// its tile.
					assertEquals(x, hero().getTileX());
					return;
				}
			}
		}
		fail("no chest with a free tile beside it");
	}

	@Test
	void aDoorOpensUnderTheHeroAndClosesThreeStepsAway() {
		ObjectsModule objects = module(ModuleType.OBJECTS);
		// A screen is 16 tiles wide and 11 tall, so this is the start screen's top-left tile; its
		// east door sits in column 15, row 5.
		int originX = hero().getScreenX() * 16, originY = hero().getScreenY() * 11;
		Door door = null;
		for (Door d : objects.getActiveDoors()) {
			if (d.getTileX() == originX + 15 && d.getTileY() == originY + 5) {
				door = d;
			}
		}
		assertNotNull(door, "the start screen's east door");
		place(hero(), originX + 14, originY + 5);
		assertFalse(door.isOpen());
		step(Input.Keys.D);
		assertTrue(door.isOpen());
		// After stepping onto the door and back west twice, the hero is two tiles from it and it
		// stays open; the third step west, three tiles away, closes it.
		step(Input.Keys.A);
		step(Input.Keys.A);
		assertTrue(door.isOpen());
		step(Input.Keys.A);
		assertFalse(door.isOpen());
	}

	@Test
	void countsStayWithinTheirBagsAndRupeesSplitIntoDigitPairs() {
		frame();
		consumable().increaseArrows(100);
		// The arrow count is held between 0 and 20.
		assertEquals(20, consumable().getTotalArrows());
		consumable().decreaseArrows(100);
		assertEquals(0, consumable().getTotalArrows());

		consumable().increaseRupees(98765);
		// 98765 splits into two-digit groups from the right: 65 green, 87 blue, and the remaining
		// 9 red.
		assertEquals(9, consumable().getRedRupeesCount());
		assertEquals(87, consumable().getBlueRupeesCount());
		assertEquals(65, consumable().getGreenRupeesCount());
	}
}
