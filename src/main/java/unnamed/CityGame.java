/*
 * Runs the city simulation on its own thread. Each frame it polls a key and routes it either to
 * the menu keys or to the current screen, then, while ticking, rolls random fires, advances the
 * month clock and ticks the map, and finally redraws and sleeps out the rest of the frame. Game
 * state sits in static fields shared with other classes. saveGame and loadGame write and read that
 * state in one fixed order, followed by the map. newGame sets currentScreen, which handleInput
 * needs once start launches the loop.
 */
package unnamed;

import cz.dj.simtown.SimTownMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class CityGame implements Runnable {
	private SimTownMidlet midlet;
	public GameCanvas canvas;
	public boolean ticking;
	public boolean threadRunning;
	public boolean inMenu;
	public Screen currentScreen;
	/**
	 * Minimum frame length in milliseconds; run sleeps away whatever part of it a frame does not
	 * use.
	 */
	public static byte frameInterval = (byte) 70;
	/**
	 * Frames per game month: with 120 frames of at least 70 ms each, a month lasts at least 8.4 s.
	 */
	public static byte tickLength = (byte) 120;
	/**
	 * The fixed seed makes the sequence of fires and tile picks repeat on every run of the
	 * program.
	 */
	private static Random random = new Random(16L);
	public static CityGame instance;
	public static CityMap world;
	public static Progress progress = new Progress();
	public static final Settings settings = new Settings();
	public static byte netIncome;
	public static byte gameSpeed;
	public static int money;
	public static int residents;
	public static int jobs;
	public static int year;

	public static int pollution;

	public static int crime;
	public byte month;
	private byte bonus;
	/**
	 * Frames left until the next fire attempt.
	 */
	private int eventTimer;
	/**
	 * Sum of gameSpeed, added once per month, so endYear can divide it by 12.
	 */
	private int speedSum;
	private int tickCounter;
	private byte baseRate;
	private StringBuffer textBuffer = new StringBuffer(7);

	public CityGame(SimTownMidlet midlet) {
		instance = this;
		this.midlet = midlet;
		if (world == null) {
			world = new CityMap();
			world.init();
		}

		this.canvas = new GameCanvas(world);
	}

	/**
	 * Buildings age using the year's average speed, e.g. a speedSum of 120 gives 10. setGameSpeed
	 * then restores the player's speed and recomputes netIncome. residents and jobs are cleared
	 * before the building pass.
	 */
	private final void endYear() {
		residents = 0;
		jobs = 0;
		byte previousSpeed = gameSpeed;
		// buildings are updated with the average speed of the past year
		gameSpeed = (byte) (speedSum / 12);

		int x;
		int y;
		// Walks the whole 30 by 30 grid.
		for (x = 29; x >= 0; --x) {
			for (y = 29; y >= 0; --y) {
				Building building;
				if ((building = world.tiles[x][y].building) != null)
					building.yearPassed();
			}
		}

		setGameSpeed(previousSpeed);

		GameCanvas.statsChanged = true;
	}

	private final void updateBudget() {
		world.updateStats(false);
		// A rating above 50 earns a bonus of 1, which lowers netIncome by one.
		this.bonus = (byte) (world.rating > 50 ? 1 : 0);

		netIncome = (byte) (this.baseRate - this.bonus);
	}

	public final String formatDate() {
		// One buffer is reused for every call: month 3 of year 1950 gives "3.1950".
		this.textBuffer.delete(0, this.textBuffer.length());
		return this.textBuffer.append(this.month).append(".").append(year)
				.toString();
	}

	public final boolean isCanvasCurrent() {
		return Display.getDisplay(this.midlet).getCurrent() == this.canvas;
	}

	public final void loadGame() {
		DataInputStream stream = null;
		byte[] data = null;

		try {
			RecordStore store;
			// Reads only when the store holds exactly two records: record 1 holds progress flags
			// and record 2 the game state. A missing store throws, and the exception is caught, so
			// data stays null and nothing loads.
			if ((store = RecordStore.openRecordStore("saveStorage", false))
					.getNumRecords() == 2) {
				data = store.getRecord(2);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (data != null) {
			stream = new DataInputStream(new ByteArrayInputStream(data));

			try {
				// This read order must match saveGame's write order exactly, or every later field
				// is misread.
				this.tickCounter = stream.readInt();
				this.month = stream.readByte();
				year = stream.readInt();
				this.eventTimer = stream.readInt();
				money = stream.readInt();
				jobs = stream.readInt();
				residents = stream.readInt();
				netIncome = stream.readByte();
				pollution = stream.readInt();
				crime = stream.readInt();
				gameSpeed = stream.readByte();
				progress.setLevel(stream.readByte());
				world.clear();
				world.load(stream);
				this.canvas.toolbar.setUnlocked(progress.getUnlocked());
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	private void handleInput(byte key) {
		// Without partial repaint, every key forces a full repaint.
		if (!settings.partialRepaint) {
			GameCanvas.fullRepaint = true;
		}

		if (this.inMenu) {
			// In menu mode keys 10, 11, 13 and 14 are handled here. Key 11 opens the menu only in
			// DEFAULT mode; in any other mode it cancels back to DEFAULT. All other keys go to
			// currentScreen.
			if (key == 10) {
				this.currentScreen = this.canvas.openMenu(true);
				return;
			}
			if (key == 14) {
				this.canvas.selectNext();
				return;
			}
			if (key == 13) {
				this.canvas.selectPrevious();
				return;
			}
			if (key == 11) {
				if (this.canvas.mode == ViewMode.DEFAULT) {
					this.currentScreen = this.canvas.openMenu(false);
					return;
				}
				this.canvas.cancel();
				this.canvas.setMode(ViewMode.DEFAULT);
				return;
			}
		}

		this.currentScreen.handleKey(key);
	}

	public final void showScreen(Scene scene) {
		// Null scenes and popups are ignored.
		if (scene != null && !(scene instanceof Popup)) {
			this.currentScreen = this.canvas.openMenu(true);
			this.canvas.showScene(scene);
		}
	}

	public static final Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			return null;
		}
	}

	public static final int randomInt(int bound) {
		// A bound of zero throws ArithmeticException.
		return Math.abs(random.nextInt()) % bound;
	}

	public final void run() {
		while (this.threadRunning) {
			long frameStart = System.currentTimeMillis();

			byte key;
			if ((key = this.canvas.pollKey()) != 0) {
				this.handleInput(key);
			}

			if (this.ticking) {
				Tile tile;
				// When the timer runs out it is reset to 500 to 999 frames. A random tile burns
				// only if its building type is below 22, the tile value is above 6 and the
				// building is destructible. The old building is removed before the fire is placed.
				if (--this.eventTimer == 0) {
					this.eventTimer = 500 + randomInt(500);
					tile = world.tiles[randomInt(30)][randomInt(30)];
					if (tile.building != null && tile.building.type < 22
							&& tile.getValue() > 6 && tile.building.destructible) {
						tile.setBuilding(null);
						tile.setBuilding(Building.create(Building.FIRE));
						GameCanvas.fullRepaint = true;
						MusicPlayer.instance.playTrack((byte) 2);
					}
				}

				// Every tickLength frames a month passes. Month 13 wraps to month 1 of the next
				// year and runs endYear instead of the monthly budget update.
				if (--this.tickCounter == 0) {
					this.tickCounter = tickLength;
					if (++this.month == 13) {
						++year;
						this.month = (byte) 1;
						this.endYear();
						// The sum is cleared after endYear has used it, so this month's addition
						// below starts the new year's sum.
						this.speedSum = 0;
					} else {
						this.updateBudget();
					}

					this.speedSum = this.speedSum + gameSpeed;
					GameCanvas.statsChanged = true;
					progress.nextMonth();
				}

				world.tick();
			}

			this.canvas.redraw();
			long elapsed;
			// Sleeps only the remainder: a 30 ms frame sleeps 40 ms, and a frame longer than
			// frameInterval does not sleep.
			if ((elapsed = System.currentTimeMillis() - frameStart) < frameInterval) {
				try {
					Thread.sleep(frameInterval - elapsed);
				} catch (InterruptedException e) {
				}
			}

		}

	}

	public final void saveGame() {
		RecordStore recordStore = null;

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buffer);

		try {
			// The write order mirrors loadGame.
			out.writeInt(this.tickCounter);
			out.writeByte(this.month);
			out.writeInt(year);
			out.writeInt(this.eventTimer);
			out.writeInt(money);
			out.writeInt(jobs);
			out.writeInt(residents);
			out.writeByte(netIncome);
			out.writeInt(pollution);
			out.writeInt(crime);
			out.writeByte(gameSpeed);
			out.writeByte(progress.level);
			world.save(out);
		} catch (IOException e) {
			e.printStackTrace();
		}

		byte[] data = buffer.toByteArray();

		try {
			recordStore = RecordStore.openRecordStore("saveStorage", true);
			// The first save into an empty store adds the flags record, so the game state always
			// becomes record 2. Later saves overwrite record 2. If opening fails, recordStore
			// stays null, and the failed close in finally is swallowed.
			if (recordStore.getNumRecords() == 2) {
				recordStore.setRecord(2,data, 0, data.length);
			} else {
				if (recordStore.getNumRecords() == 0) {
					recordStore.addRecord(new byte[] { progress.flags }, 0, 1);
				}
				recordStore.addRecord(data, 0, data.length);
			}
		} catch (Exception e) {
			showMessage("Сохранить игру невозможно.");
		} finally {
			try {
				recordStore.closeRecordStore();
			} catch (Exception e) {
			}

		}

	}

	public final void setGameSpeed(byte speed) {
		gameSpeed = speed;
		// Rate by speed: below 6 gives 4, 6 to 7 gives 3, 8 to 11 gives 2, 12 to 14 gives 1, 15
		// gives 0, above 15 gives -1. At speed 10 with a bonus of 1, netIncome is 1.
		this.baseRate = (byte) 2;
		if (gameSpeed > 11) {
			if (gameSpeed > 15) {
				this.baseRate = (byte) -1;
			} else {
				this.baseRate = (byte) (gameSpeed == 15 ? 0 : 1);
			}
		} else if (gameSpeed < 8) {
			this.baseRate = (byte) (gameSpeed < 6 ? 4 : 3);
		}

		netIncome = (byte) (this.baseRate - this.bonus);
	}

	public final void showGame() {
		Display.getDisplay(this.midlet).setCurrent(this.canvas);
		this.canvas.setMode(ViewMode.DEFAULT);
		// If the game was already ticking, progress is resumed; otherwise ticking simply turns
		// back on.
		if (this.ticking) {
			progress.resume();
		} else {
			this.ticking = true;
		}

		GameCanvas.fullRepaint = true;
	}

	private static void showMessage(String message) {
		MessageBox messageBox = new MessageBox(null);
		
		messageBox.setType(1);
		messageBox.setMessage(message, null, 0);
		messageBox.show();
	}

	public final void quitGame() {
		// Only ticking stops here; the loop thread keeps running until stop clears threadRunning.
		GameCanvas.stopped = true;
		this.ticking = false;
		SimTownMidlet.instance.showMenu();
		MusicPlayer.instance.playTrack((byte) 3);
	}

	public final void start() {
		this.inMenu = true;
		this.ticking = true;
		this.threadRunning = true;
		this.showGame();
		// The thread runs run until stop clears threadRunning.
		new Thread(this).start();
	}

	public final void newGame() {
		world.clear();
		this.currentScreen = this.canvas;
		this.bonus = 0;
		this.baseRate = (byte) 2;
		netIncome = this.baseRate;
		money = 1000;
		this.eventTimer = 100;
		year = 1950;
		gameSpeed = (byte) 10;
		residents = 0;
		jobs = 0;
		crime = 0;
		pollution = 0;
		this.month = (byte) 1;
		this.tickCounter = tickLength;
		// The static timing values are reset as well as the game state.
		frameInterval = (byte) 70;
		tickLength = (byte) 120;

		progress.reset(world);
		this.canvas.toolbar.setUnlocked(progress.getUnlocked());
	}

	public final void stop() {
		this.threadRunning = false;
		this.canvas.serviceRepaints();
	}
}
