package fth.map.tiles;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.image.SpriteSheet;
import fth.statemachine.ModuleParent;

/**
 * The kinds of map tile, what each one blocks, and their art. res/tiles/tiles.png holds one
 * 16 x 16 cell per kind, in the order of TileType.
 */
public class MapTilesModule extends ModuleParent {

	public enum TileType {
		FLOOR(false, false),
		WALL(true, true),
		// Water stops walkers but lets arrows fly over it.
		WATER(true, false);

		private boolean blockMovement, blockProjectile;

		public boolean isBlockMovement() {
			return blockMovement;
		}

		public boolean isBlockProjectile() {
			return blockProjectile;
		}

		private TileType(boolean blockMovement, boolean blockProjectile) {
			this.blockMovement = blockMovement;
			this.blockProjectile = blockProjectile;
		}
	}

	private Sprite[] tileSprites;

	public MapTilesModule() {
		super();
		moduleType = ModuleType.MAP_TILES;
	}

	@Override
	public void initializeState() {
		super.initializeState();

		if (tileSprites == null) {
			SpriteSheet sheet = new SpriteSheet(new Texture("res/tiles/tiles.png"), 16, 16);
			tileSprites = new Sprite[TileType.values().length];
			for (TileType t : TileType.values()) {
				tileSprites[t.ordinal()] = sheet.getSprite(t.ordinal(), 0);
				tileSprites[t.ordinal()].flip(false, true);
			}
		}

		initialized = true;
	}

	public Sprite getTileSprite(TileType tileType) {
		return tileSprites[tileType.ordinal()];
	}
}
