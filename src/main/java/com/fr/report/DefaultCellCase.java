/*
 * Keeps a report's cells in a grid made of a list of rows, where each row is an array of cell
 * references. A cell that spans several rows or columns has its one reference repeated in every
 * slot it covers, and its own row and column mark its top-left anchor. add and removeCell place
 * and clear these references through __nailCellElement and __liftCellElement. The row and column
 * insert and remove methods shift anchors and grow or shrink spans, then change the rows
 * themselves. The iterators return a cell only at one chosen slot, its anchor or the top-left of
 * an overlap, so a spanning cell is not returned more than once; columnCount is tracked apart from
 * the row list and must be kept in step by every mutator.
 */
package com.fr.report;

import com.fr.base.core.list.FRCacheList;
import com.fr.report.core.ReportUtils;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * 报表多个单元的集合类
 * 职责说明：以便于提供增加/删除/设置元素值等逻辑。
 */
public class DefaultCellCase implements CellCase {
    /**
     * One Row per report row, with the list index equal to the row number; toCache may swap it for
     * an FRCacheList.
     */
    private List rowList;

    /**
     * Raised by add and insertColumn, lowered by removeColumn, and recomputed from the rows'
     * non-null widths by recalculateColumnCount.
     */
    private int columnCount;
    /**
     * 构造函数
     */
    public DefaultCellCase() {
        // Starts as one row holding one empty slot.
        this(1, 1);
    }

    /**
     * 构造函数
     * @param _rowCount 行数
     * @param _columnCount 列数
     */
    public DefaultCellCase(int _rowCount, int _columnCount) {
        rowList = new ArrayList(_rowCount);

        for (int i = 0; i < _rowCount; i++) {
            // Each row is preallocated with _columnCount null slots.
            rowList.add(new Row(_columnCount));
        }

        columnCount = _columnCount;
    }

    /**
     * 设置缓存
     */
    public void toCache(int _minCacheSize, int _performanceLevel, boolean _temp) {
        // Converts only once, so later calls do nothing.
        if (!(rowList instanceof FRCacheList)) {
            List _l1 = rowList;
            // Rows are copied into the cache list and then cleared from the old list, which is no
            // longer referenced.
            rowList = new FRCacheList(_minCacheSize, _performanceLevel, "CE", _temp);
            rowList.addAll(_l1);
            _l1.clear();
        }
    }

    /**
     * 释放缓存
     */
    public void releaseCache() {
        // Drops every row only when the cache list is in use; columnCount is left unchanged.
        if (rowList instanceof FRCacheList) {
            rowList.clear();
        }
    }

    /**
     * 该元素置集合的迭代器
     * @return 该集合中的迭代器
     */
    public Iterator cellIterator() {
		return new CellIterator();
    }
    
	/**
	 * 返回与矩形范围相交的所有元素集合
	 * @param column 起始列
	 * @param row  起始行
	 * @param w 矩形范围的列数
	 * @param h 矩形范围的行数
	 * @return 该矩形范围内相交的所有元素集合
	 */
	public Iterator intersect(int column, int row, int w, int h) {
		return new IntersectIterator(column, row, w, h);
	}
	
	/**
	 * 返回指定列上的所有属于该列的元素 
	 * @return 指定列上的所有属于该列的元素
	 */
	public Iterator getColumn(int column) {
		return new ColumnIterator(column);
	}
	
	/**
	 * 返回指定行上的所有属于该行的元素 
	 * @return 指定行上的所有属于该行的元素
	 */
	public Iterator getRow(int row) {
		return new RowIterator(row);
	}


    /**
     * 取得行数
     * @return 行数
     */
    public int getRowCount() {
        return rowList.size();
    }

