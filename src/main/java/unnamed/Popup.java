package unnamed;

/** A scene that shows itself over whatever is on the canvas. */
public abstract class Popup extends Scene {
}
