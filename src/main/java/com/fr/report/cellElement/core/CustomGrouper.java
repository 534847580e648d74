/*
 * Groups rows by user-defined ConditionGroups. Each row is tested against each group's condition
 * in array order. Rows that match no group are handled by the other mode: TOGETHER puts them in
 * one group named odisplay, DISCARD drops them, and LEAVE regroups them with a FunctionGrouper.
 * more controls whether a row can join several groups, and force keeps groups that end up empty.
 * The settings and groups round-trip through "Attr" and "ConditionListGroup" XML tags.
 */
package com.fr.report.cellElement.core;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.condition.Condition;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * User-Customized Field Grouper.
 */
public class CustomGrouper extends RecordGrouper {

	public static final int TOGETHER = 0;		// 合在一起
	public static final int DISCARD = 1;		// 忽略
	public static final int LEAVE = 2;			// 按原始分组
    
	/**
	 * When true, a condition group with no matching rows is still produced as an empty group.
	 */
	private boolean force = false;		//是否对无记录的组也强制生成
	
	private ConditionGroup[] conditionGroups;		//分组条件数组
	/**
	 * When false, a row stops at the first matching group in array order.
	 */
	private boolean more = true;					//是否可以分到多个条件
	private int other = TOGETHER;	//其他
	/**
	 * Defaults to the localized text for "Other".
	 */
	private String odisplay = Inter.getLocText("Other");	//其他的显示名
    
    
	/**
	 * 构造函数
	 */

	public CustomGrouper(){
	}
    
	/**
	 * 是否必须生成
	 * @return 强制使用
	 */
	public boolean isForce(){
		return force;
	}
    
	/**
	 * 设置是否必须生成
	 * @param f 是否必须生成
	 * 强制使用
	 */
	public void setForce(boolean f){
		force = f;
	}
	
	/**
	 * 是否可以分到多个条件
	 * @return 可以分到多个条件
	 */
	public boolean isMore() {
		return more;
	}

	/** 
	 * 设置是否可以分到多个条件 
	 * @param m 是否可以分到多个条件
	 * 可以分到多个条件
	 */
	public void setMore(boolean m) {
		more = m;
	}
	 
	/**
	 * 所有的条件组
	 * @return 条件组
	 */
	public ConditionGroup[] getConditionGroups(){
		return conditionGroups;
	}
   
	/**
	 * 设置条件组
	 * @param cgs 条件组
	 * 条件组
	 */
	public void setConditionGroups(ConditionGroup[] cgs){
		conditionGroups = cgs;
	}
    
    /**
     *  返回"其它"的分组设置
     *  @return 分组设置
     *  "其它"的分组设置
     */
    public int getOther(){
        return other;    
    }
    
    /**
     *  设置"其它"的分组设置
     *  @param o 分组设置
     *  "其它"的分组设置
     */
    public void setOther(int o){
        other = o;    
    }
    
    /**
     * 返回"其它"的名称
     * @return 名称
     */
    public String getOdisplay(){
    	return odisplay;
    }
    
    /**
     * 设置"其它"的名称
     * @param o 名称
     */
    public void setOdisplay(String o){
    	this.odisplay = o;
    }
    
	/**
	 * 分组器的分组方法
	 * 根据每个条件生成组名和行号
	 * @param tabledata 分组结果所需要的数据
	 * @param columnIndex 要分组的字段对应的列号
     * @param rowIndexes 要分组的数据范围所对应的行号
	 * @param calculator 脚本计算器
	 * @return 分组结果
	 */
	public Group[] group(TableData tabledata, int columnIndex, int[] rowIndexes, Calculator calculator) {
        // A column index of -1 is passed to the parent grouper unchanged.
        if(columnIndex == -1){
            return super.group(tabledata, columnIndex, rowIndexes, calculator);
        }
        // A null row list means every row, 0 to rowCount-1. If counting fails the list is empty
        // and no groups are returned.
        if (rowIndexes == null){
            try{
                rowIndexes = IntList.range(tabledata.getRowCount());
            } catch(TableDataException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                rowIndexes = new int[0];
            }
       
        }
        
		// Any other negative column, missing groups or no rows gives an empty result.
		if(conditionGroups == null || columnIndex < 0 || rowIndexes.length == 0)
			return new Group[0];
		Object[] displays = new Object[conditionGroups.length];
		IntList[] groupLists = new IntList[conditionGroups.length];
		for(int i = 0; i < conditionGroups.length; i++){
			displays[i] = conditionGroups[i].getDisplay();
			groupLists[i] = new IntList();
		}
		
		List other1 = new ArrayList();
		IntList other2 = new IntList();
		
		for(int i = 0; i < rowIndexes.length; i++){
			int index = rowIndexes[i];
			boolean inConfGroup = false;
			for(int j = 0; j < conditionGroups.length; j++){
				Condition condition = conditionGroups[j].getCondition();
				// The condition is evaluated on a one-row array, so a non-empty result means this
				// row passes.
				int[] filteredIndexes = condition.evalTableData(tabledata, new int[]{index}, columnIndex, calculator);
				if(filteredIndexes.length > 0) {
					groupLists[j].add(index);
					inConfGroup = true;
					
					// Example: a row matching groups 0 and 2 goes into both when more is true, but
					// only into group 0 when it is false.
					if(! more)
						break;
				}
			}
			if(! inConfGroup) {
				try {
					other1.add(tabledata.getValueAt(index, columnIndex));
				} catch(TableDataException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
					other1.add(Primitive.NULL);
				}
				// Row numbers of unmatched rows, kept in input order.
				other2.add(index);
			}
		}
		
		List groups = new ArrayList();
		
		for(int i = 0; i < groupLists.length; i++) {
			IntList gl= groupLists[i];
			// Result groups follow the order of conditionGroups, and empty ones are skipped unless
			// force is set.
			if(force || gl.size() != 0) {
				groups.add(new Group(displays[i], gl.toArray()));
			}
		}
		
		// The other rows are added after all condition groups. Nothing is added when every row
		// matched, even with force set.
		if (other != DISCARD && other2.size() > 0) {
			switch(other) {
				case TOGETHER: {
					groups.add(new Group(odisplay, other2.toArray()));
					break;
				}
				case LEAVE: {
					// Only the unmatched rows are passed in, so they are split by their own
					// values.
					Group[] gs = new FunctionGrouper().group(tabledata, columnIndex, other2.toArray(), calculator);
					for(int i=0; i<gs.length; i++){
						groups.add(gs[i]);
					}
					break;
				}
				default : break;
			}
		}
		
		return (Group[])groups.toArray(new Group[groups.size()]);
	}
	