    /**
     * 取得列数
     * @return 列数
     */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * 增加一单元元素
     * @param _celem 增加的新单
     * @param _overwrite 该单元的原位覆盖该区域的其它单元
     */
    public void add(Cell _celem, boolean _overwrite) {
        // A null cell, a negative position or a span of zero or less is ignored without error.
        if (_celem == null) {
            return;
        }

        int _row = _celem.getRow();
        int _rspn = _celem.getRowSpan();
        int _column = _celem.getColumn();
        int _cspn = _celem.getColumnSpan();

        if (_row < 0 || _rspn <= 0 || _column < 0 || _cspn <= 0) {
            return;
        }

        // Clears every slot the new cell will cover; removeCell deletes the whole cell found in a
        // slot. For example, adding a cell at column 2 removes a cell anchored at column 0 that
        // spans three columns.
        if (_overwrite) {
            for (int i = 0; i < _rspn; i++) {
                for (int j = 0; j < _cspn; j++) {
                    // 覆盖
                    removeCell(_column + j, _row + i);
                }
            }
        }

        // Without overwrite, the covered slots are simply replaced, and other slots of an
        // overlapping older cell keep its reference.
        __nailCellElement(_celem);
        // For example, column 3 with a column span of 2 makes columnCount at least 5.
        columnCount = Math.max(columnCount, _column + _cspn);
    }

    /**
     * 取得指定坐标/行号/列号的单元
     * @param _column 列号
     * @param _row 行号
     * @return 指定坐标/行号/列号的单元
     */
    public Cell get(int _column, int _row) {
        // A row outside the list gives null; an out-of-range column gives null through
        // Row.getElement.
        if ((_row >= rowList.size()) || (_row < 0)) {
            return null;
        }

        // May return a spanning cell whose anchor is above or to the left of the requested slot.
        return ((Row)rowList.get(_row)).getElement(_column);
    }

    /**
     * 删除指定行列位置上的单元。
     * @param _column 删除操作的列号
     * @param _row 删除操作的行号
     * @return 删除的单元
     */
    public Cell removeCell(int _column, int _row) {
        // Because lookup goes through get, naming any slot a spanning cell covers removes the
        // whole cell.
        Cell _elem = get(_column, _row);

        // Lifting fails only for null, so an empty slot returns null.
        if (__liftCellElement(_elem)) {
            // 这个元素看看是不是删除了最后一列
            if ((_elem.getColumn() + _elem.getColumnSpan()) == columnCount) {
                recalculateColumnCount();
            }

            if ((_elem.getRow() + _elem.getRowSpan()) == rowList.size()) {
                recalculateRowCount();
            }

            return _elem;
        } else {
            return null;
        }
    }

    /**
     * 清空该集
     */
    public void clear() {
        // Leaves zero rows and zero columns.
        rowList.clear();

        columnCount = 0;
    }

    /**
     * Insert Column
     * @param _column 插入列的
     */
    public void insertColumn(int _column) {
        int _size = rowList.size();

        for (int i = 0; i < _size; i++) {
            Row _row = (Row)rowList.get(i);

            // Scans right to left and moves only the cells anchored in this row and slot, so a
            // spanning cell is shifted just once.
            for (int j = _row.width() - 1; j >= _column; j--) {
                Cell _elem = _row.getElement(j);
                if (_elem != null && _elem.getColumn() == j && _elem.getRow() == i) {
                    _elem.setColumn(_elem.getColumn() + 1);
                }
            }

            // Read before the shift so that a cell crossing the insert point can be detected.
            Cell _elem = _row.getElement(_column);
            // Row.insert ignores a column at or beyond the row's width, so short rows are left
            // unchanged.
            _row.insert(_column);

            // A cell that starts left of the new column and covers it is widened, once in its
            // anchor row, and also fills the new slot. For example, a cell at column 1 spanning 3,
            // with a column inserted at 2, becomes span 4 over slots 1 to 4.
            if ((_elem != null) && (_elem.getColumn() < _column)) {
                if (_elem.getRow() == i) {
                    _elem.setColumnSpan(_elem.getColumnSpan() + 1);
                }

                // 跨列的单元同时占据新插入的列
                _row.setElement(_column, _elem);
            }
        }

        // columnCount grows by one even when every row was too short to change.
        columnCount++;
    }

