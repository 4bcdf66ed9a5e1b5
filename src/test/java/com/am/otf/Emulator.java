/*
 * Runs the real MIDlet in MicroEmulator's headless mode on a 240 by 400 screen with in-memory RMS.
 * It gives tests helpers that tap the canvas, poll for conditions and read private fields by
 * reflection. The static midlet, canvas and server are shared by every test in the JVM. Each call
 * to start sets midlet and canvas anew.
 */
package com.am.otf;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;

import com.am.otf.component.ActiveButton;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet headless in MicroEmulator, as a phone would, and helps tests drive it.
 */
public class Emulator {

	public static MainMID midlet;
	public static ReactorCanvas canvas;
	public static FakeAdServer server;

	/**
	 * Tests that need a banner list or images set them on server before they start the MIDlet.
	 */
	public static FakeAdServer server() throws Exception {
		if (server == null) {
			server = new FakeAdServer();
		}
		return server;
	}

	public static void start() throws Exception {
		// Creating the server first sets the proxy properties before the MIDlet can make its first
		// request.
		server();
		Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "--resizableDevice", "240", "400",
				"com.am.otf.MainMID", "--propertiesjad", System.getProperty("descriptor") });
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof MainMID
				&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof ReactorCanvas);
		midlet = (MainMID) MIDletBridge.getCurrentMIDlet();
		canvas = (ReactorCanvas) Display.getDisplay(midlet).getCurrent();
		// Tests begin only once the canvas has a current view to receive their taps.
		waitFor(() -> field(canvas, "currentView") != null);
	}

	public static void tap(int x, int y) {
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
	}

	/** The visible grid cell that shows number. */
	public static ActiveButton cell(int number) throws Exception {
		for (ActiveButton cell : (ActiveButton[]) field(field(canvas, "game"), "numbers")) {
			if (cell.isVisible() && cell.getNumber() == number) {
				return cell;
			}
		}
		throw new AssertionError("no cell shows " + number);
	}

	public static ActiveButton tapNumber(int number) throws Exception {
		ActiveButton cell = cell(number);
		tap(cell.getX() + 20, cell.getY() + 20);
		return cell;
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each wait polls every 20 ms and gives up with an AssertionError after 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	public static Object field(Object owner, String name) throws Exception {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		while (true) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner instanceof Class ? null : owner);
			} catch (NoSuchFieldException e) {
				// Private fields declared in a superclass are found by walking up the hierarchy. A
				// Class owner reads a static field.
				type = type.getSuperclass();
				if (type == null) {
					throw e;
				}
			}
		}
	}
}
