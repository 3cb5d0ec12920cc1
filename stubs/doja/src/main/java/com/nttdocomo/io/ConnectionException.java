// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.io;

public class ConnectionException extends java.io.IOException {
	public ConnectionException(String msg) { super(msg); }
}
