/*
 * Draws a flat dark ellipse under each mob with health above zero, placed from the map's render
 * origin so it follows scrolling and shake.
 */
package fth;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import fth.mob.Mob;
import fth.statemachine.ModuleParent;
import fth.system.Render;

/**
 * A small translucent shadow under each living mob, drawn before the mobs.
 */
public class ShadowModule extends ModuleParent {

	public ShadowModule() {
		super();
		moduleType = ModuleType.SHADOW;
	}

	@Override
	public void initializeState() {
		super.initializeState();
		initialized = true;
	}

	@Override
	public void render() {
		ShapeRenderer shape = Render.getShapeRenderer();
		Render.startShape(ShapeRenderer.ShapeType.Filled);
		shape.setColor(0, 0, 0, 0.35f);
		for (Mob m : mob.getMobs()) {
			if (m.getHealth() > 0) {
				// The ellipse's corner is 1 pixel right and 12 down from the mob, 14 by 6 pixels,
				// so it lies along the tile's lower part.
				shape.ellipse(map.getMapRenderX() + m.getMobX() + 1, map.getMapRenderY() + m.getMobY() + 12, 14, 6);
			}
		}
		Render.endShape();
	}
}
