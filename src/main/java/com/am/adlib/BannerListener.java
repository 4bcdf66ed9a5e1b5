package com.am.adlib;

import javax.microedition.lcdui.Image;

/**
 * Gets each banner image, already scaled to the banner size, as it becomes ready to show.
 */
public interface BannerListener {

	/**
	 * Also called with the default banner when no list banner can be shown.
	 */
	public void imageReceived(Image bannerImage);
}
