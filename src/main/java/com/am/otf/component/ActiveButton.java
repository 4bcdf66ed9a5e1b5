/*
 * A numbered square button that draws its number on top and shows short visual effects. A wrong
 * answer vibrates and turns red, a right one draws a green frame, and help makes it blink. update
 * is called each frame with the Graphics and times these effects from ReactorCanvas.deltaTime.
 */
package com.am.otf.component;

import com.am.otf.MainMID;
import com.am.otf.ReactorCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

public class ActiveButton extends Button {
	private int number;
	private String numStr=" ";
	private Font fontNum=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_LARGE);
	private int hNum = fontNum.getHeight();
	private static final String RED_PIC="/pics/red.png";
	private static final String DEG_PIC="/pics/square.png";
	private static final String BLINC_PIC="/pics/square_blink.png";
	
	
	public static final int EFFECT_OFF=0;
	public static final int EFFECT_WRONG=1;
	public static final int EFFECT_RIGHT=2;
	public static final int EFFECT_HELP=3;
	
	private float sec=0;
	private int currentEffect=EFFECT_OFF;
	private int timeToEffect=-1;
	
	private boolean flash=false;
	
	
	
	public ActiveButton(Image image, ButtonListener listener) {
		super(image, listener);
	}
	
	public void setNumber(int number){
		this.number=number;
		
		numStr=Integer.toString(number);
		hNum=fontNum.getHeight();
		
	}
	
	public int getNumber(){
		return number;
	}
	
	
	public void update(Graphics g) {
		if(isVisible()){
			// In help mode the image swaps between blink and plain whenever sec is 0, which is the
			// first frame and each one-second reset, so it blinks about once a second.
			if(sec==0 & currentEffect==EFFECT_HELP){
				if(!flash){
					flash=true;
					setImage(ImageHelper.loadCached(BLINC_PIC), 40, 40);
				}else{
					flash=false;
					setImage(ImageHelper.loadCached(DEG_PIC), 40, 40);
				}
			}
			
			sec+=ReactorCanvas.deltaTime;
			// About once a second timeToEffect drops by one; at 30 ms frames, sec passes 1 after
			// 34 frames.
			if(sec>1){
				timeToEffect--;
				sec=0;
			}
			// When no timed effect runs, the count below zero wraps from -5 back to -1.
			if(timeToEffect==-5){
				timeToEffect=-1;
			}
			// Wrong and right set timeToEffect to 1, so at the next one-second tick it reaches 0
			// and EFFECT_OFF restores the plain square.
			if(timeToEffect==0&currentEffect!=EFFECT_OFF){
				setEffect(EFFECT_OFF);
			}
			
			g.setColor(0xffffff);
			g.setFont(fontNum);
			g.drawString(numStr, getX()+getWidth()/2, getY()+hNum/4, Graphics.HCENTER|Graphics.TOP);
			if(timeToEffect>0){
				switch (currentEffect) {
				case EFFECT_OFF:
					break;
				case EFFECT_RIGHT:
					// Three rectangles, each one pixel further out, make a three-pixel green
					// border.
					for(int i=0; i<3; i++){
						g.setColor(0x00ff00);
						g.drawRect(getX()-i, getY()-i, getWidth()+i*2, getHeight()+i*2);
					}
					break;
				}
			}
		}
	}
	
	public void setEffect(int effect){
		switch (effect) {
		case EFFECT_OFF:
			setImage(ImageHelper.loadCached(DEG_PIC), 40, 40);
			currentEffect=EFFECT_OFF;
			break;
		case EFFECT_WRONG:
			Display.getDisplay(MainMID.getInstance()).vibrate(1000);
			currentEffect=EFFECT_WRONG;
			timeToEffect=1;
			setImage(ImageHelper.loadCached(RED_PIC), 40, 40);
			break;
		case EFFECT_RIGHT:
			currentEffect=EFFECT_RIGHT;
			timeToEffect=1;
			break;
		case EFFECT_HELP:
			currentEffect=EFFECT_HELP;
			timeToEffect=-1;
			break;
		default:
			break;
		}
		
	}
	
	
}
