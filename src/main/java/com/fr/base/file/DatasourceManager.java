/*
 * Manages the named database connections, named table data, relation conditions, a legacy
 * dictionary manager and a schedule datasource name, backed by datasource.xml. readXML gets events
 * from XMLableReader. On the root attribute event it empties the collections, and each section tag
 * passes its children to an anonymous XMLReadable, which parses entries with DataXMLUtils and
 * stores them through putConnection, putTableData or the dictionary manager. Several older tag
 * names are accepted on read. writeXML emits only ConnectionMap, TableDataMap, Relations and
 * ScheduleDatasource, and omits any section that is empty. getTableData hands out clones, while
 * writeXML serialises the stored instances.
 */
package com.fr.base.file;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.XMLFileManager;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.data.condition.FalseCondition;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.Connection;
import com.fr.dialog.NameObject;
import com.fr.report.io.xml.ReportDeprecatedXMLUtils;
import com.fr.report.io.xml.SynchronizedVersion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * 数据源的维护管理类,对应于<code>datasource.xml</code>数据文件.
 * 下面对应于以下几种元素信息.<ul>
 * <li><code>Connection</code>连接元素</li>
 * <li><code>TableData</code>数据集元素</li>
 * <li><code>FalseCondition</code>后台SQL假条件信息</li>
 * <li><code>DeprecatedDictionaryManager</code>不推荐的数据字典操作</li>
 * </ul>
 *
 */
public class DatasourceManager extends XMLFileManager {
    /**
     * 连接
     */
    private ListMap nameConnectionMap = new ListMap();
    /**
     * 数据集
     */
    private ListMap nameTableDataMap = new ListMap();
    /**
     * FalseCondition 假条件处理
     */
    private List nameCondition = null;
    /**
     * 不推荐数据字典管理
     */
    private DeprecatedDictionaryManager deprecatedDicManager = new DeprecatedDictionaryManager();

    /**
     * 调度的数据源.
     */
    private String scheduleDatasource = null;

    /**
     * 构造数据源维护类.
     *
     */
    public DatasourceManager() {

    }

    /**
     * Name of the file this manager reads and writes.
     */
    public String fileName() {
        return "datasource.xml";
    }

    /**
     * 返回条件对象集合
     * @return 条件对象集合.
     */
    public List getNameCondition() {
        // Returns the live list, or null when no condition has been added since the last reset, so
        // callers must handle null.
        return nameCondition;
    }

    /**
     * 添加假条对象.
     * @param smp 假条对象
     */
    public void setNameCondition(FalseCondition smp) {
        // The list is created on first use; each call appends, in order and without removing
        // duplicates, and each Relation tag read adds one entry.
        if (nameCondition == null) {
            nameCondition = new ArrayList();
        }
        nameCondition.add(smp);
    }

    /**
     * 获得连接名称.
     *
     * @return 返回连接名称迭代器
     */
    public Iterator getConnectionNameIterator() {
        // Iterates over the connection map's live key set, the same one writeXML walks.
        return nameConnectionMap.keySet().iterator();
    }

    /**
     * 获得连接
     *
     * @param name 连接名称
     *
     * @return 根据连接名称查看连接
     */
    public Connection getConnection(String name) {
        // Returns the stored instance itself, unlike getTableData, which clones.
        return (Connection)nameConnectionMap.get(name);
    }

    /**
     * 根据连接名称，保存或更新连接
     *
     * @param name 连接名称
     * @param conne 连接实例
     */
    public void putConnection(String name, Connection conne) {
        // A null connection removes the entry.
        if (conne == null) {
            nameConnectionMap.remove(name);
            return;
        }
        // Replaces any connection already stored under the same name.
        nameConnectionMap.put(name, conne);
    }

    /**
     * 根据连接名称，移除连接
     *
     * @param name 连接名称
     */
    public void removeConnection(String name) {
        nameConnectionMap.remove(name);
    }

    /**
     * 清空所有连接
     */
    public void clearAllConnection() {
        nameConnectionMap.clear();
    }

    /**
     * 获得数据集名称集合
     *
     * @return 数据集名称迭代器
     */
    public Iterator getTableDataNameIterator() {
        return nameTableDataMap.keySet().iterator();
    }

