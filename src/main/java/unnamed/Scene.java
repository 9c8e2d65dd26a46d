package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A window drawn over the map that takes the keys while it is open. */
public abstract class Scene implements Screen {
	protected static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public abstract void paint(Graphics g);

	/** Draws an empty framed box for content of the given height and returns its inner top. */
	protected static final int drawFrame(Graphics g, int height) {
		GameCanvas canvas = CityGame.instance.canvas;
		// Content is centred vertically; the frame reaches 4 pixels beyond it on each side.
		int top = (canvas.getHeight() - height) / 2;
		g.setColor(0xFFFFFF);
		g.fillRect(4, top - 4, canvas.getWidth() - 8, height + 8);
		g.setColor(0);
		// drawRect covers width + 1 by height + 1 pixels, so -9 and +7 fit the filled area.
		g.drawRect(4, top - 4, canvas.getWidth() - 9, height + 7);
		g.setFont(FONT);
		return top;
	}
}
