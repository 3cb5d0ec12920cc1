// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.io;

import java.io.IOException;
import java.io.InputStream;

public interface HttpConnection extends javax.microedition.io.Connection {
	String GET = "GET";

	void setRequestMethod(String method) throws IOException;

	void connect() throws IOException;

	InputStream openInputStream() throws IOException;
}
