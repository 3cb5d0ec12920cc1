/*
 * Runs the phone app under the platform's Launcher in this JVM, against a real MRPC_Server and a
 * TestPC window. Each test feeds phone input through System.in and reads what is printed during
 * the run. Server settings are written once per class with a free port. app.properties is
 * rewritten and recorded PC events are cleared before each test, so every test starts from the
 * same state. The tests check what the PC window received (presses, key codes, pasted text) and
 * what ends up in conf/app.properties.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.nttdocomo.ui.Launcher;

import src.MRPC_Server;
import src.TestPC;

/** The app on the phone's stand-in, against the real server and this PC. */
public class PhoneTest {
	static int port;
	static TestPC pc;
	static String app;

	@BeforeClass
	public static void start() throws Exception {
		// restrict_client=no turns off the client restriction so the launched app's requests are
		// served.
		port = TestPC.configure("restrict_client=no");
		// The constructor also redirects System.out and System.err to MRPC_Server.log and serves
		// on a background thread.
		new MRPC_Server();
		pc = new TestPC();
		// Launcher receives this split on spaces: app type, download URL and two more arguments.
		app = "client http://localhost:" + port + "/app/Client/ 1 1.0";
	}

	@Before
	public void settings() throws Exception {
		Properties prop = new Properties();
		// The login test expects dot 100 and margin 30 to be copied from here into Conf.
		prop.load(new ByteArrayInputStream("phight=768\npwidth=1024\nquality=0.5\ntime=100\ndot=100\nmargin=30\nhost=localhost".getBytes()));
		prop.store(new FileOutputStream("conf/app.properties"), null);
		// Events left over from an earlier test could otherwise satisfy an await.
		pc.events.clear();
	}

