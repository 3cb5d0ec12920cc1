/*
 * Tests the server over raw sockets against a TestPC window covering the screen. VNCServ must
 * capture and drive the PC, and the settings servlets must read and write conf/app.properties
 * behind the password. Static files must be served with their content types, and bad or dropped
 * requests must leave the server running. The class writes server.properties with a free port and
 * password mrpc, starts one MRPC_Server for all tests and terminates it afterwards. Effects on the
 * PC are awaited through TestPC's event list, which await consumes in order.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpServerTest {
	static int port;
	static MRPC_Server server;
	static TestPC pc;

	@BeforeClass
	public static void start() throws Exception {
		// restrict_client=no turns off the client restriction for these localhost requests.
		port = TestPC.configure("restrict_client=no");
		server = new MRPC_Server();
		pc = new TestPC();
	}

	@AfterClass
	public static void stop() {
		server.terminate();
	}

	static String vnc(String type, String pass, String data) throws Exception {
		// pass and data go in as given, so callers encode data themselves, as the text case does
		// with SJIS.
		return "/servlet/VNCServ?type=" + type + "&pass=" + pass + "&data=" + data;
	}

	@Test
	public void vncServCapturesAndActsOnThisPC() throws Exception {
		// x 0, y 0, quality 0.5, a 240×320 image and scale 2, so the capture covers 480×640 of the
		// screen.
		String view = "0,0,0.5,240,320,2";
		byte[] jpeg = TestPC.content(TestPC.http(port, "GET " + vnc("display", "mrpc", view) + " HTTP/1.0", "User-Agent: x"));
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(jpeg));
		assertEquals(240, img.getWidth());
		assertEquals(320, img.getHeight());
		int rgb = img.getRGB(120, 160);
		// The centre pixel must be mostly blue like TestPC's 0x3366CC: blue above 0xA0 and red
		// below 0x70.
		assertTrue(Integer.toHexString(rgb), (rgb & 0xFF) > 0xA0 && (rgb >> 16 & 0xFF) < 0x70);

		// Each mouse request appends absolute coordinates and an action to the view. The expected
		// event reads "press x,y button clicks".
		TestPC.get(port, vnc("mouse_display", "mrpc", view + ",100,200,left_s"));
		pc.await("press 100,200 1 1");
		TestPC.get(port, vnc("mouse_display", "mrpc", view + ",101,200,left_d"));
		pc.await("press 101,200 1 2");
		TestPC.get(port, vnc("mouse_display", "mrpc", view + ",100,210,right_s"));
		pc.await("press 100,210 3 1");
		// Drag appends end coordinates, so both a press at 10,20 and a release at 60,70 must
		// arrive.
		TestPC.get(port, vnc("mouse_display", "mrpc", view + ",10,20,drag,60,70"));
		pc.await("press 10,20 1 1");
		pc.await("release 60,70");
		TestPC.get(port, vnc("key_display", "mrpc", view + ",up"));
		// 38 is KeyEvent.VK_UP. Key and text requests answer with an empty body.
		pc.await("key 38");
		assertEquals("", TestPC.get(port, vnc("key", "mrpc", "pagedown")));
		pc.await("key 34");
		// Encoded as SJIS to match Convert2, which turns the ISO8859_1 request string back into
		// SJIS bytes.
		assertEquals("", TestPC.get(port, vnc("text", "mrpc", URLEncoder.encode("日本語 text", "SJIS"))));
		// The paste arrives through the clipboard, so it is polled for up to five seconds.
		for (int i = 0; i < 50 && !pc.text.getText().contains("日本語 text"); i++)
			Thread.sleep(100);
		assertTrue(pc.text.getText(), pc.text.getText().contains("日本語 text"));

		// A wrong password gives an empty body for both capturing and non-capturing types.
		assertEquals("", TestPC.get(port, vnc("display", "wrong", view)));
		assertEquals("", TestPC.get(port, vnc("key", "wrong", "pagedown")));
	}

	@Test
	public void settingsServlets() throws Exception {
		// The User reply lists name=value pairs in a fixed order ending with host. A wrong
		// password gives an empty body, which Connect.User reads as failure.
		assertTrue(TestPC.get(port, "/servlet/User?pass=mrpc").matches("phight=\\d+&pwidth=\\d+&quality=[\\d.]+&time=\\d+&dot=\\d+&margin=\\d+&host=.*"));
		assertEquals("", TestPC.get(port, "/servlet/User?pass=wrong"));

		String saved = TestPC.get(port, "/servlet/SaveConfig?pass=mrpc&phight=600&pwidth=800&quality=0.3&time=30&dot=5&margin=10");
		// A successful save answers with the contents of http/html/success.html and writes the
		// values to conf/app.properties.
		assertEquals(new String(Files.readAllBytes(Paths.get("http/html/success.html"))), saved);
		Properties app = new Properties();
		app.load(new FileInputStream("conf/app.properties"));
		assertEquals("800", app.getProperty("pwidth"));
		assertEquals("10", app.getProperty("margin"));
		assertEquals("パスワードが違います。", TestPC.get(port, "/servlet/SaveConfig?pass=wrong&phight=1&pwidth=1&quality=1&time=1&dot=1&margin=1"));

		String form = TestPC.get(port, "/servlet/Config?pass=mrpc");
		// The form must post to SaveConfig and show the pwidth of 800 saved just before.
		assertTrue(form, form.contains("action=/servlet/SaveConfig") && form.contains("value=800 name=pwidth"));
		assertEquals("パスワードが違います。", TestPC.get(port, "/servlet/Config?pass=wrong"));
		assertEquals("1.0", TestPC.get(port, "/servlet/Ver"));
	}

	@Test
	public void staticFiles() throws Exception {
		assertEquals(new String(Files.readAllBytes(Paths.get("http/html/send_uid.html"))), TestPC.get(port, "/html/send_uid.html"));
		// A .jam request under /app/Client/ is answered with type application/x-jam and the body
		// of http/app/MRPC_Viewer1.jam.
		String jam = new String(TestPC.http(port, "GET /app/Client/client.jam HTTP/1.0", "User-Agent: x"));
		assertTrue(jam, jam.contains("Content-Type: application/x-jam") && jam.endsWith(new String(Files.readAllBytes(Paths.get("http/app/MRPC_Viewer1.jam")))));

		// An empty .properties file under http/html must still be refused with 404.
		new FileOutputStream("http/html/secret.properties").close();
		assertTrue(new String(TestPC.http(port, "GET /html/secret.properties HTTP/1.0", "User-Agent: x")).startsWith("HTTP/1.1 404"));
		// A request without a User-Agent gets 404, and POST gets 405.
		assertTrue(new String(TestPC.http(port, "GET /html/send_uid.html HTTP/1.0", "Host: localhost")).startsWith("HTTP/1.1 404"));
		assertTrue(new String(TestPC.http(port, "POST /html/send_uid.html HTTP/1.0", "User-Agent: x")).startsWith("HTTP/1.1 405"));
	}

	@Test
	public void badRequestsAndDroppedClientsLeaveTheServerServing() throws Exception {
		// Without a User-Agent even servlets give 404. A bad %-escape gives 400, and a phone
		// User-Agent is served.
		assertTrue(new String(TestPC.http(port, "GET /servlet/Ver HTTP/1.0")).startsWith("HTTP/1.1 404"));
		assertTrue(new String(TestPC.http(port, "GET /html/%zz HTTP/1.0", "User-Agent: x")).startsWith("HTTP/1.1 400"));
		assertEquals("1.0", new String(TestPC.content(TestPC.http(port, "GET /servlet/Ver HTTP/1.0", "User-Agent: DoCoMo/2.0 icc12"))));
		// A missing pass parameter counts as a wrong password.
		assertEquals("パスワードが違います。", TestPC.get(port, "/servlet/Config"));
		assertEquals("", TestPC.get(port, "/servlet/User"));
		Socket dropped = new Socket("localhost", port);
		// Linger 0 makes close reset the connection before the answer is read, and the next
		// request must still succeed.
		dropped.setSoLinger(true, 0);
		dropped.getOutputStream().write("GET /html/send_uid.html HTTP/1.0\r\nUser-Agent: x\r\n\r\n".getBytes());
		dropped.close();
		assertEquals("1.0", TestPC.get(port, "/servlet/Ver"));
	}

	@Test
	public void quitIsTakenOnlyFromThisPC() throws Exception {
		InetAddress other = null;
		// Takes any address of this machine that is neither loopback nor link-local; the test is
		// skipped when there is none.
		for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces()))
			for (InetAddress a : Collections.list(n.getInetAddresses()))
				if (!a.isLoopbackAddress() && !a.isLinkLocalAddress())
					other = a;
		Assume.assumeNotNull(other);
		// /quit sent to that non-loopback address must give 404 and leave the server answering.
		assertTrue(new String(TestPC.http(other, port, "GET /quit HTTP/1.0", "User-Agent: x")).startsWith("HTTP/1.1 404"));
		assertEquals("1.0", TestPC.get(port, "/servlet/Ver"));
	}
}
