/*
 * Shows the title screen by updating and drawing the background module, then drawing a logo near
 * the top and a prompt below the centre; pressing A switches the state controller to the main
 * menu.
 */
package fth.gamestate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fth.statemachine.ModuleParent;
import fth.statemachine.State;
import fth.statemachine.StateController;
import fth.system.Render;
import fth.system.View;

public class TitleState extends State {

    private Sprite logo;

    public TitleState(StateController stateController) {
        super(stateController);
        stateType = StateType.TITLE;

        // The logo texture is loaded once, when the state is constructed, and flipped vertically
        // before any draw.
        logo = new Sprite(new Texture("res/gui/logo.png"));
        logo.flip(false, true);

        loadedModules.add(ModuleParent.ModuleType.BACKGROUND);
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
        super.update();

        background.update();

        if (Gdx.input.isKeyJustPressed(Input.Keys.A)) {
            stateController.changeStates(StateType.MAIN_MENU);
        }
    }

    @Override
    protected void render() {
        background.render();
        // The logo is drawn inside its own batch begin/end, after the background so it sits on
        // top.
        Render.startBatch();
        // Centres the logo horizontally, then shifts it 20 px right; for example, a 400-wide view
        // and a 200-wide logo give x = 200 - 100 + 20 = 120.
        logo.setX((View.getScaledWidth() / 2) - (logo.getWidth() / 2f) + 20);
        logo.setY(5);
        logo.draw(Render.getBatch());
        Render.endBatch();
        font.drawStringCentered(View.getScaledWidth() / 2, (View.getScaledHeight() / 2 + 70), "Press 'A' To Start", 1);
    }
}
