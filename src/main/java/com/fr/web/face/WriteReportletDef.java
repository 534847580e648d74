/*
 * Node definition that opens one template for data entry. It keeps a single ReportletInfo, read
 * from a ReportletInfo child element. createURI turns it into a write-mode URL after the access
 * check with mode 2, where the view definition uses mode 0.
 */
package com.fr.web.face;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.filter.core.TemplateAccessDealWith;
import com.fr.report.parameter.Parameter;

import javax.servlet.http.HttpServletRequest;

/**
 * 填报模板。
 */
public class WriteReportletDef extends AbstractNodeDef {

    // 模板信息
    private ReportletInfo reportletInfo;

    public WriteReportletDef() {

    }

    public ReportletInfo getReportletInfo() {
        return reportletInfo;
    }

    public void setReportletInfo(ReportletInfo reportletInfo) {
        this.reportletInfo = reportletInfo;
    }

    public Access createURI(HttpServletRequest input, Authentication auth) {
        // Without template info the node is denied, so FaceNode leaves it out.
        if (reportletInfo == null) {
            return new Access("", false);
        }

        // The check runs only when there is an authentication, and a denial hides the node.
        if (auth != null && !TemplateAccessDealWith.hasLegalAccess(reportletInfo.getReporletPath(), 2, auth)) {
            return new Access("", false);
        }

        StringBuffer sb = new StringBuffer();

        // Before the final encoding, path "a.cpt" with area=north gives
        // "<mapping>?op=write&reportlet=a.cpt&area=north"; a null path leaves out the reportlet
        // pair.
        sb.append(FRContext.getConfigManager().getServletMapping());
        sb.append("?op=write");

        if (reportletInfo.getReporletPath() != null) {
            sb.append("&reportlet=").append(CodeUtils.encodeURIComponent(reportletInfo.getReporletPath()));
        }

        Parameter p = null;
        int count = reportletInfo.getParameterCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                sb.append("&");
                p = reportletInfo.getParameter(i);
                // A parameter with a null value still adds the separator but not its name=value
                // pair.
                if (p.getValue() != null) {
                    sb.append(CodeUtils.encodeURIComponent(p.getName())).append("=").append(CodeUtils.encodeURIComponent(p.valueToString()));
                }
            }
        }

        // 直接高质量编码返回
        return new Access(CodeUtils.cjkEncode(sb.toString()), true);
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            // Each ReportletInfo element replaces the previous one, so the last one in the
            // document wins.
            if ("ReportletInfo".equals(reader.getTagName())) {
                ReportletInfo ri = new ReportletInfo();
                reader.readXMLObject(ri);
                this.setReportletInfo(ri);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // A null info writes nothing beyond the base Attributes.
        if (this.getReportletInfo() != null) {
            this.getReportletInfo().writeXML(writer);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // The copy is shallow: the clone shares the same ReportletInfo object with the original.
        WriteReportletDef ob = (WriteReportletDef) super.clone();
        return ob;
    }
}