    /**
     * Insert Row
     * @param _row 插入
     */
    public void insertRow(int _row) {
        // A row equal to the row count is allowed and appends an empty row.
        if (_row > rowList.size()) {
            return;
        }

        // Goes bottom-up, moving down the anchor of each cell anchored at or below the insert row.
        for (int i = rowList.size() - 1; i >= _row; i--) {
            Row _e = (Row)rowList.get(i);

            for (int j = 0, len = _e.width(); j < len; j++) {
                Cell _elem = _e.getElement(j);
                if (_elem != null && _elem.getColumn() == j && _elem.getRow() == i) {
                    _elem.setRow(_elem.getRow() + 1);
                }
            }
        }

        Row _neline = new Row();

        // Cells anchored above the insert row that cover it are extended into the new row; the row
        // span grows once, at the cell's anchor column.
        if (_row < rowList.size()) {
            Row _line = (Row)rowList.get(_row);

            for (int i = 0, len = _line.width(); i < len; i++) {
                Cell _elem = _line.getElement(i);

                // Cells with row at or above the insert index were just shifted down, so they
                // cannot span into the new row from above.
                if (_elem == null || _elem.getRow() >= _row) {
                    continue;
                }

                if (_elem.getColumn() == i) {
                    _elem.setRowSpan(_elem.getRowSpan() + 1);
                }

                // 跨行的单元同时占据新插入的行
                _neline.setElement(i, _elem);
            }
        }

        // Existing rows from the index on move down by one; columnCount is not changed by row
        // insertion.
        rowList.add(_row, _neline);
    }

    /**
     * 删除一列
     * @param _column 删除操作的列号
     * @return 被删除的单元数
     */
    public int removeColumn(int _column) {
        int _ret = 0;

        // A column out of range changes nothing and returns 0.
        if (_column < columnCount && _column >= 0) {
            int _size = rowList.size();

            for (int i = 0; i < _size; i++) {
                Cell _elem = ((Row)rowList.get(i)).getElement(_column);

                // 该列元素还是应该删除减一
                if (_elem == null) {
                    continue;
                }

                // A cell anchored here with a wider span moves its anchor one column right,
                // shrinks by one and is nailed again; the shift pass below brings it back. For
                // example, column 2 with span 3 becomes column 3 with span 2, then column 2 again,
                // covering slots 2 and 3.
                if ((_elem.getColumn() == _column) && (_elem.getRow() == i)) {
                    if (__liftCellElement(_elem)) {
                        if (_elem.getColumnSpan() > 1) {
                            _elem.setColumn(_elem.getColumn() + 1);
                            _elem.setColumnSpan(_elem.getColumnSpan() - 1);
                            __nailCellElement(_elem);
                        } else {
                            // Only single-column cells anchored in the removed column are counted
                            // as deleted.
                            _ret++;
                        }
                    }
                } else if ((_elem.getColumn() < _column) && (_elem.getRow() == i)) {
                    _elem.setColumnSpan(_elem.getColumnSpan() - 1);
                }
            }

            _size = rowList.size();

            for (int i = 0; i < _size; i++) {
                Row _row = (Row)rowList.get(i);

                // Moves left by one the anchor of each cell to the right of the removed column.
                for (int j = _column + 1, cs = _row.width(); j < cs; j++) {
                    Cell _elem = _row.getElement(j);

                    if (_elem == null) {
                        continue;
                    }

                    if ((_elem.getColumn() == j) && (_elem.getRow() == i)) {
                        _elem.setColumn(_elem.getColumn() - 1);
                    }
                }
            }

            _size = rowList.size();

            // Removes the slot from every row; rows narrower than the column are left as they are.
            for (int i = 0; i < _size; i++) {
                ((Row)rowList.get(i)).removeColumn(_column);
            }

            columnCount--;
        }

        return _ret;
    }

