/*
 * Tracks the player's arrows, bombs, keys and rupees, and holds the pickups lying on the ground
 * and the bombs and arrows in flight. Each cap is the number of bags or quivers held times a fixed
 * per-bag value, and update recomputes the caps every frame. Removal is deferred: flagForRemoval
 * only queues an object, and update removes queued pickups, bombs and arrows after its pickup
 * loop. Turn play is split in two: executeTurn steps every bomb and arrow and reports whether all
 * of them finished, and cleanupTurn ages pickups and lets bombs and arrows tidy up.
 * initializeState must run before update or render, because it creates the pickup lists.
 */
package fth.items;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import fth.map.procgen.templates.ProcGenTemplate;
import fth.mob.Mob;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.system.Render;
import fth.system.Utilities;

import java.util.ArrayList;

public class ConsumableModule extends ModuleParent
{
	/**
	 * Capacity added by each bag or quiver; for example, 2 quivers give maximumArrows = 2 * 20 =
	 * 40.
	 */
	private static final int RUPEE_BAG_VALUE = 100000;
	private static final int BOMB_BAG_VALUE = 10;
	private static final int KEY_BAG_VALUE = 5;
	private static final int ARROW_QUIVER_VALUE = 20;
	
	//Ammunition Stuff
	private int totalArrows;
	public int getTotalArrows() { return totalArrows; }

	private int maximumArrows;
	
	private int arrowQuiversCurrent;
	private int arrowQuiversTotal;
	
	private int totalBombs;
	public int getTotalBombs() { return totalBombs; }
	
	private int maximumBombs;
	
	private int bombBagsCurrent;
	private int bombBagsTotal;
	
	private int totalKeys;
	public int getTotalKeys() { return totalKeys; }
	
	private int maximumKeys;
	
	private int keyBagsCurrent;
	private int keyBagsTotal;
	
	private int totalRupees;
	public int getTotalRupees() { return totalRupees; }
	
	private int maximumRupees;
	
	private int rupeeBagsCurrent;
	private int rupeeBagsTotal;
	
	//These contain objects that exist in the world and are waiting to be picked up.
	private ArrayList<ConsumableItemPickup> itemsOnGround;
	public ArrayList<ConsumableItemPickup> getItemsOnGround() { return itemsOnGround; }
	private ArrayList<ConsumableItemPickup> itemsOnGroundRemove;
	
	//The locations of all active bombs and arrows
	private ArrayList<Bomb> activeBombs = new ArrayList<>();
	public ArrayList<Bomb> getActiveBombs() { return activeBombs; }
	
	private ArrayList<Arrow> activeArrows = new ArrayList<>();
	public ArrayList<Arrow> getActiveArrows() { return activeArrows; }
	
	//Used as intermediary between the ArrayLists above and logic for removing them
	private ArrayList<Bomb> bombsToRemove = new ArrayList<>();
	private ArrayList<Arrow> arrowsToRemove = new ArrayList<>();
	
