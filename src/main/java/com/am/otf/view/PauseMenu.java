/*
 * Draws the pause screen: a background and three transparent buttons, with white labels drawn over
 * them that are looked up through L10n on every paint. Releasing a button sends RESUME_GAME,
 * EVENT_SHOWMENU or EXIT_GAME to the listener. initResources builds and places the buttons and
 * must run before paint or pointer input, which both read them.
 */
package com.am.otf.view;

import com.am.otf.ReactorCanvas;
import com.am.otf.component.Button;
import com.am.otf.component.ImageHelper;
import com.am.otf.interfaces.ViewInterface;
import com.am.otf.interfaces.ViewListener;
import com.am.tools.L10n;
import com.obdetor.game.Resources;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;

public class PauseMenu extends LayerManager implements ViewInterface {

	private ViewListener listener;
	
	private static final String BG = "/fon/bg2.png";
	
	private int w;
	private int h;
	
	private Button buttonPlay;
	private Button buttonMenu;
	private Button buttonExit;
	
	private final int COLOR_STRING = 0xFFFFFF;

	public PauseMenu( ViewListener l, int w, int h ) {
		this.listener = l;
		
		this.w = w;
		this.h = h;
					
	}
	
	public void paint( Graphics g, int x, int y ) {		
		g.drawImage( ImageHelper.loadCached( BG ), w/2, 0, g.TOP | g.HCENTER );
		super.paint( g, x, y );
		
		g.setColor( COLOR_STRING );		
		// Each label's top edge matches its button's top, centered on the button's width.
		g.drawString( L10n.get("EXIT"), buttonExit.getX()+buttonExit.getWidth()/2, buttonExit.getY(), g.TOP | g.HCENTER );
		g.drawString( L10n.get("RESUME"), buttonPlay.getX()+buttonPlay.getWidth()/2, buttonPlay.getY(), g.TOP | g.HCENTER );
		g.drawString( L10n.get("MENU"), buttonMenu.getX()+buttonMenu.getWidth()/2, buttonMenu.getY(), g.TOP | g.HCENTER );	
		
	}

	public void updateGame() {
		
		
	}

	public void refreshResources() {
		
	}

	public void initResources( Resources res ) {
				
		// Invisible areas 120 by 35 pixels act as the touch targets for the text labels drawn in
		// paint, and Exit gets a narrower area 60 pixels wide.
		buttonPlay = new Button( ImageHelper.createInvisiblePic( 120, 35  ), new Button.ButtonListener() {
			public void buttonReleased() {
				// resume the game
				listener.handleEvent( ReactorCanvas.RESUME_GAME );
			}

            public void buttonPressed() {
                // NOOP
            }

        } );
		buttonMenu = new Button( ImageHelper.createInvisiblePic( 120, 35  ), new Button.ButtonListener() {
			public void buttonReleased() {
				// back to the main menu
				listener.handleEvent( ReactorCanvas.EVENT_SHOWMENU );
			}

            public void buttonPressed() {
                // NOOP
            }

        } );
		buttonExit = new Button( ImageHelper.createInvisiblePic( 60, 35  ), new Button.ButtonListener() {
			public void buttonReleased() {
				// exit
				listener.handleEvent( ReactorCanvas.EXIT_GAME );
			}

            public void buttonPressed() {
                // NOOP
            }

        } );

		append( buttonPlay );
		append( buttonMenu );
		append( buttonExit );
        
		// Menu goes above Resume and Exit goes below it; on a 320-pixel-high screen with buttons
		// 35 pixels high, Menu's top is at 75, Resume's at 140 and Exit's at 205. Exit's offset
		// uses the menu button's height, which equals its own because both are 35.
		buttonPlay.setPosition( w/2 - buttonPlay.getWidth()/2, h/2-20 );
		buttonMenu.setPosition( w/2 - buttonMenu.getWidth()/2, h/2 - buttonMenu.getHeight()-30-20 );
		
		buttonExit.setPosition( w/2 - buttonExit.getWidth()/2, h/2 + buttonMenu.getHeight()+30-20 );
		
		
	
	}

	public boolean pointerPressed( int x, int y ) {
		// All three buttons see every press, and false is always returned to the caller.
		buttonPlay.pointerPressed( x, y );
		buttonMenu.pointerPressed( x, y );
		buttonExit.pointerPressed( x, y );
		
		return false;
	}

	public boolean pointerReleased( int x, int y ) {
		buttonPlay.pointerReleased( x, y );
		buttonMenu.pointerReleased( x, y );
		buttonExit.pointerReleased( x, y );
		
		return false;
	}

	public boolean pointerDragged( int x, int y ) {
		
		return false;
	}

	
	
	
}
