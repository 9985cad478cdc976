package fth.items;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.image.SpriteSheet;
import fth.map.MapModule;
import fth.mob.MobModule;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.system.Render;

/**
 * An item lying on a tile until the hero walks onto it. It lasts LIFESPAN turns, blinks through
 * its last few, then vanishes.
 */
public abstract class ConsumableItemPickup
{
	protected ConsumableModule consumable = (ConsumableModule) State.getModule(ModuleParent.ModuleType.CONSUMABLE);
	protected MapModule map = (MapModule) State.getModule(ModuleParent.ModuleType.MAP);
	protected MobModule mob = (MobModule) State.getModule(ModuleParent.ModuleType.MOB);

	private static final int LIFESPAN = 30;
	private static final int BLINK_TURNS = 8;
	// Frames the sprite spends shown, then hidden, while it blinks.
	private static final int BLINK_FRAMES = 8;

	/**
	 * Static, so the texture is loaded once and shared by all pickups. Columns: arrow, bomb,
	 * heart, key, rupee.
	 */
	private static SpriteSheet sheet;
	private Sprite sprite;

	protected int tileX, tileY;
	protected int value;
	private int lifespan = LIFESPAN;
	private int blinkTimer;
	private boolean visible = true;

	public int getTileX() { return tileX; }
	public int getTileY() { return tileY; }

	protected ConsumableItemPickup(int tileX, int tileY, int value, int sheetColumn)
	{
		this.tileX = tileX;
		this.tileY = tileY;
		this.value = value;

		if (sheet == null) sheet = new SpriteSheet(new Texture("res/items/pickups.png"), 16, 16);
		sprite = sheet.getSprite(sheetColumn, 0);
		sprite.flip(false, true);
	}

	/** Gives the item's value to the hero, then takes the item off the ground. */
	public abstract void consumeItem();

	public void decayLifespan()
	{
		lifespan--;
		if (lifespan <= 0) { consumable.flagForRemoval(this); }
	}

	public void update()
	{
		if (lifespan <= BLINK_TURNS)
		{
			blinkTimer++;
			visible = (blinkTimer / BLINK_FRAMES) % 2 == 0;
		}
	}

	/** Draws into the batch that ConsumableModule.render opened. */
	public void render()
	{
		if (visible)
		{
			sprite.setPosition(map.getMapRenderX() + tileX * MapModule.TILE_SIZE, map.getMapRenderY() + tileY * MapModule.TILE_SIZE);
			sprite.draw(Render.getBatch());
		}
	}

	/** Outlines the tile, in the line shape that ConsumableModule.render opened. */
	public void renderDebug()
	{
		Render.getShapeRenderer().setColor(1, 1, 0, 1);
		Render.getShapeRenderer().rect(map.getMapRenderX() + tileX * MapModule.TILE_SIZE, map.getMapRenderY() + tileY * MapModule.TILE_SIZE, MapModule.TILE_SIZE, MapModule.TILE_SIZE);
	}
}
