/*
 * Carries a set of Authority objects and reads and writes their names as one comma-separated names
 * attribute on a PCondition tag, after the parent's own XML content. Its eval returns false for
 * every input.
 */
package com.fr.data.condition;

import com.fr.base.core.BaseCoreUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authority.Authority;
import com.fr.report.script.Calculator;

public class PrivilegeCondition extends AbstractCondition {
    public static final String XML_TAG = "PCondition";
    private static final String DELIMITER = ",";
    /**
     * Stored as given; getAuthoritys returns this same array.
     */
    private Authority[] authorities;

    public PrivilegeCondition() {
        this(new Authority[0]);
    }

    public PrivilegeCondition(Authority[] authorities) {
        super();
        this.authorities = authorities;
    }

    public Authority[] getAuthoritys() {
        return this.authorities;
    }

    /**
     * 设置权限
     *
     * @param authorities  权限
     */
    public void setAuthoritys(Authority[] authorities) {
        this.authorities = authorities;
    }

    /**
     * 始终不满足.
     *
     * @param obj  当前的tabledata
     * @param cal  当前的计算Calculator
     * @see com.fr.data.condition.Condition#eval(java.lang.Object, com.fr.report.script.Calculator)
     */
    public boolean eval(Object obj, Calculator cal) {
        return false;
    }


    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            if (reader.getTagName().equals(XML_TAG)) {
                String all = reader.getAttr("names");
                if (all != null) {
                    // Each comma-separated piece becomes one Authority, so "a,b" gives two. If the
                    // names attribute is missing, the current authorities stay.
                    String[] names = all.split(DELIMITER);
                    Authority[] auths = new Authority[names.length];
                    for (int i = 0; i < names.length; i++) {
                        auths[i] = new Authority(names[i]);
                    }
                    this.setAuthoritys(auths);
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // An empty array writes no tag, so reading back leaves the reader object's existing array,
        // the empty default for a new instance.
        if (authorities.length == 0) {
            return;
        }
        String[] names = new String[authorities.length];
        for (int i = 0; i < authorities.length; i++) {
            names[i] = authorities[i].getName();
        }
        writer.startTAG(XML_TAG)
                .attr("names", BaseCoreUtils.join(names, DELIMITER))
                .end();
    }
}
