/*
 * Builds and runs the start screen: a centered background, four image buttons for play, help,
 * highscores and about, and a transparent exit button whose label is drawn as text in paint. Each
 * button's release forwards one ReactorCanvas event code to the listener, which performs the
 * screen change or exit. The constructor only stores the size and fetches three fonts.
 * initResources must run before paint or any pointer call, because both read the button fields it
 * fills. Touch input is handed to every button, and no handler reports the event as consumed.
 */
package com.am.otf.view;

import com.am.otf.ReactorCanvas;
import com.am.otf.component.Button;
import com.am.otf.component.ImageHelper;
import com.am.otf.interfaces.ViewInterface;
import com.am.otf.interfaces.ViewListener;
import com.am.tools.L10n;
import com.obdetor.game.Resources;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;

public class MainMenu extends LayerManager implements ViewInterface {

	private ViewListener listener;
	
	private static final String BG_PIC= "/fon/bg.png";
	
	private static final String HELP_PIC = "/pics/help.png";
	private static final String ABOUT_PIC = "/pics/about.png";
	private static final String HIGH_SC_PIC = "/L10n/highscores.png";
	private static final String PLAY_PIC = "/L10n/play.png";
	
	private static final String EXIT_STR = L10n.get("EXIT");
	
	private int w;
	private int h;
	
	private  Button buttonHelp;	
	private Button buttonAbout;
	private Button buttonPlay;
	private Button buttonScores;
	private Button buttonExit;
	
	/**
	 * Of these three fonts, only largeFont is read in this class, to size the exit button to its
	 * label.
	 */
	public  Font medFont;
	public  Font smalFont;
	public  Font largeFont;
	
	public int gameType  = 1;
	public MainMenu( ViewListener l, int w, int h ) {
		this.listener = l;
		
		this.w = w;
		this.h = h;
		
		medFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_MEDIUM );
		smalFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL );
		largeFont = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_LARGE );
        
	}
	
	public void paint( Graphics g, int x, int y ) {	
		// Centered horizontally, so a background wider or narrower than the screen is cut off or
		// bordered evenly on both sides.
		g.drawImage( ImageHelper.loadCached( BG_PIC) , w/2, 0, g.TOP | g.HCENTER );
		super.paint( g, x, y );
		
		g.setColor( 0 );
		// The label is centered on the invisible exit button and 5 pixels below its top, so the
		// tappable area and the text line up.
		g.drawString(EXIT_STR, buttonExit.getX() + buttonExit.getWidth()/2, buttonExit.getY()+5, Graphics.TOP | Graphics.HCENTER );
		
		
}
	
	public void updateGame() {
		
	}

	public void refreshResources() {
		
	}

	public void initResources( Resources res ) {
		
		buttonPlay = new Button( ImageHelper.loadCached( PLAY_PIC  ), new Button.ButtonListener() {
			public void buttonReleased() {
				// start the game
				listener.handleEvent( ReactorCanvas.START_NEW_GAME );
			}

            public void buttonPressed() {
                // NOOP
            }

        } );
		
		buttonHelp = new Button( ImageHelper.loadCached( HELP_PIC  ), new Button.ButtonListener() {
			public void buttonReleased() {
				// show help
				listener.handleEvent( ReactorCanvas.EVENT_SHOWHELP );
			}

            public void buttonPressed() {
                // NOOP
            }

        } );
		
		
		buttonScores = new Button( ImageHelper.loadCached( HIGH_SC_PIC  ), new Button.ButtonListener() {
			public void buttonReleased() {
				// show highscores
				listener.handleEvent( ReactorCanvas.EVENT_SHOW_HIGHSCREEN );
			}

            public void buttonPressed() {
                // NOOP
            }

        } );
		
		
		buttonAbout = new Button( ImageHelper.loadCached( ABOUT_PIC  ), new Button.ButtonListener() {
			public void buttonReleased() {
				// show about
				listener.handleEvent( ReactorCanvas.EVENT_SHOWABOUT );
			}

            public void buttonPressed() {
                // NOOP
            }

        } );
		
		// The exit hit area is the label's width in the large font plus 5 pixels, by 30 pixels
		// high, with no visible pixels of its own.
		buttonExit = new Button( ImageHelper.createInvisiblePic( largeFont.stringWidth(EXIT_STR) +5 , 30 ), new Button.ButtonListener() {
			public void buttonReleased() {
				// exit
				listener.handleEvent( ReactorCanvas.EXIT_GAME );
			}

            public void buttonPressed() {
                // NOOP
            }
        } );
		
		// LayerManager paints index 0 frontmost, so the exit button, appended first, lies above
		// all later layers where they overlap.
		append( buttonExit );
		append( buttonAbout );
		append( buttonHelp );

		append( buttonPlay );
		append( buttonScores );
		
		
		buttonExit.setPosition( w-buttonExit.getWidth(), 2 );
		
		buttonAbout.setPosition( 10, 10 );
		// Help sits 20 pixels under About in the left column; for example, an About image 40
		// pixels high puts Help at y 70.
		buttonHelp.setPosition( 10, buttonAbout.getY() + buttonAbout.getHeight() + 20 );
		
		// Play is centered horizontally 20 pixels below mid-screen, and Scores follows 15 pixels
		// under it; on a 240 by 320 screen with a play image 50 pixels high, Play's top is at 180
		// and Scores' top is at 245.
		buttonPlay.setPosition( w/2 - buttonPlay.getWidth()/2, h/2+20 );
		
		buttonScores.setPosition( w/2 - buttonScores.getWidth()/2, buttonPlay.getY()+buttonPlay.getHeight() + 15 );
		
	}

	public boolean pointerPressed( int x, int y ) {
		// Each of the five buttons receives the press with unchanged coordinates, in the same
		// order as in pointerReleased.
		buttonHelp.pointerPressed(x, y);
		buttonAbout.pointerPressed(x, y);
		buttonExit.pointerPressed(x, y);
		buttonPlay.pointerPressed(x, y);
		buttonScores.pointerPressed(x, y);
		
		return false;
	}

	public boolean pointerReleased( int x, int y ) {
		buttonHelp.pointerReleased(x, y);
		buttonAbout.pointerReleased(x, y);
		buttonExit.pointerReleased(x, y);
		buttonPlay.pointerReleased(x, y);
		buttonScores.pointerReleased(x, y);
		
		return false;
	}

	public boolean pointerDragged( int x, int y ) {
		
		return false;
	}

	public void handleEvent( int event ) {
		
	}

	
	
}
