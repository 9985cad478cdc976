/*
 * Owns one instance of each game state, keyed by type, and drives the frame loop: runLoop updates
 * input and the active state, renders it, then checks the view scale. Switching states leaves the
 * current one before entering the new one.
 */
package fth.statemachine;

import fth.gamestate.CreditsState;
import fth.gamestate.MainMenuState;
import fth.gamestate.PlayState;
import fth.gamestate.TitleState;
import fth.system.ControllerInput;
import fth.system.View;

import java.util.HashMap;

public class StateController {
	// Variables
	private State currentActiveState;

	public State getCurrentActiveState() {
		return currentActiveState;
	}

	private HashMap<State.StateType, State> statesList = new HashMap<State.StateType, State>();

	public HashMap<State.StateType, State> getStatesList() {
		return statesList;
	}

	// Methods
	public StateController() {
		// All states are built up front and the controller starts straight in PLAY; controller
		// input is initialized only after that state has entered.
		statesList.put(State.StateType.TITLE, new TitleState(this));
		statesList.put(State.StateType.MAIN_MENU, new MainMenuState(this));
		statesList.put(State.StateType.PLAY, new PlayState(this));
		statesList.put(State.StateType.CREDITS, new CreditsState(this));
		changeStates(State.StateType.PLAY);
		ControllerInput.initController();
	}

	public void runLoop() {
		update();
		render();
		View.checkAndUpdateScale();
	}

	private void update() {
		ControllerInput.update();
		currentActiveState.update();
	}

	private void render() {
		currentActiveState.render();
	}

	public void changeStates(State.StateType stateType) {
		// A missing type is only logged; get then returns null and the enterState call throws
		// NullPointerException. Changing to the already active type leaves and re-enters it.
		if (!statesList.containsKey(stateType)) {
			System.err.println("CRITICAL ERROR: State " + stateType + " not loaded into statesList!");
		}

		if (currentActiveState != null) {
			currentActiveState.leaveState();
		}

		currentActiveState = statesList.get(stateType);
		currentActiveState.enterState();
	}
}
