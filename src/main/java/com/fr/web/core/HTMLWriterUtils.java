/*
 * Turns report backgrounds, styles, cell values and cell grids into HTML Tag trees and JSON for
 * the web layer. The central path runs from writeJSReport or writeFrozenContent into
 * clipReport2Html. That method walks a rectangle of a ReportGetter row by row and has a
 * CellHtmlWriter render each cell element. It pads the grid positions no cell covers with blank td
 * and tr tags, and a boolean grid records which positions are already taken. Style helpers turn a
 * Style into CSS classes and inline maps, while non-colour backgrounds are painted to images and
 * passed to the Repository, which also supplies the browser code and the cell-cache flag that
 * switch several branches.
 */
package com.fr.web.core;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Inter;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.ImageBackground;
import com.fr.base.background.TextureBackground;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.html.Tag;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.ReportGetter;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.report.core.ReportHelper;
import com.fr.report.io.core.IOHelper;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.parameter.Parameter;
import com.fr.report.web.ui.impl.form.FormResetButton;
import com.fr.report.web.ui.impl.form.FormSubmitButton;
import com.fr.util.Utils;
import com.fr.web.Repository;
import com.fr.web.core.chwriter.CellHtmlWriter;
import com.fr.web.core.chwriter.FormCellWriter;
import com.fr.web.core.chwriter.PageCellWriter;
import com.fr.web.core.chwriter.WriteCellWriter;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

/**
 * 把报表的相关属性, 转化为HTML标签时, 可以用到的相关工具方法
 *
 */
public class HTMLWriterUtils {
	
	/**
	 * Every member is static, so the class is never instantiated.
	 */
	private HTMLWriterUtils() {
		
	}
	
	/**
	 * 把 b 写到 tag 的背景上
	 * @param tag html标签
	 * @param b 背景
	 * @param dim 背景所占尺寸
	 */
	public static void writeBackground(Tag tag, Background b, BackgroundDimension dim,
			boolean previewBackground, Repository resp) {
		// A colour background becomes a CSS property directly; any other non-null background is
		// painted into an ARGB image the size of dim and handed to the repository; a null
		// background writes nothing.
		if (b instanceof ColorBackground) {
			tag.css("background-color", Utils.javaColorToCSSColor(((ColorBackground) b).getColor()));
		} else if (b != null) {
			int width = dim.getWidth();
			int height = dim.getHeight();
			
			// With either side zero nothing is painted and the tag keeps no background at all.
			if(width == 0 || height == 0){
				return;
			}
			
	        BufferedImage img = GraphHelper.createBufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

			Graphics2D g2d = img.createGraphics();
			b.paint(g2d, new Rectangle2D.Double(0, 0, width, height));

			img.flush();
	        // Only the drawing context is released here; the painted image stays usable for the
	        // repository call below.
	        g2d.dispose();
	        
	        // style_background2css passes false, so cell backgrounds are drawn once at the cell's
	        // own size rather than tiled.
	        if(!previewBackground) {
		        tag.css("background-repeat", "no-repeat");
	        }
			resp.writeTagBackground(tag, img);
		}	
	}
	
	/**
	 * Returns a JSON object whose single "background" key holds a CSS background shorthand, or an
	 * empty object when b is null because the buffer then stays empty.
	 */
	public static JSONObject jsonBackground(Background b, Repository resp) {
		StringBuffer buffer = new StringBuffer();
		
		if (b instanceof ColorBackground) {
			buffer.append(Utils.javaColorToCSSColor(((ColorBackground) b).getColor()));
		} else if (b instanceof ImageBackground) {
			ImageBackground image = (ImageBackground) b;
			 
			buffer.append("url(")
				  .append(resp.checkoutImage(image.getDefaultImage()))
				  .append(") ");
			// Layouts 1 and 2 both give "no-repeat center"; any layout not listed leaves only
			// "url(...) ", so the CSS default of repeating applies.
			if (image.getLayout() == 3) {
				buffer.append("no-repeat");
			} else if (image.getLayout() == 1) {
				buffer.append("no-repeat center");
			} else if (image.getLayout() == 0) {
				buffer.append("repeat");
			} else if (image.getLayout() == 2) {
				buffer.append("no-repeat center");
			}	
		} else if (b != null) {
			// 其他背景按固定尺寸绘制后平铺
			int width = 160;
			int height = 160;

			// A texture is painted into a 174 by 126 tile, any other background into 160 by 160,
			// and the tile is repeated by the browser.
			if(b instanceof TextureBackground) {
				width = 174;
				height = 126;
			} 
				
	        BufferedImage img = GraphHelper.createBufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

	        Graphics2D g2d = img.createGraphics();
	        b.paint(g2d, new Rectangle2D.Double(0, 0, width, height));		      

	        img.flush();
	        g2d.dispose();
			
			buffer.append("url(")
				  .append(resp.checkoutImage(img))
				  .append(") ")
				  .append("repeat ");
		}
		
		JSONObject json = new JSONObject();
		
		// An empty buffer means there was no background, so the key is left out and the caller
		// gets "{}".
		if(buffer.length() > 0) {
		    try {
                json.put("background", buffer.toString());
            } catch (JSONException e) {
                // On a failed put the object is returned without the key rather than failing the
                // caller.
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
		}
		
		return json;
	}
	
	/**
	 * Produces a JSON array string with one {data, name} object per hyperlink, in group order;
	 * data is the script from createJS with every newline removed so it stays on one line. An
	 * empty group gives "[]", and a JSONException from put reaches the caller.
	 */
	public static String writeJSLinkContent(NameJavaScriptGroup javaScriptGroup, Repository resp) throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < javaScriptGroup.size(); i++) {
			JSONObject linkContent = new JSONObject();
			
			linkContent.put("data", 
					javaScriptGroup.getNameHyperlink(i)
								   .getJavaScript()
								   .createJS(resp)
								   .replaceAll("\n", ""));
			
			linkContent.put("name", 
					javaScriptGroup.getNameHyperlink(i)
								   .getName());
			
			jsonArray.put(linkContent);
		}
		  
