/*
 * Parses the banner list text with a small recursive reader. parse points text and pos at the
 * data, reads one value and checks that only whitespace follows it. It then copies each banner's
 * fields into parallel arrays and hands them to AdData in one call. readValue, readString, skip
 * and expect all advance the shared pos, so a parser object reads one text at a time. Malformed
 * input surfaces as a runtime exception, which parse catches.
 */
package com.am.adlib;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the banner list, such as
 * {"banners":[{"id":1,"company":"Acme","link":"http://...","img":"http://...","refresh":15}]},
 * into AdData. Objects become Hashtables, arrays Vectors, numbers Integers.
 */
public class JSONParser {

	private String text;
	private int pos;

	/**
	 * Text that does not parse, or lacks a field, is reported as error 2 and leaves AdData as it
	 * was.
	 */
	public boolean parse(String data, StatListener statListener) {
		try {
			text = data;
			pos = 0;
			// A top value that is not an object fails the cast. A text without "banners" gives
			// null, which fails at banners.size(). Both end as error 2.
			Vector banners = (Vector) ((Hashtable) readValue()).get("banners");
			skipSpaces();
			if (pos < text.length()) {
				throw new IllegalArgumentException("Unexpected text at " + pos);
			}
			int length = banners.size();
			int[] ids = new int[length];
			String[] companies = new String[length];
			String[] links = new String[length];
			String[] imgSrcs = new String[length];
			int[] refreshRates = new int[length];
			for (int i = 0; i < length; i++) {
				Hashtable banner = (Hashtable) banners.elementAt(i);
				ids[i] = ((Integer) banner.get("id")).intValue();
				companies[i] = (String) banner.get("company");
				links[i] = (String) banner.get("link");
				imgSrcs[i] = (String) banner.get("img");
				refreshRates[i] = ((Integer) banner.get("refresh")).intValue();
				// This check runs after all five reads, so a missing id or refresh has already
				// failed with a NullPointerException from intValue. One bad banner rejects the
				// whole list.
				if (companies[i] == null || links[i] == null || imgSrcs[i] == null) {
					throw new IllegalArgumentException("Banner " + ids[i] + " lacks a field");
				}
			}
			// Reached only when every banner has passed, so AdData never holds part of a list. An
			// empty banners array still replaces the list and leaves haveData false.
			AdData.getInstance().setBanners(ids, companies, links, imgSrcs, refreshRates);
			Log.i("BANNERS PARSED: " + length);
			return true;
		} catch (Exception e) {
			Log.e("Parse error: " + e.toString());
			statListener.onError(Ad.DEFAULT_BANNER_ID, 2, e.toString());
			return false;
		}
	}

	private Object readValue() {
		skipSpaces();
		char c = text.charAt(pos);
		if (c == '{') {
			Hashtable object = new Hashtable();
			pos++;
			if (!skip('}')) {
				do {
					String key = readString();
					expect(':');
					object.put(key, readValue());
				} while (skip(','));
				expect('}');
			}
			return object;
		} else if (c == '[') {
			Vector array = new Vector();
			pos++;
			if (!skip(']')) {
				do {
					array.addElement(readValue());
				} while (skip(','));
				expect(']');
			}
			return array;
		} else if (c == '"') {
			return readString();
		} else if (text.startsWith("true", pos) || text.startsWith("null", pos)) {
			pos += 4;
			return c == 't' ? Boolean.TRUE : null;
		} else if (text.startsWith("false", pos)) {
			pos += 5;
			return Boolean.FALSE;
		}
		int start = pos;
		// A number is a run of sign and digit characters. An empty run makes Integer.parseInt
		// throw, so a stray character where a value belongs is reported as a parse error.
		while (pos < text.length() && "+-0123456789".indexOf(text.charAt(pos)) >= 0) {
			pos++;
		}
		return new Integer(Integer.parseInt(text.substring(start, pos)));
	}

	private String readString() {
		expect('"');
		StringBuffer value = new StringBuffer();
		char c;
		while ((c = text.charAt(pos++)) != '"') {
			if (c == '\\') {
				c = text.charAt(pos++);
				if (c == 'u') {
					c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
					pos += 4;
				} else if (c == 'n') {
					c = '\n';
				} else if (c == 't') {
					c = '\t';
				}
			}
			value.append(c);
		}
		return value.toString();
	}

	private void skipSpaces() {
		while (pos < text.length() && text.charAt(pos) <= ' ') {
			pos++;
		}
	}

	private boolean skip(char c) {
		skipSpaces();
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!skip(c)) {
			throw new IllegalArgumentException("Expected " + c + " at " + pos);
		}
	}
}
