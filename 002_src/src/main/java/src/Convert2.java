/*
 * Carries out one phone request on this PC and answers with a JPEG of part of the screen, or an
 * empty array. Convert first checks the password against conf/server.properties. By type, it then
 * pastes text through the clipboard, presses a named key, or moves and clicks the mouse. For
 * display, mouse_display and key_display it waits 200 ms and captures. In the comma-separated
 * data, fields 0 to 5 are x, y, quality, width, hight and scale for the capture, and the action
 * starts at field 6. Each call makes a new Robot, which press and click share through a field.
 */
package src;

import java.awt.AWTException;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

// クライアントの要求をこのPCで実行し、画面をJPEGで返す
public class Convert2 {

	/**
	 * Maps the key names the phone sends, including every entry of KeyInput's list, to AWT key
	 * codes.
	 */
	static final Map<String, Integer> KEYS = new HashMap<String, Integer>();
	static {
		KEYS.put("up", KeyEvent.VK_UP);
		KEYS.put("left", KeyEvent.VK_LEFT);
		KEYS.put("down", KeyEvent.VK_DOWN);
		KEYS.put("right", KeyEvent.VK_RIGHT);
		KEYS.put("bs", KeyEvent.VK_BACK_SPACE);
		KEYS.put("enter", KeyEvent.VK_ENTER);
		KEYS.put("esc", KeyEvent.VK_ESCAPE);
		KEYS.put("tab", KeyEvent.VK_TAB);
		KEYS.put("space", KeyEvent.VK_SPACE);
		KEYS.put("delete", KeyEvent.VK_DELETE);
		KEYS.put("home", KeyEvent.VK_HOME);
		KEYS.put("end", KeyEvent.VK_END);
		KEYS.put("pageup", KeyEvent.VK_PAGE_UP);
		KEYS.put("pagedown", KeyEvent.VK_PAGE_DOWN);
	}

	private Robot robot;

	public byte[] Convert(String data, String type, String pass, String clientId)
			throws AWTException, IOException {
		//　パスワードが違えば何もしない
		Properties prop = new Properties();
		HttpServer.load(prop, "conf/server.properties");
		// The password is read from the file on every request, so a change saved by Config applies
		// without a restart. A mismatch gets an empty array.
		if (!pass.equals(prop.getProperty("pass", "")))
			return new byte[0];

		robot = new Robot();
		robot.setAutoDelay(20);
		// Every type is split. "0,0,0.5,240,320,2" gives six fields, and mouse_display adds x, y,
		// the action and, for drag, the end x and y.
		String[] f = data.split(",");
		if (type.equals("text")) {
			// SJISのバイト列がISO8859_1の文字で届くので戻し、クリップボード経由で貼り付ける
			String text = new String(data.getBytes("ISO8859_1"), "SJIS");
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
			// Control is held while V is pressed and released, which is Ctrl+V pasting the
			// clipboard text.
			robot.keyPress(KeyEvent.VK_CONTROL);
			press(KeyEvent.VK_V);
			robot.keyRelease(KeyEvent.VK_CONTROL);
			return new byte[0];
		} else if (type.equals("key")) {
			press(KEYS.get(data));
			return new byte[0];
		} else if (type.equals("mouse_display")) {
			// f[6] and f[7] are absolute PC coordinates: "...,100,200,left_s" reaches the PC as a
			// left press at 100,200.
			robot.mouseMove(Integer.parseInt(f[6]), Integer.parseInt(f[7]));
			if (f[8].equals("left_s")) {
				click(InputEvent.BUTTON1_DOWN_MASK);
			} else if (f[8].equals("left_d")) {
				// Two clicks in a row, which the PC reports as click count 2 on the second.
				click(InputEvent.BUTTON1_DOWN_MASK);
				click(InputEvent.BUTTON1_DOWN_MASK);
			} else if (f[8].equals("right_s")) {
				click(InputEvent.BUTTON3_DOWN_MASK);
			} else if (f[8].equals("drag")) {
				// Presses at (f[6],f[7]), moves to (f[9],f[10]) with the button held, and releases
				// there.
				robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
				robot.mouseMove(Integer.parseInt(f[9]), Integer.parseInt(f[10]));
				robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			}
		} else if (type.equals("key_display")) {
			press(KEYS.get(f[6]));
		} else if (!type.equals("display")) {
			return new byte[0];
		}
		// The pause gives the screen time to show the action's effect before the capture.
		robot.delay(200);
		return capture(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Float.parseFloat(f[2]),
				Integer.parseInt(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5]));
	}

	void press(int key) {
		robot.keyPress(key);
		robot.keyRelease(key);
	}

	void click(int button) {
		robot.mousePress(button);
		robot.mouseRelease(button);
	}

	//　(x,y)から幅width*scale、高さhight*scaleの範囲を撮り、width×hightに縮めてJPEGにする
	byte[] capture(int x, int y, float quality, int width, int hight, int scale) throws IOException {
		Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		// Intersecting with the screen clips the area. With x=0, y=0, width 240, hight 320 and
		// scale 2 on a 1024×768 screen, r is 480×640 at the origin.
		Rectangle r = new Rectangle(x, y, width * scale, hight * scale).intersection(screen);
		// Output is always width×hight, and anything outside the screen stays black, since a new
		// TYPE_INT_RGB image is zeroed.
		BufferedImage img = new BufferedImage(width, hight, BufferedImage.TYPE_INT_RGB);
		if (!r.isEmpty()) {
			Graphics2D g = img.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			// Offset and size are divided by scale. If x is -100 and the clipped area starts at
			// screen x 0, scale 2 draws it at 50.
			g.drawImage(robot.createScreenCapture(r), (r.x - x) / scale, (r.y - y) / scale,
					r.width / scale, r.height / scale, null);
			g.dispose();
		}
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		// setCompressionQuality needs explicit mode to take effect. quality is the 0..1 value from
		// the request, such as 0.5.
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(quality);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		writer.setOutput(ios);
		writer.write(null, new IIOImage(img, null, null), param);
		ios.close();
		writer.dispose();
		return out.toByteArray();
	}
}
