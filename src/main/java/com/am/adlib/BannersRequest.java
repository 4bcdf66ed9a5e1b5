package com.am.adlib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Asks the ad server for the banner list on its own thread.
 */
public class BannersRequest {

	private AdListener adListener;
	private StatListener statListener;

	public BannersRequest(AdListener adListener, StatListener statListener) {
		this.adListener = adListener;
		this.statListener = statListener;
	}

	/**
	 * A list that parses is kept for the next start and becomes the current one; a failed request
	 * is reported as error 1, and while there is no list at all AdListener tries again. Either way
	 * Ad.request is cleared, so the list can be asked for again.
	 */
	public void fetchBanners(final String url) {
		// The request runs off the caller's thread, because the connection blocks until the server
		// answers.
		new Thread(new Runnable() {
			public void run() {
				HttpConnection connection = null;
				InputStream inputstream = null;
				boolean parsed = false;
				try {
					connection = (HttpConnection) Connector.open(url);
					connection.setRequestMethod(HttpConnection.GET);
					int status = connection.getResponseCode();
					Log.i(new StringBuffer("Loading banners: status = ").append(status).toString());
					// Any status but 200 goes to the catch and is reported as error 1, the same as
					// a network failure.
					if (status != HttpConnection.HTTP_OK) {
						throw new IOException("Banners loading error. Status code = " + status);
					}
					inputstream = connection.openInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					int b;
					while ((b = inputstream.read()) != -1) {
						bytes.write(b);
					}
					String data = new String(bytes.toByteArray(), "UTF-8");
					parsed = new JSONParser().parse(data, statListener);
					if (parsed) {
						// Only text that parsed is kept, so a broken answer never replaces the
						// saved list.
						AdStorage.getInstance().saveData(data);
					}
				} catch (Exception e) {
					Log.e(e.toString());
					statListener.onError(Ad.DEFAULT_BANNER_ID, 1, e.toString());
				} finally {
					try {
						if (inputstream != null) {
							inputstream.close();
						}
						if (connection != null) {
							connection.close();
						}
					} catch (IOException e) {
						Log.e(e.toString());
					}
					// A failed request leaves an existing list in use; retries start only when
					// there is nothing to show.
					if (!parsed && !AdData.getInstance().haveData()) {
						adListener.handleNoData();
					}
					// Cleared last, after any retry is set up.
					Ad.request = false;
				}
			}
		}).start();
	}
}
