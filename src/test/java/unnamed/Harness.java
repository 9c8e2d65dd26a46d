package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

import cz.dj.simtown.SimTownMidlet;

/** Starts the real MIDlet once in a windowless emulator and drives it as a player would. */
public abstract class Harness {
	static CityGame game;

	@BeforeClass
	public static void startMidlet() {
		// The emulator starts once per JVM; later test classes reuse the running MIDlet.
		if (SimTownMidlet.instance == null) {
			Headless.main(new String[] { "--usesystemclassloader", "cz.dj.simtown.SimTownMidlet" });
		}
		// Ready once the main menu shows or a game loop is already running.
		waitUntil(() -> current() instanceof List || CityGame.instance != null && CityGame.instance.threadRunning);
		game = CityGame.instance;
	}

	static Object current() {
		return Display.getDisplay(SimTownMidlet.instance).getCurrent();
	}

	/** Chooses an item of the main menu, going back to it first when a game is shown. */
	static void choose(int item) {
		if (current() == game.canvas) {
			game.quitGame();
		}
		List menu = (List) current();
		menu.setSelectedIndex(item, true);
		SimTownMidlet.instance.commandAction(List.SELECT_COMMAND, menu);
	}

	/** A new game, paused, with its goal message closed. */
	static void newGame() {
		choose(0);
		// Pauses the loop and closes the goal message a new game opens.
		game.ticking = false;
		game.canvas.cancel();
	}

	/** Runs the game loop at full speed until the condition holds, then pauses it. */
	static void runUntil(BooleanSupplier condition) {
		// frameInterval 1 runs frames as fast as the loop allows.
		CityGame.frameInterval = 1;
		game.ticking = true;
		waitUntil(condition);
		game.ticking = false;
		sleep(20); // the frame that met the condition finishes its month
	}

	/** A private field of the music player: currentTrack or player. */
	static Object music(String name) throws Exception {
		java.lang.reflect.Field field = MusicPlayer.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(MusicPlayer.instance);
	}

	/** Presses a key by its game code (2 4 6 8 5, 10 11 13 14) and lets the game loop take it. */
	static void press(int key) {
		// Indexed by game code. 2, 4, 6 and 8 use game actions UP (1), LEFT (2), RIGHT (5) and
		// DOWN (6), and 5 uses FIRE (8). Zeros are unused codes.
		int[] codes = { 0, 0, game.canvas.getKeyCode(1), 0, game.canvas.getKeyCode(2), game.canvas.getKeyCode(8),
				game.canvas.getKeyCode(5), 0, game.canvas.getKeyCode(6), 0, -6, -7, 0, '*', '#' };
		game.canvas.keyPressed(codes[key]);
		// pendingKey back at 0 means the loop polled the key; the sleep lets it handle the key.
		waitUntil(() -> game.canvas.pendingKey == 0);
		sleep(5);
	}

	static void waitUntil(BooleanSupplier condition) {
		// Gives up after 20 seconds, then the assertion reports the timeout.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			sleep(1);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
