/*
 * Wraps a single ReportPage so it can be passed wherever a Report is expected, such as when each
 * page becomes its own Excel sheet. Reading methods for sizes, rows, cells, floats, headers,
 * footers, page attributes and settings are forwarded to the wrapped page. Every setter and every
 * method that edits cells or floats, recalculates, reads or writes XML, or fetches the name space
 * or write attributes throws UnsupportedOperationException. getWorkBook returns null, and clone
 * throws CloneNotSupportedException.
 */
package com.fr.report.io.core;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.PageSet;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.ReportPageAttr;
import com.fr.report.ReportSettings;
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkBook;
import com.fr.report.script.Calculator;
import com.fr.report.script.NameSpace;

import java.util.Iterator;
import java.util.Map;

public class PageToSheetExcelExporterReport implements Report {
	/**
	 * The only state; the wrapper itself never changes it after construction.
	 */
	private ReportPage packeePage;
	public PageToSheetExcelExporterReport(ReportPage packeePage) {
		this.packeePage = packeePage;
	}
	/**
	 * Fetching the name space or write attributes fails, unlike the forwarded getters below, so
	 * callers must not ask for them.
	 */
	public NameSpace getNameSpace() {
		throw new UnsupportedOperationException();
	}
	public ReportWriteAttr getReportWriteAttr() {
		throw new UnsupportedOperationException();
	}
	/**
	 * The wrapped page is exposed without a workbook, so callers must handle null here.
	 */
	public WorkBook getWorkBook() {
		return null;
	}
	public void reset() {
		throw new UnsupportedOperationException();
	}
	/**
	 * Column and row sizes are read-only through this view.
	 */
	public void setColumnWidth(int column, int width) {
		throw new UnsupportedOperationException();
	}
	public void setNameSpace(NameSpace nsp) {
		throw new UnsupportedOperationException();
	}
	public void setReportWriteAttr(ReportWriteAttr rwa) {
		throw new UnsupportedOperationException();
	}
	public void setRowHeight(int row, int height) {
		throw new UnsupportedOperationException();
	}
	public void setWorkBook(WorkBook wb) {
		throw new UnsupportedOperationException();
	}
	/**
	 * Indexes go unchanged to the page, so they are in the page's own coordinates.
	 */
	public int getColumnWidth(int column) {
		return packeePage.getColumnWidth(column);
	}
	public int getRowHeight(int row) {
		return packeePage.getRowHeight(row);
	}
	/**
	 * Cells come straight from the page's iterators, so callers see the page's own elements.
	 */
	public Iterator cellIterator() {
		return packeePage.cellIterator();
	}
	public int getColumnCount() {
		return packeePage.getColumnCount();
	}
	public Iterator getRow(int row) {
		return packeePage.getRow(row);
	}
	public int getRowCount() {
		return packeePage.getRowCount();
	}
	/**
	 * Floats come straight from the page, unshifted.
	 */
	public Iterator floatIterator() {
		return packeePage.floatIterator();
	}
	/**
	 * Headers and footers belong to the page rather than to any workbook.
	 */
	public ReportHF getFooter(int footer) {
		return packeePage.getFooter(footer);
	}
	public ReportHF getHeader(int header) {
		return packeePage.getHeader(header);
	}
	public ReportPageAttr getReportPageAttr() {
		return packeePage.getReportPageAttr();
	}
	public ReportSettings getReportSettings() {
		return packeePage.getReportSettings();
	}
	/**
	 * Adding, removing, merging, inserting or changing cells is refused, because the page is a
	 * finished result.
	 */
	public void addCellElement(CellElement ce) {
		throw new UnsupportedOperationException();
	}
	public void addCellElement(CellElement ce, boolean extendsFromLast) {
		throw new UnsupportedOperationException();
	}
	/**
	 * Point and area lookups are not provided; callers must iterate rows or cells instead.
	 */
	public CellElement getCellElement(int column, int row) {
		throw new UnsupportedOperationException();
	}
	public Object getCellValue(int column, int row) {
		throw new UnsupportedOperationException();
	}
	public Iterator getColumn(int column) {
		throw new UnsupportedOperationException();
	}
	public void insertColumn(int column) {
		throw new UnsupportedOperationException();
	}
	public void insertRow(int row) {
		throw new UnsupportedOperationException();
	}
	public Iterator intersect(int left, int top, int right, int bottom) {
		throw new UnsupportedOperationException();
	}
	public void merge(int left, int top, int right, int bottom) {
		throw new UnsupportedOperationException();
	}
	public void removeAllCellElements() {
		throw new UnsupportedOperationException();
	}
	public boolean removeCellElement(CellElement ce) {
		throw new UnsupportedOperationException();
	}
	public CellElement removeCellElement(int column, int row) {
		throw new UnsupportedOperationException();
	}
	public void removeColumn(int column) {
		throw new UnsupportedOperationException();
	}
	public void removeRow(int row) {
		throw new UnsupportedOperationException();
	}
	public void setCellValue(int column, int row, Object value) {
		throw new UnsupportedOperationException();
	}
	/**
	 * Float elements cannot be added, removed, found by name or reordered.
	 */
	public void addFloatElement(FloatElement fe) {
		throw new UnsupportedOperationException();
	}
	public void bringFloatElementForward(FloatElement fe) {
		throw new UnsupportedOperationException();
	}
	public void bringFloatElementToFront(FloatElement fe) {
		throw new UnsupportedOperationException();
	}
	public FloatElement getFloatElement(String name) {
		throw new UnsupportedOperationException();
	}
	public void removeAllFloatElements() {
		throw new UnsupportedOperationException();
	}
	public boolean removeFloatElement(FloatElement fe) {
		throw new UnsupportedOperationException();
	}
	public FloatElement removeFloatElement(String name) {
		throw new UnsupportedOperationException();
	}
	public void sendFloatElementBackward(FloatElement fe) {
		throw new UnsupportedOperationException();
	}
	public void sendFloatElementToBack(FloatElement fe) {
		throw new UnsupportedOperationException();
	}
	/**
	 * Paging and recalculation do not apply to an already generated page.
	 */
	public PageSet generateReportPageSet() {
		throw new UnsupportedOperationException();
	}
	public Calculator prepare4Recalculate(Map map) {
		throw new UnsupportedOperationException();
	}
	public void recalculate(Calculator ct) {
		throw new UnsupportedOperationException();
	}
	public void setFooter(int footer, ReportHF rf) {
		throw new UnsupportedOperationException();
	}
	public void setHeader(int header, ReportHF rh) {
		throw new UnsupportedOperationException();
	}
	public void setReportPageAttr(ReportPageAttr rpa) {
		throw new UnsupportedOperationException();
	}
	public void setReportSettings(ReportSettings ps) {
		throw new UnsupportedOperationException();
	}
	/**
	 * This view has no XML form in either direction.
	 */
	public void readXML(XMLableReader reader) {
		throw new UnsupportedOperationException();
	}
	public void writeXML(XMLPrintWriter xmlw) {
		throw new UnsupportedOperationException();
	}
	/**
	 * Copying is refused with the checked exception instead of an unchecked one.
	 */
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
}
