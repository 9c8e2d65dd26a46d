/*
 * Draws the map screen and routes keys. keyPressed turns platform key codes into small game codes
 * and keeps only the latest one. pollKey hands that code out once, and handleKey sends it to the
 * open scene or, when there is none, moves the cursor or builds. The static flags statsChanged and
 * fullRepaint gather repaint requests; redraw consumes them and clears both. showScene sets the
 * scene and the view mode together.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** The map screen: status line, the map around the cursor, the toolbar line and the open scene. */
public final class GameCanvas extends Canvas implements Screen {
	/**
	 * The tile size in pixels. Each square is filled one pixel smaller, which leaves a one-pixel
	 * grid gap.
	 */
	private static final int TILE = 12;
	/** Tile colours by building type; fire is red, an empty tile grass. */
	private static final int[] COLORS = { 0xC08040, 0x4080FF, 0x707070, 0x006000, 0x000080 };
	public static boolean statsChanged;
	public static boolean fullRepaint;
	public static boolean stopped;
	public final Toolbar toolbar = new Toolbar();
	public byte mode = ViewMode.DEFAULT;
	private final CityMap world;
	Scene scene;
	/**
	 * The cursor starts at the map centre, the tile where Progress.reset places the first house.
	 */
	int cursorX = 15;
	int cursorY = 15;
	/**
	 * This holds a single key: a second press before pollKey replaces the first.
	 */
	byte pendingKey;

	public GameCanvas(CityMap world) {
		this.world = world;
	}

	protected final void keyPressed(int keyCode) {
		byte key = 0;
		// -6 and -7 are the usual soft-key codes. They become 10 and 11, and the tests open the
		// game menu with 10.
		if (keyCode == -6) {
			key = 10;
		} else if (keyCode == -7) {
			key = 11;
		} else if (keyCode == KEY_STAR) {
			key = 13;
		} else if (keyCode == KEY_POUND) {
			key = 14;
		} else if ("24568".indexOf(keyCode) >= 0) {
			// digit keys act as the game actions on hosts that do not map them
			key = (byte) (keyCode - KEY_NUM0);
		} else {
			// A key with no game action leaves 0, which pollKey reports as no key.
			switch (this.getGameAction(keyCode)) {
			case UP:
				key = 2;
				break;
			case LEFT:
				key = 4;
				break;
			case RIGHT:
				key = 6;
				break;
			case DOWN:
				key = 8;
				break;
			case FIRE:
				key = 5;
			}
		}
		this.pendingKey = key;
	}

	/** The key pressed since the last call, once; 0 for none. */
	public final byte pollKey() {
		// Reading and clearing together means each press is handled once.
		byte key = this.pendingKey;
		this.pendingKey = 0;
		return key;
	}

	protected final void showNotify() {
		// Clears stopped so redraws resume once the canvas is shown again.
		stopped = false;
	}

	public final void redraw() {
		// While stopped, the flags are left set, so the pending repaint happens after showNotify.
		if (stopped) {
			return;
		}
		// A full repaint takes priority. Otherwise only the top strip, one font line high, is
		// repainted, which is where money and date are drawn.
		if (fullRepaint) {
			this.repaint();
		} else if (statsChanged) {
			this.repaint(0, 0, this.getWidth(), Font.getDefaultFont().getHeight());
		}
		fullRepaint = false;
		statsChanged = false;
	}

	protected final void paint(Graphics g) {
		Font font = Font.getDefaultFont();
		int line = font.getHeight();
		int width = this.getWidth();
		int height = this.getHeight();
		g.setFont(font);
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		g.setColor(0xFFFFFF);
		g.drawString(CityGame.money + " $   " + CityGame.instance.formatDate(), 2, 0, Graphics.TOP | Graphics.LEFT);

		// The view is at most 30 tiles wide; a 240-pixel-wide canvas gives 20 columns.
		int columns = Math.min(30, width / TILE);
		int rows = Math.min(30, (height - 2 * line) / TILE);
		// The view centres on the cursor but is clamped to the map. With 20 columns, cursorX 2
		// gives 2 - 10 = -8, so left is 0. cursorX 28 gives 18, which is clamped to 10.
		int left = Math.max(0, Math.min(30 - columns, this.cursorX - columns / 2));
		int top = Math.max(0, Math.min(30 - rows, this.cursorY - rows / 2));
		for (int x = 0; x < columns; ++x) {
			for (int y = 0; y < rows; ++y) {
				Building building = this.world.tiles[left + x][top + y].building;
				g.setColor(building == null ? 0x90C070 : building.type == Building.FIRE ? 0xFF0000 : COLORS[building.type]);
				g.fillRect(x * TILE, line + y * TILE, TILE - 1, TILE - 1);
			}
		}
		g.setColor(0xFFFFFF);
		// The cursor frame is drawn one pixel outside the square, so it also covers the gap.
		g.drawRect((this.cursorX - left) * TILE - 1, line + (this.cursorY - top) * TILE - 1, TILE, TILE);

		g.drawString(Building.NAMES[this.toolbar.selected] + " " + Building.COSTS[this.toolbar.selected] + " $", 2,
				height - line, Graphics.TOP | Graphics.LEFT);
		// The scene is painted last so it sits over the map.
		if (this.scene != null) {
			this.scene.paint(g);
		}
	}

	/** Arrows move the cursor; 5 builds the selected building on an empty tile the money covers. */
	public final void handleKey(byte key) {
		// An open scene takes every key, including 5 and the arrows.
		if (this.scene != null) {
			this.scene.handleKey(key);
		} else if (key == 5) {
			Tile tile = this.world.tiles[this.cursorX][this.cursorY];
			int cost = Building.COSTS[this.toolbar.selected];
			// MapTest: 99 money cannot pay for a house costing 100, while 100 builds it and leaves
			// 0.
			if (tile.building == null && CityGame.money >= cost) {
				CityGame.money -= cost;
				tile.setBuilding(Building.create(this.toolbar.selected));
				fullRepaint = true;
			}
		} else {
			// Keys other than 2, 4, 6 and 8 add 0 to both axes. The cursor stays within 0..29.
			this.cursorX = Math.max(0, Math.min(29, this.cursorX + (key == 4 ? -1 : key == 6 ? 1 : 0)));
			this.cursorY = Math.max(0, Math.min(29, this.cursorY + (key == 2 ? -1 : key == 8 ? 1 : 0)));
		}
	}

	public final void selectNext() {
		// The selection wraps within the unlocked types: with 2 unlocked, 1 goes to 0.
		this.toolbar.selected = (byte) ((this.toolbar.selected + 1) % this.toolbar.unlocked);
	}

	public final void selectPrevious() {
		// unlocked is added before subtracting 1 so the modulo never sees a negative number: with
		// 2 unlocked, 0 gives (0 + 2 - 1) % 2 = 1.
		this.toolbar.selected = (byte) ((this.toolbar.selected + this.toolbar.unlocked - 1) % this.toolbar.unlocked);
	}

	/** Opens the game menu, or the statistics when not `game`; returns the screen that takes the keys. */
	public final Screen openMenu(boolean game) {
		this.showScene(new GameMenu(game));
		// Returns the canvas itself, because the canvas forwards keys to the scene it now holds.
		return this;
	}

	public final void showScene(Scene scene) {
		this.scene = scene;
		this.mode = scene == null ? ViewMode.DEFAULT : ViewMode.MENU;
		fullRepaint = true;
	}

	public final void cancel() {
		this.showScene(null);
	}

	public final void setMode(byte mode) {
		this.mode = mode;
	}
}
