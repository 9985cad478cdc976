/*
 * Shows one centred "CREDITS" line, which needs only the font module.
 */
package fth.gamestate;

import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.statemachine.StateController;
import fth.system.View;

/**
 * Credits state. Only the font module is loaded.
 */
public class CreditsState extends State {

    public CreditsState(StateController stateController) {
        super(stateController);
        stateType = StateType.CREDITS;

        loadedModules.add(ModuleParent.ModuleType.FONT);
    }

    @Override
    protected void render() {
        // Size 1 is the larger menu scale, and the text's top sits 10 pixels above the view's
        // middle.
        font.drawStringCentered(View.getScaledWidth() / 2, (View.getScaledHeight() / 2 - 10), "CREDITS", 1);
    }
}
