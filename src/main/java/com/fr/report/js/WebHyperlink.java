/*
 * Turns a link to an external web address into a client FR.doHyperlinkByGet call. Its arguments
 * are the encoded URL, a JSON object of the link's parameters, the target frame and the window
 * features. The useCJK flag decides whether parameter names and values are CJK-encoded, while the
 * URL itself is always CJK-encoded and then URI-component-encoded. URL and CJK settings round-trip
 * through child elements of a JavaScript element.
 */
package com.fr.report.js;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.parameter.Parameter;
import com.fr.web.Repository;

import java.util.logging.Level;

/**
 * Web page hyperlink.
 */
public class WebHyperlink extends AbstractHyperlink {

    private String url = "";
    /**
     * Defaults to true; writeXML stores it only when false, so a missing CJK element means true.
     */
    private boolean useCJK = true;

    public WebHyperlink() {
        super();
    }

    public WebHyperlink(String webPath){
        this(webPath, "");
    }

    public WebHyperlink(String webPath, String targetFrame){
        this.setURL(webPath);
        this.setTargetFrame(targetFrame);
    }

    /**
     * 返回URL
     * @return 获取URL
     */
    public String getURL() {
        return this.url;
    }

    /**
     * 设置URL
     * @param url URL
     */
    public void setURL(String url) {
        this.url = url;
    }

    /**
     * 是否进行CJK编码
     * @return 是否进行CJK编码
     */
    public boolean isUseCJK(){
        return useCJK;
    }

    /**
     * 设置是否进行CJK编码
     * @param useCJK CJK编码
     */
    public void setUseCJK(boolean useCJK){
        this.useCJK = useCJK;
    }

    /**
     * 创建URL
     * @param repository 数据仓库
     * @return url地址
     */
    public String createURL(Repository repository) {
        // Any exception while building the call is logged and null is returned.
        String js = null;
        try {
            js =  createWebPath(repository);
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage() ,e);
        }
        return js;
    }

    private String createWebPath(Repository repository) throws Exception{
        StringBuffer sb = new StringBuffer();
        sb.append("FR.doHyperlinkByGet");
        sb.append("(\"");
        // cjkEncode runs first and encodeURIComponent second, so the CJK-encoded text is what gets
        // URI-encoded, not the reverse.
        sb.append(CodeUtils.encodeURIComponent(CodeUtils.cjkEncode(this.getURL())));
        sb.append("\", ");
        sb.append(createParaPath(repository));
        sb.append(", \"");
        sb.append(this.getTargetFrame());
        sb.append("\", \"");
        sb.append(this.getFeatures());
        sb.append("\")");
        return sb.toString();
    }

    private JSONObject createParaPath(Repository repository) throws Exception{
        JSONObject jo = new JSONObject();
        // Parameters whose value is null are left out. The rest use valueToString, so how a
        // Formula becomes text is left to Parameter.valueToString rather than resolved here.
        for(int i = 0; i < parameters.length; i++) {
            Parameter p = parameters[i];
            if(p.getValue()!=null){
                jo.put(useCJK ? CodeUtils.cjkEncode(p.getName()) : p.getName(), useCJK ? CodeUtils.cjkEncode(p.valueToString()) : p.valueToString());
            }
        }
        return jo;
    }

    /**
     * 读取XML.
     * @param reader  RequestReader.
     */
    public void readXML(XMLableReader reader) {
        // Parent state is read first on each event. Blank URL or CJK text leaves the current
        // value. Any other CJK text becomes false unless it equals "true" ignoring case, as
        // Boolean.valueOf decides.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("URL")) {
                String value = null;
                if (StringUtils.isNotBlank(value = reader.getElementValue())) {
                    this.setURL(value);
                }
            } else if (tagName.equals("CJK")) {
                String value = null;
                if (StringUtils.isNotBlank(value = reader.getElementValue())) {
                    this.setUseCJK(Boolean.valueOf(value).booleanValue());
                }
            }
        }
    }

    /**
     * 写入XML.
     * @param writer  RequestWrite.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("JavaScript").attr("class", this.getClass().getName());

        super.writeXML(writer);

        // The URL element is always written, even when the URL is empty.
        writer.startTAG("URL").textNode(this.getURL()).end();
        if (!this.isUseCJK()) {
            writer.startTAG("CJK").textNode(String.valueOf(this.isUseCJK())).end();
        }

        writer.end();
    }

    /**
     * 判断两个WebHyperlink对象是否相等
     * @param o 待比较的对象
     * @return 是，则返回true; 否，则返回false
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof WebHyperlink)) {
            return false;
        }
        
        // Equality covers inherited state, useCJK and url, with url compared null-tolerantly via
        // ComparatorUtils.
        return super.equals(o) 
                && this.useCJK == ((WebHyperlink) o).useCJK
                && ComparatorUtils.equals(url, ((WebHyperlink) o).url);
    }
}
