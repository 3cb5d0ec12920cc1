// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.net;

import java.io.UnsupportedEncodingException;

public class URLEncoder {
	/** Encodes as Shift_JIS, the phone's encoding. */
	public static String encode(String s) {
		try {
			return java.net.URLEncoder.encode(s, "Shift_JIS");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
