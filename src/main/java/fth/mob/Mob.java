/*
 * Models one grid creature, either the hero or another mob, with smooth pixel movement, health, a
 * light and a command chosen each turn. processTurn, or a direct call to a request method, checks
 * the target tile, reserves a tile in MobModule's future position data and stores mobCommand,
 * mobCommandDirection and turnForcedCooldown. executeTurn then carries out that command and
 * returns true once this mob's part of the turn is done. cleanupTurn resets the command to IDLE
 * unless the mob is stunned. update and render run every frame for animation, light, item pickup
 * and drawing, and destroyMob bursts the sprite's pixels into particles before removing the mob.
 * finalize must run before any of these, because it builds the sprite.
 */
package fth.mob;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.items.ConsumableItemPickup;
import fth.items.ConsumableModule;
import fth.items.ObjectsModule;
import fth.lighting.Light;
import fth.map.MapModule;
import fth.map.procgen.ProcGenModule;
import fth.particles.ParticleModule;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.system.OrderedPair;
import fth.system.Utilities;

import java.util.ArrayList;

/**
 * The hero is told apart only by comparing against mob.getHero(), so one class serves both. The
 * hero is never stunned, drops no loot and picks up ground items in update.
 */
public class Mob {

    /**
     * Each Mob looks these modules up from State when it is constructed, so it sees whatever State
     * holds at that moment.
     */
    protected ConsumableModule consumable = (ConsumableModule) State.getModule(ModuleParent.ModuleType.CONSUMABLE);
    protected MapModule map = (MapModule) State.getModule(ModuleParent.ModuleType.MAP);
    protected MobModule mob = (MobModule) State.getModule(ModuleParent.ModuleType.MOB);
    protected ObjectsModule objects = (ObjectsModule) State.getModule(ModuleParent.ModuleType.OBJECTS);
    protected ParticleModule particle = (ParticleModule) State.getModule(ModuleParent.ModuleType.PARTICLE);
    protected ProcGenModule procGen = (ProcGenModule) State.getModule(ModuleParent.ModuleType.PROC_GEN);

    /**
     * Built in finalize from systemName and null until then, so update, render and every request
     * or execute method need finalize to have run first.
     */
    protected MobAnimationSet sprite;

    /**
     * Created in finalize at the spawn tile; update moves it onto the mob's current tile each
     * frame, but only while it is non-null.
     */
    protected Light light;

    /**
     * finalize passes systemName to MobAnimationSet, so it must hold its value before finalize
     * runs.
     */
    protected String systemName = "";
    protected String properName = "";

    /**
     * Both start at 1. finalize refills health to healthMax, so a larger maximum must be set
     * before finalize is called.
     */
    protected int healthMax = 1;
    protected int health = 1;

    //Pixel position of the mob and the offset used when rendering its sprite
    protected float mobX;
    protected float mobY;
    /**
     * renderOffsetX and renderOffsetY are subtracted from the pixel position when drawing and when
     * placing death particles, but added when placing stun particles.
     */
    protected float renderOffsetX;
    protected float renderOffsetY;

    //Tile position of the mob
    public int tileX;
    /**
     * tileX and tileY are public, so outside code can write them directly without moving mobX and
     * mobY. Inside this class they change only through the setters, finalize and updateTile.
     */
    public int tileY;

    //Tile and screen the mob spawned on; it wanders within that screen and returns to it
    protected int originTileX;
    /**
     * Set once in finalize. processTurn compares the active screen with originScreenX and
     * originScreenY and paths back to originTileX and originTileY, jumping straight there after
     * repeated path failures.
     */
    protected int originTileY;
    protected int originScreenX;
    protected int originScreenY;

    //Pixels moved per movement step
    protected float movementSpeed = 1.0f;

    //Counts failed attempts to find a path home; after too many the mob is placed back at its origin
    protected int goHomeFailedAttempts = 0;
    /**
     * Set to 20 by attack and chest requests and to 10 by bomb and arrow requests. executeTurn's
     * idle branch subtracts one on every call and reports the turn finished at zero or below, so
     * the value can go negative.
     */
    protected int turnForcedCooldown;

    /**
     * NORTH decreases tileY and mobY and SOUTH increases them; EAST increases the x values and
     * WEST decreases them.
     */
    public enum MobCommandDirection {
        NORTH,
        SOUTH,
        EAST,
        WEST,
    }

    /**
     * Only MOVE spans several executeTurn calls. The action commands run once and drop back to
     * IDLE, while IDLE, DEAD, STUNNED and RECOVERY wait out turnForcedCooldown.
     */
    public enum MobCommand {
        IDLE,
        DEAD,
        STUNNED,
        RECOVERY,
        MOVE,
        ATTACK,
        ATTACK_HERO,
        DROP_BOMB,
        FIRE_ARROW,
        OPEN_CHEST,
    }

    /**
     * Every execute method and cleanupTurn reset this to IDLE. STUNNED survives cleanupTurn, and
     * the next processTurn turns it into RECOVERY.
     */
    private MobCommand mobCommand = MobCommand.IDLE;

    private MobCommandDirection mobCommandDirection = MobCommandDirection.NORTH;

    /**
     * The hero's current choice. Only nextHeroAction and previousHeroAction change it, and
     * requestHeroAction dispatches on it.
     */
    private MobCommand selectedAction = MobCommand.FIRE_ARROW;

    //Actions the hero can cycle through
    private ArrayList<MobCommand> validHeroActions = new ArrayList<MobCommand>() {
        {
            // Double-brace initialisation builds an anonymous ArrayList subclass. The list order
            // is the cycling order: FIRE_ARROW, then DROP_BOMB, then back to FIRE_ARROW.
            add(MobCommand.FIRE_ARROW);
            add(MobCommand.DROP_BOMB);
        }
    };

    public Light getLight() { return light; }

    public int getHealthMax() { return healthMax; }

    public int getHealth() { return health; }