    /**
     * 删除一行
     * @param _row 删除操作的行号
     * @return 被删除的单元数
     */
    public int removeRow(int _row) {
        // Follows the same steps as removeColumn, with rows and columns swapped; columnCount is
        // not changed.
        int _ret = 0;

        if (_row < rowList.size() && _row >= 0) {
            Row _line = (Row)rowList.get(_row);

            for (int i = 0, len = _line.width(); i < len; i++) {
                Cell _elem = _line.getElement(i);

                if (_elem == null) {
                    continue;
                }

                if ((_elem.getColumn() == i) && (_elem.getRow() == _row)) {
                    if (__liftCellElement(_elem)) {
                        // For example, a cell at row 4 with a row span of 2 becomes row 5 with
                        // span 1, then is shifted back to row 4.
                        if (_elem.getRowSpan() > 1) {
                            _elem.setRow(_elem.getRow() + 1);
                            _elem.setRowSpan(_elem.getRowSpan() - 1);
                            __nailCellElement(_elem);
                        } else {
                            _ret++;
                        }
                    }
                } else if ((_elem.getRow() < _row) && (_elem.getColumn() == i)) {
                    _elem.setRowSpan(_elem.getRowSpan() - 1);
                }
            }

            // Moves up by one the anchor of each cell below the removed row.
            for (int i = _row + 1, size = rowList.size(); i < size; i++) {
                Row _line2 = (Row)rowList.get(i);

                for (int j = 0, cs = _line2.width(); j < cs; j++) {
                    Cell _elem = _line2.getElement(j);

                    if (_elem == null) {
                        continue;
                    }

                    if ((_elem.getColumn() == j) && (_elem.getRow() == i)) {
                        _elem.setRow(_elem.getRow() - 1);
                    }
                }
            }

            rowList.remove(_row);
        }

        return _ret;
    }

    /**
     * 再计算一下那个columnCount和rowCount
     */
    public void recalculate() {
        // Rows are trimmed first so that the column count is taken only from the rows that remain.
        recalculateRowCount();
        recalculateColumnCount();
    }

    /**
     * 重新计算列
     */
    private void recalculateColumnCount() {
        int _c = 0;

        for (int i = 0, size = rowList.size(); i < size; i++) {
            // Takes the widest row, counting up to the last non-null slot.
            _c = Math.max(_c, ((Row)rowList.get(i)).getNotNullWidth());
        }

        columnCount = _c;
    }

    /**
     * 重新计算行数
     */
    private void recalculateRowCount() {
        // Removes empty rows from the bottom and stops at the first row that holds a cell; an
        // all-empty grid ends with no rows.
        for (int i = rowList.size() - 1; i >= 0; i--) {
            if (((Row)rowList.get(i)).getNotNullWidth() == 0) {
                rowList.remove(i);
            } else {
                return;
            }
        }
    }

    /**
     * 扩充空间
     * @param _rowCount 行数
     */
    private void ensureCapacity(int _rowCount) {
        // Appends empty rows until the list has at least _rowCount rows.
        while (_rowCount > rowList.size()) {
             rowList.add(new Row());
        }
    }

    /**
     * 将本元素钉到指定位置
     * @param _elem - 待插入的元素
     */
    public void __nailCellElement(Cell _elem) {
        // Expects a non-null cell with a non-negative position and positive spans.
        int _row = _elem.getRow();
        int _column = _elem.getColumn();

        // 注意，如果_row + _elem.getRowSpan()表示的行下标，已经超过最大范围则需要扩充空间
        ensureCapacity(_row + _elem.getRowSpan());

        for (int i = 0, len = _elem.getRowSpan(); i < len; i++) {
            Row _line = (Row)rowList.get(_row + i);

            for (int j = 0, cs = _elem.getColumnSpan(); j < cs; j++) {
                // The same reference goes into every covered slot, and each Row grows as needed.
                _line.setElement(_column + j, _elem);
            }
        }
    }

