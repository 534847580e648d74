/*
 * Static helpers that gather report settings and web attributes for rendering, plus a map from
 * widget class to icon. The email, background, printer and page-mode getters read the template's
 * ReportWebAttr first and fall back to the global ReportWebAttr from the config manager when that
 * yields null. The CSS and JS getters instead merge config and template entries into a set, and
 * the toolbar getter never falls back. Page-geometry getters scale ReportSettings values by its
 * resolution and truncate to int. The icon map is shared static state filled by initIconMap, which
 * createWidgetIcon calls before every lookup; the remaining methods are stateless checks over
 * reports and templates.
 */
package com.fr.report.core;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.background.Background;
import com.fr.chart.ChartCollection;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.condition.ListCondition;
import com.fr.report.CellElement;
import com.fr.report.PaperSize;
import com.fr.report.Report;
import com.fr.report.ReportParameterAttr;
import com.fr.report.ReportSettings;
import com.fr.report.ReportWebAttr;
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkBookTemplate;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.SubReport;
import com.fr.report.core.cal.LayerReport;
import com.fr.report.web.EmailManager;
import com.fr.report.web.Printer;
import com.fr.report.web.ToolBarManager;
import com.fr.report.web.WebForm;
import com.fr.report.web.WebPage;
import com.fr.report.web.WebWrite;
import com.fr.report.web.ui.Widget;

import java.awt.Rectangle;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/**
 * 有关包的一些工具方法.
 */
public class ReportUtils {
    
    /**
     * Keyed by widget Class and valued by Icon, filled by initIconMap. Because put replaces an
     * existing key, repeated initialization keeps one entry per class rather than adding more.
     */
    public static Map widgetIconMap = new HashMap();
    /**
     * Cached Class objects, each resolved by name the first time initIconMap runs and reused
     * afterwards, so the reflective lookup happens once per field while the field stays non-null.
     */
    static Class formSubmitButtonClass;
    static Class buttonClass;
    static Class dateEditorClass;
    static Class dateTimeEditorClass;
    static Class treeEditorClass;
    static Class treeComboBoxEditorClass;
    static Class checkBoxGroupClass;
    static Class radioGroupClass;
    static Class numberEditorClass;
    static Class labelClass;
    static Class fileEditorClass;
    static Class comboBoxClass;
    static Class comboCheckBoxClass;
    static Class checkBoxClass;
    static Class listEditorClass;
    static Class radioClass;
    static Class textEditorClass;
    static Class submitClass;
    static Class flashPrintClass;
    static Class appletPrintClass;
    static Class pdfClass;
    static Class pdfPrintClass;
    static Class serverPrintClass;
    static Class emailClass;
    static Class excelClass;
    static Class excelOClass;
    static Class excelSClass;
    static Class excelLClass;
    static Class wordClass;
    static Class pageSetupClass;
    static Class exportClass;
    static Class pageNaviClass;
    static Class firstClass;
    static Class lastClass;
    static Class previousClass;
    static Class nextClass;
    static Class scaleClass;
    static Class printClass;
    static Class appendColumnRowClass;
    static Class deleteColumnRowClass;
    static Class verifyClass;
    static Class submitForciblyClass;
    static Class showCellValueClass;
    static Class importExcelDataClass;
    static Class customToolBarButtonClass;
    
    /**
     * All members are static, so instances are never needed.
     */
    private ReportUtils() {
    }

