package unnamed;

/** The building types the player can choose; the first `unlocked` of them, one `selected`. */
public final class Toolbar {
	public byte unlocked = 2;
	public byte selected;

	public final void setUnlocked(byte count) {
		this.unlocked = count;
		// A selection past the new count goes back to the first type.
		if (this.selected >= count) {
			this.selected = 0;
		}
	}
}
