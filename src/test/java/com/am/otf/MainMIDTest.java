/*
 * Plays through the game's screens, with the MIDlet started once for the class. Before each test
 * it sends the event that shows the main menu, so tests do not depend on order. Views are read as
 * private canvas fields, and pixel paints the whole canvas into a 240 by 400 image to sample one
 * colour. The tap points are where the named buttons sit: 120,245 starts a game, 10,10 pauses or
 * leaves it, 120,195 resumes, 120,310 opens highscores, 30,90 help, 30,30 about, and 215,15 goes
 * back from those.
 */
package com.am.otf;

import static com.am.otf.Emulator.canvas;
import static com.am.otf.Emulator.field;
import static com.am.otf.Emulator.tap;
import static com.am.otf.Emulator.tapNumber;
import static com.am.otf.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.am.otf.component.ActiveButton;
import com.am.otf.component.AudioManager;
import com.am.otf.component.HelperRMS;
import com.am.otf.component.TextReader;

/**
 * The jobs of the game, run through the MIDlet as the emulator starts it, with taps where a user
 * taps.
 */
public class MainMIDTest {

	@BeforeClass
	public static void startMidlet() throws Exception {
		Emulator.start();
	}

	@Before
	public void backToMenu() {
		canvas.handleEvent(ReactorCanvas.EVENT_SHOWMENU);
	}

	static Object view() throws Exception {
		return field(canvas, "currentView");
	}

	static Object view(String name) throws Exception {
		return field(canvas, name);
	}

