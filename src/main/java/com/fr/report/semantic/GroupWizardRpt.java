/*
 * Builds a grouped ("classified") report layout from a wizard description. The description has an
 * ordered list of WizardCellElement columns and a list of IndexGroup entries that choose which of
 * those columns become group columns, each with its IndexSummary entries. insertIntoReport first
 * merges the per-column filter conditions per dataset. It then lays out the group columns
 * leftmost, with a header row above a data row and one summary row for each group that has
 * summaries, and places the remaining columns to their right. Both layout passes get column
 * positions from indexOfGroupList, and readXML and writeXML round-trip the two lists inside a
 * nested GroupWizardRpt tag.
 */
package com.fr.report.semantic;

import com.fr.base.ColumnRow;
import com.fr.base.Inter;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Condition;
import com.fr.data.condition.ListCondition;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.FunctionGrouper;
import com.fr.report.core.AnDSColumn;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * GroupWizardRpt是基于"分类"模板向导的封装
 */
public class GroupWizardRpt extends AbstractWizardRpt {
	 /**
	  * Group columns in left-to-right order; each entry's getIndex() is a position in
	  * wizardCellElementList, and the entry's own position in this list is the column offset it
	  * gets.
	  */
	 private List indexGroupList;
     /**
      * Every column of the wizard in the order given, grouped and ungrouped alike; IndexGroup and
      * IndexSummary indexes point into this list by position.
      */
     private List wizardCellElementList;
     
     public GroupWizardRpt() {
         indexGroupList = new ArrayList();
         wizardCellElementList = new ArrayList();
     }
     
     public void addWizardCellElement(WizardCellElement wizardCE){
         wizardCellElementList.add(wizardCE);
     }
     
     public int getWizardCellElementSize(){
    	 return wizardCellElementList.size();
     }
     
     public WizardCellElement getWizardCellElement(int index){
         return (WizardCellElement)wizardCellElementList.get(index);
     }
     
     public int indexOfWizardCellElement(Object element){
     	return wizardCellElementList.indexOf(element);
     }
     
     public void clearWizardCellElements(){
     	wizardCellElementList.clear();
     }
     
     public void addIndexGroup(IndexGroup cellG){
         indexGroupList.add(cellG);
     }
     
     public int getIndexGroupCount(){       
         return indexGroupList.size();
     }
     
     public IndexGroup getIndexGroup(int index){
         return (IndexGroup)indexGroupList.get(index);
     }
     
     public void clearIndexGroups(){
     	indexGroupList.clear();
     }
     
     /**
      * Maps a position in wizardCellElementList to a column offset. A grouped element returns its
      * position in indexGroupList, and any other element is shifted right by the number of groups
      * whose element index is larger. Example: with groups referring to elements [2, 0] and four
      * elements, element 2 gives 0, element 0 gives 1, element 1 gives 1 + 1 = 2 and element 3
      * gives 3 + 0 = 3. With distinct non-negative group indices, an ungrouped element never lands
      * below the group count.
      */
     public int indexOfGroupList(int index){
         int count = 0;
         
         for(int i=0; i<indexGroupList.size(); i++){
             if(((IndexGroup)indexGroupList.get(i)).getIndex() == index){
                 return i;
             } else if(((IndexGroup)indexGroupList.get(i)).getIndex() > index){
                 count ++;
             }
         }
         
         return index + count;
     }
     
