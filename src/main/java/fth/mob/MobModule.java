package fth.mob;

import fth.map.MapModule;
import fth.statemachine.ModuleParent;
import fth.system.OrderedPair;
import fth.system.Render;
import fth.system.Utilities;

import java.util.ArrayList;

/**
 * Creates and holds the hero and the enemies, and the two tile maps of where they are: where each
 * stood when the last turn ended, and the tiles reserved during this turn.
 */
public class MobModule extends ModuleParent {

    private ArrayList<Mob> mobs;
    public ArrayList<Mob> getMobs() { return mobs; }

    // Dead mobs wait here until update, so a turn walking the list is not disturbed.
    private ArrayList<Mob> mobsToRemove;

    private Mob hero;
    public Mob getHero() { return hero; }

    private Mob[][] mobLocationMap;
    public Mob[][] getMobLocationMap() { return mobLocationMap; }

    private Mob[][] futureMobLocationMap;
    public Mob[][] getFutureMobLocationMap() { return futureMobLocationMap; }

    private PathFinder pathFinder;
    public PathFinder getPathFinder() { return pathFinder; }

    public MobModule() {
        super();
        moduleType = ModuleType.MOB;
    }

    @Override
    public void initializeState() {
        super.initializeState();

        mobs = new ArrayList<Mob>();
        mobsToRemove = new ArrayList<Mob>();
        mobLocationMap = new Mob[MapModule.MAP_WIDTH_TILES][MapModule.MAP_HEIGHT_TILES];
        futureMobLocationMap = new Mob[MapModule.MAP_WIDTH_TILES][MapModule.MAP_HEIGHT_TILES];
        pathFinder = new PathFinder();

        // Six hearts, two health each
        hero = spawnMob("hero", "Hero", 12, procGen.getHeroSpawnX(), procGen.getHeroSpawnY());

        for (OrderedPair o : procGen.getEnemySpawns()) {
            spawnMob("slime", "Slime", 3, o.getX(), o.getY());
        }

        initialized = true;
    }

    private Mob spawnMob(String systemName, String properName, int healthMax, int x, int y) {
        Mob m = new Mob();
        m.systemName = systemName;
        m.properName = properName;
        m.healthMax = healthMax;
        m.finalize(x, y);

        mobs.add(m);
        mobLocationMap[x][y] = m;
        return m;
    }

    @Override
    public void update() {
        for (Mob m : mobs) {
            m.update();
        }

        mobs.removeAll(mobsToRemove);
        mobsToRemove.clear();
    }

    /**
     * Every mob in the map window draws into one batch. The others are left out, since they would
     * show through the play frame's minimap window.
     */
    @Override
    public void render() {
        float left = MapModule.getMapWindowX() - MapModule.TILE_SIZE - map.getMapRenderX();
        float top = MapModule.getMapWindowY() - MapModule.TILE_SIZE - map.getMapRenderY();

        Render.startBatch();
        for (Mob m : mobs) {
            if (m.getMobX() > left && m.getMobX() < left + MapModule.TILE_SIZE * (MapModule.SCREEN_WIDTH_TILES + 1)
                    && m.getMobY() > top && m.getMobY() < top + MapModule.TILE_SIZE * (MapModule.SCREEN_HEIGHT_TILES + 1)) {
                m.render();
            }
        }
        Render.endBatch();
    }

    /** Takes a dead mob off both maps now, and out of the list at the next update. */
    public void removeMob(Mob m) {
        mobsToRemove.add(m);

        for (Mob[][] locationMap : new Mob[][][] { mobLocationMap, futureMobLocationMap }) {
            for (Mob[] column : locationMap) {
                for (int y = 0; y < column.length; y++) {
                    if (column[y] == m) {
                        column[y] = null;
                    }
                }
            }
        }
    }

    /** Reserves the tile for this turn. A mob already removed reserves nothing. */
    public void addFuturePositionData(int x, int y, Mob m) {
        if (!mobsToRemove.contains(m)) {
            futureMobLocationMap[x][y] = m;
        }
    }

    /** The mob standing on the tile now, or null. */
    public Mob getMobAt(int x, int y) {
        for (Mob m : mobs) {
            if (m.getTileX() == x && m.getTileY() == y && !mobsToRemove.contains(m)) {
                return m;
            }
        }
        return null;
    }

    /** The mob that reserved the tile this turn, or null (outside the map too). */
    public Mob getFutureMobAt(int x, int y) {
        if (Utilities.isOutOfBounds(MapModule.MAP_WIDTH_TILES, MapModule.MAP_HEIGHT_TILES, x, y)) {
            return null;
        }
        return futureMobLocationMap[x][y];
    }

    public boolean isTileOccupied(int x, int y) {
        if (Utilities.isOutOfBounds(MapModule.MAP_WIDTH_TILES, MapModule.MAP_HEIGHT_TILES, x, y)) {
            return false;
        }
        return mobLocationMap[x][y] != null || futureMobLocationMap[x][y] != null;
    }

    /** Ends a turn: every mob's place becomes its location, and the reservations are cleared. */
    public void updateLocationMaps() {
        for (int x = 0; x < MapModule.MAP_WIDTH_TILES; x++) {
            for (int y = 0; y < MapModule.MAP_HEIGHT_TILES; y++) {
                mobLocationMap[x][y] = null;
                futureMobLocationMap[x][y] = null;
            }
        }
        for (Mob m : mobs) {
            if (!mobsToRemove.contains(m)) {
                mobLocationMap[m.getTileX()][m.getTileY()] = m;
            }
        }
    }
}
