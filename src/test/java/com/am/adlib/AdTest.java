/*
 * Checks banner rotation, the click tap and stats posting against FakeAdServer, which serves two
 * one-colour banners that each refresh after two seconds. bannerPixel paints only the banner
 * sprite onto a screen-sized image and samples its middle. A test can then wait for a given banner
 * to be on show.
 */
package com.am.adlib;

import static com.am.otf.Emulator.tap;
import static com.am.otf.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

import com.am.otf.Emulator;
import com.am.otf.FakeAdServer;

/**
 * The banner jobs, against the tests' own ad server: a list of two banners, two seconds each.
 */
public class AdTest {

	static final int RED = 0xd04040;
	static final int GREEN = 0x40a040;
	/**
	 * The newline between the banners and the escaped quotes in the second company exercise the
	 * parser's whitespace and escape handling. Later they also exercise the quoting in the click
	 * report.
	 */
	static final String LIST = "{\"banners\":[{\"id\":7,\"company\":\"Red Co\",\"link\":\"http://red.example/\","
			+ "\"img\":\"http://adserver.example/img/7.png\",\"refresh\":2},\n {\"id\":8,\"company\":\"Green \\\"Co\\\"\","
			+ "\"link\":\"http://green.example/\",\"img\":\"http://adserver.example/img/8.png\",\"refresh\":2}]}";
	static FakeAdServer server;
	static final List<String> opened = new CopyOnWriteArrayList<>();

	@BeforeClass
	public static void startMidlet() throws Exception {
		server = Emulator.server();
		server.list = LIST;
		server.images.put("/img/7.png", FakeAdServer.png(RED));
		server.images.put("/img/8.png", FakeAdServer.png(GREEN));
		Message.addListener((level, title, text, error) -> opened.add(text));
		Emulator.start();
	}

	/** The colour at the middle of the banner as it is drawn at the bottom of the screen. */
	static int bannerPixel() {
		Image screen = Image.createImage(240, 400);
		Ad.getInstance().bannerSprite.paint(screen.getGraphics());
		int[] rgb = new int[1];
		// Row 382 lies inside the banner, which the first test places at y 363 with height 37. The
		// alpha byte is masked off.
		screen.getRGB(rgb, 0, 1, 120, 382, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void listBannersShowInTurnAndTheListIsKept() throws Exception {
		waitFor(() -> bannerPixel() == RED);
		BannerSprite sprite = Ad.getInstance().bannerSprite;
		// 240 wide in the 320:50 shape gives 240 * 50 / 320 = 37.5, expected as 37, and 400 - 37 =
		// 363 puts the banner on the bottom edge.
		assertEquals(240, sprite.getWidth());
		assertEquals(37, sprite.getHeight());
		assertEquals(363, sprite.getY());
		waitFor(() -> bannerPixel() == GREEN);
		waitFor(() -> bannerPixel() == RED);
		waitFor(() -> server.count("GET /4/101/get") >= 2 && LIST.equals(AdStorage.getInstance().getData()));
	}

	@Test
	public void tapOnBannerOpensItsLinkAndCountsAClick() throws Exception {
		opened.clear();
		waitFor(() -> bannerPixel() == RED);
		// Waiting for red and then green makes the tap land early in green's two seconds, so it
		// counts for banner 8.
		waitFor(() -> bannerPixel() == GREEN);
		tap(120, 380);
		waitFor(() -> opened.size() > 0);
		assertTrue(opened.get(0).endsWith(" http://green.example/"));
		Ad.getInstance().statListener.sendBannerClicks();
		assertTrue(server.requests.contains(
				"POST /4/101/clicks {\"clicks\":[{\"id\":8,\"company\":\"Green \\\"Co\\\"\",\"count\":1}]}"));
	}

	@Test
	public void countsGoToTheServerEvery20SecondsAndAreThenCleared() throws Exception {
		int posted = server.count("POST /4/101/clicks");
		tap(120, 380);
		waitFor(() -> server.count("POST /4/101/clicks") > posted);
		assertTrue(server.count("POST /4/101/impressions {\"impressions\":[{\"id\":") > 0);
		Thread.sleep(1000);
		int clicks = server.count("POST /4/101/clicks");
		Ad.getInstance().statListener.sendBannerClicks();
		// The scheduled send has already taken the click off, so a manual send right after has no
		// nonzero count and posts nothing.
		assertEquals(clicks, server.count("POST /4/101/clicks"));
		assertEquals(0, server.count("POST /4/101/errors"));
	}
}
