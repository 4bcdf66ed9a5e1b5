/*
 * Starts the game. On each startApp it records itself as the shared instance and loads localized
 * text. It then builds the ReactorCanvas once and runs its init, so every view exists before the
 * canvas is made current.
 */
package com.am.otf;

import com.am.tools.L10n;
import com.nokia.mid.ui.VirtualKeyboard;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMID extends MIDlet {
	private ReactorCanvas gameCan;
	
	private static MainMID self;
	
	public static MainMID getInstance(){
		return self;
	}
	
	protected void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	protected void pauseApp() {
	}

	protected void startApp() {
		self=this;
		try {
			L10n.initTextRes();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("Midlet");
		// startApp runs again after a pause, so the existing canvas is reused.
		if( gameCan == null ){
			gameCan = new ReactorCanvas(this);
		}
		gameCan.init();

		if (isFullTouchDevice()) {
			VirtualKeyboard.hideOpenKeypadCommand(true);
			VirtualKeyboard.suppressSizeChanged(true);
		}

		Display.getDisplay(this).setCurrent(gameCan);

	}

	private boolean isFullTouchDevice() {
		// A null property counts as not full touch; "OnekeyBack" or "None", in any case, count as
		// full touch.
		String keyboard = System.getProperty("com.nokia.keyboard.type");
		if (keyboard != null
				&& (keyboard.equalsIgnoreCase("OnekeyBack") || keyboard
						.equalsIgnoreCase("None"))) {
			return true;
		}
		return false;
	}
	
	public void exit(){
		destroyApp(true);
	}
}
