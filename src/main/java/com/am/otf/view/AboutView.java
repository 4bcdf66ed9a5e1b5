/*
 * Shows an about screen with the application name, version and vendor taken from the MIDlet
 * attributes, plus localized labels over a cached background image. A back button in the top-right
 * corner raises EVENT_SHOWMENU on its listener when released. initResources must run before paint
 * or any pointer call, because those use the button it creates.
 */
package com.am.otf.view;

import com.am.otf.MainMID;
import com.am.otf.ReactorCanvas;
import com.am.otf.component.Button;
import com.am.otf.component.ImageHelper;
import com.am.otf.interfaces.ViewInterface;
import com.am.otf.interfaces.ViewListener;
import com.am.tools.L10n;
import com.obdetor.game.Resources;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class AboutView extends ALM implements ViewInterface {
    private static final String FON = "/fon/bg2.png";
    private static final String BACK_STR = L10n.get("BACK");

    /**
     * Read once at construction; getAppProperty returns null for an absent attribute, which
     * concatenation turns into the text "null".
     */
    private String nameStr = MainMID.getInstance().getAppProperty("MIDlet-Name");
    private String versionStr = " v " + MainMID.getInstance().getAppProperty("MIDlet-Version");
    private String developerStr = L10n.get("DEVELOPER") + " " + MainMID.getInstance().getAppProperty("MIDlet-Vendor");
    private String feedbackStr = L10n.get("FEEDBACK");
    private String feedbackAddress = "feedback@games.example";

    private int textAnchorX;
    private int textAnchorY1;
    private int textAnchorY11;
    private int textAnchorY2;
    private int textAnchorY3;
    private int textAnchorY4;
    /**
     * Used only as line spacing; paint never sets this font on the Graphics.
     */
    private final int fontHeight = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL)
            .getHeight();
    private Button backToMenu;
    private ViewListener listener;

    public AboutView(ViewListener listener) {
        super();
        this.listener = listener;

    }

    public void initResources(Resources res) {
        // Stacks five lines one font height apart, e.g. a height of 16 gives y = 60, 76, 92, 108,
        // 124.
        textAnchorX = 10;
        textAnchorY1 = 60;
        textAnchorY11 = textAnchorY1 + fontHeight;
        textAnchorY2 = textAnchorY11 + fontHeight;
        textAnchorY3 = textAnchorY2 + fontHeight;
        textAnchorY4 = textAnchorY3 + fontHeight;

        // An invisible 50x30 image makes the button a hit area only; paint draws its label.
        backToMenu = new Button(ImageHelper.createInvisiblePic(50, 30), new Button.ButtonListener() {
            public void buttonPressed() {

            }

            public void buttonReleased() {
                listener.handleEvent(ReactorCanvas.EVENT_SHOWMENU);
            }
        });
        // At z 0 it is the front layer; with the default 400 px width it lands at (348, 2).
        insert(backToMenu, 0,
                (ALM.ORIENTATION_HORIZONTAL + ALM.ANCHOR_TOP_RIGHT));
    }

    /**
     * Draws the background, then the layers, then the text on top; the x and y offsets are
     * ignored.
     */
    public void paint(Graphics g, int x, int y) {
        g.setColor(0x000000);

        g.drawImage(ImageHelper.loadCached(FON), 0, 0, Graphics.TOP | Graphics.LEFT);

        super.paint(g, 0, 0);

        g.setColor(0xFFFFFF);
        // Centres the label horizontally on the button, aligned to its top edge.
        g.drawString(BACK_STR, backToMenu.getX() + backToMenu.getWidth() / 2,
                backToMenu.getY(), Graphics.HCENTER | Graphics.TOP);
        g.drawString(nameStr, textAnchorX, textAnchorY1, Graphics.TOP | Graphics.LEFT);
        g.drawString(versionStr, textAnchorX, textAnchorY11, Graphics.TOP | Graphics.LEFT);
        g.drawString(developerStr, textAnchorX, textAnchorY2, Graphics.TOP | Graphics.LEFT);
        g.drawString(feedbackStr, textAnchorX, textAnchorY3, Graphics.TOP | Graphics.LEFT);
        g.drawString(feedbackAddress, textAnchorX, textAnchorY4, Graphics.TOP | Graphics.LEFT);

    }

    public boolean pointerPressed(int x, int y) {
        return backToMenu.pointerPressed(x, y);
    }

    public boolean pointerReleased(int x, int y) {
        return backToMenu.pointerReleased(x, y);
    }

    /**
     * Drags are never handled.
     */
    public boolean pointerDragged(int x, int y) {
        return false;
    }

    public void refreshResources() {

    }

}