	/*
	 * Basics
	 */
	public ConsumableModule() 
	{
		super();
		moduleType = ModuleType.CONSUMABLE;
	}
	
	
	@Override
	public void initializeState() 
	{
		super.initializeState();
		
		ProcGenTemplate template = procGen.getProcTemplate();
		
		// Every maximum starts at 0 and gets its real value only on the next update, once the bag
		// counts read below are set; an increase before that clamps the total to 0.
		totalArrows = 6;
		maximumArrows = 0;
		arrowQuiversCurrent = template.getStartingArrowQuivers();
		arrowQuiversTotal = template.getMaximumArrowQuivers();
		
		totalBombs = 0;
		maximumBombs = 0;
		bombBagsCurrent = template.getStartingBombBags();
		bombBagsTotal = template.getMaximumBombBags();
		
		totalKeys = 0;
		maximumKeys = 0;
		keyBagsCurrent = template.getStartingKeyBags();
		keyBagsTotal = template.getMaximumKeyBags();
		
		totalRupees = 0;
		maximumRupees = 0;
		rupeeBagsCurrent = template.getStartingRupeeBags();
		rupeeBagsTotal = template.getMaximumRupeeBags();
		
		itemsOnGround = new ArrayList<ConsumableItemPickup>();
		itemsOnGroundRemove = new ArrayList<ConsumableItemPickup>();
		activeBombs.clear();
		activeArrows.clear();
		
		initialized = true;
	}
	
	
	@Override
	public void uninitializeState() 
	{
		super.uninitializeState();
		initialized = false;
	}

	
	/*
	 * Update/Render Cycles
	 */
	@Override
	public void update() 
	{
		//Update pickups
		for(ConsumableItemPickup c : itemsOnGround)
		{
			c.update();
		}
		// Removing here, after the loop, keeps itemsOnGround unchanged while it is iterated, so a
		// pickup can call flagForRemoval during its own update.
		itemsOnGround.removeAll(itemsOnGroundRemove);
		itemsOnGroundRemove.clear();
		
		//Remove bombs marked for removal
		activeBombs.removeAll(bombsToRemove);
		bombsToRemove.clear();
		
		//Remove arrows marked for removal
		activeArrows.removeAll(arrowsToRemove);
		arrowsToRemove.clear();
		
		//Update current limits
		maximumArrows = arrowQuiversCurrent * ARROW_QUIVER_VALUE;
		maximumBombs = bombBagsCurrent * BOMB_BAG_VALUE;
		maximumKeys = keyBagsCurrent * KEY_BAG_VALUE;
		maximumRupees = rupeeBagsCurrent * RUPEE_BAG_VALUE;
	}
	
	@Override
	public void render() 
	{
		for(Arrow a : activeArrows) { a.render(); }
		
		for(Bomb b : activeBombs) { b.render(); }
		
		Render.startBatch();
		for(ConsumableItemPickup c : itemsOnGround) { c.render(); }
		Render.endBatch();
		
		if(State.getDebug()) 
		{
			Render.startShape(ShapeRenderer.ShapeType.Line);
			for(ConsumableItemPickup c : itemsOnGround) { c.renderDebug(); }
			Render.endShape();
			return;
		}
	}
	
	
	/*
	 * Methods
	 */
	public void flagForRemoval(ConsumableItemPickup item) { itemsOnGroundRemove.add(item); }
	
	public void flagForRemoval(Bomb bomb) { bombsToRemove.add(bomb); }
	
	public void flagForRemoval(Arrow arrow) { arrowsToRemove.add(arrow); }
	
	/**
	 * Adds only while below the cap, then clamps: with a cap of 20 and a total of 18, adding 5
	 * gives 23, which is cut to 20.
	 */
	public void increaseArrows(int i)
	{
		if(totalArrows < maximumArrows) { totalArrows += i; }
		if(totalArrows > maximumArrows) { totalArrows = maximumArrows; }
	}
	/**
	 * Subtracts only while above zero, then clamps: with a total of 1, subtracting 3 gives -2,
	 * which becomes 0.
	 */
	public void decreaseArrows(int i)
	{
		if(totalArrows > 0) { totalArrows -= i; }
		if(totalArrows < 0) { totalArrows = 0; }
	}

	public void increaseBombs(int i)
	{
		if(totalBombs < maximumBombs) { totalBombs += i; }
		if(totalBombs > maximumBombs) { totalBombs = maximumBombs; }
	}
	public void decreaseBombs(int i)
	{
		if(totalBombs > 0) { totalBombs -= i; }
		if(totalBombs < 0) { totalBombs = 0; }
	}
	
	public void increaseKeys(int i)
	{
		if(totalKeys < maximumKeys) { totalKeys += i; }
		if(totalKeys > maximumKeys) { totalKeys = maximumKeys; }
	}
	public void decreaseKeys(int i)
	{
		if(totalKeys > 0) { totalKeys -= i; }
		if(totalKeys < 0) { totalKeys = 0; }
	}
	
	public void increaseRupees(int i)
	{
		if(totalRupees < maximumRupees) { totalRupees += i; }
		if(totalRupees > maximumRupees) { totalRupees = maximumRupees; }
	}
	public void decreaseRupees(int i)
	{
		if(totalRupees > 0) { totalRupees -= i; }
		if(totalRupees < 0) { totalRupees = 0; }
	}
	
