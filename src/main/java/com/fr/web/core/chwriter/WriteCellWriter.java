/*
 * Renders cells of a writable report and exposes, as td attributes, the data the browser side
 * reads. The positions covered by a merged cell, or the positions stored in the cell's HTML_ID
 * attribute, become the id and position attributes. Deleted cells stop after getting class del.
 * Widgets become an editor or widget config; the raw value is JSON-encoded into cv, a reserved
 * formula into fm and the format pattern into fmt. Content is then drawn when the cell previews
 * it.
 */
package com.fr.web.core.chwriter;

import com.fr.base.ArrayUtils;
import com.fr.base.CodeUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.core.DateUtils;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import org.json.JSONArray;
import org.json.JSONException;
import com.fr.chart.ChartPainter;
import com.fr.data.core.db.BinaryObject;
import com.fr.data.impl.NameWidget;
import com.fr.report.CellElement;
import com.fr.report.ReportGetter;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.Present;
import com.fr.report.cellElement.TextFormat;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.report.core.PaintUtils;
import com.fr.report.web.ui.DateEditor;
import com.fr.report.web.ui.Widget;
import com.fr.web.Repository;
import com.fr.web.core.CellBackgroundDimension;
import com.fr.web.core.HTMLWriterUtils;

import java.awt.Image;
import java.awt.Rectangle;
import java.sql.Blob;
import java.sql.Clob;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

/**
 *    绘制写权限情况下的cell
 **/
public class WriteCellWriter extends CellHtmlWriter {

	private int reportIndex;
	
	public WriteCellWriter(int reportIndex, Repository repo) {
		super(repo);
		this.reportIndex = reportIndex;
	}
	
	/**
	 * 设计模板要对应到被占位的位置
	 */
	public static ColumnRow[] retriveCellElementPositions(CellElement ce) {
		// A cell spanning at most one row and one column yields only its own position.
		if(ce.getColumnSpan() <= 1 && ce.getRowSpan() <= 1) {
			return new ColumnRow[]{ColumnRow.valueOf(ce.getColumn(), ce.getRow())};
		}
		
		int row = ce.getRow();
		int column = ce.getColumn();
		int rowSpan = ce.getRowSpan();
		int columnSpan = ce.getColumnSpan();
		List positionList = new ArrayList();
		
		// Positions run row by row: a cell at column 1, row 2 spanning two columns and two rows
		// yields (1,2), (2,2), (1,3), (2,3).
		for(int i=row; i<row+rowSpan; i++) {
			for(int j=column; j<column+columnSpan; j++) {
				positionList.add(ColumnRow.valueOf(j, i));
			}
		}
		
		return (ColumnRow[]) positionList.toArray(new ColumnRow[positionList.size()]);
	}
	
	public static String generateTdPositionAttr(ColumnRow[] positions, int reportIndex) {
		StringBuffer sb = new StringBuffer();
		// Each position is followed by - and the reportIndex, and entries are joined by -, so two
		// positions P and Q in report 0 give P-0-Q-0.
		for(int i=0; i<positions.length; i++) {
			if(i>0) {
				sb.append('-');
			}
			sb.append(positions[i]).append("-").append(reportIndex);
		}
		
		return sb.toString();
	}

