package fth.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import fth.statemachine.ModuleParent;
import fth.system.Render;
import fth.system.View;

/**
 * The 8 x 8 screens as small cells in the play frame's side panel, between the selected action and
 * the counts, with the active screen marked.
 */
public class MinimapModule extends ModuleParent {

	// Top left of the minimap in the play frame, and each cell's size and step.
	private static final int FRAME_OFFSET_X = 280;
	private static final int FRAME_OFFSET_Y = 72;
	private static final int CELL_WIDTH = 6;
	private static final int CELL_HEIGHT = 3;
	private static final int CELL_GAP = 1;

	private static final Color SCREEN_COLOR = new Color(0.35f, 0.35f, 0.45f, 1);
	private static final Color ACTIVE_COLOR = new Color(0.95f, 0.8f, 0.2f, 1);

	public MinimapModule() {
		super();
		moduleType = ModuleType.MINIMAP;
	}

	@Override
	public void initializeState() {
		super.initializeState();
		initialized = true;
	}

	@Override
	public void render() {
		float drawX = View.getScaledWidth() / 2 - View.BASE_WIDTH / 2 + FRAME_OFFSET_X;
		float drawY = View.getScaledHeight() / 2 - View.BASE_HEIGHT / 2 + FRAME_OFFSET_Y;

		ShapeRenderer shape = Render.getShapeRenderer();
		Render.startShape(ShapeRenderer.ShapeType.Filled);
		for (int x = 0; x < MapModule.MAP_WIDTH_SCREENS; x++) {
			for (int y = 0; y < MapModule.MAP_HEIGHT_SCREENS; y++) {
				boolean active = x == map.getActiveScreenX() && y == map.getActiveScreenY();
				shape.setColor(active ? ACTIVE_COLOR : SCREEN_COLOR);
				shape.rect(drawX + x * (CELL_WIDTH + CELL_GAP), drawY + y * (CELL_HEIGHT + CELL_GAP), CELL_WIDTH, CELL_HEIGHT);
			}
		}
		Render.endShape();
	}
}
