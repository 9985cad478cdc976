package fth.lighting;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import fth.map.MapModule;
import fth.mob.Mob;
import fth.statemachine.ModuleParent;
import fth.system.Render;

/**
 * Darkens the tiles the map window shows by the time of day, less where a mob's light reaches.
 */
public class LightingModule extends ModuleParent {

	public LightingModule() {
		super();
		moduleType = ModuleType.LIGHTING;
	}

	@Override
	public void initializeState() {
		super.initializeState();
		initialized = true;
	}

	/** The darkness on a tile, from 0 (none) to the time of day's darkness. */
	public float getDarkness(int tileX, int tileY) {
		float brightness = 0;
		for (Mob m : mob.getMobs()) {
			if (m.getHealth() > 0 && m.getLight() != null) {
				brightness = Math.max(brightness, m.getLight().getBrightness(tileX, tileY));
			}
		}
		return time.getCurrentTime().getDarkness() * (1 - brightness);
	}

	@Override
	public void render() {
		if (time.getCurrentTime().getDarkness() <= 0) {
			return;
		}

		// The screen the view shows, and while scrolling the neighbour it comes from.
		int firstX = (int) Math.floor((MapModule.getMapWindowX() - map.getMapRenderX()) / MapModule.TILE_SIZE);
		int firstY = (int) Math.floor((MapModule.getMapWindowY() - map.getMapRenderY()) / MapModule.TILE_SIZE);

		ShapeRenderer shape = Render.getShapeRenderer();
		Render.startShape(ShapeRenderer.ShapeType.Filled);
		for (int x = Math.max(0, firstX); x <= Math.min(MapModule.MAP_WIDTH_TILES - 1, firstX + MapModule.SCREEN_WIDTH_TILES); x++) {
			for (int y = Math.max(0, firstY); y <= Math.min(MapModule.MAP_HEIGHT_TILES - 1, firstY + MapModule.SCREEN_HEIGHT_TILES); y++) {
				shape.setColor(0, 0, 0.05f, getDarkness(x, y));
				shape.rect(map.getMapRenderX() + x * MapModule.TILE_SIZE, map.getMapRenderY() + y * MapModule.TILE_SIZE,
						MapModule.TILE_SIZE, MapModule.TILE_SIZE);
			}
		}
		Render.endShape();
	}
}
