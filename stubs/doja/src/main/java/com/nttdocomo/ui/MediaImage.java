// Stand-in for the phone's i-appli runtime (DoJa), written for this project: only what the app calls.
package com.nttdocomo.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import com.nttdocomo.io.ConnectionException;

public class MediaImage {
	private final String location;
	private final byte[] data;
	private Image image;

	MediaImage(String location, byte[] data) {
		this.location = location;
		this.data = data;
	}

	/** Reads and decodes the image: resource:///name from the application's jar, or the bytes given. */
	public void use() throws ConnectionException {
		InputStream in = data != null ? new ByteArrayInputStream(data)
				: Thread.currentThread().getContextClassLoader().getResourceAsStream(location.substring("resource:///".length()));
		if (in == null)
			throw new ConnectionException(location + " not found");
		BufferedImage img;
		try {
			img = ImageIO.read(in);
		} catch (IOException e) {
			throw new ConnectionException(e.getMessage());
		}
		if (img == null)
			throw new UIException("not an image");
		image = new Image(img);
	}

	public Image getImage() {
		return image;
	}
}
