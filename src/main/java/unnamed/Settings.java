package unnamed;

/**
 * A new instance has partialRepaint false, the Java default.
 */
public final class Settings {
	/** When false, every key repaints the whole canvas. */
	public boolean partialRepaint;
}