	/** Starts the app and types the lines into the phone; returns what it printed. */
	static String phone(String command, String... lines) throws Exception {
		// Status keeps static fields across launches in this JVM, so position and status are reset
		// before each run.
		new Status().init();
		// Each given line becomes one line of phone input, and the trailing newline ends the last
		// one.
		System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes()));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Launcher.main(command.split(" "));
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/**
	 * Prepends typing the password "mrpc" (as written by TestPC.configure) and pressing soft key
	 * 2. Field 0 is the password box because no host box is shown for a localhost download.
	 */
	static String[] login(String... lines) {
		String[] all = new String[lines.length + 2];
		all[0] = "text 0 mrpc";
		all[1] = "key soft2";
		System.arraycopy(lines, 0, all, 2, lines.length);
		return all;
	}

	/** The screen shown last: the server, in this JVM, may print after it. */
	static String lastScreen(String printed) {
		// Cuts from the last "screen " to the end of that line. For example, "screen Menu\nscreen
		// MainCanvas\nlog" gives "screen MainCanvas".
		return printed.substring(printed.lastIndexOf("screen ")).split("\n")[0];
	}

	static Properties appProperties() throws Exception {
		Properties prop = new Properties();
		prop.load(new FileInputStream("conf/app.properties"));
		return prop;
	}

	@Test
	public void startShowsLoginWithBothArguments() throws Exception {
		assertTrue(phone(app).contains("screen Login"));
		// Without the trailing " 1 1.0" arguments, no screen line is printed at all.
		assertFalse(phone(app.substring(0, app.indexOf(" 1 1.0"))).contains("screen"));
	}

	@Test
	public void loginLoadsTheSettingsOrSaysThePasswordIsWrong() throws Exception {
		// The final "ok" answers the wrong-password dialog.
		String wrong = phone(app, "text 0 wrong", "key soft2", "ok");
		assertTrue(wrong.contains("パスワードが違います"));
		assertFalse(wrong.contains("screen MainCanvas"));
		assertTrue(phone(app, login()).contains("screen MainCanvas"));
		// A fresh Conf reads the static values that User copied from the server reply, which match
		// what settings() wrote.
		assertEquals(100, new Conf().getDot());
		assertEquals(30, new Conf().getMargin());
	}

	@Test
	public void canvasShowsThePCAndSendsPointerAndKeys() throws Exception {
		String printed = phone(app, login("save screen.png", "hold right 350", "hold down 50", "key select", "hold right 50", "key 1",
				"hold down 50", "key 3", "key 2", "key 4", "key 5", "key 6", "key 7", "key 8", "key 9", "hold left 50", "key 9",
				"key #", "key 2", "key select", "key 0", "key *", "ok", "key soft2", "key soft1", "key soft1", "no", "key soft1", "yes",
				"key soft2"));
		BufferedImage screen = ImageIO.read(new File("screen.png"));
		// Alpha is masked off. Pixel (2,8) must be white, and the centre (120,160) mostly blue
		// like TestPC's 0x3366CC background: blue above 0xA0 and red below 0x70.
		assertEquals(0xFFFFFF, screen.getRGB(2, 8) & 0xFFFFFF);
		int rgb = screen.getRGB(120, 160);
		assertTrue(Integer.toHexString(rgb), (rgb & 0xFF) > 0xA0 && (rgb >> 16 & 0xFF) < 0x70);
		// await removes each event and those before it, so this list must follow the order in
		// which the PC received them.
		for (String event : new String[] { "press 210,100 1 1", "press 310,100 1 2", "press 310,200 3 1", "key 38", "key 37", "key 40",
				"key 39", "key 8", "key 10", "press 310,200 1 1", "release 210,200", "press 210,200 1 1" })
			pc.await(event);
		// split(...).length - 1 counts occurrences: "a X b X c" split on X gives 3 pieces, so 2.
		// Here the display request must appear twice.
		assertEquals(2, printed.split("type=display data=210,0,0.5,240,320,2").length - 1);
		assertTrue(printed.contains("dialog 操作方法") && printed.contains("dialog 終了確認"));
		assertEquals(1, printed.split("screen Menu").length - 1);
		// Output must end with the canvas followed by two exit-confirmation dialogs.
		assertTrue(printed.endsWith("screen MainCanvas\n" + "dialog 終了確認\n終了しますか？\n" + "dialog 終了確認\n終了しますか？\n"));
	}

	@Test
	public void menuTextReachesThePC() throws Exception {
		String printed = phone(app, login("key soft2", "choose 0 0", "text 0 日本語のテキスト", "key soft2"));
		// The paste reaches the window through the clipboard and Robot, so it is polled for up to
		// five seconds (50 × 100 ms).
		for (int i = 0; i < 50 && !pc.text.getText().contains("日本語のテキスト"); i++)
			Thread.sleep(100);
		assertTrue(pc.text.getText().contains("日本語のテキスト"));
		assertTrue(printed.contains("screen TextPanel") && lastScreen(printed).equals("screen MainCanvas"));
	}

	@Test
	public void menuKeyIsPressedOnThePC() throws Exception {
		// choose 0 1 opens KeyInput, and index 7 there is PageDown, which the PC sees as key code
		// 34.
		String printed = phone(app, login("key soft2", "choose 0 1", "choose 0 7"));
		pc.await("key 34");
		assertTrue(printed.contains("screen KeyInput") && lastScreen(printed).equals("screen MainCanvas"));
	}

	@Test
	public void menuOptionSavesTheSettings() throws Exception {
		// An empty width box with height 600 leaves pwidth at 1024 and sets phight to 600.
		phone(app, login("key soft2", "choose 0 2", "text 0", "text 1 600", "key soft2"));
		Properties prop = appProperties();
		assertEquals("1024 600 30", prop.getProperty("pwidth") + " " + prop.getProperty("phight") + " " + prop.getProperty("margin"));

		// The choose steps change selections whose saved results are quality 1.0, time 40 and dot
		// 5, alongside the typed sizes and margin 25.
		phone(app, login("key soft2", "choose 0 2", "text 0 800", "text 1 600", "choose 0 0", "choose 1 3", "text 2 25", "key soft2"));
		prop = appProperties();
		assertEquals("800 600 1.0 40 5 25", prop.getProperty("pwidth") + " " + prop.getProperty("phight") + " " + prop.getProperty("quality")
				+ " " + prop.getProperty("time") + " " + prop.getProperty("dot") + " " + prop.getProperty("margin"));

		// After a download from the remote address the host box comes first. The password moves to
		// field 1, and the host carries the test port.
		String remote = "client http://remote.example/app/Client/ 1 1.0";
		phone(remote, "text 0 localhost:" + port, "text 1 mrpc", "key soft2", "key soft2", "choose 0 2", "text 4 33", "key soft1",
				"key soft2", "choose 0 2", "text 4 44", "key soft2");
		// The file must hold the last saved margin, 44.
		assertEquals("44", appProperties().getProperty("margin"));
	}
}
