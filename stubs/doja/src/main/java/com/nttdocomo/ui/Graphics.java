// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws through Java2D onto the image it is given. lock() moves drawing to a copy of that image,
 * and the last or forced unlock() copies it back and draws on the screen again.
 */
public class Graphics {
	public static final int BLACK = 0, WHITE = 1;
	private static final int[] COLORS = { 0x000000, 0xFFFFFF };
	private final BufferedImage screen;
	private final int background;
	private BufferedImage target;
	private Graphics2D g;
	private int color;
	private Font font = Font.getFont(0);
	private int locks;

	Graphics(BufferedImage screen, int background) {
		this.screen = screen;
		this.background = background;
		use(screen);
	}

	private void use(BufferedImage img) {
		target = img;
		g = img.createGraphics();
		g.setColor(new Color(color));
		g.setFont(font.awt);
	}

	public static int getColorOfName(int name) {
		return COLORS[name];
	}

	/** Drawing goes to a back buffer until the last unlock, which shows it at once. */
	public void lock() {
		if (locks++ == 0) {
			BufferedImage back = new BufferedImage(screen.getWidth(), screen.getHeight(), BufferedImage.TYPE_INT_RGB);
			back.createGraphics().drawImage(screen, 0, 0, null);
			use(back);
		}
	}

	public void unlock(boolean force) {
		if (locks > 0 && (--locks == 0 || force)) {
			locks = 0;
			screen.createGraphics().drawImage(target, 0, 0, null);
			use(screen);
		}
	}

	public void setColor(int c) {
		color = c;
		g.setColor(new Color(c));
	}

	public void setFont(Font f) {
		font = f;
		g.setFont(f.awt);
	}

	public void clearRect(int x, int y, int w, int h) {
		g.setColor(new Color(background));
		g.fillRect(x, y, w, h);
		g.setColor(new Color(color));
	}

	/** y is the baseline. */
	public void drawString(String s, int x, int y) {
		g.drawString(s, x, y);
	}

	public void drawImage(Image img, int x, int y) {
		g.drawImage(img.awt, x, y, null);
	}

	public void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}
}
