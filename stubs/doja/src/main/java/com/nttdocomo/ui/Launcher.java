// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
// It does the phone's part: starts the application, then takes one input line a step.
package com.nttdocomo.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * java com.nttdocomo.ui.Launcher APP_CLASS SOURCE_URL [ARGS...], then lines on standard input:
 * key NAME (0-9 * # select soft1 soft2 left up right down), hold NAME MS, text N TEXT (the n-th TextBox),
 * choose N I (item i of the n-th ListBox), save FILE.png, and yes or no when a dialog asks.
 */
public class Launcher {
	static BufferedReader in;
	private static final Map<String, Integer> KEYS = new HashMap<String, Integer>();
	static {
		for (int i = 0; i <= 9; i++)
			KEYS.put(String.valueOf(i), i);
		KEYS.put("*", Display.KEY_ASTERISK);
		KEYS.put("#", Display.KEY_POUND);
		KEYS.put("select", Display.KEY_SELECT);
		KEYS.put("soft1", Display.KEY_SOFT1);
		KEYS.put("soft2", Display.KEY_SOFT2);
		KEYS.put("left", Display.KEY_LEFT);
		KEYS.put("up", Display.KEY_UP);
		KEYS.put("right", Display.KEY_RIGHT);
		KEYS.put("down", Display.KEY_DOWN);
	}

	public static void main(String[] args) throws Exception {
		in = new BufferedReader(new InputStreamReader(System.in));
		Display.current = null;
		IApplication app = (IApplication) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		app.sourceURL = args[1];
		app.args = Arrays.copyOfRange(args, 2, args.length);
		step(app, null);
		for (String line; !app.terminated && (line = in.readLine()) != null;)
			step(app, line);
	}

	/** Starts the application (no line) or carries out the line, then paints the canvas that is shown. */
	private static void step(IApplication app, String line) {
		try {
			if (line == null)
				app.start();
			else
				command(line.split(" ", 3));
			if (Display.current instanceof Canvas)
				Display.current.screen();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void command(String[] w) throws Exception {
		if (w[0].equals("key")) {
			Display.current.key(KEYS.get(w[1]));
		} else if (w[0].equals("hold")) {
			final int bit = 1 << KEYS.get(w[1]);
			final long ms = Long.parseLong(w[2]);
			Display.keypad |= bit;
			new Thread() {
				public void run() {
					try {
						Thread.sleep(ms);
					} catch (InterruptedException e) {
					}
					Display.keypad &= ~bit;
				}
			}.start();
			Display.current.key(KEYS.get(w[1]));
		} else if (w[0].equals("text")) {
			((TextBox) nth(TextBox.class, Integer.parseInt(w[1]))).setText(w.length > 2 ? w[2] : "");
		} else if (w[0].equals("choose")) {
			ListBox lb = (ListBox) nth(ListBox.class, Integer.parseInt(w[1]));
			int i = Integer.parseInt(w[2]);
			lb.select(i);
			Panel p = (Panel) Display.current;
			if (p.componentListener != null)
				p.componentListener.componentAction(lb, ComponentListener.SELECTION_CHANGED, i);
		} else if (w[0].equals("save")) {
			ImageIO.write(Display.current.screen(), "png", new File(w[1]));
		} else {
			System.out.println("unknown: " + w[0]);
		}
	}

	private static Component nth(Class<?> type, int n) {
		for (Component c : ((Panel) Display.current).components)
			if (type.isInstance(c) && n-- == 0)
				return c;
		throw new IllegalArgumentException("no such " + type.getSimpleName());
	}
}
