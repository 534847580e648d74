/*
 * Holds one report sheet: a grid of cell elements kept in a CellCase, row heights and column
 * widths in two DynamicValueLists, an ordered list of float elements, header and footer maps keyed
 * by page type, and settings, page and write attributes. Most grid calls go straight to the cell
 * case; inserting or removing a row or column also runs a MOD_COLUMN_ROW strategy through
 * __mod_column_row, which shifts the size lists and rewrites the cell references held in formulas,
 * conditions, charts, repeat ranges, submit configs and header/footer formulas. readXML takes one
 * child tag per call and hands some tags to the owning WorkBook, keyed off version data bound to
 * the current thread; writeXML emits the report's parts in a fixed order. Cloning copies
 * attributes deeply, with cloneWithoutCellCase leaving the grid null for clone to fill.
 */
package com.fr.report;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.Chart;
import com.fr.chart.ChartCollection;
import com.fr.chart.Title;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.plot.CategoryPlot;
import com.fr.chart.plot.Plot;
import com.fr.chart.plot.RadarPlot;
import com.fr.chart.plot.RangePlot;
import com.fr.chart.plot.StockPlot;
import com.fr.chart.plot.XYScatterPlot;
import com.fr.data.TableData;
import com.fr.data.condition.Condition;
import com.fr.data.condition.LiteConditionUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.define.FilterDefinition;
import com.fr.data.core.define.ReportDataDefinition;
import com.fr.data.core.define.SeriesListDefinition;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.FormulaPresent;
import com.fr.report.cellElement.Present;
import com.fr.report.cellElement.core.ConditionGroup;
import com.fr.report.cellElement.core.CustomGrouper;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.RecordGrouper;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.ScriptUtils;
import com.fr.report.core.headerfooter.FormulaHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.highlight.AbstractHighlight;
import com.fr.report.highlight.Highlight;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.io.xml.HFElementXML;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.io.xml.SynchronizedVersion;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.NameSpace;
import com.fr.report.write.BuiltInSQLSubmiter;
import com.fr.report.write.Submiter;
import com.fr.report.write.config.ColumnConfig;
import com.fr.report.write.config.DMLConfig;
import com.fr.util.Utils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Subclasses supply the three execute variants; the grid, sizing, float element, header/footer,
 * XML and clone logic here is shared by all of them.
 */
public abstract class AbstractReport implements  Report{

    /**
     * Owning workbook. readXML uses it for table data, web, parameter and export attributes; when
     * it is null those tags are ignored here.
     */
    protected WorkBook workBook;
 
    
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    protected NameSpace nameSpace = null;
    
    /**
     * Row heights indexed by row. A height of zero is treated as a hidden row by the shrink-to-fit
     * methods, and row removal or insertion shifts this list through RemoveRowMOD and
     * InsertRowMOD.
     */
    public DynamicValueList rowHeightList_DEC = new DynamicValueList(19, 50);
     
    /**
     * Column widths indexed by column, with the same zero-means-hidden reading as the row heights
     * and shifted by the column MOD classes.
     */
    public DynamicValueList columnWidthList_DEC = new DynamicValueList(72, 20);
     
     /**
      * May be null. When set, its built-in SQL submitters hold column configs whose ColumnRow
      * values are shifted on row and column changes.
      */
     protected ReportWriteAttr reportWriteAttr;

    /**
     * List order is the stacking order that the bring/send methods change:
     * bringFloatElementToFront moves an element to the end and sendFloatElementToBack moves it to
     * index 0. writeXML writes the elements in this order.
     */
    protected List floatElementList = new ArrayList();
     
     /**
      * Created by the constructor. cloneWithoutCellCase sets the copy's field to null, and only
      * recalculateCellCase checks for null, so every other grid method needs a cell case to have
      * been assigned first.
      */
     private CellCase cellcase;
        
    /**
     * Filled by initReportAttributes during construction; can be replaced with null through
     * setReportSettings, which writeXML then skips.
     */
    protected ReportSettings reportSettings = null;
    
    /**
     * Null until set or read from a ReportPageAttr tag; __mod_column_row and writeXML skip it when
     * null.
     */
    protected ReportPageAttr reportPageAttr = null;
    
    /**
     * Keys are Integer page types. Only key 0 is created on demand by getHeader; other types exist
     * only after setHeader or readReportHF.
     */
    protected Hashtable headerHash = new Hashtable();
    
    protected Hashtable footerHash = new Hashtable();
     
    /**
     * readXML compares this against the workbook's first report name to pick the compatibility
     * branch that reads workbook-level tags into the workbook.
     */
    public static final String REPORT_NAME_COMPATIBLE0651WORKSHEET        = "Compatible0651WorkSheet";
     
    
    /**
     * initReportAttributes is overridable and runs from this constructor, so an override executes
     * before the subclass's own field initializers have run.
     */
    public AbstractReport(){
    	initReportAttributes();
        
        // The grid is created after the attributes, so an initReportAttributes override cannot
        // reach the cell case.
        cellcase = new DefaultCellCase();
    }
    
    protected abstract Report execute(Map parameterMap);
    
    protected abstract Report execute4Write(Map map);
    
    protected abstract Report execute4Form(Map map);
    
    
    /**
     * Hook for subclasses to set up attributes. An override that does not assign reportSettings
     * leaves it null, which getReportSettings returns and writeXML skips.
     */
    protected void initReportAttributes(){
        reportSettings = new ReportSettings(); 
    }
    
    public ReportSettings getReportSettings() {
        return reportSettings;
    }
    
    public void setReportSettings(ReportSettings reportSettings) {
        this.reportSettings = reportSettings;
    }
    
    
    public ReportPageAttr getReportPageAttr(){
        return reportPageAttr;
    }
    
    public void setReportPageAttr(ReportPageAttr attr){
        reportPageAttr = attr;
    }  

    
    /**
     * Returns the header for a page type, creating and storing an empty one only for type 0. For
     * example, on an empty map getHeader(0) creates a ReportHF that writeXML will then write,
     * while getHeader(3) returns null and stores nothing.
     */
    public ReportHF getHeader(int reportPageType) {
    	ReportHF reportHF = (ReportHF)headerHash.get( new Integer(reportPageType));

    	if( reportHF == null && reportPageType == 0 ){
    		reportHF = new ReportHF();
    		headerHash.put( new Integer(reportPageType), reportHF);
    	}
    	
        return reportHF;
    }

    /**
     * Passing null deletes the entry, so afterwards getHeader returns null for that type, or a
     * fresh default for type 0.
     */
    public void setHeader(int reportPageType, ReportHF header) {
    	if( header == null ){
    		headerHash.remove(new Integer(reportPageType));
    	}
    	else{
    		headerHash.put( new Integer(reportPageType), header);
    	}
    }
   
    /**
     * Same lazy rule as getHeader: only page type 0 gets a default footer, and reading it also
     * stores it in footerHash.
     */
    public ReportHF getFooter(int reportPageType) {
    	ReportHF reportHF = (ReportHF)footerHash.get( new Integer(reportPageType));

    	if( reportHF == null && reportPageType == 0 ){
    		reportHF = new ReportHF();
   			footerHash.put( new Integer(reportPageType), reportHF);
    	}
    	
    	return reportHF;
    }

    /**
     * A null footer removes the entry instead of storing null, since Hashtable cannot hold null
     * values.
     */
    public void setFooter(int reportPageType, ReportHF footer) {
    	if( footer == null ){
    		footerHash.remove(new Integer(reportPageType));
    	}
    	else{
    		footerHash.put( new Integer(reportPageType), footer);
    	}
    }
 
    
    
        
    /**
     * The flag is passed unchanged to CellCase.add; readXML passes false while the one-argument
     * overload and setCellValue pass true.
     */
    public void addCellElement(CellElement cellElement, boolean checkeod) {
    	  cellcase.add(cellElement, checkeod);
    }

    
    /**
     * Returns null both for an empty position and for an element whose value is null.
     */
    public Object getCellValue(int column, int row){
        CellElement cellElement = (CellElement)cellcase.get(column, row);
        return cellElement!=null ? cellElement.getValue() : null;
    }
    
    
    /**
     * Updates the value in place when an element exists; otherwise creates a new element at that
     * position with default attributes and adds it with the flag set to true.
     */
    public void setCellValue(int column, int row, Object val) {
        CellElement cellElement = (CellElement)cellcase.get(column, row);
        if(cellElement!=null) {
            cellElement.setValue(val);
        } else {
            cellElement = new DefaultCellElement(column, row, val);
            cellcase.add(cellElement, true);
        }
    }
    
    public CellElement getCellElement(int column, int row) {
        return (CellElement)cellcase.get(column, row);
    }
     
    /**
     * Removes the element only if the cell case holds this exact instance (identity, not equals)
     * at its stored column and row. A null argument counts as success, and an element whose slot
     * now holds a different object returns false and changes nothing.
     */
    public boolean removeCellElement(CellElement cellElement) {
    	if( cellElement == null ) return true;
    	
        if( cellcase.get( cellElement.getColumn(), cellElement.getRow() ) == cellElement ) {
        	cellcase.removeCell(cellElement.getColumn(), cellElement.getRow() );
        	
            return true;
        }
        else{
    	    return false;
        }
    }
     
