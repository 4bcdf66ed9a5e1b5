/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.VirtualKeyboard), which no registry
 * serves. The emulator has no on-screen keypad, so there is nothing to hide or to suppress.
 */
package com.nokia.mid.ui;

public class VirtualKeyboard {

	public static void hideOpenKeypadCommand(boolean hide) {
	}

	public static void suppressSizeChanged(boolean suppress) {
	}
}
