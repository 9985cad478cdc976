package fth.system;

/**
 * An (x, y) pair, usually a tile coordinate.
 */
public class OrderedPair {

	private int x, y;

	public OrderedPair(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
