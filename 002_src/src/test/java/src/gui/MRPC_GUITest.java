/*
 * Starts the server window once for all tests and drives it from the test thread, finding widgets
 * by the Japanese texts a user sees. All widget access goes through ui(), which runs the work on
 * the SWT display thread with syncExec and returns its value. The tests share one running server,
 * its port, the window state and the saved settings, so each test works on what the earlier ones
 * left. Whether the server is really up is checked over HTTP through TestPC.
 */
package src.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.net.ConnectException;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TrayItem;
import org.junit.BeforeClass;
import org.junit.Test;

import src.TestPC;

/** Drives the server window as a user does: by the texts of its buttons. */
public class MRPC_GUITest {
	static int port;

	@BeforeClass
	public static void launch() throws Exception {
		// The returned port is the one every HTTP check below uses.
		port = TestPC.configure("restrict_client=no", "auto_con=yes", "auto_minimize=yes");
		// main runs on its own thread so that launch can go on and wait for the window.
		new Thread() {
			public void run() {
				MRPC_GUI.main(new String[0]);
			}
		}.start();
		// Polls every 100 ms, up to 100 times (about 10 s). The display is tested first because
		// shell() calls syncExec on it and a null display would throw. On timeout launch just
		// returns, and the tests fail later.
		for (int i = 0; i < 100 && (MRPC_GUI.display == null || shell("MRPC_Server") == null); i++)
			Thread.sleep(100);
	}

