package fth;

import fth.statemachine.ModuleParent;

/**
 * The time of day, which follows the turns: a day is TICKS_PER_DAY turns, split evenly between
 * the times of day in TimeOfDay's order.
 */
public class TimeModule extends ModuleParent {

	private static final int TICKS_PER_DAY = 120;

	public enum TimeOfDay {
		MORNING("Morning", 0f),
		NOON("Noon", 0f),
		AFTERNOON("Afternoon", 0f),
		DUSK("Dusk", 0.35f),
		NIGHT("Night", 0.7f),
		DAWN("Dawn", 0.35f);

		private String name;
		private float darkness;

		public String getName() { return name; }

		/** How dark the map is, from 0 (none) to 1 (black). */
		public float getDarkness() { return darkness; }

		private TimeOfDay(String name, float darkness) {
			this.name = name;
			this.darkness = darkness;
		}
	}

	private int currentTimeTick;
	private int day;
	private TimeOfDay currentTime;

	public int getCurrentTimeTick() { return currentTimeTick; }
	public int getDay() { return day; }
	public TimeOfDay getCurrentTime() { return currentTime; }

	public TimeModule() {
		super();
		moduleType = ModuleType.TIME;
	}

	@Override
	public void initializeState() {
		super.initializeState();
		update();
		initialized = true;
	}

	@Override
	public void update() {
		int turnCount = turn.getTurnCount();
		currentTimeTick = turnCount % TICKS_PER_DAY;
		day = turnCount / TICKS_PER_DAY + 1;
		currentTime = TimeOfDay.values()[currentTimeTick * TimeOfDay.values().length / TICKS_PER_DAY];
	}
}
