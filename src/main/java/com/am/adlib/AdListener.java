package com.am.adlib;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Image;

/**
 * Shows the default banner when there is nothing else to show, and keeps asking for a list while
 * there is none.
 */
public class AdListener {

	private static final String DEFAULT_BANNER = "/adlib/default_banner.png";
	/** Milliseconds between tries while there is no banner list. */
	private static final int NO_DATA_DELAY = 5000;

	private StatListener statListener;
	private Image defaultBanner;
	private Timer noDataTimer;

	public AdListener(StatListener statListener) {
		this.statListener = statListener;
	}

	/**
	 * Clicks and impressions of the default banner count under Ad.DEFAULT_BANNER_ID.
	 */
	public void handleDefaultBanner() {
		// Set before the image loads, so it stays true even when loading fails and error 3 is
		// reported.
		Ad.isShowingDefaultBanner = true;
		try {
			// Loaded and scaled once; later calls reuse the same image.
			if (defaultBanner == null) {
				defaultBanner = Ad.scaleImage(Image.createImage(DEFAULT_BANNER), Ad.bannerWidth, Ad.bannerHeight);
			}
			Ad.getInstance().bannerListener.imageReceived(defaultBanner);
			statListener.onBannerImpressed(Ad.DEFAULT_BANNER_ID, Ad.DEFAULT_BANNER_COMPANY);
		} catch (Exception e) {
			Log.e(e.toString());
			statListener.onError(Ad.DEFAULT_BANNER_ID, 3, e.toString());
		}
	}

	/**
	 * While there is no list, asks for one every NO_DATA_DELAY ms; once one is there, starts the
	 * banners. Has no effect while the timer runs.
	 */
	public synchronized void handleNoData() {
		// A null timer is the only sign that no retry loop runs; stopNoDataTimer sets it back to
		// null, so a later call can start a new loop.
		if (noDataTimer == null) {
			Log.i("NO DATA, TRYING AGAIN");
			noDataTimer = new Timer();
			noDataTimer.schedule(new TimerTask() {
				public void run() {
					if (AdData.getInstance().haveData()) {
						// Stopped before startAd, so the loop ends on the first tick that finds a
						// list.
						stopNoDataTimer();
						Ad.getInstance().startAd();
					} else {
						Ad.getInstance().fetchBanners();
					}
				}
			}, NO_DATA_DELAY, NO_DATA_DELAY);
		}
	}

	public synchronized void stopNoDataTimer() {
		if (noDataTimer != null) {
			noDataTimer.cancel();
			noDataTimer = null;
		}
	}
}
