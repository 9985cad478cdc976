/*
 * Shows the main menu as two centred lines of text drawn with the shared font module, and switches
 * the state controller to the play state when A is pressed; FONT is the only module type this
 * state registers.
 */
package fth.gamestate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.statemachine.StateController;
import fth.system.View;

public class MainMenuState extends State {

    public MainMenuState(StateController stateController) {
        super(stateController);
        stateType = StateType.MAIN_MENU;

        loadedModules.add(ModuleParent.ModuleType.FONT);
    }

    @Override
    protected void enterState() {
        super.enterState();
    }

    @Override
    protected void leaveState() {
        super.leaveState();
    }

    @Override
    protected void update() {
        /* Input */
        if (Gdx.input.isKeyJustPressed(Input.Keys.A)) {
            stateController.changeStates(StateType.PLAY);
            // Returning right after the change stops the rest of update from running in the frame
            // the state switches.
            return;
        }
    }

    @Override
    protected void render() {
        font.drawStringCentered(View.getScaledWidth() / 2, (View.getScaledHeight() / 2 - 40), "MAIN FRICKEN MENU", 1);
        font.drawStringCentered(View.getScaledWidth() / 2, (View.getScaledHeight() / 2 + 70), "Press 'B' To Enter Play Mode", 1);
    }
}
