/*
 * Plays two roles. When game is true it is a four-item menu with a highlighted line; otherwise it
 * is a read-only list of city figures. The lines are rebuilt from CityGame's static fields on
 * every paint, so the values are current. Key 5 closes the scene and then saves or quits as
 * selected. Up and down move the selection, and left and right on the speed line change the speed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** The game menu (left soft key) or, when not `game`, the city's statistics (right soft key). */
final class GameMenu extends Scene {
	private final boolean game;
	private int selected;

	GameMenu(boolean game) {
		this.game = game;
	}

	private String[] lines() {
		if (this.game) {
			return new String[] { "Продолжить", "Сохранить", "Скорость: " + CityGame.gameSpeed,
					"В главное меню" };
		}
		return new String[] { "Жители: " + CityGame.residents, "Рабочие места: " + CityGame.jobs,
				"Загрязнение: " + CityGame.pollution, "Преступность: " + CityGame.crime,
				"Рейтинг: " + CityGame.world.rating, "Доход: " + CityGame.netIncome,
				"Уровень: " + CityGame.progress.level };
	}

	public final void paint(Graphics g) {
		String[] lines = this.lines();
		int height = FONT.getHeight();
		int y = drawFrame(g, lines.length * height);
		for (int i = 0; i < lines.length; ++i) {
			if (this.game && i == this.selected) {
				g.setColor(0xC0C0FF);
				// The highlight is drawn only in the game menu.
				g.fillRect(6, y + i * height, CityGame.instance.canvas.getWidth() - 12, height);
				g.setColor(0);
			}
			g.drawString(lines[i], 8, y + i * height, Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void handleKey(byte key) {
		CityGame city = CityGame.instance;
		// the statistics never move their selection, so 5 always closes them
		if (key == 5 && this.selected != 2) {
			// The scene is closed before a save or quit runs. "Continue" (item 0) only closes it.
			city.canvas.cancel();
			if (this.selected == 1) {
				city.saveGame();
			} else if (this.selected == 3) {
				city.quitGame();
			}
		} else if (this.game && (key == 2 || key == 8)) {
			// Adding 3 modulo 4 moves one line up: 0 goes to 3, and 8 moves from 3 to 0.
			this.selected = (this.selected + (key == 8 ? 1 : 3)) % 4;
		} else if (this.selected == 2 && (key == 4 || key == 6)) {
			// 4 lowers the speed by one, 6 raises it
			city.setGameSpeed((byte) Math.max(0, Math.min(20, CityGame.gameSpeed + key - 5)));
		}
	}
}
