/*
 * Contract for a playable game view: save and load state as bytes, start a level, advance per
 * update, pause, resume and exit, with numbered game states.
 */
package com.am.otf.interfaces;

public interface GameInterface extends ViewInterface {

    static final int GAME_STATE_NOT_LAUNCHED_YET = 0;
    static final int GAME_STATE_RUNNING = 1;
    static final int GAME_STATE_PAUSED = 2;
    static final int GAME_STATE_JUST_LOST = 3;
    static final int GAME_STATE_JUST_WON = 4;

    public byte[] saveGame();

    public boolean loadGame(byte[] data);

    public void newGame(int level);

    public void update();

    public void resumeGame();

    public void pauseGame();

    public void exitGame();
}
