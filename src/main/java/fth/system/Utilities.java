package fth.system;

import java.util.Random;

/**
 * Both timer kinds share one startTime, so timers can't be nested, and a start must be ended with
 * the same unit. For example, startTimerNano followed by endTimer subtracts nanoseconds from
 * milliseconds.
 */
public class Utilities {

	/** Timer values. */
	private static long startTime, endTime;

	/** Start the timer by setting current system time to start time. */
	public static void startTimer() {
		startTime = System.currentTimeMillis();
	}

	/**
	 * End the current timer with only showing the result if more than the cull below
	 * value. Also prints a error message.
	 * 
	 * @param message Print out message next to the time value.
	 * @param cullBelow Cull below this value+
	 * @return True if above cull value.
	 */
	public static boolean endTimer(String message, int cullBelow) {
		// Track the end time
		endTime = System.currentTimeMillis();

		// If time is greater than cull-below value, then print the time
		if (endTime - startTime > cullBelow) {
			// The check is strictly greater, so a cullBelow of 0 prints any non-zero time. For
			// example, start 1000 and end 1015 with cullBelow 10 prints message followed by 15.
			System.err.println(message + (endTime - startTime));

			return true;
		}

		// If the time isn't printed, then the state isn't active
		return false;
	}

	/**
	 * End the current timer with only showing the result if more than the cull below
	 * value. Also prints a error message.
	 * 
	 * @param message Print out message next to the time value.
	 */
	public static void endTimer(String message) {
		endTimer(message, 0);
	}

	/**
	 * End the current timer with only showing the result if more than the cull below
	 * value. Also prints a error message.
	 */
	public static void endTimer() {
		endTimer("Time: ", 0);
	}

	/** Start the timer for nano seconds. */
	public static void startTimerNano() {
		startTime = System.nanoTime();
	}

	/**
	 * End the current nano timer with only showing the result if more than the cull
	 * below value. Also prints a error message.
	 * 
	 * @param message Print out message next to the time value.
	 * @param cullBelow Cull below this value+
	 * @return True if above cull value.
	 */
	public static boolean endTimerNano(String message, int cullBelow) {
		// Track the end time
		endTime = System.nanoTime();

		// If time is greater than cull-below value, then print the time
		if (endTime - startTime > cullBelow) {
			System.err.println(message + (endTime - startTime));

			return true;
		}

		// If the time isn't printed, then the state isn't active
		return false;
	}

	/**
	 * End the current nano timer with only showing the result if more than the cull
	 * below value. Also prints a error message.
	 * 
	 * @param message Print out message next to the time value.
	 */
	public static void endTimerNano(String message) {
		endTimerNano(message, 0);
	}

	/**
	 * End the current nano timer with only showing the result if more than the cull
	 * below value. Also prints a error message.
	 */
	public static void endTimerNano() {
		endTimerNano("Time: ", 0);
	}

	/**
	 * Check if the given values are outside the specified bounds (container). Good
	 * for arrays and not out of index problems.
	 * 
	 * @param width Width of the container.
	 * @param height Height of the container.
	 * @param x X value to check.
	 * @param y Y value to check.
	 * @return True if x and y are outside the bounds of the container.
	 */
	public static boolean isOutOfBounds(int width, int height, int x, int y) {

		// Valid indices are 0 to width-1 and 0 to height-1. For example, with width 10, x 10 is
		// out.
		if (x < 0 || y < 0 || x >= width || y >= height)
			return true;

		return false;
	}

	// ------------------------------------------
	// Random number generator manipulation
	// ------------------------------------------

	/** Seeded random number generator. */
	private static Random random = new Random();

	/**
	 * Kept so resetSeed can replay the same sequence. Until setSeed is called, resetSeed seeds
	 * with 0 rather than the generator's initial seed.
	 */
	private static long seed = 0;

	/** Set a new seed for the random number generator. */
	public static void setSeed(long newSeed) {
		seed = newSeed;
		random.setSeed(newSeed);
	}

	/** Set the seed on the random number generator to restart it. */
	public static void resetSeed() {
		random.setSeed(seed);
	}

	/**
	 * Give a random int value from zero to bound exclusive, by default, the seed is
	 * random but can be set. If the bound is less than 1, it will be set to 1 as a
	 * low value.
	 * 
	 * @param bound The exclusive upper bound of the random number.
	 * @return Random value up to bound exclusive.
	 */
	public static int randomInt(int bound) {
		if (bound < 1) {
			System.out.println("Random " + bound + " is too low, set to 1.");

			// With bound 1, nextInt always returns 0.
			bound = 1;
		}

		return random.nextInt(bound);
	}

	/**
	 * Give a random int value from x (inclusive) to y (inclusive). Either value can
	 * be lower, doesn't matter which is up top.
	 * 
	 * @param x Low value (included).
	 * @param y High value (included).
	 * @return Random value from x to y, included. Order doesn't matter.
	 */
	public static int randomInt(int x, int y) {
		// Order of values don't matter
		if (x >= y) {
			System.out.println("Random values flipped! Fixing..");

			// Swap so that x is the low end.
			int low = y;
			y = x;
			x = low;
		}

		// After the swap this equals y - x.
		int difference = Math.abs(x - y);

		// If bounds match, the result is the low value
		if (difference < 1)
			return x;

		// Need to include the maximum value too
		int randomInt = random.nextInt(difference + 1);

		// Add the difference to the randomInt with the low value
		randomInt += x;

		// For example, x 3 and y 7 give difference 4. nextInt(5) yields 0 to 4, so the result is 3
		// to 7.
		return randomInt;
	}

	/** Give a random float 0.0 to 1.0 exclusive. */
	public static float randomFloat() {
		return random.nextFloat();
	}

	/** Get the local random value class. */
	public static Random getRandom() {
		// Callers share this generator, so their draws advance the sequence that the methods above
		// use.
		return random;
	}
}
