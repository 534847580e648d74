/*
 * Composite toolbar item that builds a one-row, two-column sheet, with a page number editor in
 * column 0 and a "/total" label in column 1. Both widgets update on the content panel's afterload:
 * the editor shows the current page and the label shows the total. Pressing Enter in the editor
 * moves to the typed page.
 */
package com.fr.report.web.ui.impl.page;

import com.fr.base.Style;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.core.ReportUtils;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.Composite;
import com.fr.report.web.ui.Label;
import com.fr.report.web.ui.ToolBarNumberEditor;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PageNavi extends Composite {
    /**
     * Builds a new WorkSheet on every call, with no header or footer. The base width is 40, or 60
     * when the session's workbook has a layer report. Column 0 gets that width plus 5 (45 or 65),
     * and column 1 gets the width itself.
     */
    public Report getReport(Repository respository) {
        Report report = new WorkSheet();
        report.setHeader(0, null);
        report.setFooter(0, null);
        final int width = 40;
        int pageNumberWidth = width;
        if (ReportUtils.hasLayerReport4Template(respository.getSessionIDInfor().getWorkBookDefine())) {
            pageNumberWidth = width + 20;
        }
        Style style = Style.DEFAULT_STYLE.deriveHorizontalAlignment(0);
        // Cells at column 0 and column 1 of row 0, each one cell wide with value 0. The widgets
        // set on them supply what is shown.
        CellElement pageNumber = new DefaultCellElement(0, 0, 1, 1, new Integer(0));
        pageNumber.setWidget(new PageNumberEditor(pageNumberWidth));
        pageNumber.setStyle(style);
        CellElement pageNumberLabel = new DefaultCellElement(1, 0, 1, 1, new Integer(0));
        pageNumberLabel.setWidget(new PageNumberLabel());
        pageNumberLabel.setStyle(style);
        report.addCellElement(pageNumber);
        report.addCellElement(pageNumberLabel);
        report.setColumnWidth(0, pageNumberWidth + 5);
        report.setColumnWidth(1, pageNumberWidth);
        return report;
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof PageNavi)) {
            return false;
        }
        return super.equals(obj);
    }

    
	/**
	 * Whole-number, non-negative editor created disabled. The afterload script enables its input
	 * once the panel has loaded.
	 */
	private static class PageNumberEditor extends ToolBarNumberEditor {
		private int width;

        public PageNumberEditor(int pageNumberWidth) {
            setAllowDecimals(false);
            setAllowNegative(false);
            setDisabled(true);
            width = pageNumberWidth;
        }

        /**
         * Adds an inline style that centers the text and sets the width given to the constructor.
         * No unit is appended, so the result reads for example "text-align:center;width:40".
         */
        public JSONObject createJSONConfig(Object hor, Repository respository) throws JSONException {
            JSONObject jo = super.createJSONConfig(hor, respository);
            StringBuffer sb = new StringBuffer();
            sb.append("text-align:center;").append("width:").append(width);
            return jo.put("style", sb.toString());
        }

        /**
         * Keeps the parent's listeners and adds an afteredit handler that calls gotoPage on Enter.
         * In JavaScript, "- 1 + 1" turns the string value into a number, so "5" becomes 4 and then
         * 5.
         */
        public Listener[] createListeners(Repository respository) {
            List<Listener> list = new ArrayList<Listener>();
            list.addAll(Arrays.asList(super.createListeners(respository)));
            list.add(new Listener("afteredit", new JavaScriptImpl(
                    TemplateUtils.render("if(e.keyCode == $.ui.keyCode.ENTER){${CP}.gotoPage(this.getValue() - 1 + 1)}",
                            "CP", WebContentUtils.getContentPanel(respository)))
                    ));
            return list.toArray(new Listener[list.size()]);
        }

        /**
         * Appends to the parent's script after a ";". The added script re-enables the underlying
         * input and then sets its value to the panel's currentPageIndex.
         */
        protected String onContentPanelAfterLoad(Repository respository) {
            StringBuffer sb = new StringBuffer(super.onContentPanelAfterLoad(respository));
            sb.append(";")
                    .append("this.$editorComponent.attr('disabled', false);")
                    .append(TemplateUtils.render("this.setValue((${CP}.currentPageIndex))",
                            "CP", WebContentUtils.getContentPanel(respository)));
            return sb.toString();
        }
    }

    /**
     * Label showing "/" followed by the total page count, for example "/12", or just "/" when the
     * total is 0 or less.
     */
    private static class PageNumberLabel extends Label {
        /**
         * The listener is bound to the content panel's afterload event, not to an event of the
         * label itself, so the text refreshes each time the panel loads.
         */
        public Listener[] createListeners(Repository respository) {
            return new Listener[]{
                    new Listener(WebContentUtils.getContentPanel(respository),
                            "afterload",
                            new JavaScriptImpl(onContentPanelAfterLoad(respository)),
                            false)
            };
        }

        private String onContentPanelAfterLoad(Repository respository) {
            return TemplateUtils.render("if(${CP}.reportTotalPage>0)this.setText(\"/\"+${CP}.reportTotalPage);" +
                    " else this.setText(\"/\");", "CP", WebContentUtils.getContentPanel(respository));
        }
    }
}
