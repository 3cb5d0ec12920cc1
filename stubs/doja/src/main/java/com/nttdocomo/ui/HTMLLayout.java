// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

import java.util.HashSet;
import java.util.Set;

public class HTMLLayout {
	Panel panel;
	/** The numbers of components after which a line breaks. */
	final Set<Integer> breaks = new HashSet<Integer>();

	public void br() {
		breaks.add(panel.components.size());
	}
}