    /**
     * 在widgetIconMap初始化所有构件可能对应的图标.
     * 
     */
    public static void initIconMap() {
        // Each entry follows the same pattern: assign the field the result of classForName only
        // while it is still null, then use that Class as the key. A class absent from the
        // classpath makes classForName throw NoClassDefFoundError, which aborts the fill and
        // leaves later entries unset. Icons are read again through BaseUtils.readIcon on every
        // call.
        widgetIconMap.put((formSubmitButtonClass = formSubmitButtonClass == null ? classForName("com.fr.report.web.ui.impl.form.FormSubmitButton"): formSubmitButtonClass), BaseUtils.readIcon("/com/fr/web/images/preview.png"));
        widgetIconMap.put((buttonClass = buttonClass == null ? classForName("com.fr.report.web.ui.Button") : buttonClass), BaseUtils.readIcon("/com/fr/web/images/button.png"));
        widgetIconMap.put((dateEditorClass = dateEditorClass == null ? classForName("com.fr.report.web.ui.DateEditor") : dateEditorClass), BaseUtils.readIcon("/com/fr/web/images/date.png"));
        widgetIconMap.put((dateTimeEditorClass = dateTimeEditorClass == null ? classForName("com.fr.report.web.ui.DateTimeEditor") : dateTimeEditorClass), BaseUtils.readIcon("/com/fr/web/images/date.png"));
        widgetIconMap.put((treeEditorClass = treeEditorClass == null ? classForName("com.fr.report.web.ui.TreeEditor") : treeEditorClass), BaseUtils.readIcon("com/fr/design/images/data/arrow_branch.png"));
        widgetIconMap.put((treeComboBoxEditorClass = treeComboBoxEditorClass == null ? classForName("com.fr.report.web.ui.TreeComboBoxEditor") : treeComboBoxEditorClass), BaseUtils.readIcon("com/fr/design/images/data/arrow_branch.png"));
        widgetIconMap.put((checkBoxGroupClass = checkBoxGroupClass == null ? classForName("com.fr.report.web.ui.CheckBoxGroup") : checkBoxGroupClass), BaseUtils.readIcon("/com/fr/web/images/checkbox.png"));
        widgetIconMap.put((radioGroupClass = radioGroupClass == null ? classForName("com.fr.report.web.ui.RadioGroup") : radioGroupClass), BaseUtils.readIcon("/com/fr/web/images/radioon.gif"));
        widgetIconMap.put((numberEditorClass = numberEditorClass == null ? classForName("com.fr.report.web.ui.NumberEditor") : numberEditorClass), BaseUtils.readIcon("/com/fr/web/images/number.png"));
        widgetIconMap.put((labelClass = labelClass == null ? classForName("com.fr.report.web.ui.Label") : labelClass), BaseUtils.readIcon("/com/fr/web/images/label.png"));
        widgetIconMap.put((fileEditorClass = fileEditorClass == null ? classForName("com.fr.report.web.ui.FileEditor") : fileEditorClass), BaseUtils.readIcon("/com/fr/web/images/file.png"));
        widgetIconMap.put((comboBoxClass = comboBoxClass == null ? classForName("com.fr.report.web.ui.ComboBox") : comboBoxClass), BaseUtils.readIcon("/com/fr/web/images/combobox.png"));
        widgetIconMap.put((comboCheckBoxClass = comboCheckBoxClass == null ? classForName("com.fr.report.web.ui.ComboCheckBox") : comboCheckBoxClass), BaseUtils.readIcon("/com/fr/web/images/combobox.png"));
        widgetIconMap.put((checkBoxClass = checkBoxClass == null ? classForName("com.fr.report.web.ui.CheckBox") : checkBoxClass), BaseUtils.readIcon("/com/fr/web/images/checkbox.png"));
        widgetIconMap.put((listEditorClass = listEditorClass == null ? classForName("com.fr.report.web.ui.ListEditor") : listEditorClass), BaseUtils.readIcon("/com/fr/web/images/list.png"));
        widgetIconMap.put((radioClass = radioClass == null ? classForName("com.fr.report.web.ui.Radio") : radioClass), BaseUtils.readIcon("/com/fr/web/images/radioon.gif"));
        widgetIconMap.put((textEditorClass = textEditorClass == null ? classForName("com.fr.report.web.ui.TextEditor") : textEditorClass), BaseUtils.readIcon("/com/fr/web/images/text.png"));
        // The write-mode Submit shares its icon with FormSubmitButton, so the two cannot be told
        // apart by icon alone.
        widgetIconMap.put((submitClass = submitClass == null ? classForName("com.fr.report.web.ui.impl.write.Submit") : submitClass), BaseUtils.readIcon("/com/fr/web/images/preview.png"));
        widgetIconMap.put((flashPrintClass = flashPrintClass == null ? classForName("com.fr.report.web.ui.impl.FlashPrint") : flashPrintClass), BaseUtils.readIcon("/com/fr/web/images/flashPrint.png"));
        widgetIconMap.put((appletPrintClass = appletPrintClass == null ? classForName("com.fr.report.web.ui.impl.AppletPrint") : appletPrintClass), BaseUtils.readIcon("/com/fr/web/images/appletPrint.png"));
        widgetIconMap.put((pdfClass = pdfClass == null ? classForName("com.fr.report.web.ui.impl.PDF") : pdfClass), BaseUtils.readIcon("/com/fr/web/images/pdf.png"));
        widgetIconMap.put((pdfPrintClass = pdfPrintClass == null ? classForName("com.fr.report.web.ui.impl.PDFPrint") : pdfPrintClass), BaseUtils.readIcon("/com/fr/web/images/pdfPrint.png"));
        widgetIconMap.put((serverPrintClass = serverPrintClass == null ? classForName("com.fr.report.web.ui.impl.ServerPrint") : serverPrintClass), BaseUtils.readIcon("/com/fr/web/images/serverPrint.png"));
        widgetIconMap.put((emailClass = emailClass == null ? classForName("com.fr.report.web.ui.impl.Email") : emailClass), BaseUtils.readIcon("/com/fr/web/images/email.png"));
        // The four Excel export variants and ImportExcelData all map to the same excel image.
        widgetIconMap.put((excelClass = excelClass == null ? classForName("com.fr.report.web.ui.impl.Excel") : excelClass), BaseUtils.readIcon("/com/fr/web/images/excel.png"));
        widgetIconMap.put((excelOClass = excelOClass == null ? classForName("com.fr.report.web.ui.impl.ExcelO") : excelOClass), BaseUtils.readIcon("/com/fr/web/images/excel.png"));
        widgetIconMap.put((excelSClass = excelSClass == null ? classForName("com.fr.report.web.ui.impl.ExcelS") : excelSClass), BaseUtils.readIcon("/com/fr/web/images/excel.png"));
        widgetIconMap.put((excelLClass = excelLClass == null ? classForName("com.fr.report.web.ui.impl.ExcelL") : excelLClass), BaseUtils.readIcon("/com/fr/web/images/excel.png"));
        widgetIconMap.put((wordClass = wordClass == null ? classForName("com.fr.report.web.ui.impl.Word") : wordClass), BaseUtils.readIcon("/com/fr/web/images/word.png"));
        widgetIconMap.put((pageSetupClass = pageSetupClass == null ? classForName("com.fr.report.web.ui.impl.PageSetup") : pageSetupClass), BaseUtils.readIcon("/com/fr/web/images/pageSetup.png"));
        widgetIconMap.put((exportClass = exportClass == null ? classForName("com.fr.report.web.ui.impl.Export") : exportClass), BaseUtils.readIcon("/com/fr/web/images/export.png"));
        widgetIconMap.put((pageNaviClass = pageNaviClass == null ? classForName("com.fr.report.web.ui.impl.page.PageNavi") : pageNaviClass), BaseUtils.readIcon("/com/fr/web/images/pageNumber.png"));
        widgetIconMap.put((firstClass = firstClass == null ? classForName("com.fr.report.web.ui.impl.page.First") : firstClass), BaseUtils.readIcon("/com/fr/web/images/first.png"));
        widgetIconMap.put((lastClass = lastClass == null ? classForName("com.fr.report.web.ui.impl.page.Last") : lastClass), BaseUtils.readIcon("/com/fr/web/images/last.png"));
        widgetIconMap.put((previousClass = previousClass == null ? classForName("com.fr.report.web.ui.impl.page.Previous") : previousClass), BaseUtils.readIcon("/com/fr/web/images/previous.png"));
        widgetIconMap.put((nextClass = nextClass == null ? classForName("com.fr.report.web.ui.impl.page.Next") : nextClass), BaseUtils.readIcon("/com/fr/web/images/next.png"));
        widgetIconMap.put((scaleClass = scaleClass == null ? classForName("com.fr.report.web.ui.impl.Scale") : scaleClass), BaseUtils.readIcon("/com/fr/web/images/scale.png"));

        // 预览工具条.
        widgetIconMap.put((printClass = printClass == null ? classForName("com.fr.report.web.ui.impl.Print") : printClass), BaseUtils.readIcon("/com/fr/web/images/print.png"));
        
        // 填报工具条.
        widgetIconMap.put((appendColumnRowClass = appendColumnRowClass == null ? classForName("com.fr.report.web.ui.impl.write.AppendColumnRow") : appendColumnRowClass), BaseUtils.readIcon("/com/fr/web/images/appendRow.png"));
        widgetIconMap.put((deleteColumnRowClass = deleteColumnRowClass == null ? classForName("com.fr.report.web.ui.impl.write.DeleteColumnRow") : deleteColumnRowClass), BaseUtils.readIcon("/com/fr/web/images/deleteRow.png"));
        widgetIconMap.put((verifyClass = verifyClass == null ? classForName("com.fr.report.web.ui.impl.write.Verify") : verifyClass), BaseUtils.readIcon("/com/fr/web/images/verify.gif"));
        widgetIconMap.put((submitForciblyClass = submitForciblyClass == null ? classForName("com.fr.report.web.ui.impl.write.SubmitForcibly") : submitForciblyClass), BaseUtils.readIcon("/com/fr/web/images/save2.png"));
        widgetIconMap.put((showCellValueClass = showCellValueClass == null ? classForName("com.fr.report.web.ui.impl.write.ShowCellValue") : showCellValueClass), BaseUtils.readIcon("/com/fr/web/images/showValue.png"));
        widgetIconMap.put((importExcelDataClass = importExcelDataClass == null ? classForName("com.fr.report.web.ui.impl.write.ImportExcelData") : importExcelDataClass), BaseUtils.readIcon("/com/fr/web/images/excel.png"));
        // CustomToolBarButton gets the same image that createWidgetIcon uses as its fallback, so
        // registered and unregistered custom widgets look alike.
        widgetIconMap.put((customToolBarButtonClass = customToolBarButtonClass == null ? classForName("com.fr.report.web.ui.CustomToolBarButton") : customToolBarButtonClass), BaseUtils.readIcon("/com/fr/web/images/custom_widget.png"));
    }
    
