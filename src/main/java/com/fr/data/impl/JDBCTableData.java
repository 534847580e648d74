package com.fr.data.impl;

/**
 * 数据库数据表实现
 */
public class JDBCTableData extends DBTableData 
{
    /**
     * 获取连接驱动
     * @return 驱动
     */
	public String getDriver()
	{
		// All connection properties live on the JDBC connection object, not on this table data, so
		// two table data sharing one connection see each other's changes.
		return getJDBCDatabase().getDriver();
	}
	
	/**
	 * 设置连接驱动
	 * @param driver 连接驱动
	 */
	public void setDriver(String driver) 
	{
		getJDBCDatabase().setDriver(driver);
	}
	
	/**
	 * 返回数据库的URL地址
	 * @return 地址
	 */
	public String getURL()
	{
		return getJDBCDatabase().getURL();
	}
	
	/**
	 * 设置数据库的url字符串
	 * @param url url 地址
	 */
	public void setURL(String url) 
	{
		getJDBCDatabase().setURL(url);
	}
	
	/**
	 * 返回数据库的用户名
	 * @return 用户名
	 */
	public String getUser()
	{
		return getJDBCDatabase().getUser();
	}
	
	/**
	 * 设置数据库的用户名 
	 * @param user 用户名
	 */
	public void setUser(String user) 
	{
		getJDBCDatabase().setUser(user);
	}

	/**
	 * 返回数据库的密码
	 * @return 密码
	 */
	public String getPassword()
	{
		return getJDBCDatabase().getPassword();
	}
	
	/**
	 * 设置数据库的密码
	 * @param password 密码
	 */
	public void setPassword(String password) 
	{
		getJDBCDatabase().setPassword(password);
	}
	
	/**
	 * 返回DatabaseConnection对象
	 * @return DatabaseConnection对象
	 */
	public JDBCDatabaseConnection getJDBCDatabase()
	{
		// Casts the inherited connection, so it throws ClassCastException if the database set
		// through the superclass is not a JDBCDatabaseConnection.
		return (JDBCDatabaseConnection) super.getDatabase();
	}
	
	/**
	 * 设置用于连接数据库的JDBCDatabasecConnection对象
	 * @param database JDBCDatabasecConnection对象
	 */
	public void setJDBCDatabase(JDBCDatabaseConnection database)
	{
		super.setDatabase(database);
	}
	
	/**
	 * @see DBTableData#equals(java.lang.Object)
	 * @param obj Object
	 * @return 相同返回true
	 */
	public boolean equals(Object obj)
    {
        // Rejects any object that is not a JDBCTableData before the inherited comparison runs.
        if(!(obj instanceof JDBCTableData)){
            return false;
        }
        return super.equals(obj);
    }
}
