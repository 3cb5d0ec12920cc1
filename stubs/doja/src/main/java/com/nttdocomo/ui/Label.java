// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

public class Label extends Component {
	private String text;

	public Label(String text) {
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
	}

	String[] lines() {
		return new String[] { text };
	}
}
