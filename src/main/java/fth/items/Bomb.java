package fth.items;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.map.MapModule;
import fth.mob.Mob;
import fth.mob.MobModule;
import fth.particles.ParticleModule;
import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.system.Render;

/**
 * A dropped bomb. Its fuse burns down at each turn's cleanup; in the first turn after it runs
 * out, the bomb explodes, hurting every mob on its tile and the eight around it.
 */
public class Bomb
{
	private ConsumableModule consumable = (ConsumableModule) State.getModule(ModuleParent.ModuleType.CONSUMABLE);
	private MapModule map               = (MapModule)        State.getModule(ModuleParent.ModuleType.MAP);
	private MobModule mob               = (MobModule)        State.getModule(ModuleParent.ModuleType.MOB);
	private ParticleModule particle     = (ParticleModule)   State.getModule(ModuleParent.ModuleType.PARTICLE);

	private static final int FUSE = 3;
	private static final int DAMAGE = 2;

	/**
	 * Static, so the texture is loaded once and shared by all bombs.
	 */
	private static Texture texture;
	private Sprite bomb;

	private int tileX, tileY;
	private int fuse = FUSE;

	public Bomb(int tileX, int tileY)
	{
		this.tileX = tileX;
		this.tileY = tileY;

		if (texture == null) texture = new Texture("res/items/bomb.png");
		bomb = new Sprite(texture);
		bomb.flip(false, true);
	}

	public void cleanupTurn()
	{
		fuse--;
	}

	/** A bomb never holds a turn up. */
	public boolean executeTurn()
	{
		if (fuse <= 0) { explode(); }
		return true;
	}

	private void explode()
	{
		for (int x = tileX - 1; x <= tileX + 1; x++)
		{
			for (int y = tileY - 1; y <= tileY + 1; y++)
			{
				Mob m = mob.getMobAt(x, y);
				if (m != null) { m.takeDamage(tileX, tileY, DAMAGE, true); }
			}
		}

		map.initScreenShake(4);

		for (int i = 0; i < 60; i++)
		{
			particle.newParticle(tileX * MapModule.TILE_SIZE + 8, tileY * MapModule.TILE_SIZE + 8, ParticleModule.ParticleType.FIRE, ParticleModule.ParticleSet.FIRE_YELLOW);
			particle.newParticle(tileX * MapModule.TILE_SIZE + 8, tileY * MapModule.TILE_SIZE + 8, ParticleModule.ParticleType.SMOKE, ParticleModule.ParticleSet.LIGHT_GRAY);
		}

		consumable.flagForRemoval(this);
	}

	public void render()
	{
		Render.startBatch();
		bomb.setX(map.getMapRenderX() + tileX * MapModule.TILE_SIZE);
		bomb.setY(map.getMapRenderY() + tileY * MapModule.TILE_SIZE);
		bomb.draw(Render.getBatch());
		Render.endBatch();
	}
}
