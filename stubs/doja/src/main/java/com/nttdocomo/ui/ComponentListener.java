// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

public interface ComponentListener {
	int SELECTION_CHANGED = 0;

	void componentAction(Component source, int type, int param);
}
