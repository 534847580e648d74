/*
 * Button with the xtype "treenode" that toggles a tree node in a form report. executeConfig must
 * run before createJSONConfig, because it stores the row list the report returns for the button's
 * cell. createJSONConfig then sends that list as "sonarray", or [-1] when no list is known. The
 * initial expanded flag is saved as an InitExpanded element, and only when it is true.
 */
package com.fr.report.web.ui.impl.form;

import com.fr.base.ColumnRow;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.FormReport;
import com.fr.report.web.ui.Button;
import com.fr.web.Repository;

public class TreeNodeToogleButton extends Button {
    public boolean isInitExpanded() {
        return initExpanded;
    }

    public void setInitExpanded(boolean initExpanded) {
        this.initExpanded = initExpanded;
    }

    /**
     * False by default. writeXML omits it in that case, so reading the template back keeps the
     * default.
     */
    private boolean initExpanded = false;

    public String getXType() {
        return "treenode";
    }

    /**
     * Set by executeConfig. It stays null until then, or becomes null when the report lookup
     * throws.
     */
    private IntList son_list = null;

    public IntList getRelativeIndexList() {
        return son_list;
    }

    /**
     * A null report leaves any earlier list in place, while any exception from the lookup clears
     * the list to null.
     */
    public void executeConfig(ColumnRow cr, FormReport report) {
        if (report != null) {
            try {
                son_list = report.getColumnRowRangeRowList(cr);
            } catch (Exception e) {
                son_list = null;
            }
        }
    }

    /**
     * "expand" is added only when true. For example, a list holding 3 and 4 gives sonarray [3,4],
     * an empty list gives [], and no list gives [-1].
     */
    public JSONObject createJSONConfig(Object obj, Repository respository) throws JSONException {
        JSONObject configJo = super.createJSONConfig(obj, respository);
        if (initExpanded) {
            configJo.put("expand", isInitExpanded());
        }
        JSONArray ja = new JSONArray();
        if (son_list != null) {
            if (son_list != null) {
                for (int i = 0; i < son_list.size(); i++) {
                    ja.put(son_list.get(i));
                }
            }
        } else {
            ja.put(-1);
        }
        configJo.put("sonarray", ja);
        return configJo;
    }

    /**
     * new Boolean(value) is true only for "true" ignoring case, so any other element text reads as
     * collapsed.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            String value;
            if (tagName.equals("InitExpanded")) {
                if ((value = reader.getElementValue()) != null) {
                    setInitExpanded(new Boolean(value).booleanValue());
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (isInitExpanded()) {
            writer.startTAG("InitExpanded").
                    textNode(String.valueOf(isInitExpanded())).
                    end();
        }
    }

    public boolean equals(Object ob) {
        if (ob == null || !(ob instanceof TreeNodeToogleButton)) {
            return false;
        }
		
		TreeNodeToogleButton fgb = (TreeNodeToogleButton) ob;
		// Equality compares the parent's fields and initExpanded but ignores son_list.
		return super.equals(ob) && initExpanded == fgb.initExpanded;
    }

    public Object clone() throws CloneNotSupportedException {
        TreeNodeToogleButton cmi = (TreeNodeToogleButton) super.clone();
        return cmi;
    }
}
