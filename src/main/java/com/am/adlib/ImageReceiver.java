/*
 * Loads one banner image over HTTP on a new thread and scales it to Ad's banner size. On success
 * it hands the image to Ad's banner listener and records an impression. Errors are reported to
 * statListener with code 3 and switch to the fallback banner. In every case checkNext then
 * schedules the next banner.
 */
package com.am.adlib;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public class ImageReceiver {
	
	private AdListener adListener;
	private StatListener statListener;
	
	public ImageReceiver(AdListener adListener, StatListener statListener) {
		this.adListener = adListener;
		this.statListener = statListener;
	}
	
	public void fetchBannerImage(final String imgSrc, final int bannerId, final String bannerCompany) {
		new Thread(new Runnable() {
			public void run() {
				Log.d("LOADING IMAGE...");
				int status;
				Image bannerImage = null;

				HttpConnection connection = null;
				InputStream inputstream = null;
				
				try {
					// A URL that is not http fails the cast, and the general catch handles it.
					connection = (HttpConnection) Connector.open(imgSrc);
					connection.setRequestMethod(HttpConnection.GET);
					
					/* Getting status code. */
					status = connection.getResponseCode();
					Log.i(new StringBuffer("Loading image: status = ").append(status).toString());
					
					if (status == HttpConnection.HTTP_OK) {
						inputstream = connection.openInputStream();
						// When the length is unknown or 0, nothing is decoded, no image is shown
						// and no error is reported, but checkNext still runs.
						if (connection.getLength() > 0) {
							bannerImage = Image.createImage(inputstream);
							bannerImage = Ad.scaleImage(bannerImage, Ad.bannerWidth, Ad.bannerHeight);
						}
					} else {
						// Thrown so that non-200 statuses take the same reporting and fallback
						// path as other failures.
						throw new Exception(new StringBuffer("BannerImage loading error. Status code = ").append(status).toString());
					}
				} catch (SecurityException se) {
					statListener.onError(bannerId, 3, se.toString());
					adListener.handleNoData();
					adListener.handleDefaultBanner();
					return;
				} catch (Exception e) {
					statListener.onError(bannerId, 3, e.toString());
					adListener.handleDefaultBanner();
					return;
				}	finally {
					if (inputstream != null) {
						try {
							inputstream.close();
						} catch (Exception error) {
							statListener.onError(bannerId, 3, error.toString());
						}
					}
					if (connection != null) {
						try {
							connection.close();
						} catch (Exception error) {
							statListener.onError(bannerId, 3, error.toString());
						}
					}
					// bannerImage is non-null only when decoding and scaling both succeeded.
					if (bannerImage != null) {
						Ad.isShowingDefaultBanner = false;
						Ad.getInstance().bannerListener.imageReceived(bannerImage);
						statListener.onBannerImpressed(bannerId, bannerCompany);
					}
					
					Ad.getInstance().checkNext();
				}
			}
		}).start();
	}
}
