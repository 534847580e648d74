/*
 * Base class for the platform access policies. Subclasses decide access for an Authentication and
 * report an ID, while this class keeps a list of authority names that those subclasses may
 * consult. The list is filled through add, remove and clear, or from XML, where it is stored as
 * one comma-joined "names" attribute on a NameAttr child. Cloning copies the list, so a copy can
 * be edited independently.
 */
package com.fr.web.platform;

import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.report.script.core.FArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用来控制系统访问
 */
public abstract class PlatformControl implements XMLable {
    
    public static final String XML_TAG = "PlatformControl";
    
    /**
     * Raw list of authority names in insertion order; duplicates are kept, since add does not
     * check for them.
     */
    private List authorityNameList = new ArrayList();

    public PlatformControl(){
        
    }
    
    /** 
     * 用来判断权限
     * @param authentication
     * @return 权限 
     */ 
    public abstract boolean access(Authentication authentication);
    
    /** 
     * 获取标识
     * @return id 
     */ 
    public abstract String getID();
    
    /** 
     * 获取可访问数目
     * @return 数目 
     */ 
    public int getAuthoryryNameCount() {
        return authorityNameList.size();
    }
    
    /** 
     * 添加可访问名称
     * @param aName 名称
     */ 
    public void addAuthorityName(String aName) {
        authorityNameList.add(aName);
    }
    
    /** 
     * 获取可访问名称
     * @param aName
     * @return 可访问名称
     */ 
    public String getAuthorityName(String aName) {
        // Works as a membership test: it returns the argument itself when any stored name equals
        // it under ComparatorUtils.equals, and null otherwise. For example, the list [a, b] gives
        // "b" for "b" and null for "c".
        for (String temp : (List<String>) authorityNameList) {
            if (ComparatorUtils.equals(aName, temp)) {
                return aName;
            }
        }
        return null;
    }
    
    
    /** 
     * 获取名称
     * @param idx
     * @return 名称
     */ 
    public String getAuthorityName(int idx) {
        // Out-of-range indexes, including any index on an empty list, yield null instead of
        // throwing.
        if (idx >= 0 && idx <= authorityNameList.size() - 1) {
            return (String) authorityNameList.get(idx);
        } else {
            return null;
        }
    }
    
    
    /** 
     * 删除可访问名称
     * @param aName
     */ 
    public void removeAuthorityName(String aName) {
        // Removes only the first equal entry, so a name added twice is still present after one
        // removal.
        authorityNameList.remove(aName);
    }
    
    /** 
     * 清空
     */ 
    public void clearAuthority() {
        authorityNameList.clear();
    }
    
    public void readXML(XMLableReader reader) {
        // The attribute pass of a read clears the list, so reading replaces the existing names
        // rather than appending to them.
        if (reader.isAttr()) {
            authorityNameList.clear();
        }
        if (reader.isChildNode()) {
            if (reader.getTagName().equals("NameAttr")) {
                String nameAttr = reader.getAttr("names");
                // Splits on commas and skips blank pieces, so "a,,b" adds a and b.
                Iterator iterator = new FArray(nameAttr.split(",")).iterator();
                while (iterator.hasNext()) {
                    String temp = (String) iterator.next();
                    if (StringUtils.isNotBlank(temp)) {
                        authorityNameList.add(temp);
                    }
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Nothing is written for an empty list. Because the names are joined with commas, a name
        // that contains a comma reads back as several names.
        if (authorityNameList.size() > 0) {
            writer.startTAG("NameAttr").
                    attr("names", BaseCoreUtils.join(authorityNameList, ",")).
                    end();
        }
    }
    
    public Object clone() throws CloneNotSupportedException {
        PlatformControl cloned = (PlatformControl) super.clone();
        // A new list is needed because super.clone shares the field; without it, changes made on
        // the clone would also alter the original.
        cloned.authorityNameList = new ArrayList(authorityNameList);
        return cloned;
    }
}
