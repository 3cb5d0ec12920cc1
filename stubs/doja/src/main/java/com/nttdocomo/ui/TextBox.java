// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

public class TextBox extends Component {
	private String text;
	private final int columns, displayMode;
	int inputMode;

	/** A display mode of 1 masks the text, as for a password. */
	public TextBox(String text, int columns, int rows, int displayMode) {
		this.text = text;
		this.columns = columns;
		this.displayMode = displayMode;
	}

	public void setInputMode(int mode) {
		inputMode = mode;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	String[] lines() {
		String shown = displayMode == 1 ? text.replaceAll(".", "*") : text;
		return new String[] { "[" + shown + " ".repeat(Math.max(0, columns - shown.length())) + "]" };
	}
}
