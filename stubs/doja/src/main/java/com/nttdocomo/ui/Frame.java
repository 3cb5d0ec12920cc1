// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;

public abstract class Frame {
	public static final int SOFT_KEY_1 = 0;
	public static final int SOFT_KEY_2 = 1;
	String[] softLabels = new String[2];
	int background = 0xFFFFFF;

	public void setSoftLabel(int key, String label) {
		softLabels[key] = label;
	}

	public void setBackground(int color) {
		background = color;
	}

	/** What the phone's screen shows of this frame. */
	abstract BufferedImage screen();

	/** A key pressed and released on this frame. */
	abstract void key(int code);
}