    /**
     * 根据一个构件, 从widgetIconMap里面找到一个对应的图标并返回. 如果找不到, 就用自定义构件图标. 
     * @param widget 构件, 报表中所放的构件
     * @return Icon
     */
    public static Icon createWidgetIcon(Widget widget) {
        // Refilling on each call means the lookup always sees entries for the listed classes, even
        // if other code cleared or replaced them in the public map.
        initIconMap();
        // Lookup is by exact runtime class: a subclass of a registered widget is not found and
        // gets the fallback icon. A null widget throws NullPointerException here.
        Icon icon = (Icon) widgetIconMap.get(widget.getClass());
        if(icon == null) {
            icon = BaseUtils.readIcon("com/fr/web/images/custom_widget.png");
        }
        return icon;
    }
    
    
    /**
     * 返回一个交矩阵.
     * @param x1 x1
     * @param x2 x2
     * @param y1 y1
     * @param y2 y2
     * @param bx1 bx1
     * @param bx2 bx2
     * @param by1 by1
     * @param by2 by2
     * @return Rectangle 交矩阵
     */
    public static Rectangle intersection(int x1, int x2,int y1, int y2,int bx1, int bx2,int by1, int by2) {
        // Clips the range x1..x2, y1..y2 to the bounds bx1..bx2, by1..by2 by raising the low edges
        // and lowering the high ones. Example: x 0..100 and y 0..50 clipped to bx 20..80 and by
        // 10..200 gives x1=20, x2=80, y1=10, y2=50, so Rectangle(20, 10, 60, 40).
        if(x1 < bx1) {
            x1 = bx1;
        }
        if(y1 < by1) {
            y1 = by1;
        }
        if(x2 > bx2) {
            x2 = bx2;
        }
        if(y2 > by2) {
            y2 = by2;
        }
        int width, height;

        // When the ranges do not overlap the difference is negative; x 0..10 against bx 20..30
        // gives x1=20, x2=10 and width -10. The result is then a Rectangle with non-positive size,
        // which Rectangle.isEmpty reports as empty, never null.
        width = (x2 - x1);
        height = (y2 - y1);
        if (width < Integer.MIN_VALUE) {
            width = Integer.MIN_VALUE;
        }
        if (height < Integer.MIN_VALUE) {
            height = Integer.MIN_VALUE;
        }
        return new Rectangle(x1, y1, width, height);
    }
    
