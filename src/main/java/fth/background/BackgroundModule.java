/*
 * Covers the scaled view with one filled rectangle of a fixed near-black colour, opening and
 * closing its own shape pass on each render.
 */
package fth.background;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import fth.statemachine.ModuleParent;
import fth.system.Render;
import fth.system.View;

/**
 * Fills the whole view with the background colour.
 */
public class BackgroundModule extends ModuleParent {

	private static final Color BACKGROUND_COLOR = new Color(0.08f, 0.06f, 0.12f, 1);

	public BackgroundModule() {
		super();
		moduleType = ModuleType.BACKGROUND;
	}

	@Override
	public void initializeState() {
		super.initializeState();
		initialized = true;
	}

	@Override
	public void render() {
		Render.startShape(ShapeRenderer.ShapeType.Filled);
		Render.getShapeRenderer().setColor(BACKGROUND_COLOR);
		// The scaled size is used, not the base size, so the whole view is covered and not only
		// the centred play frame.
		Render.getShapeRenderer().rect(0, 0, View.getScaledWidth(), View.getScaledHeight());
		Render.endShape();
	}
}
