package src;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/** The PC that the tests drive: a window over the whole screen that records what reaches it, and HTTP to the server. */
public class TestPC {
	/**
	 * Synchronized because the AWT event thread adds while the test thread reads and clears.
	 */
	public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	public final TextArea text = new TextArea();

	public TestPC() throws Exception {
		Frame frame = new Frame();
		// An undecorated window covering the screen, so every Robot point lands on the text area
		// and screen coordinates are recorded.
		frame.setUndecorated(true);
		// The colour the capture tests look for.
		text.setBackground(new Color(0x3366CC));
		frame.add(text);
		frame.setBounds(0, 0, Toolkit.getDefaultToolkit().getScreenSize().width, Toolkit.getDefaultToolkit().getScreenSize().height);
		text.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				events.add("press " + e.getXOnScreen() + "," + e.getYOnScreen() + " " + e.getButton() + " " + e.getClickCount());
			}

			public void mouseReleased(MouseEvent e) {
				events.add("release " + e.getXOnScreen() + "," + e.getYOnScreen());
			}
		});
		text.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				events.add("key " + e.getKeyCode());
			}
		});
		frame.setVisible(true);
		Robot robot = new Robot();
		robot.waitForIdle();
		robot.delay(500);
		// The click focuses the text area so key events reach it. The await confirms events are
		// arriving before any test runs.
		robot.mouseMove(5, 5);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		await("release 5,5");
	}

	/** Waits up to five seconds for the event, and takes it and those before it. */
	public void await(String event) throws InterruptedException {
		for (int i = 0; i < 50 && !events.contains(event); i++)
			Thread.sleep(100);
		if (!events.contains(event))
			throw new AssertionError("no " + event + " in " + events);
		// Events up to and including the first match are dropped, so a later await cannot match an
		// older event.
		events.subList(0, events.indexOf(event) + 1).clear();
	}

	/** Writes conf/server.properties with a free port, pass=mrpc and the given lines; returns the port. */
	public static int configure(String... lines) throws Exception {
		// The port is free only at this moment; another process could take it before the server
		// binds.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		Properties prop = new Properties();
		prop.setProperty("port", String.valueOf(port));
		prop.setProperty("pass", "mrpc");
		for (String line : lines)
			prop.setProperty(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
		FileOutputStream out = new FileOutputStream("conf/server.properties");
		prop.store(out, null);
		out.close();
		return port;
	}

	/** Sends the request line and header lines as they are, and returns the whole answer. */
	public static byte[] http(int port, String... request) throws Exception {
		return http(InetAddress.getByName("localhost"), port, request);
	}

	/** The same, to the given address of this machine. */
	public static byte[] http(InetAddress host, int port, String... request) throws Exception {
		Socket sock = new Socket(host, port);
		// A server that never closes fails the read after ten seconds instead of hanging.
		sock.setSoTimeout(10000);
		OutputStream out = sock.getOutputStream();
		// CRLF between lines and a blank line to end the header. ISO8859_1 keeps one byte per
		// char.
		out.write((String.join("\r\n", request) + "\r\n\r\n").getBytes("ISO8859_1"));
		out.flush();
		InputStream in = sock.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		// Reads until the server closes the connection.
		in.transferTo(answer);
		sock.close();
		return answer.toByteArray();
	}

	/** The body of a GET of the path by a browser. */
	public static String get(int port, String path) throws Exception {
		// A browser agent is sent because the server answers 404 to requests without a User-Agent.
		return new String(content(http(port, "GET " + path + " HTTP/1.0", "User-Agent: Mozilla/5.0")));
	}

	/** What follows the header. */
	public static byte[] content(byte[] answer) throws Exception {
		// The body starts 4 bytes after the first CRLF CRLF.
		return Arrays.copyOfRange(answer, new String(answer, "ISO8859_1").indexOf("\r\n\r\n") + 4, answer.length);
	}
}
