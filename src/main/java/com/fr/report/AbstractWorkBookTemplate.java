/*
 * Keeps a workbook template's named table data in two parallel lists, plus optional web, parameter
 * and export attribute objects. A name's index in the name list is also the index of its table
 * data, and each put, remove and clear changes both lists together so they stay aligned.
 * getParameters merges global parameters, the parameter attribute's parameters and those of each
 * table data. clone deep-copies the lists and attributes, while writeXML and readXML persist them
 * as TableDataMap, ReportParameterAttr, ReportWebAttr and export elements.
 */
package com.fr.report;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.core.ParameterHelper;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.io.xml.SynchronizedReportSettings;
import com.fr.report.parameter.Parameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * the abstract class of workbook template, where the implements of
 * TableDataMap ,ReportWebAttr and ReportParameterAttr etc is defined
 *
 */
public abstract class AbstractWorkBookTemplate implements WorkBookTemplate {
	//the tabledata name list in the workbook.
	protected List tableDataNameList = new ArrayList();
	
	//the tabledata list in the workbook, parallel to the name list.
	protected List tableDataList = new ArrayList();

	protected ReportWebAttr reportWebAttr = null;
	
	protected ReportParameterAttr reportParameterAttr = null;

	protected ReportExportAttr reportExportAttr = null;

	public AbstractWorkBookTemplate(){
	}

	/**
	 * Parameters are collected in a fixed order: globals first, then the parameter attribute's,
	 * then each table data's in list order. Duplicates are not removed, and null table data or
	 * null parameter arrays are skipped.
	 */
	public Parameter[] getParameters() {
		List parameterList = new ArrayList();
		
		ParameterHelper.addGlobal_ParameterToList(parameterList);
		
		ReportParameterAttr parameterAttr = getReportParameterAttr();
		if (parameterAttr != null && parameterAttr.getParameters() != null) {
			parameterList.addAll(Arrays.asList(parameterAttr.getParameters()));
		}
		
		int tdCount = tableDataList.size();
		for(int i=0; i<tdCount; i ++){
			TableData td = (TableData)tableDataList.get(i);
			if(td!=null && td.getParameters()!=null){
				parameterList.addAll(Arrays.asList(td.getParameters()));
			}
		}
		
		return (Parameter[])parameterList.toArray(new Parameter[parameterList.size()]);
	}
	
	/**
	 * 该子类是否仅为一张报表, 如果仅一张报表, 则工作簿可直接跳转到该报表页
	 * @return 是否仅为一张报表
	 */
	public boolean oneReportLimited() {
		return false;
	}

	/**
	 * return the tabledata name iterator.
	 * @return the tabledata name iterator.
	 */
	public Iterator getTableDataNameIterator() {
		return tableDataNameList.iterator();
	}
	
	/**
	 * get the tabledata according to the name.
	 * @return the tabledata according to the name.
	 */
	public TableData getTableData(String name) {
		// indexOf matches by equals and returns the first position, so a null or unknown name
		// yields null.
		int index = tableDataNameList.indexOf(name);
		return index==-1? null : (TableData)tableDataList.get(index);
	}

	/**
	 * put the name-tabledata into map, replacing an existing one with the same name.
	 * A null tabledata removes the named entry.
	 * @param name the tabledata name.
	 * @param td the tabledata.
	 */
	public void putTableData(String name, TableData td) {
		// A null name is ignored; it neither adds nor removes an entry.
		if (name == null) {
			return;
		}
		
		int index = tableDataNameList.indexOf(name);
		// A null table data removes the pair. For example, with names [a, b] and data [A, B],
		// put("a", null) leaves [b] and [B].
		if (td == null) {
			if (index != -1) {
				tableDataNameList.remove(index);
				tableDataList.remove(index);
			}
		} else {
			if (index != -1) {
				// Replacing in place keeps the entry's position, so the written XML order is
				// unchanged.
				tableDataList.set(index, td);
			} else {
				// New names are appended to the end of both lists, keeping the indexes paired.
				tableDataNameList.add(name);
				tableDataList.add(td);
			}
		}
	}
		
