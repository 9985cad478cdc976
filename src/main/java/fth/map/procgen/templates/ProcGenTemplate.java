package fth.map.procgen.templates;

/**
 * The numbers a generated dungeon is made with: the bags the hero starts with and can reach, and
 * how often killed enemies drop each pickup. A drop rate N is a 1-in-N roll.
 */
public class ProcGenTemplate {

	private int startingArrowQuivers = 1;
	private int maximumArrowQuivers = 3;
	private int startingBombBags = 1;
	private int maximumBombBags = 3;
	private int startingKeyBags = 1;
	private int maximumKeyBags = 3;
	private int startingRupeeBags = 1;
	private int maximumRupeeBags = 3;

	private int arrowsDropRate = 4;
	private int bombsDropRate = 3;
	private int heartsDropRate = 4;
	private int keysDropRate = 3;
	private int rupeesDropRate = 2;

	public int getStartingArrowQuivers() { return startingArrowQuivers; }
	public int getMaximumArrowQuivers() { return maximumArrowQuivers; }
	public int getStartingBombBags() { return startingBombBags; }
	public int getMaximumBombBags() { return maximumBombBags; }
	public int getStartingKeyBags() { return startingKeyBags; }
	public int getMaximumKeyBags() { return maximumKeyBags; }
	public int getStartingRupeeBags() { return startingRupeeBags; }
	public int getMaximumRupeeBags() { return maximumRupeeBags; }

	public int getArrowsDropRate() { return arrowsDropRate; }
	public int getBombsDropRate() { return bombsDropRate; }
	public int getHeartsDropRate() { return heartsDropRate; }
	public int getKeysDropRate() { return keysDropRate; }
	public int getRupeesDropRate() { return rupeesDropRate; }
}