    /**
     * 获取报表参数集
     * @param templateBook 模板工作薄
     * @return 返回参数集
     */
    public static ReportParameterAttr getReportParameterAttrFromWorkBook(WorkBookTemplate templateBook) {
        // Never returns null. The fresh ReportParameterAttr is not stored on the template, so
        // edits to it are lost unless the caller sets it there.
        ReportParameterAttr reportAttr = templateBook.getReportParameterAttr(); 
        //如果没设置过报表参数,那么newone一个就是.不能为null.
        if(reportAttr == null){
            reportAttr = new ReportParameterAttr();
        }
        return reportAttr;
    }
    
    /**
     * 获取工具条集
     * @param templateBook 模板工作薄
     * @param type 要获取工具条的类型, 1:表单, 2:填报, 其他:查看
     * @return 返回工具条集
     */
    public static ToolBarManager[] getToolBarFromWorkBook(WorkBookTemplate templateBook,int type) {
    	// A null template, missing web attributes or a missing mode-specific object each return
    	// null, so null means the template carries no toolbar for that mode.
    	ToolBarManager[] toolbarMgrs = null;
    	ReportWebAttr rwa = null;
    	if(templateBook == null || (rwa = templateBook.getReportWebAttr()) == null) {
    	    //这里不从配置项里拿工具条.
    	    return null;
    	}
    	// The default label is written first but only matches types other than 1 and 2: type 0 or
    	// 3 reads the WebPage toolbars, type 1 the WebForm ones and type 2 the WebWrite ones.
    	switch(type){
    	    default:
    	        WebPage wb = rwa.getWebPage();
    	        if(wb == null) {
        	        //这里不从配置项里拿工具条.
    	            return null;
        	    }
    	        toolbarMgrs = wb.getToolBarManagers();
    	        break;
    	    case 1 :
    	        WebForm wf = rwa.getWebForm();
    	        if(wf == null) {
        	        //这里不从配置项里拿工具条.
    	            return null;
        	    }
    	        toolbarMgrs = wf.getToolBarManagers();
    	        break;
    	    case 2:
    		    WebWrite ww = rwa.getWebWrite();
    		    if(ww == null) {
        	        //这里不从配置项里拿工具条.
    	            return null;
        	    }
    		    toolbarMgrs = ww.getToolBarManagers();
    		    break;
    	}
        return toolbarMgrs;
    }
    
    
    /**
     * 获取EmailManager实例
     * @param templateBook 模板工作薄
     * @return 返回EmailManager
     */
    public static EmailManager getEmailManagerFromWorkBook(WorkBookTemplate templateBook) {
        // The template's EmailManager wins when non-null; otherwise the global one is used, and
        // null comes back only when both are absent.
        EmailManager emailMgr = null;
        ReportWebAttr rwa = null;
        //开始取报表本身的Email
        if(templateBook != null && (rwa = templateBook.getReportWebAttr()) != null) {
            emailMgr = rwa.getEmailManager();
        }
        //如果报表本身为空, 则取配置项里的
        if(emailMgr == null) {
            // rwa is reused for the config attributes, replacing the template's reference from
            // here on.
            rwa = FRContext.getConfigManager().getReportWebAttr();
            if(rwa != null) {
                emailMgr = rwa.getEmailManager();
            }
        }
        return emailMgr;
    }
    
