/*
 * Paints the row header of a report grid, one numbered strip per visible row, using the grid's
 * scroll position, the editing report's row heights and the current selection. The background is
 * filled first. A band as tall as the existing rows gets a separate colour, then each row from the
 * first visible index is laid out by adding up row heights. For each row it draws the selection
 * highlight, the separator line and the row label or image. Labels inside the repeat header or
 * footer range get a marker.
 */
package com.fr.cell;

import com.fr.base.core.GraphHelper;
import com.fr.base.core.list.IntList;
import com.fr.cell.core.GridUtils;
import com.fr.report.Report;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class GridRowUI extends ComponentUI {
    /**
     * Fill colour for the band covering rows that exist in the report, as opposed to the area
     * below the last row.
     */
    private Color detailsBackground = Color.lightGray;

    /**
     * 绘制标题边框
     * @param g Graphics
     * @param c GridRow
     */
    public void paint(Graphics g, JComponent c) {
        // Fails fast on any component that is not a GridRow, since everything below reads
        // GridRow-specific state.
        if (!(c instanceof GridRow)) {
            throw new IllegalArgumentException("The component c to paint must be a GridColumn!");
        }
        Graphics2D g2d = (Graphics2D) g;
        GridRow rowHeight = (GridRow) c;
        ReportPane rp = rowHeight.getReportPane();
        //边框的size
        Dimension size = rowHeight.getSize();
        //需要填充颜色的面
        Rectangle2D face = new Rectangle2D.Double(0, 0, size.getWidth(), size.getHeight());
        //填充背景
        g2d.setPaint(rowHeight.getBackground());
        GraphHelper.fill(g2d, face);

        //画每个格子的边框(上下)
        //得到重绘时需要准备的参数
        FontRenderContext frc = g2d.getFontRenderContext();
        FontMetrics fontMetrics = GraphHelper.getFontMetrics(rowHeight.getFont());
        Report rep = rp.getEditingReport();
        //单元格每个格子的高
        DynamicValueList itemHeight = ReportHelper.getRowHeightList(rep);
        //当前可视格子从哪个开始
        int firstItem = rp.getGrid().getVerticalValue();
        rp.getGrid().getVerticalBeginValue();
        //绘制从当前可视的第一个格子开始
        int firstAllItem = firstItem;
        // Stores the first visible row back on the grid as the vertical begin value before
        // painting starts.
        rp.getGrid().setVerticalBeinValue(firstAllItem);
        //当前可视格子有几个
        int itemNum = rp.getGrid().getVerticalExtent();
        //所有格子有几个
        int itemAllNum = rep.getRowCount()-1;

        // Paints one row past the visible extent so a partly shown bottom row is still drawn; e.g.
        // first 5, extent 10 gives 16.
        int lastItem = firstItem + itemNum + 1;//取得最后一个可视格子的序数
        double maxY = size.getHeight();
        // Unless rows are endless, painting stops at the report's last row index; e.g. with 12
        // rows, min(16, 11) gives 11, and maxY becomes the row-height range from the first visible
        // row to the end.
        if (!rp.isRowEndless()) {
            lastItem = Math.min(lastItem, itemAllNum);
            maxY = itemHeight.getRangeValue(firstItem, Math.max(0, itemAllNum + 1));
        }
        double emptyY;
        int num = rep.getRowCount();
        itemHeight.getRangeValue(firstAllItem, num);
        // When the first visible row is already at or beyond the row count, no existing rows are
        // on screen, so the band has zero height.
        if (num <= firstAllItem) {//如果当前子报表行数，不大于可视区域的开始位置
            emptyY = 0;
        } else {
        	emptyY = itemHeight.getRangeValue(firstAllItem, num);
        }
        //取两者中较小的高度
        emptyY = Math.min(maxY, emptyY);
        // The band is drawn only when the header has a background colour; otherwise the earlier
        // full fill stands alone.
        if (rowHeight.getBackground() != null) {
            //先绘制题头中空白的地方
            g2d.setPaint(detailsBackground);
            face = new Rectangle2D.Double(0, 0, size.getWidth(), emptyY);
            GraphHelper.fill(g2d, face);
            //再绘制余下的题头区域
            g2d.setPaint(rowHeight.getBackground());
            face = new Rectangle2D.Double(0, emptyY, size.getHeight(), size.getHeight() - emptyY);
            GraphHelper.fill(g2d, face);
        }

        double startY;
        double thisY = 0, nextY = 0, height = 0;
        //画横向线条
        g2d.setPaint(rowHeight.getSeparatorLineColor());
        GraphHelper.drawLine(g2d, 0, 0, size.getWidth(), 0);
        //逐行绘制
        for (startY = 0; startY <= lastItem; startY++) {
            if (startY == 0) {//starty第一次变量到时，边框框到当前现实区域第一个格子的位置
                startY = firstAllItem;
            }
            // thisY adds up the previous row's height, so each row's top follows its predecessor;
            // e.g. heights 20, 0, 15 give tops 0, 20, 20.
            thisY += height;
            height = itemHeight.get((int) startY);
            // A zero-height row still gets its separator one pixel lower so that it stays visible,
            // but the next row's top does not move.
            if (height == 0) {
                nextY = thisY + 1;
            } else {
                nextY = thisY + height;
            }
            boolean selected = false;
            //画填充区
            GridSelection selectedModel = rp.getGridSelection();
            IntList rowsList = GridUtils.getGridSelectionRowIndex(selectedModel);
            //如果是选择单元格,且该行在所选行中,则标记为选择当前格子
            if (selectedModel.getType() == GridSelection.CELL && rowsList.contain((int) startY)) {
                selected = true;
                g2d.setPaint(rowHeight.getSelectedBackground());
                face = new Rectangle2D.Double(0, thisY + 1, size.width, height - 1);
                GraphHelper.fill(g2d, face);
            }
            g2d.setColor(rowHeight.getSeparatorLineColor());
            //画横向线
            GraphHelper.drawLine(g2d, 0, nextY, size.getWidth(), nextY);

            //prepare
            Object dsValue = rowHeight.getGridCRRender().getDisplay((int) startY);
            if (dsValue == null) {
                // A null display value ends painting at once, so later rows and the left border
                // line are skipped for this pass.
                return;
            }
            if ((dsValue instanceof String) || (dsValue instanceof Number)) {
                //dsValue为String或Number时，直接用toString。
                String strValue = dsValue.toString();

                //标注页眉,页脚
                if(rep.getReportPageAttr()!= null){
                    // Both ranges are inclusive and checked separately, so a row in both gets both
                    // "(H)" and "(F)".
                    if ((startY >= rep.getReportPageAttr().getRepeatHeaderRowFrom()) && startY <= rep.getReportPageAttr().getRepeatHeaderRowTo()){
                        strValue = strValue + "(H)";
                    }
                    
                    if((startY >= rep.getReportPageAttr().getRepeatFooterRowFrom()) && startY <= rep.getReportPageAttr().getRepeatFooterRowTo()){
                        strValue = strValue + "(F)";
                    }
                }
                
                // The baseline sits two pixels below the row top plus the font ascent, so the text
                // hangs just inside the row.
                double y = fontMetrics.getAscent();
                double strWidth = rowHeight.getFont().getStringBounds(strValue, frc).getWidth();
                if (selected) {
                    g2d.setColor(rowHeight.getSelectedForeground());
                } else if (rowHeight.isEnabled()) {
                    g2d.setColor(rowHeight.getForeground());
                } else {
                    g2d.setPaint(UIManager.getColor("controlShadow"));
                }
                //横坐标
                double offset = (size.width - strWidth) / 2;
                GraphHelper.drawString(g2d, strValue, offset, thisY + 2 + y);
            } else if (dsValue instanceof Image) {
                //以图片为值
                GraphHelper.paintImage(g2d, (int) size.width,
                        (int) height, (Image) dsValue, null, 3, -1, -1);
            }
        }
        //画纵向边线
        g2d.setColor(rowHeight.getSeparatorLineColor());
        // The left border runs only down to the bottom of the last painted row.
        GraphHelper.drawLine(g2d, 0, 0, 0, nextY);
    }

    public GridRowUI() {
    }
}
