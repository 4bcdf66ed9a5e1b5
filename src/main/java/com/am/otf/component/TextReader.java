/*
 * Loads a whole class-path resource as UTF-8 text, one character at a time through an
 * InputStreamReader, for callers that need the full file.
 */
package com.am.otf.component;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads UTF-8 text resources whole.
 */
public class TextReader {

	private static TextReader instance;

	public static TextReader getInstance() {
		if (instance == null) {
			instance = new TextReader();
		}
		return instance;
	}

	public String readTextToString(String path) throws IOException {
		InputStream in = getClass().getResourceAsStream(path);
		// A missing resource becomes an IOException rather than a null string.
		if (in == null) {
			throw new IOException("No resource " + path);
		}
		Reader reader = new InputStreamReader(in, "UTF-8");
		StringBuffer text = new StringBuffer();
		try {
			int c;
			while ((c = reader.read()) != -1) {
				text.append((char) c);
			}
		} finally {
			reader.close();
		}
		return text.toString();
	}
}
