package fth.mob;

import fth.map.MapModule;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.system.OrderedPair;
import fth.system.Utilities;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Breadth-first searches over the map's tiles in four-way steps.
 * <ul>
 * <li>checkTiles: tiles that block movement (MapModule.isTileBlockMovement) are never entered.</li>
 * <li>checkMobs: a tile holding a mob (MobModule.isTileOccupied, its current or reserved
 * occupant) is a dead end: getCoordinatesInRange includes it but spreads no further from it, and
 * findPath does not step onto it.</li>
 * </ul>
 */
public class PathFinder {

    private MapModule map = (MapModule) State.getModule(ModuleParent.ModuleType.MAP);
    private MobModule mob = (MobModule) State.getModule(ModuleParent.ModuleType.MOB);

    private static final int[][] STEPS = { { 0, -1 }, { 0, 1 }, { 1, 0 }, { -1, 0 } };

    /**
     * The tiles reachable from (x, y) in at most range steps, (x, y) itself included.
     */
    public ArrayList<OrderedPair> getCoordinatesInRange(int x, int y, int range, boolean checkTiles, boolean checkMobs) {
        ArrayList<OrderedPair> coordinates = new ArrayList<OrderedPair>();
        int[][] distance = newDistanceMap();
        ArrayDeque<OrderedPair> open = new ArrayDeque<OrderedPair>();

        OrderedPair start = new OrderedPair(x, y);
        distance[x][y] = 0;
        coordinates.add(start);
        open.add(start);

        while (!open.isEmpty()) {
            OrderedPair o = open.poll();
            int d = distance[o.getX()][o.getY()];
            if (d >= range) {
                continue;
            }

            for (int[] step : STEPS) {
                int nextX = o.getX() + step[0];
                int nextY = o.getY() + step[1];

                if (Utilities.isOutOfBounds(MapModule.MAP_WIDTH_TILES, MapModule.MAP_HEIGHT_TILES, nextX, nextY)
                        || distance[nextX][nextY] >= 0 || (checkTiles && map.isTileBlockMovement(nextX, nextY))) {
                    continue;
                }

                OrderedPair next = new OrderedPair(nextX, nextY);
                distance[nextX][nextY] = d + 1;
                coordinates.add(next);

                if (!checkMobs || !mob.isTileOccupied(nextX, nextY)) {
                    open.add(next);
                }
            }
        }
        return coordinates;
    }

    /**
     * A shortest path from the start to the end, listed from the end back to the start, both
     * included, or null when there is none. With allowOccupiedEnd the end may be entered even when
     * a mob holds it, as when chasing the hero.
     */
    public ArrayList<OrderedPair> findPath(int startX, int startY, int endX, int endY, boolean checkTiles, boolean checkMobs, boolean allowOccupiedEnd) {
        int[][] distance = newDistanceMap();
        OrderedPair[][] cameFrom = new OrderedPair[MapModule.MAP_WIDTH_TILES][MapModule.MAP_HEIGHT_TILES];
        ArrayDeque<OrderedPair> open = new ArrayDeque<OrderedPair>();

        distance[startX][startY] = 0;
        open.add(new OrderedPair(startX, startY));

        while (!open.isEmpty()) {
            OrderedPair o = open.poll();

            if (o.getX() == endX && o.getY() == endY) {
                ArrayList<OrderedPair> path = new ArrayList<OrderedPair>();
                for (OrderedPair p = o; p != null; p = cameFrom[p.getX()][p.getY()]) {
                    path.add(p);
                }
                return path;
            }

            for (int[] step : STEPS) {
                int nextX = o.getX() + step[0];
                int nextY = o.getY() + step[1];
                boolean end = nextX == endX && nextY == endY;

                if (Utilities.isOutOfBounds(MapModule.MAP_WIDTH_TILES, MapModule.MAP_HEIGHT_TILES, nextX, nextY)
                        || distance[nextX][nextY] >= 0 || (checkTiles && map.isTileBlockMovement(nextX, nextY))
                        || (checkMobs && !(end && allowOccupiedEnd) && mob.isTileOccupied(nextX, nextY))) {
                    continue;
                }

                distance[nextX][nextY] = distance[o.getX()][o.getY()] + 1;
                cameFrom[nextX][nextY] = o;
                open.add(new OrderedPair(nextX, nextY));
            }
        }
        return null;
    }

    private int[][] newDistanceMap() {
        int[][] distance = new int[MapModule.MAP_WIDTH_TILES][MapModule.MAP_HEIGHT_TILES];
        for (int[] column : distance) {
            Arrays.fill(column, -1);
        }
        return distance;
    }
}
