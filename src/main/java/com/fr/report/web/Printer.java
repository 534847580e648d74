/*
 * Holds server printer names and moves them to and from XML: writeXML emits one Printer child per
 * name inside a ServerPrinter element, and readXML runs once per child node, growing the array by
 * one name each time. clone gives the copy its own array, so edits to one list leave the other
 * untouched.
 */
package com.fr.report.web;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器打印机部署
 */
public class Printer
        implements XMLReadable, Serializable, Cloneable
{
    /**
     * Null until a name is set or read; writeXML, readXML and clone each treat null as an empty
     * list.
     */
    private String[] printers;

    /**
     * Return printers
     * @return printer name
     */
    public String[] getPrinters()
    {
        return printers;
    }

    /**
     * 设置printers
     * @param printers 打印机列表到printers
     */
    public void setPrinters(String[] printers)
    {
        this.printers = printers;
    }

    /**
     * 将printers写入到<code>XML</code>文件中
     * @param writer XML writer
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ServerPrinter");
        String[] tempPrinters = this.getPrinters();
        // Because of the null test in the loop condition, a null array writes an empty
        // ServerPrinter element.
        for (int i = 0; tempPrinters != null && i < tempPrinters.length; i++) {
            writer.startTAG("Printer").textNode(tempPrinters[i]).end();
        }
        writer.end();
    }

    /**
     * 读取printers，每个Printer节点追加一个打印机
     * @param reader XML reader
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() &&
             reader.getTagName().equals("Printer")) {
            // A null element value adds nothing; otherwise the existing names are copied into a
            // list and the new one goes last, so children A then B end as {A, B}.
            String value = reader.getElementValue();
            if (value != null) {
                List list = new ArrayList();
                String[] tempPrinters = this.getPrinters();
                for (int i = 0; tempPrinters != null && i < tempPrinters.length; i++) {
                    list.add(tempPrinters[i]);
                }
                list.add(value);
                int len = list.size();
                String[] array = new String[len];
                for(int i=0; i<len; i++) {
                    array[i] = list.get(i).toString();
                }
                this.setPrinters(array);
            }
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies only the array reference, so a fresh array is made and filled to keep
        // the two printer lists independent.
        Printer echoIndex = (Printer) super.clone();
        if(this.printers != null) {
            echoIndex.printers = new String[this.printers.length];
            System.arraycopy(this.printers, 0, echoIndex.printers, 0, this.printers.length);
        }
        return echoIndex;
    }
}
