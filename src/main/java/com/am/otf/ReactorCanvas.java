/*
 * Hosts the game screen: a full-screen canvas that owns every view (menu, game, pause, about,
 * help, high scores), routes pointer input, the Back command and view events to the current view,
 * and draws the ad banner over it. A GameThread drives frames while the canvas is visible:
 * showNotify loads resources, starts ads and calls startApp, which resumes the thread, and
 * hideNotify pauses the game, audio, ads and the thread. init must run before the canvas is first
 * shown, because startApp switches to menuView and the frame loop calls game. Frame timing is
 * shared through the static deltaTime.
 */
package com.am.otf;

import com.am.adlib.Ad;
import com.am.adlib.BannerSprite;
import com.am.otf.component.AudioManager;
import com.am.otf.interfaces.ViewInterface;
import com.am.otf.interfaces.ViewListener;
import com.am.otf.view.ALM;
import com.am.otf.view.AboutView;
import com.am.otf.view.HelpView;
import com.am.otf.view.Highscores;
import com.am.otf.view.MainMenu;
import com.am.otf.view.PauseMenu;
import com.am.tools.L10n;
import com.nokia.mid.ui.DeviceControl;
import com.obdetor.game.Game;
import com.obdetor.game.Resources;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public class ReactorCanvas extends GameCanvas implements CommandListener, ViewListener{
	public final boolean BANNER_SWITCH = true;
	
	// Events.
	public static final int START_NEW_GAME = 1;
	public static final int PAUSE_GAME = 2;
	public static final int EVENT_SHOWABOUT = 10;
	public static final int EVENT_SHOWHELP = 11;
	public static final int EVENT_SHOWMENU = 12;
	public static final int EVENT_SHOW_HIGHSCREEN=13;
	public static final int RESUME_GAME = 3;
	public static final int NEXT_LEVEL = 4;
	public static final int INTERVAL = 30;
	public static final int EXIT_GAME = 20;
	public static final int SOUND_CHANGE = 21;
	public static final int SOUND_WIN = 35;
	public static final int SOUND_FAIL = 36;

	/**
	 * Static so other classes can read frame timing directly; ActiveButton advances its effect
	 * timers by deltaTime, in seconds.
	 */
	public static long lastFrameTime = 0;
	public static float deltaTime = 0;

	private Ad ad;
	private BannerSprite bannerSprite;
	private MainMID midlet;
	private Command backCommand;
	private GameThread gameThread;
	private Resources r;
	
	private Game game;
	
	private ViewInterface currentView;
	private ViewInterface menuView;
	private ViewInterface gameView;
	private ViewInterface pauseView;
	private ViewInterface aboutView;
	private ViewInterface helpView;
	private ViewInterface highScores;
	
	
	
	private AudioManager audio;
	public boolean sound = true;
	public static int W;
	public static int H;
	
	public ReactorCanvas(MainMID midlet) {
		super(true);
		setFullScreenMode(true);
		this.midlet = midlet;
		audio=AudioManager.getInstance();
		//-------preload rourcec
		r=new Resources();
		// These are read after setFullScreenMode, so W and H hold the full-screen size, and they
		// are static so the views share them.
		W = getWidth();
		H = getHeight();
		
		ad = Ad.start(midlet, L10n.getID(H), W, H);
		bannerSprite = ad.createBannerSprite();
		
		
		backCommand = new Command("Back", Command.BACK, 0);
		addCommand(backCommand);
		setCommandListener(this);
		ALM.setDisplaySize(W, H);
	}

	/**
	 * The frame loop thread starts paused. The first requestStart starts it and later ones wake it
	 * with notify. requestPause makes it wait at the top of its next pass, and requestStop ends
	 * the loop.
	 */
	static class GameThread extends Thread {
		private boolean pause;
		private boolean stop;
		private boolean started;
		final ReactorCanvas canvas;

		GameThread(ReactorCanvas canvas) {
			this.canvas = canvas;
			pause = true;
			this.stop = false;
			started = false;
		}

		public void requestStart() {
			// Resetting the frame clock here keeps the first deltaTime after a pause from spanning
			// the whole paused time.
			ReactorCanvas.lastFrameTime = currentTime();
			this.pause = false;
			if (!started) {
				start();
				started = true;
			} else {
				synchronized (this) {
					this.notify();
				}
			}
		}

		public void requestPause() {
			pause = true;
		}

		public void requestStop() {
			this.stop = true;
		}

		public long currentTime() {
			return System.currentTimeMillis();
		}

		public void run() {
			long time = 0;
			while (!stop) {
				try {
					if (pause) {
						// Checked again under the lock, so a requestStart that came after the first
						// check is not missed.
						synchronized (this) {
							if (pause) {
								this.wait();
							}
						}
					} else {
						time = System.currentTimeMillis();
						// Seconds since the last frame; for example, 33 ms gives 0.033.
						deltaTime = (float) (currentTime() - ReactorCanvas.lastFrameTime) / 1000;

						ReactorCanvas.lastFrameTime = currentTime();
						canvas.game.updateGame();
						canvas.render();
						
						// Called every frame, so the lights are set again on each pass while the
						// game runs.
						DeviceControl.setLights(0, 100);
						// Sleeps for what remains of the 30 ms INTERVAL: a 12 ms frame sleeps 18
						// ms, while a 40 ms frame gives a negative value and sleeps 0.
						time = INTERVAL
								- (System.currentTimeMillis() - time);
						Thread.sleep(time < 0 ? 0 : time);
					}
				} catch (Exception e) {

				}

			}

		}
	}

	public void render() {
		Graphics g = getGraphics();
		paint(g);		
		flushGraphics();
	}
	
	/**
	 * Resources are loaded before startApp resumes the frames that paint them.
	 */
	protected void showNotify() {
		r.loadResources();
		
		ad.startAd();		
		startApp();
	}

	
	/**
	 * Builds each view once and hands it the shared Resources; later calls skip views that already
	 * exist.
	 */
	protected void init() {
		if (menuView == null) {
			menuView = new MainMenu(this, W, H);
			menuView.initResources(r);
		}
		if(game==null){
			game=new Game(this, W, H);
			game.initResources(r);
		}
		if (aboutView == null) {
			aboutView = new AboutView(this);
			aboutView.initResources(r);
		}
		if (helpView == null) {
			helpView = new HelpView(this);
			helpView.initResources(r);
		}
		if (pauseView == null) {
			pauseView = new PauseMenu(this, W, H);
			pauseView.initResources(r);
		}
		if (highScores == null) {
			highScores = new Highscores(this, W, H);
			highScores.initResources(r);
		}
	}
	
	/**
	 * Runs when the canvas is hidden, and stops the game, audio, ads and the frame loop together.
	 */
	protected void hideNotify() {
		game.pauseGame();
		
		audio.stopAll();
		ad.stopAd();
		
		pauseApp();
	}

	public void stopApp() {
		gameThread.requestStop();
	}

	public void startApp() {
		if (gameThread == null) {
			gameThread = new GameThread(this);
		}
		
		// The first show goes to the main menu. Coming back while the game was current lands on
		// the pause view instead of going straight back into play.
		if( currentView == null ){
			changeView(menuView);
		}
		
		if( currentView == game ){
			changeView(pauseView);
		}
		
		gameThread.requestStart();
	}

	public void pauseApp() {
		if(currentView==game){
			game.pauseGame();
		}
		gameThread.requestPause();
	}

	public void commandAction(Command c, Displayable d) {
		// Back pauses from the game, resumes from the pause view and returns to the menu from any
		// other view; from the menu it exits.
		if (c == backCommand) {
			if(currentView==menuView){
				midlet.exit();
			}
			if(currentView==game){
				game.pauseGame();
				changeView(pauseView);
			}else if(currentView==pauseView){
				changeView(game);
				handleEvent(ReactorCanvas.RESUME_GAME);
			}else{
				changeView(menuView);
			}
		}
	}
	
	/**
	 * Every switch away from the game view pauses the game here, whoever requests the switch.
	 */
	public void changeView(ViewInterface targetView) {
		setCommandListener(this);
		if(currentView==game && targetView != game ) {
			game.pauseGame();
		}
		currentView = targetView;
	}
	
	public void paint(Graphics g) {
		g.setColor(0xff000000);
		try {
			if (currentView != null) {
				currentView.paint(g, 0, 0);
			}
		} catch (NullPointerException exc) {
			exc.printStackTrace();
		}
		// Drawn last, so the banner sits above every view, even when the view's paint threw a
		// NullPointerException.
		bannerSprite.paint(g);
	}
	
	public void changeState(int newState) {
		
	}
	
	public void handleEvent(int event) {
		switch (event) {
			case START_NEW_GAME:
				gameView = game;
				changeView(gameView);
				game.startGame();
				break;
			case PAUSE_GAME:
				game.pauseGame();
				changeView(pauseView);
				break;
			case RESUME_GAME:
				game.resumeGame();
				changeView(game);
				break;
				
			case NEXT_LEVEL:				
				// The game moves to its next level first, then is resumed and shown.
				game.handleEvent(Game.NEXT_LEVEL);
				game.resumeGame();
				changeView(game);
				break;
			case EVENT_SHOWABOUT:
				game.pauseGame();
				changeView(aboutView);
				break;
			case EVENT_SHOWHELP:
				game.pauseGame();
				changeView(helpView);
				break;
			case EVENT_SHOWMENU:
				game.pauseGame();
				
				changeView(menuView);
				break;
			case EVENT_SHOW_HIGHSCREEN:
				game.pauseGame();
				highScores.refreshResources();
				changeView(highScores);
				break;
			case EXIT_GAME:
				midlet.exit();
				break;
			case SOUND_CHANGE:
				// Flips the sound flag and passes it to AudioManager, which also clears any queued
				// sounds, then refreshes the menu and pause views.
				if(sound){
					sound = false;
				}else{
					sound = true;
				}
				AudioManager.setAudioEnabled(sound);
				menuView.refreshResources();
				pauseView.refreshResources();
				break;
			
			
		}
	}
	
	public void pointerPressed(int x, int y) {
		currentView.pointerPressed(x, y);
		bannerSprite.touchDown(x, y);
	}
	
	public void pointerReleased(int x, int y) {
		currentView.pointerReleased(x, y);
		// When touchUp reports a tap on the banner, the game loop is paused before the ad link is
		// opened.
		if (bannerSprite.touchUp(x, y)) {
			pauseApp();
			ad.openLink();
		}
	}
}
