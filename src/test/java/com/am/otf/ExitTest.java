/*
 * Each test starts a fresh MIDlet, leaves it one way, and waits until the emulator's current
 * MIDlet is a different object.
 */
package com.am.otf;

import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Each way out ends the MIDlet; the emulator then shows its launcher.
 */
public class ExitTest {

	private static void assertEnded(MainMID midlet) throws Exception {
		Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void exitLabelOnMainMenuEndsTheMidlet() throws Exception {
		Emulator.start();
		// The exit label sits at the top right of the main menu.
		Emulator.tap(235, 15);
		assertEnded(Emulator.midlet);
	}

	@Test
	public void exitOnPauseMenuEndsTheMidlet() throws Exception {
		Emulator.start();
		// Starts a round, pauses it at the top-left corner, then taps the pause menu's exit.
		Emulator.tap(120, 245);
		Emulator.tap(10, 10);
		Emulator.tap(120, 270);
		assertEnded(Emulator.midlet);
	}

	@Test
	public void backOnMainMenuEndsTheMidlet() throws Exception {
		Emulator.start();
		Emulator.canvas.commandAction((Command) Emulator.field(Emulator.canvas, "backCommand"), Emulator.canvas);
		assertEnded(Emulator.midlet);
	}
}
