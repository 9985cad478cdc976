package fth;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import fth.mob.Mob;
import fth.mob.MobModule;
import fth.statemachine.ModuleParent.ModuleType;
import fth.statemachine.State;
import fth.statemachine.StateController;
import fth.system.Utilities;

import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.mockito.invocation.InvocationOnMock;

/**
 * Runs the game as fth.Main does, without a display: a headless libGDX application, a mocked GL
 * and keys the test presses, then a StateController driven frame by frame.
 */
public abstract class GameTest {

	private static final Set<Integer> held = new HashSet<>();
	private static final Set<Integer> justPressed = new HashSet<>();

	protected StateController controller;
	/** Textures made and not yet deleted, counted at the mocked GL. */
	protected static int texturesHeld;

	@BeforeAll
	static void boot() {
		if (Gdx.app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			config.updatesPerSecond = -1;
			new HeadlessApplication(new ApplicationAdapter() {}, config);
		}

		// Stub-only mocks keep no record of their calls, which run to millions over a long test.
		GL20 gl = mock(GL20.class, withSettings().stubOnly());
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(i -> status(i, GL20.GL_COMPILE_STATUS)).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		doAnswer(i -> status(i, GL20.GL_LINK_STATUS)).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
		when(gl.glGenTexture()).thenAnswer(i -> ++texturesHeld);
		doAnswer(i -> texturesHeld--).when(gl).glDeleteTexture(anyInt());
		when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
		Gdx.gl = Gdx.gl20 = gl;

		Input input = mock(Input.class, withSettings().stubOnly());
		when(input.isKeyPressed(anyInt())).thenAnswer(i -> held.contains(i.<Integer>getArgument(0)));
		when(input.isKeyJustPressed(anyInt())).thenAnswer(i -> justPressed.contains(i.<Integer>getArgument(0)));
		Gdx.input = input;
	}

	private static Object status(InvocationOnMock i, int wanted) {
		i.<IntBuffer>getArgument(2).put(0, i.<Integer>getArgument(1) == wanted ? 1 : 0);
		return null;
	}

	@BeforeEach
	void startGame() {
		held.clear();
		justPressed.clear();
		Utilities.setSeed(7);
		controller = new StateController();
	}

	@SuppressWarnings("unchecked")
	protected static <T> T module(ModuleType type) {
		return (T) State.getModule(type);
	}

	protected void frame() {
		controller.runLoop();
		justPressed.clear();
	}

	protected void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	/** One frame with the key just pressed, as a key press is seen. */
	protected void press(int... keys) {
		for (int key : keys) {
			justPressed.add(key);
		}
		frame();
	}

	/** One frame with the key held, then frames until the turn it may have started is over. */
	protected void step(int key) {
		held.add(key);
		frame();
		held.remove(key);
		finishTurn();
	}

	protected void hold(int key) {
		held.add(key);
	}

	protected void release(int key) {
		held.remove(key);
	}

	protected void finishTurn() {
		TurnModule turn = module(ModuleType.TURN);
		for (int i = 0; i < 1000 && turn.getTurnState() != TurnModule.TurnState.IDLE; i++) {
			frame();
		}
	}

	protected Mob hero() {
		return this.<MobModule>module(ModuleType.MOB).getHero();
	}

	/** Puts a mob on a tile as if a turn had ended there, and lets the view settle on it. */
	protected void place(Mob m, int x, int y) {
		m.setTileX(x);
		m.setTileY(y);
		this.<MobModule>module(ModuleType.MOB).updateLocationMaps();
		for (int i = 0; i < 200 && (i == 0 || this.<fth.map.MapModule>module(ModuleType.MAP).isMapMoving()); i++) {
			frame();
		}
	}

	protected static final int[][] STEPS = { { 0, -1, Input.Keys.W }, { 0, 1, Input.Keys.S }, { 1, 0, Input.Keys.D }, { -1, 0, Input.Keys.A } };
}
