package com.am.adlib;

/**
 * The current banner list: one entry for each banner, in the order they are shown.
 */
public class AdData {

	private static AdData instance;

	/**
	 * Starts empty, not null, so haveData gives false and getBannersArrayLength gives 0 before any
	 * list is set.
	 */
	private int[] ids = new int[0];
	private String[] companies;
	private String[] links;
	private String[] imgSrcs;
	private int[] refreshRates;
	// True from the time a list is set until Ad takes it into use.
	private boolean isNew = false;

	public static synchronized AdData getInstance() {
		if (instance == null) {
			instance = new AdData();
		}
		return instance;
	}

	/**
	 * Replaces the whole list; the arrays are parallel, one index a banner.
	 */
	protected synchronized void setBanners(int[] ids, String[] companies, String[] links, String[] imgSrcs, int[] refreshRates) {
		// The arrays are kept as given, not copied, and must all be the same length as ids, since
		// every getter indexes them by the same n.
		this.ids = ids;
		this.companies = companies;
		this.links = links;
		this.imgSrcs = imgSrcs;
		this.refreshRates = refreshRates;
		isNew = true;
	}

	public synchronized boolean haveData() {
		return ids.length > 0;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public synchronized int getBannersArrayLength() {
		return ids.length;
	}

	/**
	 * n must be below getBannersArrayLength(), or the array access throws.
	 */
	public synchronized int getId(int n) {
		return ids[n];
	}

	public synchronized String getCompany(int n) {
		return companies[n];
	}

	public synchronized String getLink(int n) {
		return links[n];
	}

	public synchronized String getImgSrc(int n) {
		return imgSrcs[n];
	}

	/**
	 * In seconds.
	 */
	public synchronized int getRefreshRate(int n) {
		return refreshRates[n];
	}
}
