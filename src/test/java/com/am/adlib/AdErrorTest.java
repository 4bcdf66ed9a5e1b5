/*
 * Drives the banner through its failure cases against FakeAdServer. The first test starts with the
 * list request failing, and each later test builds on the list and state the one before left.
 * errorSent flushes pending errors and then searches the recorded posts, so waitFor can poll it
 * until the report arrives.
 */
package com.am.adlib;

import static com.am.adlib.AdTest.bannerPixel;
import static com.am.otf.Emulator.tap;
import static com.am.otf.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

import com.am.otf.Emulator;
import com.am.otf.FakeAdServer;

/**
 * What the banner does when the list request, the list's text or an image fails. The tests run
 * in name order: the first starts with no list at all.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdErrorTest {

	/**
	 * The colour expected at the middle of the default banner, as bannerPixel reads it.
	 */
	static final int DEFAULT = 0x606060;
	static final String LIST = "{\"banners\":[{\"id\":5,\"company\":\"Blue Co\",\"link\":\"http://blue.example/\","
			+ "\"img\":\"http://adserver.example/img/5.png\",\"refresh\":60}]}";
	static FakeAdServer server;
	static final List<String> opened = new CopyOnWriteArrayList<>();

	@BeforeClass
	public static void startMidlet() throws Exception {
		server = Emulator.server();
		// Every list request gets a 500 until test a switches it to 200.
		server.listStatus = 500;
		server.images.put("/img/5.png", FakeAdServer.png(0x4060d0));
		Message.addListener((level, title, text, error) -> opened.add(text));
		Emulator.start();
	}

	private static boolean errorSent(int id, int code) {
		Ad.getInstance().statListener.sendBannerErrors();
		for (String request : server.requests) {
			// The comma after the code keeps code 1 from also matching a code such as 12.
			if (request.startsWith("POST /4/101/errors ") && request.contains("{\"id\":" + id + ",\"code\":" + code + ",")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void a_failedListRequestShowsDefaultBannerAndIsTriedAgain() throws Exception {
		waitFor(() -> bannerPixel() == DEFAULT);
		assertTrue(Ad.isShowingDefaultBanner);
		waitFor(() -> errorSent(0, 1));
		// At least two list requests show the retry timer is asking again after the failure.
		waitFor(() -> server.count("GET /4/101/get") >= 2);
		server.list = LIST;
		server.listStatus = 200;
		waitFor(() -> bannerPixel() == 0x4060d0);
		assertEquals(LIST, AdStorage.getInstance().getData());
	}

	@Test
	public void b_listTextThatDoesNotParseIsReportedAndLeavesTheList() throws Exception {
		server.list = "{\"banners\":[{\"id\":6,\"company\":\"Broken\"";
		waitFor(() -> !Ad.request);
		// Counting GETs before the fetch tells the wait below when the broken text has been
		// requested and handled.
		int requests = server.count("GET /4/101/get");
		Ad.getInstance().fetchBanners();
		waitFor(() -> server.count("GET /4/101/get") > requests && !Ad.request);
		assertEquals(1, AdData.getInstance().getBannersArrayLength());
		assertEquals(5, AdData.getInstance().getId(0));
		assertEquals(LIST, AdStorage.getInstance().getData());
		waitFor(() -> errorSent(0, 2));
	}

	@Test
	public void c_failedImageShowsDefaultBannerWhoseTapOpensTheDefaultLink() throws Exception {
		// With no images, every banner image request gets a 404, so restarting the banners falls
		// back to the default one.
		server.images.clear();
		Ad.getInstance().startAd();
		waitFor(() -> bannerPixel() == DEFAULT);
		assertTrue(Ad.isShowingDefaultBanner);
		tap(120, 380);
		waitFor(() -> opened.size() > 0);
		assertTrue(opened.get(0).endsWith(" " + Ad.DEFAULT_BANNER_LINK));
		waitFor(() -> errorSent(5, 3));
	}
}
