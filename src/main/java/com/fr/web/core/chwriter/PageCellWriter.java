/*
 * Renders cells for paged preview. Each td gets an id from its column-row with a fixed report
 * index of 0. Only cells with non-zero height that preview content receive content, border,
 * background and content style. Values come from stored formula results or from blob, binary and
 * clob conversions. Sub-reports are rendered recursively, painted values become images, and the
 * rest become HTML or encoded text. In heavy mode the content sits in a fixed-height div that
 * wraps a one-cell table, instead of directly in the td.
 */
package com.fr.web.core.chwriter;

import com.fr.base.CodeUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import org.json.JSONException;
import com.fr.data.core.db.BinaryObject;
import com.fr.report.CellElement;
import com.fr.report.ReportGetter;
import com.fr.report.WorkBookTemplate;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.SubReport;
import com.fr.report.core.PaintUtils;
import com.fr.report.io.core.IOHelper;
import com.fr.util.Utils;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.ReportBackgroundDimension;

import java.awt.Image;
import java.awt.Rectangle;
import java.sql.Blob;
import java.sql.Clob;
import java.util.logging.Level;

/**
 * 将Cell生成ChuckWeb Tag
 */

public class PageCellWriter extends CellHtmlWriter {

	public PageCellWriter(Repository repo) {
		super(repo);
	}

	/**	单元格转换成Tag
	 * @param cellElement	单元格
	 * @param reportGetter	rg
	 * @param cellSpan	所占行列个数,给合并单元格用  */
	public Tag cell2Tag(CellElement cellElement, ReportGetter reportGetter, Rectangle cellSpan, Rectangle cellRegion1) {
		Tag tag = null;
		try {
			tag = super.cell2Tag(cellElement, reportGetter, cellSpan, cellRegion1);
		} catch (JSONException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		
		/*
		 * 留给js访问
		 * */
		
		resTag.attr("id", new StringBuffer().append(ColumnRow.valueOf(cellElement.getColumn(), cellElement.getRow())).append("-").append(0).toString());
		if (cellGUIAttr.isPreviewContent() && cellHeight != 0) {
			//减去上下边框宽度的一半
			int cssHeight = cellHeight - (1 + IOHelper.getBorderWidth(cellElement.getStyle().getBorderTop())
			                   + IOHelper.getBorderWidth(cellElement.getStyle().getBorderBottom())) / 2;

			Tag containerTag = tag;
			//重量模式下不直接使用tag, 而是使用fx处理
			if (isHeavy()) {
				// The div height is clamped at 0, but the inner td keeps the raw cssHeight.
				Tag fxTag = new Tag("div").cls("fx").css("height", (cssHeight > 0 ? cssHeight : 0) + "px");
				tag.sub(fxTag);
				Tag tableTag = new Tag("table");
				Tag tbodyTag = new Tag("tbody");
				Tag trTag = new Tag("tr");
				containerTag = new Tag("td");
				containerTag.css("height", cssHeight + "px");
				containerTag.css("width", cellWidth + "px");
				fxTag.sub(tableTag.sub(tbodyTag.sub(trTag.sub(containerTag))));
			} 

			Object originObj = cellElement.getValue();

			if (originObj instanceof Formula) {
				originObj = dealWithValue4Formula(originObj);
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
			Style cellStyle = cellElement.getStyle();

			// 子表绘制
			if (originObj instanceof SubReport) {
				
				containerTag.css("vertical-align", "top").css("padding", "0px");//子表布局的情况下设置为top并且去掉padding
				SubReport cellSubReport = (SubReport) originObj;
				if (cellSubReport.getPackee() != null) {
					WorkBookTemplate workSheet = cellSubReport.getPackee();
					//这个地方理论上只会 写入一个 Report，因为子表都是一个
					if (workSheet.getReportCount() > 0) {
						// Only the first report of the packed workbook is written, with report
						// index -1. A new writer is used so that this writer's per-cell fields are
						// not overwritten.
						containerTag.sub(HTMLWriterUtils.writeJSReport(workSheet.getReport(0), -1, new PageCellWriter(repo), repo));
					}
				}
				
				
			} else if (cellStyle.getVerticalText() == 1 || originObj instanceof Painter || originObj instanceof Image || cellGUIAttr.isShowAsImage()) {
				// Show-as-image also takes this path, and the painted area then drops its padding.
				HTMLWriterUtils.value2PaintableTag(originObj, cellElement.getStyle(), cellWidth, cssHeight, containerTag, repo);
				cellStyle = cellStyle.derivePadding(0, 0);

			} else if (originObj != null) {
				// 如果是HTML,直接往里面追加,否则只是简单的文本	
				if(cellGUIAttr.isShowAsHTML()) {
					// Show-as-HTML inserts the value's string without encoding.
					containerTag.sub(new TextHtml(Utils.objectToString(originObj)));
				} else {
					String text = 
						PaintUtils.valueToText(originObj, cellElement.getStyle().getFormat());
					// The style is adjusted from the text and the border-reduced size before the
					// text is encoded.
					cellStyle = PaintUtils.modCellStyleString(cellWidth, cssHeight, text,
			                cellStyle);
					//要对文本转码，否则好多特制字符会出问题，例如换行符
					containerTag.sub(new TextHtml(CodeUtils.htmlEncode(text)));
				}
			}

            //需要判断是否预览边框，和背景
			if(cellGUIAttr.isPreviewBorder()){
                 // Border and background go on the outer td and are sized from the full
                 // cellHeight, while the content style goes on containerTag.
                 HTMLWriterUtils.borderStyle2Css(cellStyle, resTag);
            }
           	ReportBackgroundDimension dimension = new ReportBackgroundDimension(this.cellWidth,
                    this.cellHeight);
			if(cellGUIAttr.isPreviewBackground()){
				HTMLWriterUtils.writeBackground(resTag, cellStyle.getBackground(), dimension, false,
                        repo);
			}
			
			HTMLWriterUtils.contentStyle2Css(cellStyle, containerTag);
		}
		return resTag;
	}

}
