// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;

public abstract class Canvas extends Frame {
	private final BufferedImage screen = new BufferedImage(Display.WIDTH, Display.HEIGHT, BufferedImage.TYPE_INT_RGB);
	private boolean painted;

	public abstract void paint(Graphics g);

	/** Asks for a paint; the phone paints once the current event is handled. */
	public void repaint() {
		painted = false;
	}

	public int getKeypadState() {
		return Display.keypad;
	}

	public void processEvent(int type, int param) {
	}

	BufferedImage screen() {
		if (!painted) {
			painted = true;
			paint(new Graphics(screen, background));
		}
		return screen;
	}

	void key(int code) {
		processEvent(Display.KEY_PRESSED_EVENT, code);
		processEvent(Display.KEY_RELEASED_EVENT, code);
	}
}
