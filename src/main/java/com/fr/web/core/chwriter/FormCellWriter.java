/*
 * Renders cells of a form report. Each td gets an id built from the cell's column-row and the
 * report index, and cells with zero height or no preview content receive no content or style. The
 * value is resolved in three steps: formulas are evaluated against the session's execute
 * parameters, blob, binary and clob values are converted, and a non-null session parameter named
 * after the cell's widget replaces the result. A widget is serialized into the td's widget
 * attribute; other values are painted or written as encoded text. Tree toggle buttons also add
 * indices from their relative index list to two public sets that persist across cells.
 */
package com.fr.web.core.chwriter;

import com.fr.base.CodeUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Painter;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import org.json.JSONException;
import com.fr.base.core.list.IntList;
import com.fr.data.core.db.BinaryObject;
import com.fr.report.CellElement;
import com.fr.report.ReportGetter;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.FormReport;
import com.fr.report.core.PaintUtils;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;
import com.fr.report.script.core.parser.UtilEvalError;
import com.fr.report.web.ui.Widget;
import com.fr.report.web.ui.impl.form.TreeNodeToogleButton;
import com.fr.web.Repository;
import com.fr.web.core.CellBackgroundDimension;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.SessionIDInfor;

import java.awt.Image;
import java.awt.Rectangle;
import java.sql.Blob;
import java.sql.Clob;
import java.util.HashSet;
import java.util.logging.Level;

public class FormCellWriter extends CellHtmlWriter {

	/**
	 * Passed through to the widget URL in widget2Config; it stays null unless it is set.
	 */
	private String fType = null;
	private int reportIndex;
	
	/**
	 * These sets are filled by tree toggle buttons and are never cleared here, so they gather
	 * indices from every cell this writer converts.
	 */
	public HashSet tree_dn_rowIndex = null;
	public HashSet tree_dn_columnIndex = null;
	
	public FormCellWriter(Repository repo, int reportIndex) {
		super(repo);
		this.reportIndex = reportIndex;
	}
	
	public FormCellWriter(Repository repo, int reportIndex, String fType) {
		super(repo);
		this.reportIndex = reportIndex;
		this.fType = fType;
	}

	public int getReportIndex() {
		return reportIndex;
	}

	public String getFType() {
		return fType;
	}
	
	public void setFType(String type) {
		fType = type;
	}

