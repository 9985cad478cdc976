package fth.items;

/**
 * Gives the hero its value in bombs.
 */
public class PickupBomb extends ConsumableItemPickup
{
	public PickupBomb(int tileX, int tileY, int value)
	{
		super(tileX, tileY, value, 1);
	}

	@Override
	public void consumeItem()
	{
		consumable.increaseBombs(value);
		consumable.flagForRemoval(this);
	}
}
