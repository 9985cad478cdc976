/*
 * Checks that the time of day follows the turn count and that night darkness is lifted near the
 * lights carried by mobs, then that a particle moves, fades and expires frame by frame. Turns come
 * from stepping east and west in turn, so the hero only ever moves between two tiles while the
 * turns add up.
 */
package fth;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Input;

import fth.lighting.LightingModule;
import fth.mob.Mob;
import fth.mob.MobModule;
import fth.particles.ParticleModule;
import fth.statemachine.ModuleParent.ModuleType;

import org.junit.jupiter.api.Test;

class WorldTest extends GameTest {

	@Test
	void theTimeOfDayFollowsTheTurnsAndNightDarkensAllButTheLights() {
		TimeModule time = module(ModuleType.TIME);
		LightingModule lighting = module(ModuleType.LIGHTING);
		assertEquals(TimeModule.TimeOfDay.MORNING, time.getCurrentTime());
		assertEquals(0, lighting.getDarkness(0, 0));

		int turn = 0;
		// Even turns press D and odd turns press A, so each step is a legal move that costs a
		// turn; 80 such turns are expected to bring NIGHT.
		for (; turn < 80; turn++) {
			step(turn % 2 == 0 ? Input.Keys.D : Input.Keys.A);
		}
		assertEquals(TimeModule.TimeOfDay.NIGHT, time.getCurrentTime());
		assertEquals(80, time.getCurrentTimeTick());
		// The hero's own tile is fully lit, and a tile three east still gets some light: darker
		// than zero but lighter than an unlit tile.
		assertEquals(0, lighting.getDarkness(hero().getTileX(), hero().getTileY()));
		assertTrue(lighting.getDarkness(hero().getTileX() + 3, hero().getTileY()) > 0);
		assertTrue(lighting.getDarkness(hero().getTileX() + 3, hero().getTileY()) < darkestWhereNoLightReaches());

		// Turns 80 to 120 add 41 more, 121 in all; the expected day 2 with tick 1 means a day
		// lasts 120 ticks here.
		for (; turn < 121; turn++) {
			step(turn % 2 == 0 ? Input.Keys.D : Input.Keys.A);
		}
		assertEquals(2, time.getDay());
		assertEquals(1, time.getCurrentTimeTick());
		assertEquals(TimeModule.TimeOfDay.MORNING, time.getCurrentTime());
	}

	/** The darkness on a tile at least a light's radius from every mob. */
	private float darkestWhereNoLightReaches() {
		LightingModule lighting = module(ModuleType.LIGHTING);
		// Scans the 128 by 88 tile grid column by column and takes the first tile with no mob
		// within a straight-line distance of 6; if every tile is near a mob, 1 comes back as the
		// upper bound.
		for (int x = 0; x < 128; x++) {
			for (int y = 0; y < 88; y++) {
				boolean lit = false;
				for (Mob m : this.<MobModule>module(ModuleType.MOB).getMobs()) {
					// The |= keeps a tile lit once any single mob is near enough.
					lit |= Math.hypot(m.getTileX() - x, m.getTileY() - y) < 6;
				}
				if (!lit) {
					assertEquals(TimeModule.TimeOfDay.NIGHT.getDarkness(), lighting.getDarkness(x, y));
					return lighting.getDarkness(x, y);
				}
			}
		}
		return 1;
	}

	@Test
	void particlesMoveAlongTheirAngleFadeAndExpire() {
		ParticleModule particle = module(ModuleType.PARTICLE);
		// At angle 90 the particle is expected to keep its x and gain y after one frame.
		particle.newParticle(100, 100, 90, ParticleModule.ParticleType.SMOKE, ParticleModule.ParticleSet.LIGHT_GRAY);
		ParticleModule.Particle p = particle.getParticles().get(0);
		frame();
		assertEquals(100, p.getX(), 0.001);
		assertTrue(p.getY() > 100);
		float alpha = p.getAlpha();
		frame();
		assertTrue(p.getAlpha() < alpha);
		// Two frames have already passed, so this brings the total to exactly the smoke lifespan,
		// after which the particle must be gone from the list.
		frames(ParticleModule.ParticleType.SMOKE.getLifespan() - 2);
		assertFalse(particle.getParticles().contains(p));
	}
}
