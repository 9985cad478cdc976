package fth.items;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.image.SpriteSheet;
import fth.map.MapModule;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.system.Render;

/**
 * A chest on a tile, closed until the hero opens it with a key.
 */
public class Chest
{
	private MapModule map = (MapModule) State.getModule(ModuleParent.ModuleType.MAP);

	private int tileX, tileY;
	private boolean isOpen;

	/**
	 * Static, so the texture is loaded once and shared by all chests.
	 */
	private static Texture texture;
	// Sheet columns: 0 closed, 1 open.
	private Sprite closedChest, openChest;

	public int getTileX() { return tileX; }
	public int getTileY() { return tileY; }
	public boolean isOpen() { return isOpen; }

	public Chest(int tileX, int tileY)
	{
		this.tileX = tileX;
		this.tileY = tileY;

		if (texture == null) texture = new Texture("res/items/chest.png");
		SpriteSheet sheet = new SpriteSheet(texture, 16, 16);
		closedChest = sheet.getSprite(0, 0);
		closedChest.flip(false, true);
		openChest = sheet.getSprite(1, 0);
		openChest.flip(false, true);
	}

	public void open()
	{
		isOpen = true;
	}

	public void render()
	{
		Sprite chest = isOpen ? openChest : closedChest;
		Render.startBatch();
		chest.setX(map.getMapRenderX() + tileX * MapModule.TILE_SIZE);
		chest.setY(map.getMapRenderY() + tileY * MapModule.TILE_SIZE);
		chest.draw(Render.getBatch());
		Render.endBatch();
	}
}
