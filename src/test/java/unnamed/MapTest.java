/*
 * Moves the cursor and builds as a player would, checking the edge clamp, the type selection,
 * occupied tiles and the money check.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MapTest extends Harness {
	@Test
	public void buildsTheChosenBuildingOnlyOnAnEmptyTileTheMoneyCovers() {
		newGame();
		CityGame.frameInterval = 1;
		// 31 steps each way are more than the 15 from the centre, so the cursor hits the clamp at
		// 0.
		for (int i = 0; i < 31; ++i) {
			press(4);
			press(2);
		}
		assertEquals(0, game.canvas.cursorX + game.canvas.cursorY);
		// 14 selects the next type, a shop at 200, which leaves 800.
		press(14);
		press(5);
		Tile[][] tiles = CityGame.world.tiles;
		assertEquals(1, tiles[0][0].building.type);
		assertEquals(800, CityGame.money);

		// 13 goes back to the house, but the occupied tile blocks the build.
		press(13);
		press(5);
		assertEquals(1, tiles[0][0].building.type);
		assertEquals(800, CityGame.money);

		press(6);
		CityGame.money = 99;
		press(5);
		assertNull(tiles[1][0].building);
		assertEquals(99, CityGame.money);
		CityGame.money = 100;
		press(5);
		assertEquals(0, tiles[1][0].building.type);
		assertEquals(0, CityGame.money);
	}
}
