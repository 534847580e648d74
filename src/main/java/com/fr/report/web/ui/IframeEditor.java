/*
 * Field editor that embeds a page in an iframe. It holds the page address and a parameter list,
 * serialises both to XML, and puts the rendered address into the widget's JSON configuration.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;
import com.fr.web.Repository;

import java.util.logging.Level;

public class IframeEditor extends FieldEditor {
    public static final String XML_TAG = "Iframe";

    private String src;  // 嵌入的iframe的url地址
    private Parameter[] parameters;

    public IframeEditor() {
    }

    public IframeEditor(String src) {
        this.src = src;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public Parameter[] getParameters() {
        // Never returns null, so writeXML always has an array to write.
        return parameters == null ? new Parameter[0] : parameters;
    }

    public void setParameters(Parameter[] parameters) {
        this.parameters = parameters;
    }

    public String getXType(){
        return "iframe";
    }

    public String[] supportedEvents(){
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    public JSONObject createJSONConfig(Object configData, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(configData, repository);
        if (StringUtils.isNotBlank(src)) {
            try {
                // The address is rendered as a template against the repository's template context.
                // If rendering throws, the error is logged and the config goes out without a src
                // key.
                jo.put("src", TemplateUtils.render(src, repository.checkoutTplContext()));
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if(reader.isChildNode()){
            // Each child node is inspected after the superclass has read it: an Iframe child
            // supplies src, and a Parameters child supplies the parameter list.
            if(reader.getTagName().equals(XML_TAG)){
                src = reader.getAttr("src");
            }else if ("Parameters".equals(reader.getTagName())){
                setParameters(ReportXMLUtils.readParameters(reader));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // A blank src writes no Iframe tag, so reading back leaves src unset.
        if(StringUtils.isNotBlank(src)){
            writer.startTAG(XML_TAG)
                  .attr("src", src)
                  .end();
        }

        ReportXMLUtils.writeParameters(writer, getParameters());
    }

    public boolean equals(Object obj) {
        // Equal only when the superclass state, src and the parameters all match according to
        // ComparatorUtils.
        return obj instanceof IframeEditor
                && super.equals(obj)
                && ComparatorUtils.equals(src, ((IframeEditor)obj).src)
                && ComparatorUtils.equals(parameters, ((IframeEditor)obj).parameters);
    }
}
