package fth.items;

/**
 * Gives the hero its value in rupees.
 */
public class PickupRupee extends ConsumableItemPickup
{
	public PickupRupee(int tileX, int tileY, int value)
	{
		super(tileX, tileY, value, 4);
	}

	@Override
	public void consumeItem()
	{
		consumable.increaseRupees(value);
		consumable.flagForRemoval(this);
	}
}
