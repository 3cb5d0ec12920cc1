// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

public class MediaManager {
	public static MediaImage getImage(String location) {
		return new MediaImage(location, null);
	}

	public static MediaImage getImage(byte[] data) {
		return new MediaImage(null, data);
	}
}
