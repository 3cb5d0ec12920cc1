/*
 * Starts the HTTP server. It redirects System.out and System.err to MRPC_Server.log and reads the
 * port from conf/server.properties, falling back to HttpServer.DEFAULT_PORT. It then binds an
 * HttpServer and runs its service loop on a new thread so that the constructor returns.
 * terminate() closes the server.
 */
package src;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;

public class MRPC_Server {

	public static boolean debug = false;
	private HttpServer server = null;

	// サーバーを起動する　出力はMRPC_Server.logへ
	public MRPC_Server() {
		try {
			PrintStream log = new PrintStream(new FileOutputStream("MRPC_Server.log"), true);
			System.setOut(log);
			System.setErr(log);
		} catch (FileNotFoundException e) {
			System.out.println("MRPC_Server.logが作成できません。");
		}
		Properties prop = new Properties();
		try {
			HttpServer.load(prop, "conf/server.properties");
		} catch (IOException e) {
			System.out.println("server.propertiesが見つかりません。");
		}
		// A missing or unreadable file leaves prop empty, so the default port is used.
		int port = Integer.parseInt(prop.getProperty("port", String.valueOf(HttpServer.DEFAULT_PORT)));
		try {
			server = new HttpServer(port, "ISO8859_1");
			server.setDebug(debug);
		} catch (IOException e) {
			System.out.println("ポート" + port + "でサーバーを起動できません。(" + e.getMessage() + ")");
			// After a bind failure server stays null, and terminate() then returns false.
			return;
		}
		System.out.println("ポート" + port + "でサーバーを起動しました。");
		new Thread() {
			public void run() {
				try {
					server.service();
				} catch (IOException e) {
					if (debug)
						e.printStackTrace();
					else
						System.out.println("Error Code:MS_01");
				}
			}
		}.start();
	}

	// サーバーを終了する　終了できたらtrue
	public boolean terminate() {
		if (server == null)
			return false;
		server.close();
		System.out.println("サーバーを終了しました。");
		// Success is reported only if close() cleared the server socket.
		return server.serverSocket == null;
	}
}
