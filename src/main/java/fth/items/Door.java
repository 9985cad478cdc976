/*
 * A door on one map tile that is drawn only while it is closed. It opens when the hero stands on
 * its tile and closes again once the hero's tile is no longer among the pathfinder's coordinates
 * within range 2 of the door. The constructor looks up the map and mob modules from State, so both
 * must be registered before a door is created.
 */
package fth.items;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.map.MapModule;
import fth.mob.Mob;
import fth.mob.MobModule;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.system.OrderedPair;
import fth.system.Render;

import java.util.ArrayList;

public class Door 
{
	private MapModule map;
	private MobModule mob;
	
	private float doorX, doorY; //UPPER LEFT
	private int tileX, tileY;
	
	private boolean isOpen;
	
	/**
	 * Static, so the texture is loaded once and shared by all doors.
	 */
	private static Texture texture;
	private Sprite door;
	
	public float getDoorX() { return doorX; }
	public float getDoorY() { return doorY; }
	public int getTileX() { return tileX; }
	public int getTileY() { return tileY; }
	public boolean isOpen() { return isOpen; }
	
	public Door(int tileX, int tileY)
	{
		map = (MapModule) State.getModule(ModuleParent.ModuleType.MAP);
		mob = (MobModule) State.getModule(ModuleParent.ModuleType.MOB);
		
		doorX = tileX * MapModule.TILE_SIZE;
		// Pixel position comes from the tile coordinates times TILE_SIZE, with y shifted up by one
		// pixel.
		doorY = tileY * MapModule.TILE_SIZE - 1;
		this.tileX = tileX;
		this.tileY = tileY; 
		
		// The texture is loaded when the first door is created and then reused, while each door
		// gets its own vertically flipped sprite.
		if (texture == null) texture = new Texture("res/items/door.png");
		door = new Sprite(texture);
		door.flip(false, true);
	}
	
	public void update()
	{
		Mob hero = mob.getHero();
		
		//Close the door once the hero leaves its range, open it when the hero steps on it
		if(isOpen)
		{
			// If the hero's tile matches any coordinate in range 2 of the door, it stays open;
			// otherwise it closes.
			ArrayList<OrderedPair> coordinates = mob.getPathFinder().getCoordinatesInRange(tileX, tileY, 2, true, true);
			boolean foundHero = false;
			for(OrderedPair o : coordinates)
			{
				if(hero.getTileX() == o.getX() && hero.getTileY() == o.getY())
				{
					foundHero = true;
					break;
				}
			}
			if(!foundHero) { isOpen = false; }
		}

		else
		{
			if(hero.getTileX() == tileX && hero.getTileY() == tileY) { isOpen = true; }	
		}
		
	}
	
	public void render()
	{
		if(!isOpen)
		{
			Render.startBatch();
			door.setX(map.getMapRenderX() + doorX);
			door.setY(map.getMapRenderY() + doorY);
			door.draw(Render.getBatch());
			Render.endBatch();
		}
	}
}
