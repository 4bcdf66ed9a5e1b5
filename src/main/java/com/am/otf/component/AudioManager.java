/*
 * Plays sound effects on a background thread that starts when the class loads. playSample and
 * loopSample only queue items in the shared playBuffer. Every 100 ms, while audio is enabled, the
 * thread drains the buffer and starts each item in a ring of four player slots, stopping and
 * closing the player that held the slot before. Looped items register the manager as listener, so
 * reaching the end of the media restarts them. stopAll and stopPlayer lock the manager, as the
 * thread does while it fills a slot.
 */
package com.am.otf.component;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class AudioManager extends Thread implements PlayerListener {
	/**
	 * One queued sound: its resource path, whether it loops, and the Player, which is set once the
	 * thread creates it.
	 */
	private class PlayItem {
	    public Player player;
	    public String filename;
	    public boolean looped;

	    public PlayItem(String filename, boolean looped) {
	        this.filename = filename;
	        this.looped = looped;
	    }

	    public String getFilename() {
	        return this.filename;
	    }

	    public Player getPlayer() {
	        return player;
	    }

	    public void setPlayer(Player player) {
	        this.player = player;
	    }
	}
	private static boolean audioEnabled = true;	
    private static final int MAX_PLAYERS = 4;
    private static AudioManager instance = new AudioManager();
    private static final Vector playBuffer = new Vector();

    /**
     * Set by stopPlayer and cleared by loopSample. While it is set, the next looped item the
     * thread starts is stopped at once.
     */
    private volatile boolean stopNextLoop;
    private PlayItem[] players = new PlayItem[MAX_PLAYERS];
    /**
     * Next ring slot to fill, from 0 to MAX_PLAYERS-1; it wraps, so the fifth sound reuses slot 0
     * and stops the first.
     */
    private int index = 0;

    static {
        instance.start();
    }
    
    public static AudioManager getInstance() {
		if (instance == null) {
			instance = new AudioManager();
		}
		return instance;
	}
    
    public AudioManager(){
		stopNextLoop=false;
	}

    public synchronized void stopAll(){
    	for(int i=0; i<players.length; i++){
    		if(players[i]!=null){
    			stop(players[i].getPlayer());
    		}
    	}
    }
    
    /**
     * Slots are matched by exact file name and every matching player is stopped; stopNextLoop is
     * set even when nothing matches.
     */
    public synchronized void stopPlayer(String filename){
    	stopNextLoop=true;
    	for(int i=0; i<players.length; i++){
    		if(players[i]!=null){
    			if(players[i].filename.equals(filename)){
    				stop(players[i].getPlayer());
    			}
    		}
    	}
    }
    
    public void stop(Player p){
    	// A slot whose player could not be created holds null, and is skipped.
    	if(p==null)return;
    	if(p.getState()==Player.STARTED)try{
    		p.stop();
    	}catch(Exception e){
    	}
    	p.close();
    }

    /**
     * Handle events for JSR-135 players
     */
    public void playerUpdate(Player player, String event, Object eventData) {
        // Only looped players have this listener, so reaching the end rewinds to 0 and plays
        // again.
        if (event.equals(END_OF_MEDIA)) {
            try {
                player.setMediaTime(0);
                player.start();
            } catch (MediaException me) {
                me.printStackTrace();
            }
        }
    }

    /**
     * Audio thread. Runs forever.
     */
    public void run() {
        while (true) {
            // While audio is disabled, queued items stay in the buffer and the thread only sleeps.
            if (audioEnabled) {
	            // Empty the shared play buffer into this local variable.
	            PlayItem queue[];
	        	Enumeration e=null;
                synchronized (playBuffer) {
                    // The copy is taken under the buffer lock and the buffer is emptied, so
                    // players are created without blocking callers that queue sounds.
                    queue = new PlayItem[playBuffer.size()];
                	
                	e=playBuffer.elements();
                	for (int i = 0; i < playBuffer.size(); ++i) {
                		queue[i] = (PlayItem)e.nextElement();
                	}
                	
                    playBuffer.removeAllElements();
                }
                
                for (int i = 0; i < queue.length; ++i) {
                	PlayItem playItem = queue[i];
					// Held while a slot and its player change, so stopAll and stopPlayer see both or
					// neither.
					synchronized (this) {
						if (players[index] != null) {
							stop(players[index].getPlayer());
						}
						players[index] = playItem;
						index++;
						if (index >= MAX_PLAYERS) {
							index = 0;
						}
						try {
		                    InputStream is = getClass().getResourceAsStream(playItem.getFilename());
		                    // Every resource is decoded as audio/mp3. On failure the error is
		                    // printed and the slot keeps the item with no player.
		                    playItem.setPlayer(Manager.createPlayer(is, "audio/mp3"));
		                    playItem.getPlayer().start();
		                    if(playItem.looped){
		                    	playItem.getPlayer().addPlayerListener(this);
		                    	if(stopNextLoop){
		                    		playItem.getPlayer().stop();
		                    		stopNextLoop = false;
		                    	}
		                    }
	          
		                } catch (IOException ex) {
		                    ex.printStackTrace();
		                } catch (MediaException ex) {
		                    ex.printStackTrace();
		                } catch (RuntimeException rex) {
		                	rex.getMessage();
		                    rex.printStackTrace();
		                }
					}
                }
            }
            
            try {
                sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Play a looped sound sample.
     * 
     * @param filename
     *            the filename to play.
     */
    public boolean loopSample(String filename) {
    	stopNextLoop=false;
        PlayItem playItem = new PlayItem(filename, true);
        synchronized (playBuffer) {
        	// A looped item is dropped when four are already queued, yet true is still returned.
        	if (playBuffer.size() < MAX_PLAYERS) {
        		playBuffer.addElement(playItem);
        	}
        }
        return true;
    }

    /**
     * Add a sound sample to the play buffer.
     * 
     * @param filename
     *            the filename to play.
     */
    public void playSample(String filename) {
        PlayItem playItem = new PlayItem(filename, false);
        synchronized (playBuffer) {
            // Add it to the array, then remove the front elements to
            // keep the size below MAX_PLAYERS
            playBuffer.addElement(playItem);
            // Keeps at most MAX_PLAYERS-1 pending: with three queued, adding a fourth drops the
            // oldest.
            while (playBuffer.size() >= MAX_PLAYERS) {
                playBuffer.removeElementAt(0);
            }
        }
    }

    public static void setAudioEnabled(boolean value) {
        synchronized (playBuffer) {
            // Pending sounds are discarded on every change, so anything queued while audio was
            // disabled never plays.
            playBuffer.removeAllElements();
        }
        audioEnabled = value;

    }
}
