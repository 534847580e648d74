/*
 * Picks a single row for a cell: the row at position index within the available rows, returned as
 * a one-row group valued by that row's cell in the given column. Column -1 defers to the parent's
 * one-group-per-row numbering, and readXML and writeXML persist index under the Attr tag.
 */
package com.fr.report.cellElement.core;

import com.fr.base.FRContext;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.script.Calculator;

import java.util.logging.Level;

/**
 * 分组算法：序号分组
 *
 */
public class IndexGrouper extends RecordGrouper {
    //单元格所在的index
    private int index;

    /**
     * 返回字段被选中次序
     * @return 选中序号
     */
    public int getIndex() {
        return index;
    }

    /**
     * 设置单元格在扩展中的次序号
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 分组
     * @param data 当前单元格计算使用的数据源
     * @param column 当前单元格所在的column
     * @param rows 当前可用的记录行
     * @param calculator 计算器
     * @return 分组数组
     */
	public Group[] group(TableData data, int column, int[] rows, Calculator calculator){
		if (column == -1) {
			return super.group(data, column, rows, calculator);//如果未指定字段，不按字段分组
		}
		if (rows == null) {
			try {
				rows = IntList.range(data.getRowCount());
			} catch (TableDataException e) {
                FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
                rows = new int[0];
			}
		}
		Object current_v = null;
		int new_row = 0;
		// index counts positions in rows, not table row numbers: rows {4, 7, 9} with index 1 picks
		// row 7. An index outside the array leaves row 0 and a null value, which Group stores as
		// Primitive.NULL.
		if (index >= 0 && index < rows.length) {
			new_row = rows[index];
			try {
				current_v = data.getValueAt(new_row, column);
			} catch (TableDataException e) {
                FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
			}
		}
		return new Group[]{new Group(current_v, new int[]{new_row})};
	}

    /**
     * 读取Grouper
     * @param reader xmlreader
     */
	public void readXML(XMLableReader reader){
		if (reader.isChildNode()){
			String tag = reader.getTagName();
			if ("Attr".equals(tag)){
				String index;
				index = reader.getAttr("index");
				if (index != null){
					// Integer.parseInt throws NumberFormatException on non-numeric text.
					setIndex(Integer.parseInt(index));
				}
			}
		}
	}

    /**
     * 写Grouper
     * @param  writer xml writer
     */
	public void writeXML(XMLPrintWriter writer) {
		// Always written, even when index is 0.
		writer.startTAG("Attr").attr("index", index).end();
	}
}