    /**
     * 获取浏览器背景
     * @param templateBook 模板工作薄
     * @return 返回浏览器背景
     */
    public static Background getBrowserBackgroundFromWorkBook(WorkBookTemplate templateBook) {
        // Same two-step lookup as the email getter: template background first, then the global
        // one, null only when neither is set.
        Background bg = null;
        ReportWebAttr rwa = null;
        //开始取报表本身的Background
        if(templateBook != null && (rwa = templateBook.getReportWebAttr()) != null) {
            bg = rwa.getBackground();
        }
        //如果报表本身为空, 则取配置项里的
        if(bg == null) {
            rwa = FRContext.getConfigManager().getReportWebAttr();
            if(rwa != null) {
                bg = rwa.getBackground();
            }
        }
        return bg;
    }

    /**
     * 获取打印设置
     * @param templateBook 模板工作薄
     * @return 返回打印设置
     */
    public static Printer getPrinterFromWorkBook(WorkBookTemplate templateBook) {
        // Same two-step lookup as the email getter, applied to the Printer.
        Printer printer = null;
        ReportWebAttr rwa = null;
        //开始取报表本身的打印
        if(templateBook != null && (rwa = templateBook.getReportWebAttr()) != null) {
            printer = rwa.getPrinter();
        }
        //如果报表本身为空, 则取配置项里的
        if(printer == null) {
            rwa = FRContext.getConfigManager().getReportWebAttr();
            if(rwa != null) {
                printer = rwa.getPrinter();
            }
        }
        return printer;
    }

    /**
     * 获取预览CSS引用
     * @param templateBook 模板工作薄
     * @return 返回预览CSS引用
     */
    public static String[] getImportedCssFromWorkBook(WorkBookTemplate templateBook) {
        // Collects config imports, then template imports, into a HashSet, so a path listed in both
        // appears once and the returned order is unspecified rather than declaration order.
        // Example: config [a.css] and template [a.css, b.css] give two entries in either order.
        Set importCssSet = new HashSet();
        // 配置项引入的CSS.
        ReportWebAttr configRwa = FRContext.getConfigManager().getReportWebAttr();
        if(configRwa.getCSSImportCount() > 0) {
            configRwa = FRContext.getConfigManager().getReportWebAttr();
            int count = configRwa.getCSSImportCount();
            for(int i = 0; i < count; i ++) {
                importCssSet.add(configRwa.getCSSImport(i));
            }
        }
        ReportWebAttr rwa = null;
        // Template entries are added only when the template and its web attributes exist; a null
        // template still yields the config imports.
        if(templateBook != null && (rwa = templateBook.getReportWebAttr()) != null) {
            int count = rwa.getCSSImportCount();
            for(int i = 0; i < count; i ++) {
                importCssSet.add(rwa.getCSSImport(i));
            }
        }
        // An empty set gives a zero-length array, never null.
        return (String[]) importCssSet.toArray(new String[importCssSet.size()]);
    }
    
