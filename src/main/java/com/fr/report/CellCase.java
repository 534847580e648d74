package com.fr.report;

import com.fr.base.FCloneable;

import java.io.Serializable;
import java.util.Iterator;

/**
 * 单元格容器
 */
public interface CellCase extends FCloneable, Serializable{

	// -------------------------
	// basic shelf	
	
	/**
	 * return the cell specified by At <col,row>
	 * @param col the column at which the cell is positioned.
	 * @param row the row at which the cell is positioned.
	 * @return the cell at the specified position
	 */
	Cell get(int col, int row);
	    
	/**
	 * add a cell.
	 * @param cell the cell to add.
	 * @param clear the clear flag.
	 */
	void add(Cell cell, boolean clear);
	
	/**
	 * Remove a cell.
	 * @param col the column at which the cell is located.
	 * @param row the row at which the cell is located.
	 */	
	Cell removeCell(int col, int row);
	
	/**
	 * clear the cell case.
	 */	
	void clear();
	
	/**
	 * insert a row between row index and row index+1.
	 *
	 * @param row
	 */
	void insertRow(int row);
	
	/**
	 * remove a row with the specified row index.
	 * @param row the specified row index.
	 */
	int removeRow(int row);
	
	/**
	 * insert a column between column index and column index+1.
	 * @param col
	 */
	void insertColumn(int col);
	
	/**
	 * remove a column with the specified column index.
	 * @param col the specified column index.
	 */
	int removeColumn(int col);
	
	/**
	 * These counts follow the insert and remove row and column operations above.
	 */
	int getColumnCount();
	int getRowCount();
	Iterator cellIterator();
	/**
	 * Unlike the same-named int accessors on Cell, these take an index and return an iterator over
	 * the cells of that column or row.
	 */
	Iterator getColumn(int col);
	Iterator getRow(int row);	

    /**
     * return the iterator of cells intersected with the area <tlx, tly, brx, bry>
     * 
     * @param tlx the top left x coordinate
     * @param tly the top left y coordinate
     * @param brx the bottom right x coordinate
     * @param bry the bottom right y coordinate
     * @return the iterator of cells intersected with the area <tlx, tly, brx, bry>
     */
    Iterator intersect(int tlx, int tly, int brx, int bry);
	
	/**
	 * recalculate.
	 */
	void recalculate();
	
	// ----------------------------------------------------
	// caching methods for shuffle operator
    
    /**
     * change the cells in the specified area to be cache or reuse cached cells if available.
     * 
     * @param col the top left column index
     * @param row the top left row index
     * @param cached if true then change the cell to cache, else reuse cached cell if available.
     */
	void toCache(int col, int row, boolean cached);
    
    /**
     * release all cached cells.
     */
	void releaseCache();
}
