/*
 * Shows the saved best and last results as formatted times over a background, with one back button
 * that asks the listener to return to the main menu. The constructor only stores the screen size
 * and measures the small italic font. initResources lays out the text rows and builds the button,
 * and refreshResources reads records 1 and 2 through HelperRMS and turns them into text. paint and
 * the pointer methods use the button and the row positions, so initResources has to run before
 * them, and until refreshResources runs both results show as "0".
 */
package com.am.otf.view;

import com.am.otf.ReactorCanvas;
import com.am.otf.component.Button;
import com.am.otf.component.HelperRMS;
import com.am.otf.component.ImageHelper;
import com.am.otf.interfaces.ViewInterface;
import com.am.otf.interfaces.ViewListener;
import com.am.tools.L10n;
import com.obdetor.game.Resources;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;

public class Highscores extends LayerManager implements ViewInterface {

	private ViewListener listener;
	
	private final String BACK_STR = L10n.get("BACK");
	private final String HIGHSCORES_STR = L10n.get("HIGHSCORES");
	private final String BEST_RESULT_STR = L10n.get("BEST_RESULT");
	private final String LAST_RESULT_STR = L10n.get("LAST_RESULT");
	/**
	 * Display text for the two results, replaced by drawTime output on each refresh.
	 */
	private String bestRes ="0" ;
	private String lastRes="0";
	
	private static final String BG = "/fon/bg2.png";
	
	private int w;
	private int h;
	
	private  int maxResult=0;
	private  int lastResult = 0;
	

	private final int fontHeight;

	private Button buttonBack;

	private int textAnchorX;

	private int textAnchorY1;

	private int textAnchorY2;

	private int textAnchorY3;

	private int textAnchorY4;
	
	public int gameType  = 1;

	public Highscores( ViewListener l, int w, int h ) {
		this.listener = l;
		
		this.w = w;
		this.h = h;
		
		// Measured once so that the row spacing in initResources follows the device's font height.
		fontHeight = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL ).getHeight();
		
       
	}
	
	public void paint( Graphics g, int x, int y ) {
		g.setColor( 0 );
		// Clears the whole screen to black first, so any area the background image does not cover
		// is painted black.
		g.fillRect( 0, 0, w, h );
		
		  g.drawImage( ImageHelper.loadCached(  BG ), 0, 0, g.TOP | g.LEFT );
		super.paint( g, x, y );
		
		g.setColor( 0xFFFFFF );
		
		// The title sits 50 pixels above the first label row, so with textAnchorY1 at 100 it lands
		// at y 50.
		g.drawString( HIGHSCORES_STR, textAnchorX, textAnchorY1-50, Graphics.TOP | Graphics.HCENTER);
		g.drawString( BEST_RESULT_STR, textAnchorX, textAnchorY1, Graphics.TOP | Graphics.HCENTER);
		g.drawString( bestRes, textAnchorX, textAnchorY2, Graphics.TOP | Graphics.HCENTER );
		g.drawString( LAST_RESULT_STR, textAnchorX, textAnchorY3, Graphics.TOP | Graphics.HCENTER );
		g.drawString( lastRes, textAnchorX, textAnchorY4, Graphics.TOP | Graphics.HCENTER);
		
		
		
	}

	public void updateGame() {
	
		
	}

	public void initResources( Resources res ) {
		
		textAnchorX = w/2;
		
		textAnchorY1 = 100;
		// Rows stack one font height apart, with an extra 10 pixels before the last-result label;
		// with a font height of 15 the rows fall at 100, 115, 140 and 155.
		textAnchorY2 = textAnchorY1 + fontHeight;
		
		textAnchorY3 = textAnchorY2 + fontHeight + 10;
		textAnchorY4 = textAnchorY3 + fontHeight;
		
		buttonBack = new Button( ImageHelper.createImageWithText( 50, 30, BACK_STR, null, 0xFFFFFF, 0x000000 ), new Button.ButtonListener() {
			public void buttonReleased() {
				// back to the main menu
				listener.handleEvent( ReactorCanvas.EVENT_SHOWMENU );
			}

            public void buttonPressed() {
                // NOOP
            }

        } );
		append( buttonBack );
        
		// Pinned to the top-right corner, 2 pixels down from the top edge.
		buttonBack.setPosition( w - buttonBack.getWidth(), 2 );
		
	}

	public boolean pointerPressed( int x, int y ) {
		// Every press is passed to the back button with the same coordinates, and false is
		// returned whatever the button does.
		buttonBack.pointerPressed(x, y);
		return false;
	}

	public boolean pointerReleased( int x, int y ) {
		buttonBack.pointerReleased(x, y);
		return false;
	}

	public boolean pointerDragged( int x, int y ) {
		
		return false;
	}

	
	public void refreshResources() {
		
	      	// Record 1 is read as the best result and record 2 as the last, each time the screen
	      	// is refreshed, so newly saved results appear on the next refresh.
	      	maxResult = HelperRMS.readFromRMS( 1 );
	      	lastResult = HelperRMS.readFromRMS( 2 );
      	
      	  bestRes = drawTime(maxResult);
      	  
      	  lastRes = drawTime(lastResult);
      	
     	
    }

	 // formats a time as "SSS : HH", seconds padded to three digits
	 public String drawTime(int millSeconds){	
		 String zero ="";
	     String zero1 ="";
	     
		// The fraction is hundredths of a second and the seconds are whole thousands. For example,
		// 12345 gives mil 34 and sec 12, so the text is "012 : 34".
		long mil = millSeconds%1000/10;
		long sec = millSeconds/1000;
	     // With 5070 the fraction is 7, so it gets a leading zero and the seconds get two: "005 :
	     // 07". Seconds of 1000 or more get no padding and print all their digits.
	     if(mil<10)zero1="0";
	     else zero1="";
	     if(sec<10)zero="00";
	     if(sec>=10&sec<100)zero="0";
	     if(sec>=100)zero = "";
		return zero + Long.toString(sec) + " : " + zero1 + Long.toString(mil);
		}
}
