/*
 * A Sprite that shows the banner, placed from a rotation angle and two alignment strings when
 * built. It receives images as the BannerListener, and tracks a press followed by a release inside
 * its bounds as a tap.
 */
package com.am.adlib;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class BannerSprite extends Sprite implements BannerListener {
	
	/**
	 * Set by a touchDown inside the sprite and cleared by the next touchUp.
	 */
	private boolean pressed = false;
	
	protected BannerSprite(Image image, int angle, String alignX, String alignY, int screenWidth, int screenHeight) {
		super(image);
		
		// Angles other than 90, 180 and 270, including 0, leave the sprite's default transform.
		switch (angle) {
		case 90:
			setTransform(TRANS_ROT90);
			break;
		case 180:
			setTransform(TRANS_ROT180);
			break;
		case 270:
			setTransform(TRANS_ROT270);
			break;
		}
		
		// The position is for the reference pixel, which the transform turns with the image, so
		// for rotated angles it names the corner where the image's top-left ends up. Example:
		// angle 0, center, bottom on 240x320 with a 240x37 banner gives (0, 283).
		int x = getPositionX(angle, alignX, alignY, screenWidth);
		int y = getPositionY(angle, alignX, alignY, screenHeight);
		
		setRefPixelPosition(x, y);
	}

	/**
	 * Runs on ImageReceiver's loading thread; if setImage throws, the error is logged and the old
	 * image stays.
	 */
	public void imageReceived(Image bannerImage) {
		Log.d("IMAGE RECEIVED");
		try {
			setImage(bannerImage, bannerImage.getWidth(), bannerImage.getHeight());
		} catch (Exception e) {
			Log.e(e.toString());
		}
	}
	
	/**
	 * The comparisons are strict, so points on the sprite's edge count as outside.
	 */
	private boolean contains(int x, int y) {
        if (x > getX() && x < getX() + getWidth() &&
        		y > getY() && y < getY() + getHeight()) {
        	return true;
        }
        return false;
    }
	
	/**
	 * Returns true when the touch starts inside the visible sprite.
	 */
	public boolean touchDown(int x, int y) {
        if (!isVisible() || !contains(x, y)) {
            return false;
        }
        
        pressed = true;
        return true;
    }
	
	/**
	 * Any release clears pressed, and the result is true only if the release is also inside the
	 * visible sprite.
	 */
	public boolean touchUp(int x, int y) {
        if (!pressed) {
            return false;
        }

        pressed = false;        
        if (!isVisible() || !contains(x, y)) {
            return false;
        }
       
        return true;
    }
	
	/**
	 * Unmatched alignments give 0. At 90 and 270 the banner runs vertically, so alignY sets x; for
	 * example angle 90 with bottom gives x = bannerHeight.
	 */
	private int getPositionX(int angle, String alignX, String alignY, int screenWidth) {
		int x = 0;
		if (angle == 0) {
			if (alignX.equals("center")) {
				x = (screenWidth - Ad.bannerWidth)/2;
			} else if (alignX.equals("right")) {
				x = screenWidth - Ad.bannerWidth;
			}
		} else if (angle == 90) {
			if (alignY.equals("top")) {
				x = screenWidth;
			} else if (alignY.equals("center")) { 
				x = (screenWidth + Ad.bannerHeight)/2;
			} else if (alignY.equals("bottom")) {
				x = Ad.bannerHeight;
			}
		} else if (angle == 180) {
			if (alignX.equals("left")) {
				x = screenWidth;
			} else if (alignX.equals("center")) {
				x = (screenWidth + Ad.bannerWidth)/2;
			} else if (alignX.equals("right")) {
				x = Ad.bannerWidth;
			}
		} else if (angle == 270) {
			if (alignY.equals("center")) {
				x = (screenWidth - Ad.bannerHeight)/2;
			} else if (alignY.equals("bottom")) {
				x = screenWidth - Ad.bannerHeight;
			}
		} 
		return x;
	}
	
	/**
	 * Mirrors getPositionX: at 90 and 270, alignX sets y, and at 180 the reference corner is
	 * bottom-right, so top gives y = screenHeight.
	 */
	private int getPositionY(int angle, String alignX, String alignY, int screenHeight) {
		int y = 0;
		if (angle == 0) {
			if (alignY.equals("center")) {
				y = (screenHeight - Ad.bannerHeight)/2;
			} else if (alignY.equals("bottom")) {
				y = screenHeight - Ad.bannerHeight;
			}
		} else if (angle == 90) {
			if (alignX.equals("center")) {
				y = (screenHeight - Ad.bannerWidth)/2;
			} else if (alignX.equals("right")) { 
				y = screenHeight - Ad.bannerWidth;
			}
		} else if (angle == 180) {
			if (alignY.equals("top")) {
				y = screenHeight;
			} else if (alignY.equals("center")) {
				y = (screenHeight + Ad.bannerHeight)/2;
			} else if (alignY.equals("bottom")) {
				y = Ad.bannerHeight;
			}
		} else if (angle == 270) {
			if (alignX.equals("left")) {
				y = screenHeight;
			} else if (alignX.equals("center")) {
				y = (screenHeight + Ad.bannerWidth)/2;
			} else if (alignX.equals("right")) {
				y = Ad.bannerWidth;
			}
		} 
		return y;
	}
}
