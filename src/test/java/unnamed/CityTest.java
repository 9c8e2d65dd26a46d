/*
 * Runs the real game loop through Harness and checks the city rules: the date, yearly growth and
 * income, levels, the speed menu, pollution and crime, and fires. Each test starts from a paused
 * new game and lets months pass with runUntil.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class CityTest extends Harness {
	private final Tile[][] tiles = CityGame.world.tiles;

	@Test
	public void monthsPassAndAYearGrowsHousesUpTo100AndPaysIncome() {
		newGame();
		Building home = this.tiles[15][15].building;
		// Starting at 95 leaves room for the cap at 100 in yearPassed to show.
		home.residents = 95;
		this.tiles[0][0].setBuilding(Building.create((byte) 1));
		runUntil(() -> game.month == 2);
		assertEquals("2.1950", game.formatDate());
		runUntil(() -> CityGame.year == 1951);
		assertEquals(100, home.residents);
		assertEquals(100, CityGame.residents);
		assertEquals(50, CityGame.jobs);
		// 100 residents plus the shop's 50 jobs make 150, and half of that is multiplied by the
		// income.
		assertEquals(1000 + CityGame.netIncome * 150 / 2, CityGame.money);
	}

	@Test
	public void reachingAGoalRaisesTheLevelAndUnlocksABuilding() {
		newGame();
		// 100 is the first goal, so the next month raises the level to 1 and unlocks 3 types.
		CityGame.residents = 100;
		runUntil(() -> game.month == 2);
		assertEquals(1, CityGame.progress.level);
		assertEquals(3, game.canvas.toolbar.unlocked);
		assertTrue(game.canvas.scene instanceof MessageBox);
	}

	@Test
	public void theSpeedMenuSetsIncomeWithinZeroToTwenty() {
		newGame();
		CityGame.frameInterval = 1;
		// 10 opens the game menu, the two 8s move down to the speed line, and each 4 lowers the
		// speed by one.
		press(10);
		press(8);
		press(8);
		for (int i = 0; i < 3; ++i) {
			press(4);
		}
		assertEquals(7, CityGame.gameSpeed);
		assertEquals(3, CityGame.netIncome);
		for (int i = 0; i < 10; ++i) {
			press(4);
		}
		assertEquals(0, CityGame.gameSpeed);
		// 25 presses go past the cap of 20 and check the upper clamp.
		for (int i = 0; i < 25; ++i) {
			press(6);
		}
		assertEquals(20, CityGame.gameSpeed);
		assertEquals(-1, CityGame.netIncome);
	}

	@Test
	public void factoriesParksAndPoliceSetPollutionCrimeAndRating() {
		newGame();
		for (byte type = 2; type <= 4; ++type) {
			this.tiles[0][type].setBuilding(Building.create(type));
		}
		CityGame.residents = 300;
		runUntil(() -> game.month == 2);
		// Pollution is 10 * 1 - 5 * 1 = 5, and the rating is 100 - 5 - 10 = 85.
		assertEquals(5, CityGame.pollution);
		assertEquals(10, CityGame.crime);
		assertEquals(85, CityGame.world.rating);

		this.tiles[0][2].setBuilding(null);
		CityGame.jobs = 400;
		// Without the factory, pollution clamps at max(0, -5) = 0. Jobs above residents keep crime
		// at 0.
		CityGame.world.updateStats(false);
		assertEquals(0, CityGame.pollution);
		assertEquals(0, CityGame.crime);
		for (int y = 0; y < 11; ++y) {
			this.tiles[1][y].setBuilding(Building.create((byte) 2));
		}
		CityGame.world.updateStats(false);
		// Eleven factories and one park give 110 - 5 = 105, which drives the rating down to 0.
		assertEquals(105, CityGame.pollution);
		assertEquals(0, CityGame.world.rating);
	}

	@Test
	public void aDisasterBurnsOnlyValuableDestructibleBuildingsAndTheFireBurnsOut() throws Exception {
		newGame();
		for (int i = 0; i < 900; ++i) {
			// factories (value 10), parks of value 10 (not destructible), shops of value 6
			Building building = Building.create((byte) (i % 3 == 0 ? 2 : i % 3 == 1 ? 3 : 1));
			building.residents = i % 3 == 1 ? 100 : i % 3 == 2 ? 19 : 0;
			this.tiles[i / 30][i % 30].setBuilding(building);
		}
		int[] fire = { -1 };
		runUntil(() -> {
			for (int i = 0; i < 900; ++i) {
				// 25 is Building.FIRE.
				if (this.tiles[i / 30][i % 30].building.type == 25) {
					fire[0] = i;
				}
			}
			return fire[0] >= 0;
		});
		// Only factory tiles (i % 3 == 0) can catch fire.
		assertEquals(0, fire[0] % 3);
		// Track 2 plays while the fire lasts.
		assertEquals((byte) 2, music("currentTrack"));
		runUntil(() -> this.tiles[fire[0] / 30][fire[0] % 30].building == null);
	}
}
