/*
 * Contract for a screen that takes resources, paints at an offset, reports whether it handled
 * pointer events, and refreshes resources.
 */
package com.am.otf.interfaces;

import com.obdetor.game.Resources;

import javax.microedition.lcdui.Graphics;

public interface ViewInterface {

    	public void initResources(Resources res);

	public void paint(Graphics g, int x, int y);
        public boolean pointerPressed(int x, int y);
        public boolean pointerReleased(int x, int y);
        public boolean pointerDragged(int x, int y);

	public void refreshResources();
}
