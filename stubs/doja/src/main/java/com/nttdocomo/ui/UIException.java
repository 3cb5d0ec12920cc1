// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

public class UIException extends RuntimeException {
	public UIException(String msg) {
		super(msg);
	}
}