	public Tag cell2Tag(CellElement ce, ReportGetter reportGetter, Rectangle cellSpan, Rectangle cellRegion1) {
		Tag tag = null;
		try {
			tag = super.cell2Tag(ce, reportGetter, cellSpan, cellRegion1);
		} catch (JSONException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		ColumnRow[] positions = retriveCellElementPositions(ce);
		
		//如果cell具备特定的HTML_ID, 先尝试使用之, 不用的话则用默认的逻辑
		Object htmlIDObj = ce.getAttribute(CellElementAttribute.HTML_ID);
		// An HTML_ID that is not a ColumnRow array ends rendering before any id is written.
		if(htmlIDObj != null) {
			if (!(htmlIDObj instanceof ColumnRow[])) {
				return resTag;
			}
			positions = (ColumnRow[])htmlIDObj;
		} 
		
		/*
		 * 留给js访问啊
		 */
		resTag.attr("id", new StringBuffer().append(positions[0]).append("-").append(reportIndex).toString());
		resTag.attr("position", generateTdPositionAttr(positions, reportIndex));
		
		if(Boolean.TRUE.equals(ce.getAttribute(CellElementAttribute.DEL))) {
			//把被删除的单元格的样式类del加上, 便于其它各处进行操作
			resTag.cls("del");
			return resTag;
		}
		
		repo.getCurrentAuthentication();
		
		Widget widget = ce.getWidget();
		if (widget != null) {
			resTag.attr("width", cellWidth + "");
			resTag.attr("height", cellHeight + "");
			
			try {
				Object obj = ce.getValue();
				// The config is built from the original widget. A NameWidget is resolved through
				// the widget manager only to choose between the editor and widget attributes and
				// for the checks below.
				String widgetConfig = widget2Config(widget, obj, positions[0], ce, reportIndex, null);
				if(widget instanceof NameWidget) {
					widget = FRContext.getWidgetManager().getWidgetConfig(((NameWidget)widget).getName()).toWidget();
				}
				if(widget.isEditor()) {
					resTag.attr("editor", widgetConfig);
				} else {
					resTag.attr("widget", widgetConfig);
				}
				
			} catch (JSONException ex) {
				FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
			}
		}
		
		Style cellStyle = ce.getStyle();
		Format format = cellStyle.getFormat();
		//如果有date widget的, format 应该使用widget上定义的format
		if(format == null && widget instanceof DateEditor) {
			String widgetFormatStr = ((DateEditor)widget).getFormatText();
			format = new SimpleDateFormat(widgetFormatStr);
		}
		
		Present pst = ce.getPresent();
		if(pst != null) {
			resTag.cls("presentable");
			String[] dependence = pst.dependence();
			// presentDep lists the present's dependences as a JSON array; an empty list adds no
			// attribute.
			if(!ArrayUtils.isEmpty(dependence)) {
				try {
					JSONArray ja = new JSONArray(dependence);
					resTag.attr("presentDep", ja.toString());
				} catch (JSONException ex) {
					FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
				}
			}
		}
		
		Object originObj = ce.getValue();
		
		if (originObj instanceof Formula) {
			// fm holds the formula text minus its first character; the stored result then becomes
			// the value.
			if(((Formula)originObj).isReserveInWeb()) {
				resTag.attr("fm", ((Formula)originObj).getContent().substring(1));
			}
			originObj = dealWithValue4Formula(originObj);
		}

		if(originObj != null) {
			//cv进行的是原始格式处理, 不进行输出格式处理如千分位等
			if(originObj instanceof Date && format == null) {
				format = DateUtils.DATEFORMAT1;
			} else if(format == null && originObj instanceof String && originObj.toString().length() > 0){
				format = TextFormat.getInstance();//默认附加一个text格式化, 否则会丢失原始字符串前面的0
			}
			
			if (originObj instanceof Blob) {
				originObj = dealWithValue4Blob(originObj);
			}
			if (originObj instanceof BinaryObject) {
				originObj = dealBinaryObject(originObj);
			}
			if (originObj instanceof Clob) {
				originObj = dealClobValue(originObj);
			}
			
			try {
				// cv is written from the converted value even when the content is not previewed.
				Object value = CodeUtils.object2JSONable(originObj);
				String cv = CodeUtils.jsonEncode(value);
				resTag.attr("cv", cv);
			} catch (JSONException ex) {
				FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
			}
			
			if (cellGUIAttr.isPreviewContent()) {
				// Charts are painted into tag. Vertical text, images and painters become a
				// background image through the repository. Other values become text only when the
				// cell has a positive size.
				if (originObj instanceof ChartPainter) {
					HTMLWriterUtils.value2PaintableTag(originObj, ce.getStyle(), cellWidth, cellHeight, tag, repo);
					cellStyle = cellStyle.derivePadding(0, 0);
				} else if (cellStyle.getVerticalText() == 1 || originObj instanceof Image || originObj instanceof Painter) {
					repo.writeTagBackground(tag, CellUtils.value2Image(originObj, cellStyle, cellWidth, cellHeight));
					cellStyle = cellStyle.derivePadding(0, 0);
				} else if(cellHeight > 0 && cellWidth > 0){
					String text = PaintUtils.valueToText(originObj, format);
					if (!cellGUIAttr.isShowAsHTML()) {
						text = CodeUtils.htmlEncode(text);
					}
					// A non-editor widget draws its own content, so text is added only when there
					// is no widget or when the widget is an editor.
					if(widget == null || widget.isEditor()) {
						tag.sub(new TextHtml(text));
					}
					
				}
			}
		}
		
		// fmt is D plus the date pattern, the bare decimal pattern, or T for the shared text
		// format instance; any other format writes no fmt.
		if (format instanceof SimpleDateFormat) {
			resTag.attr("fmt", new StringBuffer().append("D").append(((SimpleDateFormat)format).toPattern().trim()).toString());
		} else if (format instanceof DecimalFormat) {
			resTag.attr("fmt", ((DecimalFormat)format).toPattern().trim());
		} else if (format == TextFormat.getInstance()) {
			resTag.attr("fmt", "T");
		}
		
		// 不需要预览内容的单元格
		if (!cellGUIAttr.isPreviewContent()) {
			// Hidden content still keeps its id, widget, cv and fmt attributes.
			resTag.cls("cehide");
			return resTag;
		}

		// Style and background require the cell's own first row and first column to be visible,
		// not the whole region.
		if((reportGetter.getRowHeight(ce.getRow()) != 0) && (reportGetter.getColumnWidth(ce.getColumn()) != 0)) {
			HTMLWriterUtils.style_background2css(cellStyle, resTag, cellGUIAttr, new CellBackgroundDimension(ce,
			        reportGetter), repo);
		}
		
		return resTag;
	}


}
