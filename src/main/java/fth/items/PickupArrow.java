package fth.items;

/**
 * Gives the hero its value in arrows.
 */
public class PickupArrow extends ConsumableItemPickup
{
	public PickupArrow(int tileX, int tileY, int value)
	{
		super(tileX, tileY, value, 0);
	}

	@Override
	public void consumeItem()
	{
		consumable.increaseArrows(value);
		consumable.flagForRemoval(this);
	}
}
