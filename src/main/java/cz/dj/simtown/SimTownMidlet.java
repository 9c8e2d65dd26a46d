/*
 * Starts the game and runs its main menu. On the first startApp the MIDlet stores itself in the
 * static instance, builds the single CityGame, turns music on and shows a five-item implicit List.
 * Any later startApp does nothing. Each menu command acts on the highlighted item. Continue only
 * works once a game has started, and Load resets to a new game before it reads the save. enterGame
 * starts the game the first time and only shows it after that.
 */
package cz.dj.simtown;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import unnamed.CityGame;
import unnamed.MusicPlayer;

/**
 * The MIDlet that the host starts: creates the one CityGame and shows the main menu.
 */
public class SimTownMidlet extends MIDlet implements CommandListener {
	public static SimTownMidlet instance;
	private CityGame game;
	private List menu;
	private boolean started;

	protected void startApp() {
		// The instance check keeps a repeated startApp from building a second game over the first
		// one.
		if (instance == null) {
			instance = this;
			this.game = new CityGame(this);
			MusicPlayer.setMusicEnabled(true);
			this.showMenu();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		this.game.stop();
		MusicPlayer.setMusicEnabled(false);
	}

	public final void showMenu() {
		if (this.menu == null) {
			this.menu = new List("Город", List.IMPLICIT, new String[] { "Новая игра",
					"Продолжить", "Загрузить", "Музыка", "Выход" }, null);
			this.menu.setCommandListener(this);
		}
		Display.getDisplay(this).setCurrent(this.menu);
	}

	public void commandAction(Command command, Displayable displayable) {
		// The command itself is not checked: only the list's selected index chooses the action.
		switch (this.menu.getSelectedIndex()) {
		case 0:
			this.game.newGame();
			this.enterGame();
			break;
		case 1:
			if (this.started) {
				this.enterGame();
			}
			break;
		case 2:
			// The reset comes before the load, so a load with no save still leaves a fresh game;
			// SaveTest expects 1000 money in that case.
			this.game.newGame();
			this.game.loadGame();
			this.enterGame();
			break;
		case 3:
			MusicPlayer.setMusicEnabled(!MusicPlayer.musicOn);
			break;
		case 4:
			// destroyApp stops the game and the music before the host is told the MIDlet is
			// finished.
			this.destroyApp(true);
			this.notifyDestroyed();
		}
	}

	private void enterGame() {
		// started keeps game.start() from running twice: the first entry starts the game, and
		// later entries only show it.
		if (this.started) {
			this.game.showGame();
		} else {
			this.started = true;
			this.game.start();
		}
		// Track 1 plays on every entry; MidletTest expects it after a new game.
		MusicPlayer.instance.playTrack((byte) 1);
	}
}
