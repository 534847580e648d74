/*
 * Converts one report cell into an HTML td Tag for the subclasses that render forms, pages and
 * writable reports. cell2Tag must run first for each cell: it replaces resTag and sets cellWidth,
 * cellHeight and cellGUIAttr. Subclasses and the value helpers then read these fields, so a writer
 * holds the state of only the last cell it converted. The helpers turn formulas, blobs, binary
 * objects and clobs into values that can be displayed.
 */
package com.fr.web.core.chwriter;

import com.fr.base.ColumnRow;
import com.fr.base.core.html.Tag;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.data.core.db.BinaryObject;
import com.fr.report.CellElement;
import com.fr.report.ReportGetter;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.web.ui.Widget;
import com.fr.util.Utils;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriterUtils;

import java.awt.Rectangle;
import java.sql.Blob;
import java.sql.Clob;

/**
 * 将Cell生成ChuckWeb Tag
 */

public abstract class CellHtmlWriter {

	protected Repository repo;	// 保存一些必要参数

	protected Tag resTag;	// 结果Tag
	protected int cellWidth;	// 单元格在页面上的宽度
	protected int cellHeight;	// 单元格在页面上的高度
	protected CellGUIAttr cellGUIAttr;
	protected boolean heavy = false; //是否重量模块,如果是，不能只写单元格高度

	public CellHtmlWriter(Repository repo) {
		this.repo = repo;
	}

	/**	单元格转换成Tag
	 * @param cellElement	单元格
	 * @param reportGetter	rg
	 * @param cellSpan	所占行列个数,给合并单元格用
	 * @param cellRegion 绘制用到的第一个单元格所在区域(在合并追加的时候会有) 未考虑boxstyle  */
	public Tag cell2Tag(CellElement cellElement, ReportGetter reportGetter, Rectangle cellSpan, Rectangle cellRegion) throws JSONException {
		resTag = new Tag("td");
		// cellSpan only sets the HTML span attributes; the pixel size comes from cellRegion, which
		// may cover a different area.
		if (cellSpan.width > 1) {
			resTag.attr("colSpan", cellSpan.width + "");
		}
		if (cellSpan.height > 1) {
			resTag.attr("rowSpan", cellSpan.height + "");
		}
		// Only the cell's own first column is checked: if that column has zero width, the whole td
		// is hidden.
		if (reportGetter.getColumnWidth(cellElement.getColumn()) == 0) {
			resTag.css("display", "none");
		}
		
		//高度用到的单元格不只一个
		cellHeight = 0;
		// The height is the sum of the region's row heights: with y=2 and height=3 it adds rows 2,
		// 3 and 4. An empty region leaves it at 0.
		int beginRow = cellRegion.y;
		int rowSpan = cellRegion.height;
		for (int index = 0; index < rowSpan; index++) {
			cellHeight += reportGetter.getRowHeight(beginRow++);
		}
		
		//宽度用到的单元格不只一个
		cellWidth = 0;
		int beginCol = cellRegion.x;
		int colSpan = cellRegion.width;
		for (int index = 0; index < colSpan; index++) {
			cellWidth += reportGetter.getColumnWidth(beginCol++);
		}
		
		// A cell without GUI attributes falls back to the shared default, so cellGUIAttr is
		// non-null from here on.
		cellGUIAttr = cellElement.getCellGUIAttr();
		if (cellGUIAttr == null) {
			cellGUIAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
		}
		String title = cellGUIAttr.getTooltipText();
		if (title != null) {
			resTag.attr("title", title);
		}
		// Subclasses put the content into the returned tag; in this class that tag is the td
		// itself.
		return dealWithHyperlinkGroup(cellElement, resTag);
	}
	
	/**
	 * For a non-empty link group, marks the given tag clickable and routes clicks to
	 * FR.doHyperlink with the group's script content.
	 */
	protected Tag dealWithHyperlinkGroup(CellElement cellElement, Tag aTag) throws JSONException {
		//如果存在超链事件就给出提示
		NameJavaScriptGroup hnjsg = cellElement.getNameHyperlinkGroup();
		if(hnjsg != null && hnjsg.size() > 0){
			aTag.css("cursor", "pointer");
			aTag.attr(
					"onclick",
					"FR.doHyperlink(event||window.event, " + HTMLWriterUtils.writeJSLinkContent(hnjsg, repo) + ", true)");
			aTag.cls("celink");
			aTag.cls("linkspan");
		}
		
		return aTag;
	}
	
	// 高度为0的单元格隐藏
	public void dealWithEmptyHeight(Tag tag) {
		tag.css("display", "none");
	}
	
	/**
	 * The widget's own config is extended with a widget URL for this report index, column, row and
	 * fType, plus the session ID and the location. dependenceMap is added only when the cell
	 * carries one.
	 */
	protected String widget2Config(Widget widget, Object value, ColumnRow cellColumnRow, CellElement element, int reportIndex, String fType) throws JSONException {
		JSONObject jo = widget.createJSONConfig(value, repo);
		jo.put("widgetUrl",
					repo.checkoutWidgetUrl(new JSONObject().put("reportIndex", reportIndex).put("column",
						cellColumnRow.getColumn()).put("row", cellColumnRow.getRow()), fType));
		jo.put("sessionID", repo.getSessionIDInfor().getSessionID());
		jo.put("location", ColumnRow.valueOf(cellColumnRow.getColumn(), cellColumnRow.getRow()));
		jo.put("reportIndex", reportIndex);
		if (element.getAttribute(CellElementAttribute.WIDGET_DEPENDENCE) != null) {
			jo.put("dependenceMap", element.getAttribute(CellElementAttribute.WIDGET_DEPENDENCE));
		}
		
		return jo.toString();
	}
	
	
	
	/** 
     * 处理公式,Formula->Other Value. 
     *  
     * @return 公式的Value  
     *  
    */ 
	protected Object dealWithValue4Formula(Object obj) {
		// Takes the stored result without evaluating the formula; an argument that is not a
		// Formula fails the cast.
		Formula formula = (Formula) obj;
		obj = formula.getResult();
		
		return obj;
	}

	
	
	/** 
     * 处理Blob把字节流转变为Image. 
     *  
     * @return Image Object 
     *  
    */ 
	protected Object dealWithValue4Blob(Object obj) {
		// Reads cellGUIAttr, so cell2Tag must already have run for this cell; the show-as-image
		// flag decides how the blob is converted.
		Blob blob = (Blob) obj;
		obj = Utils.blob2Object(blob, cellGUIAttr.isShowAsImage());
		return obj;
	}
	
	protected Object dealBinaryObject(Object obj) {
		// Returns the image when show-as-image is set, and the raw value otherwise.
		if (cellGUIAttr.isShowAsImage()) {
			obj = ((BinaryObject) obj).getImage();
		} else {
			obj = ((BinaryObject) obj).getValue();
		}
		return obj;
	}
	
	protected String dealClobValue(Object obj) {
		Clob clob = (Clob) obj;
		String val = Utils.clob2String(clob);
		return val;
	}
	
	public void setHeavy(boolean heavy) {
		this.heavy = heavy;
	}

	public boolean isHeavy() {
		return this.heavy;
	}

}
