/*
 * Static helpers that turn the data layer's pluggable objects (data sources, connections, table
 * data, widget configs, dictionaries, comparators, conditions, regexps, functions) into XML and
 * back. Each writer opens a tag for the kind of object, stores the runtime class name in a "class"
 * attribute (plus an optional "name"), lets the object write its own body, then closes the tag.
 * Each reader takes that "class" attribute and maps known suffixes, including older class names,
 * to built-in types. Any other name is loaded by reflection through FRCoreContext.classForName and
 * a no-arg constructor, and the new instance is passed to reader.readXMLObject to fill its fields.
 * Load failures are logged at WARNING, and the reader then returns null or a fallback instance
 * depending on the kind; readXMLConnectionMap also registers every named connection in the shared
 * DatasourceManager.
 */
package com.fr.data.core;

import com.fr.base.ClassComparator;
import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.FRCoreContext;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Condition;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.condition.ObjectCondition;
import com.fr.data.core.define.DataSource;
import com.fr.data.core.define.FileDataSource;
import com.fr.data.core.define.URLDataSource;
import com.fr.data.impl.Connection;
import com.fr.data.impl.CustomDictionary;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.DatabaseDictionary;
import com.fr.data.impl.DirectoryConnection;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.JNDIDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.data.impl.NameDictionary62;
import com.fr.data.impl.NameTableData;
import com.fr.data.impl.TableDataDictionary;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.NoneFunction;
import com.fr.report.web.ui.WidgetConfig;
import com.fr.report.web.ui.reg.NoneReg;
import com.fr.report.web.ui.reg.RegExp;
import com.fr.util.Utils;

import java.util.Comparator;
import java.util.logging.Level;

/**
 * This class is to read/load common data xml objects (datasource,condition etc..)
 */
public class DataXMLUtils {

    /**
     * No instances are created; every member is static.
     */
    private DataXMLUtils() {
    }

    /**
     * Write datasource to xml
     *
     * @param writer xml writer
     * @param ds     datasource
     */
    public static void writeXMLDataSource(XMLPrintWriter writer, DataSource ds) {
        // A null source writes no element at all, not even an empty tag.
        if (ds == null) {
            return;
        }
        // The class attribute goes on the opening tag so readXMLDataSource can pick the type
        // before it reads the body.
        writer.startTAG("DataSource").attr("class", ds.getClass().getName());
        ds.writeXML(writer);
        writer.end();
    }

