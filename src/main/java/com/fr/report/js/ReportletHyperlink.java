/*
 * Turns a link to another reportlet into a client call to FR.doHyperlinkByPost or
 * FR.doHyperlinkByGet. Its four arguments are the checked-out report path, a JSON object of
 * parameters, the target frame and the window features. The parameter JSON holds the link's own
 * parameters and a __pi__ flag. When extendParameters is set, it also holds the parameters of the
 * current session's execution. The same fields round-trip through XML as the attributes and text
 * of a ReportletName element nested in a JavaScript element.
 */
package com.fr.report.js;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;
import com.fr.util.Utils;
import com.fr.web.Repository;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;

/**
 * Report hyperlink.
 */
public class ReportletHyperlink extends AbstractHyperlink {

    /**
     * Stored as given; createReportPath passes it through Repository.checkoutReportletPath before
     * it goes into the script.
     */
    private String reportPath = "";
    /**
     * Client function names chosen by byPost; neither has a setter.
     */
    private String postMethod = "FR.doHyperlinkByPost";
    private String getMethod = "FR.doHyperlinkByGet";
    private boolean extendParameters = false;
    private boolean showParameterInterface = false;
    private boolean byPost = false;

    public ReportletHyperlink() {
        super();
    }

    public ReportletHyperlink(String reportPath){
        this(reportPath, "");
    }

    public ReportletHyperlink(String reportPath, String targetFrame){
        this.setReportletPath(reportPath);
        this.setTargetFrame(targetFrame);
    }

    /**
     * 获取报表路径
     * @return 报表路径
     */
    public String getReportletPath() {
        return this.reportPath;
    }

    /**
     * 设置报表路径
     * @param reportPath 报表路径
     */
    public void setReportletPath(String reportPath) {
        this.reportPath = reportPath;
    }

    /**
     * 是否扩展参数
     * @return 扩展参数设置
     */
    public boolean isExtendParameters() {
        return extendParameters;
    }

    /**
     * 设置是否是扩展参数
     * @param extendParameters 扩展参数
     */
    public void setExtendParameters(boolean extendParameters) {
        this.extendParameters = extendParameters;
    }

    public boolean isShowParameterInterface() {
        return showParameterInterface;
    }

    public void setShowParameterInterface(boolean showParameterInterface) {
        this.showParameterInterface = showParameterInterface;
    }

    /**
     * 获取是否采用POST方式
     *
     * @return 是否采用POST方式
     */
    public boolean isByPost() {
        return byPost;
    }

    /**
     * 设置是否采用POST方式
     *
     * @param p 是否采用POST方式
     */
    public void setByPost(boolean p) {
        byPost = p;
    }

