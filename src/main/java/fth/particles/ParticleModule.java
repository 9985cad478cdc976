/*
 * Particles come from the newParticle overloads, which turn a colour set and an angle into one
 * colour and one velocity vector. Each update call moves every particle by its velocity, ages it
 * by one, and removes it once its age reaches its type's lifespan. The three render methods share
 * renderLayer, which draws only one layer's particles, so callers run them between their other
 * drawing to put particles under mobs, over them or over the frame. initializeState replaces the
 * list, so particles from an earlier run of play are dropped.
 */
package fth.particles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import fth.statemachine.ModuleParent;
import fth.system.Render;
import fth.system.Utilities;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One-pixel particles that fly along an angle, fade and die. Positions are map pixels; angles are
 * degrees, 0 east and 90 south. Each type draws in one layer: under the mobs, over them, or over
 * the play frame.
 */
public class ParticleModule extends ModuleParent {

	public enum ParticleLayer {
		BOTTOM, TOP, GUI,
	}

	public enum ParticleType {
		SMOKE(0.3f, 30, ParticleLayer.BOTTOM),
		MAGIC_SMOKE(0.5f, 20, ParticleLayer.TOP),
		FIRE(0.4f, 20, ParticleLayer.TOP),
		BLOOD(0.8f, 40, ParticleLayer.BOTTOM),
		OBLITERATE(1.2f, 40, ParticleLayer.TOP),
		/**
		 * Lifespans count update calls and speeds are pixels per update at most, so
		 * DISCOMBOBULATION lives 60 updates and moves up to 2 pixels each.
		 */
		DISCOMBOBULATION(2.0f, 60, ParticleLayer.GUI);

		private float speed;
		private int lifespan;
		private ParticleLayer layer;

		public float getSpeed() { return speed; }
		public int getLifespan() { return lifespan; }
		public ParticleLayer getLayer() { return layer; }

		private ParticleType(float speed, int lifespan, ParticleLayer layer) {
			this.speed = speed;
			this.lifespan = lifespan;
			this.layer = layer;
		}
	}

	public enum ParticleSet {
		LIGHT_GRAY(new Color(0.85f, 0.85f, 0.85f, 1), new Color(0.7f, 0.7f, 0.7f, 1), new Color(0.55f, 0.55f, 0.55f, 1)),
		FIRE_YELLOW(new Color(1, 0.95f, 0.3f, 1), new Color(1, 0.7f, 0.1f, 1), new Color(0.95f, 0.4f, 0.05f, 1)),
		BLOOD_RED(new Color(0.75f, 0.05f, 0.05f, 1), new Color(0.55f, 0, 0, 1), new Color(0.9f, 0.15f, 0.1f, 1));

		private Color[] colors;

		public Color getRandomColor() {
			return colors[Utilities.randomInt(colors.length)];
		}

		private ParticleSet(Color... colors) {
			this.colors = colors;
		}
	}

	public static class Particle {
		private float x, y;
		private float velocityX, velocityY;
		private int age;
		private ParticleType type;
		private Color color;

		public float getX() { return x; }
		public float getY() { return y; }

		/** The alpha it is drawn with, falling from its colour's to none over its life. */
		public float getAlpha() {
			// The cast keeps the division in floats; as ints it would be 0 until death. For a
			// lifespan of 40 at age 10 with colour alpha 1, this gives 1 * (1 - 0.25) = 0.75.
			return color.a * (1 - age / (float) type.getLifespan());
		}
	}

	private ArrayList<Particle> particles = new ArrayList<Particle>();
	public ArrayList<Particle> getParticles() { return particles; }

	public ParticleModule() {
		super();
		moduleType = ModuleType.PARTICLE;
	}

	@Override
	public void initializeState() {
		super.initializeState();
		particles = new ArrayList<Particle>();
		initialized = true;
	}

	public void newParticle(float x, float y, float angle, ParticleType type, ParticleSet set) {
		newParticle(x, y, angle, type, set.getRandomColor());
	}

	/** A particle flying off at a random angle. */
	public void newParticle(float x, float y, ParticleType type, ParticleSet set) {
		newParticle(x, y, Utilities.randomFloat() * 360, type, set);
	}

	public void newParticle(float x, float y, float angle, ParticleType type, Color color) {
		Particle p = new Particle();
		// Each particle gets a speed from half to all of its type's, so a burst spreads out.
		float speed = type.getSpeed() * (0.5f + Utilities.randomFloat() * 0.5f);
		p.x = x;
		p.y = y;
		// For FIRE the random factor gives a speed from 0.2 to 0.4; at angle 0 all of it goes to
		// velocityX and velocityY is 0.
		p.velocityX = (float) Math.cos(Math.toRadians(angle)) * speed;
		p.velocityY = (float) Math.sin(Math.toRadians(angle)) * speed;
		p.type = type;
		p.color = color;
		particles.add(p);
	}

	@Override
	public void update() {
		// The explicit iterator lets expired particles be removed during the walk without a
		// ConcurrentModificationException.
		for (Iterator<Particle> iterator = particles.iterator(); iterator.hasNext();) {
			Particle p = iterator.next();
			p.x += p.velocityX;
			p.y += p.velocityY;
			p.age++;
			// The age is checked after the increment, so a particle with lifespan 20 is drawn only
			// at ages up to 19 and never reaches zero alpha on screen.
			if (p.age >= p.type.getLifespan()) {
				iterator.remove();
			}
		}
	}

	public void renderBottom() {
		renderLayer(ParticleLayer.BOTTOM);
	}

	public void renderTop() {
		renderLayer(ParticleLayer.TOP);
	}

	public void renderGUI() {
		renderLayer(ParticleLayer.GUI);
	}

	private void renderLayer(ParticleLayer layer) {
		ShapeRenderer shape = Render.getShapeRenderer();
		// startShape turns on alpha blending, which the fade from getAlpha needs, and endShape
		// turns it off again.
		Render.startShape(ShapeRenderer.ShapeType.Filled);
		for (Particle p : particles) {
			if (p.type.getLayer() == layer) {
				shape.setColor(p.color.r, p.color.g, p.color.b, p.getAlpha());
				// Each layer opens and closes its own shape batch and walks the whole list,
				// skipping other layers' particles.
				shape.rect(map.getMapRenderX() + p.x, map.getMapRenderY() + p.y, 1, 1);
			}
		}
		Render.endShape();
	}
}