    /**
     * Returns the removed element, or whatever CellCase.removeCell returns for an empty position.
     */
    public CellElement removeCellElement(int column, int row) {
        return (CellElement)cellcase.removeCell(column, row);
    }
         
    public void removeAllCellElements() {
    	cellcase.clear();   
    }
    
    /**
     * The cell case shifts its cells first; __mod_column_row then shifts the height list and
     * rewrites references. The reference pass walks cellIterator, so it sees the cells at their
     * new positions.
     */
    public void removeRow(int index){
    	cellcase.removeRow(index);
    	
    	__mod_column_row(new RemoveRowMOD(index));
    }

     
    /**
     * Same two-step order as removeRow, applied to columns and the width list.
     */
    public void removeColumn(int index){
    	cellcase.removeColumn(index);
    	
    	__mod_column_row(new RemoveColumnMOD(index));
    }
    
    /**
     * Cells move first, then InsertRowMOD inserts a height entry and moves references at or below
     * the index down by one.
     */
    public void insertRow(int index){
        cellcase.insertRow(index);

    	__mod_column_row(new InsertRowMOD(index));
    }
    
    /**
     * Column counterpart of insertRow, shifting widths and references at or right of the index.
     */
    public void insertColumn(int index){
    	cellcase.insertColumn(index);
    	
    	__mod_column_row(new InsertColumnMOD(index));
    }
    
    public int getColumnCount(){
    	return cellcase.getColumnCount();
    }
    
    
    public int getRowCount(){
    	return cellcase.getRowCount();
    }
    
    public Iterator cellIterator() {
    	return cellcase.cellIterator();   
    }
     
    public Iterator intersect(int column1, int row1, int column2, int row2) {
        return cellcase.intersect(column1, row1, column2, row2);
    }
     
    public Iterator getColumn(int column) {
        return cellcase.getColumn(column);
    }
     
    public Iterator getRow(int row) {
        return cellcase.getRow(row);
    }


    /**
     * Note the argument order: rows r1..r2 first, then columns c1..c2, both inclusive. The first
     * element met in row-major order becomes the merged cell and every other element in the
     * rectangle is removed and dropped. Example: merge(0, 1, 0, 2) with elements at column 1 row 0
     * and column 2 row 1 keeps the first, moves it to column 0 row 0 with a span of 3 columns by 2
     * rows, and discards the second.
     */
    public void merge(int r1, int r2, int c1, int c2) {
        CellElement base = null;
        for(int i = r1; i <= r2; i ++) {
            for(int j = c1; j <= c2; j ++) {
                CellElement ce = (CellElement)cellcase.get(j, i);
                if(ce != null) {
                    if(base == null) {
                        base = ce;
                    }
                    
                    // Removal uses the element's own origin, not the loop position, so an element
                    // returned from inside its span is still removed at its anchor.
                    cellcase.removeCell(ce.getColumn(), ce.getRow());
                }
            }
        }
        
        if(base != null) {
        	base.setColumn(c1);
        	base.setRow(r1);
        	base.setColumnSpan(c2 - c1 + 1);
        	base.setRowSpan(r2 - r1 + 1);
        } else {
             // With no element in the range, an empty spanning cell with a null string value is
             // created at the top-left corner.
             base = new DefaultCellElement(c1, r1, c2 - c1 + 1, r2 - r1 + 1, (String)null);
        }
        
        // The base was removed inside the loop, so it is re-added at its new origin with its new
        // spans.
        cellcase.add(base, true);
    }

    /**
     * The only grid method that tolerates a null cell case.
     */
    public void recalculateCellCase() {
        if(cellcase != null) {
            cellcase.recalculate();
        }
    }


   public void setCellCase(CellCase cellcase) {
        this.cellcase = cellcase;
   }

   
   /**
    * Both cache methods delegate straight to the cell case.
    */
   public void cacheCellElement(int column, int row, boolean cache){
	   cellcase.toCache(column, row, cache);
   }
   
   public void releaseCellElementCache(){
	   cellcase.releaseCache();
   }

