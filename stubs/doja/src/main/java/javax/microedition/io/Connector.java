// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.nttdocomo.io.HttpConnection;

public class Connector {
	public static final int READ = 1;

	/** An http: URL gives an HttpConnection that makes a real request through java.net. */
	public static Connection open(String name, int mode, boolean timeouts) throws IOException {
		// The mode is ignored here, unlike MIDP's Connector, which opens for it.
		final HttpURLConnection http = (HttpURLConnection) new URL(name).openConnection();
		if (timeouts) {
			http.setConnectTimeout(30000);
			http.setReadTimeout(30000);
		}
		return new HttpConnection() {
			public void setRequestMethod(String method) throws IOException { http.setRequestMethod(method); }

			public void connect() throws IOException { http.connect(); }

			public InputStream openInputStream() throws IOException { return http.getInputStream(); }

			public void close() { http.disconnect(); }
		};
	}
}
