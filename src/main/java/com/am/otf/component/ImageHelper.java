package com.am.otf.component;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads resource images once and keeps them by path, and builds the plain images the views use
 * as buttons.
 */
public class ImageHelper {

	/**
	 * Never emptied; every loaded image stays for as long as the class is loaded.
	 */
	private static Hashtable cache = new Hashtable();

	/**
	 * A resource that fails to load gives null and is tried again on the next call.
	 */
	public static Image loadCached(String path) {
		Image image = (Image) cache.get(path);
		if (image == null) {
			try {
				image = Image.createImage(path);
				// Only a loaded image is stored, so a failure is simply tried again.
				cache.put(path, image);
			} catch (IOException e) {
				System.err.println("Failed load image " + path);
			}
		}
		return image;
	}

	/**
	 * A fully transparent image, for hit areas whose labels are drawn by the view.
	 */
	public static Image createInvisiblePic(int w, int h) {
		// A new int array is all zeros, so every pixel has alpha 0; 40x40 gives 1600 transparent
		// pixels.
		return Image.createRGBImage(new int[w * h], w, h, true);
	}

	/**
	 * The text centred on a filled image; a null font means the default font.
	 */
	public static Image createImageWithText(int w, int h, String text, Font font, int textColor, int bgColor) {
		if (font == null) {
			font = Font.getDefaultFont();
		}
		Image image = Image.createImage(w, h);
		Graphics g = image.getGraphics();
		g.setColor(bgColor);
		g.fillRect(0, 0, w, h);
		g.setColor(textColor);
		g.setFont(font);
		// Anchored at the top, at (h - font height) / 2: h 40 with a 16-pixel font puts the top at
		// 12.
		g.drawString(text, w / 2, (h - font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
		return image;
	}
}
