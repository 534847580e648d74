/*
 * Renders the first report held in a session as a plain HTML form page with no server menu. Report
 * index 0 is wrapped in a SheetPage, and HTMLConverter with a FormCellWriter writes its cells into
 * a div. A form tag named after the report is then appended. The response is the simple_sheet.html
 * template filled from the map, followed by the generated body and the closing tags.
 */
package com.fr.web.core.service;

import com.fr.base.ColumnRow;
import com.fr.base.core.html.Tag;
import com.fr.base.core.util.TemplateUtils;
import com.fr.report.Report;
import com.fr.report.SheetPage;
import com.fr.web.Repository;
import com.fr.web.core.HTMLConverter;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.chwriter.FormCellWriter;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 生成浏览器预览html处理类
 * 不带服务器菜单
 */
public class SimpleSheetService {
    public static void dealWithSimpleSheet(SessionIDInfor sessionIDInfor, HttpServletRequest req, HttpServletResponse res, Map map) throws Exception {
        // 只看htmlWriter第一页.
        int index = 0;
        Report report2Show = sessionIDInfor.getReport2Show(index);
        SheetPage sp = new SheetPage(report2Show);
        ColumnRow columnRow = null;
        // The frozen column-row is used only when both the settings and the value are non-null;
        // otherwise the converter receives null.
        if (report2Show.getReportSettings() != null) {
            if (report2Show.getReportSettings().getWriteFrozenColumnRow() != null) {
                columnRow = report2Show.getReportSettings().getWriteFrozenColumnRow();
            }
        }
        Tag body = new Tag("div").cls("formContentDIV");
        Repository repository = new Repository(req, sessionIDInfor);
        // convert fills body in place, so body must be complete before it is wrapped in a center
        // tag.
        new HTMLConverter(sp, new FormCellWriter(repository, index), columnRow, repository, body).convert();
        // 浏览器类型为0或1时居中显示
        if (repository.getClientBrowser() == 0 ||
                repository.getClientBrowser() == 1) {
            // After wrapping, body is the center tag and the div is its child, so the form added
            // below becomes a sibling of the div rather than a child of it.
            body = new Tag("center").sub(body);
        }

        //拼出form表单
        Tag formTag = new Tag("form")
                .attr("name", "form-" + sessionIDInfor.getReportName(index))
                .cls("form-submit");
        body.sub(formTag);

        PrintWriter writer = WebUtils.createPrintWriter(res);
        // The template goes out first and supplies the page head; the body and the closing tags
        // written next depend on this order.
        TemplateUtils.dealWithTemplate("/com/fr/web/core/simple_sheet.html", writer, map);
        body.writeHtml(writer);
        writer.println("</body>");
        writer.println("</html>");
        writer.flush();
        writer.close();
    }
}
