/*
 * Shows one line of text, with an optional icon to its left, inside the shared frame. show makes
 * the box the canvas's scene. Key 5 puts back the scene it came from; a null back, as Progress
 * passes, returns to the bare map.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A message over the map; 5 closes it and shows the scene it came from. */
public final class MessageBox extends Popup {
	private final Scene back;
	private int type;
	private String text;
	private Image icon;
	private int anchor;

	public MessageBox(Scene back) {
		this.back = back;
	}

	/** 1 marks an error. */
	public final void setType(int type) {
		this.type = type;
	}

	public final void setMessage(String text, Image icon, int anchor) {
		this.text = text;
		this.icon = icon;
		// An anchor of 0 becomes top-left, so drawString always gets a valid anchor.
		this.anchor = anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor;
	}

	public final void show() {
		CityGame.instance.canvas.showScene(this);
	}

	public final void paint(Graphics g) {
		int x = 8;
		// The frame is as tall as the taller of the text line and the icon.
		int y = drawFrame(g, this.icon == null ? FONT.getHeight() : Math.max(FONT.getHeight(), this.icon.getHeight()));
		if (this.icon != null) {
			g.drawImage(this.icon, x, y, Graphics.TOP | Graphics.LEFT);
			// The text starts two pixels to the right of the icon.
			x += this.icon.getWidth() + 2;
		}
		g.setColor(this.type == 1 ? 0xFF0000 : 0);
		g.drawString(this.text, x, y, this.anchor);
	}

	public final void handleKey(byte key) {
		if (key == 5) {
			CityGame.instance.canvas.showScene(this.back);
		}
	}
}
