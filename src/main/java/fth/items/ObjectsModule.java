/*
 * Holds a map's doors and chests. initializeState clears both lists and refills them from the
 * procedural generator's door and chest grids. update advances only the doors, and render draws
 * the doors first and then the chests. openChest spends a key through the consumable module and
 * opens the chest on a given tile.
 */
package fth.items;

import fth.statemachine.ModuleParent;

import java.util.ArrayList;

public class ObjectsModule extends ModuleParent
{
	//Objects typically have relatively low quatity count. Example, Doors per Map. Chests per Map.
	private ArrayList<Door> activeDoors = new ArrayList<>();
	public ArrayList<Door> getActiveDoors() { return activeDoors; }
	
	private ArrayList<Chest> activeChests = new ArrayList<>();
	public ArrayList<Chest> getActiveChests() { return activeChests; }
	
	public ObjectsModule()
	{
		super();
		moduleType = ModuleType.OBJECTS;
	}
	
	@Override
	public void initializeState()
	{
		super.initializeState();
		activeDoors.clear();
		activeChests.clear();
		
		//Initialize all the doors
		byte[][] doorSpawnResults = procGen.getDoorSpawnResults();
		for(int x = 0; x < doorSpawnResults.length; x++)
		{
			for(int y = 0; y < doorSpawnResults[x].length; y++)
			{
				// Any positive cell value places an object, and the grid indexes [x][y] are used
				// directly as tile coordinates.
				if(doorSpawnResults[x][y] > 0)
				{
					placeDoor(x, y);
				}
			}
		}
		
		//Initialize all the chests
		byte[][] chestSpawnResults = procGen.getChestSpawnResults();
		for(int x = 0; x < chestSpawnResults.length; x++)
		{
			for(int y = 0; y < chestSpawnResults[x].length; y++)
			{
				if(chestSpawnResults[x][y] > 0)
				{
					placeChest(x, y);
				}
			}
		}
		
		initialized = true;
	}
	
	/*
	 * Cleanup/Uninitialize
	 */
	@Override
	public void uninitializeState()
	{
		super.uninitializeState();
		initialized = false;
	}
	
	/*
	 * Update/Render
	 */
	@Override
	public void update()
	{
		for(Door d : activeDoors) { d.update(); }
	}
	
	@Override
	public void render() 
	{
		for(Door d : activeDoors) { d.render(); }
		for(Chest c : activeChests) { c.render(); }
	}

	
	
	public void placeDoor(int x, int y)
	{
		activeDoors.add(new Door(x, y));
	}
	
	public void openChest(int tileX, int tileY)
	{
		// The key is spent before the search, even if no chest is on the tile; every chest whose
		// tile matches is opened.
		consumable.decreaseKeys(1);
		for(Chest c : activeChests)
		{
			if(c.getTileX() == tileX && c.getTileY() == tileY)
			{
				c.open();
			}
		}
	}
	
	public void placeChest(int tileX, int tileY)
	{
		activeChests.add(new Chest(tileX, tileY)); 
	}
	
	public Chest getChestAt(int tileX, int tileY)
	{
		for(Chest c : activeChests) { if(c.getTileX() == tileX && c.getTileY() == tileY) { return c; } }
		// Returns null when no chest is on the tile; otherwise it returns the first match in list
		// order.
		return null;
	}
	
}