    /**
     * super.clone gives a shallow copy; each mutable part is then replaced with a copy, except the
     * cell case, which is set to null and left for clone to fill.
     */
    public Object cloneWithoutCellCase() throws CloneNotSupportedException {
        AbstractReport report_new  = (AbstractReport)super.clone();
        report_new.rowHeightList_DEC = (DynamicValueList)rowHeightList_DEC.clone();
        report_new.columnWidthList_DEC = (DynamicValueList)columnWidthList_DEC.clone();


        List newFloatList = null;
        try {
            // Builds an empty list of the same runtime class by loading it by name and calling its
            // no-argument constructor. If that fails the warning is logged and the copy keeps the
            // list reference it got from super.clone.
            newFloatList = (List)FRCoreContext.classForName(floatElementList.getClass().getName()).newInstance();
        } catch (ClassNotFoundException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        } catch (InstantiationException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        } catch (IllegalAccessException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        if (newFloatList != null) {
            int size = floatElementList.size();
            for (int i = 0; i < size; i++) {
                // Each float element is cloned in index order, so the copy keeps the stacking
                // order.
                newFloatList.add(((FloatElement)floatElementList.get(i)).clone());
            }
            report_new.floatElementList = newFloatList;
        }
        // After this the copy has no grid; any grid call other than recalculateCellCase needs
        // setCellCase first.
        report_new.cellcase = null;
        // Each attribute is cloned only when present, so a null attribute stays null in the copy.
        if (getReportWriteAttr() != null){
            report_new.setReportWriteAttr((ReportWriteAttr)getReportWriteAttr().clone());
        }
        if (getReportSettings() != null){
            report_new.setReportSettings((ReportSettings)getReportSettings().clone());
        }
        if (getReportPageAttr() != null){
            report_new.setReportPageAttr((ReportPageAttr)getReportPageAttr().clone());
        }
        
        // New maps hold cloned ReportHF values under the same Integer keys, so editing a header on
        // the copy does not touch the original.
        Hashtable new_headerHash = new Hashtable();
        Enumeration enum_oldHash = headerHash.keys();
        while( enum_oldHash.hasMoreElements() ) {
        	Object key = enum_oldHash.nextElement();

        	new_headerHash.put(key, ((ReportHF)headerHash.get(key)).clone() );
        }
        report_new.headerHash = new_headerHash;
                
        Hashtable new_footerHash = new Hashtable();
        enum_oldHash = footerHash.keys();
        while( enum_oldHash.hasMoreElements() ) {
        	Object key = enum_oldHash.nextElement();

        	new_footerHash.put(key, ((ReportHF)footerHash.get(key)).clone() );
        }
        report_new.footerHash = new_footerHash;
        return report_new;
    }




    /**
     * Shallow copy with a fresh empty grid, float list and size lists. The settings, page
     * attribute, write attribute, header and footer maps and workbook stay shared with the
     * original, so changing one of those objects affects both reports.
     */
    public Object deriveClearReportWithReadOnlyAttr() throws CloneNotSupportedException {
        AbstractReport report_new = (AbstractReport)super.clone();
        report_new.cellcase = new DefaultCellCase();
        report_new.floatElementList = new ArrayList();
        // Built with the same arguments as the field initializers, so the copy starts with the
        // same default sizes as a new report.
        report_new.rowHeightList_DEC = new DynamicValueList(19, 50);
        report_new.columnWidthList_DEC = new DynamicValueList(72, 20);
        return report_new;
    }

    
    public WorkBook getWorkBook() {
        return workBook;
    }
    
    public void setWorkBook(WorkBook workBook) {
        this.workBook = workBook;
    }
    
    
    
    public ReportWriteAttr getReportWriteAttr() {
        return reportWriteAttr;
    }
    
   
    
    public void setReportWriteAttr(ReportWriteAttr reportWriteAttr) {
        this.reportWriteAttr = reportWriteAttr;
    }
    
    public NameSpace getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(NameSpace nameSpace) {
		this.nameSpace = nameSpace;
	}
	
	public void addCellElement(CellElement cellElement) {
        addCellElement(cellElement, true);
    }

    /**
     * Applies one structural change to everything outside the cell case that stores positions:
     * size lists first, then charts in float elements, then each cell's value, expand parents,
     * highlights and present, then repeat ranges, submitter columns and header/footer formulas. A
     * negative index makes intercept return true and nothing is adjusted.
     */
    private void __mod_column_row(MOD_COLUMN_ROW mod){
    	if( mod == null || mod.intercept() ){
    		return;
    	}
    	    
    	mod.mod_cwidth_rheight();
		
		// Float element charts are adjusted before cell content; chart collections held as cell
		// values are handled in the cell loop below.
		for(int i = 0; i < floatElementList.size(); i ++) {
            Object value = ((FloatElement)floatElementList.get(i)).getValue();                           
            if(value instanceof ChartCollection) {
            	insertChangeChartCollection((ChartCollection)value, mod);
            }
        }
		
		//改变CellElement中的一些东东.
    	Iterator it = cellIterator();
		// Each cell can hold several kinds of reference at once, so value, expand attribute,
		// highlights and present are each checked independently.
		while( it.hasNext() ){
			CellElement ce = (CellElement)it.next();
		
			Object value = ce.getValue();
			if( value instanceof ChartCollection ){
				insertChangeChartCollection((ChartCollection)value, mod);
			}			
	        if( value instanceof Formula) {
	            Formula formula = (Formula)value;
	            // The stored content is passed on without its first character, and the rewritten
	            // statement is stored back through setContent.
	            formula.setContent(mod.mod_fm_statement( formula.getContent().substring(1) ));  
	        }
	        else if( value instanceof DSColumn ){
	        	DSColumn column = (DSColumn)value;
	        	
	        	// A data column carries references in its filter condition, in each custom group
	        	// condition and in its sort, select-count and result formulas; all are rewritten,
	        	// and null formulas are skipped.
	        	mod.mod_condition(column.getCondition());
	        	
	        	RecordGrouper grouper = column.getGrouper();
	        	if( grouper instanceof CustomGrouper ){
	        		ConditionGroup cg[] = ((CustomGrouper)grouper).getConditionGroups();
	        		for( int i = 0; i < cg.length; i ++ ){
	        			mod.mod_condition(cg[i].getCondition());
	        		}
	        	}
	        	
	        	
	        	if(column.getSortFormula() != null) {
	        		column.setSortFormula(mod.mod_fm_statement( column.getSortFormula() ));
	        	}
	        	
	        	if(column.getSelectCount()!=null 
	        			&&  column.getSelectCount().getFormulaCount() != null ) {
	        		column.getSelectCount().setFormulaCount(mod.mod_fm_statement( column.getSelectCount().getFormulaCount()));
	        	}
	        	
	        	if(column.getResult() != null) {
	        		column.setResult(mod.mod_fm_statement( column.getResult() ));
	        	}

	        }
			
			CellExpandAttr cellExpandAttr = ce.getCellExpandAttr();
			if( cellExpandAttr != null ){
			    // mod_columnrow returns a null reference unchanged, so a cell without a left or up
			    // parent stays without one.
			    cellExpandAttr.setLeftParentColumnRow(mod.mod_columnrow(cellExpandAttr.getLeftParentColumnRow()));
			    cellExpandAttr.setUpParentColumnRow(mod.mod_columnrow(cellExpandAttr.getUpParentColumnRow()));
			}
			
			HighlightGroup hlgroup = ce.getHighlightGroup();
			if( hlgroup != null ) {
				int size = hlgroup.size();
				for( int i = 0; i < size; i ++ ){
					Highlight hl = hlgroup.getHighlight(i);
					
					// Only AbstractHighlight subclasses expose a condition; other Highlight types
					// are left alone.
					if( hl instanceof AbstractHighlight ){
						mod.mod_condition(((AbstractHighlight)hl).getCondition());
					}
				}
			}			
			
			Present present = ce.getPresent();
			if( present instanceof FormulaPresent ){
				FormulaPresent fp = (FormulaPresent)present;
				fp.setFormulaContent(mod.mod_fm_statement(fp.getFormulaContent()));
			}
		}

		// Repeat ranges are stored as bare indexes, with -1 for unset. Each one is wrapped in a
		// ColumnRow with -1 on the unused axis, since each MOD compares only its own axis.
		// Example: removing row 3 turns a repeat header of rows 5..6 into 4..5, while removing row
		// 5 leaves from = 5 unchanged because only rows greater than the removed one move.
		ReportPageAttr setAttr = reportPageAttr;
		if( setAttr != null ){ //ReportPage属性也需要改变.
			int from, to;
			
			if( (from = setAttr.getRepeatHeaderRowFrom()) != -1 ){
			    setAttr.setRepeatHeaderRowFrom(mod.mod_columnrow(ColumnRow.valueOf(-1, from)).getRow());
			}
			
			if( (to = setAttr.getRepeatHeaderRowTo()) != -1 ){
			    setAttr.setRepeatHeaderRowTo(mod.mod_columnrow(ColumnRow.valueOf(-1, to)).getRow());
			}

			if( (from = setAttr.getRepeatFooterRowFrom()) != -1 ){
			    setAttr.setRepeatFooterRowFrom(mod.mod_columnrow(ColumnRow.valueOf(-1, from)).getRow());
			}
			
			if( (to = setAttr.getRepeatFooterRowTo()) != -1 ){
			    setAttr.setRepeatFooterRowTo(mod.mod_columnrow(ColumnRow.valueOf(-1, to)).getRow());
			}

			if( (from = setAttr.getRepeatHeaderColumnFrom()) != -1 ){
			    setAttr.setRepeatHeaderColumnFrom(mod.mod_columnrow(ColumnRow.valueOf(from, -1)).getColumn());
			}
			
			if( (to = setAttr.getRepeatHeaderColumnTo()) != -1 ){
			    setAttr.setRepeatHeaderColumnTo(mod.mod_columnrow(ColumnRow.valueOf(to, -1)).getColumn());
			}

			if( (from = setAttr.getRepeatFooterColumnFrom()) != -1 ){
			    setAttr.setRepeatFooterColumnFrom(mod.mod_columnrow(ColumnRow.valueOf(from, -1)).getColumn());
			}
			
			if( (to = setAttr.getRepeatFooterColumnTo()) != -1 ){
			    setAttr.setRepeatFooterColumnTo(mod.mod_columnrow(ColumnRow.valueOf(to, -1)).getColumn());
			}
			
		}
		
		// Only built-in SQL submitters with a DB manipulation are visited; a column value that is
		// a ColumnRow is shifted and stored back.
		ReportWriteAttr writeAttr = reportWriteAttr;
		if( writeAttr != null ){ //ReportWrite属性需要改变.
			int count = writeAttr.getSubmiterCount();
			
			for( int i = 0; i < count; i ++ ){
			    Submiter submiter = writeAttr.getSubmiter(i);
			    if(submiter instanceof BuiltInSQLSubmiter) {
			    	if( ((BuiltInSQLSubmiter)submiter).getDBManipulation() != null ){
			    		DMLConfig config = ((BuiltInSQLSubmiter)submiter).getDBManipulation().getDmlConfig();
			    		
			    		int columnConfigCount = config.getColumnConfigCount();
			    		for( int j = 0; j < columnConfigCount; j ++ ){
			    			ColumnConfig columnConfig = config.getColumnConfig(j);
			    			Object columnValue = columnConfig.getColumnValue();
			    			//col&row
			    			if( columnValue instanceof ColumnRow ){
			    				columnValue = mod.mod_columnrow((ColumnRow)columnValue);
			    				columnConfig.setColumnValue(columnValue);
			    			}
			    			else if( columnValue instanceof String ){
			    				String str = (String)columnValue;
			    				
			    			    if(str.startsWith("=")) {
			    			    }
			    			}
			    		}
			    	}
			    }
			}
		}
		
		
		//头尾
		for(int i = 0; i <= 4; i ++) {
			// Page types 0 to 4 are scanned. getHeader(0) and getFooter(0) create defaults when
			// absent, so after any row or column change a type-0 header and footer exist and will
			// be written by writeXML.
			if(getHeader(i) != null) {
				ReportHF temp_HF = getHeader(i);
				// Left, center and right lists are handled alike: only FormulaHFElement entries
				// with non-null content are rewritten.
				for(int j = 0; j < temp_HF.getLeftList().size(); j ++) {
					HFElement elem = (HFElement) (temp_HF.getLeftList().get(j));
					if(elem instanceof FormulaHFElement) {
						String f_content = ((FormulaHFElement) elem).getFormulaContent();
						if (f_content != null) {
							((FormulaHFElement) elem).setFormulaContent(mod.mod_fm_statement(f_content));
						}
					}
				}
				for(int j = 0; j < temp_HF.getCenterList().size(); j ++) {
					HFElement elem = (HFElement) (temp_HF.getCenterList().get(j));
					if(elem instanceof FormulaHFElement) {
						String f_content = ((FormulaHFElement) elem).getFormulaContent();
						if (f_content != null) {
							((FormulaHFElement) elem).setFormulaContent(mod.mod_fm_statement(f_content));
						}
					}
				}
				for(int j = 0; j < temp_HF.getRightList().size(); j ++) {
					HFElement elem = (HFElement) (temp_HF.getRightList().get(j));
					if(elem instanceof FormulaHFElement) {
						String f_content = ((FormulaHFElement) elem).getFormulaContent();
						if (f_content != null) {
							((FormulaHFElement) elem).setFormulaContent(mod.mod_fm_statement(f_content));
						}
					}
				}
			}
			// Footers get the same left, center and right treatment as the headers above.
			if(getFooter(i) != null) {
				ReportHF temp_ft = getFooter(i);
				for(int j = 0; j < temp_ft.getLeftList().size(); j ++) {
					HFElement elem = (HFElement) (temp_ft.getLeftList().get(j));
					if(elem instanceof FormulaHFElement) {
						String f_content = ((FormulaHFElement) elem).getFormulaContent();
						if (f_content != null) {
							((FormulaHFElement) elem).setFormulaContent(mod.mod_fm_statement(f_content));
						}
					}
				}
				for(int j = 0; j < temp_ft.getCenterList().size(); j ++) {
					HFElement elem = (HFElement) (temp_ft.getCenterList().get(j));
					if(elem instanceof FormulaHFElement) {
						String f_content = ((FormulaHFElement) elem).getFormulaContent();
						if (f_content != null) {
							((FormulaHFElement) elem).setFormulaContent(mod.mod_fm_statement(f_content));
						}
					}
				}
				for(int j = 0; j < temp_ft.getRightList().size(); j ++) {
					HFElement elem = (HFElement) (temp_ft.getRightList().get(j));
					if(elem instanceof FormulaHFElement) {
						String f_content = ((FormulaHFElement) elem).getFormulaContent();
						if (f_content != null) {
							((FormulaHFElement) elem).setFormulaContent(mod.mod_fm_statement(f_content));
						}
					}
				}
			}
		}
    }
	
    
    /**
     * Rewrites references inside one chart collection: first the report data definition's category
     * and series strings and each series entry, then for every chart its title and the axis titles
     * and alert formulas that its plot type carries. Plots of other types only get their chart
     * title adjusted.
     */
    private void insertChangeChartCollection(ChartCollection chartCollection, MOD_COLUMN_ROW mod) {
        FilterDefinition fd = chartCollection.getFilterDefinition();
        // Other filter definition types carry no cell references here and are left alone.
        if (fd instanceof ReportDataDefinition) {
            ReportDataDefinition report = (ReportDataDefinition)fd;
            String categoryName = report.getCategoryNameString();
            String seriesName = report.getSeriesNameString();
            
            String seriesValue = report.getSeriesValueString();
            List seriesList = report.getSeriesList();

            if(categoryName != null) {
                report.setCategoryNameString(mod.mod_fm_statement(categoryName));
            }
            if(seriesName != null) {
                report.setSeriesNameString(mod.mod_fm_statement(seriesName));
            }
            if(seriesValue != null) {
                report.setSeriesValueString(mod.mod_fm_statement(seriesValue));
            }
            
            for(int i = 0; i < seriesList.size(); i ++) {
                Object ss = seriesList.get(i);
                if(ss instanceof SeriesListDefinition.SeriesEntry) {
                    SeriesListDefinition.SeriesEntry se = (SeriesListDefinition.SeriesEntry)ss;
                    String value = se.getSeriesName();
                    Object vvv = se.getValue();
                    // Each series entry's value is turned into a string, rewritten, and stored
                    // back as that string.
                    String vs = vvv.toString();
                    
                    if(value != null) {
                        se.setSeriesName(mod.mod_fm_statement(value));
                    }
                    
                    if(vs != null) {
                        se.setValue(mod.mod_fm_statement( vs ));
                    }
                }
            }
        }

        // Each chart in the collection is handled independently; a StockPlot volume axis is
        // optional and skipped when null.
        for(int i = 0; i < chartCollection.getChartSize(); i ++) {
            Chart tempChart = chartCollection.getChart(i);
            Title title = tempChart.getTitle();
            dealWithTitle(title, mod);
            
            Plot plot = tempChart.getPlot();
            if(plot instanceof CategoryPlot) {
                CategoryPlot tempPlot = (CategoryPlot) plot;
                Title temptitle = tempPlot.getCategoryAxis().getTitle();
                dealWithTitle(temptitle, mod);
                
                ValueAxis vaxis = tempPlot.getValueAxis();
                temptitle = vaxis.getTitle();
                dealWithTitle(temptitle, mod);
                dealValueAlertFormula(vaxis, mod);
            } else if(plot instanceof XYScatterPlot) {
                XYScatterPlot tempPlot = (XYScatterPlot)plot;
                ValueAxis xaxis = tempPlot.getXAxis();
                Title temptitle = xaxis.getTitle();
                dealWithTitle(temptitle, mod);
                dealValueAlertFormula(xaxis, mod);

                ValueAxis yaxis = tempPlot.getYAxis();
                temptitle = yaxis.getTitle();
                dealWithTitle(temptitle, mod);
                dealValueAlertFormula(yaxis, mod);
            } else if(plot instanceof RadarPlot) {
                RadarPlot radplot = (RadarPlot)plot;
                Title temptitle = radplot.getRadarAxis().getTitle();
                dealWithTitle(temptitle, mod);
            } else if(plot instanceof StockPlot) {
                StockPlot stockPlot = (StockPlot)plot;
                Title temptitle = stockPlot.getCategoryAxis().getTitle();
                dealWithTitle(temptitle, mod);

                ValueAxis paxis = stockPlot.getPriceAxis();
                temptitle = paxis.getTitle();
                dealWithTitle(temptitle, mod);
                dealValueAlertFormula(paxis, mod);

                ValueAxis vvaxis = stockPlot.getVolumeAxis();
                if(vvaxis!=null) {
                    temptitle = vvaxis.getTitle();
                    dealWithTitle(temptitle, mod);
                    dealValueAlertFormula(vvaxis, mod);
                }
            } else if(plot instanceof RangePlot) {
                RangePlot rangePlot = (RangePlot)plot;
                ValueAxis vaxis = rangePlot.getValueAxis();
                Title temptitle = vaxis.getTitle();
                dealWithTitle(temptitle, mod);
                dealValueAlertFormula(vaxis, mod);
            }
        }
    }
    
    /**
     * Only a Formula text object is rewritten; plain text and a null title are left unchanged. As
     * in the cell loop, the content's first character is stripped before rewriting.
     */
    private void dealWithTitle(Title title , MOD_COLUMN_ROW mod){
    	if(title!= null && title.getTextObject() instanceof Formula) {
    		Formula f = (Formula)title.getTextObject();
    		f.setContent(mod.mod_fm_statement(f.getContent().substring(1)));
    		title.setTextObject(f);
        }
    }
    
    /**
     * Alert values are touched only when the axis reports having them; start and end are checked
     * separately, and only Formula values are rewritten.
     */
    private void dealValueAlertFormula(ValueAxis valueAxis , MOD_COLUMN_ROW mod){
    	if(valueAxis.hasAlertValue()) {
    		Object temp = valueAxis.getStartAlertValue();
    		if(temp instanceof Formula) {
    			Formula tempFormula = (Formula)temp;
    			String tempStart = tempFormula.getContent().substring(1);
    			tempFormula.setContent(mod.mod_fm_statement(tempStart));
    			valueAxis.setStartAlertVlaue(tempFormula); 
    		}
    		Object end = valueAxis.getEndAlertValue();
    		if(end instanceof Formula) {
    			Formula tempFormula = (Formula)end;
    			String tempEnd = tempFormula.getContent().substring(1);
    			tempFormula.setContent(mod.mod_fm_statement(tempEnd));
    			valueAxis.setEndAlertVlaue(tempFormula); 
    		}
    	}
    }
    
    
    /**
     * Reads from the dynamic list, which supplies the list's default for rows never set.
     */
    public int getRowHeight(int row){
    	return rowHeightList_DEC.get(row);
    }
    
    
    /**
     * Negative heights are clamped to zero, which the shrink methods then read as a hidden row.
     */
    public void setRowHeight(int row, int height){
    	if(height < 0) height = 0;
    	
        rowHeightList_DEC.set(row, height);
    }
    
    
    public int getColumnWidth(int column){
    	return columnWidthList_DEC.get(column);
    }
    
    
    /**
     * Same clamping as setRowHeight: a negative width becomes zero, the hidden value.
     */
    public void setColumnWidth(int column, int width){
    	if(width < 0) width = 0;
        columnWidthList_DEC.set(column, width);
    }
    
    /**
     * Appends at the end, which bringFloatElementToFront treats as the top of the stack.
     */
    public void addFloatElement(FloatElement fe){                          
        floatElementList.add(fe);
    }
    
    
    /**
     * Linear scan from index 0; returns the first element whose name matches, or null.
     */
    public FloatElement getFloatElement(String name){
    	int size = floatElementList.size();
    	for( int i = 0; i < size; i ++ ){
    	    FloatElement fe = (FloatElement)floatElementList.get(i);
    	    if( ComparatorUtils.equals(fe.getName(), name) )
    	    	return fe;
    	}
    	
    	return null;
    }
   
    public Iterator floatIterator() {
       return floatElementList.iterator();
    }

    /**
     * Scans from the end, so among several elements with the same name the one nearest the end of
     * the list is removed.
     */
    public FloatElement removeFloatElement(String name){
    	
    	for( int i = floatElementList.size()-1; i >= 0; i -- ){
    		FloatElement fe = (FloatElement)floatElementList.get(i);
    		
    		if( ComparatorUtils.equals(fe.getName(), name) ){
    			floatElementList.remove( i ); //警告!此处使用i.不用fe.不然会用equl作比较.
    			
    			return fe;
    		}
    	}
    	
    	return null;
    }

    /**
     * indexOf compares with equals, so an element equal to but not the same as the argument is
     * also found; returns false when no element matches.
     */
    public boolean removeFloatElement(FloatElement float_element){
    	
    	int index = floatElementList.indexOf(float_element);
    	
    	return index < 0 ? false : floatElementList.remove(float_element);
    }
    
    public void removeAllFloatElements(){
    	floatElementList.clear();
    }
    
    /**
     * No-op when the element is absent or already last; otherwise it is moved to the end of the
     * list.
     */
    public void bringFloatElementToFront(FloatElement floatElement){
        int index = floatElementList.indexOf(floatElement);
        
        if(index != -1 && index!=floatElementList.size()-1){
        	floatElementList.remove(index);
        	floatElementList.add(floatElement);
        }
    }
    
    /**
     * No-op when absent or already first; otherwise it is moved to index 0 and the others shift up
     * by one.
     */
    public void sendFloatElementToBack(FloatElement floatElement){
        int index = floatElementList.indexOf(floatElement);
        
        if(index != -1 && index!=0){
        	floatElementList.remove(index);
        	floatElementList.add(0,floatElement);
        }
    }
    
    
    
    /**
     * Moves the element one step toward the end by swapping it with its next neighbour.
     */
    public void bringFloatElementForward(FloatElement floatElement){
        int index = floatElementList.indexOf(floatElement);
        
        if(index != -1 && index!=floatElementList.size()-1){
        	Utils.swap(floatElementList,index,index+1);
        }
    }
    
    
    
    /**
     * Moves the element one step toward the start by swapping it with its previous neighbour.
     */
    public void sendFloatElementBackward(FloatElement floatElement){
    	 int index = floatElementList.indexOf(floatElement);
         
         if(index != -1 && index!=0){
         	Utils.swap(floatElementList,index,index-1);
         }
    }    
    
    /**
     * 调整行高
     */
    public void shrinkTOFitRowHeightForCellElement(CellElement ce) {
        // Grows the rows a cell spans so that its content, laid out at the current width, fits;
        // rows are never shrunk. A null cell is ignored.
        if(ce == null) {
            return;
        }
        
        //首先得到原先大小
        int r = ce.getRow();
        int rn = ce.getRowSpan();
        // Called with the first row after the span as the end, the same form used for the column
        // range below.
        int height = rowHeightList_DEC.getRangeValue(r, r + rn);
        if(height == 0) {               //原先隐藏了...
            return;
        }
        
        int width = columnWidthList_DEC.getRangeValue(ce.getColumn(), ce.getColumn() + ce.getColumnSpan());
        
        // Cells narrower than 5 are left alone and no preferred height is measured.
        if(width < 5) {
            return;
        }
        
        // The preferred height depends on the combined width of every column the cell spans.
        int preferHeight = PaintUtils.analyzeCellElementPreferredHeight(ce, width);

        // For a single row the height only ever grows, and a hidden row keeps its zero height.
        if(rn == 1) {
            if( rowHeightList_DEC.get(r) > 0 ) {
                rowHeightList_DEC.set(r, Math.max(preferHeight, rowHeightList_DEC.get(r)));
            }
        } else {
            
            // Worked example: three spanned rows of 20, 0 and 20 with a preferred height of 65
            // give ex = 25 and two visible rows, so each gets 25 / 2 = 12 and the 1 left over goes
            // to the first visible row: 33, 0, 32, totalling 65.
            int ex = preferHeight - height; //差距.
            
            if(ex > 0) { //向下先平均分，有余数时，余数从前往后每行加一个点
            
                int n1 = r, n3 = r + rn - 1;
                // At least one spanned row is visible, since a zero total returned earlier, so
                // rn4Up is at least 1 and the divisions below cannot divide by zero.
                int rn4Up = rn;            //得到去除隐藏的行
                for(int i = n1; i <= n3; i ++) {
                    if(rowHeightList_DEC.get(i) == 0 ) {
                        rn4Up --;
                    }
                }
                
                for(int i = n1; i <= n3; i ++) {
                    if(rowHeightList_DEC.get(i)>0) {
                        rowHeightList_DEC.set(i, rowHeightList_DEC.get(i) + ex/rn4Up);
                    }
                }
                int i = n1, count = 0;

                // Hands the remainder of ex / rn4Up out one unit at a time to visible rows from
                // the top, skipping hidden rows without counting them.
                while(count < ex % rn4Up && i <= n3) { //前面的行多分1点

                    if(rowHeightList_DEC.get(i)>0) {
                        rowHeightList_DEC.set(i, rowHeightList_DEC.get(i) + 1);
                        count ++;
                    }
                    i ++;
                }
                
                //have to count with lineSpacing ...
                //if not fix 1st and last row, if it is word wrap, wordwrap of another column will be crumpled.
                
                CellPageAttr attr = ce.getCellPageAttr();
                Style style = ce.getStyle();
                
                if(style == null) {
                    style = Style.DEFAULT_STYLE;
                }
                
                // The line-spacing alignment runs only when the cell has a page attribute whose
                // repeat flag is off, its text is neither rotated nor vertical, its text style is
                // zero, and more than one row is visible.
                if(attr != null && !attr.isRepeat()) { 
                    /*
                     * 单元格被纵向拉升且字体没有旋转时，
                     * 除第一行和最后一行之外所有行的行高都调整为行间距的倍数。
                     */
                    if(style.getRotation() != 0
                            || style.getVerticalText() != 0
                            || style.getTextStyle() != 0
                            || rn4Up == 1) {
                        return;             
                    }
                    // One line's height: the font's metric height plus the style's extra line
                    // spacing.
                    int lineSpacing = GraphHelper.getFontMetrics(style.getFRFont()).getHeight() + style.getLineSpacing();
                    
                    int spaceBefore = style.getSpacingBefore();
                    
                    // Each visible row but the last is padded so that its height minus the carried
                    // spacing is a multiple of lineSpacing, and the padding is taken back from the
                    // next row, so the total span height is unchanged. Example with lineSpacing
                    // 15, zero initial spacing and rows 33 and 32: the first row gets 12 added to
                    // reach 45, the last loses 12 and becomes 20, and the total stays 65.
                    int oldSpace = 0, count_height = 0, order_scan = 1; 
                    i = n1;
                    while(i <= n3) {
                        if(rowHeightList_DEC.get(i)>0) {
                            oldSpace = spaceBefore;
                            if(order_scan == rn4Up) {
                                rowHeightList_DEC.set(i, rowHeightList_DEC.get(i) - oldSpace);
                            } else {
                                spaceBefore = (rowHeightList_DEC.get(i) - oldSpace) % lineSpacing; 
                                if(spaceBefore != 0) {
                                    spaceBefore = lineSpacing - spaceBefore;
                                }
                                // The first visible row does not pay back any carried spacing;
                                // later rows subtract what the row before them was padded with.
                                count_height = (order_scan==1 ? 0 :oldSpace);
                                rowHeightList_DEC.set(i, rowHeightList_DEC.get(i) + spaceBefore - count_height);
                            }
                            order_scan ++;        
                        }
                        
                        i ++;
                    }
                }
            }
        }
    }

    
    
    /**
     * 得到实际宽度，（当有合并单元格的时候使用）
     */
    public void shrinkTOFitColumnWidthForCellElement(CellElement ce) {
        // Column counterpart of the row method: widens the spanned columns to the content's
        // preferred width at the current height, never narrowing them. A null cell is ignored.
        if(ce == null) {
            return;
        }
        
        int r = ce.getRow(), rs = ce.getRowSpan();
        
        //首先得到原先大小.
        int height = rowHeightList_DEC.getRangeValue(r, r+rs);
        int width = columnWidthList_DEC.getRangeValue(ce.getColumn(), ce.getColumn() + ce.getColumnSpan());
        
        // A zero total means every spanned column is hidden and nothing is changed.
        if(width == 0) {               //原先隐藏了...不处理.
            return ;
        }
        // Measured as a double, so the single-column branch truncates the larger of preferred and
        // current width to an int.
        double preferWidth = PaintUtils.getPreferredWidth(ce, height);
                
        if(ce.getColumnSpan() == 1) {
            columnWidthList_DEC.set(ce.getColumn(), 
                     (int)Math.max(preferWidth, columnWidthList_DEC.get(ce.getColumn())));
        } else {
            // ex is the shortfall over the whole span, and cn counts visible columns; the total
            // width is non-zero, so cn is at least 1.
            int c3 = ce.getColumn() + ce.getColumnSpan() - 1;
            double ex = preferWidth - columnWidthList_DEC.getRangeValue(ce.getColumn(), c3 + 1);
            int cn = ce.getColumnSpan();
            for(int i = ce.getColumn(); i <= c3; i ++){
                    if(columnWidthList_DEC.get(i) == 0)
                     cn --;
            }
            
            // Each visible column gets ex / cn truncated to an int; for example ex = 25.0 over two
            // visible columns adds 12 to each.
            if(ex > 0) {
                for(int i = ce.getColumn(); i <= c3; i ++){
                    if(columnWidthList_DEC.get(i) > 0) {
                        columnWidthList_DEC.set(i, (int)(columnWidthList_DEC.get(i) + ex / cn));
                    }
                }
            
            }           
            
            // Distributes the remainder one unit per visible column from the left; in the example
            // above 25.0 % 2 = 1.0, so the first visible column gets one more and the total grows
            // by 25. When ex is zero or negative the remainder is not positive and this loop does
            // not run.
            int i = ce.getColumn(), count = 0;
            while(count < ex%cn && i <= c3) {
                if(columnWidthList_DEC.get(i) > 0) {
                    columnWidthList_DEC.set(i, columnWidthList_DEC.get(i) + 1);
                    count ++;
                }
                
                i++;
            }
        }
    }
	
    /**
     * Called once per child tag of the report element. Workbook-level tags are routed to the
     * workbook first, then report-level tags are handled below. Version checks read the value
     * bound to the current thread at the moment each tag arrives, so tags that come before Version
     * or XMLVersion are judged by whatever version the thread already held.
     */
    public void readXML(XMLableReader reader) {
        if(reader.isChildNode()) {
            String tagName = reader.getTagName();
            
            if(getWorkBook() != null) {
                // Compatibility branch: when the workbook's first report has this name, its table
                // data, web, parameter and export tags are read directly into the workbook.
                if(REPORT_NAME_COMPATIBLE0651WORKSHEET.equals(getWorkBook().getReportName(0))) {
                    if("TableDataMap".equals(tagName)) {
                        reader.readXMLObject(new XMLReadable() {
                            public void readXML(XMLableReader reader) {
                                if(reader.isAttr()) {
                                    // The attribute callback comes before the children, so the
                                    // workbook's table data is cleared once, then refilled from
                                    // each child.
                                    getWorkBook().clearAllTableData();
                                }
                                if(reader.isChildNode()) {
                                    // The name comes from the child element, which is either a
                                    // NameTableData wrapper around a TableData tag or the table
                                    // data element itself.
                                    final String name = reader.getAttr("name");
                                    if("NameTableData".equals(reader.getTagName())) {
                                        reader.readXMLObject(new XMLReadable() {
                                            public void readXML(XMLableReader reader) {
                                                if(reader.getTagName().equals("TableData")) {
                                                    TableData td = DataXMLUtils.readXMLTableData(reader);
                                                    
                                                    getWorkBook().putTableData(name, td); 
                                                }
                                            }
                                        });
                                    } else {
                                        TableData td = DataXMLUtils.readXMLTableData(reader);
                                        
                                        getWorkBook().putTableData(name, td); 
                                    }
                                }
                            }
                        });
                    } else if("ReportWebAttr".equals(tagName)) {
                        // Reads into the workbook's existing attribute when it has one, otherwise
                        // into a new one that is installed first; the same get-or-create pattern
                        // is used for the parameter and export attributes.
                        ReportWebAttr reportWebAttr = getWorkBook().getReportWebAttr();
                        if(reportWebAttr == null) {
                            reportWebAttr = new ReportWebAttr();
                            
                            getWorkBook().setReportWebAttr(reportWebAttr);
                        }
                        reader.readXMLObject(reportWebAttr);
                    } else if("ReportParameterAttr".equals(tagName)) {
                        ReportParameterAttr reportParameterAttr = getWorkBook().getReportParameterAttr();
                        if(reportParameterAttr == null) {
                            reportParameterAttr = new ReportParameterAttr();
                            
                            getWorkBook().setReportParameterAttr(reportParameterAttr);
                        }
                        reader.readXMLObject(reportParameterAttr);
                    } else if("ReportExportAttr".equals(tagName)) {
                        ReportExportAttr reportExportAttr = getWorkBook().getReportExportAttr();
                        if(reportExportAttr == null) {
                            reportExportAttr = new ReportExportAttr();
                            
                            getWorkBook().setReportExportAttr(reportExportAttr);
                        }
                        reader.readXMLObject(reportExportAttr);
                    }
                } else {
                    // Documents whose version on this thread is below 6.5 carry their table data
                    // and parameters inside the report.
                    if(SynchronizedVersion.getSynchronizedVersion(Thread.currentThread()).getVersion() < 6.5) {
                        if("TableDataMap".equals(tagName)) {
                            reader.readXMLObject(new XMLReadable() {
                                public void readXML(XMLableReader reader) {
                                    if(reader.isChildNode()) {
                                        final String name = reader.getAttr("name");
                                        if("NameTableData".equals(reader.getTagName())) {
                                            reader.readXMLObject(new XMLReadable() {
                                                public void readXML(XMLableReader reader) {
                                                    if(reader.getTagName().equals("TableData")) {
                                                        TableData td = DataXMLUtils.readXMLTableData(reader);
                                                        
                                                        getWorkBook().putTableData(name, td); 
                                                    }
                                                }
                                            });
                                        } else {
                                            TableData td = DataXMLUtils.readXMLTableData(reader);
                                            
                                            getWorkBook().putTableData(name, td); 
                                        }
                                    }
                                }
                            });
                        } else if("ReportParameterAttr".equals(tagName)) {
                            // Parameters are read into a fresh object; if the workbook already has
                            // parameter attributes, each parameter is appended to them instead of
                            // replacing them.
                            ReportParameterAttr reportParameterAttr = new ReportParameterAttr();
                            reader.readXMLObject(reportParameterAttr);
                            if(getWorkBook().getReportParameterAttr() == null) {
                                getWorkBook().setReportParameterAttr(reportParameterAttr);
                            } else {
                                Parameter[] parameters = reportParameterAttr.getParameters();
                                for(int i = 0; i < parameters.length; i ++) {
                                    getWorkBook().getReportParameterAttr().addParameter(parameters[i]);
                                }
                            }
                        }
                    }
                    
                    if(getWorkBook() != null && "ReportWebAttr".equals(tagName)) {
                        // Before that XML version, web attributes were stored per report; they are
                        // read separately and merged so that anything already on the workbook
                        // wins.
                        if(!SynchronizedVersion.isAfterREPORT_REFECT_FOR65_XML_VERSION()) {
                            ReportWebAttr reportWebAttr = new ReportWebAttr();
                            reader.readXMLObject(reportWebAttr);
                            ReportWebAttr rwa = getWorkBook().getReportWebAttr();
                            if(rwa == null) {
                                getWorkBook().setReportWebAttr(reportWebAttr);
                            } else {
                                // For each of page, write and form, the incoming part is used only
                                // when the workbook has none, and its toolbar managers only when
                                // the existing part has none.
                                if(reportWebAttr.getWebPage() != null) {
                                    if(rwa.getWebPage() == null) {
                                        rwa.setWebPage(reportWebAttr.getWebPage());
                                    } else if(rwa.getWebPage().getToolBarManagers() == null) {
                                        rwa.getWebPage().setToolBarManagers(reportWebAttr.getWebPage().getToolBarManagers());
                                    }
                                }
                                
                                if(reportWebAttr.getWebWrite() != null) {
                                    if(rwa.getWebWrite() == null) {
                                        rwa.setWebWrite(reportWebAttr.getWebWrite());
                                    } else if(rwa.getWebWrite().getToolBarManagers() == null) {
                                        rwa.getWebWrite().setToolBarManagers(reportWebAttr.getWebWrite().getToolBarManagers());
                                    }
                                }
                                
                                if(reportWebAttr.getWebForm() != null) {
                                    if(rwa.getWebForm() == null) {
                                        rwa.setWebForm(reportWebAttr.getWebForm());
                                    } else if(rwa.getWebForm().getToolBarManagers() == null) {
                                        rwa.getWebForm().setToolBarManagers(reportWebAttr.getWebForm().getToolBarManagers());
                                    }
                                }
                                
                                if(reportWebAttr.getEmailManager() != null && rwa.getEmailManager() == null) {
                                    rwa.setEmailManager(reportWebAttr.getEmailManager());
                                }
                                
                                if(reportWebAttr.getBackground() != null && rwa.getBackground() == null) {
                                    rwa.setBackground(reportWebAttr.getBackground());
                                }
                                
                                if(reportWebAttr.getPrinter() != null && rwa.getPrinter() == null) {
                                    rwa.setPrinter(reportWebAttr.getPrinter());
                                }
                                
                                // CSS and JS imports are appended to the existing lists rather
                                // than replacing them.
                                int cc = reportWebAttr.getCSSImportCount();
                                for(int i = 0; i < cc; i ++) {
                                    rwa.addCSSImport(reportWebAttr.getCSSImport(i));
                                }
                                cc = reportWebAttr.getJSImportCount();
                                for(int i = 0; i < cc; i ++) {
                                    rwa.addJSImport(reportWebAttr.getJSImport(i));
                                }
                                
                                // The title is copied only when the incoming one is not blank and
                                // the existing one is blank.
                                if(StringUtils.isNotBlank(reportWebAttr.getTitle()) 
                                        && StringUtils.isBlank(rwa.getTitle())) {
                                    rwa.setTitle(reportWebAttr.getTitle());
                                }
                            }
                        }
                    } else if(getWorkBook() != null && "ReportExportAttr".equals(tagName)) {
                        // Export attributes are read only when the workbook has none; if it
                        // already has one, this branch reads nothing.
                        ReportExportAttr rea = getWorkBook().getReportExportAttr();
                        if(rea == null) {
                            rea = new ReportExportAttr();
                            getWorkBook().setReportExportAttr(rea);
                            
                            reader.readXMLObject(rea);
                        }
                    }
                }
            }
            
            // Stores the version on the current thread for the checks above and elsewhere; text
            // that is not a number makes Double.parseDouble throw NumberFormatException.
            if(tagName.equals("Version")) {
                String versionString = reader.getElementValue();
                if(versionString != null) {
                    SynchronizedVersion.getSynchronizedVersion(Thread.currentThread()).setVersion(Double.parseDouble(versionString));
                }
            } else if(tagName.equals("XMLVersion")) { //xml version
                String versionString = reader.getElementValue();
                if(versionString != null) {
                    SynchronizedVersion.getSynchronizedVersion(Thread.currentThread()).setXmlVersionByString(versionString);
                }
            } else if(tagName.equals("Header")) {
                // Header and footer share readReportHF and differ only in which map receives the
                // result.
                readReportHF(reader, true);
            } else if(tagName.equals("Footer")) {
                readReportHF(reader, false);
            } else if("ReportSettings".equals(tagName) || "ReportSetting".equals(tagName)) {
                ReportSettings rs = getReportSettings();
                if(rs == null) {
                    rs = new ReportSettings();
                    
                    setReportSettings(rs);
                }
                
                reader.readXMLObject(rs);
            } else if("ReportPageAttr".equals(tagName)) {
                // A fresh page attribute replaces any existing one rather than being merged into
                // it.
                ReportPageAttr reportPageAttr = new ReportPageAttr();
                reader.readXMLObject(reportPageAttr);
                setReportPageAttr(reportPageAttr);
            } else if("StyleList".equals(tagName) || "CellStyleList".equals(tagName)) {
                // Styles are collected into the list bound to the current thread rather than
                // stored on this report, in document order.
                final SynchronizedStyleList synchronizedStyleList = SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread());
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if(reader.isChildNode()) {
                            String tn = reader.getTagName();
                            if("Style".equals(tn) || "CellStyle".equals(tn)) {
                            	synchronizedStyleList.addStyle(ReportXMLUtils.readFullStyle(reader));
                            }
                        }
                    }
                });
            } else if("CellElementList".equals(tagName)) {
                reader.readXMLObject(new XMLReadable(){
                                public void readXML(XMLableReader reader){
                                    if(reader.isChildNode()) { 
                                        // Each child becomes a new cell element that reads its own
                                        // content and is added with the flag set to false.
                                        DefaultCellElement cellElement = new DefaultCellElement();
                                        reader.readXMLObject(cellElement);
                                         addCellElement(cellElement, false);
                                     }
                                }
                            });
            } else if("ReportWriteAttr".equals(tagName)) {
                ReportWriteAttr rwa = new ReportWriteAttr();
                reader.readXMLObject(rwa);
                setReportWriteAttr(rwa);
            } else if(tagName.equals("RowHeight")) {
                // The whole list is replaced; when the tag has no defaultValue attribute
                // readDynamicValueList returns null and that null is assigned.
                rowHeightList_DEC = readDynamicValueList(reader);
            } else if(tagName.equals("ColumnWidth")) {
                columnWidthList_DEC = readDynamicValueList(reader);
            }else if(tagName.equals("FloatElementList")){ 
                // Float element parsing is delegated, with this report passed as the target.
                ReportXMLUtils.readReportFloatElementList(reader, this);
            } 
        }
    }
    
    /**
     * The new ReportHF goes into the map before its content is read, replacing any earlier one for
     * the same page type; a missing reportPageType means type 0, and non-numeric text makes
     * Integer.parseInt throw.
     */
    protected void readReportHF(XMLableReader reader, boolean isHeader) {
        final ReportHF reportHF = new ReportHF();
        String reportPageType = reader.getAttr("reportPageType");
        if(reportPageType != null) {
            if(isHeader) {
                setHeader(Integer.parseInt(reportPageType), reportHF);
            } else {
                setFooter(Integer.parseInt(reportPageType), reportHF);
            }
        } else {
            if(isHeader) {
                setHeader(0, reportHF);
            } else {
                setFooter(0, reportHF);
            }
        }
        String printBackground = reader.getAttr("printBackground");
        if(printBackground != null) {
            // Boolean.valueOf gives true only for "true" in any letter case; when the attribute is
            // absent the ReportHF keeps its own default.
            reportHF.setPrintBackground(Boolean.valueOf(printBackground));
        }
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if(reader.isChildNode()) {
                    String tn = reader.getTagName();
                    if(tn.equals("LeftList")) {
                        List leftList = reportHF.getLeftList();
                        if(leftList == null) {
                            leftList = new ArrayList();
                            reportHF.setLeftList(leftList);
                        }
                        // Lists are cleared before reading, so whatever the new ReportHF starts
                        // with is replaced by the document's elements.
                        leftList.clear();
                        readHFElement(leftList, reader);
                    } else if(tn.equals("CenterList")) {
                        List centerList = reportHF.getCenterList();
                        if(centerList == null) {
                            centerList = new ArrayList();
                            reportHF.setCenterList(centerList);
                        }
                        centerList.clear();
                        readHFElement(centerList, reader);
                    } else if(tn.equals("RightList")) {
                        List rightList = reportHF.getRightList();
                        if(rightList == null) {
                            rightList = new ArrayList();
                            reportHF.setRightList(rightList);
                        }
                        rightList.clear();
                        readHFElement(rightList, reader);
                    } else if(tn.equals("Background")) {
                        reportHF.setBackground(BaseXMLUtils.readBackground(reader));
                    }
                }
            }
        });
    }
    
    /**
     * Parses each child with HFElementXML and appends it in document order; a child that yields
     * null is skipped.
     */
    private void readHFElement(final List elemList, XMLableReader reader){
        reader.readXMLObject(new XMLReadable(){
            public void readXML(XMLableReader reader) {
                if(reader.isChildNode()) { 
                	HFElement element = HFElementXML.readXML(reader);
                	if(element != null)
                        elemList.add(element);
                 }
            }
        });
    }
    
    /**
     * Returns null when the defaultValue attribute is absent. The default is parsed as an int,
     * falling back to a truncated double, so "19.0" gives 19. The element text is split on commas
     * and each entry sets the value at its position.
     */
    private DynamicValueList readDynamicValueList(XMLableReader reader) {
        String defaultValueString = null;
        DynamicValueList dvl = null;
        if((defaultValueString = reader.getAttr("defaultValue")) != null) {
            try {
                dvl = new DynamicValueList(Integer.parseInt(defaultValueString));
            } catch(NumberFormatException nfe) {
                dvl = new DynamicValueList((int)Double.parseDouble(defaultValueString));
            }
        }
        
        String contentText = null;
        if(dvl != null &&
                (contentText = reader.getElementValue()) != null) {
            String[] values = Utils.splitString(contentText, ',');
            
            for(int i = 0; i < values.length; i ++) {
                // Empty or null entries are skipped so that index keeps the list default; other
                // entries are parsed as doubles and truncated, so 20.7 becomes 20.
                if(values[i] != null && values[i].length() > 0) {
                    dvl.set(i, (int)Double.parseDouble(values[i]));
                }
            }
        }
        
        return dvl;         
    }

    /**
     * Writes settings, page attribute, headers, footers, write attribute, row heights, column
     * widths, float elements (only when there are any) and cells, in that order. Hashtable
     * enumeration order is unspecified, so headers of different page types may come out in any
     * order. Needs a non-null cell case.
     */
    public void writeXML(XMLPrintWriter writer) {
        ReportSettings rs = getReportSettings();
        if(rs != null) {
            // Settings write their own enclosing tag, while the page attribute is wrapped in a
            // ReportPageAttr tag here.
            rs.writeXML(writer); 
        }
        
        ReportPageAttr reportPageAttr = getReportPageAttr();
        if(reportPageAttr != null) {
            writer.startTAG("ReportPageAttr");
            reportPageAttr.writeXML(writer);
            writer.end();
        }
        
        Enumeration headerKeys = headerHash.keys();
        while( headerKeys.hasMoreElements() ){
        	Object key = headerKeys.nextElement();
        	
        	// Keys put by this class are Integer page types, and each is written as the
        	// reportPageType attribute that readReportHF reads back.
        	writeHF(writer, (ReportHF)headerHash.get(key), true, ((Integer)key).intValue() );
        }
                
        Enumeration footerKeys = footerHash.keys();
        while( footerKeys.hasMoreElements() ){
        	Object key = footerKeys.nextElement();
        	
        	writeHF(writer, (ReportHF)footerHash.get(key), false, ((Integer)key).intValue() );
        }        
        
        ReportWriteAttr writeAttr = getReportWriteAttr();
        if( writeAttr != null ){
            writeAttr.writeXML(writer);
        } 
        // Row heights and column widths are always written, even when no entry differs from the
        // default.
        writer.startTAG("RowHeight");
        writeDynamicValueList(writer, rowHeightList_DEC);
        writer.end();
        
        writer.startTAG("ColumnWidth");
        writeDynamicValueList(writer, columnWidthList_DEC);
        writer.end();
        
        int size = floatElementList.size();
        if(size > 0){
            writer.startTAG("FloatElementList");
            for(int i = 0; i < size; i ++){
            	ReportXMLUtils.writeFloatElement(writer, (FloatElement)floatElementList.get(i));
            }
            writer.end();
        }
        
        writer.startTAG("CellElementList");
        Iterator it = cellcase.cellIterator();
        while( it.hasNext() ){
        	// Cells are written in the cell case's iteration order.
        	ReportXMLUtils.writeCellElement(writer, (CellElement)it.next());
        }
        writer.end();
    }
    
    /**
     * printBackground is written only when it is false; when it is absent, readReportHF leaves the
     * ReportHF's default in place.
     */
    private void writeHF(XMLPrintWriter writer, ReportHF reportHF, boolean isHeader, int reportPageType) {
        if(isHeader) {
            writer.startTAG("Header");
        } else {
            writer.startTAG("Footer");
        }
        writer.attr("reportPageType", reportPageType);
        if(reportHF.isPrintBackground() == false) {
            writer.attr("printBackground", reportHF.isPrintBackground());
        }
        BaseXMLUtils.writeBackground(writer, reportHF.getBackground());
        
        // A null list writes no tag; an empty list still writes an empty tag.
        List leftList = reportHF.getLeftList();
        if(leftList != null) {
            writeHFElementList(writer, leftList, "LeftList");
        }
        List centerList = reportHF.getCenterList();
        if(centerList != null) {
            writeHFElementList(writer, centerList, "CenterList");
        }
        List rightList = reportHF.getRightList();
        if(rightList != null) {
            writeHFElementList(writer, rightList, "RightList");
        }
        
        writer.end();
    }

    
    private void writeHFElementList(XMLPrintWriter writer, List elementList, String listName){
        writer.startTAG(listName);
        
        for(int i = 0; i < elementList.size(); i ++){
            HFElementXML.writeXML(writer, (HFElement)elementList.get(i));
        }
        writer.end();
    }

    /**
     * Writes the default value as an attribute and the entries as comma-separated text, which
     * readDynamicValueList reads back by position.
     */
    private void writeDynamicValueList(XMLPrintWriter wr, DynamicValueList dvl) {
        wr.attr("defaultValue", dvl.getDefaultValue());
        StringBuffer sf = new StringBuffer();
        
        int size = dvl.size();
        for(int i = 0; i <= size; i ++) {
            if(i != 0) {
                sf.append(",");
            } 
            sf.append(dvl.get(i));
        }
        
        wr.textNode(sf.toString());
    }
   
	/**
	 * Full copy: everything cloneWithoutCellCase copies plus a clone of the cell case, which must
	 * therefore be non-null on this report.
	 */
	public Object clone() throws CloneNotSupportedException {
        AbstractReport report_new = (AbstractReport)cloneWithoutCellCase();
        report_new.cellcase = (CellCase)cellcase.clone();
        
        return report_new;
    }
	
	/**
	 * One strategy per structural change, used only by __mod_column_row: intercept decides whether
	 * to skip, mod_cwidth_rheight edits the size list, and the other three rewrite formula text, a
	 * single ColumnRow and a condition for the same change.
	 */
	private interface MOD_COLUMN_ROW{
		public void mod_cwidth_rheight();
		
		public String mod_fm_statement( String fm_statement );
		
		public ColumnRow mod_columnrow(ColumnRow col_row);
		
		public void mod_condition( Condition condition );
		
		public boolean intercept();
	}
	
	/**
	 * Removing a row: the height entry is removed and references to rows below it move up by one.
	 */
	private class RemoveRowMOD implements MOD_COLUMN_ROW{

		private int row;
		
		public RemoveRowMOD( int row ){
			this.row = row;
		}
		
		public boolean intercept() {
			return row < 0;
		}
		
		/**
		 * Only rows strictly greater than the removed row move; a reference to the removed row
		 * itself keeps its index. Example with row 4 removed: row 7 becomes 6, rows 4 and 2 stay.
		 */
		public ColumnRow mod_columnrow(ColumnRow col_row) {
			
			if( col_row != null && col_row.getRow() > row ){
				col_row = ColumnRow.valueOf(col_row.getColumn(), col_row.getRow() - 1);
			}

			return col_row;
		}
		
		public void mod_condition( Condition condition ){
			LiteConditionUtils.convertLiteConditionWhenRemoveRow(condition, row);
		}

		
		public void mod_cwidth_rheight() {
			// Removing the entry shifts the heights of all later rows up by one index.
			rowHeightList_DEC.remove(row);
		}
		
		public String mod_fm_statement( String fm_statement ){
	    	
			// Formula text is rewritten through ScriptUtils with an offset of -1 at the removed
			// row.
			return ScriptUtils.moveRow(fm_statement, row, -1);
		}
	}
	
	
	/**
	 * Removing a column: the column counterpart of RemoveRowMOD, acting on widths and column
	 * indexes.
	 */
	private class RemoveColumnMOD implements MOD_COLUMN_ROW{

		private int column;
		
		public RemoveColumnMOD( int column ){
			this.column = column;
		}
		
		public boolean intercept() {
			return column < 0;
		}
		
		public ColumnRow mod_columnrow(ColumnRow col_row) {
			
			// Same strict comparison as for rows: references to the removed column itself are not
			// moved.
			if( col_row != null && col_row.getColumn() > column ){
				col_row = ColumnRow.valueOf(col_row.getColumn() - 1, col_row.getRow());
			}

			return col_row;
		}
		
		public void mod_condition( Condition condition ){
			LiteConditionUtils.convertLiteConditionWhenRemoveCol(condition, column);
		}
		
		public void mod_cwidth_rheight() {
			columnWidthList_DEC.remove( column );
		}
	    
		public String mod_fm_statement( String fm_statement ){
	    	
			return ScriptUtils.moveColumn(fm_statement, column, -1);
		}
	}
	
	
	/**
	 * Inserting a row: a height entry is inserted and references at or below the insertion point
	 * move down by one.
	 */
	private class InsertRowMOD implements MOD_COLUMN_ROW{

		private int row;
		
		public InsertRowMOD( int row ){
			this.row = row;
		}
		
		public boolean intercept() {
			return row < 0;
		}
		
		public ColumnRow mod_columnrow(ColumnRow col_row) {
			
			// Uses >= so a reference to the insertion row itself moves too. Example with a row
			// inserted at 4: row 4 becomes 5, row 3 stays.
			if( col_row != null && col_row.getRow() >= row ){
				col_row = ColumnRow.valueOf(col_row.getColumn(), col_row.getRow() + 1);
			}

			return col_row;
		}
		
		public void mod_condition( Condition condition ){
			LiteConditionUtils.convertLiteConditionWhenInsertRow(condition, row);
		}
		
		public void mod_cwidth_rheight() {
			// Inserting shifts later heights down by one index, opening a slot at the inserted
			// row.
			rowHeightList_DEC.insert(row);
		}
		
		public String mod_fm_statement( String fm_statement ){
	    	
			return ScriptUtils.moveRow(fm_statement, row, 1);
		}
	}
	
	
	/**
	 * Inserting a column: the column counterpart of InsertRowMOD, moving references at or right of
	 * the insertion point.
	 */
	private class InsertColumnMOD implements MOD_COLUMN_ROW{

		private int column;
		
		public InsertColumnMOD( int column ){
			this.column = column;
		}
		
		public boolean intercept() {
			return column < 0;
		}
		
		public ColumnRow mod_columnrow(ColumnRow col_row) {
			
			// As for rows, a reference to the insertion column itself moves one place to the
			// right.
			if( col_row != null && col_row.getColumn() >= column ){
				col_row = ColumnRow.valueOf(col_row.getColumn() + 1, col_row.getRow());
			}

			return col_row;
		}
		
		public void mod_condition( Condition condition ){
			LiteConditionUtils.convertLiteConditionWhenInsertCol(condition, column);
		}
		
		public void mod_cwidth_rheight() {
			columnWidthList_DEC.insert( column );
		}
	    
		public String mod_fm_statement( String fm_statement ){
	    	
			// Formula text is rewritten through ScriptUtils with an offset of +1 at the inserted
			// column.
			return ScriptUtils.moveColumn(fm_statement, column, 1);
		}
	}
	
}
