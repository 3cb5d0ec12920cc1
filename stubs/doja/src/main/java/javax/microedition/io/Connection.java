// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package javax.microedition.io;

public interface Connection {
	void close() throws java.io.IOException;
}
