// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

public interface KeyListener {
	void keyPressed(Panel panel, int key);

	void keyReleased(Panel panel, int key);
}
