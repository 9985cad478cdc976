/*
 * Checks the game through GameTest's headless loop: that the first frames reach play with the hero
 * on its generated spawn, that F3 flips the debug flag, that shift with F12 or F2 writes
 * screenshots of fixed sizes, that title and menu lead into play and credits without holding extra
 * textures, and that gamepad buttons read as up.
 */
package fth;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Input;

import com.studiohartman.jamepad.ControllerButton;

import fth.items.ObjectsModule;
import fth.map.MapModule;
import fth.map.procgen.ProcGenModule;
import fth.statemachine.ModuleParent.ModuleType;
import fth.statemachine.State;
import fth.system.ControllerInput;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class StartTest extends GameTest {

	@Test
	void startEntersPlayWithTheHeroOnItsSpawn() {
		frames(3);
		ProcGenModule procGen = module(ModuleType.PROC_GEN);
		MapModule map = module(ModuleType.MAP);

		assertEquals(State.StateType.PLAY, controller.getCurrentActiveState().getStateType());
		assertEquals(procGen.getHeroSpawnX(), hero().getTileX());
		assertEquals(procGen.getHeroSpawnY(), hero().getTileY());
		assertEquals(hero().getScreenX(), map.getActiveScreenX());
		assertEquals(hero().getScreenY(), map.getActiveScreenY());
		// 12 is the health maximum MobModule gives the hero, so nothing has hurt it in these
		// frames.
		assertEquals(12, hero().getHealth());
	}

	@Test
	void f3TogglesTheDebugOverlay() {
		boolean before = State.getDebug();
		// press puts F3 in the just-pressed set for one frame only, so each press should flip the
		// flag once.
		press(Input.Keys.F3);
		assertNotEquals(before, State.getDebug());
		frames(2);
		press(Input.Keys.F3);
		assertEquals(before, State.getDebug());
	}

	@Test
	void shiftF12WritesTheRoomSetAndShiftF2TheWholeMap() throws Exception {
		// Held keys stay held across frames, unlike just-pressed ones, so shift covers both
		// presses until released.
		hold(Input.Keys.SHIFT_LEFT);
		assertEquals(List.of(144, 143), newPngSize(() -> press(Input.Keys.F12)));
		assertEquals(List.of(2048, 1408), newPngSize(() -> press(Input.Keys.F2)));
		release(Input.Keys.SHIFT_LEFT);
	}

	private List<Integer> newPngSize(Runnable action) throws Exception {
		File folder = new File("screenShots");
		folder.mkdirs();
		// Files present before the action are recorded so the one new file after it is the
		// screenshot; it is read and then deleted, and null is returned if none appeared, failing
		// the assertion.
		List<File> before = List.of(folder.listFiles());
		action.run();
		for (File f : folder.listFiles()) {
			if (!before.contains(f)) {
				BufferedImage image = ImageIO.read(f);
				f.delete();
				return List.of(image.getWidth(), image.getHeight());
			}
		}
		return null;
	}

	@Test
	void titleThenMenuThenPlayAndCredits() {
		// Taken after startGame has already built play once, so equality below means the rebuild
		// deleted as many textures as it made.
		int textures = texturesHeld;
		controller.changeStates(State.StateType.TITLE);
		frames(2);
		press(Input.Keys.A);
		assertEquals(State.StateType.MAIN_MENU, controller.getCurrentActiveState().getStateType());
		frames(2);
		press(Input.Keys.A);
		assertEquals(State.StateType.PLAY, controller.getCurrentActiveState().getStateType());
		frames(2);
		assertEquals(12, hero().getHealth());
		// Play built anew: the doors of one dungeon only, and no more textures held than before.
		assertEquals(2 * 7 * 8, this.<ObjectsModule>module(ModuleType.OBJECTS).getActiveDoors().size());
		assertEquals(textures, texturesHeld);

		controller.changeStates(State.StateType.CREDITS);
		frames(2);
		assertEquals(State.StateType.CREDITS, controller.getCurrentActiveState().getStateType());
	}

	@Test
	void withNoGamepadEveryButtonIsUp() {
		// No gamepad is attached in the headless run, so both queries must report false.
		assertFalse(ControllerInput.isButtonPressed(ControllerButton.A));
		assertFalse(ControllerInput.isButtonJustPressed(ControllerButton.A));
	}
}
