/*
 * Serves as a base for Report implementations that support only what a subclass chooses. clone and
 * every Report method written here throw, and the Report methods not written here are left for the
 * subclass to supply. It also carries two public lists, columnWidthList and rowHeightList, which
 * start as null and are not read by any code here.
 */
package com.fr.report.io.core;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.PageSet;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportPageAttr;
import com.fr.report.ReportSettings;
import com.fr.report.ReportWriteAttr;
import com.fr.report.core.DynamicValueList;
import com.fr.report.script.Calculator;
import com.fr.report.script.NameSpace;

import java.util.Iterator;
import java.util.Map;

public abstract class ExcelReport implements Report{

	//重设列宽的表
	public DynamicValueList columnWidthList=null;
	//重设行高的表
	public DynamicValueList rowHeightList=null;

	/**
	 * clone throws the checked CloneNotSupportedException that Object.clone declares, not
	 * UnsupportedOperationException like the other methods, so callers that catch the checked
	 * exception handle it.
	 */
	public Object clone() throws CloneNotSupportedException{
		throw new CloneNotSupportedException();
	}

    /**
     * Adding cells or floating elements is refused; a subclass that needs it must override these
     * methods.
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

    /**
     * Paging is not available through this base.
     */
    public PageSet generateReportPageSet() {
		throw new UnsupportedOperationException();
	}

    public CellElement getCellElement(int i, int i1) {
		throw new UnsupportedOperationException();
	}

    public Object getCellValue(int i, int i1) {
		throw new UnsupportedOperationException();
	}

    /**
     * Size queries throw as well, so a subclass must override getColumnCount and getRowCount
     * before the report can be measured.
     */
    public int getColumnCount() {
		throw new UnsupportedOperationException();
	}

    public Iterator getColumn(int index) {
		throw new UnsupportedOperationException();
	}

    public FloatElement getFloatElement(String floatName) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The name space, write attributes and settings can be neither read nor set here.
	 */
	public NameSpace getNameSpace() {
		throw new UnsupportedOperationException();
	}

    public int getRowCount() {
		throw new UnsupportedOperationException();
	}

    public Iterator getRow(int index) {
		throw new UnsupportedOperationException();
	}

	public ReportWriteAttr getReportWriteAttr() {
		throw new UnsupportedOperationException();
	}

    /**
     * Structural edits, meaning inserting, removing or merging rows and columns, all throw.
     */
    public void insertColumn(int i) {
		throw new UnsupportedOperationException();
	}

    public void insertRow(int i) {
		throw new UnsupportedOperationException();
	}

    /**
     * Region queries throw; a subclass needs its own intersect if anything iterates its cells by
     * area.
     */
    public Iterator intersect(int row, int column, int columnspan, int rowspan) {
		throw new UnsupportedOperationException();
	}

    public void merge(int column, int row, int columnspan, int rowspan) {
		throw new UnsupportedOperationException();
	}

	/**
	 * There is no XML round trip, because readXML and writeXML both throw.
	 */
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

    /**
     * reset, prepare4Recalculate and recalculate all throw, so this report cannot be run through
     * calculation.
     */
    public void reset() {
		throw new UnsupportedOperationException();
	}

    public Calculator prepare4Recalculate(Map mpg) {
		throw new UnsupportedOperationException();
	}

    public void recalculate(Calculator cal) {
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
     * Resizing throws instead of touching columnWidthList or rowHeightList; a subclass that
     * resizes must override this method.
     */
    public void setColumnWidth(int c,int width){
		throw new UnsupportedOperationException();
	}

    /**
     * Headers, footers, page attributes and report settings cannot be assigned.
     */
    public void setFooter(int index, ReportHF footer) {
		throw new UnsupportedOperationException();
	}


    public void setHeader(int index, ReportHF reportHF) {
		throw new UnsupportedOperationException();
	}

	public void setNameSpace(NameSpace nameSpace) {
		throw new UnsupportedOperationException();
	}

    public void setReportPageAttr(ReportPageAttr reportPageAttr) {
		throw new UnsupportedOperationException();
	}

	public void setReportSettings(ReportSettings reportSettings) {
		throw new UnsupportedOperationException();
	}

	public void setReportWriteAttr(ReportWriteAttr rwa) {
		throw new UnsupportedOperationException();
	}

    /**
     * Rows behave the same way as setColumnWidth does for columns.
     */
    public void setRowHeight(int r,int height){
		throw new UnsupportedOperationException();
	}

	public void writeXML(XMLPrintWriter writer) {
		throw new UnsupportedOperationException();
	}
}