    /**
     * 获取构件引用的CSS
     * @param templateBook 模板工作薄
     * @return 返回构件引用的CSS
     */
    public static String[] getWidgetImportedCssFromWorkBook(WorkBookTemplate templateBook) {
        // Same merge as the preview CSS getter, applied to the widget CSS lists.
        Set importCssSet = new HashSet();
        // 配置项引入的CSS.
        ReportWebAttr configRwa = FRContext.getConfigManager().getReportWebAttr();
        if(configRwa.getWidgetCSSImportCount() > 0) {
            configRwa = FRContext.getConfigManager().getReportWebAttr();
            int count = configRwa.getWidgetCSSImportCount();
            for(int i = 0; i < count; i ++) {
                importCssSet.add(configRwa.getWidgetCSSImport(i));
            }
        }
        ReportWebAttr rwa = null;
        if(templateBook != null && (rwa = templateBook.getReportWebAttr()) != null) {
            int count = rwa.getWidgetCSSImportCount();
            for(int i = 0; i < count; i ++) {
                importCssSet.add(rwa.getWidgetCSSImport(i));
            }
        }
        // Duplicates collapse and order is unspecified, as with the preview CSS.
        return (String[]) importCssSet.toArray(new String[importCssSet.size()]);
    }
    
    
    /**
     * 获取填报引用的CSS
     * @param templateBook 模板工作薄
     * @return 返回填报引用的CSS
     */
    public static String[] getWriteImportedCssFromWorkBook(WorkBookTemplate templateBook) {
        // Same merge as the preview CSS getter, applied to the write-mode CSS lists.
        Set importCssSet = new HashSet();
        // 配置项引入的CSS.
        ReportWebAttr configRwa = FRContext.getConfigManager().getReportWebAttr();
        if(configRwa.getWriteCSSImportCount() > 0) {
            configRwa = FRContext.getConfigManager().getReportWebAttr();
            int count = configRwa.getWriteCSSImportCount();
            for(int i = 0; i < count; i ++) {
                importCssSet.add(configRwa.getWriteCSSImport(i));
            }
        }
        ReportWebAttr rwa = null;
        if(templateBook != null && (rwa = templateBook.getReportWebAttr()) != null) {
            int count = rwa.getWriteCSSImportCount();
            for(int i = 0; i < count; i ++) {
                importCssSet.add(rwa.getWriteCSSImport(i));
            }
        }
        // Duplicates collapse and order is unspecified; a set with no entries gives an empty
        // array.
        return (String[]) importCssSet.toArray(new String[importCssSet.size()]);
    }
    
    /**
     * 获取预览JS引用
     * @param templateBook 模板工作薄
     * @return 返回预览JS引用
     */
    public static String[] getImportedJsFromWorkBook(WorkBookTemplate templateBook) {
        // Same merge as the CSS getters, applied to JS imports; the HashSet drops duplicates and
        // does not keep the order in which scripts were declared.
        Set importJsSet = new HashSet();
        // 配置项引入的JS.
        ReportWebAttr configRwa = FRContext.getConfigManager().getReportWebAttr();
        if(configRwa.getJSImportCount() > 0) {
            configRwa = FRContext.getConfigManager().getReportWebAttr();
            int count = configRwa.getJSImportCount();
            for(int i = 0; i < count; i ++) {
                importJsSet.add(configRwa.getJSImport(i));
            }
        }
        ReportWebAttr rwa = null;
        if(templateBook != null && (rwa = templateBook.getReportWebAttr()) != null) {
            int count = rwa.getJSImportCount();
            for(int i = 0; i < count; i ++) {
                importJsSet.add(rwa.getJSImport(i));
            }
        }
        return (String[]) importJsSet.toArray(new String[importJsSet.size()]);
    }
    
    /**
     * 取报表的设置. 如果没有, 就设一个再返回.
     * @param report 报表
     * @return ReportSettings
     */
    public static ReportSettings getReportSettings(Report report) {
        // Unlike the parameter getter, the new ReportSettings is attached to the report, so later
        // calls return the same instance and edits persist. A null report throws
        // NullPointerException.
        ReportSettings reportSettings = report.getReportSettings();
        if(reportSettings == null) {
            reportSettings = new ReportSettings();
            report.setReportSettings(reportSettings);
        }
        return reportSettings;
    }
    
    
    /**
     * 判断一个已执行的工作薄，是否含有分区报表.
     * 
     * @param wb 工作薄(已执行)
     * @return 如果含有分区报表，返回true，反之返回false
     */
    public static boolean hasLayerReport4ExecutedWB(WorkBook wb){
        // Executed reports may be wrapped in PackedReport layers. The loop unwraps them through
        // getPackee until it meets a LayerReport or a non-PackedReport. The LayerReport test sits
        // inside the while, so a report is detected only if it is both a PackedReport and a
        // LayerReport.
        if(wb == null){
            return false;
        }
        for(int i = 0; i < wb.getReportCount(); i++) {
            Report report = wb.getReport(i);
            while(report instanceof PackedReport) {
                if (report instanceof LayerReport) {
                    return true;
                }
                // A null packee ends the loop, since null is not an instance of PackedReport, and
                // the scan moves on to the next sheet.
                report = ((PackedReport) report).getPackee();
            }
        }
        return false;
    }
    
