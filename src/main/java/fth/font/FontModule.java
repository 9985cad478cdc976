package fth.font;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import fth.statemachine.ModuleParent;
import fth.system.Render;

/**
 * Draws text with libGDX's bundled font, flipped for the y-down view. Size 0 is the small print of
 * the play frame and the debug overlay, size 1 the menus' text.
 */
public class FontModule extends ModuleParent {

	private static final float[] SIZE_SCALES = { 0.4f, 1.0f };

	private BitmapFont bitmapFont;
	private GlyphLayout layout = new GlyphLayout();

	public FontModule() {
		super();
		moduleType = ModuleType.FONT;
	}

	@Override
	public void initializeState() {
		super.initializeState();

		if (bitmapFont == null)
			bitmapFont = new BitmapFont(true);

		initialized = true;
	}

	/** Draws text with its top left corner at (x, y). */
	public void drawString(float x, float y, String text, int size) {
		bitmapFont.getData().setScale(SIZE_SCALES[size]);
		Render.startBatch();
		bitmapFont.draw(Render.getBatch(), text, x, y);
		Render.endBatch();
	}

	/** Draws text centred on x, its top at y. */
	public void drawStringCentered(float x, float y, String text, int size) {
		bitmapFont.getData().setScale(SIZE_SCALES[size]);
		layout.setText(bitmapFont, text);
		drawString(x - layout.width / 2, y, text, size);
	}
}