     /**
      * Writes the layout with its top-left corner at cr. Row cr.getRow() holds column-name
      * headers, the next row holds the data cells, and the rows below hold the group summary rows.
      * The elements' conditions are rewritten in place along the way.
      */
     public void insertIntoReport(Report res, ColumnRow cr) {
         int base_i, base_j;
         CellElement cellElement = null;
         CellExpandAttr attr = null;
         
         //condition处理
         ListMap tdcMap = new ListMap();
         Map cdMap = new HashMap();
         // First pass: builds one ListCondition per table data name. Join conditions that compare
         // against a column of another dataset (AnDSColumn) are turned around to become that
         // dataset's filter and are filed in cdMap under its name. The rest of each element's
         // condition goes to its own dataset's list, and the element's condition is cleared.
         for(int i=0; i<wizardCellElementList.size(); i++){
             WizardCellElement wcell = (WizardCellElement)wizardCellElementList.get(i);
             String tdName = wcell.getTableDataName();
             ListCondition tdc = (ListCondition)tdcMap.get(tdName);
             if(tdc == null){
                 tdc = new ListCondition();
                 tdcMap.put(tdName, tdc);
             }
             Condition condi = wcell.getCondition();
             if(condi != null){
                 if(condi instanceof ListCondition){
                     ListCondition lc = (ListCondition)condi;
                     // Walks backwards so that removeJoinCondition(off) does not shift the entries
                     // still to be visited.
                     for(int off = lc.getJoinConditionCount() - 1; off >= 0; off--){
                         Condition child = lc.getJoinCondition(off).getCondition();
                         if(child instanceof CommonCondition){
                             CommonCondition cc = (CommonCondition)child;
                             String cTDName = wcell.getTableDataName();
                             String OdsName = cc.getColumnName();
                             Object compareOb = cc.getCompare().getValue();
                             if(compareOb instanceof AnDSColumn){
                                 AnDSColumn anc = (AnDSColumn)compareOb;
                                 String compareDSName = anc.getDsName();
                                 // Swaps the two sides: the condition now names the other
                                 // dataset's column, and the AnDSColumn points back at this
                                 // element's dataset and original column. Example: "x = B.y" on an
                                 // element of dataset A becomes "y = A.x", filed under B.
                                 cc.setColumnName(TableDataColumn.getColumnName(anc.getColumn()));
                                 anc.setDsName(cTDName);
                                 anc.setColumn(TableDataColumn.createColumn(OdsName));
                                 ListCondition cd = (ListCondition)cdMap.get(compareDSName);
                                 if(cd == null){
                                     cd = new ListCondition();
                                     cdMap.put(compareDSName, cd);
                                 }
                                 cd.addCondition(cc);
                                 lc.removeJoinCondition(off);
                             }
                         }
                     }
                 }  
                 // Inserting at index 0 puts each later element's condition ahead of those of
                 // earlier elements of the same dataset.
                 tdc.addJoinCondition(0, condi);
             }
             wcell.setCondition(null);
         }
         
         // Second pass: only the first element of each dataset gets the merged ListCondition,
         // together with the turned-around conditions filed under that dataset. Removing the map
         // entry leaves later elements of the same dataset with the null set above. Turned-around
         // conditions for a dataset that no element uses are not placed anywhere.
         for(int i=0; i<wizardCellElementList.size(); i++){
             WizardCellElement wcell = (WizardCellElement)wizardCellElementList.get(i);
             String tdName = wcell.getTableDataName();
             ListCondition tdc = (ListCondition)tdcMap.get(tdName);
             if(tdc != null){
                 wcell.setCondition(tdc);
                 if(cdMap.get(tdName) != null){
                     tdc.addCondition((Condition)cdMap.get(tdName));
                 }
                 tdcMap.remove(tdName);
             }
         }
         
         base_i = cr.getColumn();
         base_j = cr.getRow();
         
         int row = 0;
         // Groups run from the last (innermost) to the first, so row counts the summary rows
         // already added by inner groups, and the span 1 + row covers them. Example: if both of
         // two groups have summaries, group 1 spans one row and its summary goes to base_j + 2.
         // Group 0 then spans two rows and its summary goes to base_j + 3.
         for(int i=indexGroupList.size()-1; i>=0; i--){
             WizardCellElement wcell = (WizardCellElement)
                                       wizardCellElementList.get(((IndexGroup)indexGroupList.get(i)).getIndex());
             if(wcell != null){
                 cellElement = wcell.toCellElement(base_i + i, base_j + 1, 1, 1 + row, (byte) 0);
                 if((cellElement != null) && (cellElement.getValue() instanceof DSColumn)){                
                     String dsName = TableDataColumn.getColumnName(((DSColumn)cellElement.getValue()).getColumn());
                     // Header cell one row above the data cell, holding the column name.
                     res.addCellElement(new DefaultCellElement(base_i + i, base_j, 1, 1, dsName));
                 }
                 res.addCellElement(cellElement);
                 
                 int rw = wcell.getColumnWidth();
                 res.setColumnWidth(cellElement.getColumn(), rw);                                                       
                 // The row height only grows, so the tallest element sharing a row decides its
                 // height.
                 int rh = Math.max(res.getRowHeight(cellElement.getRow()), wcell.getRowHeight()); 	
                 res.setRowHeight(cellElement.getRow(), rh);

                 IndexGroup cg = (IndexGroup)indexGroupList.get(i);
                 for(int j=0; j<cg.getIndexSummaryCount(); j++){
                     IndexSummary summary = cg.getIndexSummary(j);
                     // Each summary goes into the column of the summarized element, as mapped by
                     // indexOfGroupList, on this group's summary row.
                     int indexCol = indexOfGroupList(summary.getIndex()) + base_i;
                     //计算公式的生成
                     CellElement summaryCe = null;
                     // functionIndex 1 to 5 selects SUM, COUNT, AVERAGE, MAX or MIN, and any other
                     // value adds no cell. The formula points at that column's data cell:
                     // convertIntToABC receives the 1-based column number, and base_j + 2 is the
                     // 1-based number of the data row, so base_j = 0 gives row 2.
                     switch(summary.getFunctionIndex()){
                     case 1 :
                         summaryCe = new DefaultCellElement(indexCol, base_j + 2 + row, new Formula("=SUM(" +
                                     BaseCoreUtils.convertIntToABC(indexCol + 1) + (base_j + 1 + 1) + 
                                     ")"));
                         break;
                     case 2 :
                         summaryCe = new DefaultCellElement(indexCol, base_j + 2 + row, new Formula("=COUNT(" +
                                 BaseCoreUtils.convertIntToABC(indexCol + 1) + (base_j + 1 + 1) + 
                                 ")"));
                         break;
                     case 3 :
                         summaryCe = new DefaultCellElement(indexCol, base_j + 2 + row, new Formula("=AVERAGE(" +
                                 BaseCoreUtils.convertIntToABC(indexCol + 1) + (base_j + 1 + 1) + 
                                 ")"));
                         break;
                     case 4 :
                         summaryCe = new DefaultCellElement(indexCol, base_j + 2 + row, new Formula("=MAX(" +
                                 BaseCoreUtils.convertIntToABC(indexCol + 1) + (base_j + 1 + 1) + 
                                 ")"));
                         break;
                     case 5 :
                         summaryCe = new DefaultCellElement(indexCol, base_j + 2 + row, new Formula("=MIN(" +
                                 BaseCoreUtils.convertIntToABC(indexCol + 1) + (base_j + 1 + 1) + 
                                 ")"));
                         break;
                     }
                     
                     if(summaryCe != null){
                         attr = summaryCe.getCellExpandAttr();
                         if(attr == null){
                             attr = new CellExpandAttr();
                             summaryCe.setCellExpandAttr(attr);
                         }
                         // Ties the summary cell to the group cell as its left parent instead of
                         // the default parent.
                         attr.setLeftParentColumnRow(ColumnRow.valueOf(base_i + i, base_j + 1));
                         attr.setLeftParentDefault(false);
                         res.addCellElement(summaryCe);
                     }
                 }
               
                 if(cg.getIndexSummaryCount() > 0){
                     //然后是泛化行的生成
                     CellElement summaryCE = new DefaultCellElement(base_i + i, base_j + 2 + row, new Formula("=" +
                             BaseCoreUtils.convertIntToABC(i + base_i + 1) + (base_j + 1 + 1) + " + "+ 
                             "\"" + Inter.getLocText("Summary") + "\""));
                     attr = summaryCE.getCellExpandAttr();
                     if(attr == null){
                         attr = new CellExpandAttr();
                         summaryCE.setCellExpandAttr(attr);
                     }
                     attr.setLeftParentColumnRow(ColumnRow.valueOf(base_i + i, base_j + 1));
                     attr.setLeftParentDefault(false);
                     res.addCellElement(summaryCE);
                     
                     // Fills the rest of the summary row, up to the last element column, with
                     // empty cells parented on the same group cell. Cells that already hold a
                     // summary are kept.
                     for(int k = base_i + i + 1; k < getWizardCellElementSize() + base_i; k++){
                         if(res.getCellElement(k, base_j + 2 + row) == null){
                             CellElement emptyCe = new DefaultCellElement(k, base_j + 2 + row);
                             attr = emptyCe.getCellExpandAttr();
                             if(attr == null){
                                 attr = new CellExpandAttr();
                                 emptyCe.setCellExpandAttr(attr);
                             }
                             attr.setLeftParentColumnRow(ColumnRow.valueOf(base_i + i, base_j + 1));
                             attr.setLeftParentDefault(false); 
                             res.addCellElement(emptyCe);    
                         }
                     }
                     // Advancing here makes the next, outer group span this summary row too and
                     // put its own summary one row lower.
                     row++; 
                 }
             }
         }
         
         for(int i=0; i<wizardCellElementList.size(); i++){
        	 // Ungrouped elements go right of the group columns; a result from 0 to group count -
        	 // 1 marks a grouped element that was already placed.
        	 int index = indexOfGroupList(i);
        	 if(-1 < index && index < indexGroupList.size()){
        		 continue;
        	 }
             WizardCellElement wcell = (WizardCellElement)wizardCellElementList.get(i);
             cellElement = wcell.toCellElement(base_i + index, base_j + 1, (byte) 0);
             if((cellElement != null) && (cellElement.getValue() instanceof DSColumn)){
                 DSColumn dsCol = (DSColumn)cellElement.getValue();
                 // This FunctionGrouper replaces whatever grouper toCellElement set, including a
                 // SummaryGrouper created from a nonzero summary.
                 FunctionGrouper fg = new FunctionGrouper();
                 fg.setDivideMode(1);
                 dsCol.setGrouper(fg);
                 String dsName = TableDataColumn.getColumnName(dsCol.getColumn());
                 res.addCellElement(new DefaultCellElement(base_i + index, base_j, 1, 1, dsName));
             }
             res.addCellElement(cellElement);
             int rw = wcell.getColumnWidth();
             res.setColumnWidth(cellElement.getColumn(), rw);
             int rh = Math.max(res.getRowHeight(cellElement.getRow()), wcell.getRowHeight()); 	
             res.setRowHeight(cellElement.getRow(), rh);
         }
         
         // Gives each cell from the report's cell iterator a width-1 black border on all four
         // sides.
         Iterator it = res.cellIterator();
         while(it.hasNext()){
             CellElement ce = (CellElement)it.next();
             if(ce != null){
                 ce.setStyle(ce.getStyle().deriveBorder(1,  Color.black,
                         													   1,  Color.black,
                         													   1,  Color.black,
                         													   1,  Color.black));
             }
         }
         
         // Runs last, after the conditions were merged, passing each element to the inherited
         // addWCelllElementCondition.
         for(int i=0; i<wizardCellElementList.size(); i++){
             addWCelllElementCondition(res, (WizardCellElement)wizardCellElementList.get(i));
         }
     }
     
