package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * A file connection object that represents a Directory in the file system
 */
public class DirectoryConnection implements Connection {

	private String location = null;


	/**
	 * Constructor
	 */
	public DirectoryConnection() {
    }
    
    /**
     * 构造函数.
     * 参数：目录.
     * @param location: 目录.
     */
	public DirectoryConnection( String location ) {
		this.location = location;
	}
    
    /**
     * 返回当前目录.
     * @return 目录.
     */
	public String getLocation( ) {
		return location;
	}
    
    /**
     * 设置当前目录。
     * @param location 目录.
     */
	public void setLocation( String location ) {
		this.location = location;
	}
    
    /**
     * 比较两个对象是否相等.
     * @return 是否相等
     */
	public boolean equals(Object object) {
		if (!(object instanceof DirectoryConnection)) {
			return false;
		}
		DirectoryConnection fc = (DirectoryConnection)object;
		return ComparatorUtils.equals(this.getLocation(), fc.getLocation());
	}

	/**
	 * Reads the connection from XML.
	 * @param reader the XMLableReader used to read the connection
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("DirectoryAttr".equals(tagName)) {
				String location;
				// An absent attribute keeps the current location.
				if ((location = reader.getAttr("location")) != null)
					this.location = location;
			}
		}
	}

    /**
     * 写XML文件
     * @param writer 打印流
     */
	public void writeXML(XMLPrintWriter writer) {
		// A null location writes no attribute, so reading it back leaves the location at its
		// current value.
		writer.startTAG("DirectoryAttr");
		if(this.location!=null)
			writer.attr("location",this.location);
		writer.end();
	}
    

    /**
     * 复制当前对象.
     * @throws CloneNotSupportedException 不支持Clone，异常
     * @return 复制的对象
     */
    public Object clone()
            throws CloneNotSupportedException {
        // A shallow copy is enough because the only field is an immutable String.
        DirectoryConnection cloned = (DirectoryConnection)super.clone();

        return cloned;
    }
}
