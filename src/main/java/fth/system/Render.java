package fth.system;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * The one sprite batch and shape renderer every module draws with, in View's camera.
 */
public class Render {

	private static SpriteBatch batch;
	private static ShapeRenderer shape;

	public static SpriteBatch getBatch() {
		if (batch == null)
			batch = new SpriteBatch();
		return batch;
	}

	public static ShapeRenderer getShapeRenderer() {
		if (shape == null)
			shape = new ShapeRenderer();
		return shape;
	}

	/** The projection is set every time, since other code may leave its own on the batch. */
	public static void startBatch() {
		getBatch().setProjectionMatrix(View.getCamera().combined);
		batch.begin();
	}

	public static void endBatch() {
		batch.end();
	}

	/** Starts the shape renderer with alpha blending on. */
	public static void startShape(ShapeRenderer.ShapeType shapeType) {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		getShapeRenderer().setProjectionMatrix(View.getCamera().combined);
		shape.begin(shapeType);
	}

	public static void endShape() {
		shape.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
}