	/**
	 * 重命名数据集
	 * @param oldName 原数据集名
	 * @param newName 新数据集名
	 * @return 更新成功标志
	 */
	public boolean renameTableData(String oldName, String newName) {
		if (newName == null || oldName == null) {
			return false;
		}
		
		// Renaming to the same name reports false and changes nothing.
		if (ComparatorUtils.equals(oldName, newName)) {
			return false;
		}
		
		// Only the first entry named oldName is renamed, and newName is not checked against
		// existing names. If it is already in use, two entries share it and lookups reach only the
		// first.
		int index = tableDataNameList.indexOf(oldName);
		if (index != -1) {
			// Only the name changes; the table data stays at the same index and so keeps its
			// pairing.
			tableDataNameList.set(index, newName);
			return true;
		}
		
		return false;
	}
	
    /**
     * Remove the tabledata.
     * @param name the tabledata name.
     */
    public void removeTableData(String name) {
        if (name == null) {
            return;
        }
        
        int index = tableDataNameList.indexOf(name);
        if (index != -1) {
        	tableDataNameList.remove(index);
			tableDataList.remove(index);
        }
    }
    
    /**
     * Clear all tableData.
     */
    public void clearAllTableData(){
    	tableDataNameList.clear();
    	tableDataList.clear();
    }
	
	/**
	 * 获得ReportWebAttr属性
	 * @return web属性
	 */
	public ReportWebAttr getReportWebAttr() {
		return reportWebAttr;
	}	
	/**
	 * 设置web属性
	 * @param ra web属性
	 */
	public void setReportWebAttr(ReportWebAttr ra) {
		reportWebAttr = ra;
	}	
	/**
	 * 获得ReportParameterAttr属性
	 * @return 参数属性
	 */
	public ReportParameterAttr getReportParameterAttr() {
		return reportParameterAttr;
	}	
	/**
	 * 设置参数属性
	 * @param pa 参数属性
	 */
	public void setReportParameterAttr(ReportParameterAttr pa) {
		reportParameterAttr = pa;
	}	
	
	/**
	 * 设置导出属性
	 * @param ea 导出属性
	 */
	public void setReportExportAttr (ReportExportAttr ea) {
		reportExportAttr = ea;
	}
	
	/**
	 * 获得导出属性
	 * @return 导出属性
	 */
	public ReportExportAttr getReportExportAttr() {
		return reportExportAttr;
	}
	
	/**
	 * super.clone copies field references, so the lists and attributes are replaced below;
	 * otherwise the copy would share and mutate the original's objects.
	 */
	public Object clone() throws CloneNotSupportedException {
		AbstractWorkBookTemplate awt = (AbstractWorkBookTemplate) super.clone();
		
		//tableDataNameList.
		List tableDataNameList1 = new ArrayList();
		// Names are copied into a new list, and each table data is cloned so that edits to the
		// copy do not reach the original.
		tableDataNameList1.addAll(tableDataNameList);
		awt.tableDataNameList = tableDataNameList1;
		//tableDataList.
		List tableDataList1 = new ArrayList();

		for(int i = 0; i < tableDataList.size(); i++){
			tableDataList1.add(((TableData)tableDataList.get(i)).clone());
		}
		awt.tableDataList = tableDataList1;
		// Each attribute is cloned only when present; a null attribute stays null in the copy.
		if (getReportWebAttr() != null) {
			awt.setReportWebAttr((ReportWebAttr) getReportWebAttr().clone());
		}
		if (getReportParameterAttr() != null) {
			awt.setReportParameterAttr((ReportParameterAttr) getReportParameterAttr().clone());
		}
        if (getReportExportAttr() != null) {
            awt.setReportExportAttr((ReportExportAttr) getReportExportAttr().clone());
        }
		return awt;
	}
	
