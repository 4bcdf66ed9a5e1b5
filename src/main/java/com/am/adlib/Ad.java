/*
 * Runs one shared banner-ad controller for a MIDlet. start builds it, loads any saved data into
 * the stat listener, sizes the banner from the shorter screen side and requests the banner list.
 * startAd reports a request for the banner at currentBanner, loads its image on another thread
 * through ImageReceiver and starts the stats timer. When that load ends, ImageReceiver calls
 * checkNext, which schedules a timer that advances currentBanner and calls startAd again. The
 * static banner size, isShowingDefaultBanner and currentBanner are read and written by
 * BannerSprite and ImageReceiver as well as here.
 */
package com.am.adlib;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Ad {
	
	public final double VERSION = 1.0;
	/**
	 * Set only by start; getInstance returns null until start has run.
	 */
	private static Ad instance;
	
	/**
	 * Banner size in pixels, fixed in the constructor and read by BannerSprite for placement and
	 * by ImageReceiver for scaling.
	 */
	protected static int bannerWidth;
	protected static int bannerHeight;
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Set false by ImageReceiver when a real image arrives; openLink reads it to choose between
	 * the fallback link and the current banner's link.
	 */
	protected static boolean isShowingDefaultBanner = false;
	/**
	 * fetchBanners sends a request only while this is false, and sets it true before sending.
	 */
	protected static boolean request = false;
	/**
	 * Index into AdData's banner list of the banner now on screen; the banner timer advances it
	 * and wraps it to 0.
	 */
	protected static int currentBanner = 0;

	public static int appId;
	public static boolean logging = false;
	
	public static final int DEFAULT_BANNER_ID = 0;
	public static final String DEFAULT_BANNER_COMPANY = "AM";
	public static final String DEFAULT_BANNER_LINK = "http://banners.example/";
	
	String url;

	private MIDlet midlet;
	private AdListener adListener;
	StatListener statListener;
	
	Timer bannerTimer;
	private Timer statTimer;
	
	protected BannerSprite bannerSprite;
	protected BannerListener bannerListener;

	public static Ad getInstance() {
		return instance;
	}
	
	/**
	 * Only the first call builds the instance; later calls return it and ignore their arguments.
	 */
	public static Ad start(MIDlet midlet, int appId, int screenWidth, int screenHeight) {
		if (instance == null) {
			instance = new Ad(midlet, appId, screenWidth, screenHeight);
		}
		return instance;
	}
	
	private Ad(MIDlet midlet, int id, int screenWidth, int screenHeight) {
		bannerSprite = null;
		appId = id;
		
		this.midlet = midlet;
		url = new StringBuffer("http://adserver.example/4/")
				.append(appId).append("/get").toString();
		
		statListener = new StatListener();
		adListener = new AdListener(statListener);
		
		this.screenWidth  = screenWidth;
		this.screenHeight = screenHeight;
		
		// An empty string means nothing was stored; otherwise the stored data is parsed into
		// statListener before the first request.
		String data = AdStorage.getInstance().getData();
		if (!data.equals("")) {
			Log.i("Have saved data");
			new JSONParser().parse(data, statListener);
		} else {
			Log.i("Haven't saved data");
		}
		
		// The width is the shorter screen side, and the height keeps a 320:50 ratio with integer
		// division. Example: a 240x320 screen gives 240 wide and 50*240/320 = 37 high.
		if (screenWidth < screenHeight) {
			bannerWidth  = screenWidth;
			bannerHeight = 50 * screenWidth / 320;
		} else {
			bannerWidth  = screenHeight;
			bannerHeight = 50 * screenHeight / 320;
		}
		
		// Runs last so the URL, listeners and banner size are set before any response can use
		// them.
		fetchBanners();
	}
	
	/**
	 * Clicks are reported under the default ID and company when the fallback banner is showing,
	 * otherwise under the current banner.
	 */
	public void openLink() {
		try {
			AdData data = AdData.getInstance();
			String link;
			if (isShowingDefaultBanner) {
				link = DEFAULT_BANNER_LINK;
				statListener.onBannerClicked(DEFAULT_BANNER_ID, DEFAULT_BANNER_COMPANY);
			} else {
				int bannerId = data.getId(currentBanner);
				String bannerCompany = data.getCompany(currentBanner);
				link = data.getLink(currentBanner);
				statListener.onBannerClicked(bannerId, bannerCompany);
			}
			// Failures from platformRequest or AdData are logged and the click is not retried.
			midlet.platformRequest(link);
		} catch (Exception e) {
			Log.e(e.toString());
			e.printStackTrace();
		}
	}
		
	public void fetchBanners() {
		if (!request) {
			request = true;
			Log.d("SENDING REQUEST TO FETCH BANNERS");
			new BannersRequest(adListener, statListener).fetchBanners(url);
		}
	}
	
	public void setBannerListener(BannerListener bannerListener) {
		this.bannerListener = bannerListener;
	}
	
	public BannerSprite createBannerSprite() {
		return createBannerSprite(0, "center", "bottom");
	}
	
	/**
	 * After the first call the existing sprite is returned and new arguments are ignored. The 1x1
	 * image is a placeholder until imageReceived replaces it, and the sprite becomes the
	 * bannerListener that ImageReceiver delivers images to.
	 */
	public BannerSprite createBannerSprite(int angle, String alignX, String alignY) {
		if (bannerSprite != null) {
			return bannerSprite;
		}
		
		Image image = Image.createImage(1, 1);
		
		bannerSprite = new BannerSprite(image, angle, alignX, alignY, screenWidth, screenHeight);
		setBannerListener(bannerSprite);
		
		return bannerSprite;
	}
	
	public void startAd() {
		if (AdData.getInstance().haveData()) {
			AdData.getInstance().setIsNew(false);

			int bannerId = AdData.getInstance().getId(currentBanner);
			String bannerCompany = AdData.getInstance().getCompany(currentBanner);
			// The request is reported before the image is fetched, so it is counted even if
			// loading fails.
			statListener.onBannerRequested(bannerId, bannerCompany);
			String imgSrc = AdData.getInstance().getImgSrc(currentBanner);
			
			ImageReceiver ir = new ImageReceiver(adListener, statListener);
			ir.fetchBannerImage(imgSrc, bannerId, bannerCompany);
			
			// Has no effect while the stats timer already exists.
			startStatTimer();
		} else {
			// With no banner list, adListener shows the fallback banner and handles the no-data
			// case; no stats timer starts.
			adListener.handleDefaultBanner();
			adListener.handleNoData();
		}
	}
	
	/**
	 * Cancels all three timers; startAd restarts the cycle.
	 */
	public void stopAd() {
		adListener.stopNoDataTimer();
		stopBannerTimer();
		stopStatTimer();
	}
	
	/**
	 * Has no effect while a timer is pending; the timer is cleared when its task runs. The delay
	 * is in seconds.
	 */
	private void startBannerTimer(int seconds) {
		if (bannerTimer == null) {
			Log.i(new StringBuffer("START BANNER TIMER: ").append(seconds).toString());
			bannerTimer = new Timer();
			bannerTimer.schedule(new TimerTask() {
			    public void run() {
			    	// Clearing the timer first lets startAd, through ImageReceiver and checkNext,
			    	// schedule the next one.
			    	stopBannerTimer();
			    	// currentBanner names the banner on screen until its time is up; after the last
			    	// one a new list is requested and currentBanner wraps to 0.
			    	if (currentBanner + 1 >= AdData.getInstance().getBannersArrayLength()) {
			    		fetchBanners();
			    		currentBanner = 0;
			    	} else {
			    		currentBanner++;
			    	}
			    	Ad.getInstance().startAd();
			    }
			}, seconds * 1000);
		}
	}
	
	private void stopBannerTimer() {
		if (bannerTimer != null) {
			bannerTimer.cancel();
			bannerTimer = null;
		}
	}
	
	private void startStatTimer() {
		if (statTimer == null) {
			statTimer = new Timer();
			// After a 20 s initial delay, impressions, clicks and errors are sent every 20 s until
			// stopStatTimer.
			statTimer.schedule(new TimerTask() {
			    public void run() {
			    	statListener.sendBannerImpressions();
    				statListener.sendBannerClicks();
			    	statListener.sendBannerErrors();
			    }
			}, 20000, 20000);
		}
	}
	
	private void stopStatTimer() {
		if (statTimer != null) {
			statTimer.cancel();
			statTimer = null;
		}
	}
	

	/**
	 * Schedules the next banner after the current one's refresh rate; the banner timer moves
	 * currentBanner on when it runs.
	 */
	protected void checkNext() {
		AdData data = AdData.getInstance();
		if (data.haveData()) {
			int length = data.getBannersArrayLength();
			// The refresh rate of the banner now shown, in seconds, becomes the banner timer's
			// delay.
			int delay = data.getRefreshRate(currentBanner);
			
			Log.i("CURRENT BANNER: "+(currentBanner+1)+"/"+length+". COMPANY: "+data.getCompany(currentBanner));
			startBannerTimer(delay);
			
		}
	}

	/* Nearest-neighbour scaling of an image to the given size. */
	protected static Image scaleImage(Image original, int newWidth, int newHeight) {	
		int[] rawInput = new int[original.getHeight() * original.getWidth()];
		original.getRGB(rawInput, 0, original.getWidth(), 0, 0,
				original.getWidth(), original.getHeight());

		int[] rawOutput = new int[newWidth * newHeight];

		// Each output pixel steps XD input pixels, and XE carries the remainder XR, adding one
		// extra step each time it reaches newWidth. After a row the input offset has moved about
		// one input row, and YD skips the remaining whole rows of the vertical step. Example:
		// 640x100 to 320x50 gives XD=2, XR=0, YD=640, YR=0, so every second pixel of every second
		// row is kept.
		int YD = (original.getHeight() / newHeight) * original.getWidth()
				- original.getWidth();
		int YR = original.getHeight() % newHeight;
		int XD = original.getWidth() / newWidth;
		int XR = original.getWidth() % newWidth;
		int outOffset = 0;
		int inOffset = 0;
		// YE is the vertical remainder, and each time it reaches newHeight one extra input row is
		// skipped.
		int YE = 0;
		for (int y = newHeight, x = 0; y > 0; y--) {
			x = 0;
			for (int XE = 0; x < newWidth; x++) {
				rawOutput[outOffset++] = rawInput[inOffset];
				inOffset += XD;
				XE += XR;
				if (XE >= newWidth) {
					XE -= newWidth;
					inOffset++;
				}
			}
			inOffset += YD;
			YE += YR;
			if (YE >= newHeight) {
				YE -= newHeight;
				inOffset += original.getWidth();
			}
		}

		// false means alpha values in the pixels are ignored and the image is opaque.
		return Image.createRGBImage(rawOutput, newWidth, newHeight, false);
	}

}
