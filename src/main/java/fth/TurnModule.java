package fth;

import fth.mob.Mob;
import fth.statemachine.ModuleParent;

/**
 * Runs the turns. The hero's action is requested from the keys, then startTurn lets every other
 * mob choose its own, every mob and the consumables act frame by frame until all are done, and the
 * turn is cleaned up.
 */
public class TurnModule extends ModuleParent {

	public enum TurnState {
		IDLE,
		PROCESS,
		EXECUTE,
	}

	private TurnState turnState;
	public TurnState getTurnState() { return turnState; }

	private int turnCount;
	public int getTurnCount() { return turnCount; }

	public TurnModule() {
		super();
		moduleType = ModuleType.TURN;
	}

	@Override
	public void initializeState() {
		super.initializeState();

		turnState = TurnState.IDLE;
		turnCount = 0;

		initialized = true;
	}

	public void startTurn() {
		if (turnState == TurnState.IDLE) {
			turnState = TurnState.PROCESS;
		}
	}

	@Override
	public void update() {
		if (turnState == TurnState.PROCESS) {
			for (Mob m : mob.getMobs()) {
				if (m != mob.getHero()) {
					m.processTurn();
				}
			}
			turnState = TurnState.EXECUTE;
		}
		else if (turnState == TurnState.EXECUTE) {
			boolean turnComplete = true;

			for (Mob m : mob.getMobs()) {
				if (!m.executeTurn()) {
					turnComplete = false;
				}
			}
			if (!consumable.executeTurn()) {
				turnComplete = false;
			}

			if (turnComplete) {
				for (Mob m : mob.getMobs()) {
					m.cleanupTurn();
				}
				consumable.cleanupTurn();
				mob.updateLocationMaps();

				turnCount++;
				turnState = TurnState.IDLE;
			}
		}
	}
}
