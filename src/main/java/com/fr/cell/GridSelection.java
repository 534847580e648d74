/*
 * Holds the current selection of a report grid in one of three modes: cells, floating elements or
 * charts. Cell selections are a list of rectangles plus a separate edit rectangle, and floating
 * elements are selected by name. Switching to FLOAT mode resets the cell side, and switching to
 * any other mode drops the float names. Because the constructor seeds one cell rectangle, the
 * get-first and get-last accessors have an entry to return until clearAllCellRectangles empties
 * the list. Cloning copies the lists and rectangles, so a clone can change without touching the
 * original.
 */
package com.fr.cell;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单元格，浮动元素的多选模型.
 * 
 */
public class GridSelection implements Cloneable, Serializable {
    public static final int CELL = 0;
    public static final int FLOAT = 1;
    public static final int CHART = 2;

    //选择类型(0为单元格,1为浮动元素, 2为图表)
    private int type = CELL;
    //可编辑的区域(编辑状态下)
    private Rectangle editRectangle = new Rectangle(0, 0, 1, 1);
    //单元格的选择区域(有多个)
    private List cellRectangleList = new ArrayList();
    //浮动元素的名字列表(有多个)
    private List floatNameList = new ArrayList();

    public GridSelection() {
        cellRectangleList.add(new Rectangle(0, 0, 1, 1));
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        // FLOAT mode resets the edit cell to (0,0,1,1) and cuts the cell list down to its first
        // rectangle; every other type only clears the float names.
        if (this.type == FLOAT) {
            setEditBounds(0, 0, 1, 1);
            clearCellRectangles();
        } else {
            clearAllFloatName();
        }
    }

    public Rectangle getEditRectangle() {
        return editRectangle;
    }

    public void setEditBounds(int col, int row, int width, int height) {
        this.editRectangle.setBounds(col, row, width, height);
    }

    /**
     * Reuses the existing first Rectangle object when there is one, so callers holding that
     * reference see the new bounds; the list then holds exactly one rectangle.
     */
    public void setOnlyCellBounds(int colBegin, int rowBegin, int colNum, int rowNum) {
        Rectangle rect = null;
        if (cellRectangleList.size() > 0) {
            rect = (Rectangle) cellRectangleList.get(0);
        } else {
            rect = new Rectangle();
        }
        cellRectangleList.clear();
        rect.setBounds(colBegin, rowBegin, colNum, rowNum);
        cellRectangleList.add(rect);
    }

    public Rectangle getFirstCellRectangle() {
        return (Rectangle) cellRectangleList.get(0);
    }

    public Rectangle getLastCellRectangle() {
        // Throws IndexOutOfBoundsException when the list is empty, which can only happen after
        // clearAllCellRectangles.
        return (Rectangle) cellRectangleList.get(cellRectangleList.size() - 1);
    }

    public void addCellRectangle(Rectangle rect) {
        // Rectangle equality compares bounds, so adding a rectangle equal to an existing one moves
        // it to the end and makes it the last rectangle rather than a duplicate.
        int pos = cellRectangleList.indexOf(rect);
        if (pos != -1) {
            cellRectangleList.remove(pos);
        }
        cellRectangleList.add(rect);
    }

    public int getCellRectangleCount() {
        return cellRectangleList.size();
    }

    public Rectangle getCellRectangle(int i) {
        return (Rectangle) cellRectangleList.get(i);
    }

    public void clearCellRectangles() {
        // Stops at index 1, so the first rectangle is always kept; clearAllCellRectangles below is
        // the variant that also removes index 0.
        for (int i = cellRectangleList.size() - 1; i > 0; i--) {
            cellRectangleList.remove(i);
        }
    }

    public void clearAllCellRectangles() {
        for (int i = cellRectangleList.size() - 1; i >= 0; i--) {
            cellRectangleList.remove(i);
        }
    }

    public boolean containsCell(int col, int row) {
        for (int i = 0; i < cellRectangleList.size(); i++) {
            // Rectangle.contains takes x then y, so column maps to x and row maps to y, and the
            // right and bottom edges are excluded.
            if (((Rectangle) cellRectangleList.get(i)).contains(col, row)) {
                return true;
            }
        }
        return false;
    }

    public void addFloatName(String floatName) {
        floatNameList.add(floatName);
    }

    public int getFloatNameCount() {
        return floatNameList.size();
    }

    public String getFloatName(int i) {
        return (String) floatNameList.get(i);
    }

    public String getLastFloatName() {
        return getFloatName(this.getFloatNameCount() - 1);
    }

    public void removeFloatName(String name) {
        floatNameList.remove(name);
    }

    public void clearAllFloatName() {
        floatNameList.clear();
    }

    public boolean containFloatName(String name) {
        return floatNameList.contains(name);
    }

    public Object clone() throws CloneNotSupportedException {
        GridSelection gs = (GridSelection) super.clone();
        int i, len;
        if (editRectangle != null) {
            //editRectangle默认不为null
            gs.editRectangle = (Rectangle) editRectangle.clone();
        }
        // Float names are copied into a new list, while the String entries themselves are shared
        // between both objects.
        gs.floatNameList = new ArrayList(floatNameList.size());
        for (i = 0, len = floatNameList.size(); i < len; i++) {
            gs.floatNameList.add(floatNameList.get(i));
        }
        gs.cellRectangleList = new ArrayList(cellRectangleList.size());
        for (i = 0, len = cellRectangleList.size(); i < len; i++) {
            // Each rectangle is cloned as well, because setOnlyCellBounds changes rectangles in
            // place and would otherwise change the original's bounds too.
            gs.cellRectangleList.add((Rectangle) ((Rectangle) cellRectangleList.get(i)).clone());
        }
        return gs;
    }
}
