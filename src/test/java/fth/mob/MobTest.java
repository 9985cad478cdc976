/*
 * Exercises how mobs move, fight and take turns, and how the PathFinder searches the map. Most
 * tests stand the hero next to an enemy with heroBesideAnEnemy, which returns the enemy together
 * with the STEPS row whose key walks the hero into it. free means a tile neither blocks movement
 * nor holds a mob. Moves are checked through the turn count, positions and health, the location
 * maps, and the reservations made by requestMoveMob.
 */
package fth.mob;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Input;

import fth.GameTest;
import fth.TurnModule;
import fth.map.MapModule;
import fth.statemachine.ModuleParent.ModuleType;
import fth.system.OrderedPair;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class MobTest extends GameTest {

    private MobModule mobs() { return module(ModuleType.MOB); }
    private MapModule map() { return module(ModuleType.MAP); }

    private boolean free(int x, int y) {
        return !map().isTileBlockMovement(x, y) && !mobs().isTileOccupied(x, y);
    }

    /** An enemy at its spawn with a free tile beside it; the hero is put there. Returns {enemy, step toward it}. */
    private Object[] heroBesideAnEnemy() {
        for (Mob m : mobs().getMobs()) {
            for (int[] s : STEPS) {
                // The hero is placed at the enemy's tile minus the step, so pressing that step's
                // key walks straight into the enemy.
                if (m != hero() && free(m.getTileX() - s[0], m.getTileY() - s[1])) {
                    place(hero(), m.getTileX() - s[0], m.getTileY() - s[1]);
                    return new Object[] { m, s };
                }
            }
        }
        throw new AssertionError("no enemy with a free tile beside it");
    }

    @Test
    void aMoveIsOneTileAndOneTurn() {
        int x = hero().getTileX();
        step(Input.Keys.D);
        assertEquals(x + 1, hero().getTileX());
        assertEquals(1, this.<TurnModule>module(ModuleType.TURN).getTurnCount());
        // The location map moves with the hero: it appears on the new tile, and the old tile is
        // cleared.
        assertSame(hero(), mobs().getMobLocationMap()[x + 1][hero().getTileY()]);
        assertNull(mobs().getMobLocationMap()[x][hero().getTileY()]);
    }

    @Test
    void walkingIntoAnEnemyHitsItUntilItIsRemoved() {
        Object[] found = heroBesideAnEnemy();
        Mob enemy = (Mob) found[0];
        int key = ((int[]) found[1])[2];
        int x = enemy.getTileX(), y = enemy.getTileY();

        step(key);
        // The first hit leaves the enemy at 2 health; at most five more bumps are allowed before
        // it must be removed.
        assertEquals(2, enemy.getHealth());
        for (int i = 0; i < 5 && mobs().getMobs().contains(enemy); i++) {
            step(key);
        }
        assertFalse(mobs().getMobs().contains(enemy));
        assertNull(mobs().getMobAt(x, y));
        // Once removed, the enemy is gone from both the mob lookup and the occupancy check.
        assertFalse(mobs().isTileOccupied(x, y));
    }

    @Test
    void anEnemyBesideTheHeroAttacksIt() {
        Object[] found = heroBesideAnEnemy();
        int[] toward = (int[]) found[1];
        // The hero steps off sideways or back; the enemy hits it before it leaves.
        for (int[] s : STEPS) {
            if ((s[0] != toward[0] || s[1] != toward[1]) && free(hero().getTileX() + s[0], hero().getTileY() + s[1])) {
                step(s[2]);
                break;
            }
        }
        assertEquals(1, this.<TurnModule>module(ModuleType.TURN).getTurnCount());
        // The single turn leaves the hero at 11 health after the enemy's hit.
        assertEquals(11, hero().getHealth());
    }

    @Test
    void enemiesOffTheActiveScreenWalkHome() {
        Mob enemy = mobs().getMobs().get(1);
        int x = enemy.getTileX(), y = enemy.getTileY();
        for (int[] s : STEPS) {
            if (free(x + s[0], y + s[1])) {
                // Moves the second mob one tile off its spawn directly, then rebuilds the location
                // maps so they agree with its new position.
                enemy.setTileX(x + s[0]);
                enemy.setTileY(y + s[1]);
                mobs().updateLocationMaps();
                break;
            }
        }
        // Encodes each screen as x * 100 + y to check that the enemy's home screen is not the
        // active one.
        assertNotEquals(enemy.getOriginScreenX() * 100 + enemy.getOriginScreenY(), map().getActiveScreenX() * 100 + map().getActiveScreenY());
        step(Input.Keys.D);
        // One hero turn is enough for the enemy to step back onto its spawn tile.
        assertEquals(x, enemy.getTileX());
        assertEquals(y, enemy.getTileY());
    }

    @Test
    void oAndUCycleTheHeroAction() {
        assertEquals(Mob.MobCommand.FIRE_ARROW, hero().getSelectedAction());
        press(Input.Keys.O);
        // With two actions, O and U both just flip between arrow and bomb.
        assertEquals(Mob.MobCommand.DROP_BOMB, hero().getSelectedAction());
        press(Input.Keys.O);
        assertEquals(Mob.MobCommand.FIRE_ARROW, hero().getSelectedAction());
        press(Input.Keys.U);
        assertEquals(Mob.MobCommand.DROP_BOMB, hero().getSelectedAction());
    }

    @Test
    void aReservedTileTurnsAwayASecondMob() {
        Object[] found = heroBesideAnEnemy();
        Mob enemy = (Mob) found[0];
        // A tile beside both: one step from the hero across the line to the enemy.
        int[] toward = (int[]) found[1];
        for (int[] s : STEPS) {
            int x = hero().getTileX() + s[0], y = hero().getTileY() + s[1];
            // A zero dot product makes s perpendicular to the line from hero to enemy; the enemy
            // is then moved diagonal to the hero so both are one step from tile x,y.
            if (s[0] * toward[0] + s[1] * toward[1] == 0 && free(x, y) && free(x + toward[0], y + toward[1])) {
                place(enemy, x + toward[0], y + toward[1]);
                // y grows to the south, so a positive s[1] means SOUTH; the enemy's way is the
                // opposite of toward.
                Mob.MobCommandDirection heroWay = s[0] > 0 ? Mob.MobCommandDirection.EAST : s[0] < 0 ? Mob.MobCommandDirection.WEST
                        : s[1] > 0 ? Mob.MobCommandDirection.SOUTH : Mob.MobCommandDirection.NORTH;
                Mob.MobCommandDirection enemyWay = toward[0] > 0 ? Mob.MobCommandDirection.WEST : toward[0] < 0 ? Mob.MobCommandDirection.EAST
                        : toward[1] > 0 ? Mob.MobCommandDirection.NORTH : Mob.MobCommandDirection.SOUTH;
                assertTrue(hero().requestMoveMob(heroWay));
                // The hero asks first and reserves the tile, so the enemy's request for the same
                // tile is refused.
                assertFalse(enemy.requestMoveMob(enemyWay));
                assertSame(hero(), mobs().getFutureMobAt(x, y));
                return;
            }
        }
        fail("no tile beside both");
    }

    @Test
    void pathFinderRangesAndPaths() {
        PathFinder finder = mobs().getPathFinder();
        int x = hero().getTileX(), y = hero().getTileY();
        Mob enemy = mobs().getMobs().get(1);
        // The enemy is placed directly east of the hero.
        place(enemy, x + 1, y);

        // A mob's tile is reached but not passed through; the tile behind it has no other 2-step way.
        assertTrue(contains(finder.getCoordinatesInRange(x, y, 2, false, true), x + 1, y));
        assertFalse(contains(finder.getCoordinatesInRange(x, y, 2, false, true), x + 2, y));
        assertTrue(contains(finder.getCoordinatesInRange(x, y, 2, false, false), x + 2, y));
        // With the fourth argument false, range 1 gives the start and its four neighbours: 5
        // tiles.
        assertEquals(5, finder.getCoordinatesInRange(x, y, 1, false, false).size());
        // With the fourth argument true, every result is passable and within a Manhattan distance
        // of 3.
        for (OrderedPair o : finder.getCoordinatesInRange(x, y, 3, true, false)) {
            assertFalse(map().isTileBlockMovement(o.getX(), o.getY()));
            assertTrue(Math.abs(o.getX() - x) + Math.abs(o.getY() - y) <= 3);
        }

        // From the end back to the start; around the mob when mobs count.
        ArrayList<OrderedPair> straight = finder.findPath(x, y, x + 2, y, false, false, false);
        // With nothing counted, the path is the three tiles in a row, listed from end to start.
        assertEquals(3, straight.size());
        assertEquals(x + 2, straight.get(0).getX());
        assertEquals(x, straight.get(2).getX());
        // Counting mobs forces a detour around the enemy: down or up a row, across, and back, 5
        // tiles.
        assertEquals(5, finder.findPath(x, y, x + 2, y, false, true, false).size());
        assertNull(finder.findPath(x, y, x + 1, y, false, true, false));
        // The mob's own tile can't be the end when mobs count, unless the last flag allows ending
        // there, giving 2 tiles.
        assertEquals(2, finder.findPath(x, y, x + 1, y, false, true, true).size());

        // Walls: the border can't be entered.
        int top = hero().getScreenY() * 11;
        assertNull(finder.findPath(x, y, x, top, true, false, false));
        // The target is three screens east and three screen rows down, both wrapping around the 8
        // by 8 grid, on row 5 of that screen; for a hero on screen row 2 that is y = 5 * 11 + 5 =
        // 60.
        ArrayList<OrderedPair> far = finder.findPath(x, y, (x + 48) % 128, (y / 11 + 3) % 8 * 11 + 5, true, false, false);
        assertNotNull(far);
        for (int i = 1; i < far.size(); i++) {
            OrderedPair a = far.get(i - 1), b = far.get(i);
            assertEquals(1, Math.abs(a.getX() - b.getX()) + Math.abs(a.getY() - b.getY()));
            assertFalse(map().isTileBlockMovement(b.getX(), b.getY()));
        }
    }

    private static boolean contains(ArrayList<OrderedPair> list, int x, int y) {
        return list.stream().anyMatch(o -> o.getX() == x && o.getY() == y);
    }
}
