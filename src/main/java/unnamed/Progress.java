/*
 * Tracks the city's level against resident goals. nextMonth compares the residents with the goal
 * for the current level. On success it raises the level by one, widens the toolbar and shows a
 * message. reset goes back to level 0 and places a house at the map centre.
 */
package unnamed;

/** Levels reached by the city's residents; each level unlocks one more building type. */
public final class Progress {
	private static final int[] GOALS = { 100, 300, 600, 1000 };
	public byte level;
	/** A bit for each level reached. */
	public byte flags;

	public final byte getUnlocked() {
		// Level 0 unlocks 2 types and level 3 unlocks 5; the cap holds the count at 5.
		return (byte) Math.min(this.level + 2, 5);
	}

	public final void setLevel(byte level) {
		this.level = level;
		// Bits are only set and never cleared, so flags keeps every level that was set.
		this.flags |= 1 << level;
	}

	public final void nextMonth() {
		// The length check keeps GOALS in range. Only one level is gained per call, so 700
		// residents at level 0 take three months to reach level 3.
		if (this.level < GOALS.length && CityGame.residents >= GOALS[this.level]) {
			this.setLevel((byte) (this.level + 1));
			CityGame.instance.canvas.toolbar.setUnlocked(this.getUnlocked());
			showMessage("Новый уровень: " + this.level);
		}
	}

	public final void reset(CityMap map) {
		this.setLevel((byte) 0);
		map.tiles[15][15].setBuilding(Building.create((byte) 0));
	}

	public final void resume() {
		showMessage(this.level < GOALS.length ? "Цель: " + GOALS[this.level] + " жителей" : "Все цели достигнуты");
	}

	private static void showMessage(String text) {
		MessageBox messageBox = new MessageBox(null);
		messageBox.setMessage(text, null, 0);
		messageBox.show();
	}
}