	static int pixel(int x, int y) {
		Image screen = Image.createImage(240, 400);
		canvas.paint(screen.getGraphics());
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	private void back() throws Exception {
		canvas.commandAction((Command) field(canvas, "backCommand"), canvas);
	}

	@Test
	public void startShowsMainMenuWithItsButtonsAndText() throws Exception {
		assertSame(view("menuView"), view());
		assertEquals(0xe08010, pixel(120, 245));
		assertEquals(0x1080a0, pixel(120, 310));
		assertEquals(0x903090, pixel(30, 30));
		assertEquals(0x309030, pixel(30, 90));
		boolean exitLabel = false;
		// The exit label is text, so the check passes if any pixel on row 14 near the right edge
		// is black.
		for (int x = 215; x < 240; x++) {
			exitLabel |= pixel(x, 14) == 0;
		}
		assertTrue(exitLabel);
	}

	@Test
	public void playRoundToGameOverStoresTheResult() throws Exception {
		tap(120, 245);
		Object game = view("game");
		assertSame(game, view());
		int[] shown = new int[25];
		ActiveButton[] cells = (ActiveButton[]) field(game, "numbers");
		for (int i = 0; i < 25; i++) {
			shown[i] = cells[i].getNumber();
		}
		Arrays.sort(shown);
		// The 25 cells start out showing 1 to 25, each once.
		for (int i = 0; i < 25; i++) {
			assertEquals(i + 1, shown[i]);
		}
		waitFor(() -> (Float) field(game, "timeOfGame") > 100);
		// Only 25 cells exist, so numbers above 25 must appear in cells as earlier ones are
		// tapped. cell finds whichever visible cell shows each number.
		for (int number = 1; number <= 50; number++) {
			tapNumber(number);
		}
		assertEquals(111, field(game, "currentLevel"));
		int time = (int) (float) (Float) field(game, "timeOfGame");
		// The whole part of the final time is expected in both RMS records 1 and 2.
		assertEquals(time, HelperRMS.readFromRMS(1));
		assertEquals(time, HelperRMS.readFromRMS(2));
		assertTrue(((String) field(game, "currentResult")).startsWith("Your time: 0"));
		tap(10, 10);
		assertSame(view("menuView"), view());
	}

	@Test
	public void pauseResumesTheSameRoundOrLeavesToMenu() throws Exception {
		tap(120, 245);
		Object game = view("game");
		tapNumber(1);
		tap(10, 10);
		assertSame(view("pauseView"), view());
		// The clock must stand still while paused, showing the same value after 200 ms.
		float time = (Float) field(game, "timeOfGame");
		Thread.sleep(200);
		assertEquals(time, (Float) field(game, "timeOfGame"), 0);
		tap(120, 195);
		assertSame(game, view());
		assertEquals(1, field(game, "lastPressedNumber"));
		waitFor(() -> (Float) field(game, "timeOfGame") > time);

		back();
		assertSame(view("pauseView"), view());
		back();
		assertSame(game, view());

		// Leaving the app and coming back, as a phone does: the canvas is hidden, then shown again.
		canvas.hideNotify();
		// Hiding the canvas must pause the round. Showing it again must land on the pause view
		// with the same clock and progress.
		float left = (Float) field(game, "timeOfGame");
		Thread.sleep(200);
		canvas.showNotify();
		assertSame(view("pauseView"), view());
		assertEquals(1, field(game, "lastPressedNumber"));
		assertEquals(left, (Float) field(game, "timeOfGame"), 0);
		tap(120, 195);
		assertSame(game, view());
		waitFor(() -> (Float) field(game, "timeOfGame") > left);

		// Back again before the frame loop has reached its wait, with a sample on the ring whose file
		// is missing.
		AudioManager.getInstance().playSample("/missing.mp3");
		// Waits until a player exists on the audio ring, so the missing sample is in play before
		// the canvas is hidden and shown.
		waitFor(() -> ((Object[]) field(AudioManager.getInstance(), "players"))[0] != null);
		// While the test holds the game thread's monitor, code that synchronizes on that object
		// cannot enter. So hide and show both happen before the loop reaches its wait.
		synchronized (field(canvas, "gameThread")) {
			canvas.hideNotify();
			Thread.sleep(200);
			canvas.showNotify();
		}
		float back = (Float) field(game, "timeOfGame");
		tap(120, 195);
		waitFor(() -> (Float) field(game, "timeOfGame") > back);

		back();
		// On the pause view, 120,130 leaves to the main menu.
		tap(120, 130);
		assertSame(view("menuView"), view());
	}

	@Test
	public void highscoresShowBestAndLastTimeFromStorage() throws Exception {
		HelperRMS.writeToRMS(12345, 1);
		HelperRMS.writeToRMS(23456, 2);
		tap(120, 310);
		Object highscores = view("highScores");
		assertSame(highscores, view());
		// The stored 12345 is expected as "012 : 34", and 23456 as "023 : 45".
		assertEquals("012 : 34", field(highscores, "bestRes"));
		assertEquals("023 : 45", field(highscores, "lastRes"));
		tap(215, 15);
		assertSame(view("menuView"), view());
	}

	@Test
	public void helpShowsTheTextWrappedAndScrollsByDragging() throws Exception {
		tap(30, 90);
		Object help = view("helpView");
		assertSame(help, view());
		assertEquals("Numbers In Order", field(help, "nameStr"));
		String[] rows = (String[]) field(help, "textRows");
		assertTrue(rows.length > 1);
		// Wrapping may only split the text at single spaces: joined back with spaces, the rows
		// equal the file.
		assertEquals(TextReader.getInstance().readTextToString("/text/help.txt"), String.join(" ", rows));
		canvas.pointerPressed(100, 10);
		canvas.pointerReleased(100, 390);
		canvas.pointerPressed(100, 300);
		canvas.pointerReleased(100, 250);
		// The downward drag leaves currentY at its top limit of -30, and each upward drag adds its
		// length, so -30 + 50 = 20.
		assertEquals(20, field(help, "currentY"));
		tap(215, 15);
		assertSame(view("menuView"), view());
	}

	@Test
	public void helpScrollStopsAtBothEnds() throws Exception {
		tap(30, 90);
		Object help = view("helpView");
		int end = (Integer) field(help, "textHeight") - (Integer) field(help, "innerHeight");
		assertTrue(end > 0);
		canvas.pointerPressed(100, 10);
		canvas.pointerReleased(100, 390);
		canvas.pointerPressed(100, 300);
		canvas.pointerReleased(100, 290);
		assertEquals(-20, field(help, "currentY"));
		// Repeated long upward drags must stop at end, which is textHeight - innerHeight.
		for (int i = 0; i < 10; i++) {
			canvas.pointerPressed(100, 390);
			canvas.pointerReleased(100, 10);
		}
		assertEquals(end, field(help, "currentY"));
		canvas.pointerPressed(100, 10);
		// A downward drag longer than the whole scroll range returns to the top limit, -30.
		canvas.pointerReleased(100, 390 + end);
		assertEquals(-30, field(help, "currentY"));
	}

	@Test
	public void aboutShowsNameVersionAndVendorFromTheDescriptor() throws Exception {
		tap(30, 30);
		Object about = view("aboutView");
		assertSame(about, view());
		assertEquals("Numbers In Order", field(about, "nameStr"));
		assertEquals(" v 1.0.0", field(about, "versionStr"));
		assertEquals("Developer: Example Games", field(about, "developerStr"));
		assertEquals("Feedback:", field(about, "feedbackStr"));
		tap(215, 15);
		assertSame(view("menuView"), view());
	}

	@Test
	public void soundChangeSwitchesAudioOffAndOn() throws Exception {
		// Audio starts enabled, so the first toggle turns it off and the second turns it back on.
		canvas.handleEvent(ReactorCanvas.SOUND_CHANGE);
		assertFalse((Boolean) field(AudioManager.class, "audioEnabled"));
		canvas.handleEvent(ReactorCanvas.SOUND_CHANGE);
		assertTrue((Boolean) field(AudioManager.class, "audioEnabled"));
	}
}