    /**
     * 判断一个模板工作薄，是否含有分区功能.
     * <p>
     * 只适用于模板分区.
     * 
     * @param templateBook 模板工作薄
     * @return 如果含有分区功能，返回true，反之返回false
     */
    public static boolean hasLayerReport4Template(WorkBookTemplate templateBook){
        if(templateBook == null){
            return false;
        }
        for(int i = 0; i < templateBook.getReportCount(); i++) {
            Report report = templateBook.getReport(i);
            // Only WorkSheet reports are checked for the layer attribute; other report types are
            // skipped. The first sheet with a non-null LayerReportAttr returns true.
            if(report instanceof WorkSheet && ((WorkSheet)report).getLayerReportAttr() != null){
                return true;
            }
        }
        return false;
    }
    
    /**
     * 提交工作薄上的所有sheet.
     * <p>
     * 该方法是一个非常粗糙的方法，没有处理提交中的任何异常.
     * 
     * @param templateBook 报表模板
     * 
     * @throws FormException 表单异常
     * 
     */
    public static void submit(WorkBookTemplate templateBook) throws FormException{
        // A null template is ignored without error.
        if(templateBook == null){
            return;
        }
        for(int i = 0, count = templateBook.getReportCount(); i < count; i++){
            Report report = templateBook.getReport(i);
            ReportWriteAttr reportWriteAttr = report.getReportWriteAttr();
            // Sheets with no write attributes or zero submitters are skipped and keep their cell
            // markers.
            if(reportWriteAttr == null || reportWriteAttr.getSubmiterCount() == 0){
                continue;
            }
            // An empty map is passed as the submit parameters. A FormException propagates out and
            // stops the loop, so later sheets are not submitted and this sheet's markers stay in
            // place.
            reportWriteAttr.submit(report, Collections.EMPTY_MAP);
            // After a sheet submits, every cell loses its ORIGINAL and INSERT_NEW attributes.
            for(Iterator it = report.cellIterator(); it.hasNext();){
                CellElement ce = (CellElement)it.next();
                ce.removeAttribute(CellElementAttribute.ORIGINAL);
                ce.removeAttribute(CellElementAttribute.INSERT_NEW);                
            }
        }
    }
    
    /**
     * 判断一个报表是否可以作为分区报表.
     * <p>
     * 1，报表内不能有悬浮元素.<br>
     * 2，报表内不能嵌套子报表.<br>
     * 3，报表内的所有数据列必须来自同一个数据集, 且不能带公式条件、公用条件或含联合条件的条件列表.<br>
     * 4，报表内不能包含图表和控件.<br>
     * 
     * @param report 模板
     * @return 如果可以，返回true，反之返回false
     */
    public static boolean isLayerReportUsable(Report report){
        if(report == null){
            return false;
        }
        //扩展的东西太多了,暂时不做复杂的演算判断了
        Iterator flots = report.floatIterator();
        if(flots.hasNext()){
            return false;
        }
        Iterator cellElementes = report.cellIterator();
        //模板内数据列指定的数据集的名字是否一致 
        String sqlName = null;
        while(cellElementes.hasNext()){
            CellElement ce = (CellElement)cellElementes.next();
            // Charts and sub-reports in cell values fail the check as soon as they are met.
            if(ce.getValue() instanceof ChartCollection){
                return false;
            }
            if(ce.getValue() instanceof SubReport){
                return false;
            }
            if(ce.getValue() instanceof DSColumn){
                DSColumn ds = (DSColumn)ce.getValue();
                if(sqlName == null){
                    sqlName = ds.getDSName();
                }else{
                    if(!sqlName.equals(ds.getDSName())){
                        return false;
                    }
                }
                // A ListCondition fails only when it holds join conditions, while any
                // FormulaCondition or CommonCondition fails. Other condition types, and a null
                // condition, pass.
                if(ds.getCondition() != null){
                    //判断数据过滤条件是否涉及到公式或者公用的. 如果有的话,就不能导,因为算不对了.
                    if(ds.getCondition() instanceof ListCondition) {
                        if (((ListCondition)ds.getCondition()).getJoinConditionCount() >0) {
                            return false;
                        }
                    }
                    if(ds.getCondition() instanceof FormulaCondition ||
                            ds.getCondition() instanceof CommonCondition) {//如果有公式条件,就return false;
                        return false;
                    }
                }
                
            }
            // A cell whose expand attribute reports direction 1 fails the check; other directions,
            // and cells without an expand attribute, pass.
            if(ce.getCellExpandAttr() != null && ce.getCellExpandAttr().getDirection() == 1){
                return false;
            }
            // A widget on any cell fails the check, whatever its kind.
            if (ce.getWidget() != null){
                return false;
            }
        }
        // Reached only when no cell failed, so a report with no cells and no floats also passes.
        return true;
    }
    
