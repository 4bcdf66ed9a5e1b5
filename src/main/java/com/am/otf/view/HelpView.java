package com.am.otf.view;

import com.am.otf.MainMID;
import com.am.otf.ReactorCanvas;
import com.am.otf.component.Button;
import com.am.otf.component.ImageHelper;
import com.am.otf.component.TextReader;
import com.am.otf.interfaces.ViewInterface;
import com.am.otf.interfaces.ViewListener;
import com.am.tools.L10n;
import com.obdetor.game.Resources;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Help screen with a text field that word-wraps and scrolls by touch, plus a back button.
 */
public class HelpView extends ALM implements ViewInterface  {
    
	private String PATH_TO_HELP = "/text/help.txt";
	private String nameStr = MainMID.getInstance().getAppProperty("MIDlet-Name");
	
	 private final int FIELD_By_Y = 30;
        public final int COLOR_WHITE = 0xFFFFFF;
        public final int COLOR_BLACK = 0x000000;
        
        /**
         * Ширина полосы скролл бара.
         */
        int scrollbarWidth = 4;

        /**
         * Высота скролл бара.
         */
        int scrollbarHeight = 0;

        /**
         * Вертикальное смещение полосы скролл бара от верхней границы текстового поля.
         */
        int scrollbarTop = 0;

        /**
         * Цвет скролл бара.
         */
        int scrollbarColor = COLOR_WHITE;

        /**
         * Толщина границы текстового поля.
         */
        int borderWidth = 1;

        /**
         * Цвет границы текстового поля.
         */
        int borderColor = COLOR_BLACK;

        /**
         * Цвет фона текстового поля.
         */
        int bgColor = COLOR_BLACK;

        /**
         * Шрифт текста.
         */
        Font textFont = Font.getDefaultFont();

        /**
         * Цвет текста.
         */
        int textColor = COLOR_WHITE;

        /**
         * Размер пустой области между границей и текстом (в пикселях).
         */
        int padding = 10;

        /**
         * Высота междустрочного интервала в пикселях.
         */
        int interline = 2;

        /**
         * Ширина поля отображения текста вместе с границами.
         */
        int width = 0;

        /**
         * Высота поля отображения текста вместе с границами.
         */
        int height = 0;

        /**
         * Ширина внутренней прямоугольной области.
         */
        int innerWidth = 0;

        /**
         * Высота внутренней прямоугольной области.
         */
        int innerHeight = 0;

        /**
         * Координата у верхнего ряда текста относительно содержимого.
         */
        int currentY = 0;

        /**
         * Высота текста.
         */
        int textHeight = 0;
	/** Пустая строка. */
	static final String VOID_STRING = "";

	/**
	 * Пробельный символ.
	 */
	static final char SPACE_CHAR = ' ';

	/**
	 * Шаг скроллинга текста.
	 */
	static final int SCROLL_STEP = 25;
               int currY = 0;
         
         /**
	 * Переносимый текст разбитый на строки.
	 */
	String[] textRows = null;
	

	/**
	 * Sets the field's outer and inner size. It must run before setText, because innerWidth and
	 * innerHeight are used for wrapping and for the scroll bar.
	 */
	public void setFieldSize(int width, int height) {
		this.width = width;
		this.height = height;
		// For example, a width of 240 with border 1, padding 10 and scrollbar 4 gives an inner
		// width of 240 - 2 - 20 - 4 = 214.
		innerWidth = width - 2 * borderWidth - 2 * padding - scrollbarWidth;
		innerHeight = height - 2 * borderWidth - 2 * padding;
	}
        
        /**
	 * Устанавливает отображаемый текст.
	 *
	 * @param text отображаемый текст.
	 */
	public void setText(String text) {
		textRows = getTextRows(text, textFont, innerWidth);
		// An empty text still gives one empty row, so textHeight stays above zero here.
		textHeight = textRows.length * (interline + textFont.getHeight());
		// The bar height is proportional to the share of the text that is visible, and the full
		// height when all of it fits; for example innerHeight 300 and textHeight 600 give 150.
		scrollbarHeight = Math.min(innerHeight, innerHeight * innerHeight / textHeight);
		scrollbarTop = 0;
		// Starts above zero by FIELD_By_Y, so the first row appears below the title area.
		currentY = -FIELD_By_Y;
	}

	/**
	 * Осуществляет прокрутку текста вниз.
	 */
	public void scrollDown() {
		scroll(SCROLL_STEP);
	}

	/**
	 * Осуществляет прокрутку текста вверх.
	 */
	public void scrollUp() {
		scroll(-SCROLL_STEP);
	}

	/**
	 * Осуществляет прокрутку текста.
	 * @param delta шаг прокрутки.
	 */
	private void scroll(int delta) {
		currentY += delta;
		// Any scroll above the initial offset -FIELD_By_Y snaps back to it.
		if (currentY < -FIELD_By_Y) {
			currentY = -FIELD_By_Y;
		} else if (currentY > textHeight - innerHeight) {
			// Clamped so the last row ends at the bottom of the field; text shorter than the field
			// stays at 0.
			currentY = Math.max(0, textHeight - innerHeight);
		}
		// A negative currentY gives a negative bar top, which puts the bar slightly above the
		// field's top edge.
		scrollbarTop = (innerHeight * currentY) / textHeight;
	}

	// ==========================================================

