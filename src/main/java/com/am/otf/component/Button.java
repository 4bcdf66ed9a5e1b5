/*
 * A sprite that acts as a touch button. A press inside it, while it is visible and enabled, marks
 * it pressed and calls the listener. A release fires only when the press started on it and the
 * release ends inside it.
 */
package com.am.otf.component;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

public class Button extends Sprite {
	
	boolean enabled=true;
	boolean pressed=false;
	
    public interface ButtonListener {
        void buttonPressed();
        void buttonReleased();
    }
    
    protected ButtonListener listener;
    
    public Button(Image image, ButtonListener listener)    {
        super(image);
        this.listener=listener;
    }
    
    public boolean pointerPressed(int x, int y){
    	if(isVisible()&& enabled){
	    	if(this.contains(x, y)){
	    		pressed=true;
		    	listener.buttonPressed();
		    	return true;
	    	}
    	}
    	
    	return false;
    }
    
    public boolean pointerReleased(int x, int y){
    	if(pressed & isVisible()&& enabled){
	    	if(this.contains(x, y)){
	    		pressed=false;
		    	listener.buttonReleased();		    	
		    	return true;
	    	}
    	}
    	// A release outside, or while hidden or disabled, clears pressed without calling the
    	// listener.
    	pressed=false;
    	return false;
    }
    
    public void enable(){
    	enabled=true;
    }
    
    public void disable(){
    	enabled=false;
    }
    
    protected boolean contains(int x, int y) {
		// Edges are inclusive: with x=10 and width 40, any x from 10 to 50 counts.
		if (x >= getX() && x <= getX() + getWidth() && y >= getY()
				&& y <= getY() + getHeight()) {
			return true;
		}
		return false;
	}
}
