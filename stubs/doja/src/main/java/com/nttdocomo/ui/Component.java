// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

public abstract class Component {
	Font font = Font.getFont(0);
	int width = -1, height = -1;

	public void setFont(Font f) {
		font = f;
	}

	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	/** The lines this component shows on a panel. */
	abstract String[] lines();
}