    /**
     * Adds only while health is below the maximum, then clamps. For example, health 3 of 4 healed
     * by 2 becomes 5 and is cut back to 4. A negative value is added just the same while health is
     * below the maximum.
     */
    public void increaseHealth(int value) {
        if (health < healthMax) {
            health += value;
        }
        if (health > healthMax) {
            health = healthMax;
        }
    }

    /**
     * Subtracts only while health is above zero and clamps at zero, so 1 minus 3 gives 0. Unlike
     * takeDamage, it never destroys or stuns the mob.
     */
    public void decreaseHealth(int value) {
        if (health > 0) {
            health -= value;
        }
        if (health < 0) {
            health = 0;
        }
    }

    public float getMobX() { return mobX; }

    public float getMobY() { return mobY; }

    public int getTileX() { return tileX; }

    //Also updates the pixel position
    public void setTileX(int value) {
        // Any partial movement between tiles is discarded. Were TILE_SIZE 16, tile 5 would give
        // mobX 80.
        tileX = value;
        mobX = value * MapModule.TILE_SIZE;
    }

    public int getTileY() {
        return tileY;
    }

    //Same as above
    public void setTileY(int value) {
        tileY = value;
        mobY = value * MapModule.TILE_SIZE;
    }

    public int getOriginTileX() { return originTileX; }

    public int getOriginTileY() {
        return originTileY;
    }

    public int getOriginScreenX() { return originScreenX; }

    public int getOriginScreenY() {
        return originScreenY;
    }

    /**
     * Integer division of the tile by the screen width in tiles. Were a screen 16 tiles wide,
     * tiles 0 to 15 would give screen 0 and tile 35 would give screen 2.
     */
    public int getScreenX() {
        return (getTileX() / MapModule.SCREEN_WIDTH_TILES);
    }

    public int getScreenY() {
        return (getTileY() / MapModule.SCREEN_HEIGHT_TILES);
    }

    public float getSpeed() { return movementSpeed; }

    /**
     * True once turnForcedCooldown has been counted down to zero or below, the same test
     * executeTurn applies.
     */
    protected boolean isTurnForcedCooldownExpired() {
        if (turnForcedCooldown <= 0) { return true; }
        return false;
    }

    public MobCommandDirection getMobCommandDirection() { return mobCommandDirection; }

