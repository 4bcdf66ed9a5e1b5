/*
 * Runs a timed tap-in-order puzzle on a 5x5 grid of ActiveButton squares drawn through the
 * LayerManager. initResources must run before startGame, paint or pointer input, since it creates
 * every button. L10n text must be loaded before this class initializes, because its static labels
 * are read then. startGame deals 1 to 25 into random squares. Each correct tap, checked in
 * checkEvent, gives that square an unused number from 26 to 50, and after 25 the correct squares
 * hide. updateGame runs the clock and a hint countdown, and reaching 50 ends the game and stores
 * the time.
 */
package com.obdetor.game;

import com.am.otf.ReactorCanvas;
import com.am.otf.component.ActiveButton;
import com.am.otf.component.Button;
import com.am.otf.component.HelperRMS;
import com.am.otf.component.ImageHelper;
import com.am.otf.interfaces.ViewInterface;
import com.am.otf.interfaces.ViewListener;
import com.am.tools.L10n;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;

/**
 * Основной класс игры.
 */
public class Game extends LayerManager implements ViewInterface, ViewListener {
    

    // Текст
	private static final String PAUSE_STR = L10n.get("PAUSE");
	private static final String MENU_STR =  L10n.get("MENU");
	private static final String GAME_OVER_STR =  L10n.get("GAME_OVER");
	
    // Настройки отображения 	
    public static final  int HEIGHT_BANNER = 40;
    // Общие константы
    // Другие события
	private final static int START_NEW_GAME = 10;
	/**
	 * These codes are events for handleEvent, and GAME_OVER and START_NEW_GAME are also the
	 * currentLevel values that choose what paint draws.
	 */
	private final static int GAME_OVER = 111;
	private final static int HELP = 122;
	// Фон и статика
    private ViewListener listener;    
    private int w, h;
    
    private ActiveButton numbers[] = new ActiveButton[25];
    private Button menuButton;
    public int pressesBut = 0;
    private boolean positionNumbers[] = new boolean[25];
    private static final int PLAYER_RIGHT = 20;
    private static final int PLAYER_WRONG = 25;
    private static final int START_LEVEL = 0;
    public static final int NEXT_LEVEL = 15; 
    private Vector integerNum = new Vector(); 
    public Font medFont;
    public Font smalFont;
    public Font largeFont;
    private Random rand = new Random();
    private static final int TIME_TO_HELP = 7;
    private int timerForHelp=TIME_TO_HELP;
    /**
     * Elapsed play time in milliseconds, formatted by drawTimer and saved as the result.
     */
    private float timeOfGame;
    private float SecForEvent = 0;
    private boolean buttonIsPressed = false;
    private int numOfPreessedButton; 
    /**
     * Highest number tapped correctly so far. The next valid tap is this plus one, and 0 means
     * none yet.
     */
    private int lastPressedNumber=0;
    private String currentResult;
	

	// Ресурсы
    private static final String FON = "/fon/bg2.png";
    private static final String SQUARE_PIC ="/pics/square.png";
   
// Игровая информация
    private int currentLevel = START_LEVEL;
    
    // Состояние игры/автомата
    public boolean pause = true;
    
 /**
 * Конструктор для создания мини-игры. 
 * 
 * @param listener - слушатель событий
 * @param width
 * @param height
 */
 public Game(ViewListener listener,  int width, int height) {
       this.listener = listener;
	   w = width;
	   h = height;
	   
	   medFont= Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_ITALIC,Font.SIZE_MEDIUM);
	   smalFont= Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_ITALIC,Font.SIZE_SMALL);
	   largeFont = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_ITALIC,Font.SIZE_LARGE);
	   
   }
 /* 
 =======================================================================================
 Графика
 =======================================================================================
 */
public void paint(Graphics g, int x, int y)  {       
	
		g.setColor(0x000000);
		g.fillRect(0, 0, w,h);
		g.drawImage(ImageHelper.loadCached(FON), w/2, h/2,Graphics.HCENTER|Graphics.VCENTER );
		super.paint(g, x, y);
	
		
	if (currentLevel==START_NEW_GAME) { 
		g.setColor(0xffffff);
		g.drawString(drawTimer(timeOfGame),w/2,4, Graphics.TOP|Graphics.HCENTER);
		
				for(int i=0;i<numbers.length;i++){
				numbers[i].update(g);
				}
							
				g.setColor(0xffffff);
		
				g.drawString(PAUSE_STR,menuButton.getX() + menuButton.getWidth() / 2, menuButton.getY() + 5, Graphics.TOP | Graphics.HCENTER );
				          	
			}
	if (currentLevel==GAME_OVER){
				
	g.setColor(0xffffff);
	g.setFont(largeFont);
	g.drawString(GAME_OVER_STR, w/2, h/2-40, Graphics.TOP|Graphics.HCENTER);
	g.drawString(currentResult, w/2, h/2-40+40, Graphics.TOP|Graphics.HCENTER);
	
	g.drawString(MENU_STR, menuButton.getX() + menuButton.getWidth() / 2, menuButton.getY() + 5, Graphics.TOP | Graphics.HCENTER );
	
	}
	
}

