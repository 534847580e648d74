/*
 * Stores a saved schedule's parameter combinations and the file names generated for them, plus an
 * optional parameter array. The maps and names live in two lists that are meant to be parallel:
 * addMapTemplateFileName appends to both, and getFileName pairs map i with name i. readXML fills
 * each list independently from XML, so that pairing holds only when the saved XML kept both lists
 * the same length. The object reads and writes itself through the ViewScheduleSavedInfo, Map,
 * MapKV, TemplateFileName and Parameters tags.
 */
package com.fr.schedule;

import com.fr.base.ArrayUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.XMLFileReader;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;
import com.fr.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 存储参数相关的信息
 */
public class ViewScheduleSavedInfo implements Serializable, Cloneable, XMLWriter, XMLFileReader, XMLReadable {
    private List mapList = new ArrayList();
    private List templateFileNameList = new ArrayList();

    private Parameter[] fArrayParameters = null;
    public ViewScheduleSavedInfo() {
    }

    public Parameter[] getFArrayParameters() {
        return fArrayParameters;
    }

    public void setFArrayParameters(Parameter[] fArrayParameters) {
        this.fArrayParameters = fArrayParameters;
    }

    /**
     * Adds only when both arguments are non-null, which keeps the two lists the same length.
     */
    public void addMapTemplateFileName(Map map, String templateFileName) {
        if (map != null && templateFileName != null) {
            mapList.add(map);
            templateFileNameList.add(templateFileName);
        }
    }

    public boolean containTemplateFileName(String fileName) {
        return templateFileNameList.contains(fileName);
    }

    public String getTemplateFileName(Map map) {
        return getFileName(map, ".cpt");
    }

    /**
     * An empty query map matches the first file with the suffix. Otherwise the first stored map is
     * chosen that agrees on every queried key and whose paired name ends with the suffix; "" means
     * no match. Example: maps [{region=A}, {region=B}] with ["a.cpt","b.cpt"] and query {region=B}
     * returns "b.cpt". Needs the name list to be at least as long as the map list.
     */
    public String getFileName(Map map, String fileName) {
        if (map.size() < 1) {
            return getSingleFileName(fileName);
        }
        String[] temp = paraName(map);
        for (int i = 0, size = mapList.size(); i < size; i++) {
            Map countMap = (Map) mapList.get(i);
            boolean bool = true;
            int j = 0;
            for (int length = map.size(); j < length; j++) {
                Object countMapValue = countMap.get(temp[j]);
                // A stored map lacking the key, or holding null for it, counts as a match, so
                // query {dept=X} against the maps above returns "a.cpt".
                if (countMap.get(temp[j]) != null && !ComparatorUtils.equals(countMapValue, map.get(temp[j]))) {
                    bool = false;
                    break;
                }
            }
            if (bool && ((String) templateFileNameList.get(i)).endsWith(fileName)) {
                return (String) templateFileNameList.get(i);
            }
        }

        return "";
    }

    /**
     * Key order follows the map's own iteration order.
     */
    private String[] paraName(Map map) {
        Set paraNameSet = map.keySet();
        String[] paraNames = new String[paraNameSet.size()];
        Iterator names = paraNameSet.iterator();
        int i = 0;
        while (names.hasNext()) {
            paraNames[i] = (String) names.next();
            i++;
        }
        return paraNames;
    }

    /**
     * 如果HashMap为空，直接取后缀为fileName的文件名
     *
     * @param fileName 文件后缀
     * @return 第一个匹配的文件名，没有则返回空字符串
     */
    public String getSingleFileName(String fileName) {
        // Goes by list order alone and ignores the parameter maps.
        for (int i = 0, isize = templateFileNameList.size(); i < isize; i++) {
            if (templateFileNameList.get(i).toString().endsWith(fileName)) {
                return templateFileNameList.get(i).toString();
            }

        }
        return "";
    }

    public String getExcelName(Map map) {
        return getFileName(map, ".xls");
    }

    public String getWordName(Map map) {
        return getFileName(map, ".doc");
    }

    public String getPDFName(Map map) {
        return getFileName(map, ".pdf");
    }

