// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders the panel as an image: the title and a rule first, then each component's lines placed
 * left to right. A row wraps when a component would pass the right edge or after an HTMLLayout
 * break, and the two soft labels go along the bottom. Soft keys go to the soft-key listener and
 * all other keys to the key listener.
 */
public class Panel extends Frame {
	final List<Component> components = new ArrayList<Component>();
	private String title = "";
	private HTMLLayout layout;
	SoftKeyListener softKeyListener;
	ComponentListener componentListener;
	KeyListener keyListener;

	public void add(Component c) {
		components.add(c);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLayoutManager(HTMLLayout layout) {
		this.layout = layout;
		layout.panel = this;
	}

	public void setSoftKeyListener(SoftKeyListener l) {
		softKeyListener = l;
	}

	public void setComponentListener(ComponentListener l) {
		componentListener = l;
	}

	public void setKeyListener(KeyListener l) {
		keyListener = l;
	}

	void key(int code) {
		if (code == Display.KEY_SOFT1 || code == Display.KEY_SOFT2) {
			if (softKeyListener != null) {
				int soft = code == Display.KEY_SOFT1 ? SOFT_KEY_1 : SOFT_KEY_2;
				softKeyListener.softKeyPressed(soft);
				softKeyListener.softKeyReleased(soft);
			}
		} else if (keyListener != null) {
			keyListener.keyPressed(this, code);
			keyListener.keyReleased(this, code);
		}
	}

	/** The title, the components flowing from left to right (and on at each br()), and the soft labels. */
	BufferedImage screen() {
		BufferedImage img = new BufferedImage(Display.WIDTH, Display.HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Font font = Font.getFont(0);
		int lh = font.getHeight();
		g.setColor(new Color(background));
		g.fillRect(0, 0, Display.WIDTH, Display.HEIGHT);
		g.setColor(Color.BLACK);
		g.setFont(font.awt);
		g.drawString(title, 2, lh);
		g.drawLine(0, lh + 3, Display.WIDTH, lh + 3);
		int x = 2, y = lh + 6, rowHeight = 0;
		for (int i = 0; i < components.size(); i++) {
			Component c = components.get(i);
			String[] lines = c.lines();
			int w = 0;
			for (String line : lines)
				w = Math.max(w, c.font.stringWidth(line));
			w = c.width >= 0 ? c.width : w;
			int h = c.height >= 0 ? c.height : c.font.getHeight() * lines.length;
			if (x > 2 && x + w > Display.WIDTH) {
				x = 2;
				y += rowHeight + 2;
				rowHeight = 0;
			}
			g.setFont(c.font.awt);
			for (int j = 0; j < lines.length; j++)
				g.drawString(lines[j], x, y + c.font.getHeight() * (j + 1) - 3);
			x += w + 4;
			rowHeight = Math.max(rowHeight, h);
			if (layout != null && layout.breaks.contains(i + 1)) {
				x = 2;
				y += rowHeight + 2;
				rowHeight = 0;
			}
		}
		g.setFont(font.awt);
		g.drawLine(0, Display.HEIGHT - lh - 4, Display.WIDTH, Display.HEIGHT - lh - 4);
		if (softLabels[SOFT_KEY_1] != null)
			g.drawString(softLabels[SOFT_KEY_1], 2, Display.HEIGHT - 4);
		if (softLabels[SOFT_KEY_2] != null)
			g.drawString(softLabels[SOFT_KEY_2], Display.WIDTH - 2 - font.stringWidth(softLabels[SOFT_KEY_2]), Display.HEIGHT - 4);
		g.dispose();
		return img;
	}
}
