/*
 * Finds a JDBC DataSource through JNDI, opens connections from it, and saves and restores its JNDI
 * name and context environment as XML. testConnection and createConnection both build an
 * InitialContext from the environment table and fall back to the java:comp/env subcontext when no
 * initial context factory is set. Each then looks up the configured name; testConnection closes
 * the connection at once, while createConnection hands it to the caller. readXML and writeXML
 * share the JNDIDatabaseAttr element, with one child tag per environment entry, so a written
 * object reads back with the same name and entries.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * JNDI数据库实现
 */
public class JNDIDatabaseConnection extends AbstractDatabaseConnection
{
    private String jndiName;
    /**
     * Environment passed to InitialContext; its keys and values must be Strings to be written as
     * XML. It starts empty, so by default lookups go through java:comp/env.
     */
    private Hashtable contextHashtable = new Hashtable();
    
    /**
     * 构造函数
     */
    public JNDIDatabaseConnection()
    {
    	super();
    }

    /**
     * 得到数据源JNDI名字
     *
     * @return JNDI名字
     */
    public String getJNDIName()
    {
        return this.jndiName;
    }

    /**
     * 设置数据源的JNDI名字
     *
     * @param pJndiName String 数据源的名字
     */
    public void setJNDIName(String pJndiName)
    {
        this.jndiName = pJndiName;
    }
    
    /**
     * getContextHashtable
     *
     * @return Hashtable
     */
    public Hashtable getContextHashtable()
    {
        return this.contextHashtable;
    }

    /**
     * setContextHashtable
     *
     * @param hashtable Hashtable
     */
    public void setContextHashtable(Hashtable hashtable)
    {
        this.contextHashtable = hashtable;
    }
    
    /**
     * 测试数据库连接
     * @throws Exception 测试失败
     */
    public void testConnection() throws Exception 
    {
    	Context context;
        DataSource ds;
        java.sql.Connection conn;

      
        // Without a factory entry the name is resolved relative to java:comp/env, e.g. jdbc/ds
        // resolves as java:comp/env/jdbc/ds; with one it is looked up at the context root.
        context = new InitialContext(contextHashtable);
        //java:comp/env + jndiname
        if(contextHashtable.get(Context.INITIAL_CONTEXT_FACTORY) == null)
        {
        	//没有指定初始化类工厂时，在java:comp/env下查找
            context = (Context) context.lookup("java:comp/env");
        }
        ds = (DataSource) context.lookup(jndiName);
        // Getting a real connection is what proves the data source works; any failure in the
        // lookup or here propagates as the test's exception.
        conn = ds.getConnection();
        //关闭连接，以正确抛出异常
		conn.close();
    }

    /**
     * 创建数据库连接
     * @return 返回创建的连接
     * @throws Exception 建立连接失败
     */
    public java.sql.Connection createConnection() 
    	throws Exception 
    {
    	Context context;
        DataSource ds;
        java.sql.Connection conn;
        // Same lookup as testConnection; the caller owns the returned connection and must close
        // it.
        context = new InitialContext(contextHashtable);
        //java:comp/env + jndiname
        if(contextHashtable.get(Context.INITIAL_CONTEXT_FACTORY) == null)
        {
        	//没有指定初始化类工厂时，在java:comp/env下查找
            context = (Context) context.lookup("java:comp/env");
        }
        ds = (DataSource) context.lookup(jndiName);
        conn = ds.getConnection();
		return conn;
    }
    
    /**
     * 判断与另一个对象是否相等
     *
     * @return 相等返回true
     */
    public boolean equals(Object obj)
    {
        // Adds the JNDI name to the parent's check; the context table is not compared, so two
        // connections that differ only in environment entries are equal.
        return obj instanceof JNDIDatabaseConnection 
        	   && super.equals(obj)
               && ComparatorUtils.equals(getJNDIName(), ((JNDIDatabaseConnection) obj).getJNDIName());
    }

    /**
     * 打印测试用的
     */
    public String toString()
    {
        return "[JNDIName:" + getJNDIName() + "]";
    }
    
    public void readXML(XMLableReader reader) 
    {
    	super.readXML(reader);
        // Only a JNDIDatabaseAttr child is handled here; other nodes are left to the parent's
        // readXML called above.
        if (reader.isChildNode()) {
            String jndiTagName = reader.getTagName();
        	if("JNDIDatabaseAttr".equals(jndiTagName))
        	{
                String jndiName;
                // A missing jndiName attribute keeps the current name rather than clearing it.
                if ((jndiName = reader.getAttr("jndiName")) != null) {
                    setJNDIName(jndiName);
                }
                /*
                 * read context map
                 */
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        // The table is emptied at the element's attribute stage, so the entries
                        // read replace any existing ones instead of merging with them.
                        if (reader.isAttr()) {
                        	contextHashtable.clear();
                        }
                        if (reader.isChildNode()) {
                        	String tmpTagName = reader.getTagName();
                            String contextValue;
                            // Each child tag becomes a key with its text as the value; a child
                            // with no text is skipped.
                            if((contextValue = reader.getElementValue())!= null){
                            	contextHashtable.put(tmpTagName, contextValue);
                        	}
                        }
                    }
                });
            }
        }
    }
    
    public void writeXML(XMLPrintWriter writer) 
    {
    	super.writeXML(writer);
        writer.startTAG("JNDIDatabaseAttr").attr("jndiName", getJNDIName());
        Enumeration enumer = contextHashtable.keys();
        while(enumer.hasMoreElements())
        {
        	Object key = enumer.nextElement();
        	// The casts require String keys and values; the key is attribute-encoded to form the
        	// tag name.
        	writer.startTAG(BaseXMLUtils.xmlAttrEncode((String)key))
        		.textNode((String)contextHashtable.get(key))
        		.end();
        }
        // Closes the JNDIDatabaseAttr element opened above.
        writer.end();
    }
    
} // JNDIDatabaseConnection
