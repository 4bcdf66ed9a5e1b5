/*
 * Callback by which views request state changes or raise event ids.
 */
package com.am.otf.interfaces;

public interface ViewListener {
    
    public void changeState(int newState);
    
    public void handleEvent(int eventID);
    
}
