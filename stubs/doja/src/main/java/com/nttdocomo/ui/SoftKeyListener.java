// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

public interface SoftKeyListener {
	void softKeyPressed(int key);

	void softKeyReleased(int key);
}
