package fth.items;

/**
 * Gives the hero its value in health, two to a heart.
 */
public class PickupHeart extends ConsumableItemPickup
{
	public PickupHeart(int tileX, int tileY, int value)
	{
		super(tileX, tileY, value, 2);
	}

	@Override
	public void consumeItem()
	{
		mob.getHero().increaseHealth(value);
		consumable.flagForRemoval(this);
	}
}
