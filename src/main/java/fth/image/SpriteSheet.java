package fth.image;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * A texture cut into a grid of equal cells. Sprites come out as the texture has them, unflipped.
 */
public class SpriteSheet {

	private Texture texture;
	private int cellWidth, cellHeight;

	public SpriteSheet(Texture texture, int cellWidth, int cellHeight) {
		this.texture = texture;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
	}

	public Sprite getSprite(int column, int row) {
		return new Sprite(texture, column * cellWidth, row * cellHeight, cellWidth, cellHeight);
	}

	/** Columns of cells. */
	public int getHorizontalCount() {
		return texture.getWidth() / cellWidth;
	}

	/** Rows of cells. */
	public int getVerticalCount() {
		return texture.getHeight() / cellHeight;
	}
}