    /**
     * 生成路径
     *
     * @param repository 数据仓库
     * @return 生成路径
     */
    public String createURL(Repository repository) {
        // Any exception while building the call is logged and null is returned instead of a
        // script, so callers must handle a null URL.
        String js = null;
        try {
            js =  createReportPath(repository);
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage() ,e);
        }
        return js;
    }

    private String createReportPath(Repository repository) throws Exception{
        StringBuffer sb = new StringBuffer();
        // The call has the shape method("path", {json}, "frame", "features"). For example, byPost
        // false with no parameters and extendParameters off gives FR.doHyperlinkByGet("...",
        // {"__pi__":false}, "frame", "features").
        if(byPost){
            sb.append(postMethod);
        }else{
            sb.append(getMethod);
        }
        sb.append("(\"");
        sb.append(repository.checkoutReportletPath(this.getReportletPath()));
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

        // parameters is an inherited field; null is allowed and simply yields no link parameters.
        Parameter[] lparas = parameters;
        if (lparas != null) {
            for (int i = 0; i < lparas.length; i++) {
                Parameter p = lparas[i];
                Object obj = p.getValue();
                String value = "";

                // A null value is sent as an empty string, but a Formula whose result is null is
                // skipped entirely. On the client the first case leaves the key present with "",
                // while in the second the key is absent.
                if (obj != null) {
                    if (obj instanceof Formula) {
                        obj = ((Formula) obj).getResult();
                    }
                    if(obj == null){
                        continue;
                    }
                    // Dates use the default date-time format and Doubles go through
                    // Utils.doubleToString; every other value uses toString. Both the name and the
                    // value are CJK-encoded before they go in.
                    if (obj instanceof Date) {
                        value = FRContext.getDefaultValues().getDateTimeFormat().format(obj);
                    } else if (obj instanceof Double) {
                        value = Utils.doubleToString((Double)obj);
                    } else {
                        value = obj.toString();
                    }
                }

                jo.put(CodeUtils.cjkEncode(p.getName()), CodeUtils.cjkEncode(value));
            }
        }
        // Put after the link's own parameters, so a link parameter named __pi__ is replaced by
        // this flag.
        jo.put("__pi__", this.showParameterInterface);
        if(this.isExtendParameters()){
            // With extendParameters on, any workbook parameter missing from the execution map is
            // added to that map with its value, using the Formula result where there is one. Then
            // every map entry is copied into the JSON, replacing link parameters of the same name.
            // Nothing is added when the map is null.
            Map para4Execute = repository.getSessionIDInfor().getParameterMap4Execute();
            if (para4Execute != null) {
                Parameter[] parasExecute = repository.getSessionIDInfor().getWorkBookDefine().getParameters();
                int length = parasExecute.length;
                for (int i = 0; i < length; i++) {
                    if (para4Execute.get(parasExecute[i].getName())==null){
                        Object obj = parasExecute[i].getValue();
                        if (obj instanceof Formula) {
                            obj = ((Formula) parasExecute[i].getValue()).getResult();
                        }
                        para4Execute.put(parasExecute[i].getName(),obj);
                    }
                }
                Iterator iKeys = para4Execute.entrySet().iterator();
                while(iKeys.hasNext()){
                    Entry key = (Entry) iKeys.next();
                    // key.getValue() + "" turns a null value into the text "null" before encoding.
                    jo.put(CodeUtils.cjkEncode((String) key.getKey()), CodeUtils.cjkEncode(key.getValue() + ""));
                }
            }
        }

        return jo;
    }
    /**
     * 写入XML.
     * @param writer  RequestWrite.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("JavaScript").attr("class", this.getClass().getName());

        super.writeXML(writer);

        // Flags are written only when true, so an absent attribute leaves the field at its false
        // default on reading.
        writer.startTAG("ReportletName");
        if(this.isExtendParameters()){
            writer.attr("extendParameters", this.isExtendParameters());
        }
        if(this.isShowParameterInterface()){
            writer.attr("showPI", this.isShowParameterInterface());
        }
        if(this.byPost){
            writer.attr("byPost", this.byPost);
        }
        writer.textNode(getReportletPath());
        writer.end();

        writer.end();
    }

    /**
     * 读取XML.
     * @param reader  RequestReader.
     */
    public void readXML(XMLableReader reader) {
        // Parent state is read first on every event. The ReportletName child only updates fields
        // whose attribute or text is non-blank, so missing ones keep their current values.
        super.readXML(reader);
        if(reader.isChildNode()){
             String tagName = reader.getTagName();
             if(tagName.equals("ReportletName")){
                 String value = null;
                 if (StringUtils.isNotBlank(value = reader.getAttr("extendParameters"))) {
                     this.setExtendParameters(Boolean.valueOf(value).booleanValue());
                 }
                 if (StringUtils.isNotBlank(value = reader.getAttr("showPI"))) {
                     this.setShowParameterInterface(Boolean.valueOf(value).booleanValue());
                 }
                 if (StringUtils.isNotBlank(value = reader.getAttr("byPost"))) {
                     this.setByPost(Boolean.valueOf(value).booleanValue());
                 }
                 if (StringUtils.isNotBlank(value = reader.getElementValue())) {
                     this.setReportletPath(value);
                 }
             }
        }
    }

    /**
     * 判断两个ReportletHyperlink对象是否相等
     *
     * @param o 待比较的对象
     * @return 是，则返回true; 否，则返回false
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof ReportletHyperlink)) {
            return false;
        }
        
        // Equality compares inherited state plus extendParameters, reportPath (null-tolerant via
        // ComparatorUtils) and byPost.
        return super.equals(o) 
                && this.extendParameters == ((ReportletHyperlink) o).extendParameters
                && ComparatorUtils.equals(reportPath, ((ReportletHyperlink) o).reportPath)
                && this.byPost == ((ReportletHyperlink)o).byPost;
    }
}
