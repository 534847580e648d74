/*
 * Configures a drop-down editor whose options come from a dictionary. createJSONConfig adds
 * editability, autoMode, a fixed "remote" mode and any dependencies to the parent config. XML
 * stores the dictionary under a Dictionary element but accepts Dictionary, MVList or Dict when
 * reading. clone gives the copy its own dictionary object.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.web.Repository;

import java.util.logging.Level;

public class ComboBox extends WriteAbleRepeatEditor {
    private Dictionary mvList; //字典对象

    public ComboBox() {
    }

    public String getXType() {
        return "combo";
    }

    /**
     * 设置字典值
     *
     * @param cfg 字典值
     */
    public void setDictionary(Dictionary cfg) {
        this.mvList = cfg;
    }

    /**
     * 获取字典值
     *
     * @return 字典值
     */
    public Dictionary getDictionary() {
        return mvList;
    }

    public String[] dependence() {
        // With no dictionary there are no dependencies, which gives an empty array rather than
        // null.
        return mvList == null ? new String[0] : mvList.getDependence();
    }

    public JSONObject createJSONConfig(Object v, Repository repo) throws JSONException {
        JSONObject cfg = super.createJSONConfig(v, repo);
        try {
            // If either of these two puts fails, the failure is logged as a warning and the rest
            // of the config is still built.
            cfg.put("editable", isEditable()).put("autoMode", true);
        } catch (JSONException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        cfg.put("mode", "remote");
        String[] strs = dependence();
        // Dependencies are added only when the dictionary lists some.
        if (!ArrayUtils.isEmpty(strs)) {
            cfg.put("dependence", strs);
        }
        return cfg;
    }

    //读XML配置信息
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Three tag names feed the same dictionary reader, while writeXML always uses
            // Dictionary.
            if (tagName.equals("Dictionary") || tagName.equals("MVList")) {
                mvList = DataXMLUtils.readXMLDictionary(reader);
            } else if ("Dict".equals(tagName)) {
                mvList = DataXMLUtils.readXMLDictionary(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (mvList != null) {
            ReportXMLUtils.writeXMLable(writer, mvList, "Dictionary");
        }
    }

    public boolean equals(Object obj) {
        // Equality adds the dictionary to the parent's comparison.
        return obj instanceof ComboBox &&
                super.equals(obj) &&
                ComparatorUtils.equals(mvList, ((ComboBox) obj).mvList);
    }

    public Object clone() throws CloneNotSupportedException {
        ComboBox cbg = (ComboBox) super.clone();
        if (this.mvList != null) {
            cbg.mvList = (Dictionary) this.mvList.clone();
        }
        return cbg;
    }
}
