/*
 * Builds an in-memory table with one row for each JDBC connection registered in the datasource
 * manager, and exposes it through the AbstractTableData accessors. The constructor runs transform
 * once. transform walks the manager's connection names, skips connections that are not JDBC, and
 * stores one Object[] sized to columnNames for each JDBC connection. The getters then read only
 * from dataList and columnNames, so the row count follows whatever transform collected.
 */
package com.fr.data.console;

import com.fr.base.FRContext;
import com.fr.base.file.DatasourceManager;
import com.fr.data.AbstractTableData;
import com.fr.data.TableDataException;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A tabledata for JDBCDatabaseConnection.
 *
 */
public class JDBCDataBaseConnectionTableData extends AbstractTableData {
	/**
	 * Column order here fixes the index of each slot that transform fills, so reordering or
	 * inserting a name must be matched in the obj assignments.
	 */
	private String[] columnNames = new String[]{
    	"Check", "Name", "DataBaseType", "Driver", "URL", "User", "Password", "originalCharsetName", "newCharsetName","delete", "modify"
	};
    /**
     * Holds one Object[] per JDBC connection, in the manager's iteration order; it is only ever
     * appended to, so calling transform again adds a second copy of each row.
     */
    private List dataList = new ArrayList();
    
    public JDBCDataBaseConnectionTableData() {
        transform();
    }
    
	/**
	 * 返回列数
	 *
	 */
	public int getColumnCount() throws TableDataException {
		return columnNames.length;
    }

	/**
	 * 返回指定位置的名
	 *
	 * @param columnIndex 索引
	 */
	public String getColumnName(int columnIndex) throws TableDataException {
		return columnNames[columnIndex];
	}
	
	/**
	 * 返回行数
	 *
	 */
	public int getRowCount() throws TableDataException {
		return dataList.size();
	}

	/**
	 * 返回指定位置的值
	 * 
	 * @param rowIndex	行号
	 * @param columnIndex	列号
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// A row index at or beyond the row count, or a column index at or beyond the column count,
		// returns null instead of throwing.
		return (rowIndex < dataList.size() && columnIndex < columnNames.length) ? ((Object[])dataList.get(rowIndex))[columnIndex] : null;
	}
	
	public void transform() {
		DatasourceManager connectionManager = FRContext.getDatasourceManager();
		Iterator nameit = connectionManager.getConnectionNameIterator();
		
		while(nameit.hasNext()) {
			String name = (String)nameit.next();
			Connection connection = connectionManager.getConnection(name);
			// Non-JDBC connections are skipped, so the row count can be smaller than the number of
			// connection names.
			if(connection instanceof JDBCDatabaseConnection) {
				JDBCDatabaseConnection jdbcDatabaseConnection = (JDBCDatabaseConnection)connection;
				Object[] obj = new Object[columnNames.length];
				obj[0] = new Boolean(true);
				obj[1] = name; 
				String driver = jdbcDatabaseConnection.getDriver();
				String url = jdbcDatabaseConnection.getURL();
				// The database-type slot gets a numeric code chosen by an exact, case-sensitive
				// match on the driver class name; the ODBC bridge driver also checks the URL, e.g.
				// a URL ending in "data.mdb" gives 6, while a URL without ".mdb", or starting with
				// it (indexOf must exceed 0), gives 10.
				if(driver.equals("sun.jdbc.odbc.JdbcOdbcDriver")){
				    if(url.indexOf(".mdb") > 0){
				        obj[2] = new Integer(6);
				    } else{
				        obj[2] = new Integer(10);
				    }
				} else if(driver.equals("org.apache.derby.jdbc.ClientDriver")) {
					obj[2] = new Integer(7);
				} else if(driver.equals("oracle.jdbc.driver.OracleDriver")) {
    				obj[2] = new Integer(1);
    			} else if(driver.equals("com.ibm.db2.jcc.DB2Driver")) {
    				obj[2] = new Integer(2);
    			} else if(driver.equals("com.microsoft.sqlserver.jdbc.SQLServerDriver")) {
                    obj[2] = new Integer(9);
                } else if(driver.equals("org.gjt.mm.mysql.Driver")){
    				obj[2] = new Integer(4);
                } else if(driver.equals("com.mysql.jdbc.Driver")){
                    obj[2] = new Integer(4);
                } else if(driver.equals("org.hsqldb.jdbcDriver")){
    				obj[2] = new Integer(10);
                } else if(driver.equals("com.sybase.jdbc2.jdbc.SybDriver")){
    				obj[2] = new Integer(5);
                } else if(driver.equals("com.inet.tds.TdsDriver")){
    				obj[2] = new Integer(10);
                } else if(driver.equals("org.postgresql.Driver")) {
    				obj[2] = new Integer(8);
                } else if(driver.equals("COM.cloudscape.JDBCDriver")){
    				obj[2] = new Integer(10);
                } else if(driver.equals("com.internetcds.jdbc.tds.Driver")){
    				obj[2] = new Integer(10);
                } else if(driver.equals("com.microsoft.jdbc.sqlserver.SQLServerDriver")){
    				obj[2] = new Integer(3);
                } else {
					// Any driver class not listed above falls back to code 0.
					obj[2] = new Integer(0);
				}
				
				obj[3] = driver;
				obj[4] = url;
				obj[5] = jdbcDatabaseConnection.getUser();
				obj[6] = jdbcDatabaseConnection.getPassword();
				obj[7] = jdbcDatabaseConnection.getOriginalCharsetName();
                obj[8] = jdbcDatabaseConnection.getNewCharsetName();
				// The delete and modify columns carry no data and stay null.
				obj[9] = null;
				obj[10] = null;
				dataList.add(obj);
			}
		}		
	}
}
