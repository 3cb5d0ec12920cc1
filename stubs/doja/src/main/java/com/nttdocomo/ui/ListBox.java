// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

import java.util.ArrayList;
import java.util.List;

public class ListBox extends Component {
	private final List<String> items = new ArrayList<String>();
	private int selected = -1;

	/**
	 * The type is ignored here. DoJa's ListBox takes its look from it.
	 */
	public ListBox(int type) {
	}

	public void append(String item) {
		items.add(item);
	}

	public void select(int index) {
		selected = index;
	}

	public int getSelectedIndex() {
		return selected;
	}

	/** A box sized lower than its items shows the chosen one, as a drop-down list does. */
	String[] lines() {
		if (height >= 0 && height < font.getHeight() * items.size())
			return new String[] { "[" + (selected < 0 ? "" : items.get(selected)) + "]" };
		String[] lines = new String[items.size()];
		for (int i = 0; i < lines.length; i++)
			lines[i] = (i == selected ? "> " : "  ") + items.get(i);
		return lines;
	}
}
