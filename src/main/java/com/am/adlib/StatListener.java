/*
 * Keeps per-banner impression and click tallies, plus a queue of error records, all under the
 * object's lock, and posts them when asked. Each send copies what is pending while holding the
 * lock and posts outside it, so recording is not held up by the network. Only on a 200 does it
 * take off exactly what it sent: counts are subtracted and errors removed from the front. Anything
 * recorded during a post therefore waits for the next send.
 */
package com.am.adlib;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Counts impressions, clicks and errors for each banner and posts them to the ad server, as JSON,
 * beside the list URL: .../impressions, .../clicks and .../errors.
 */
public class StatListener {

	private SparseIntArray impressions = new SparseIntArray();
	private SparseIntArray clicks = new SparseIntArray();
	private Vector errors = new Vector();
	/**
	 * The last company name seen for each id, keyed by a boxed Integer, used to label the counts
	 * when they are sent.
	 */
	private Hashtable companies = new Hashtable();

	public void onBannerRequested(int id, String company) {
		Log.d("BANNER REQUESTED: " + id + " " + company);
	}

	public synchronized void onBannerImpressed(int id, String company) {
		count(impressions, id, company);
	}

	public synchronized void onBannerClicked(int id, String company) {
		count(clicks, id, company);
	}

	/**
	 * Codes: 1 the list request, 2 parsing the list, 3 a banner image.
	 */
	public synchronized void onError(int id, int code, String message) {
		// Each error is stored already written as a JSON object, so sending only has to join them
		// with commas.
		errors.addElement(new StringBuffer("{\"id\":").append(id).append(",\"code\":").append(code)
				.append(",\"message\":").append(quote(message)).append('}').toString());
	}

	public void sendBannerImpressions() {
		sendCounts("impressions", impressions);
	}

	public void sendBannerClicks() {
		sendCounts("clicks", clicks);
	}

	/**
	 * The errors sent are dropped on a 200; those reported meanwhile stay for the next send.
	 */
	public void sendBannerErrors() {
		int sent;
		StringBuffer body = new StringBuffer("{\"errors\":[");
		synchronized (this) {
			sent = errors.size();
			for (int i = 0; i < sent; i++) {
				body.append(i == 0 ? "" : ",").append(errors.elementAt(i));
			}
		}
		if (sent > 0 && post("errors", body.append("]}").toString())) {
			synchronized (this) {
				for (int i = 0; i < sent; i++) {
					// New errors are only ever appended, so the first sent entries are exactly the
					// ones just posted.
					errors.removeElementAt(0);
				}
			}
		}
	}

	private void count(SparseIntArray counts, int id, String company) {
		counts.put(id, counts.get(id) + 1);
		companies.put(new Integer(id), company);
	}

	/**
	 * The counts sent are taken off on a 200, so what came meanwhile stays for the next send.
	 */
	private void sendCounts(String name, SparseIntArray counts) {
		SparseIntArray sent = new SparseIntArray();
		StringBuffer body = new StringBuffer("{\"").append(name).append("\":[");
		synchronized (this) {
			for (int i = 0; i < counts.size(); i++) {
				int id = counts.keyAt(i);
				int count = counts.get(id);
				if (count > 0) {
					body.append(sent.size() == 0 ? "" : ",").append("{\"id\":").append(id)
							.append(",\"company\":").append(quote((String) companies.get(new Integer(id))))
							.append(",\"count\":").append(count).append('}');
					sent.put(id, count);
				}
			}
		}
		if (sent.size() > 0 && post(name, body.append("]}").toString())) {
			synchronized (this) {
				for (int i = 0; i < sent.size(); i++) {
					int id = sent.keyAt(i);
					// Subtracting rather than clearing keeps taps that came in during the post. A
					// count of 3 is sent while 2 more arrive, and 5 - 3 = 2 stays.
					counts.put(id, counts.get(id) - sent.get(id));
				}
			}
		}
	}

	private boolean post(String name, String body) {
		String url = Ad.getInstance().url;
		HttpConnection connection = null;
		try {
			// The list URL is cut after its last slash and the name is appended. A list at
			// .../4/101/get posts to .../4/101/clicks, as the tests expect.
			connection = (HttpConnection) Connector.open(url.substring(0, url.lastIndexOf('/') + 1) + name);
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("Content-Type", "application/json");
			byte[] data = body.getBytes("UTF-8");
			OutputStream out = connection.openOutputStream();
			out.write(data);
			out.close();
			int status = connection.getResponseCode();
			Log.i("SENT " + name + ": status = " + status);
			return status == HttpConnection.HTTP_OK;
		} catch (Exception e) {
			Log.e(e.toString());
			return false;
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Exception e) {
				Log.e(e.toString());
			}
		}
	}

	private static String quote(String text) {
		StringBuffer quoted = new StringBuffer("\"");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\') {
				quoted.append('\\');
			}
			// Quotes and backslashes get a backslash in front, and control characters become
			// spaces. Green "Co" is written as "Green \"Co\"".
			quoted.append(c < ' ' ? ' ' : c);
		}
		return quoted.append('"').toString();
	}
}