    /**
     * 判断该预览模式是否是分页预览
     */
    public static boolean getWebPageModel(ReportWebAttr rwa) {
        // The template's WebPage wins. The config WebPage is consulted only when the template's
        // ReportWebAttr or its WebPage is null, and false is returned when neither exists.
        if (rwa != null && rwa.getWebPage() != null) {
            return rwa.getWebPage().isPageView();
        }
        
        if (FRContext.getConfigManager().getReportWebAttr() != null) {
            if (FRContext.getConfigManager().getReportWebAttr().getWebPage() != null) {
                return FRContext.getConfigManager().getReportWebAttr().getWebPage().isPageView();
            }
        }
        return false;
    }
    
    /**
     * 分页模式下是否以图片模式展现分页
     * @param rwa 报表的web属性
     * @return 是否以图片模式展现
     */
    public static boolean getWebPagePaintModel(ReportWebAttr rwa) {
        // Same order as the page-mode getter: template WebPage first, then the config one, false
        // when neither exists.
        if (rwa != null && rwa.getWebPage() != null) {
            return rwa.getWebPage().isShowAsImage();
        }
        
        if (FRContext.getConfigManager().getReportWebAttr() != null) {
            if (FRContext.getConfigManager().getReportWebAttr().getWebPage() != null) {
                return FRContext.getConfigManager().getReportWebAttr().getWebPage().isShowAsImage();
            }
        }
        return false;
    }
    
    /**
     * 报表纸张宽度（包括左右边距与页眉页脚高度）
     * 
     * @return 返回报表纸张宽度
     */
    public static int getPaperWidth(ReportSettings settings) {
        // Paper size is scaled by the resolution and truncated. Example: width 8.5, height 11,
        // resolution 96 gives (int)816.0 = 816 in portrait; with orientation 1 the height is used
        // instead, giving 1056.
        PaperSize ps = settings.getPaperSize();
        // 横向时宽高互换
        if (settings.getOrientation() == 1 ) {
            return (int)(ps.getHeight() * settings.getResolution());
        }
        return (int)(ps.getWidth() * settings.getResolution());
    }

    /**
     * 报表纸张高度（包括左右边距与页眉页脚高度）
     * 
     * @return 返回报表纸张高度
     */
    public static int getPaperHeight(ReportSettings settings) {
        // Mirror of getPaperWidth: with the same 8.5 by 11 paper at resolution 96 this returns
        // 1056, or 816 when orientation is 1.
        PaperSize ps = settings.getPaperSize();
        // 横向时宽高互换
        if (settings.getOrientation() == 1 ) {
            return (int)(ps.getWidth() * settings.getResolution());
        }
        return (int)(ps.getHeight() * settings.getResolution());
    }
    
    /**
     * 上边距参数.
     * @return 上边距.
     */
    public static int getMarginTop(ReportSettings settings){
        // Margins scale by the same resolution, and the int cast truncates: 0.75 times 96 gives
        // 72, but 0.3 times 96 = 28.8 gives 28.
        return (int)(settings.getMargin().getTop() * settings.getResolution());
    }
    
    /**
     * 底边距参数.
     * @return 底边距
     */
    public static int getMarginBottom(ReportSettings settings){
        // Scaled and truncated in the same way as the top margin.
        return (int)(settings.getMargin().getBottom() * settings.getResolution());
    }
    
    /**
     * 左边距参数.
     * @return 左边距
     */
    public static int getMarginLeft(ReportSettings settings){
        // Scaled and truncated in the same way as the top margin.
        return (int)(settings.getMargin().getLeft() * settings.getResolution());
    }
    
    /**
     * 右边距参数.
     * @return 右边距
     */
    public static int getMarginRight(ReportSettings settings){
        // Scaled and truncated in the same way as the top margin.
        return (int)(settings.getMargin().getRight() * settings.getResolution());
    }
    
    /**
     * 取页眉部分高度.
     * @return 页眉部分高度
     */
    public static int getHeaderHeight(ReportSettings settings){
        // Header height uses the same resolution scaling and truncation as the margins.
        return (int)(settings.getHeaderHeight() * settings.getResolution());
    }
    
    /**
     * 取页脚部分高度.
     * @return 页脚部分高度
     */
    public static int getFooterHeight(ReportSettings settings){
        // Footer height uses the same resolution scaling and truncation as the margins.
        return (int)(settings.getFooterHeight() * settings.getResolution());
    }
    
    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying
     * only the message, so initIconMap needs no throws clause. The original exception is not
     * attached as the cause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