     /**
      * 读取XML
      */
     public void readXML(XMLableReader reader) {
         // The attribute pass clears both lists so that reading replaces rather than appends.
         // Children are appended in document order, which must follow writeXML's order because
         // groups refer to elements by position.
         super.readXML(reader);
         if(reader.isAttr()){
             clearIndexGroups();
             clearWizardCellElements();
         }
         if(reader.isChildNode()){
             String name = reader.getTagName();
             // writeXML nests the groups and elements in a GroupWizardRpt tag.
             if("GroupWizardRpt".equals(name)){
                 // Reads the wrapper's children into this same object.
                 reader.readXMLObject(this);
             } else if("IndexGroup".equals(name)){
                 IndexGroup cg = new IndexGroup() ;
                 reader.readXMLObject(cg);
                 addIndexGroup(cg);
             } else if("WizardCellElement".equals(name)){
                 WizardCellElement wcell = new WizardCellElement() ;
                 reader.readXMLObject(wcell);
                 addWizardCellElement(wcell);
             }
         }
     }
     
     /**
      * 写入XML
      */
     public void writeXML(XMLPrintWriter writer) {
         // Writes groups before elements inside one GroupWizardRpt tag, keeping the element order
         // that the group and summary indexes depend on.
         super.writeXML(writer);
         writer.startTAG("GroupWizardRpt");
         for(int i=0; i<getIndexGroupCount(); i++){
             IndexGroup cg = getIndexGroup(i);
             writer.startTAG("IndexGroup");
             cg.writeXML(writer);
             writer.end();
         }
         for(int i = 0; i < getWizardCellElementSize(); i++){
             WizardCellElement wcell = getWizardCellElement(i);
             writer.startTAG("WizardCellElement");
             wcell.writeXML(writer);
             writer.end();
         }
         writer.end();
     }
}
