/*
 * Node definition that opens one or more templates for viewing. It keeps an ordered list of
 * ReportletInfo entries read from ReportletInfo child elements. createURI turns them into one URL:
 * a single template becomes a reportlet query, and several become one reportlets list. With an
 * authentication present, a single template that fails the view check denies the node as a whole.
 */
package com.fr.web.face;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.filter.core.TemplateAccessDealWith;
import com.fr.report.parameter.Parameter;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 浏览模板。
 */
public class ViewReportletDef extends AbstractNodeDef {

    //模板信息的列表
    private List reportletInfoList = new ArrayList();

    public ViewReportletDef() {

    }

    public int getReportletInfoCount() {
        return this.reportletInfoList.size();
    }

    public ReportletInfo getReportletInfo(int index) {
        return (ReportletInfo) reportletInfoList.get(index);
    }

    public void addReportletInfo(ReportletInfo reportletInfo) {
        this.reportletInfoList.add(reportletInfo);
    }

    public void setReportletInfo(int index, ReportletInfo reportletInfo) {
        this.reportletInfoList.set(index, reportletInfo);
    }

    public void clearReportletInfos() {
        this.reportletInfoList.clear();
    }

    /**
     * With no entries nothing is appended, so the URL comes from an empty buffer while access
     * stays granted.
     */
    public Access createURI(HttpServletRequest input, Authentication auth) {
        StringBuffer sb = new StringBuffer();
        int infoCount = getReportletInfoCount();
        if (infoCount > 0) {
            sb.append(FRContext.getConfigManager().getServletMapping()).append("?");
            // Before the final encoding, one entry gives "<mapping>?reportlet=a.cpt&area=north",
            // with each name and value URI-encoded on its own.
            if (infoCount == 1) {
                ReportletInfo ro = getReportletInfo(0);
                // The access check, mode 0, runs for every template and only when there is an
                // authentication.
                if (auth != null && !TemplateAccessDealWith.hasLegalAccess(ro.getReporletPath(), 0, auth)) {
                    return new Access("", false);
                }

                sb.append("reportlet=").append(CodeUtils.encodeURIComponent(ro.getReporletPath()));
                Parameter p = null;
                int count = ro.getParameterCount();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        sb.append("&");
                        p = ro.getParameter(i);
                        sb.append(CodeUtils.encodeURIComponent(p.getName()))
                                .append("=")
                                .append(CodeUtils.encodeURIComponent(p.valueToString()));
                    }
                }
            } else {
                // Several entries give
                // "<mapping>?reportlets=({reportlet:a.cpt,area:north},{reportlet:b.cpt})", with a
                // comma between entries and before each name:value pair.
                sb.append("reportlets=");
                sb.append("(");
                for (int i = 0; i < infoCount; i++) {
                    ReportletInfo ro = getReportletInfo(i);
                    // One denied template denies the whole node, even after earlier entries were
                    // appended.
                    if (auth != null && !TemplateAccessDealWith.hasLegalAccess(ro.getReporletPath(), 0, auth)) {
                        return new Access("", false);
                    }
                    if (i != 0) {
                        sb.append(",");
                    }
                    sb.append("{reportlet:").append(CodeUtils.encodeURIComponent(ro.getReporletPath()));
                    Parameter p = null;
                    int count = ro.getParameterCount();
                    if (count > 0) {
                        for (int j = 0; j < count; j++) {
                            sb.append(",");
                            p = ro.getParameter(j);
                            sb.append(CodeUtils.encodeURIComponent(p.getName()))
                                    .append(":")
                                    .append(CodeUtils.encodeURIComponent(p.valueToString()));
                        }
                    }
                    sb.append("}");
                }
                sb.append(")");
            }
        }
        // 直接高质量编码返回
        return new Access(CodeUtils.cjkEncode(sb.toString()), true);
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            // Each ReportletInfo element adds a new entry; the list is not cleared first, so
            // entries build up in document order.
            if ("ReportletInfo".equals(reader.getTagName())) {
                ReportletInfo ro = new ReportletInfo();
                reader.readXMLObject(ro);
                this.addReportletInfo(ro);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Entries are written after the base Attributes, in list order, which matches how readXML
        // appends them.
        super.writeXML(writer);
        int count = this.getReportletInfoCount();
        for (int i = 0; i < count; i++) {
            ReportletInfo ro = this.getReportletInfo(i);
            ro.writeXML(writer);
        }
    }

    /**
     * The clone gets its own reportlet info list holding the same reportlet infos as the original.
     */
    public Object clone() throws CloneNotSupportedException {
        ViewReportletDef ob = (ViewReportletDef) super.clone();
        ob.reportletInfoList = new ArrayList(this.reportletInfoList);
        return ob;
    }
}
