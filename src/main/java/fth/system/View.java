package fth.system;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * The window and the logical view the game draws in. The view is the window divided by the
 * largest whole scale at which the base size (the play frame, 344 x 192) still fits, so the frame
 * keeps square pixels and any space left over widens the view around it. The camera is y-down.
 */
public class View {

	public static final int BASE_WIDTH = 344;
	public static final int BASE_HEIGHT = 192;

	private static int width, height;
	private static float scaledWidth, scaledHeight;
	private static OrthographicCamera camera;

	/** Pixel width of the window, or the base width while there is no window. */
	public static int getWidth() {
		int w = Gdx.graphics.getBackBufferWidth();
		return w > 0 ? w : BASE_WIDTH;
	}

	public static int getHeight() {
		int h = Gdx.graphics.getBackBufferHeight();
		return h > 0 ? h : BASE_HEIGHT;
	}

	public static int getScaledWidth() {
		checkAndUpdateScale();
		return (int) scaledWidth;
	}

	public static int getScaledHeight() {
		checkAndUpdateScale();
		return (int) scaledHeight;
	}

	public static OrthographicCamera getCamera() {
		checkAndUpdateScale();
		return camera;
	}

	/** Recomputes the scale and the camera when the window's size changed. */
	public static void checkAndUpdateScale() {
		if (camera != null && width == getWidth() && height == getHeight())
			return;

		width = getWidth();
		height = getHeight();
		int scale = Math.max(1, Math.min(width / BASE_WIDTH, height / BASE_HEIGHT));
		scaledWidth = width / (float) scale;
		scaledHeight = height / (float) scale;

		if (camera == null)
			camera = new OrthographicCamera();
		camera.setToOrtho(true, scaledWidth, scaledHeight);
	}
}
