package fth.lighting;

/**
 * A light on a tile: full near it, fading to none at its radius, scaled by its intensity (10 is
 * full strength).
 */
public class Light {

	private int lightX, lightY;
	private byte radius, intensity;

	public Light(int tileX, int tileY, byte radius, byte intensity) {
		this.lightX = tileX;
		this.lightY = tileY;
		this.radius = radius;
		this.intensity = intensity;
	}

	public void setLightX(int lightX) {
		this.lightX = lightX;
	}

	public void setLightY(int lightY) {
		this.lightY = lightY;
	}

	/** How much of the darkness this light takes away on a tile, from 0 to 1. */
	public float getBrightness(int tileX, int tileY) {
		double distance = Math.hypot(tileX - lightX, tileY - lightY);
		if (distance >= radius) {
			return 0;
		}
		return (float) Math.min(1, (1 - distance / radius) * intensity / 10.0);
	}
}