	public void writeXML(XMLPrintWriter writer) {
		//TableDataMap
		if (tableDataNameList != null && tableDataNameList.size() > 0) {
			writer.startTAG("TableDataMap");
			for (int i = 0; i < tableDataNameList.size(); i++) {
				String name = (String)tableDataNameList.get(i);
				// Each name is written together with the table data at the same index.
				DataXMLUtils.writeXMLTableData(writer, (TableData)tableDataList.get(i), name);
			}
			writer.end();
		}
		
		// ReportParameterAttr
		ReportParameterAttr reportParameterAttr = getReportParameterAttr();
		if(reportParameterAttr != null) {
			writer.startTAG("ReportParameterAttr");
			reportParameterAttr.writeXML(writer);
			writer.end();
		}
		
		// ReportWebAttr
		ReportWebAttr reportWebAttr = getReportWebAttr();
		if(reportWebAttr != null) {
			writer.startTAG("ReportWebAttr");
			reportWebAttr.writeXML(writer);
			writer.end();
		}
        
        // ReportExportAttr
        ReportExportAttr reportExportAttr = getReportExportAttr();
        if(reportExportAttr != null) {
            // No enclosing tag is opened here; any element for the export attribute comes from its
            // own writeXML.
            reportExportAttr.writeXML(writer);
        }
	}
	
	public void readXML(XMLableReader reader) {
		// Each call handles one child element and dispatches on its tag name; unknown tags are
		// ignored.
		if(reader.isChildNode()) {
			String tagName = reader.getTagName();
			if("TableDataMap".equals(tagName)) {   
				//table data map,按照命名-TableData方式存在。
				//未包在NameTableData中的TableData也照样能够读进来。
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isAttr()) {
							// At the TableDataMap element's attributes the current entries are
							// cleared, so a loaded map replaces the existing one instead of
							// merging with it.
							clearAllTableData();
						}	
						if(reader.isChildNode()){
							String name = reader.getAttr("name");
							
							// A NameTableData child wraps an inner TableData element, which is
							// stored under the wrapper's name attribute; any other child is read
							// directly as table data.
							if ("NameTableData".equals(reader.getTagName())) {
								reader.readXMLObject(new XMLReadable() {
									public void readXML(XMLableReader reader) {
										if (reader.getTagName().equals("TableData")) {
											TableData td = DataXMLUtils.readXMLTableData(reader);
											putTableData(name, td);	
										}					
									}
								});
							} else {
								TableData td = DataXMLUtils.readXMLTableData(reader);
								putTableData(name, td);	
							}			
						}					
					}
				});			
			} else if("ReportWebAttr".equals(tagName)) {
				ReportWebAttr ra = getReportWebAttr();
				// An existing web attribute is reused and read into; one is created only when
				// missing.
				if(ra == null) {
					ra = new ReportWebAttr();
					setReportWebAttr(ra);
				}
				reader.readXMLObject(ra);
			} else if("ReportParameterAttr".equals(tagName)) {
				ReportParameterAttr pa = getReportParameterAttr();
				if(pa == null) {
					pa = new ReportParameterAttr();
					setReportParameterAttr(pa);
				}
				reader.readXMLObject(pa);
			} else if("ReportExportAttr".equals(tagName)) {
				// The export attribute is always replaced by a freshly read object rather than
				// read into the existing one.
				ReportExportAttr ea = new ReportExportAttr();
				reader.readXMLObject(ea);
				setReportExportAttr(ea);
			} else if ("ReportSettings".equals(tagName) || "ReportSetting".equals(tagName)){
				ReportSettings reportSettings = new ReportSettings();
				reader.readXMLObject(reportSettings);	
				SynchronizedReportSettings.putSynchronizedReportSettings(this, reportSettings);
			}

		}
	}
}