    public String[] getParameterNames() {
        List nameList = new ArrayList();
        // 参数名只取第一个参数组合的键
        if (mapList.size() > 0) {
            // Names come from the first stored combination only; keys that appear only in later
            // maps are not listed.
            Iterator iterator = ((Map) mapList.get(0)).keySet().iterator();

            while (iterator.hasNext()) {
                // Concatenating with "" turns a null key into the string "null".
                nameList.add("" + iterator.next());
            }
        }

        String[] names = new String[nameList.size()];
        nameList.toArray(names);
        return names;
    }

    /**
     * The result has one slot per stored map, in list order, with null where a map lacks the name.
     */
    public Object[] getParameterValues(String name) {
        List valueList = new ArrayList();
        for (int i = 0, isize = mapList.size(); i < isize; i++) {
            valueList.add(((Map) mapList.get(i)).get(name));
        }

        Object[] values = new Object[valueList.size()];
        valueList.toArray(values);

        return values;
    }

    /**
     * 读取xml的参数存储
     * @param reader xml流
     */
    public void readXML(XMLableReader reader) {
        // Called once per child node of ViewScheduleSavedInfo; each Map element appends a new
        // ListMap before its content is read, so an empty Map element still adds an empty map.
        if(reader.isChildNode()) {
            String tagName = reader.getTagName();
            if("Map".equals(tagName)) {
                final Map map = new ListMap();
                mapList.add(map);
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if(reader.isChildNode()) {
                            if("MapKV".equals(reader.getTagName())) {
                                final String keyObj = reader.getAttr("key");
                                // A MapKV element without a key attribute is dropped along with
                                // its value.
                                if(keyObj == null) {
                                    return;
                                }
                                reader.readXMLObject(new XMLReadable() {
                                    public void readXML(XMLableReader reader) {
                                        if(reader.isChildNode()) {
                                            if("O".equals(reader.getTagName())) {
                                                // Only O children carry values; several O children
                                                // under one MapKV leave the last value in the map.
                                                Object valueObj = ReportXMLUtils.readObject(reader);
                                                map.put(keyObj, valueObj);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            } else if("TemplateFileName".equals(tagName)) {
                String value;
                // A TemplateFileName element with no text adds nothing, which can leave the name
                // list shorter than the map list.
                if((value = reader.getElementValue()) != null) {
                    templateFileNameList.add(value);
                }
            } else if("Parameters".equals(tagName)) {
            	// A later Parameters element replaces any array read earlier.
            	this.setFArrayParameters(ReportXMLUtils.readParameters(reader));
            }
        }
    }

    /**
     * Fills and returns a fresh instance; this object's state is not changed.
     */
    public Object readFileContent(XMLableReader reader) {
        ViewScheduleSavedInfo vssi = new ViewScheduleSavedInfo();
        reader.readXMLObject(vssi);
        return vssi;
    }

    public Object errorHandler() {
        return new ViewScheduleSavedInfo();
    }

    /**
     * 存储参数信息到XML文件
     * @param writer xml流
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ViewScheduleSavedInfo");
        for (int i = 0; i < mapList.size(); i++) {
            Map map = (Map) mapList.get(i);
            writer.startTAG("Map");
            for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
                Object keyObj = iterator.next();
                Object valueObj = map.get(keyObj);
                // Keys are written as strings, so non-string keys come back as strings after
                // readXML.
                writer.startTAG("MapKV").attr("key", Utils.objectToString(keyObj));
                ReportXMLUtils.writeObject(writer, valueObj);
                writer.end();
            }
            writer.end();
        }

        for (int i = 0; i < templateFileNameList.size(); i++) {
            String templateFileName = (String)templateFileNameList.get(i);
            writer.startTAG("TemplateFileName").textNode(templateFileName).end();
        }
        // The Parameters element is written only for a non-null, non-empty array, so reading it
        // back may leave the array null.
        if (!ArrayUtils.isEmpty(this.fArrayParameters)) {
        	ReportXMLUtils.writeParameters(writer, fArrayParameters);
        }
        writer.end();
    }

	/**
	 * Object.clone copies field references, so the clone shares both lists and the parameter array
	 * with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
