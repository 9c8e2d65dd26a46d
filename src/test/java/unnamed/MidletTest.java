/*
 * Checks the main menu flow and the music, reading MusicPlayer's private fields through reflection
 * to see which track plays.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.List;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Test;

public class MidletTest extends Harness {
	@Test
	public void newGameShowsTheMapAndContinueReturnsToIt() throws Exception {
		choose(0);
		assertSame(game.canvas, current());
		assertEquals(1000, CityGame.money);
		assertEquals(1950, CityGame.year);
		assertNotNull(CityGame.world.tiles[15][15].building);
		// Track 1 is the game track; after quitGame, track 3 plays for the menu.
		assertEquals((byte) 1, music("currentTrack"));

		CityGame.money = 123;
		game.quitGame();
		assertTrue(current() instanceof List);
		assertEquals((byte) 3, music("currentTrack"));
		// Continue returns to the same game, so the money changed before quitting is still 123.
		choose(1);
		assertSame(game.canvas, current());
		assertEquals(123, CityGame.money);
	}

	@Test
	public void musicTurnsOffAndOnWithTheMenuTrack() throws Exception {
		// A second toggle when music is still on means the test starts from off, whatever state
		// earlier tests left.
		choose(3);
		if (MusicPlayer.musicOn) {
			choose(3);
		}
		assertNull(music("player"));
		choose(3);
		assertEquals((byte) 3, music("currentTrack"));
		assertEquals(Player.STARTED, ((Player) music("player")).getState());
	}

	@Test
	public void theGameTrackComesBackAfterTheCatastrophe() throws Exception {
		choose(0);
		MusicPlayer.instance.playTrack((byte) 2);
		assertEquals((byte) 2, music("currentTrack"));
		// Waits for the game track to return and start after the catastrophe track.
		waitUntil(() -> {
			try {
				return music("currentTrack").equals((byte) 1) && ((Player) music("player")).getState() == Player.STARTED;
			} catch (Exception e) {
				return false;
			}
		});

		// a switch away from the catastrophe keeps the track asked for when the phone posts STOPPED
		MusicPlayer.instance.playTrack((byte) 2);
		Player catastrophe = (Player) music("player");
		game.quitGame();
		// Replays the old player's STOPPED event after the quit. The menu track must stay current
		// and playing.
		MusicPlayer.instance.playerUpdate(catastrophe, PlayerListener.STOPPED, null);
		assertEquals((byte) 3, music("currentTrack"));
		assertEquals(Player.STARTED, ((Player) music("player")).getState());
	}
}
