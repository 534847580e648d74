/*
 * Embeds a workbook template in a cell and paints its first report sheet. It holds the template,
 * parameter key-value pairs, and a flag telling whether the owner's parameters are reused.
 * execute() runs the template with a parameter map and wraps the result in a new instance. readXML
 * and writeXML persist the flag, the template with its class name for reflective recreation, and
 * the parameters; clone copies the template and each parameter.
 */
package com.fr.report.cellElement.core;

import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.LinkWorkBookTemplate;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkBookTemplate;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.KV;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.ReportHelper;
import com.fr.report.painter.AbstractPainter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * 嵌套Report
 *
 */
public class SubReport extends AbstractPainter {
	
	/** XML_TAG */
	public static final String XML_TAG = "SubReport";

	/** 嵌套Report */
	private WorkBookTemplate packee;
	
	/** 传入的参数 */
	private KV[] parameterKVS;
	
	/** 嵌套面板是否复用外层面板的参数 */
	private boolean isExtendOwnerParameters = false;

	/** 构造函数 */
	public SubReport() {
		//Create a wb template
		this(new WorkBook());
	}	

    /** 构造函数 */
    public SubReport(WorkBookTemplate wbTemplate) {
        this.packee = wbTemplate;
    }

	/** 取嵌套的wb模板 */
	public WorkBookTemplate getPackee() {
		return packee;
	}

	/** 设置嵌套的wb模板 */
	public void setPackee(WorkBookTemplate packee) {
		this.packee = packee;
	}

	/**
	 * 取参数
	 */
	public KV[] getParameterKVS() {
		return parameterKVS;
	}
	
	/**
	 * 设置参数 
	 */
	public void setParameterKVS(KV[] parameterKVS) {
		this.parameterKVS = parameterKVS;
	}

	/**
	 * 嵌套报表是否需要复用外报表的参数
	 */
	public boolean isExtendOwnerParameters() {
		return isExtendOwnerParameters;
	}
	
	/** 
	 * 设置是否复用父报表的参数
	 */
	public void setExtendOwnerParameters(boolean isExtendOwnerParameters) {
		this.isExtendOwnerParameters = isExtendOwnerParameters;
	}

	/** 执行嵌套的模板，返回新的嵌套报表 */
	public SubReport execute(Map parameter) {
		// The returned instance holds only the executed template; its parameterKVS and flag are at
		// their defaults.
		return new SubReport(packee.execute(parameter));
	}
	
	/**
	 * 绘制
	 * @param graphics graphics
	 * @param x 开始x坐标
	 * @param y 开始y坐标
	 * @param st style
	 */
	public void paint(Graphics graphics, int x, int y, Style st) {
	   Graphics2D g2d = (Graphics2D) graphics;
	   
	   Report rp = null;
	   
	   // Only the first sheet is painted; with no sheets nothing is drawn.
	   if (packee.getReportCount() >0) {
	   	 rp = packee.getReport(0);
	   }
	   
	   if (rp == null) {
		   return;
	   }
	   
	   // Column widths and row heights turn cell coordinates into pixels: getRangeValue(0, n)
	   // gives the offset to column or row n, and getRangeValue(n, n + span) the extent of a span.
	   DynamicValueList xLists = ReportHelper.getColumnWidthList(rp);
	   DynamicValueList yLists = ReportHelper.getRowHeightList(rp);
	
	   List pageList = new ArrayList();
	   List rectList = new ArrayList();

	   //绘制所有的背景和内容
	   Iterator it = rp.cellIterator();
	   while (it.hasNext()) {
		   CellElement ce = (CellElement)it.next();
		   //合并之后的单元格区域
		   Rectangle ers = new Rectangle(ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan());
		   //合并单元格的矩形区域
		   Rectangle crt = new Rectangle(
				   xLists.getRangeValue(0, ers.x), yLists.getRangeValue(0, ers.y),
				   xLists.getRangeValue(ers.x, ers.x + ers.width), yLists.getRangeValue(ers.y, ers.y + ers.height));

		   // Cells and their rectangles are kept in matching order so the border pass below can
		   // revisit them.
		   pageList.add(ce);
		   rectList.add(crt);

		   // Each cell is painted with the origin moved to its corner, and the move is undone
		   // right after, so every cell starts from the same origin.
		   g2d.translate(crt.x, crt.y);

		   //绘制背景
		   PaintUtils.paintBackground(g2d, ce.getStyle(), crt.width, crt.height);
		   //绘制内容
		   PaintUtils.paintContent(g2d, ce.getValue(), ce.getStyle(), crt.width, crt.height);

		   g2d.translate(-crt.x, -crt.y);
	   }

	   int size = pageList.size();

	   // Borders go in a second pass after all backgrounds and contents, so no neighbouring cell's
	   // background covers them.
	   for (int i = 0; i < size; i++) {
		   CellElement ce = (CellElement)pageList.get(i);
		   Rectangle crt = (Rectangle)rectList.get(i);
		   //绘制边框
		   g2d.translate(crt.x, crt.y);
		   PaintUtils.paintBorder(g2d, ce.getStyle(), crt.width, crt.height);
		   g2d.translate(-crt.x, -crt.y);
	   }
	}