    /**
     * 返回数据集存储的真实引用(注意:此返回值不能被外部修改).
     * @param name 数据集名称
     *
     * @return TableData或者null
     */
    private TableData getStoredTableData(String name) {
        // Returns the stored reference without cloning; writeXML uses it so that saving cannot
        // fail on cloning.
        return (TableData)nameTableDataMap.get(name);
    }

    /**
     * 根据名称返回对应的数据集
     *
     * @param name 数据集名称
     *
     * @return 数据集实例或者NULL(如果没有找到)
     */
    public TableData getTableData(String name) {
    	// Each call returns a fresh clone, so edits to the result do not change the stored data
    	// until putTableData is called. A CloneNotSupportedException is logged and yields null,
    	// the same result as an unknown name.
    	TableData tableData = getStoredTableData(name);
    	try {
			return tableData == null ? null : (TableData) tableData.clone();
		} catch (CloneNotSupportedException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		return null;
    }

    /**
     * 根据数据集名称、数据集，保存或更新数据集.
     * @param name 数据集名称
     * @param td   数据集实例
     */
    public void putTableData(String name, TableData td) {
        // A null table data removes the name instead of storing null.
        if (td == null) {
            nameTableDataMap.remove(name);
            return;
        }
        nameTableDataMap.put(name, td);
    }

    /**
     * 重命名数据集实例.
     *
     * @param oldName 旧名称
     * @param newName 新名称
     * @return 重命名是否成功.
     */
    public boolean renameTableData(String oldName, String newName) {
        // Fails with no change when oldName is absent or newName is already used; for example,
        // renaming "A" to an existing "B" returns false.
        if (nameTableDataMap.containsKey(oldName) && !nameTableDataMap.containsKey(newName)) {
            int index = nameTableDataMap.indexOf(oldName);
            // The entry is put at oldName's index, so the renamed table data keeps its position in
            // the map.
            this.nameTableDataMap.put(index, newName, nameTableDataMap.get(oldName));
            return true;
        }
        
        return false;
    }
    /**
     * 根据名称移除数据集
     *
     * @param name 数据集名称
     */
    public void removeTableData(String name) {
        nameTableDataMap.remove(name);
    }

    /**
     * 清空所有数据集
     */
    public void clearAllTableData() {
        nameTableDataMap.clear();
    }

    /**
     * 获得数据字典管理
     *
     * @return 返回不推荐的数据字典管理
     */
    public DeprecatedDictionaryManager getDeprecatedDictionaryManager() {
        // The same instance is always returned; readXML's root attribute event clears its
        // dictionaries.
        return deprecatedDicManager;
    }

    /**
     * 根据<code>XMLableReader</code>读取资源.
     * <p>在读取元素时,首先应判断,判定读取Node类型.应先读取Node类型,再读取其NodeName.
     * 有时可能存在无需读取子节点情况,形如&lt;TagName/&gt;.</p>
     * <p>
     * 判定Node类型有两个函数:<code>isAttr()</code>和<code>isChildNode()</code>.
     * 其中<code>isAttr()</code>表示当前Node为ATTR属性节点,如&lt;TagName  attr="value"/&gt;
     * <code>isChildNode()</code>表示当前Node为子节点,如&lt;TagName&gt;TagValue&lt;/TagName&gt;.
     *
     * </p>
     * 数据流结构形式如下：<br>
     * &lt;DatasourceManager&gt;<br>
     * &nbsp;&nbsp;&nbsp;&lt;ConnectionMap&gt;<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;Connection name = ""&gt;<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;*. Connection内容<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;/Connection&gt;<br>
     * &nbsp;&nbsp;&nbsp;&lt;/ConnectionMap&gt;<br>
     * &nbsp;&nbsp;&nbsp;&lt;TableDataMap&gt;<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;*. TableData内容<br>
     * &nbsp;&nbsp;&nbsp;&lt;/TableDataMap&gt;<br>
     * &nbsp;&nbsp;&nbsp;&lt;Relations&gt;<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;*. FalseCondition内容<br>
     * </p>
     * @param reader XML 读取类
     */
    public void readXML(XMLableReader reader) {
        // The root attribute event resets connections, table data, dictionaries and conditions
        // before any children are read.
        if (reader.isAttr()) {
            nameCondition = null;
            clearAllConnection();
            clearAllTableData();
            deprecatedDicManager.clearAllDictionary();
        }

        // Each recognised section tag reads its own children through a nested XMLReadable; unknown
        // tags are ignored.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            // 老数据库和新数据库
            if ("ConnectionMap".equals(tagName) || "DatasourceMap".equals(tagName)) {
                // The older DatasourceMap/Datasource tag names are read the same way as
                // ConnectionMap/Connection.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String conn = reader.getTagName();

                            if ("Connection".equals(conn) || "Datasource".equals(conn)) {
                                String name = null;
                                String tn = null;
                                if ((tn = reader.getAttr("name")) != null){
                                    name = tn;
                                }

                                // Entries without a name attribute are skipped and not parsed.
                                if(name == null) return;

                                Connection connection = DataXMLUtils.readXMLConnection(reader);
                                
                                //扔到hash集合中去. 
                                if (connection != null) {
                                    // A connection that fails to parse (null) is not stored, so
                                    // any existing entry with that name stays.
                                    DatasourceManager.this.putConnection(name, connection);
                                }
                            }
                        }  
                    }
                });
            }
            // 数据集
            else if ("TableDataMap".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                             String ds =  reader.getTagName();
                            if (ds.equals("TableData")) {
                                String name = null;
                                String tnn = null;
                                if ((tnn = reader.getAttr("name")) != null) {
                                    name = tnn;
                                } 

                                // Entries without a name attribute are skipped.
                                if(name == null){
                                	return;
                                }
                                                           
                                TableData tableData = DataXMLUtils.readXMLTableData(reader);
                                //扔到HashMap集合中去. 
                                if (tableData != null) {
                                    // Null parse results are not stored, so any existing entry
                                    // with that name stays.
                                    DatasourceManager.this.putTableData(name, tableData);
                                }
                            }
                        }  
                    }
                });
            }
            // 旧的数据字典, 标签可能是Dictionary、Dict或Map
            else if ("DictMap".equals(tagName) || "MapMap".equals(tagName)) { 
                // Dictionaries go only to the legacy dictionary manager; writeXML does not write
                // them back.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String dic = reader.getTagName();
    
                            if (dic.equals("Dictionary") || dic.equals("Dict") ||dic.equals("Map")){
                                String name = null;
                                String nm = null;
                                if ((nm  = reader.getAttr("name")) != null) {
                                    name = nm;
                                } 

                                if(name == null){
                                	return;
                                }
                                                           
                                Dictionary dict = DataXMLUtils.readXMLDictionary(reader);
                                //扔到HashMap集合中去. 
                                if (dict != null) {
                                    // A later dictionary with the same name is passed to
                                    // putDictionary as well.
                                    DatasourceManager.this.deprecatedDicManager.putDictionary(name, dict);
                                }
                            }
                        }  
                    }
                });
            }
            
            // 数据库连接, 名称取自DatabaseAttr
            else if ("Databases".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode() && reader.getTagName().equals("Database")) {
                            String name = null;
                            // The XMLObject serves as a holder: its reader stores the DatabaseAttr
                            // name in obj, and the name is read out after readXMLObject returns.
                            XMLObject xmlo =  new XMLObject(name){
								public void readXML(XMLableReader reader) {
									 if (reader.isChildNode() && reader.getTagName().equals("DatabaseAttr")) {
		                                 String tn = null;
										 if ((tn = reader.getAttr("name")) != null) {
		                                    obj = tn ;
		                                 }
		                             }
								}
                            };
                            reader.readXMLObject(xmlo);
                            
                            name = (String)xmlo.getObject();
                            
                            if (name == null) {
                    			return;
                    		}
                    		
                            // Unlike the other branches, a null connection is passed here, which
                            // removes the name.
                            Connection connection = DataXMLUtils.readXMLConnection(reader);
                            //扔到hash集合中去. 
                            DatasourceManager.this.putConnection(name, connection);
                        }
					}
                });
            }
            else if (tagName.equals("NamedDatasource")) {

                // Legacy single table-data entry; it is put straight into the map rather than
                // through putTableData.
                NameObject ndn = ReportDeprecatedXMLUtils.readNamedDatasource_2006_02(reader);
                if (ndn != null) {
                    nameTableDataMap.put(ndn.getName(), ndn.getObject());
                }
                
            } else if (tagName.equals("Relations")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if ("Relation".equals(tagName)) {
                                
                                // Missing attributes default to the empty string, so every
                                // Relation tag still produces a FalseCondition.
                                String selfData = "";
                                String selfField = "";
                                String fatherData = "";
                                String fatherField = "";
                                
                                String tn = null;
                                
                                if ((tn = reader.getAttr("selfData")) != null) {
                                    selfData = tn;
                                } 
                                if ((tn = reader.getAttr("selfField")) != null) {
                                    selfField = tn;
                                }
                                if ((tn = reader.getAttr("fatherData")) != null) {
                                    fatherData = tn;
                                }
                                if ((tn = reader.getAttr("fatherField")) != null) {
                                    fatherField = tn;
                                };
                                FalseCondition fc = new FalseCondition(selfData, selfField, fatherData, fatherField);
                                DatasourceManager.this.setNameCondition(fc);
                            }  
                        }  
                    }
                });
            } else if ("ScheduleDatasource".equals(tagName)) {
            	// The element text is stored as read, so an element without text sets the name to
            	// null.
            	String ds = reader.getElementValue();
            	setScheduleDatasource(ds);
            } else if (tagName.equals("XMLVersion")) {
                String xmlVersion = null;
                if ((xmlVersion = reader.getElementValue()) != null) {  
                    // The version is stored per thread in SynchronizedVersion for other readers on
                    // this thread.
                    SynchronizedVersion.getSynchronizedVersion(Thread.currentThread()).setXmlVersionByString(xmlVersion);   
                }          
            }
        }

    }

    /**
     * 实现数据源管理器类，将数据源定义写入文件流.
     * <br>如果自定义XML文件呢,此时请重写此方法.
     *
     * @param writer <code>XMLPrintWriter</code>实例
     */
    public void writeXML(XMLPrintWriter writer) {
        // Opens the root tag, which the final writer.end() closes.
        writer.startTAG("DatasourceManager");

        //连接
        Iterator connectionNameIt = getConnectionNameIterator();
        // ConnectionMap is written only when at least one name exists; names mapped to null are
        // skipped inside it.
        if (connectionNameIt.hasNext()) {
            writer.startTAG("ConnectionMap");
            while (connectionNameIt.hasNext()) {
                String name = (String)connectionNameIt.next();

                Connection conne = getConnection(name);

                if (conne == null) {
                    continue;
                }
 
                // The map key is passed as the connection's name.
                DataXMLUtils.writeXMLConnection(writer, conne, name);
            }
            writer.end();
        }
        //数据集
        Iterator tableDataNameIt = getTableDataNameIterator();
        // TableDataMap is written only when at least one name exists.
        if (tableDataNameIt.hasNext()) {
            writer.startTAG("TableDataMap");
            while (tableDataNameIt.hasNext()) {
                String name = (String)tableDataNameIt.next();

                // Uses the stored instance rather than a clone, so saving does not copy data or
                // hit clone failures.
                TableData data = this.getStoredTableData(name);

                if (data == null) {
                    continue;
                }

                DataXMLUtils.writeXMLTableData(writer, data, name);
            }
            writer.end();
        }

        //条件
        if (nameCondition != null && nameCondition.size() > 0) {
            // Relations are written in list order with all four attributes that readXML reads
            // back.
            writer.startTAG("Relations");
            for (int i = 0; i < nameCondition.size(); i++) {
                FalseCondition fsc = (FalseCondition)nameCondition.get(i);
                writer.startTAG("Relation").attr("selfData", fsc.getSelfData())
                      .attr("selfField", fsc.getSelfField())
                      .attr("fatherData", fsc.getFatherData())
                      .attr("fatherField", fsc.getFatherField())
                      .end();
            }
            writer.end();
        }
        
        // Written only when not empty, so a null or empty name is not saved.
        if (StringUtils.isNotEmpty(scheduleDatasource)) {
        	writer.startTAG("ScheduleDatasource")
        			.textNode(scheduleDatasource)
        		  .end();
        }
        
        writer.end();
    }

	/**
	 * @return the scheduleDatasource
	 */
	public String getScheduleDatasource() {
		return scheduleDatasource;
	}

	/**
	 * @param scheduleDatasource the scheduleDatasource to set
	 */
	public void setScheduleDatasource(String scheduleDatasource) {
		// readXML's root attribute event does not reset this value, so it survives a reload unless
		// the file contains ScheduleDatasource.
		this.scheduleDatasource = scheduleDatasource;
	}
}