    /**
     * 将本节点从当前表中移走
     * @param _cellElement - 待移走的节点
     * @return 返回true，如果移走成功
     */
    public boolean __liftCellElement(Cell _cellElement) {
        // Returns true for any non-null cell, whether or not it was placed.
        if (_cellElement == null) {
            return false;
        }

        int _row = _cellElement.getRow();
        int _column = _cellElement.getColumn();

        for (int i = 0, ls = _cellElement.getRowSpan(); i < ls; i++) {
            Row _line = (Row)rowList.get(_row + i);

            for (int j = 0, cs = _cellElement.getColumnSpan(); j < cs; j++) {
                // Clears only the slots still holding this exact reference, so slots since taken
                // by another cell are kept.
                if ((_line.getElement(_column + j) == _cellElement)) {
                    _line.setElement(_column + j, null);
                }
            }
        }

        return true;
    }
    /**
     * 克隆对象
     * @return 克隆后的单元集合
     */
    public Object clone() throws CloneNotSupportedException {
        // columnCount is copied by super.clone. The rows are rebuilt by nailing a clone of each
        // anchored cell, so rows below the last cell are not recreated, and the new list is a
        // plain ArrayList even when the source uses the cache.
        DefaultCellCase dcc = (DefaultCellCase)super.clone();

        dcc.rowList = new ArrayList(this.rowList.size());

        for (Iterator it = cellIterator(); it.hasNext();) {
            CellElement ce = (CellElement)((CellElement)it.next()).clone();

            dcc.__nailCellElement(ce);
        }

        return dcc;
    }

    /**
     * 行的单元
     */
    private class RowIterator implements Iterator {
    	/**
    	 * current_column is the slot last examined, and last_column is the slot where the last
    	 * returned cell was found, which remove uses.
    	 */
    	private int rowIndex;
    	int current_column = -1;
        int next_column = 0;
        int last_column = -1;

        // 注意next的引用是在下一个没有确定前一直不变的
        Cell next;

        public RowIterator(int index) {
        	this.rowIndex = index;
            // Finds the first cell ahead of time so that hasNext only tests for null.
            findNext();
        }

        final public boolean hasNext() {
            return next != null;
        }

        final public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException("At last element");
            }

            Cell _n = next;
            // Taken before findNext moves current_column past the returned cell.
            last_column = current_column;
            findNext();

