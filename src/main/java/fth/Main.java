package fth;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.utils.ScreenUtils;

import fth.statemachine.StateController;
import fth.system.ControllerInput;
import fth.system.View;

/**
 * Opens the game window and hands every frame to the StateController.
 */
public class Main {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("FTH");
		// Three times the view's base size, so every pixel of the play frame is a 3x3 block.
		config.setWindowedMode(View.BASE_WIDTH * 3, View.BASE_HEIGHT * 3);
		// Turns move a pixel a frame, so the frame rate sets the game's pace.
		config.setForegroundFPS(60);

		new Lwjgl3Application(new ApplicationAdapter() {
			private StateController stateController;

			@Override
			public void create() {
				stateController = new StateController();
			}

			@Override
			public void render() {
				ScreenUtils.clear(0, 0, 0, 1);
				stateController.runLoop();
			}

			@Override
			public void dispose() {
				ControllerInput.dispose();
			}
		}, config);
	}
}
