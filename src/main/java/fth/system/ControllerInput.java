package fth.system;

import com.studiohartman.jamepad.ControllerButton;
import com.studiohartman.jamepad.ControllerIndex;
import com.studiohartman.jamepad.ControllerManager;
import com.studiohartman.jamepad.ControllerUnpluggedException;

/**
 * Static wrapper around one gamepad. Every query returns false, or does nothing, if no pad was
 * found at init or it has since been unplugged.
 */
public class ControllerInput {

	private static ControllerManager controllers;
	private static ControllerIndex controller;

	public static void initController() {
		controllers = new ControllerManager();
		controllers.initSDLGamepad();

		// With no pads attached, controller stays null, so the guards below turn every call into a
		// no-op.
		if (controllers.getNumControllers() == 0)
			return;

		// Only the first pad is ever used.
		controller = controllers.getControllerIndex(0);
	}

	/** Reads the pads' current state; called once a frame, before any button is checked. */
	public static void update() {
		if (controllers != null)
			controllers.update();
	}

	/** Releases the pads when the game closes. */
	public static void dispose() {
		if (controllers != null)
			controllers.quitSDLGamepad();
	}

	/** Check if a certain controller button is pressed. */
	public static boolean isButtonPressed(ControllerButton button) {
		if (controller == null || !controller.isConnected())
			return false;

		// The pad can be unplugged between the isConnected check and the read, so the exception is
		// still caught and treated as not pressed.
		try {
			return controller.isButtonPressed(button);
		}
		catch (ControllerUnpluggedException e) {
			e.printStackTrace();

			return false;
		}
	}

	/** Check if a certain controller button is just pressed. */
	public static boolean isButtonJustPressed(ControllerButton button) {
		if (controller == null || !controller.isConnected())
			return false;

		try {
			return controller.isButtonJustPressed(button);
		}
		catch (ControllerUnpluggedException e) {
			e.printStackTrace();

			return false;
		}
	}

	public static void vibrate(float leftMagnitude, float rightMagnitude, int durationInMS) {
		if (controller == null || !controller.isConnected())
			return;
		
		try {
			controller.doVibration(leftMagnitude, rightMagnitude, durationInMS);
		}
		catch (ControllerUnpluggedException e) {
			e.printStackTrace();
		}
	}
}