	// 将cell转换成Tag
	public Tag cell2Tag(CellElement cellElement, ReportGetter reportGetter, Rectangle cellSpan, Rectangle cellRegion1) {
		Tag tag = null;
		
		try {
			// tag is where the content goes: either the td itself, or the span that
			// dealWithHyperlinkGroup nests inside it.
			tag = super.cell2Tag(cellElement, reportGetter, cellSpan, cellRegion1);
		} catch (JSONException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		/*
		 * 留给js访问: 把行号和列号存到id中
		 * */
		
		resTag.attr("id", new StringBuffer().append(ColumnRow.valueOf(cellElement.getColumn(), cellElement.getRow())).append("-").append(reportIndex).toString());
		// A zero-height region keeps only its id, span and base attributes.
		if (cellHeight == 0) {
			return resTag;
		}

		// 不需要预览内容的单元格
		if (!cellGUIAttr.isPreviewContent()) {
			return resTag;
		}

		Object obj = cellElement.getValue();

		if (obj instanceof Formula) {
			Calculator js = Calculator.createCalculator();
			ParameterMapNameSpace nameSpace = ParameterMapNameSpace.create(repo.getSessionIDInfor().getParameterMap4Execute());
			js.pushNameSpace(nameSpace);
			try {
				// Here the formula text minus its first character is evaluated anew, so the
				// session parameters take effect. On an evaluation error, the Formula object
				// itself stays as the value.
				String formulaText = ((Formula)obj).getContent().substring(1);//去掉=号
				obj = js.eval(formulaText);
			} catch (UtilEvalError ex) {
				FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
			}
		}

		if (obj instanceof Blob) {
			obj = dealWithValue4Blob(obj);
		}
		if (obj instanceof BinaryObject) {
			obj = dealBinaryObject(obj);
		}
		if (obj instanceof Clob) {
			obj = dealClobValue(obj);
		}

		Widget widget = cellElement.getWidget();
		boolean paintedByWidget = false;
		if (widget != null) {
			String widgetName = widget.getWidgetName();
			if (StringUtils.isNotBlank(widgetName)) {
				SessionIDInfor sessionInfo = repo.getSessionIDInfor();
				// A blank widget name or a null parameter keeps the cell's own value.
				if (sessionInfo.getParameterValue(widgetName) != null ) {
					obj = sessionInfo.getParameterValue(widgetName);
				}
			}
			if(widget instanceof TreeNodeToogleButton) {
				TreeNodeToogleButton tb = (TreeNodeToogleButton)widget;
				tb.executeConfig(ColumnRow.valueOf(cellElement.getColumn(), cellElement.getRow()), 
						(FormReport)repo.getSessionIDInfor().getReport2Show(reportIndex));
				IntList relativeIndexList = tb.getRelativeIndexList();
				// The first list entry is a marker: -1 sends the remaining entries to the row set,
				// and any other value sends them to the column set. For example, [-1, 4, 5] adds
				// rows 4 and 5. A list with only one entry adds nothing.
				if(relativeIndexList != null && relativeIndexList.size()>1){
					if(relativeIndexList.get(0) == -1){
						if(tree_dn_rowIndex == null) {
							tree_dn_rowIndex = new HashSet();
						}
						for(int i=1; i<relativeIndexList.size(); i++) {
							tree_dn_rowIndex.add(new Integer(relativeIndexList.get(i)));
						}
					} else {
						if(tree_dn_columnIndex == null) {
							tree_dn_columnIndex = new HashSet();
						}
						for(int i=1; i<relativeIndexList.size(); i++) {
							tree_dn_columnIndex.add(new Integer(relativeIndexList.get(i)));
						}
					}
				}
			} 

			// The widget counts as painting the cell only if its config is built without a JSON
			// error.
			try {
				resTag.attr("width", cellWidth + "");
				resTag.attr("height", cellHeight + "");
				resTag.attr("widget", widget2Config(widget, obj, ColumnRow.valueOf(
						cellElement.getColumn(), cellElement.getRow()), cellElement, reportIndex, this.fType));
				paintedByWidget = true;
			} catch (JSONException ex) {
				FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
			}
		} 
		

		Style cellStyle = cellElement.getStyle();
		// Vertical text, painters and images go through the paintable path into tag. Other
		// non-null values become HTML-encoded text using the style's format.
		if (paintedByWidget == false && // 没有交个widget画
				(cellStyle.getVerticalText() == 1 ||
				obj instanceof Painter || obj instanceof Image)) {
			HTMLWriterUtils.value2PaintableTag(obj,
					cellElement.getStyle(), cellWidth, cellHeight, tag, repo);
			paintedByWidget = true;
		} else if (obj != null) {
			if (paintedByWidget == false) { // 并没有交给widget画
				String text = PaintUtils.valueToText(obj, cellElement.getStyle().getFormat());
				//要对文本转码
				tag.sub(new TextHtml(CodeUtils.htmlEncode(text)));
			}
		}

		// Anything painted loses its padding and takes horizontal alignment 2.
		if(paintedByWidget == true){
			// 如果被widget画过了，那么不需要pad了, 并且左对齐
			cellStyle = cellStyle.derivePadding(0, 0).deriveHorizontalAlignment(2);
		}
		
		// Style and background go on the td, not on the hyperlink span.
		HTMLWriterUtils.style_background2css(cellStyle, resTag, cellGUIAttr, new CellBackgroundDimension(cellElement,
                reportGetter), repo);

		return resTag;
	}
	
	/**
	 * With a background that is not a color, the base behavior puts the link on the td. Otherwise,
	 * for a non-empty link group, a clickable span is nested in the td and returned, so cell2Tag
	 * writes the content inside the link.
	 */
	protected Tag dealWithHyperlinkGroup(CellElement cellElement, Tag aTag) throws JSONException {
		Style style = cellElement.getStyle();
		if(style.getBackground() != null && !(style.getBackground() instanceof ColorBackground)) {
			return super.dealWithHyperlinkGroup(cellElement, aTag);
		}
		
		//如果存在超链事件就给出提示
		NameJavaScriptGroup hnjsg = cellElement.getNameHyperlinkGroup();
		if(hnjsg != null && hnjsg.size() > 0){
			Tag spanTag = new Tag("span");
			spanTag.css("cursor", "pointer");
			spanTag.attr(
					"onclick",
					"FR.doHyperlink(event||window.event, " + HTMLWriterUtils.writeJSLinkContent(hnjsg, repo) + ", true)");
			aTag.cls("celink");
			spanTag.cls("linkspan");
			aTag.sub(spanTag);
			return spanTag;
		}
		
		return aTag;
	}
}
