package unnamed;

/** Whatever takes the game's keys: the map or a scene over it. */
public interface Screen {
	/**
	 * Keys are game codes: 2 4 6 8 arrows, 5 select, 10 and 11 soft keys, 13 and 14 for * and #.
	 */
	void handleKey(byte key);
}
