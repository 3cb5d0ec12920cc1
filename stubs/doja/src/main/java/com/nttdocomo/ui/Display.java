// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

public class Display {
	public static final int KEY_PRESSED_EVENT = 0;
	public static final int KEY_RELEASED_EVENT = 1;
	public static final int KEY_0 = 0, KEY_1 = 1, KEY_2 = 2, KEY_3 = 3, KEY_4 = 4, KEY_5 = 5, KEY_6 = 6,
			KEY_7 = 7, KEY_8 = 8, KEY_9 = 9, KEY_ASTERISK = 10, KEY_POUND = 11;
	/** The arrow keys are bits 16 (left), 17 (up), 18 (right) and 19 (down) of the keypad state. */
	public static final int KEY_LEFT = 16, KEY_UP = 17, KEY_RIGHT = 18, KEY_DOWN = 19;
	public static final int KEY_SELECT = 20, KEY_SOFT1 = 21, KEY_SOFT2 = 22;
	static final int WIDTH = Integer.getInteger("doja.width", 240);
	static final int HEIGHT = Integer.getInteger("doja.height", 320);
	static Frame current;
	static volatile int keypad;

	public static void setCurrent(Frame f) {
		current = f;
		System.out.println("screen " + f.getClass().getName());
	}

	public static int getWidth() {
		return WIDTH;
	}

	public static int getHeight() {
		return HEIGHT;
	}
}
