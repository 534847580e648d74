/*
 * Node definition for an external web link, made of a URL template and an optional parameter
 * array. createURI renders the URL against values taken from the request and then appends the
 * parameters as query pairs, always granting access. The URL is kept in a WebURLAttributes
 * element, followed by the parameters written through ReportXMLUtils and read back from a
 * Parameters element.
 */
package com.fr.web.face;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;
import com.fr.web.core.WebUtils;

import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

/**
 * 网页链接定义。
 */
public class WebURLDef extends AbstractNodeDef {

    // 超级连接
    private String url = "";
    // 参数
    private Parameter[] parameters = null;

    public WebURLDef() {

    }

    public WebURLDef(String name) {
        setName(name);
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public Parameter[] getParameters() {
        return this.parameters;
    }

    public void setParameters(Parameter[] parameters) {
        this.parameters = parameters;
    }

    public Access createURI(HttpServletRequest input, Authentication auth) {
        StringBuffer sb = new StringBuffer();
        String url = this.getURL();

        try {
            // If rendering fails, the error is logged and the unrendered URL is used.
            url = TemplateUtils.render(url, WebUtils.createTemplateMap(input));
        } catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }

        boolean containsQues = (url.indexOf("?") != -1);
        sb.append(url);

        Parameter[] params = this.getParameters();
        if (params != null && params.length > 0) {
            int count = params.length;
            for (int i = 0; i < count; i++) {
                if (i == 0 && containsQues == false) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                Parameter p = params[i];
                // Names and values are URI-encoded, as in ViewReportletDef; a null value gives "".
                sb.append(CodeUtils.encodeURIComponent(p.getName())).append("=").append(CodeUtils.encodeURIComponent(p.valueToString()));
            }
        }

        // Unlike the reportlet definitions, this result is not passed through CodeUtils.cjkEncode.
        return new Access(sb.toString(), true);
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("WebURLAttributes".equals(tagName)) {
                String url = null;
                if ((url = reader.getAttr("url")) != null) {
                    this.setURL(url);
                }
            } else if ("Parameters".equals(tagName)) {
                // 读取参数列表
                Parameter[] params = (Parameter[]) ReportXMLUtils.readParameters(reader);
                // A Parameters element replaces the whole array, which may then be null.
                this.setParameters(params);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("WebURLAttributes");
        if (this.getURL() != null) {
            writer.attr("url", this.getURL());
        }
        writer.end();
        // Parameters follow the URL element, and the array is handed over even when it is null.
        ReportXMLUtils.writeParameters(writer, this.getParameters());
    }

    public Object clone() throws CloneNotSupportedException {
        // The parameter array is copied and each Parameter cloned, so edits to the clone's
        // parameters leave the original alone; the URL string is shared.
        WebURLDef ob = (WebURLDef) super.clone();

        Parameter[] params = this.getParameters();
        if (params != null) {
            Parameter[] cloneParams = new Parameter[params.length];
            for (int i = 0; i < cloneParams.length; i++) {
                cloneParams[i] = (Parameter) params[i].clone();
            }
            ob.setParameters(cloneParams);
        }
        return ob;
    }
}