    /**
     * 读取XML
     * @param reader 读取器
     */
    public void readXML(XMLableReader reader) {
    	if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Attr".equals(tagName)) {
            	// Each attribute is optional; a missing one keeps the current value. A non-numeric
            	// "other" throws NumberFormatException.
            	String tmpStr = reader.getAttr("other");
            	if(tmpStr != null) {
					this.setOther(Integer.parseInt(tmpStr));
				}
				tmpStr = reader.getAttr("odisplay");
            	if(tmpStr != null) {
					this.setOdisplay(tmpStr);
				}				
            	tmpStr = reader.getAttr("force");
            	if(tmpStr != null) {
					this.setForce(Boolean.valueOf(tmpStr).booleanValue());
				}	
				tmpStr = reader.getAttr("more");
            	if(tmpStr != null) {
					this.setMore(Boolean.valueOf(tmpStr).booleanValue());
				}				
            } else if ("ConditionListGroup".equals(tagName)) { 
                // Each ConditionListGroup child adds one group to the end, growing the array by
                // one, so document order is kept.
                ConditionGroup tmp = new ConditionGroup();
                reader.readXMLObject(tmp);
                
                if(this.conditionGroups == null) {
					this.conditionGroups = new ConditionGroup[]{tmp};
				} else {
					ConditionGroup[] cgBackup = this.conditionGroups;
					this.conditionGroups = new ConditionGroup[cgBackup.length + 1];
					System.arraycopy(cgBackup, 0, this.conditionGroups, 0, cgBackup.length);
					this.conditionGroups[cgBackup.length] = tmp;
				}
            }
        }
    }
	
	/**
	 *  输出xml
	 * @param writer  输出器
	 */
	public void writeXML(XMLPrintWriter writer){
		writer.startTAG("Attr");
		writer.attr("other", other);
		// The name is saved only in TOGETHER mode and when it differs from "Others". Otherwise a
		// later read keeps whatever default the new object has.
		if(other == TOGETHER && !this.odisplay.equals("Others")) {
			writer.attr("odisplay", this.odisplay);
		}
		// force and more are written only when they differ from their defaults, false and true.
		if(force)
			writer.attr("force", force);
		if(!more)
			writer.attr("more", more);
		writer.end();
		
		if(conditionGroups != null) {
			// Each group goes in its own ConditionListGroup tag, which readXML appends in the same
			// order.
			for(int i = 0; i < conditionGroups.length; i++) {
				writer.startTAG("ConditionListGroup");
				conditionGroups[i].writeXML(writer);
				writer.end();
			}
		}
	}

    
	/**
	 * 克隆
	 * @return  克隆对象
	 */
    public Object clone() throws  CloneNotSupportedException {
        // conditionGroups is deep-copied so the clone can be edited on its own.
        CustomGrouper self = (CustomGrouper)super.clone();
        if(conditionGroups != null) {
            self.conditionGroups = new ConditionGroup[conditionGroups.length];
            for(int i = 0; i < conditionGroups.length; i++) {
                // Null entries stay null, and each ConditionGroup clone also copies its condition.
                self.conditionGroups[i] = conditionGroups[i] == null ? null : (ConditionGroup)conditionGroups[i].clone();
            }
        }
        return self;
    }

}
