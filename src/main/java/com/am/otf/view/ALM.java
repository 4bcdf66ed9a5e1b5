/*
 * Lays out LCDUI layers on a screen of a size shared by all instances, either stacked out from a
 * corner or placed into a grid of equal cells. Corner placement keeps running offsets per corner
 * and direction, so each new layer sits beyond the ones already placed there. Grid placement
 * divides the display, minus indents, into cells that initGrid computes. Call setDisplaySize
 * before initGrid and before adding layers, because both use the current size.
 */
package com.am.otf.view;

import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;

public class ALM extends LayerManager {

	/**
	 * Corner anchors are bit values; corner placement takes one orientation plus one corner, e.g.
	 * ORIENTATION_VERTICAL + ANCHOR_BOTTOM_LEFT = 1032. ANCHOR_CENTER_OF_AREA works only for grid
	 * cells, and corner placement throws on it.
	 */
	public static final int ANCHOR_TOP_LEFT = 1;
	public static final int ANCHOR_TOP_RIGHT = 2;
	public static final int ANCHOR_BOTTOM_RIGHT = 4;
	public static final int ANCHOR_BOTTOM_LEFT = 8;
	public static final int ANCHOR_CENTER_OF_AREA = 16;

	public static final int ORIENTATION_HORIZONTAL = 0;
	public static final int ORIENTATION_VERTICAL = 1024;

	/**
	 * Static, so a new size applies to every instance's later placements but does not move layers
	 * already positioned.
	 */
	private static int displayHeight = 240;
	private static int displayWidth = 400;
	public static final void setDisplaySize(int w, int h) {
		setDisplayWidth(w);
		setDisplayHeight(h);
	}

	private static void setDisplayHeight(int displayHeight) {
		ALM.displayHeight = displayHeight;
	}

	private static void setDisplayWidth(int displayWidth) {
		ALM.displayWidth = displayWidth;
	}

	protected static int getDisplayHeight() {
		return displayHeight;
	}

	protected static int getDisplayWidth() {
		return displayWidth;
	}
	/**
	 * Running offsets for each corner and direction: every layer placed there adds its width or
	 * height plus BUTTONS_SPACING. Nothing in the class resets them.
	 */
	private int bottomleft_indent_v = 0;
	private int bottomright_indent_v = 0;
	private int topleft_indent_v = 0;
	private int topright_indent_v = 0;
	private int bottomleft_indent_h = 0;
	private int bottomright_indent_h = 0;
	private int topleft_indent_h = 0;
	private int topright_indent_h = 0;
    private final int BUTTONS_SPACING;
	private  int leftGridIndent ;
	private  int rightGridIndent;
	private  int topGridIndent;
	private  int bottomGridIndent;
	private int gridRows;
	private int gridColumns;
	private int gridCellHeight;
	private int gridCellWidth;

	/**
	 * Indexed [row][column]; a null entry marks a free cell.
	 */
	private Layer[][] grid;

	public ALM() {
        BUTTONS_SPACING = 2;
        leftGridIndent = 0;
        rightGridIndent =0;
        topGridIndent = 0;
        bottomGridIndent = 0;
    }

    /**
     * Scans rows, then columns, and fills the first free cell; the labelled break leaves both
     * loops after one placement. If the grid is full, or initGrid was never called (gridRows is
     * 0), the layer is not added. Example: cell width 100, no left indent, column 2 gives a cell x
     * of 200.
     */
    public void addToGrid(Layer l, int z) {
        conditional:
		for (int j = 0; j < gridRows; j++) {
            for (int i = 0; i < gridColumns; i++) {
                if (grid[j][i] == null) {
                    grid[j][i] = l;
                    super.insert(l, z);
                    positionLayer(l, ALM.ANCHOR_CENTER_OF_AREA,
                            leftGridIndent + i * getGridCellWidth(), topGridIndent + j * getGridCellHeight(),
                            getGridCellWidth(), getGridCellHeight());
                    break conditional;
                }
            }
		}
	}

    /**
     * Positions the layer before adding it, so a bad anchor throws and the layer is never added.
     */
    public final void append(Layer l, int anchor) {
		positionLayer(l, anchor);
		super.append(l);
	}

	/**
	 * The width is the column count and the height is the row count; this overload also resets all
	 * indents to zero.
	 */
	public final void initGrid(int width, int height) {
		grid = new Layer[height][width];
		this.gridColumns = width;
		this.gridRows = height;
		this.topGridIndent = 0;
		this.bottomGridIndent = 0;
		this.leftGridIndent = 0;
		this.rightGridIndent = 0;
		calculateGridParameters();
	}

	public final void initGrid(int width, int height, int topIndent, int bottomIndent, int leftIndent, int rightIndent) {
		grid = new Layer[height][width];
		this.gridColumns = width;
		this.gridRows = height;
		this.topGridIndent = topIndent;
		this.bottomGridIndent = bottomIndent;
		this.leftGridIndent = leftIndent;
		this.rightGridIndent = rightIndent;
		calculateGridParameters();
	}

	public final void insert(Layer l, int z, int anchor) {
		positionLayer(l, anchor);
		super.insert(l, z);
	}