    /**
     * Read data source from xml
     *
     * @param reader xml reader
     * @return source or null
     */
    public static DataSource readXMLDataSource(XMLableReader reader) {

        DataSource ds = null;
        String clzName;
        // With no class attribute nothing is read and null is returned.
        if ((clzName = reader.getAttr("class")) != null) {
            clzName = clzName.trim();

            // Matching on the suffix lets any package prefix, such as "a.b.FileDataSource", map to
            // the built-in class.
            if (clzName.endsWith(".FileDataSource")) {
                ds = new FileDataSource();
            } else if (clzName.endsWith(".URLDataSource")) {
                ds = new URLDataSource();
            } else {
                try {
                    // The reflective path needs an accessible no-arg constructor; on any failure
                    // the error is logged and ds stays null.
                    ds = (DataSource) FRCoreContext.classForName(clzName).newInstance();
                } catch (Exception e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
            // instanceof is false for null, so a failed load skips reading the body and the method
            // returns null.
            if (ds instanceof XMLable) {
                reader.readXMLObject((XMLable) ds);
            }
        }

        return ds;
    }

    /**
     * Write connection to xml
     *
     * @param writer xml writer
     * @param con    connection
     */
    public static void writeXMLConnection(XMLPrintWriter writer, Connection con) {
        // Passing null means the tag carries only the class attribute.
        writeXMLConnection(writer, con, null);
    }

    /**
     * Write connection to xml
     *
     * @param writer         xml writer
     * @param con            connection
     * @param connectionName connection name
     */
    public static void writeXMLConnection(XMLPrintWriter writer, Connection con, String connectionName) {
        if (con == null) {
            return;
        }
        writer.startTAG("Connection");
        // The name attribute is written only when a name is given.
        if (connectionName != null) {
            writer.attr("name", connectionName);
        }
        writer.attr("class", con.getClass().getName());
        con.writeXML(writer);
        writer.end();
    }

    /**
     * Write table data to xml
     *
     * @param writer xml writer
     * @param td     TableData
     */
    public static void writeXMLTableData(XMLPrintWriter writer, TableData td) {
        // Passing null means the tag carries no name attribute.
        writeXMLTableData(writer, td, null);
    }

    /**
     * Write table data to xml
     *
     * @param writer    xml writer
     * @param td        TableData
     * @param tableName name
     */
    public static void writeXMLTableData(XMLPrintWriter writer, TableData td, String tableName) {
        // A null table data writes no element.
        if (td == null) {
            return;
        }
        writer.startTAG("TableData");
        if (tableName != null) {
            writer.attr("name", tableName);
        }
        writer.attr("class", td.getClass().getName());
        td.writeXML(writer);
        writer.end();
    }

    /**
     * Write widget config to xml
     *
     * @param writer    xml writer
     * @param config    widget config
     * @param tableName name
     */
    public static void writeXMLWidgetConfig(XMLPrintWriter writer, WidgetConfig config, String tableName) {
        // A null config writes no element; the optional name is written the same way as for table
        // data.
        if (config == null) {
            return;
        }
        writer.startTAG("WidgetConfig");
        if (tableName != null) {
            writer.attr("name", tableName);
        }
        writer.attr("class", config.getClass().getName());
        config.writeXML(writer);
        writer.end();

    }

    /**
     * Write dictionary to xml
     *
     * @param writer xml writer
     * @param dict   dictionary
     */
    public static void writeXMLDictionary(XMLPrintWriter writer, Dictionary dict) {
        // Passing null means the tag carries no name attribute.
        writeXMLDictionary(writer, dict, null);
    }

    /**
     * Write dictionary to xml
     *
     * @param writer         xml writer
     * @param dict           dictionary
     * @param dictionaryName name
     */
    public static void writeXMLDictionary(XMLPrintWriter writer, Dictionary dict, String dictionaryName) {
        // A null dictionary writes no element.
        if (dict == null) {
            return;
        }
        writer.startTAG("Dictionary");
        if (dictionaryName != null) {
            writer.attr("name", dictionaryName);
        }
        writer.attr("class", dict.getClass().getName());
        dict.writeXML(writer);
        writer.end();
    }

    /**
     * Read data function
     *
     * @param clzNameElem class tag value
     * @return data function
     */
    public static DataFunction readXMLDataFunction(String clzNameElem) {
        String clzName = clzNameElem;
        // The two renames run in order, so both older package forms end up in the current one:
        // "com.fr.data.function.X" becomes "com.fr.data.impl.function.X" and then
        // "com.fr.data.util.function.X".
        clzName = Utils.replaceAllString(clzName, "com.fr.data.function", "com.fr.data.impl.function");
        clzName = Utils.replaceAllString(clzName, "com.fr.data.impl.function", "com.fr.data.util.function");
        try {
            return (DataFunction) FRCoreContext.classForName(clzName).newInstance();
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        // A class that cannot be loaded yields a NoneFunction. Because newInstance never returns
        // null, this method never returns null.
        return new NoneFunction();
    }

    /**
     * Read xml connection
     *
     * @param reader reader
     * @return connection map
     */
    public static Connection readXMLConnectionMap(XMLableReader reader) {
        final DatasourceManager datasourceManager = FRContext.getDatasourceManager();
        // Anonymous XMLObject, created with a null object. readXMLObject calls back into its
        // readXML for the element's attributes and for each child node.
        XMLObject xmlo = new XMLObject(null) {

            public void readXML(XMLableReader reader) {
                if (reader.isAttr()) {
                    // When the attributes are seen, every connection held by the shared manager is
                    // removed, so the loaded set replaces the old one instead of merging with it.
                    datasourceManager.clearAllConnection();

                }
                if (reader.isChildNode() && "Connection".equals(reader.getTagName())) {
                    String name = null;
                    String clzName;

                    if ((clzName = reader.getAttr("name")) != null) {
                        // String.valueOf of a non-null String gives the same text.
                        name = String.valueOf(clzName);
                    }

                    // A Connection child without a name attribute is skipped and not read.
                    if (name == null) {
                        return;
                    }

                    // obj is the XMLObject's own field, and each named child overwrites it. The
                    // value stored under the name may be null if readXMLConnection could not build
                    // the connection.
                    obj = DataXMLUtils.readXMLConnection(reader);
                    datasourceManager.putConnection(name, (Connection) obj);
                }
            }
        };

        reader.readXMLObject(xmlo);

        // Returns only the last connection read, or null if there were none, even though every one
        // has been registered with the manager.
        return (Connection) xmlo.getObject();
    }

    /**
     * Read xml connection
     *
     * @param reader reader
     * @return connection
     */
    public static Connection readXMLConnection(XMLableReader reader) {
        Connection connection = null;
        String clzNameElem;

        if ((clzNameElem = reader.getAttr("class")) != null) {
            // 现在不再使用DatabaseConnection了，转化下~
            if (clzNameElem.indexOf(".JDBCDatabase") > 0) {
                connection = new JDBCDatabaseConnection();
            } else if (clzNameElem.indexOf(".JNDIDatabase") > 0) {
                connection = new JNDIDatabaseConnection();
            } else if (clzNameElem.endsWith(".NameDatabase")) {
                connection = new NameDatabaseConnection();
            } else if (clzNameElem.indexOf(".DirectoryConnection") > 0 || clzNameElem.endsWith(".TextDatasource")) {
                connection = new DirectoryConnection();
            } else {
                try {
                    connection = (Connection) FRCoreContext.classForName(clzNameElem).newInstance();
                } catch (Exception e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
            // The body is read only when an instance exists, so a failed load returns null.
            if (connection != null) {
                reader.readXMLObject(connection);
            }
        }

        return connection;
    }

    /**
     * read table data
     *
     * @param reader xmlreader
     * @return td
     */
    public static TableData readXMLTableData(XMLableReader reader) {
        TableData td = null;
        String clzNameElem;
        if ((clzNameElem = reader.getAttr("class")) != null) {
            // 兼容以前的东西
            if (clzNameElem.endsWith(".TableData$1")) {
                td = TableData.EMPTY_TABLEDATA;
            } else if (clzNameElem.endsWith(".DBTableData")
                        || clzNameElem.endsWith(".JDBCTableData")
                        || clzNameElem.equals("JDBCTableData")) {
                // Three spellings, including a bare "JDBCTableData" with no package, all become
                // DBTableData.
                td = new DBTableData();
            }else if(clzNameElem.endsWith(".EmbeddedTableData")){
                td = new EmbeddedTableData();
            } else if (clzNameElem.endsWith(".NameTableData")) {
                td = new NameTableData();
            } else {
                try {
                    td = (TableData) FRCoreContext.classForName(clzNameElem).newInstance();
                } catch (Exception e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    // Returns at once, so readXMLObject is never called with a null table data.
                    return null;
                }
            }
            reader.readXMLObject(td);
        }
        return td;
    }

    /**
     * Read widget config
     *
     * @param reader reader
     * @return widget config
     */
    public static WidgetConfig readXMLWidgetConfig(XMLableReader reader) {
        WidgetConfig wc = null;
        String clzNameElem;

        if ((clzNameElem = reader.getAttr("class")) != null) {
            try {
                // Only these three checked exceptions are caught and logged.
                wc = (WidgetConfig) FRCoreContext.classForName(clzNameElem).newInstance();
            } catch (InstantiationException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            } catch (IllegalAccessException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            } catch (ClassNotFoundException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
            reader.readXMLObject(wc);
        }
        return wc;

    }

    /**
     * read regular expression
     *
     * @param reader reader
     * @return regular expression
     */
    public static RegExp readXMLReg(XMLableReader reader) {
        RegExp regexp = null;
        String clzNameElem;

        if ((clzNameElem = reader.getAttr("class")) != null) {
            try {
                regexp = (RegExp) FRCoreContext.classForName(clzNameElem).newInstance();
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                // Any load failure falls back to a NoneReg.
                regexp = new NoneReg();
            }
        }
        reader.readXMLObject(regexp);
        return regexp;
    }

    /**
     * read xml dictionary
     *
     * @param reader reader
     * @return dict
     */
    public static Dictionary readXMLDictionary(XMLableReader reader) {
        Dictionary dict = null;
        String clzNameElem;
        if ((clzNameElem = reader.getAttr("class")) != null) {
            // Each built-in dictionary type also accepts several older class-name suffixes.
            if (clzNameElem.endsWith(".TableDataDictionary")
                    || clzNameElem.endsWith(".TableDataDict")
                    || clzNameElem.endsWith(".TableDataMap")) {
                dict = new TableDataDictionary();
            } else if (clzNameElem.endsWith(".DatabaseDictionary")
                    || clzNameElem.endsWith(".DBDict")
                    || clzNameElem.endsWith(".DBMap")
                    || clzNameElem.endsWith(".JDBCMap")
                    || clzNameElem.endsWith(".SimpleDBMap")) {
                dict = new DatabaseDictionary();

            } else if (clzNameElem.endsWith(".CustomDictionary")
                    || clzNameElem.endsWith(".CustomDict")
                    || clzNameElem.endsWith(".CustomMap")
                    || clzNameElem.endsWith(".ListMap")) {
                dict = new CustomDictionary();
            } else if (clzNameElem.endsWith("NameDictionary")) {
                //NameDictionary的序列化对象是NameDictionary62，
                //此处不需要保留NameDictionary62用于读取，转换后直接丢弃，减少内存损耗
                NameDictionary62 dictionary = new NameDictionary62();
                // The serialized form is read into a NameDictionary62, which createDict converts
                // to the real dictionary.
                reader.readXMLObject(dictionary);
                return dictionary.createDict();
                // 兼容以前的版本～～
            } else if (clzNameElem.endsWith("TreeRendererMVList") || clzNameElem.endsWith("RendererMVList")) {
                // Older renderer list class names are read as a CustomDictionary.
                dict = new CustomDictionary();
            } else {
                try {
                    dict = (Dictionary) FRCoreContext.classForName(clzNameElem).newInstance();
                } catch (Exception e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    // A failed load falls back to CustomDictionary, so when a class attribute
                    // exists the result is never null.
                    dict = new CustomDictionary();
                }
            }
            reader.readXMLObject(dict);
        }

        return dict;
    }

    /**
     * read condition
     *
     * @param reader reader
     * @return condition
     */
    public static Condition readCondition(XMLableReader reader) {
        // There is no suffix mapping here. Every condition type is loaded by reflection.
        String clzNameElem;
        if ((clzNameElem = reader.getAttr("class")) != null) {
            try {
                Condition condition = (Condition) FRCoreContext.classForName(clzNameElem).newInstance();
                // Reading the body is inside the try, so a failure while loading or reading is
                // logged and null is returned.
                reader.readXMLObject(condition);
                return condition;
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * read comparator
     *
     * @param reader reader
     * @return comparator
     */
    public static Comparator readXMLComparator(XMLableReader reader) {
        Comparator c = null;
        String clzNameElem;
        if ((clzNameElem = reader.getAttr("class")) != null) {
            // The built-in ClassComparator is created directly; any other comparator needs an
            // accessible no-arg constructor.
            if (clzNameElem.endsWith(".ClassComparator")) {
                c = new ClassComparator();
            } else {
                try {
                    c = (Comparator) FRCoreContext.classForName(clzNameElem).newInstance();
                } catch (Exception e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
            // A comparator that is not XMLable is returned without reading a body, which matches
            // writeXMLComparator writing only the tag for such comparators.
            if (c instanceof XMLable) {
                reader.readXMLObject((XMLable) c);
            }
        }
        return c;
    }

    /**
     * write comparator
     *
     * @param writer xml write
     * @param c      comparator
     */
    public static void writeXMLComparator(XMLPrintWriter writer, Comparator c) {
        if (c == null) {
            return;
        }

        writer.startTAG("Comparator").attr("class", c.getClass().getName());
        // Only XMLable comparators write a body; others are rebuilt from their class name alone.
        if (c instanceof XMLable) {
            ((XMLable) c).writeXML(writer);
        }
        writer.end();
    }

    /**
     * read condition
     *
     * @param reader reader
     * @return condition
     */
    public static Condition readXMLCondition(XMLableReader reader) {
        Condition con = null;
        String clzNameElem;

        if ((clzNameElem = reader.getAttr("class")) != null) {
            // The four built-in condition types are matched by suffix; any other name goes through
            // reflection.
            if (clzNameElem.endsWith(".CommonCondition")) {
                con = new CommonCondition();
            } else if (clzNameElem.endsWith(".FormulaCondition")) {
                con = new FormulaCondition();
            } else if (clzNameElem.endsWith(".ListCondition")) {
                con = new ListCondition();
            } else if (clzNameElem.endsWith(".ObjectCondition")) {
                con = new ObjectCondition();
            } else {
                try {
                    con = (Condition) FRCoreContext.classForName(clzNameElem).newInstance();
                } catch (Exception e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    // A failed load falls back to an empty ListCondition, so a present class
                    // attribute always gives a non-null condition.
                    con = new ListCondition();
                }
            }
            // A condition that is not XMLable is returned without reading its body.
            if (con instanceof XMLable) {
                reader.readXMLObject((XMLable) con);
            }
        }
        return con;
    }

    /**
     * write condition
     *
     * @param writer writer
     * @param con    condition
     */
    public static void writeXMLCondition(XMLPrintWriter writer, Condition con) {
        if (con == null) {
            return;
        }
        writer.startTAG("Condition").attr("class", con.getClass().getName());
        // The body is written only for XMLable conditions, matching the check in readXMLCondition.
        if (con instanceof XMLable) {
            con.writeXML(writer);
        }
        writer.end();
    }


}
