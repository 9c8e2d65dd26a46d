/*
 * Saves through the game menu, loads through the main menu, and checks load when no save exists.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveTest extends Harness {
	@Test
	public void loadStartsANewGameWithoutASaveAndRestoresTheSavedOne() throws Exception {
		try {
			// The exception is ignored when there is no store to delete.
			RecordStore.deleteRecordStore("saveStorage");
		} catch (Exception e) {
		}
		newGame();
		CityGame.money = 555;
		choose(2);
		assertSame(game.canvas, current());
		assertEquals(1000, CityGame.money);

		Tile[][] tiles = CityGame.world.tiles;
		tiles[3][4].setBuilding(Building.create((byte) 2));
		tiles[15][15].building.residents = 42;
		CityGame.money = 777;
		game.month = 5;
		CityGame.year = 1960;
		CityGame.progress.setLevel((byte) 2);
		CityGame.frameInterval = 1;
		game.canvas.cancel();
		// 10 opens the game menu, 8 moves to Save, and 5 saves and closes the menu.
		press(10);
		press(8);
		press(5);
		assertNull(game.canvas.scene);

		// A new game clears the factory at (3, 4), so the load has something to restore.
		choose(0);
		assertNull(tiles[3][4].building);
		choose(2);
		assertEquals(2, tiles[3][4].building.type);
		assertEquals(42, tiles[15][15].building.residents);
		assertEquals(777, CityGame.money);
		assertEquals("5.1960", game.formatDate());
		// Level 2 unlocks min(2 + 2, 5) = 4 types.
		assertEquals(4, game.canvas.toolbar.unlocked);
	}
}