// Инициализация экземпляров игровых объектов
 public void initResources( Resources res) {
	 
	// This local w is the pause label's width in the large font and hides the screen-width field
	// here. The menu hit area is an invisible image 4 px wider than the label and 30 px tall.
	int w = largeFont.stringWidth(PAUSE_STR);
	menuButton = new Button(ImageHelper.createInvisiblePic(w+4, 30) , new Button.ButtonListener() {
		public void buttonReleased() {
		
		if (currentLevel == START_NEW_GAME) listener.handleEvent(ReactorCanvas.PAUSE_GAME);
		if (currentLevel == GAME_OVER) listener.handleEvent(ReactorCanvas.EVENT_SHOWMENU);
		
	}
		public void buttonPressed() {			
		}
	});
	append(menuButton);
	// Lays squares out five per row. When offsetX reaches 5 it wraps to 0 and offsetY moves down,
	// so i = 7 lands in column 2 of row 1, both counted from 0, with 8 px gaps across and 10 px
	// gaps down.
	int leftX = 2;
	int startY = h/2-90-40;
	int offsetX =0;
	int offsetY = 0;
	for(int i=0;i<numbers.length;i++){
		numbers[i] = new ActiveButton (ImageHelper.loadCached(SQUARE_PIC) , new Button.ButtonListener() {
		
		public void buttonPressed() {
			
		}
		public void buttonReleased() {
		
		}
			
		});
		
		append(numbers[i]);
		if(offsetX==5){
		offsetX = 0;
		offsetY++;
		} 
		numbers[i].setPosition(leftX+offsetX*(numbers[i].getWidth()+8),
							startY+offsetY*(numbers[i].getHeight()+10));
		offsetX++;

	 }
	timerForHelp = TIME_TO_HELP;
 }
 
 
 /* 
 =======================================================================================
 Обработка событий от пользователя (нажатие)
 и запросы из игры
 =======================================================================================
 */	
	public boolean pointerPressed(int x, int y) {
				 for (int i = 0; i < numbers.length; i++) {
					 numbers[i].pointerPressed(x, y);
				 }
				 menuButton.pointerPressed(x, y);
			 return false;
	 }

	
	public boolean pointerReleased(int x, int y) {		
	
		for (int i = 0; i < numbers.length; i++) {
			// The single & calls pointerReleased on every square, not just until one matches.
			// checkEvent runs before the loop continues and clears buttonIsPressed again.
			if (numbers[i].pointerReleased(x, y)&!buttonIsPressed) {
				numOfPreessedButton = i;
				buttonIsPressed = true;
				checkEvent(numOfPreessedButton);
			}
		}
		menuButton.pointerReleased(x, y);		
		return false;
	}
	
	public boolean pointerDragged(int x, int y) { return false; }
	
		public void refreshResources() {
		}

		public void resumeGame() {
		pause = false;
	}
	
	public void pauseGame() {
		pause = true;
	}
	
	public void startGame() {
		pause = false;
		handleEvent(START_NEW_GAME);
	}	

	/* 
	=======================================================================================
	 Цикл, автомат
	=======================================================================================
	 */	

	public void updateGame() {	
		
		if (!pause && currentLevel ==START_NEW_GAME){ 
			// deltaTime is added as is for the one-second hint countdown and times 1000 for the
			// millisecond clock. Any excess past one second is discarded when SecForEvent resets.
			SecForEvent+=ReactorCanvas.deltaTime;
			timeOfGame+=ReactorCanvas.deltaTime*1000;
			if(SecForEvent>1){
				timerForHelp--;
				SecForEvent=0;
			}
			if(timerForHelp==0){
			// Setting -1 makes the hint fire once. Only a correct tap or a new game restores the
			// countdown.
			timerForHelp=-1;
			handleEvent(HELP);
			}
		}
	}
	
	public void changeState(int state){ }
	
	public void handleEvent(int event){
		switch (event) {
		
		case START_NEW_GAME:{
					integerNum.removeAllElements();
					menuButton.setPosition(2,2);
					currentLevel=START_NEW_GAME;
					timeOfGame=0;
					lastPressedNumber=0;
					for(int k=0;k<numbers.length;k++){
						numbers[k].setVisible(true);
						numbers[k].setEffect(ActiveButton.EFFECT_OFF);
					}
					for (int i=0; i<positionNumbers.length;i++){
						positionNumbers[i]=false;	
						
					}
					// Places 1 to 25 by drawing random squares until a free one turns up, so each
					// number gets its own square. positionNumbers is cleared again afterwards.
					for(int i=1;i<=positionNumbers.length;i++){
						int position = rand.nextInt(positionNumbers.length);
						
						while(positionNumbers[position]){
						position = rand.nextInt(positionNumbers.length);
							
						}
						numbers[position].setNumber(i);
						positionNumbers[position]=true;
					}
					for(int i=0; i<positionNumbers.length;i++){
						positionNumbers[i]=false;	
						
					}
					
					// Refills the pool of 26 to 50 that correct taps draw from. Its 25 numbers
					// match the 25 correct taps of 1 to 25.
					for(int i=26;i<=50;i++){
							Integer k = new Integer(i);
							integerNum.addElement(k);
					  }
					timerForHelp = TIME_TO_HELP;
					break;					
		}
		case PLAYER_RIGHT:{
					timerForHelp = TIME_TO_HELP;
					numbers[numOfPreessedButton].setEffect(ActiveButton.EFFECT_OFF);
					// checkEvent has already set lastPressedNumber. At 50 the game ends and the
					// square then hides. At 25 or below the square takes a random pool number,
					// which is removed so that it appears only once. For example, tapping 25 gives
					// its square, say, 31, and tapping 26 later hides that square.
					if(lastPressedNumber == 50) handleEvent(GAME_OVER);
					if(lastPressedNumber	<= 25) {
						int numberToSet = 0;
						int randomIndex = rand.nextInt(integerNum.size());
						numberToSet = ((Integer) integerNum.elementAt(randomIndex)).intValue();
						numbers[numOfPreessedButton].setNumber(numberToSet);
						integerNum.removeElementAt(randomIndex);
							
					}
					else numbers[numOfPreessedButton].setVisible(false);
						
					
				numbers[numOfPreessedButton].setEffect(ActiveButton.EFFECT_RIGHT);
				timerForHelp = TIME_TO_HELP;	
				buttonIsPressed = false;
				break;
		}
		
		case PLAYER_WRONG:{
			numbers[numOfPreessedButton].setEffect(ActiveButton.EFFECT_WRONG);
			buttonIsPressed = false;
			break;
		}
		case GAME_OVER:{
			currentResult = L10n.get("YOUR_RESULT")+" "+ drawTimer(timeOfGame);
			currentLevel =GAME_OVER;
			saveGame();
			break;
			
			
		}
		case HELP:{
			int next = 0;
			int index = 0;
			for(int i = 0;i<numbers.length;i++){
				next = numbers[i].getNumber();
				// Finds the square showing lastPressedNumber + 1. If none matches, index stays 0
				// and the first square gets the hint effect.
				if(next==lastPressedNumber+1){
					index = i;
					break;
				}
			}
			numbers[index].setEffect(ActiveButton.EFFECT_HELP);
			break;
			
		}
		
		}
				
	}
	private void checkEvent(int position) {
		int numberForCheck = numbers[position].getNumber();
		// Only the number exactly one above the last correct one counts. Lower numbers, repeats
		// and skips all go to PLAYER_WRONG.
		if(numberForCheck-lastPressedNumber==1){
			lastPressedNumber = numberForCheck;
			handleEvent(PLAYER_RIGHT);
		}
		else handleEvent(PLAYER_WRONG);
		}
public String drawTimer(float millSeconds){
	String zero = "";
	String zero1 = "";
	
	
		// Hundredths of a second are shown after the seconds; 12345 ms prints "012 : 34",
		// 3050 ms prints "003 : 05".
		long mil = (long) millSeconds%1000/10;
		long sec =	(long)millSeconds/1000;
		// mil below 10 gets one leading zero and sec is padded to three digits, so both fields
		// keep a fixed width.
		if(mil<10) zero1="0";
		else zero1 = "";
		
		if(sec<10)zero = "00";
		if((sec>=10)&(sec<100)) zero = "0"; 
		if(sec>=100) zero = "";
		return zero + Long.toString(sec)+" : " + zero1+Long.toString(mil);
			
		}

private void saveGame() {

	// Record 1 keeps the lowest time, and a stored 0 counts as no record yet. Record 2 always
	// receives this game's time.
	int maxResult = HelperRMS.readFromRMS(1);
	int currentRes = (int) timeOfGame;
	if (currentRes < maxResult || maxResult==0) {
		HelperRMS.writeToRMS(currentRes, 1);
	}
	HelperRMS.writeToRMS(currentRes, 2);

 }

	
}