	//Shortcut functions.
	public int getRedRupeesCount() 
	{
		// The padded six-digit count is read as three two-digit groups: 12345 becomes "012345",
		// which gives red 01, blue 23 and green 45; any digits before the last six are not read.
		String rupees = getPaddedRupeeString();
		return Integer.parseInt(rupees.substring(rupees.length() - 6, rupees.length() - 4));
	}
	public int getBlueRupeesCount() 
	{
		String rupees = getPaddedRupeeString();
		return Integer.parseInt(rupees.substring(rupees.length() - 4, rupees.length() - 2));
	}
	public int getGreenRupeesCount() 
	{
		String rupees = getPaddedRupeeString();
		return Integer.parseInt(rupees.substring(rupees.length() - 2, rupees.length()));
	}
	private String getPaddedRupeeString()
	{
		String rupees = Integer.toString(totalRupees);
		// Left-pads with zeros to at least six characters, so the fixed substrings in the getters
		// above always fit.
		while(rupees.length() < 6) { rupees = "0" + rupees; }
		return rupees;
	}
	
	public void dropBomb(int tileX, int tileY) 
	{ 
		// There is no count check here; decreaseBombs clamps at 0, and the bomb is added either
		// way.
		decreaseBombs(1);
		activeBombs.add(new Bomb(tileX, tileY)); 
	}
	public void fireArrow(int tileX, int tileY, Mob.MobCommandDirection direction) 
	{ 
		decreaseArrows(1);
		activeArrows.add(new Arrow(tileX, tileY, direction)); 
	}
	
	/*
	 * Cleanup/turn management Methods
	 */
	public boolean executeTurn()
	{
		/*
		 * If even one false comes back from a bomb or arrow or etc, returns false (turn NOT complete)
		 */
		boolean bombTurnComplete = true;
		// Each loop keeps going after a false result, so every bomb and arrow gets executeTurn on
		// every call.
		boolean arrowTurnComplete = true;
		
		//Execute this turn for the bombs.
		for(Bomb b : activeBombs)
		{
			if(!b.executeTurn()) { bombTurnComplete = false; }
		}
		//and for the arrows
		for(Arrow a : activeArrows)
		{
			if(!a.executeTurn()) { arrowTurnComplete = false; }
		}
		
		if(bombTurnComplete && arrowTurnComplete) { return true; }
		return false;
	}
	public void cleanupTurn()
	{
		for(ConsumableItemPickup c : itemsOnGround)
		{
			c.decayLifespan();
		}
		for(Bomb b : activeBombs)
		{
			b.cleanupTurn();
		}
		for(Arrow a : activeArrows)
		{
			a.cleanupTurn();
		}
	}
	
	/*
	 * World Methods
	 */
	public void attemptGenerateRandomDrop(int tileX, int tileY)
	{
		// The rolls run in a fixed order and stop at the first hit, so each call drops at most one
		// pickup; a later type is rolled only when every earlier roll missed. The amount of each
		// drop is randomInt(3) + 1.
		if(Utilities.randomInt(procGen.getProcTemplate().getArrowsDropRate()) == 0)
		{ itemsOnGround.add(new PickupArrow(tileX, tileY, Utilities.randomInt(3) + 1)); }
		else if(Utilities.randomInt(procGen.getProcTemplate().getBombsDropRate()) == 0)
		{ itemsOnGround.add(new PickupBomb(tileX, tileY, Utilities.randomInt(3) + 1)); }
		else if(Utilities.randomInt(procGen.getProcTemplate().getHeartsDropRate()) == 0)
		{ itemsOnGround.add(new PickupHeart(tileX, tileY, Utilities.randomInt(3) + 1)); }
		else if(Utilities.randomInt(procGen.getProcTemplate().getKeysDropRate()) == 0)
		{ itemsOnGround.add(new PickupKey(tileX, tileY, Utilities.randomInt(3) + 1)); }
		else if(Utilities.randomInt(procGen.getProcTemplate().getRupeesDropRate()) == 0)
		{ itemsOnGround.add(new PickupRupee(tileX, tileY, Utilities.randomInt(3) + 1)); }
	}
	
}