    //Set mobCommandDirection and face the sprite that way
    public void setMobCommandDirection(MobCommandDirection value) {
        mobCommandDirection = value;
        if (value == MobCommandDirection.NORTH) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_NORTH); }
        if (value == MobCommandDirection.SOUTH) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_SOUTH); }
        if (value == MobCommandDirection.EAST) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_EAST); }
        if (value == MobCommandDirection.WEST) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_WEST); }
    }

    public MobCommand getSelectedAction() { return selectedAction; }

    //Iterates validHeroActions as a circular buffer
    public void nextHeroAction() {
        // indexOf finds the current choice. At the last index the choice wraps to the first entry,
        // so FIRE_ARROW goes to DROP_BOMB and DROP_BOMB goes back to FIRE_ARROW.
        int position = validHeroActions.indexOf(selectedAction);
        if (position == validHeroActions.size()-1) {
            selectedAction = validHeroActions.get(0);
        } else {
            selectedAction = validHeroActions.get(position + 1);
        }

        System.out.println("Set to: " + selectedAction);
    }

    //Iterates validHeroActions as a circular buffer
    public void previousHeroAction() {
        // At index 0 the choice wraps to the last entry, so FIRE_ARROW goes to DROP_BOMB;
        // otherwise it steps back by one.
        int position = validHeroActions.indexOf(selectedAction);
        if (position == 0) {
            selectedAction = validHeroActions.get(validHeroActions.size()-1);
        } else {
            selectedAction = validHeroActions.get(position - 1);
        }

        System.out.println("Set to: " + selectedAction);
    }

    /**
     * Takes two ints, so it overloads rather than overrides Object.finalize. It builds the sprite,
     * refills health, places the mob on tile (x, y) in both tile and pixel terms, and records that
     * tile and its screen as the mob's origin.
     */
    public void finalize(int x, int y) {

        sprite = new MobAnimationSet(this.systemName);
        health = healthMax;

        setTileX(x);
        setTileY(y);

        originTileX = x;
        originTileY = y;
        // The origin screen is read after setTileX and setTileY, so getScreenX and getScreenY
        // already see the spawn tile.
        originScreenX = getScreenX();
        originScreenY = getScreenY();

        light = new Light(this.getTileX(), this.getTileY(), (byte)6, (byte)10);
    }

    /**
     * Runs every frame, apart from the turn cycle. It advances the animation, moves the light and,
     * for the hero only, consumes each ground item on the hero's tile. tileX changes only when a
     * tile boundary is reached, so pickup happens when the hero arrives on a tile, not while it
     * walks between tiles.
     */
    public void update() {

        sprite.update();

        if (light != null) {
            light.setLightX(this.getTileX());
            light.setLightY(this.getTileY());
        }

        //The hero picks up any items lying on its tile
        if (this == mob.getHero()) {
            ArrayList<ConsumableItemPickup> consumables = consumable.getItemsOnGround();

            for (ConsumableItemPickup c : consumables) {
                if (c.getTileX() == this.tileX && c.getTileY() == this.tileY) {
                    c.consumeItem();
                }
            }
        }
    }

    /**
     * Snaps each axis on its own, and only when the truncated pixel coordinate is an exact
     * multiple of TILE_SIZE. Were TILE_SIZE 16, walking east from tile 3 moves mobX through 49 to
     * 63 with no change, and 64 sets tileX to 4. Walking north from mobY 48, the values 47 down to
     * 33 leave tileY at 3 until 32 sets it to 2.
     */
    private boolean updateTile() {
        //This should be called when Mob is in motion

        int newTileX = tileX;
        int newTileY = tileY;

        if ((int)mobX % MapModule.TILE_SIZE <= 0 ) {
            newTileX = (int)mobX / MapModule.TILE_SIZE;
        }
        if ((int)mobY % MapModule.TILE_SIZE <= 0 ) {
            newTileY = (int)mobY / MapModule.TILE_SIZE;
        }

        // True only on the call where an axis lands on a new multiple; executeMoveMob ends the
        // move on this signal.
        boolean tileChanged = ((newTileX != tileX || newTileY != tileY));

        tileX = newTileX;
        tileY = newTileY;

        return tileChanged;
    }

    /**
     * The map's render origin is added so the mob scrolls with the map. Dead mobs are not drawn,
     * while stunned ones still are.
     */
    public void render() {

        if (mobCommand != MobCommand.DEAD) {
            sprite.render((int) (map.getMapRenderX() + mobX - renderOffsetX),
                    (int) (map.getMapRenderY() + mobY - renderOffsetY));
        }

        //Stunned or recovering mobs emit fire particles
        if (mobCommand == MobCommand.STUNNED || mobCommand == MobCommand.RECOVERY ) {
            // Each flame is placed at a random offset between -2 and 2 on each axis.
            particle.newParticle(mobX + renderOffsetX + Utilities.randomInt(-2, 2),
                    mobY + renderOffsetY + Utilities.randomInt(-2, 2),
                    ParticleModule.ParticleType.FIRE, ParticleModule.ParticleSet.FIRE_YELLOW);
        }
    }

    /**
     * Chooses at most one command and leaves mobCommand at IDLE when it chooses none. A STUNNED
     * mob spends the whole call turning into RECOVERY, so a stun costs one decision. RECOVERY is
     * not checked here, so the next call decides normally.
     */
    public void processTurn() {

        if (mobCommand == MobCommand.STUNNED) {
            mobCommand = MobCommand.RECOVERY;
            return;
        }

        //Act only while the active screen is our home screen; otherwise head back home
        if (map.getActiveScreenX() == originScreenX && map.getActiveScreenY() == originScreenY) {

            ArrayList<MobCommandDirection> validDirections = new ArrayList<MobCommandDirection>();

            if (isHeroNearby()) {

                Mob hero = mob.getHero();

                ArrayList<OrderedPair> pathToHero = mob.getPathFinder().findPath(tileX, tileY,
                        hero.getTileX(), hero.getTileY(), true, true, true);

                // With no path to the hero the mob makes no request this turn, even though the
                // hero is close.
                if (pathToHero == null) {
                    System.out.println("Hero is in range, but I cannot reach them.");
                    return;
                }

                //Next step along the path
                OrderedPair o = pathToHero.get(pathToHero.size() - 2);

                // Taking the second-to-last entry as the next step means the path lists the
                // destination first and the mob's own tile last.
                System.out.println(o.getX() + " " + o.getY());

                // The four tests are independent, but the step is one tile away, so normally only
                // one matches. If the move is refused, requestAttackHero is tried in the same
                // direction. A wall or a non-hero mob there leaves the mob idle, while the hero
                // standing there becomes an attack.
                if (this.tileY > o.getY() && !requestMoveMob(MobCommandDirection.NORTH)) {
                    //if the move is not possible, try to attack the hero
                    requestAttackHero(MobCommandDirection.NORTH);
                }
                if (this.tileY < o.getY() && !requestMoveMob(MobCommandDirection.SOUTH)) {
                    requestAttackHero(MobCommandDirection.SOUTH);
                }
                if (this.tileX < o.getX() && !requestMoveMob(MobCommandDirection.EAST)) {
                    requestAttackHero(MobCommandDirection.EAST);
                }
                if (this.tileX > o.getX() && !requestMoveMob(MobCommandDirection.WEST)) {
                    requestAttackHero(MobCommandDirection.WEST);
                }

            } else {

                //Wander randomly about one turn in five
                if (Utilities.randomInt(5) == 0) {
                    //Only directions that are free and stay on the home screen
                    if (!map.isTileBlockMovement(tileX, tileY - 1) && (tileY - 1) / MapModule.SCREEN_HEIGHT_TILES == originScreenY) {
                        validDirections.add(MobCommandDirection.NORTH);
                    }
                    // The screen test applies getScreenY's integer division to the neighbouring
                    // tile. Were a screen 12 tiles tall, a mob on home screen 1 at tileY 23 could
                    // not step south, because tile 24 falls on screen 2.
                    if (!map.isTileBlockMovement(tileX, tileY + 1) && (tileY + 1) / MapModule.SCREEN_HEIGHT_TILES == originScreenY) {
                        validDirections.add(MobCommandDirection.SOUTH);
                    }
                    if (!map.isTileBlockMovement(tileX + 1, tileY) && (tileX + 1) / MapModule.SCREEN_WIDTH_TILES == originScreenX) {
                        validDirections.add(MobCommandDirection.EAST);
                    }
                    if (!map.isTileBlockMovement(tileX - 1, tileY) && (tileX - 1) / MapModule.SCREEN_WIDTH_TILES == originScreenX) {
                        validDirections.add(MobCommandDirection.WEST);
                    }

                    // A mob with no open neighbour on its home screen makes no request and stays
                    // IDLE.
                    if (validDirections.size() == 0) { return; }

                    MobCommandDirection direction = validDirections.get(Utilities.randomInt(validDirections.size()));

                    // Other mobs are not checked when directions are gathered; requestMoveMob
                    // refuses an occupied tile, and the fallback attacks only if the hero is the
                    // one blocking.
                    if (!requestMoveMob(direction)) {
                        requestAttackHero(direction);
                    }
                }
            }
        } else {

            // Off its home screen, a mob already on its origin tile does nothing; otherwise it
            // paths home one step per turn.
            if (this.tileX != this.originTileX || this.tileY != this.originTileY ) {

                ArrayList<OrderedPair> pathHome = mob.getPathFinder().findPath(tileX, tileY,
                        this.originTileX, this.originTileY, true, true, true);

                if (pathHome == null) {
                    goHomeFailedAttempts += 1;

                    // Only consecutive failures count, since any found path resets the counter.
                    // The eleventh failure in a row puts the mob straight back on its origin tile
                    // and pixel position.
                    if (goHomeFailedAttempts > 10) {
                        setTileX(originTileX);
                        setTileY(originTileY);

                        goHomeFailedAttempts = 0;
                    }
                    return;
                } else {
                    goHomeFailedAttempts = 0;
                }

                //Next step along the path
                OrderedPair o = pathHome.get(pathHome.size()-2);

                // Uses the same step and fallback scheme as the chase, so a hero standing in the
                // way home is attacked.
                if (tileY > o.getY() && !requestMoveMob(MobCommandDirection.NORTH)) {
                    //if the move is not possible, try to attack the hero
                    this.requestAttackHero(MobCommandDirection.NORTH);
                }
                if (this.tileY < o.getY() && !requestMoveMob(MobCommandDirection.SOUTH)) {
                    this.requestAttackHero(MobCommandDirection.SOUTH);
                }
                if (this.tileX < o.getX() && !requestMoveMob(MobCommandDirection.EAST)) {
                    this.requestAttackHero(MobCommandDirection.EAST);
                }
                if (this.tileX > o.getX() && !requestMoveMob(MobCommandDirection.WEST)) {
                    this.requestAttackHero(MobCommandDirection.WEST);
                }
            }
        }
    }

    /**
     * Carries out mobCommand and returns true once this mob's part of the turn is over. MOVE
     * returns true on the call that reaches the next tile. Action commands run once, set IDLE and
     * return false, so later calls fall into the idle branch, which re-reserves the tile and
     * counts down turnForcedCooldown. For example, an attack request's 20 gives one attack call
     * plus 20 idle calls, the 20th returning true. A mob already at zero or below returns true on
     * its first idle call.
     */
    public boolean executeTurn() {

        switch (mobCommand) {
            case IDLE:
            case DEAD:
            case STUNNED:
            case RECOVERY:
                //Mobs that stay in place still reserve their current tile
                mob.addFuturePositionData(tileX, tileY, this);

                turnForcedCooldown--;
                if (turnForcedCooldown <= 0) {
                    return true;
                }
                break;
            case MOVE:
                return executeMoveMob();
            case ATTACK:
                executeAttackMob();
                break;
            case ATTACK_HERO:
                executeAttackHero();
                break;
            case DROP_BOMB:
                executeDropBomb();
                break;
            case FIRE_ARROW:
                executeFireArrow();
                break;
            case OPEN_CHEST:
                executeOpenChest();
            default:
                break;
        }
        return false;
    }

    /**
     * Clears whatever command the turn ended with, including an unfinished MOVE. Calling it before
     * executeTurn has returned true would leave a moving mob stopped between tiles.
     */
    public void cleanupTurn() {

        //Stunned mobs stay stunned into the next turn
        if (mobCommand != MobCommand.STUNNED) {
            mobCommand = MobCommand.IDLE;
        }
    }

    /**
     * Targets the neighbouring tile in the given direction. A wall or an occupied tile turns the
     * sprite toward it and returns false with no command set. A free tile is reserved at the
     * destination, unlike the action requests, which reserve the mob's own tile. The sprite is not
     * turned on success, because executeMoveMob sets the walking pose.
     */
    public boolean requestMoveMob(MobCommandDirection direction) {

        //Create local integers so we can iterate before exporting to commit the request
        int tileCheckX = tileX;
        int tileCheckY = tileY;

        if (direction == MobCommandDirection.NORTH) {
            tileCheckY -= 1;
        }
        if (direction == MobCommandDirection.SOUTH) {
            tileCheckY += 1;
        }
        if (direction == MobCommandDirection.EAST) {
            tileCheckX += 1;
        }
        if (direction == MobCommandDirection.WEST) {
            tileCheckX -= 1;
        }

        if (map.isTileBlockMovement(tileCheckX, tileCheckY)) {
            //face direction
            if (direction == MobCommandDirection.NORTH) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_NORTH); }
            if (direction == MobCommandDirection.SOUTH) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_SOUTH); }
            if (direction == MobCommandDirection.EAST) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_EAST); }
            if (direction == MobCommandDirection.WEST) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_WEST); }

            return false;
        } else if (!mob.isTileOccupied(tileCheckX, tileCheckY)) {

            //Write our next position immediately, to prevent other Mobs from trying to act on the same point
            mob.addFuturePositionData(tileCheckX, tileCheckY, this);

            mobCommand = MobCommand.MOVE;
            mobCommandDirection = direction;

            return true;

        } else {

            //face direction
            if (direction == MobCommandDirection.NORTH) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_NORTH); }
            if (direction == MobCommandDirection.SOUTH) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_SOUTH); }
            if (direction == MobCommandDirection.EAST) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_EAST); }
            if (direction == MobCommandDirection.WEST) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_WEST); }

            return false;
        }
    }

    /**
     * Delegates to the request that matches selectedAction. Any other command returns false
     * without turning the sprite.
     */
    public boolean requestHeroAction(MobCommandDirection direction) {
        switch (selectedAction) {
            case ATTACK: return requestAttackMob(direction);
            case DROP_BOMB: return requestDropBomb(direction);
            case FIRE_ARROW: return requestFireArrow(direction);
            default: return false;
        }
    }

    //Requests attacking a mob.
    public boolean requestAttackMob(MobCommandDirection direction) {

        //Create local integers so we can iterate before exporting to commit the request
        int tileCheckX = tileX;
        int tileCheckY = tileY;

        if (direction == MobCommandDirection.NORTH) {
            tileCheckY -= 1;
        }
        if (direction == MobCommandDirection.SOUTH) {
            tileCheckY += 1;
        }
        if (direction == MobCommandDirection.EAST) {
            tileCheckX += 1;
        }
        if (direction == MobCommandDirection.WEST) {
            tileCheckX -= 1;
        }

        // The sprite turns before any check, so even a refused attack faces the target.
        if (direction == MobCommandDirection.NORTH) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_NORTH); }
        if (direction == MobCommandDirection.SOUTH) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_SOUTH); }
        if (direction == MobCommandDirection.EAST) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_EAST); }
        if (direction == MobCommandDirection.WEST) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_WEST); }

        // Commits only when the tile is open and holds a mob; swinging at an empty tile is refused
        // and costs no turn.
        if (map.isTileBlockMovement(tileCheckX, tileCheckY)) {
            return false;
        } else if (mob.isTileOccupied(tileCheckX, tileCheckY) ){
            //Write our next position immediately, to prevent other Mobs from trying to act on the same point
            mob.addFuturePositionData(tileX, tileY, this);

            // The attacker stays put, so its own tile is reserved. The 20-call cooldown is then
            // waited out in executeTurn's idle branch.
            mobCommand = MobCommand.ATTACK;
            mobCommandDirection = direction;
            turnForcedCooldown = 20;

            return true;

        } else {
            return false;
        }
    }

    //Requests attacking the hero
    public boolean requestAttackHero(MobCommandDirection direction) {

        //Create local integers so we can iterate before exporting to commit the request
        int tileCheckX = tileX;
        int tileCheckY = tileY;

        if (direction == MobCommandDirection.NORTH) {
            tileCheckY -= 1;
        }
        if (direction == MobCommandDirection.SOUTH) {
            tileCheckY += 1;
        }
        if (direction == MobCommandDirection.EAST) {
            tileCheckX += 1;
        }
        if (direction == MobCommandDirection.WEST) {
            tileCheckX -= 1;
        }

        if (direction == MobCommandDirection.NORTH) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_NORTH); }
        if (direction == MobCommandDirection.SOUTH) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_SOUTH); }
        if (direction == MobCommandDirection.EAST) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_EAST); }
        if (direction == MobCommandDirection.WEST) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_WEST); }

        // Unlike requestAttackMob, a free tile also commits. executeAttackHero then finds no hero
        // and returns to IDLE, which still costs the 20-call cooldown. An occupied tile is refused
        // only when the hero is in neither the current nor the future location map there.
        if (map.isTileBlockMovement(tileCheckX, tileCheckY)) {
            return false;
        } else if (mob.isTileOccupied(tileCheckX, tileCheckY) ){

            //Occupied by someone other than the hero
            if (mob.getMobLocationMap()[tileCheckX][tileCheckY] != mob.getHero() &&
                  mob.getFutureMobLocationMap()[tileCheckX][tileCheckY] != mob.getHero()) {
                return false;
            }
        }

        //Write our next position immediately, to prevent other Mobs from trying to act on the same point
        mob.addFuturePositionData(tileX, tileY, this);

        mobCommand = MobCommand.ATTACK_HERO;
        mobCommandDirection = direction;
        turnForcedCooldown = 20;

        return true;
    }

    /**
     * Needs a closed chest on the facing tile and a key count above zero; walls and mobs on that
     * tile are not checked. On success it reserves the mob's own tile and sets a 20-call cooldown.
     */
    public boolean requestOpenChest(MobCommandDirection direction) {

        //Create local integers so we can iterate before exporting to commit the request
        int tileCheckX = tileX;
        int tileCheckY = tileY;

        if (direction == MobCommandDirection.NORTH) {
            tileCheckY -= 1;
        }
        if (direction == MobCommandDirection.SOUTH) {
            tileCheckY += 1;
        }
        if (direction == MobCommandDirection.EAST) {
            tileCheckX += 1;
        }
        if (direction == MobCommandDirection.WEST) {
            tileCheckX -= 1;
        }

        if (direction == MobCommandDirection.NORTH) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_NORTH); }
        if (direction == MobCommandDirection.SOUTH) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_SOUTH); }
        if (direction == MobCommandDirection.EAST) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_EAST); }
        if (direction == MobCommandDirection.WEST) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_WEST); }

        if (objects.getChestAt(tileCheckX, tileCheckY) != null) {

            if (objects.getChestAt(tileCheckX, tileCheckY) != null &&
                    !objects.getChestAt(tileCheckX, tileCheckY).isOpen()) {

                // The key count comes from the shared ConsumableModule, not from this mob.
                if (consumable.getTotalKeys() > 0) {
                    //Write our next position immediately, to prevent other Mobs from trying to act on the same point
                    mob.addFuturePositionData(tileX, tileY, this);

                    mobCommand = MobCommand.OPEN_CHEST;
                    mobCommandDirection = direction;
                    turnForcedCooldown = 20;

                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    //Requests dropping a bomb in front of the mob.
    public boolean requestDropBomb(MobCommandDirection direction) {

        //Create local integers so we can iterate before exporting to commit the request
        int tileCheckX = tileX;
        int tileCheckY = tileY;

        if (direction == MobCommandDirection.NORTH) {
            tileCheckY -= 1;
        }
        if (direction == MobCommandDirection.SOUTH) {
            tileCheckY += 1;
        }
        if (direction == MobCommandDirection.EAST) {
            tileCheckX += 1;
        }
        if (direction == MobCommandDirection.WEST) {
            tileCheckX -= 1;
        }

        if (direction == MobCommandDirection.NORTH) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_NORTH); }
        if (direction == MobCommandDirection.SOUTH) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_SOUTH); }
        if (direction == MobCommandDirection.EAST) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_EAST); }
        if (direction == MobCommandDirection.WEST) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_WEST); }

        // The bomb tile only has to not block movement; mobs standing on it are not checked. The
        // bomb count is read from the shared ConsumableModule, and the cooldown is 10 calls.
        if (map.isTileBlockMovement(tileCheckX, tileCheckY)) {
            return false;
        } else if (consumable.getTotalBombs() > 0) {
            //Write our next position immediately, to prevent other Mobs from trying to act on the same point
            mob.addFuturePositionData(tileX, tileY, this);

            mobCommand = MobCommand.DROP_BOMB;
            mobCommandDirection = direction;
            turnForcedCooldown = 10;

            return true;
        } else {
            return false;
        }
    }

    //Requests firing an arrow in front of the mob.
    public boolean requestFireArrow(MobCommandDirection direction) {

        //Create local integers so we can iterate before exporting to commit the request
        int tileCheckX = tileX;
        int tileCheckY = tileY;

        if (direction == MobCommandDirection.NORTH) {
            tileCheckY -= 1;
        }
        if (direction == MobCommandDirection.SOUTH) {
            tileCheckY += 1;
        }
        if (direction == MobCommandDirection.EAST) {
            tileCheckX += 1;
        }
        if (direction == MobCommandDirection.WEST) {
            tileCheckX -= 1;
        }

        if (direction == MobCommandDirection.NORTH) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_NORTH); }
        if (direction == MobCommandDirection.SOUTH) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_SOUTH); }
        if (direction == MobCommandDirection.EAST) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_EAST); }
        if (direction == MobCommandDirection.WEST) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_WEST); }

        // Tests isTileBlockProjectile instead of movement blocking, so the facing tile only has to
        // let projectiles through. Arrows are counted in the shared module in the same way, and
        // the cooldown is also 10.
        if (map.isTileBlockProjectile(tileCheckX, tileCheckY)) {
            return false;
        } else if (consumable.getTotalArrows() > 0) {
            //Write our next position immediately, to prevent other Mobs from trying to act on the same point
            mob.addFuturePositionData(tileX, tileY, this);

            mobCommand = MobCommand.FIRE_ARROW;
            mobCommandDirection = direction;
            turnForcedCooldown = 10;

            return true;
        } else {
            return false;
        }
    }

    /**
     * Called once per executeTurn while MOVE is active. It shows the walking pose and advances one
     * movementSpeed step. On reaching a new tile it faces that way, sets IDLE and returns true;
     * otherwise it returns false so the turn goes on. Were TILE_SIZE 16 with speed 1, one move
     * would take 16 calls.
     */
    private boolean executeMoveMob() {

        if (mobCommandDirection == MobCommandDirection.NORTH) {
            sprite.setPosition(MobAnimationSet.MobPosition.WALK_NORTH);
            mobY -= movementSpeed;
        }
        if (mobCommandDirection == MobCommandDirection.SOUTH) {
            sprite.setPosition(MobAnimationSet.MobPosition.WALK_SOUTH);
            mobY += movementSpeed;
        }
        if (mobCommandDirection == MobCommandDirection.EAST) {
            sprite.setPosition(MobAnimationSet.MobPosition.WALK_EAST);
            mobX += movementSpeed;
        }
        if (mobCommandDirection == MobCommandDirection.WEST) {
            sprite.setPosition(MobAnimationSet.MobPosition.WALK_WEST);
            mobX -= movementSpeed;
        }

        //updateTile returns true once a new tile has been reached
        if (updateTile()) {
            if (mobCommandDirection == MobCommandDirection.NORTH) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_NORTH); }
            if (mobCommandDirection == MobCommandDirection.SOUTH) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_SOUTH); }
            if (mobCommandDirection == MobCommandDirection.EAST) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_EAST); }
            if (mobCommandDirection == MobCommandDirection.WEST) { sprite.setPosition(MobAnimationSet.MobPosition.FACE_WEST); }

            mobCommand = MobCommand.IDLE;

            return true;
        }

        return false;
    }

    //Attacks the specified mob.
    private void executeAttackMob() {

        //Create local integers so we can iterate before exporting to commit the request
        int tileCheckX = tileX;
        int tileCheckY = tileY;

        if (mobCommandDirection == MobCommandDirection.NORTH) {
            tileCheckY -= 1;
        }
        if (mobCommandDirection == MobCommandDirection.SOUTH) {
            tileCheckY += 1;
        }
        if (mobCommandDirection == MobCommandDirection.EAST) {
            tileCheckX += 1;
        }
        if (mobCommandDirection == MobCommandDirection.WEST) {
            tileCheckX -= 1;
        }

        //Check to see if an enemy is still at the position that was being attacked
        Mob m = mob.getMobAt(tileCheckX, tileCheckY);

        // Falls back to the current and then the future location map, so a mob that is still
        // mapped to this tile, or has reserved it, is hit as well.
        if (m == null) {
            m = mob.getMobLocationMap()[tileCheckX][tileCheckY];
        }

        if (m == null) {
            m = mob.getFutureMobLocationMap()[tileCheckX][tileCheckY];
        }

        // With no mob anywhere on the tile, the attack is dropped without damage, animation or
        // screen shake.
        if (m == null) {
            mobCommand = MobCommand.IDLE;
            return;
        }

        // Deals one point of damage with stun. The attacker's tile is passed along so a killed
        // target can aim its death particles away from it.
        m.takeDamage(this.tileX, this.tileY, 1, true);

        if (mobCommandDirection == MobCommandDirection.NORTH) {
            sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_NORTH, MobAnimationSet.MobPosition.FACE_NORTH);
        }
        if (mobCommandDirection == MobCommandDirection.SOUTH) {
            sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_SOUTH, MobAnimationSet.MobPosition.FACE_SOUTH);
        }
        if (mobCommandDirection == MobCommandDirection.EAST) {
            sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_EAST, MobAnimationSet.MobPosition.FACE_EAST);
        }
        if (mobCommandDirection == MobCommandDirection.WEST) {
            sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_WEST, MobAnimationSet.MobPosition.FACE_WEST);
        }

        map.initScreenShake(2);

        mobCommand = MobCommand.IDLE;
    }

    //Attacks the hero
    private void executeAttackHero() {

        //Create local integers so we can iterate before exporting to commit the request
        int tileCheckX = tileX;
        int tileCheckY = tileY;

        if (mobCommandDirection == MobCommandDirection.NORTH) {
            tileCheckY -= 1;
        }
        if (mobCommandDirection == MobCommandDirection.SOUTH) {
            tileCheckY += 1;
        }
        if (mobCommandDirection == MobCommandDirection.EAST) {
            tileCheckX += 1;
        }
        if (mobCommandDirection == MobCommandDirection.WEST) {
            tileCheckX -= 1;
        }

        //Check to see if the hero is still at the position that was being attacked
        Mob m = mob.getMobAt(tileCheckX, tileCheckY);

        // Each lookup is replaced unless it already found the hero. Another mob standing on the
        // tile then does not stop the hit when either map records the hero there.
        if (m == null || mob.getHero() != m) {
            m = mob.getMobLocationMap()[tileCheckX][tileCheckY];
        }

        if (m == null || mob.getHero() != m) {
            m = mob.getFutureMobLocationMap()[tileCheckX][tileCheckY];
        }

        if (m != null && mob.getHero() == m) {
            m.takeDamage(this.tileX, this.tileY, 1, true);

            if (mobCommandDirection == MobCommandDirection.NORTH) {
                sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_NORTH, MobAnimationSet.MobPosition.FACE_NORTH);
            }
            if (mobCommandDirection == MobCommandDirection.SOUTH) {
                sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_SOUTH, MobAnimationSet.MobPosition.FACE_SOUTH);
            }
            if (mobCommandDirection == MobCommandDirection.EAST) {
                sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_EAST, MobAnimationSet.MobPosition.FACE_EAST);
            }
            if (mobCommandDirection == MobCommandDirection.WEST) {
                sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_WEST, MobAnimationSet.MobPosition.FACE_WEST);
            }

            map.initScreenShake(2);

            mobCommand = MobCommand.IDLE;
            return;
        }

        // The hero has left the tile, so nothing happens beyond returning to IDLE.
        mobCommand = MobCommand.IDLE;
    }

    /**
     * Plays the attack pose toward the chest and passes the facing tile to
     * ObjectsModule.openChest. The chest and key checks were made in requestOpenChest and are not
     * repeated here.
     */
    private void executeOpenChest() {

        //Create local integers so we can iterate before exporting to commit the request
        int tileCheckX = tileX;
        int tileCheckY = tileY;

        if (mobCommandDirection == MobCommandDirection.NORTH) {
            tileCheckY -= 1;
        }
        if (mobCommandDirection == MobCommandDirection.SOUTH) {
            tileCheckY += 1;
        }
        if (mobCommandDirection == MobCommandDirection.EAST) {
            tileCheckX += 1;
        }
        if (mobCommandDirection == MobCommandDirection.WEST) {
            tileCheckX -= 1;
        }

        if (mobCommandDirection == MobCommandDirection.NORTH) {
            sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_NORTH, MobAnimationSet.MobPosition.FACE_NORTH);
        }
        if (mobCommandDirection == MobCommandDirection.SOUTH) {
            sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_SOUTH, MobAnimationSet.MobPosition.FACE_SOUTH);
        }
        if (mobCommandDirection == MobCommandDirection.EAST) {
            sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_EAST, MobAnimationSet.MobPosition.FACE_EAST);
        }
        if (mobCommandDirection == MobCommandDirection.WEST) {
            sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_WEST, MobAnimationSet.MobPosition.FACE_WEST);
        }

        objects.openChest(tileCheckX, tileCheckY);

        mobCommand = MobCommand.IDLE;
    }

    //Drops a bomb at the specified tile.
    private void executeDropBomb() {

        //Create local integers so we can iterate before exporting to commit the request
        int tileCheckX = tileX;
        int tileCheckY = tileY;

        if (mobCommandDirection == MobCommandDirection.NORTH) {
            tileCheckY -= 1;
        }
        if (mobCommandDirection == MobCommandDirection.SOUTH) {
            tileCheckY += 1;
        }
        if (mobCommandDirection == MobCommandDirection.EAST) {
            tileCheckX += 1;
        }
        if (mobCommandDirection == MobCommandDirection.WEST) {
            tileCheckX -= 1;
        }

        if (mobCommandDirection == MobCommandDirection.NORTH) {
            sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_NORTH, MobAnimationSet.MobPosition.FACE_NORTH);
        }
        if (mobCommandDirection == MobCommandDirection.SOUTH) {
            sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_SOUTH, MobAnimationSet.MobPosition.FACE_SOUTH);
        }
        if (mobCommandDirection == MobCommandDirection.EAST) {
            sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_EAST, MobAnimationSet.MobPosition.FACE_EAST);
        }
        if (mobCommandDirection == MobCommandDirection.WEST) {
            sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_WEST, MobAnimationSet.MobPosition.FACE_WEST);
        }

        // The bomb is placed on the facing tile, computed from the direction that requestDropBomb
        // stored.
        consumable.dropBomb(tileCheckX, tileCheckY);

        mobCommand = MobCommand.IDLE;
    }

    //Fires an arrow from the specified tile.
    private void executeFireArrow() {

        //Create local integers so we can iterate before exporting to commit the request
        int tileCheckX = tileX;
        int tileCheckY = tileY;

        if (mobCommandDirection == MobCommandDirection.NORTH) {
            tileCheckY -= 1;
        }
        if (mobCommandDirection == MobCommandDirection.SOUTH) {
            tileCheckY += 1;
        }
        if (mobCommandDirection == MobCommandDirection.EAST) {
            tileCheckX += 1;
        }
        if (mobCommandDirection == MobCommandDirection.WEST) {
            tileCheckX -= 1;
        }

        if (mobCommandDirection == MobCommandDirection.NORTH) {
            sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_NORTH, MobAnimationSet.MobPosition.FACE_NORTH);
        }
        if (mobCommandDirection == MobCommandDirection.SOUTH) {
            sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_SOUTH, MobAnimationSet.MobPosition.FACE_SOUTH);
        }
        if (mobCommandDirection == MobCommandDirection.EAST) {
            sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_EAST, MobAnimationSet.MobPosition.FACE_EAST);
        }
        if (mobCommandDirection == MobCommandDirection.WEST) {
            sprite.setPosition(MobAnimationSet.MobPosition.ATTACK_WEST, MobAnimationSet.MobPosition.FACE_WEST);
        }

        // The arrow starts on the facing tile, and the stored direction is passed along with it.
        consumable.fireArrow(tileCheckX, tileCheckY, mobCommandDirection);

        mobCommand = MobCommand.IDLE;
    }

    /**
     * The parameters tileX and tileY are the attacker's tile and shadow the fields. Health is not
     * clamped here, so it can fall below zero, and any value at or below zero destroys the mob.
     * Otherwise a stun sets STUNNED on a non-hero, overriding whatever command it had.
     */
    public void takeDamage(int tileX, int tileY, int damage, boolean stun) {

        health -= damage;

        if (health <= 0) {
            destroyMob(tileX, tileY);
        } else if (stun) {
            if (mob.getHero() != this) {
                //The hero is never stunned
                mobCommand = MobCommand.STUNNED;
            }
        }
    }

    /**
     * The DEAD check turns a second kill into a no-op, so loot and particles happen only once.
     * Drops are rolled at the dying mob's own tile, and only for non-heroes.
     */
    public void destroyMob(int tileX, int tileY) {

        if (mobCommand == MobCommand.DEAD) { return; }

        //this.tileX is the dying mob's tile; tileX is the tile of the attacker
        if (mob.getHero() != this) {
            consumable.attemptGenerateRandomDrop(this.tileX, this.tileY);
        }

        mobCommand = MobCommand.DEAD;

        //Read the current frame's pixels so they can be burst into particles
        Sprite currentFrame = sprite.getCurrentAnimation().getCurrentFrame();
        // Texture data must be prepared before consumePixmap. The frame is flipped vertically for
        // the pixel read and flipped back afterwards, so the sprite is left as it was.
        currentFrame.getTexture().getTextureData().prepare();
        currentFrame.flip(false, true);

        Pixmap pixmap = currentFrame.getTexture().getTextureData().consumePixmap();

        // Indexed [x][y] over the frame region, reading each pixel at the region offset plus x and
        // y. Each packed RGBA8888 int becomes a Color.
        Color[][] particleColors = new Color[currentFrame.getRegionWidth()][currentFrame.getRegionHeight()];

        for (int x = 0; x < currentFrame.getRegionWidth(); x++) {
            for (int y = 0; y < currentFrame.getRegionHeight(); y++) {
                particleColors[x][y] = new Color(pixmap.getPixel(currentFrame.getRegionX() + x, currentFrame.getRegionY() + y));
            }
        }

        // The pixmap is released here, which is why the colours were copied into particleColors
        // first. disposePixmap only says whether the pixmap is the caller's to dispose.
        if (sprite.getCurrentAnimation().getCurrentFrame().getTexture().getTextureData().disposePixmap()) {
            pixmap.dispose();
        }

        currentFrame.flip(false, true);

        //Particles fly away from the attacker
        float angle = 0;

        // Later tests overwrite earlier ones, so a vertical difference wins. An attacker one tile
        // to the left gives 0, one tile below with a larger tileY gives 270, and one on the same
        // tile leaves 0.
        if (this.tileX > tileX) {
            angle = 0;
        }
        if (this.tileX < tileX) {
            angle = 180;
        }
        if (this.tileY > tileY) {
            angle = 90;
        }
        if (this.tileY < tileY) {
            angle = 270;
        }

        // Makes three passes over every pixel whose alpha is above zero. Each pass adds an
        // OBLITERATE and a DISCOMBOBULATION particle in that pixel's colour, plus a blood particle
        // about one time in five. Were the frame 16 by 16 and fully opaque, that would be 1536
        // coloured particles and about 154 blood ones.
        for (int i = 0; i < 3; i++) {

            for (int x = 0; x < currentFrame.getRegionWidth(); x++) {
                for (int y = 0; y < currentFrame.getRegionHeight(); y++) {

                    if (particleColors[x][y].a > 0) {
                        if (Utilities.randomInt(5) == 0) {
                            particle.newParticle(mobX - renderOffsetX + x, mobY - renderOffsetY + y, angle,
                                    ParticleModule.ParticleType.BLOOD, ParticleModule.ParticleSet.BLOOD_RED);
                        }

                        particle.newParticle(mobX - renderOffsetX + x, mobY - renderOffsetY + y, angle,
                                ParticleModule.ParticleType.OBLITERATE, particleColors[x][y]);
                        particle.newParticle(mobX - renderOffsetX + x, mobY - renderOffsetY + y, angle,
                                ParticleModule.ParticleType.DISCOMBOBULATION, particleColors[x][y]);
                    }
                }
            }
        }

        // Removal comes last, after the particles have read mobX, mobY and the sprite.
        mob.removeMob(this);
    }

    /**
     * Asks the path finder for the tiles within range 6 of the mob and scans them for the hero's
     * tile. The two flags are passed as given, and an empty result means no hero is nearby.
     */
    private boolean isHeroNearby() {

        ArrayList<OrderedPair> coordinatesInRange = mob.getPathFinder().getCoordinatesInRange(tileX, tileY, 6, true, false);

        for (OrderedPair o : coordinatesInRange) {
            if (mob.getHero().getTileX() == o.getX() && mob.getHero().getTileY() == o.getY()) { return true; }
        }
        return false;
    }
}
