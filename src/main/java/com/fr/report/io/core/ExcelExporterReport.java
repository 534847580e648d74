/*
 * Shows a rectangular window of another report as a report of its own, for the Excel exporter. The
 * wrapped report (packee) supplies all the data. cellIterator yields the cells in the window,
 * moved so the window's corner becomes 0,0 and with spans cut at the window edges. getColumnWidth
 * and getRowHeight shift the index back into packee. floatIterator yields the floating elements
 * whose anchor lies in an EXCELCOLS by EXCELROWS block from the window corner. Editing, lookup by
 * position, paging and XML methods throw UnsupportedOperationException.
 */
package com.fr.report.io.core;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.PageSet;
import com.fr.report.Report;
import com.fr.report.cellElement.CoverCellElement;
import com.fr.report.core.PackedReport;
import com.fr.report.io.ExcelExporter;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ExcelExporterReport extends PackedReport {

    /**
     * These fields hold the window's top-left corner in packee and its size, width in columns and
     * height in rows; getColumnCount and getRowCount report that size.
     */
    private int   row;
    private int   column;
    private int   width;
    private int   height;

    public ExcelExporterReport(Report rt, int column, int row, int width, int height) {
        super(rt);
        this.row = row;
        this.column = column;
        this.width = width;
        this.height = height;
    }

    /**
     * This is a look-ahead iterator: next holds the element that the following call will return,
     * and null there means the end.
     */
    private class ExcelCellIterator implements Iterator {

        private Iterator cell_it;
        private CellElement next = null;

        private ExcelCellIterator() {
            cell_it = packee.intersect(column, row, width, height);
            // Fetching the first element here lets hasNext answer before next is ever called.
            findNext();
        }

        public boolean hasNext() {
            return next != null;
        }

        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException("At last element");
            }
            CellElement n = next;
            findNext();
            return n;
        }

        /**
         * This assumes every cell from intersect overlaps the window; the clipping below then
         * keeps w and h at least 1 and the cell inside 0..width by 0..height.
         */
        private void findNext() {
            if (cell_it.hasNext()) {
                CellElement ce = (CellElement) cell_it.next();
                int w = ce.getColumnSpan();
                int h = ce.getRowSpan();
                // These steps move the cell into window coordinates. With column 10 and width 5, a
                // cell at column 8 spanning 4 gets col -2, so w becomes 2 and col becomes 0. A
                // cell at column 13 spanning 4 gets col 3, and since 3 + 4 > 5, w is cut to 2.
                int col = ce.getColumn() - column;
                int rr = ce.getRow() - row;
                if (col < 0) {
                    w += col;
                    col = 0;
                }

                if (rr < 0) {
                    h += rr;
                    rr = 0;
                }

                if (col + w > width) {
                    w = width - col;
                }

                if (rr + h > height) {
                    h = height - rr;
                }

                // Each source cell yields exactly one element; nothing is skipped here, unlike in
                // the float iterator.
                next = new CoverCellElement(ce, col, rr, w, h);
            } else {
                next = null;
            }
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    private class ExcelFloatIteraotr implements Iterator {
        private FloatElement next = null;
        private Iterator float_it;

        private ExcelFloatIteraotr() {
            float_it = packee.floatIterator();
            findNext();
        }

        public boolean hasNext() {
            return next != null;
        }

        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException("At last element");
            }
            FloatElement n = next;
            findNext();
            return n;
        }

        /**
         * Floating elements anchored outside the block are skipped; the ones kept are returned
         * with their row and column unchanged, not shifted to the window corner.
         */
        private void findNext() {
            while (float_it.hasNext()) {
                FloatElement fe = (FloatElement) float_it.next();
                // The column must lie in column to column + EXCELCOLS - 1, and the row in row to
                // row + EXCELROWS - 1.
                if (fe.getColumn() >= column && fe.getColumn() < column + ExcelExporter.EXCELCOLS && fe.getRow() >= row && fe.getRow() < row + ExcelExporter.EXCELROWS) {
                    next = fe;
                    return;
                }
            }
            next = null;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Nothing can be changed through this view; every mutator throws
     * UnsupportedOperationException.
     */
    public void addCellElement(CellElement cellElement) {
		throw new UnsupportedOperationException();
	}

    public void addCellElement(CellElement cellElement, boolean createNewCellStyle) {
		throw new UnsupportedOperationException();
	}

    public void addFloatElement(FloatElement floatElement) {
		throw new UnsupportedOperationException();
	}

    public void bringFloatElementForward(FloatElement floatElement) {
		throw new UnsupportedOperationException();
	}

    public void bringFloatElementToFront(FloatElement floatElement) {
		throw new UnsupportedOperationException();
	}

    public Iterator cellIterator() {
        return new ExcelCellIterator();
    }

    public PageSet generateReportPageSet() {
		throw new UnsupportedOperationException();
	}

    /**
     * Cells can be reached only through cellIterator; lookup by position throws.
     */
    public CellElement getCellElement(int i, int i1) {
		throw new UnsupportedOperationException();
	}

    public Object getCellValue(int i, int i1) {
		throw new UnsupportedOperationException();
	}

    public int getColumnCount() {
        return width;
    }

    public Iterator getColumn(int index) {
		throw new UnsupportedOperationException();
	}

    /**
     * c is a window column, and adding column gives packee's column; for example, 0 maps to the
     * window's first column.
     */
    public int getColumnWidth(int c) {
        return packee.getColumnWidth(c + column);
    }

    public FloatElement getFloatElement(String floatName) {
		throw new UnsupportedOperationException();
	}

    public int getRowCount() {
        return height;
    }

    public Iterator getRow(int index) {
		throw new UnsupportedOperationException();
	}

    /**
     * r is a window row, shifted by row in the same way as columns.
     */
    public int getRowHeight(int r) {
        return packee.getRowHeight(r + row);
    }

    public void insertColumn(int i) {
		throw new UnsupportedOperationException();
	}

    public void insertRow(int i) {
		throw new UnsupportedOperationException();
	}

    /**
     * The view cannot itself be intersected, so another ExcelExporterReport cannot wrap it and
     * iterate its cells.
     */
    public Iterator intersect(int row, int column, int columnspan, int rowspan) {
		throw new UnsupportedOperationException();
	}

    public Iterator floatIterator() {
        return new ExcelFloatIteraotr();
	}

    public void merge(int column, int row, int columnspan, int rowspan) {
		throw new UnsupportedOperationException();
	}

	public void readXML(XMLableReader reader) {
		throw new UnsupportedOperationException();
	}

    public void removeAllCellElements() {
		throw new UnsupportedOperationException();
	}

    public void removeAllFloatElements() {
		throw new UnsupportedOperationException();
	}

    public boolean removeCellElement(CellElement cellElement) {
		throw new UnsupportedOperationException();
	}

    public CellElement removeCellElement(int row, int column) {
		throw new UnsupportedOperationException();
	}

    public void removeColumn(int column) {
		throw new UnsupportedOperationException();
	}

    public boolean removeFloatElement(FloatElement floatElement) {
		throw new UnsupportedOperationException();
	}

    public FloatElement removeFloatElement(String floatName) {
		throw new UnsupportedOperationException();
	}

    public void removeRow(int row) {
		throw new UnsupportedOperationException();
	}

    public void sendFloatElementBackward(FloatElement floatElement) {
		throw new UnsupportedOperationException();
	}

    public void sendFloatElementToBack(FloatElement floatElement) {
		throw new UnsupportedOperationException();
	}

    public void setCellValue(int row, int column, Object value) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Neither readXML nor writeXML is supported, so the view cannot be saved or loaded as template
	 * XML.
	 */
	public void writeXML(XMLPrintWriter writer) {
		throw new UnsupportedOperationException();
	}

}