	/**
	 * 读取XML
	 * @param reader xmlreader
	 */
	public void readXML(XMLableReader reader) {        
	   	// Handles one child tag per call: packee for the template, KVS or KTVS for the parameters,
	   	// SubReportAttr for the flag.
	   	if (reader.isChildNode()) {        	
        	String tagName = reader.getTagName();
            if(tagName.equals("packee")) {
        	   String clsName = reader.getAttr("class");
        	   if (clsName != null) {
            	  try {
					Object obj = null;
					 // 兼容旧的LinkReportTemplate
					 if (clsName.endsWith(".LinkReportTemplate")) {
						 obj = new LinkWorkBookTemplate();
					 } else {
						// Any other class is created reflectively through its no-argument
						// constructor.
						obj = Class.forName(clsName).newInstance();
					 }
                  if (obj instanceof WorkBookTemplate) {
                	  WorkBookTemplate r = (WorkBookTemplate)obj;
	            	  // The template is set before its content is read, so if reading throws,
	            	  // packee holds the partly read object.
	            	  setPackee(r);
	            	  reader.readXMLObject(r);
                  } else if (obj instanceof Report){
					 // 兼容直接嵌套单个Report，包装成只有一个Sheet的wb
					WorkBookTemplate r = new WorkBook();
					r.addReport("Compatible0651WorkSheet", (Report)obj);
					setPackee(r);
					reader.readXMLObject((Report)obj);
					// The sheet is added under a placeholder name and renamed to sheet1 after its
					// content is read.
					r.setReportName(0, "sheet1");
				  }                			  
            	  	  
			} catch (Exception e) {
				// Any failure, such as an unknown class or a missing constructor, leaves the
				// template as set so far and only logs a warning; an object that is neither a
				// template nor a report is ignored.
				FRContext.getLogger().log(Level.WARNING,"Failed to read subReport");
			}
        	   } 
           }else if (tagName.equals("KVS") || tagName.equals("KTVS")){
           		this.parameterKVS = KV.readKTVArray(reader);
           }else if ("SubReportAttr".equals(tagName)) {
                String extend;
                if ((extend = reader.getAttr("extendOwnerParameter")) != null) {
                    // Boolean.valueOf gives true only for "true", ignoring case.
                    this.isExtendOwnerParameters = Boolean.valueOf(extend);
                }
           }
        }
    }

	/**
	 * 写XML
	 * @param  writer xml writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		//SubReportAttr,是否复用外层报表的参数
		writer.startTAG("SubReportAttr");
		// The SubReportAttr tag is always written, but its attribute only when the flag is true;
		// readXML leaves the default false when the attribute is missing.
		if(isExtendOwnerParameters){
			writer.attr("extendOwnerParameter",isExtendOwnerParameters);
		}
		writer.end();

        // The class name lets readXML recreate the same template type reflectively.
        writer.startTAG("packee").attr("class", packee.getClass().getName());
        packee.writeXML(writer);
        writer.end();
		            
		writer.startTAG("KVS");
		// Null entries are skipped, so the written list can be shorter than the array.
		int len = parameterKVS == null ? 0 : parameterKVS.length;
        for (int i = 0; i < len; i++) {
			if (parameterKVS[i] != null) {
				parameterKVS[i].writeXML(writer);
			}
		}
		writer.end();
     }

	/**
	 * Clone
	 *
	 * @throws CloneNotSupportedException if clone not support
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies references, so the template and the parameter array are replaced with
		// copies below; null entries stay at their positions.
		SubReport subReport = (SubReport)super.clone();
		subReport.setPackee((WorkBookTemplate)packee.clone());

		if (this.parameterKVS != null) {
            List kvs = new ArrayList();
            for (int i = 0; i < this.parameterKVS.length; i++) {
				if (this.parameterKVS[i] == null) {
					kvs.add(null);
				} else {
				   kvs.add(this.parameterKVS[i].clone());
				}
			}
			subReport.setParameterKVS((KV[])kvs.toArray(new KV[kvs.size()]));
		}
		
		return subReport;
	}

  }
