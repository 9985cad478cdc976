package fth.items;

/**
 * Gives the hero its value in keys.
 */
public class PickupKey extends ConsumableItemPickup
{
	public PickupKey(int tileX, int tileY, int value)
	{
		super(tileX, tileY, value, 3);
	}

	@Override
	public void consumeItem()
	{
		consumable.increaseKeys(value);
		consumable.flagForRemoval(this);
	}
}