	/**
		   * Returns a string array of text context processed any way you want given
		   * a defined font and a display width upon which to measure width. This is
		   * similar to the StringItem object, but there is no StringItem object for
		   * Canvas/GameCanvas/LCDUIScreen.
		   *
		   * @param text Any text
		   * @param font Any LCDUI font
		   * @param width To what extent to render
		   * @return String array of text for you to use as you like
		   */
	public static String[] getTextRows(String text, Font font, int width) {
		Vector rowsVector = new Vector();
		StringBuffer currentRowText = new StringBuffer();

		int prevIndex = 0;
		// Splits only on single spaces; newlines and tabs stay inside tokens. A word wider than
		// the row width gets a row to itself and is not broken.
		int currIndex = text.indexOf(SPACE_CHAR);
		if (currIndex == -1) {
			currIndex = text.length();
		}

		int rowWidth = 0;
		int tokenWidth = 0;
		int whitespaceWidth = font.stringWidth(" ");
		String currentToken = null;

		while (currIndex != -1) {
			currentToken = text.substring(prevIndex, currIndex);
			tokenWidth = font.stringWidth(currentToken);
			rowWidth += tokenWidth;
			// The width of the separating space is added only when the row already holds a word.
			if (currentRowText.length() > 0) {
				rowWidth += whitespaceWidth;
			}

			// A word that does not fit starts a new row, and rowWidth restarts from that word
			// alone.
			if ((currentRowText.length() > 0) && (rowWidth > width)) {
				rowsVector.addElement(currentRowText.toString());
				currentRowText.setLength(0);
				currentRowText.append(currentToken);
				rowWidth = tokenWidth;
			} else {
				if (currentRowText.length() > 0) {
					currentRowText.append(SPACE_CHAR);
				}
				currentRowText.append(currentToken);
			}

			// Stops after the last token; consecutive spaces produce empty tokens that are still
			// joined with spaces.
			if (currIndex == text.length()) {
				break;
			} else {
				prevIndex = currIndex + 1;
				currIndex = text.indexOf(SPACE_CHAR, prevIndex);
				if (currIndex == -1) {
					currIndex = text.length();
				}
			}
		}

		if (currentRowText.length() > 0) {
			rowsVector.addElement(currentRowText.toString());
		}

		String[] rowsArray = new String[rowsVector.size()];
		for (int i = 0; i < rowsArray.length; i++) {
			rowsArray[i] = (String) rowsVector.elementAt(i);
		}

		return rowsArray;
	}
    
    private Button backToMenu;
    private ViewListener listener;
    private TextReader txt;
    
 public HelpView(ViewListener l) {
	 this.listener = l;
         }	

 public void initResources(Resources res) {
	 txt = TextReader.getInstance();
	 // The field is 240 wide and 40 shorter than the canvas height.
	 setFieldSize(240, ReactorCanvas.H - 40);
      try {
		setText(txt.readTextToString(PATH_TO_HELP));
	} catch (IOException e1) {
		e1.printStackTrace();
	}        
 
	backToMenu = new Button(ImageHelper.createImageWithText(50, 30,
                    L10n.get("BACK"), null, COLOR_WHITE, COLOR_BLACK), new Button.ButtonListener() {
                public void buttonPressed() {

                }

                public void buttonReleased() {
                    listener.handleEvent(ReactorCanvas.EVENT_SHOWMENU);
                }
            });
            insert(backToMenu, 0, (ALM.ORIENTATION_HORIZONTAL + ALM.ANCHOR_TOP_RIGHT));
       
 }

 public void paint(Graphics g, int x, int y) {
	 g.setColor(COLOR_BLACK);
     // Clears a fixed 240x400 area whatever the display size is.
     g.fillRect(0, 0, 240, 400);

     g.setColor(COLOR_WHITE);
     

     g.setColor(borderColor);
     g.fillRect(0, 0, width, height);
     g.setColor(bgColor);
     g.fillRect(borderWidth, borderWidth, width - (2 * borderWidth), height - (2 * borderWidth));
     super.paint(g, 0, 0);
     g.setColor(textColor);
     g.setFont(textFont);
     // The translation is undone at the end of the method, so the text and the bar are drawn
     // relative to the inner area.
     g.translate(borderWidth + padding, borderWidth + padding);

     g.drawString(nameStr,100,5,Graphics.TOP|Graphics.HCENTER);

     // Clips the text to the area below the title, so rows scrolled above it are hidden.
     g.setClip(0, FIELD_By_Y, innerWidth, innerHeight);
     if (textRows != null) {
	 for (int i = 0; i < textRows.length; i++) {
         g.drawString(textRows[i], 0, i * (interline + textFont.getHeight()) - currentY,
             Graphics.TOP | Graphics.LEFT);
     }
     }
     g.setClip(0, FIELD_By_Y, width, height);
     
     g.setColor(scrollbarColor);
     g.fillRect(innerWidth, scrollbarTop, scrollbarWidth, scrollbarHeight);
     g.translate(-(borderWidth + padding), -(borderWidth + padding));
 
 }

 public boolean pointerPressed(int x, int y) {
	 // Remembers where the press started, so the release can scroll by the distance dragged.
	 currY = y;
	 backToMenu.pointerPressed(x, y);
	return false;
 }

 public boolean pointerReleased(int x, int y) {
	 // Dragging upward gives a positive delta and moves the text down the page. The handler
	 // returns false, so the caller sees this event as not handled.
	 scroll(currY-y);
	 backToMenu.pointerReleased(x, y);
	return false;
 }

 public boolean pointerDragged(int x, int y) {

	return false;
 }

 public void refreshResources() {
	 
 }

}
