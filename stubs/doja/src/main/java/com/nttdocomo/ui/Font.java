// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class Font {
	final java.awt.Font awt;
	private final FontMetrics metrics;

	private Font(int size) {
		awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, size);
		metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(awt);
	}

	/** Bit 0x400 of the type asks for the large size, else the medium one. */
	public static Font getFont(int type) {
		return new Font((type & 0x400) != 0 ? 16 : 12);
	}

	public int stringWidth(String s) {
		return metrics.stringWidth(s);
	}

	public int getHeight() {
		return metrics.getHeight();
	}
}