	/**
	 * Overwrites the grid entry without a null check, so a layer previously in that cell stays in
	 * the manager. An out-of-range x or y throws before the insert.
	 */
	public final void insertToGrid(Layer l, int x, int y, int z) {
		grid[y][x] = l;
		super.insert(l, z);
		positionLayer(l, ALM.ANCHOR_CENTER_OF_AREA,
				leftGridIndent + x * getGridCellWidth(), topGridIndent + y * getGridCellHeight(),
				getGridCellWidth(), getGridCellHeight());
	}

	/**
	 * Integer division, e.g. 400 px over 3 columns with no indents gives 133 px cells and 1 px
	 * left unused; zero rows or columns throws ArithmeticException.
	 */
	private final void calculateGridParameters() {
		gridCellWidth = (getDisplayWidth() - leftGridIndent - rightGridIndent) / gridColumns;
		gridCellHeight = (getDisplayHeight() - topGridIndent - bottomGridIndent)/ gridRows;
	}

	/**
	 * Example for top-left horizontal with two 50-px layers: the first goes to x = 2 and the
	 * offset becomes 52, so the second goes to x = 54.
	 */
	private final void positionLayer(Layer l, int anchor) {
		if (anchor < 0) {
			throw new IllegalArgumentException("wrong anchor: must be between 0 and 4");
		}
		switch (anchor) {
		default:
			throw new IllegalArgumentException("wrong anchor: " + anchor);
		case ORIENTATION_HORIZONTAL + ANCHOR_TOP_LEFT:
			l.setPosition(topleft_indent_h + BUTTONS_SPACING, BUTTONS_SPACING);
			topleft_indent_h += l.getWidth() + BUTTONS_SPACING;
			break;
		case ORIENTATION_HORIZONTAL + ANCHOR_TOP_RIGHT:
			// Example: display width 400, a 50-px layer and no offset give x = 400 - 50 - 0 - 2 =
			// 348 and y = 2.
			l.setPosition(getDisplayWidth() - l.getWidth() - topright_indent_h - BUTTONS_SPACING, BUTTONS_SPACING);
			topright_indent_h += l.getWidth() + BUTTONS_SPACING;
			break;
		case ORIENTATION_HORIZONTAL + ANCHOR_BOTTOM_RIGHT:
			l.setPosition(getDisplayWidth() - l.getWidth() - bottomright_indent_h - BUTTONS_SPACING, getDisplayHeight()
					- l.getHeight() - BUTTONS_SPACING);
			bottomright_indent_h += l.getWidth() + BUTTONS_SPACING;
			break;
		case ORIENTATION_HORIZONTAL + ANCHOR_BOTTOM_LEFT:
			l.setPosition(bottomleft_indent_h + BUTTONS_SPACING, getDisplayHeight() - l.getHeight() - BUTTONS_SPACING);
			bottomleft_indent_h += l.getWidth() + BUTTONS_SPACING;
			break;
		case ORIENTATION_VERTICAL + ANCHOR_TOP_LEFT:
			l.setPosition(BUTTONS_SPACING, topleft_indent_v + BUTTONS_SPACING);
			topleft_indent_v += l.getHeight() + BUTTONS_SPACING;
			break;
		case ORIENTATION_VERTICAL + ANCHOR_TOP_RIGHT:
			l.setPosition(getDisplayWidth() - l.getWidth() - BUTTONS_SPACING, BUTTONS_SPACING + topright_indent_v);
			topright_indent_v += l.getHeight() + BUTTONS_SPACING;
			break;
		case ORIENTATION_VERTICAL + ANCHOR_BOTTOM_RIGHT:
			l.setPosition(getDisplayWidth() - l.getWidth() - BUTTONS_SPACING, getDisplayHeight() - l.getHeight() - BUTTONS_SPACING - bottomright_indent_v);
			bottomright_indent_v += l.getHeight() + BUTTONS_SPACING;
			break;
		case ORIENTATION_VERTICAL + ANCHOR_BOTTOM_LEFT:
			l.setPosition(BUTTONS_SPACING, getDisplayHeight() - l.getHeight() - BUTTONS_SPACING - bottomleft_indent_v);
			bottomleft_indent_v += l.getHeight() + BUTTONS_SPACING;
			break;
		}
	}

	/**
	 * Aligns a layer inside a cell whose top-left is (x, y). Centre example: a 133x120 cell at
	 * (133, 0) with a 50x30 layer gives (133 + 41, 0 + 45), with the half pixel lost to integer
	 * division.
	 */
	private final void positionLayer(Layer l, int anchor, int x, int y, int cellWidth, int cellHeight) {
		switch(anchor) {
		default:
			throw new IllegalArgumentException("wrong anchor: " + anchor);
		case ANCHOR_TOP_LEFT:
			l.setPosition(x , y);
			break;
		case ANCHOR_TOP_RIGHT:
			l.setPosition(x + cellWidth - l.getWidth(), y);
			break;
		case ANCHOR_BOTTOM_RIGHT:
			l.setPosition(x + cellWidth - l.getWidth(), y + cellHeight - l.getHeight());
			break;
		case ANCHOR_BOTTOM_LEFT:
			l.setPosition(x , y + cellHeight - l.getHeight());
			break;
		case ANCHOR_CENTER_OF_AREA:
			l.setPosition(x +(cellWidth - l.getWidth())/2, y + (cellHeight - l.getHeight())/2);
		}
	}

	/**
	 * Both cell sizes are zero until initGrid has run.
	 */
	protected final int getGridCellHeight() {
		return gridCellHeight;
	}

	protected final int getGridCellWidth() {
		return gridCellWidth;
	}

}
