/*
 * Holds Excel export options: whether hidden rows and columns are exported, an export password and
 * a sheet-protection word. writeXML stores them as attributes of an ExcelExportAttr tag, and
 * readXML reads them back. readXML also accepts the two hidden flags as child elements. Both
 * password strings are encoded with ReportXMLUtils.passwordString on write and decoded with
 * unPasswordString on read.
 */
package com.fr.report.io;

import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.Serializable;

/**
 * Excel导出的属性相关
 */
public class ExcelExportAttr implements XMLReadable, Cloneable, Serializable {
    
    /**
     * Both hidden flags default to true, meaning hidden rows and columns are exported.
     */
    private boolean isExportHidedRow = true;
    private boolean isExportHidedColumn = true; 
    private String password = null; //导出时是否设置密码
    private String protectedWord = null;//保护工作表
    
    public ExcelExportAttr() {
    }
    
    public boolean isExportHidedRow() {
        return isExportHidedRow;
    }
    
    public void setExportHidedRow(boolean isExportHidedRow) {
        this.isExportHidedRow = isExportHidedRow;
    }
    
    public boolean isExportHidedColumn() {
        return isExportHidedColumn;
    }
    
    public void setExportHidedColumn(boolean isExportHidedColumn) {
        this.isExportHidedColumn = isExportHidedColumn;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ExcelExportAttr");
        
        // A flag is written only when it is false; an absent attribute leaves the default true
        // when read back.
        if (!isExportHidedRow()) {
            writer.attr("hideRow", isExportHidedRow);
        }
        
        if (!isExportHidedColumn()) {
            writer.attr("hideColumn", isExportHidedColumn);
        }

        // Null or blank passwords are not written, so they read back as null.
        if (StringUtils.isNotBlank(getPassword())) {
            writer.attr("pwd", ReportXMLUtils.passwordString(password));
        }
        
        if (StringUtils.isNotBlank(getProtectedWord())) {
            writer.attr("protectedWord", ReportXMLUtils.passwordString(getProtectedWord()));
        }
        writer.end();
    }

    public void readXML(XMLableReader reader) {
        String strValue = null;
        if (reader.isAttr()) {
            // Boolean.valueOf yields true only for "true" in any letter case; any other text sets
            // the flag false.
            if ((strValue = reader.getAttr("hideRow")) != null) { 
                setExportHidedRow(Boolean.valueOf(strValue).booleanValue());
            }
            if ((strValue = reader.getAttr("hideColumn")) != null) {
                setExportHidedColumn(Boolean.valueOf(strValue).booleanValue());
            }
            if ((strValue = reader.getAttr("pwd")) != null) {
                setPassword(ReportXMLUtils.unPasswordString(strValue));
            }
            if ((strValue = reader.getAttr("protectedWord")) != null) {
                setProtectedWord(ReportXMLUtils.unPasswordString(strValue));
            }
        }
        // The hidden flags may also arrive as ExportHidedRow or ExportHidedColumn child elements,
        // parsed the same way from the element text.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("ExportHidedRow".equals(tagName)) {
                String value = null; 
                if ((value = reader.getElementValue()) != null) {
                    setExportHidedRow(Boolean.valueOf(value).booleanValue());
                }
            } else if ("ExportHidedColumn".equals(tagName)) {
                String value = null; 
                if ((value = reader.getElementValue()) != null) {
                    setExportHidedColumn(Boolean.valueOf(value).booleanValue());
                }
            }
        }
    }

    /**
         * @return clone后的对象
         * @throws CloneNotSupportedException
         */
        public Object clone() throws CloneNotSupportedException {
            // super.clone already copies every field, including both password strings by
            // reference; the setters then set the two flags again.
            ExcelExportAttr cat = (ExcelExportAttr) super.clone();
            
            cat.setExportHidedColumn(isExportHidedColumn());
            cat.setExportHidedRow(isExportHidedRow());
    
            return cat;
        }

    public String getProtectedWord() {
        return protectedWord;
    }

    public void setProtectedWord(String protectedWord) {
        this.protectedWord = protectedWord;
    }
}
