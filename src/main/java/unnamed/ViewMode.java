package unnamed;

/** What the canvas shows: the map alone, or a scene over it. */
public interface ViewMode {
	/**
	 * showScene writes these into the canvas mode.
	 */
	byte DEFAULT = 0;
	byte MENU = 1;
}