	/**
	 * syncExec takes a Runnable, which cannot return a value, so the result is handed back through
	 * an AtomicReference. A checked exception from call is wrapped in a RuntimeException.
	 */
	static <T> T ui(final Callable<T> call) {
		final AtomicReference<T> result = new AtomicReference<T>();
		MRPC_GUI.display.syncExec(new Runnable() {
			public void run() {
				try {
					result.set(call.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return result.get();
	}

	/**
	 * Only visible, undisposed shells count, so a closed or hidden dialog gives null. If two
	 * shells match, the first in getShells order wins.
	 */
	static Shell shell(final String title) {
		return ui(new Callable<Shell>() {
			public Shell call() {
				for (Shell s : MRPC_GUI.display.getShells())
					if (!s.isDisposed() && s.isVisible() && s.getText().equals(title))
						return s;
				return null;
			}
		});
	}

	/** The control of that type whose text is this, or the one that follows the label with this text. */
	static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			// Matching is on exact text and looks only at direct children. Only Buttons and Labels
			// have a text here, because textOf gives null for other controls.
			if (type.isInstance(children[i]) && text.equals(textOf(children[i])))
				return type.cast(children[i]);
			// A label matches only when the next child in order has the wanted type, as with the
			// label 許可するクライアント followed by its Text.
			if (children[i] instanceof Label && text.equals(textOf(children[i])) && type.isInstance(children[i + 1]))
				return type.cast(children[i + 1]);
		}
		return null;
	}

	/**
	 * The contents of a Text are never matched.
	 */
	static String textOf(Control c) {
		return c instanceof Button ? ((Button) c).getText() : c instanceof Label ? ((Label) c).getText() : null;
	}

	static void click(final String title, final String button) {
		ui(new Callable<Void>() {
			public Void call() {
				// notifyListeners runs the Selection listeners as a click would, but it does not
				// toggle the button's own state.
				find(shell(title), Button.class, button).notifyListeners(SWT.Selection, new Event());
				return null;
			}
		});
	}

	static boolean shows(final String title, final String label) {
		return ui(new Callable<Boolean>() {
			public Boolean call() {
				return find(shell(title), Label.class, label) != null;
			}
		});
	}

	/**
	 * A refused connection means the server is down. Any other error propagates.
	 */
	static boolean serving() throws Exception {
		try {
			return TestPC.get(port, "/servlet/Ver").equals("1.0");
		} catch (ConnectException e) {
			return false;
		}
	}

	@Test
	public void windowStartsStopsAndShowsTheLog() throws Exception {
		assertTrue(shows("MRPC_Server", "起動中"));
		assertTrue(serving());
		// 切断 must set the status to 未接続 and close the port. 起動 then restarts the server.
		click("MRPC_Server", "切断");
		assertTrue(shows("MRPC_Server", "未接続"));
		assertFalse(serving());
		click("MRPC_Server", "起動");
		assertTrue(shows("MRPC_Server", "起動中"));
		assertTrue(serving());
		// After ログ更新, the log is read from the window's first Text child. It must record both the
		// start on this port and 完了！！.
		click("MRPC_Server", "ログ更新");
		String log = ui(new Callable<String>() {
			public String call() {
				for (Control c : shell("MRPC_Server").getChildren())
					if (c instanceof Text)
						return ((Text) c).getText();
				return null;
			}
		});
		assertTrue(log, log.contains("ポート" + port + "でサーバーを起動しました。") && log.contains("完了！！"));
	}

	@Test
	public void configSavesAndRestrictsClients() throws Exception {
		click("MRPC_Server", "設定");
		ui(new Callable<Void>() {
			public Void call() {
				// setSelection sends no Selection event, so only what 保存 reads counts.
				find(shell("設定"), Button.class, "クライアント制限").setSelection(true);
				find(shell("設定"), Text.class, "許可するクライアント").setText("phone1");
				return null;
			}
		});
		click("設定", "保存");
		Properties prop = new Properties();
		prop.load(new FileInputStream("conf/server.properties"));
		assertEquals("yes", prop.getProperty("restrict_client"));
		assertEquals("phone1", prop.getProperty("permitted_client"));
		String page = "GET /html/success.html HTTP/1.0";
		// With the restriction on, a permitted number gets the page. Another number gets headers
		// only, so the response ends in the blank line that closes them.
		assertTrue(new String(TestPC.http(port, page, "User-Agent: KDDI-XX", "x-up-subno: phone1")).contains("設定を保存しました"));
		assertTrue(new String(TestPC.http(port, page, "User-Agent: KDDI-XX", "x-up-subno: phone9")).endsWith("\r\n\r\n"));
	}

	@Test
	public void pairingAddsTheCallerToThePermittedClients() throws Exception {
		click("MRPC_Server", "設定");
		click("設定", "クライアント登録");
		// Gives the registration dialog time to open before it is closed. A Pairing request sent
		// while no dialog is open must get an empty response.
		Thread.sleep(500);
		ui(new Callable<Void>() {
			public Void call() {
				shell("クライアント登録").close();
				return null;
			}
		});
		assertEquals("", new String(TestPC.http(port, "GET /servlet/Pairing HTTP/1.0", "User-Agent: KDDI-XX", "x-up-subno: phone3")));
		click("設定", "クライアント登録");
		String answer = "";
		// Polls up to 20 times, 200 ms apart, while the reopened dialog gets ready to accept the
		// request.
		for (int i = 0; i < 20 && !answer.equals("登録しました。"); i++) {
			Thread.sleep(200);
			answer = new String(TestPC.content(TestPC.http(port, "GET /servlet/Pairing HTTP/1.0", "User-Agent: KDDI-XX", "x-up-subno: phone2")));
		}
		assertEquals("登録しました。", answer);
		// A successful pairing closes the dialog. The loop waits up to 5 s for it to go.
		for (int i = 0; i < 50 && shell("クライアント登録") != null; i++)
			Thread.sleep(100);
		assertTrue(ui(new Callable<Boolean>() {
			public Boolean call() {
				return find(shell("設定"), Text.class, "許可するクライアント").getText().endsWith("phone2")
						&& find(shell("設定"), Button.class, "追加") != null;
			}
		}));
		click("設定", "保存");
	}

	@Test
	public void trayHidesAndShowsTheWindow() throws Exception {
		// Unlike shell(), this also finds the main window while it is hidden.
		final Shell main = ui(new Callable<Shell>() {
			public Shell call() {
				for (Shell s : MRPC_GUI.display.getShells())
					if (s.getText().equals("MRPC_Server"))
						return s;
				return null;
			}
		});
		final TrayItem tray = ui(new Callable<TrayItem>() {
			public TrayItem call() {
				return MRPC_GUI.display.getSystemTray().getItem(0);
			}
		});
		assertEquals("minimized, hidden, menu, shown, hidden, 終了", ui(new Callable<String>() {
			public String call() throws Exception {
				// With auto_minimize=yes, the window is expected to start minimized.
				boolean minimized = main.getMinimized();
				main.setVisible(true);
				main.notifyListeners(SWT.Iconify, new Event());
				boolean hidden = !main.isVisible();
				// The menu is taken from the synthetic field that holds a local named menu
				// captured by the MenuDetect listener. Renaming that local in MRPC_GUI breaks this
				// lookup.
				Listener detect = tray.getListeners(SWT.MenuDetect)[0];
				java.lang.reflect.Field f = detect.getClass().getDeclaredField("val$menu");
				f.setAccessible(true);
				Menu menu = (Menu) f.get(detect);
				tray.notifyListeners(SWT.MenuDetect, new Event());
				boolean menuShown = menu.isVisible();
				// Hides the popup again so it does not stay open.
				menu.setVisible(false);
				item(menu, "ウィンドウを表示").notifyListeners(SWT.Selection, new Event());
				boolean shown = main.isVisible();
				item(menu, "ウィンドウを隠す").notifyListeners(SWT.Selection, new Event());
				boolean hiddenAgain = !main.isVisible();
				// Leaves the window shown for the tests that follow.
				item(menu, "ウィンドウを表示").notifyListeners(SWT.Selection, new Event());
				// All steps go into one string, so a single failed assertion shows every step's
				// outcome.
				return (minimized ? "minimized, " : "") + (hidden ? "hidden" : "visible") + ", " + (menuShown ? "menu" : "no menu") + ", " + (shown ? "shown" : "not shown")
						+ ", " + (hiddenAgain ? "hidden" : "visible") + ", " + item(menu, "終了").getText();
			}
		}));
	}

	/**
	 * Returns the first item with exactly this text, or null.
	 */
	static MenuItem item(Menu menu, String text) {
		for (MenuItem i : menu.getItems())
			if (i.getText().equals(text))
				return i;
		return null;
	}
}