		return jsonArray.toString();
	}
	
	/**
	 * value转为HTML标签
	 * @param v 值
	 * @param style 风格
	 * @param width 宽
	 * @param height 高
	 * @param tag html标签
	 * @param resp Repository
	 */
	public static void value2PaintableTag(Object v, Style style,
			int width, int height, Tag tag, Repository resp) {
		// An image is written at its own pixel size only when the style has image layout 3;
		// painters draw into the tag themselves; every other value, including images with other
		// layouts, is rendered by CellUtils.value2Image at the given width and height.
		if (v instanceof Image && style != null && style.getImageLayout() == 3) {
			Image img = (Image) v;
			int iw = img.getWidth(null);
			int ih = img.getHeight(null);
			tag.sub(resp.checkoutImageTag(img, iw, ih));
		} else if (v instanceof Painter) {
			// For browser codes 0 and 1 the width shrinks by half of (left border + right border +
			// 1), using integer division: borders 1 and 1 give 3, margin 1, so width 100 becomes
			// 99. Style must not be null on this branch.
			if (resp.getClientBrowser() == 0 || resp.getClientBrowser() == 1) {
				int border = IOHelper.getBorderWidth(style.getBorderLeft()) + IOHelper.getBorderWidth(style.getBorderRight()) + 1;
				int margin = border / 2;
				width -= margin;
			}
			((Painter) v).paintTag(resp, width, height, style, tag);
		} else {
			tag.sub(resp.checkoutImageTag(CellUtils.value2Image(v, style, width, height), width, height));
		}
	}
	
	/**
	 * 根据风格, 得到此单元格的水平, 垂直对齐
	 * @param style 风格
	 * @return 对齐的styel
	 */
	public static StringBuffer writeAlign(Style style){
		// Builds inline CSS from the alignment codes; codes not matched add nothing, so the result
		// may be empty. Horizontal 4 with vertical 1 yields
		// "text-align:right;vertical-align:top;".
		StringBuffer buffer = new StringBuffer();
		switch (style.getHorizontalAlignment()) {
			case 2 :
				buffer.append("text-align:left;");
				break;
			case 0 :
				buffer.append("text-align:center;");
				break;
			case 4 :
				buffer.append("text-align:right;");
				break;
		}

		switch (style.getVerticalAlignment()) {
			case 1 :
				buffer.append("vertical-align:top;");
				break;
			case 0 :
				buffer.append("vertical-align:middle;");
				break;
			case 3 :
				buffer.append("vertical-align:bottom;");
				break;
		}
		
		return buffer;
	}
	
	/**
	 * 冻结格
	 * @param tag 标签
	 * @param reportGetter 报表
	 * @param frozenColumnRow 冻结列行
	 * @param type 类别
	 * @param htmlWriter HTMl写
	 * @param resp 响应
	 */
	public static void writeFrozenContent(Tag tag, ReportGetter reportGetter, ColumnRow frozenColumnRow, 
			int type, CellHtmlWriter htmlWriter, Repository resp) {
		//center
		tag.sub((new Tag("div")).css("position", "absolute")
				.css("overflow", "scroll")
				.cls("offset-c frozen-center")
				.sub(HTMLWriterUtils.clipReport2Html(reportGetter, new Rectangle(frozenColumnRow.getColumn(), 
															frozenColumnRow.getRow(),
															reportGetter.getColumnCount() - frozenColumnRow.getColumn(),
															reportGetter.getRowCount() - frozenColumnRow.getRow()), type, htmlWriter, resp)));
		//corner
		Tag cornerTag = new Tag("div").css("position", "absolute")
		.css("overflow", "hiden")
		.cls("frozen-row frozen-column offset-c frozen-corner");
		// The report is split at frozenColumnRow into up to four absolutely positioned divs, each
		// holding its own table. The center part above is always written, the corner only when
		// both frozen counts are non-zero, and north and west only when their count is non-zero.
		// Freezing at column 2, row 3 of a 10-column, 20-row report gives center (2,3,8,17),
		// corner (0,0,2,3), north (2,0,8,3) and west (0,3,2,17).
		if(frozenColumnRow.column != 0 && frozenColumnRow.row != 0) {
			tag.sub(cornerTag.sub(HTMLWriterUtils.clipReport2Html(reportGetter, 
				new Rectangle(0, 0, frozenColumnRow.getColumn(), frozenColumnRow.getRow()), 
						  type, htmlWriter, resp)));
		}
		//north
		Tag northTag = new Tag("div").css("position", "absolute")
		.css("overflow-y", "scroll")
		.cls("frozen-row offset-c frozen-north");
		if(frozenColumnRow.row != 0) {
			tag.sub(northTag.sub(HTMLWriterUtils.clipReport2Html(reportGetter, 
				new Rectangle(frozenColumnRow.getColumn(), 
							  0,
							  reportGetter.getColumnCount() - frozenColumnRow.getColumn(),
							  frozenColumnRow.getRow()), 
						  type, htmlWriter, resp)));
		}
		//west
		Tag westTag = new Tag("div").css("position", "absolute")
		.css("overflow-x", "scroll")
		.cls("frozen-column offset-c frozen-west");
		if(frozenColumnRow.column != 0) {
			tag.sub(westTag.sub(HTMLWriterUtils.clipReport2Html(reportGetter, 
				new Rectangle(0, 
							  frozenColumnRow.getRow(), 
							  frozenColumnRow.getColumn(), 
							  reportGetter.getRowCount() - frozenColumnRow.getRow()), 
						  type, htmlWriter, resp)));
		}
	}
	
	/**
	 * 把此报表转为HTMl
	 * @param reportGetter 报表
	 * @param clipRect 选中的报表区域
	 * @param type 类型
	 * @param htmlWriter HTMl写
	 * @param resp 响应
	 * @return 标签
	 */
	private static Tag clipReport2Html(ReportGetter reportGetter, Rectangle clipRect, int type, CellHtmlWriter htmlWriter, Repository resp) {
		//用于标识浏览器
		int clientAgent = resp.getClientBrowser();
		
		// Builds one table for clipRect: a colgroup of visible column widths, then rows in order,
		// where every cell overlapping the region is rendered by htmlWriter.cell2Tag and every
		// uncovered position gets a blank td, so each row has exactly one td per unoccupied
		// position.
		Tag table = (new Tag("table")).cls("x-table").attr("cellSpacing", "0").attr("cellPadding", "0");
		if (htmlWriter instanceof PageCellWriter) {
		}
		
		//列
		Tag colgroup = new Tag("colgroup");
		table.sub(colgroup);
		
		int x = clipRect.x;
		int xLimit = clipRect.x + clipRect.width;
		int tableColumnWidth = 0;
		// Zero-width columns get no col element and add nothing to the table width; columns 80, 0
		// and 120 give two col tags and a width of 201px once the extra pixel below is added.
		for(; x < xLimit; x++) {
			int tempColumnPW = reportGetter.getColumnWidth(x);
			if(tempColumnPW == 0) {
				continue;
			}
			
			colgroup.sub(new Tag("col").css("width", "" + tempColumnPW + "px"));
			tableColumnWidth = tableColumnWidth + tempColumnPW;
		}
		table.css("width", "" + (tableColumnWidth + 1) + "px");
		
		//行
		int tableRowHeight = 0;
		Tag tableBody = new Tag("tbody");
		table.sub(tableBody);

        Tag tr = null;
        // Indexed relative to the clip origin; [r][c] becomes true once a cell span or a blank td
        // occupies that position, which stops fillBlankTD from emitting a second td where a merged
        // cell already sits.
        boolean[][] tableContentStatus = new boolean[clipRect.height][];
		
		for (int i = 0; i < tableContentStatus.length; i++) {
			tableContentStatus[i] = new boolean[clipRect.width];
			
			for (int j = 0; j < tableContentStatus[i].length; j++) {
				tableContentStatus[i][j] = false;
			}
		}
		
		/**
		 * 用于动态表ap缓存的处理
		 */
		Tag[] cls_tntrs = null;
		// The row and td caches exist only in cell-cache mode, are indexed relative to the clip
		// origin, and are read at the end to hide expanded rows and columns for a FormCellWriter.
		if(resp.isCellCache()) {
			cls_tntrs = new Tag[clipRect.height];
		}
		Tag[][] cls_tntds = null;
		if(resp.isCellCache()) {
			cls_tntds = new Tag[clipRect.height][clipRect.width];
		}
		
		
		//用于标记已经填充的行
		int tempFilledRow = 0;
		//用于标记规范后需要重新添加的合格纵向相交的ce
        ArrayList columnCrosseddPositionList[] = new ArrayList[reportGetter.getRowCount()];
        
        // lastCellElement is the most recent cell actually rendered; after the loop it decides how
        // the final row is padded and which trailing rows are added. columnCrosseddPositionList,
        // above, is indexed by absolute report row and holds substitute cells moved to a later row
        // because the anchor row of a merged cell is hidden.
        CellElement lastCellElement = null;
        
        //当前行
        int row = clipRect.y;
        int rowLimit = row + clipRect.height;
        int rowHeight = 0;
        // Only the first row's tr is created up front; trs for later rows are opened lazily when a
        // cell on a later row is met, together with the padding of the rows skipped.
        for(; row < rowLimit; row++) {
        	rowHeight = reportGetter.getRowHeight(row);
			//当前行为第一行时
        	if (row == clipRect.y) {
				tr = new Tag("tr")
						.attr("id", "r-" + row + "-" + type)
						.attr("tridx", ("" + row) + "");//行索引
				tableBody.sub(tr
						.css("height", ((rowHeight) + "px")));
				
                if (resp.isCellCache()) {
                    cls_tntrs[row - clipRect.y] = tr;
                }
                
				//处理隐藏的行
				if(rowHeight == 0) {
					// A zero-height row stays in the table, but the writer decides how it is
					// hidden.
					htmlWriter.dealWithEmptyHeight(tr);
				}
			}
        	
        	tableRowHeight = tableRowHeight + rowHeight;
        	
            //当前行的合并单元格缓冲数组，减少重复查询
            CellElement[] currentRowMergeCellContainer = new CellElement[reportGetter.getColumnCount()];
            //当前行数据查询并缓存
            Iterator iterator = reportGetter.getRow(row);
            // Cells are placed by absolute column so that each row is visited strictly left to
            // right, whatever order the iterator returns them in.
            while(iterator.hasNext()) {
                CellElement cellElement = (CellElement)iterator.next();
                currentRowMergeCellContainer[cellElement.getColumn()] = cellElement;
            }
            //补充当前行的列相交的合并单元格
            if (columnCrosseddPositionList[row] != null) {
                // Substitute cells relocated into this row from an earlier merged cell are added
                // here and replace anything already in that column.
                ArrayList cp = columnCrosseddPositionList[row];

                for (int i = 0, len = cp.size(); i < len; i++) {
                    CellElement ce = (CellElement) cp.get(i);
                    currentRowMergeCellContainer[ce.getColumn()] = ce;
                }
            }
            
            //当前行遍历
            for (int i = 0; i < currentRowMergeCellContainer.length; i++) {
                //当前行的第i列没有ce
            	if (currentRowMergeCellContainer[i] == null) {
                    continue;
                }
            	
            	// Only the part of the cell inside the clip is drawn: a cell at (1,1) spanning 3
            	// by 3 against a clip of (2,2,5,5) becomes (2,2,2,2).
            	CellElement cellElement = currentRowMergeCellContainer[i];
            	
            	//获取当前ce实际需要显示的范围
                Rectangle cellRectangle = clipRect.intersection(new Rectangle(cellElement.getColumn(), 
                																cellElement.getRow(), 
                																cellElement.getColumnSpan(), 
                																cellElement.getRowSpan()));
                //当该ce所跨格子无效时，忽略该ce
            	if (cellRectangle.width <= 0 || cellRectangle.height <= 0) {
    				// No overlap with the clip means nothing is drawn for this cell.
    				continue;
    			}
            	
            	lastCellElement = cellElement;		//一个ce处理完后，将最后的ce记录下来
            	
                //相对于直接格子定位的坐标
            	int y = cellRectangle.y - clipRect.y;
            	int col = cellRectangle.x - clipRect.x;
            	//判断y轴有没有被填充，即两个ce是否是一行
            	if (tempFilledRow < y) {
            		//没填充好之间则填充好之间
                    for (int b = tempFilledRow; b < y; b++) {
                    	fillBlankTD(tr, tableContentStatus, b, clipRect.width, type, clipRect, reportGetter, resp, cls_tntds);
                        
                        rowHeight = reportGetter.getRowHeight(b + clipRect.y + 1);
                        tr = new Tag("tr")
                                .attr("id", "r-" + (b + clipRect.y + 1) + "-" + type)
                                .attr("tridx", ("" + (b + clipRect.y + 1)) + "");//行索引
                        tableBody.sub(tr
                                .css("height", ((rowHeight) + "px")));
                        if (resp.isCellCache()) {
                            // b + 1 is the relative index of the row just opened.
                            cls_tntrs[b + 1] = tr;
                        }
    					if(rowHeight == 0) {
    						htmlWriter.dealWithEmptyHeight(tr);
    					}
                    }
                    
                    //刷新标志位
                    tempFilledRow = y;
				}
            	//文继续填补该行还为填补的格子
            	fillBlankTD(tr, tableContentStatus, y, col, type, clipRect, reportGetter, resp, cls_tntds);
            	// The line above pads only the positions left of this cell in its row; this call
            	// marks the whole clipped span as occupied, so rows below do not get blank tds
            	// under a merged cell.
            	fillFrozenContentTD(tableContentStatus, y, col, cellRectangle.height, cellRectangle.width);
            	
            	// A copy is used so the span sent to the writer can drop hidden rows and columns
            	// while cellRectangle keeps the clipped extent.
            	Rectangle actualOperateRec = new Rectangle(cellRectangle.x, cellRectangle.y, cellRectangle.width, cellRectangle.height);
            	
            	
				// A merged cell whose own row or column is hidden is split. The first visible row
				// and column inside its span are found, and a clone sized to the remaining visible
				// span is placed there. The original shrinks to one hidden position. For a cell at
				// row 5 spanning 3 rows with row 5 hidden and row 6 visible, the clone sits at row
				// 6 with height 2. If every row or every column is hidden, nothing is moved and
				// the full span is kept.
				if (actualOperateRec.height > 1 || actualOperateRec.width > 1) {//考虑一种特殊的情况，无论多大的ce，但大格做隐藏格，也肯定是一个格子.
					if((reportGetter.getRowHeight(row) == 0) || (reportGetter.getColumnWidth(cellElement.getColumn()) == 0)) {
						int tmpRow = row;
						int tmpCol = cellElement.getColumn();
						int tmpHeight = actualOperateRec.height;
						int tmpWidth = actualOperateRec.width;
						
						if (actualOperateRec.height > 1) {
							for (int tarRow = 0; tarRow < actualOperateRec.height; tarRow++) {
								tmpRow = row + tarRow;
								if (reportGetter.getRowHeight(tmpRow) <= 0) {
									tmpHeight--;
									continue;
								}
								break;
							}
						}
						if (tmpHeight > 0 && actualOperateRec.width > 1) {
							for (int tarCol = 0; tarCol < actualOperateRec.width; tarCol++) {
								tmpCol = cellElement.getColumn() + tarCol;
								if (reportGetter.getColumnWidth(tmpCol) <= 0) {
									tmpWidth--;
									continue;
								}
								break;
							}
						}
						if (tmpHeight > 0 && tmpWidth > 0) {
							//视为单元格
							CellElement tmpCE = null;
							try {
								tmpCE = cellElement.clone(tmpCol, tmpRow, tmpWidth, tmpHeight);
							} catch (CloneNotSupportedException e) {
							    tmpCE = new DefaultCellElement(tmpCol, tmpRow, tmpWidth, tmpHeight, cellElement.getValue());
							    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
							}
							// The clone carries the HTML id built from the original cell's
							// position, while the original receives a fresh Object, so the two
							// render with different ids.
							tmpCE.setAttribute(CellElementAttribute.HTML_ID,
							             WriteCellWriter.retriveCellElementPositions(cellElement));
							cellElement.setAttribute(CellElementAttribute.HTML_ID, new Object());
							actualOperateRec.height = 1;
							actualOperateRec.width = 1;
							cellRectangle.height = 1;
							cellRectangle.width = 1;
							
							//判断纵向是否相交
							if (tmpRow == row) {
								currentRowMergeCellContainer[tmpCol] = tmpCE;
							} else {
								if (columnCrosseddPositionList[tmpRow] == null) {
									columnCrosseddPositionList[tmpRow] = new ArrayList();
								}
								//再重新分配的单元格的行中添加
								columnCrosseddPositionList[tmpRow].add(tmpCE);
							}
						}
					} else {
						//跨度中去掉被隐藏的行和列
						int spanHeight = actualOperateRec.height;
						// The anchor is visible, so only hidden rows and columns inside the span
						// are removed. For browser codes other than 0 and 1 every hidden row after
						// the first is subtracted; for 0 and 1 only hidden rows at the bottom are,
						// stopping at the first visible one. A span of 4 with offsets 1 and 3
						// hidden gives 2 in the first case and 3 in the second; hidden columns are
						// always all subtracted.
						int spanWidth = actualOperateRec.width;
						if (clientAgent != 0 && clientAgent != 1) {
							for (int tarRow = 1; tarRow < spanHeight; tarRow++) {
								if (reportGetter.getRowHeight(row + tarRow) <= 0) {
									actualOperateRec.height--;
								}
							}
						} else {
							for (int tarRow = spanHeight - 1; tarRow > 0 && reportGetter.getRowHeight(row + tarRow) <= 0; tarRow--) {
								actualOperateRec.height--;
							}
						}
						for (int tarCol = 1; tarCol < spanWidth; tarCol++) {
							if (reportGetter.getColumnWidth(cellElement.getColumn() + tarCol) <= 0) {
								actualOperateRec.width--;
							}
						}
					}
				}
                //加入该单元格
                try {
					// The writer receives both the reduced span and the clipped rectangle. If it
					// throws JSONException the cell is only logged, and its positions stay marked
					// as filled with no td.
					Tag tag = htmlWriter.cell2Tag(cellElement, reportGetter, actualOperateRec, cellRectangle);
					tr.sub(tag);
					if (resp.isCellCache()) {
	                    cls_tntds[y][col] = tag;
	                }
					
					// The temporary id is cleared after rendering so it does not outlive this
					// pass.
					cellElement.removeAttribute(CellElementAttribute.HTML_ID);
				} catch (JSONException e) {
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				}
            }
        }
		
		//分组表最后一个ce所在行没加满的情况,以及从当前行到表尾没有
		if (lastCellElement != null) {
			// When at least one cell was rendered, the last cell's row is completed to full width;
			// when none was, no padding or further rows are added.
			fillBlankTD(tr, tableContentStatus,
					lastCellElement.getRow() - clipRect.y, clipRect.width,
					type, clipRect, reportGetter, resp, cls_tntds);

			//补上最后一个ce所跨的行
			for (int end = lastCellElement.getRow() + 1;
					end < Math.min(lastCellElement.getRow()
							+ lastCellElement.getRowSpan(), clipRect.y + clipRect.height); end++) {
                // Rows covered by the last cell's vertical span, up to the clip bottom, get trs
                // with no tds because the row span already fills them; unlike trs from the main
                // loop they carry no id.
                tr = fillBlankTR(reportGetter.getRowHeight(end));
                tr.attr("tridx", "" + end);//行索引
                tableBody.sub(tr);
                if(resp.isCellCache()) {
                	cls_tntrs[end - clipRect.y] = tr;
    			}
			}

			//补上多余行
			for (int end = clipRect.y + clipRect.height - lastCellElement.getRow() - lastCellElement.getRowSpan(); end > 0; end--) {
				// Rows below the last cell's span up to the clip bottom are added in ascending
				// order: clip y 0 and height 10 with the last cell at row 6 spanning 2 gives end 2
				// then 1, which adds rows 8 and 9.
				double height = reportGetter.getRowHeight(clipRect.y + clipRect.height - end);
				Tag trTemp = fillBlankTR(height);
				trTemp.attr("tridx", "" + (clipRect.y + clipRect.height - end));//行索引
				tableBody.sub(trTemp);
				if(resp.isCellCache()) {
					cls_tntrs[clipRect.height - end] = trTemp;
				}
			}
		}
		
		/**
		 * 动态表预览的时候,用于隐藏展开的td列
		 */
		if(resp.isCellCache() && (htmlWriter instanceof FormCellWriter)) {
			// The writer's sets hold absolute indices of expanded rows and columns. Each listed
			// row that is cached and has height gets class tntr and is hidden. For browser codes 0
			// and 1, its cached tds are also hidden unless their column is in the column set, and
			// the column pass below handles those.
			HashSet tree_dn_rowIndex = ((FormCellWriter)htmlWriter).tree_dn_rowIndex;
			HashSet tree_dn_columnIndex = ((FormCellWriter)htmlWriter).tree_dn_columnIndex;
			
			if(tree_dn_rowIndex != null && tree_dn_rowIndex.size() > 0) {
				Iterator itr = tree_dn_rowIndex.iterator();
				while(itr.hasNext()) {
					int rowIdx = ((Integer)itr.next()).intValue();//得到展开的行.
					
					// Listed indices are read relative to the clip, so they must fall inside it.
					if(cls_tntrs[rowIdx - clipRect.y] == null || reportGetter.getRowHeight(rowIdx) == 0) {
						continue;
					}
					
					//行
					cls_tntrs[rowIdx - clipRect.y].cls("tntr").css("display", "none");
					if(clientAgent != 0 && clientAgent != 1) {
						continue        ;
					}
					Tag[] tarTds = cls_tntds[rowIdx - clipRect.y];
					if(tarTds != null) {
						//列
						for(int i = 0; i < tarTds.length; i++) {
							if(tarTds[i] == null || reportGetter.getColumnWidth(i + clipRect.x) == 0) {
								continue;
							}
							
							if(tree_dn_columnIndex == null || (!tree_dn_columnIndex.contains(new Integer(i + clipRect.x)))) {
								tarTds[i].cls("tntd").css("display", "none").attr("tdcol", "" + (i + clipRect.x));
							}
						}
					}
				}
			}
			
			// Each listed visible column is hidden cell by cell in every cached row of non-zero
			// height, and each td is tagged with its absolute column in tdcol.
			if(tree_dn_columnIndex != null && tree_dn_columnIndex.size() > 0) {
				Iterator itr = tree_dn_columnIndex.iterator();
				while(itr.hasNext()) {
					int colIdx = ((Integer)itr.next()).intValue();//得到展开的列.
					
					if(reportGetter.getColumnWidth(colIdx) == 0) {
						continue;
					}
					
					for(int i = 0; i < cls_tntds.length; i++) {
						if(cls_tntds[i] == null || cls_tntds[i][colIdx - clipRect.x] == null || reportGetter.getRowHeight(i + clipRect.y) == 0) {
							continue;
						}
						
						cls_tntds[i][colIdx - clipRect.x].cls("tntd").css("display", "none").attr("tdcol", "" + colIdx);
					}
				}
			}
			
		}
		
		return table;
	}
	
	/**
	 * 写 js reprot
	 * @param reportGetter 报表
     * @param type 类别
     * @param htmlWriter HTMl写
     * @param resp 响应
	 */
	public static Tag writeJSReport(ReportGetter reportGetter, int type, CellHtmlWriter htmlWriter, Repository resp) {
		// Renders the whole report as one table by clipping from (0,0) over every column and row.
		return HTMLWriterUtils.clipReport2Html(reportGetter, new Rectangle(0, 0, reportGetter.getColumnCount(), reportGetter.getRowCount()),type, htmlWriter, resp);
	}
	
	/**
     * 空掉的单元格需要tag
     * @param tr 行
     * @param tableContentStatus 表格的填补状态
     * @param row 行
     * @param fillColumn 填补列
     * @param type 类别
     * @param clipRect 选中的报表所在范围
     * @param reportGetter 报表数据来源
     * @param resp 响应
     * @param cls_tntds 表格标签缓存数组
     */
    private static void fillBlankTD(Tag tr, boolean[][] tableContentStatus, int row, int fillColumn, int type, Rectangle clipRect, 
    		ReportGetter reportGetter, Repository resp, Tag[][] cls_tntds) {
        // For each relative column below fillColumn not yet marked in this row, appends a
        // default-styled td to tr and marks it. The td id is the absolute ColumnRow plus "-" and
        // type, and zero-width columns are hidden. A negative row or column returns, and
        // fillColumn 0 adds nothing; tr must be the tag of that row.
        if (fillColumn < 0 || row < 0) {
            return;
        }
        
        for(int i = 0; i < fillColumn; i++) {
            if (!tableContentStatus[row][i]) {
                tableContentStatus[row][i] = true;

                Tag td = new Tag("td");
                tr.sub(td);
                td.attr("id", "" + (ColumnRow.valueOf(clipRect.x + i, clipRect.y + row)) + "-" + type);
                if(resp.isCellCache()) {
                	cls_tntds[row][i] = td;
                }
                HTMLWriterUtils.contentStyle2Css(Style.DEFAULT_STYLE, td);
                HTMLWriterUtils.borderStyle2Css(Style.DEFAULT_STYLE, td);
                
                if (reportGetter.getColumnWidth(clipRect.x + i) == 0) {
                    td.css("display", "none");
                }
            }
        }
    }
	
	/**
     * 填补冻结内容
     * 
     * @param tableContentStatus 表格的填补状态
     * @param rowFrom 行从？到
     * @param columnFrom 列从？到
     * @param rowIntervalWidth 行间距
     * @param columnIntervalWidth 列间距
     */
    private static void fillFrozenContentTD(boolean[][] tableContentStatus, int rowFrom, int columnFrom, 
    		int rowIntervalWidth, int columnIntervalWidth) {
        // Marks the rectangle from (rowFrom, columnFrom) over the given height and width as
        // occupied; it must lie inside the grid or the array access throws.
        for (int intervalRow = 0; intervalRow < rowIntervalWidth; intervalRow++) {
            for(int intervalColumn = 0; intervalColumn < columnIntervalWidth; intervalColumn++) {
                tableContentStatus[rowFrom + intervalRow][columnFrom + intervalColumn] = true;
            }
        }
    }
    
    /**
     * 空掉的单行的td
     * @param baseRowHeight 行高
     * @return 行
     */
    private static Tag fillBlankTR(double baseRowHeight) {
    	// A zero height hides the row; any other value is written as a double, so 20 gives
    	// "20.0px".
    	Tag tag = new Tag("tr");
    	if(baseRowHeight == 0) {
    		tag.css("display", "none");
    	} else {
    		tag.css("height", baseRowHeight + "px");
    	}
    	return tag;
    }
	
	public static void contentStyle2Css(Style style, Tag tag){
    	// The class is always applied, while the inline CSS map is applied only when it has
    	// entries; borderStyle2Css below follows the same rule for borders.
    	tag.cls(style.getContentClsCss());
        
        Map contentStyleCssMap = style.getContentStyleCssMap();
        if (contentStyleCssMap.size() > 0) {
            tag.css(contentStyleCssMap);
        }
    }
    
    public static void borderStyle2Css(Style style, Tag tag){
    	tag.cls(style.getBorderClsCss());
        
        Map borderStyleCssMap = style.getBorderStyleCssMap();
        if (borderStyleCssMap.size() > 0) {
            tag.css(borderStyleCssMap);
        }
    }


    /**
     * 创建满足条件的单元格
     * @param style 风格
     * @param tag 标签
     * @param cellGUIAttr 属性
     * @param realSize 实际尺寸
     * @param resp 响应
     */
    public static void style_background2css(Style style, Tag tag, CellGUIAttr cellGUIAttr, BackgroundDimension realSize, Repository resp){
    	
        // Content CSS is always written, while border and background are written only when there
        // is no GUI attribute or it enables them in preview. The background is painted at realSize
        // without repeating.
        HTMLWriterUtils.contentStyle2Css(style, tag);
        
        if(cellGUIAttr == null || cellGUIAttr.isPreviewBorder()){
        	HTMLWriterUtils.borderStyle2Css(style, tag);
        }
        
        if(cellGUIAttr == null || cellGUIAttr.isPreviewBackground()){
        	HTMLWriterUtils.writeBackground(tag, style.getBackground(), realSize, false, resp);
        }
        
    }
    
    /**
     * 生成注册表单
     * @param req 请求
     * @return 表单
     */
    public static Tag writeRegForm(HttpServletRequest req) {
    	
    	// Builds a small worksheet in code and renders it through writeJSReport as a form. Column
    	// 0 holds the labels; columns 1 to 4 hold the merged parameter inputs for company name,
    	// project name and concurrency, and row 3 holds the submit button at column 1 and the
    	// reset button at column 3.
    	WorkSheet ws = new WorkSheet();
    	ws.setHeader(0, null);
    	ws.setFooter(0, null);
    	ws.setColumnWidth(0, 100);
        
    	Tag tag = new Tag("form").attr("id", "fr_reg_form");
    	
    	// Labels share one style: horizontal alignment 4 and a plain 13-point Dialog font.
    	Style cellStyle = Style.DEFAULT_STYLE.deriveHorizontalAlignment(4).deriveFRFont(FRFont.getInstance("Dialog", Font.PLAIN, 13));
    	
    	//公司名
    	CellElement ce = new DefaultCellElement(0, 0, Inter.getLocText("Registration-Company_Name") + ":");  
        ws.addCellElement(ce);
        ce.setStyle(cellStyle);
        
        ws.addCellElement(new DefaultCellElement(1, 0, 4, 1, new Parameter("companyName")));
    	
        //项目名
    	ce = new DefaultCellElement(0, 1, Inter.getLocText("Registration-Project_Name") + ":");  
        ws.addCellElement(ce);
        ce.setStyle(cellStyle);

        ws.addCellElement(new DefaultCellElement(1, 1, 4, 1, new Parameter("projectName")));

        //并发
    	ce = new DefaultCellElement(0, 2, Inter.getLocText("Registration-Concurrency") + ":");  
        ws.addCellElement(ce);
        ce.setStyle(cellStyle);

        Parameter param = new Parameter("concurrency");
        ws.addCellElement(new DefaultCellElement(1, 2, 4, 1, param));
        
        //使用注册文件
    	ce = new DefaultCellElement(1, 3, new FormSubmitButton(Inter.getLocText("Registration-Use_Authorization_File")));
        ce.setStyle(Style.DEFAULT_STYLE.deriveHorizontalAlignment(0));
        ws.addCellElement(ce);
        
        //重置
        ws.addCellElement(new DefaultCellElement(3, 3, new FormResetButton(Inter.getLocText("Reset"))));
    	
    	// A repository built from the request drives rendering, and the form writer uses type 0 to
    	// match the row and td ids.
    	Repository repository = new Repository(req, null);
    	
    	tag.sub(writeJSReport(ws, 0, new FormCellWriter(repository, 0), repository));
    	
        // The form's width and height attributes are the sheet's measured extent plus 10 and 45.
        int width = ReportHelper.getColumnWidthList(ws).getRangeValueFromZero(ws.getColumnCount()) + 10;
        int height = ReportHelper.getRowHeightList(ws).getRangeValueFromZero(ws.getRowCount()) + 45;
        
        tag.attr("title", Inter.getLocText("Registration"))
        	.attr("width", "" + width)
        	.attr("height", "" + height);
    	
    	return tag;
    }
    
    /**
     * IE盒子模型，边框加宽问题
     */
    private static int dealWithColumnWidth4IEBorder(Report report, int column)
	{
		// Returns the largest sum of left and right border widths among the cells in the column,
		// or 0 when the column has no cells. Borders (1,2) and (2,2) give 4, and the scan stops
		// early once a sum of 6 is reached.
		int span = 0;
		Iterator iter = report.getColumn(column);
		int wlen = 0, maxL = 0;
		Style stylet = null;
		while(iter.hasNext()) {
			stylet = ((CellElement)iter.next()).getStyle();
			wlen = (IOHelper.getBorderWidth(stylet.getBorderLeft()) + IOHelper.getBorderWidth(stylet.getBorderRight()));
			if(wlen >= maxL) {
				maxL = wlen;
			}
			if(maxL == 6) {
				break;
			}
		}
		
		span = maxL;
		return span;
	}	

}