            return _n;
        }

        /**
         * Removes the last cell returned, based on the column where it was found.
         */
        final public void remove() {
            // Before any next call last_column is -1, and get then returns null, so nothing is
            // removed.
            removeCell(last_column, rowIndex);
        }

        private void findNext() {
        	// A row index outside the list leaves next null, which gives an empty iterator.
        	if(rowIndex < 0 || rowIndex >= rowList.size()) return;
            Row row = (Row) rowList.get(rowIndex);
            // Resumes at next_column and yields only cells anchored in this row and slot, so a
            // cell spanning down from above is skipped.
            while (next_column < row.width()) {
                Cell _elem = row.getElement(next_column);
                current_column = next_column;
                next_column++;

                // 注意：这里这个_elem可能为空，如果List指定下标的位置上
                // 还没有元素的话，具体参照Row类里面的getElement(int i)方法
                // 另外，只返回左上角正好位于当前行列的单元
                if (!(_elem == null || _elem.getColumn() != current_column || _elem.getRow() != rowIndex)) {
                   next = _elem;
                   return;
                }
            }

            next = null;
        }
    }
    
    /**
     * 一列的单元
     */
    private class ColumnIterator implements Iterator  {
    	/**
    	 * Mirrors RowIterator along a single column, returning cells anchored in that column.
    	 */
    	private int columnIndex;
    	private int current_row = -1;
        private int next_row = 0;
        private Cell next;
        private int last_row = -1;

        ColumnIterator(int columnIndex) {
        	this.columnIndex = columnIndex;
            findNext();
        }

        public boolean hasNext() {
            return next != null;
        }

        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException("At last element");
            }

            Cell _n = next;
            // Saves the row of the cell being returned before the search moves on.
            last_row = current_row;
            findNext();

            return _n;
        }

        /**
         * Removes by the row of the last returned cell.
         */
        public void remove() {
        	removeCell(columnIndex, last_row);
        }

        private void findNext() {
            // Rows narrower than the column give null from getElement and are skipped.
            while (next_row < rowList.size()) {
                Row row = (Row) rowList.get(next_row);
                Cell _elem = row.getElement(columnIndex);
                current_row = next_row;
                next_row++;

                // 注意：这里这个_elem可能为空，如果List指定下标的位置上
                // 还没有元素的话，具体参照Row类里面的getElement(int i)方法
                // 另外，只返回左上角正好位于当前行列的单元
                if(!(_elem == null || _elem.getColumn() != columnIndex || _elem.getRow() != current_row)) {
                   next = _elem;
                   return;
                }
            }

            next = null;
        }
    }
    
    /**
     * 与指定区域相交的单元，每个单元只在相交区域的左上角位置返回一次。
     */
    private class IntersectIterator implements Iterator {
    	private int columnFrom, columnTo, rowFrom,rowTo;
    	private int thisrow, thiscol, nextrow,nextcol;

        // 注意next的引用是在下一个没有确定前一直不变的
        Cell next = null;

        /**
         * Clamps the area to the grid. For example, column -2 with w 5 gives columns 0 to 2,
         * further limited by columnCount - 1.
         */
        private IntersectIterator(int column, int row, int w, int h) {
        	columnFrom = Math.max(column, 0);
            columnTo= Math.min(column + w - 1, columnCount - 1);
            rowFrom = Math.max(row, 0);
            rowTo= Math.min(row + h - 1, rowList.size()-1);
            thisrow = -1;
            thiscol = -1;
            nextrow = rowFrom;
            // Starts one before columnFrom because findNext begins its search at nextcol + 1.
            nextcol = columnFrom-1;
            
            findNext();
        }

        final public boolean hasNext() {
            return next != null;
        }
        
        final public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException("At last element");
            }
            
            Cell _n = next;
            thiscol = nextcol;
            thisrow = nextrow;
            findNext();
            return _n;
        }

        final public void remove() {
        	removeCell(thiscol, thisrow);
        }

        private void findNext() {
        	// In the first row the search resumes after the last hit, and in later rows it
        	// restarts at columnFrom.
        	for (int startcol = nextcol + 1, r = nextrow; r <= rowTo && rowList.size() > r; r++) {
		        Row rr = (Row) rowList.get(r);
		        for (int c = startcol; c <= columnTo; c++) {
                    Cell elem = rr.getElement(c);
			        if (elem == null) {
			            continue;
			        }
		
                    // 相交区域的矩形边长都不为0才算相交
                    Rectangle intersect = ReportUtils.intersection(
                            elem.getColumn(),
                            elem.getColumn() + elem.getColumnSpan(),
                            elem.getRow(),
                            elem.getRow() + elem.getRowSpan(),
                            columnFrom, columnTo + 1, rowFrom, rowTo + 1);

			        // Ends are passed as exclusive bounds, and a cell is skipped if the overlap
			        // has no width or no height.
			        if (intersect.width <= 0 || intersect.height <= 0) {
			            continue;
			        }
			        
			        // 只在相交区域的左上角位置返回该单元
			        if (intersect.x != c || intersect.y != r) {
			            continue;
			        }
			        
			        // Records the hit so that the next search resumes after it; next() then copies
			        // it into thiscol and thisrow for remove.
			        nextrow = r;
			        nextcol = c;
			        next = elem;
			        return;
		        }
		        startcol = columnFrom;
        	}

            next = null;
        }
    }
    
	/**
     * 此报表的单元
     */
	private class CellIterator implements Iterator {
		/**
		 * Scans rows top to bottom and slots left to right; thisrow and thiscol locate the cell
		 * last returned.
		 */
		int thisrow = -1, thiscol = -1, nextrow = 0, nextcol = -1;

        // 注意next的引用是在下一个没有确定前一直不变的
        Cell next = null;

        CellIterator() {
            findNext();
        }

        final public boolean hasNext() {
            return next != null;
        }

        final public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException("At last element");
            }

            Cell _n = next;
            thiscol = nextcol;
            thisrow = nextrow;
            findNext();
            return _n;
        }

        final public void remove() {
        	 removeCell(thiscol, thisrow);
        }

        private void findNext() {
            for (int startcol = nextcol + 1, r = nextrow; r < rowList.size(); r++) {
                Row rr = (Row) rowList.get(r);
                for (int c = startcol; c < rr.width(); c++) {
                    Cell elem = rr.getElement(c);
                    // Only the anchor slot of a cell qualifies, so each cell is returned once.
                    if (elem == null || elem.getColumn() != c || elem.getRow() != r) {
                        continue;
                    }
                    nextrow = r;
                    nextcol = c;
                    next = elem;
                    return;
                }
                // Rows after the first one scanned start from slot 0.
                startcol = 0;
            }

            next = null;
        }
    }

    /**
      * 一行单元
      */
    private static class Row implements Serializable, Cloneable {
        private static final long serialVersionUID = 4518514222514670793L;

        /**
         * Stays null until the first write, and width reports 0 until then.
         */
        private Cell[] elementData = null;

        Row() {
        }

        Row(int length) {
            elementData = new Cell[length];
        }

        public void setElement(int i, Cell v) {
            // Grows the array to hold index i; writing null trims trailing nulls, so a row's width
            // can fall below columnCount.
            ensureCapacity(i + 1);

            elementData[i] = v;
            
            if (v == null) {
                shrink_array();
            }
        }

        /**
         * 整理数组的空间
         */
        private void shrink_array() {
            // 截掉末尾连续的空元素
            int _la;

            // Finds the last non-null slot; if every slot is null, _la ends at -1 and the array
            // shrinks to length 0.
            for (_la = elementData.length - 1; _la >= 0; _la--) {
               if (elementData[_la] != null) {
                   break;
               }
            }

            if (_la + 1 < width()) {
               Cell[] _ce = elementData;

               elementData = new CellElement[_la + 1];

               // 复制元素过去
               System.arraycopy(_ce, 0, elementData, 0, elementData.length);
            }
        }

        /**
         * Does nothing when i is at or beyond the width; otherwise grows by one, shifts slots from
         * i right and leaves slot i empty.
         */
        public void insert(int i) {
            int len = width();

            if (i >= len || i < 0) {
               return;
            }

            ensureCapacity(len + 1);
            System.arraycopy(elementData, i, elementData, i + 1, len - i);

            elementData[i] = null;
        }

        public Cell getElement(int i) {
            // Callers rely on null for out-of-range indexes when rows are shorter than the grid.
            if (i >= width() || i < 0) {
               return null;
            }

            return elementData[i];
        }

        public void removeColumn(int i) {
            int len = width();

            if (i >= len || i < 0) {
                return;
            }

            Cell[] _array = elementData;
            // Builds a one-shorter array from the slots left of i and the slots right of it.
            elementData = new CellElement[len - 1];

            if (i > 0) {
                System.arraycopy(_array, 0, elementData, 0, i);
            }

            System.arraycopy(_array, i + 1, elementData, i, elementData.length - i);
        }

        public int width() {
            return elementData == null ? 0 : elementData.length;
        }

        /**
         * Gives the index of the last non-null slot plus one; for example, a, null, b, null gives
         * 3.
         */
        public int getNotNullWidth() {
            if (elementData == null) {
                return 0;
            }

            for (int i = elementData.length - 1; i >= 0; i--) {
                if (elementData[i] != null) {
                    return i + 1;
                }
            }

            return 0;
        }

        public String toString() {
            return new StringBuffer().append("size:").append(width()).toString();
        }

        /**
         * Grows to exactly _len and never shrinks, keeping the existing slots in place.
         */
        private void ensureCapacity(int _len) {
            if (elementData == null) {
                elementData = new CellElement[_len];

                return;
            }

            if (_len > elementData.length) {
                Cell[] _array = elementData;

				elementData = new CellElement[_len];

                System.arraycopy(_array, 0, elementData, 0, _array.length);
            }
        }
    }
}
