package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class MidletTest extends Harness {
	@Test
	public void newGameShowsTheMapWithStartingMoneyAndYear() {
		game.quitGame();
		assertTrue(current() instanceof List);
		choose(0);
		assertSame(game.canvas, current());
		assertEquals(1000, CityGame.money);
		assertEquals(1950, CityGame.year);
		assertNotNull(CityGame.world.tiles[15][15].building);
	}
}
