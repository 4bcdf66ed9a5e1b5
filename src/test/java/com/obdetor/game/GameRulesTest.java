/*
 * Drives rounds of the number-tapping game through the emulator with the app paused, so time moves
 * only when a test calls the game's update itself. One Game, read from the canvas once, is reset
 * to a new round before every test. Helpers step one-second frames or tap a whole round through
 * with a chosen finishing time.
 */
package com.obdetor.game;

import static com.am.otf.Emulator.canvas;
import static com.am.otf.Emulator.field;
import static com.am.otf.Emulator.cell;
import static com.am.otf.Emulator.tapNumber;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.am.otf.Emulator;
import com.am.otf.ReactorCanvas;
import com.am.otf.component.ActiveButton;
import com.am.otf.component.HelperRMS;

/**
 * The rules a round rests on, with the frame loop stopped so that time passes only as the test
 * says.
 */
public class GameRulesTest {

	/**
	 * Shared by all tests and read once from the canvas's game field, so each test must start its
	 * own round rather than make a new Game.
	 */
	private static Game game;

	@BeforeClass
	public static void startMidlet() throws Exception {
		Emulator.start();
		game = (Game) field(canvas, "game");
	}

	@Before
	public void newRoundWithLoopStopped() throws Exception {
		// Pausing before the new-game event keeps the app's own loop from moving time, leaving
		// seconds() as the only clock.
		canvas.pauseApp();
		Thread.sleep(100);
		canvas.handleEvent(ReactorCanvas.START_NEW_GAME);
	}

	private static void seconds(int count) {
		for (int i = 0; i < count; i++) {
			// Each step counts as just over one second; the idle test relies on six steps staying
			// under the hint delay and seven passing it.
			ReactorCanvas.deltaTime = 1.01f;
			game.updateGame();
		}
	}

	private static void finishRound(float time) throws Exception {
		canvas.handleEvent(ReactorCanvas.START_NEW_GAME);
		for (int number = 1; number < 50; number++) {
			tapNumber(number);
		}
		// Setting timeOfGame just before the last tap makes the stored result the given value,
		// e.g. 20345 shows as "Your time: 020 : 34".
		Field timeOfGame = Game.class.getDeclaredField("timeOfGame");
		timeOfGame.setAccessible(true);
		timeOfGame.setFloat(game, time);
		tapNumber(50);
	}

	@Test
	public void rightTapsReplaceWith26To50ThenHideCells() throws Exception {
		Set<Integer> replacements = new HashSet<>();
		for (int number = 1; number <= 25; number++) {
			ActiveButton cell = tapNumber(number);
			assertEquals(ActiveButton.EFFECT_RIGHT, field(cell, "currentEffect"));
			assertTrue(cell.getNumber() >= 26 && cell.getNumber() <= 50);
			assertTrue(replacements.add(cell.getNumber()));
		}
		for (int number = 26; number <= 50; number++) {
			assertFalse(tapNumber(number).isVisible());
		}
		assertEquals(111, field(game, "currentLevel"));
	}

	@Test
	public void wrongTapTurnsCellRedAndDoesNotCount() throws Exception {
		ActiveButton two = tapNumber(2);
		assertEquals(ActiveButton.EFFECT_WRONG, field(two, "currentEffect"));
		assertEquals(2, two.getNumber());
		assertEquals(0, field(game, "lastPressedNumber"));
		tapNumber(1);
		assertEquals(1, field(game, "lastPressedNumber"));
	}

	@Test
	public void nextNumberBlinksAfterSevenIdleSeconds() throws Exception {
		seconds(6);
		assertNotEquals(ActiveButton.EFFECT_HELP, field(cell(1), "currentEffect"));
		seconds(1);
		assertEquals(ActiveButton.EFFECT_HELP, field(cell(1), "currentEffect"));

		// A wrong tap does not restart the count; a right one does.
		tapNumber(1);
		seconds(6);
		tapNumber(3);
		seconds(1);
		assertEquals(ActiveButton.EFFECT_HELP, field(cell(2), "currentEffect"));
		tapNumber(2);
		seconds(6);
		assertNotEquals(ActiveButton.EFFECT_HELP, field(cell(3), "currentEffect"));
	}

	@Test
	public void slotOneKeepsTheBestTimeAndSlotTwoTheLast() throws Exception {
		finishRound(20345);
		assertEquals("Your time: 020 : 34", field(game, "currentResult"));
		assertEquals(20345, HelperRMS.readFromRMS(1));
		assertEquals(20345, HelperRMS.readFromRMS(2));
		// 30000 is slower, so only slot two changes; the later 10000 beats 20345 and fills both.
		finishRound(30000);
		assertEquals(20345, HelperRMS.readFromRMS(1));
		assertEquals(30000, HelperRMS.readFromRMS(2));
		finishRound(10000);
		assertEquals(10000, HelperRMS.readFromRMS(1));
		assertEquals(10000, HelperRMS.readFromRMS(2));
	}
}
