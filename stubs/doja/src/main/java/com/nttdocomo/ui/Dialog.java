// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

import java.io.IOException;

public class Dialog {
	public static final int DIALOG_INFO = 0, DIALOG_YESNO = 1;
	public static final int BUTTON_YES = 1;
	private final String title;
	private String text = "";
	private Font font;

	/**
	 * The type is ignored here. DoJa's Dialog chooses its buttons by it.
	 */
	public Dialog(int type, String title) {
		this.title = title;
	}

	public void setFont(Font f) {
		font = f;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** Prints the title and text; the next input line names the button: "yes" answers BUTTON_YES. */
	public int show() {
		System.out.println("dialog " + title + "\n" + text);
		try {
			String line = Launcher.in.readLine();
			return "yes".equals(line) ? BUTTON_YES : 0;
		} catch (IOException e) {
			return 0;
		}
	}
}
