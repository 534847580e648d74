/*
 * Wraps a template sheet and forwards each read and edit of cells, rows, columns and float
 * elements to the sheet computed so far, or to the template while toWorkSheet returns null.
 * shown() runs again on every call, so the sheet used can change between two calls once
 * computation gives a sheet. XML reading and writing always go to the template, never to the
 * computed sheet.
 */
package com.fr.report.core;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;

import java.util.Iterator;

/**
 * A report computed in parts rather than at once (a layer report). It wraps the template sheet;
 * the cells it shows are those of the sheet computed so far, which toWorkSheet gives.
 */
public abstract class PaginateReport extends PackedReport {

	/**
	 * @param packee the template sheet, already a copy
	 */
	public PaginateReport(Report packee) {
		super(packee);
	}

	/**
	 * The sheet computed so far, or null when nothing is computed.
	 *
	 * @return the computed sheet
	 */
	public abstract WorkSheet toWorkSheet();

	/**
	 * Picks the target of each forwarded call; once a computed sheet exists, the methods below
	 * neither read nor change the template.
	 */
	private Report shown() {
		WorkSheet ws = toWorkSheet();
		// packee is the wrapped template sheet given to the constructor.
		return ws == null ? packee : ws;
	}

	/**
	 * Counts and iterators reflect the sheet at the time of the call; for example, getRowCount
	 * before computation gives the template's count and after it the computed sheet's.
	 */
	public int getColumnCount() {
		return shown().getColumnCount();
	}

	public int getRowCount() {
		return shown().getRowCount();
	}

	public int getColumnWidth(int column) {
		return shown().getColumnWidth(column);
	}

	public int getRowHeight(int row) {
		return shown().getRowHeight(row);
	}

	public Iterator cellIterator() {
		return shown().cellIterator();
	}

	public Iterator getRow(int row) {
		return shown().getRow(row);
	}

	public Iterator getColumn(int column) {
		return shown().getColumn(column);
	}

	public Iterator intersect(int column, int row, int columnSpan, int rowSpan) {
		return shown().intersect(column, row, columnSpan, rowSpan);
	}

	public CellElement getCellElement(int column, int row) {
		return shown().getCellElement(column, row);
	}

	public Object getCellValue(int column, int row) {
		return shown().getCellValue(column, row);
	}

	public Iterator floatIterator() {
		return shown().floatIterator();
	}

	public FloatElement getFloatElement(String name) {
		return shown().getFloatElement(name);
	}

	/**
	 * Edits land on whichever sheet shown() gives at that moment, so an edit made before
	 * computation changes the template, while one made after changes only the computed sheet.
	 */
	public void insertRow(int row) {
		shown().insertRow(row);
	}

	public void insertColumn(int column) {
		shown().insertColumn(column);
	}

	public void removeRow(int row) {
		shown().removeRow(row);
	}

	public void removeColumn(int column) {
		shown().removeColumn(column);
	}

	public void addCellElement(CellElement cellElement) {
		shown().addCellElement(cellElement);
	}

	public void addCellElement(CellElement cellElement, boolean clear) {
		shown().addCellElement(cellElement, clear);
	}

	public void setCellValue(int column, int row, Object value) {
		shown().setCellValue(column, row, value);
	}

	public boolean removeCellElement(CellElement cellElement) {
		return shown().removeCellElement(cellElement);
	}

	public CellElement removeCellElement(int column, int row) {
		return shown().removeCellElement(column, row);
	}

	public void removeAllCellElements() {
		shown().removeAllCellElements();
	}

	public void merge(int column, int row, int columnSpan, int rowSpan) {
		shown().merge(column, row, columnSpan, rowSpan);
	}

	public void addFloatElement(FloatElement fe) {
		shown().addFloatElement(fe);
	}

	public boolean removeFloatElement(FloatElement fe) {
		return shown().removeFloatElement(fe);
	}

	public FloatElement removeFloatElement(String name) {
		return shown().removeFloatElement(name);
	}

	public void removeAllFloatElements() {
		shown().removeAllFloatElements();
	}

	public void bringFloatElementToFront(FloatElement fe) {
		shown().bringFloatElementToFront(fe);
	}

	public void sendFloatElementToBack(FloatElement fe) {
		shown().sendFloatElementToBack(fe);
	}

	public void bringFloatElementForward(FloatElement fe) {
		shown().bringFloatElementForward(fe);
	}

	public void sendFloatElementBackward(FloatElement fe) {
		shown().sendFloatElementBackward(fe);
	}

	/**
	 * Reads into the template only; a computed sheet is not part of the XML.
	 */
	public void readXML(XMLableReader reader) {
		packee.readXML(reader);
	}

	/**
	 * Writes the template, so computed cells are not saved.
	 */
	public void writeXML(XMLPrintWriter writer) {
		packee.writeXML(writer);
	}
}
