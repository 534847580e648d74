/*
 * Submits form-report data through a DBManipulation that holds the database name and the DML
 * configuration. The name and config accessors create that object lazily. execute first checks the
 * inherited condition, then commits through a calculator that sees both the report and the request
 * parameters. readXML rebuilds the manipulation on each attribute pass, and readOldXML maps a
 * layout of dsName and tableName attributes plus Column children onto an IntelliDMLConfig. clone
 * deep-copies the manipulation.
 */
package com.fr.report.write;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DBManipulation;
import com.fr.data.core.db.dml.Table;
import com.fr.report.Report;
import com.fr.report.core.FormException;
import com.fr.report.core.FormReport;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;
import com.fr.report.write.config.ColumnConfig;
import com.fr.report.write.config.DMLConfig;
import com.fr.report.write.config.IntelliDMLConfig;

import java.util.Map;

public class BuiltInSQLSubmiter extends AbstractSubmiter {
	private DBManipulation dbManipulation;

	public BuiltInSQLSubmiter() {
		
	}
	
	public DBManipulation getDBManipulation() {
		return this.dbManipulation;
	}
	
	public void setDBManipulation(DBManipulation dbManipulation) {
		this.dbManipulation = dbManipulation;
	}
	
	public String getDBName() {
		return this.dbManipulation == null ? 
			null : this.dbManipulation.getDBName();
	}
	
	/**
	 * The manipulation is created on first use, so a name can be set before any config exists.
	 */
	public void setDBName(String name) {
		if (this.dbManipulation == null) {
			this.dbManipulation = new DBManipulation();
		}
		this.dbManipulation.setDBName(name);
	}
	
	public DMLConfig getDmlConfig() {
		return this.dbManipulation == null ? 
			null : this.dbManipulation.getDmlConfig();
	}
	
	public void setDmlConfig(DMLConfig dmlConfig) {
		if (this.dbManipulation == null) {
			this.dbManipulation = new DBManipulation();
		}
		this.dbManipulation.setDmlConfig(dmlConfig);
	}
	
	/**
	 * A failed condition returns quietly; any other exception from the check propagates.
	 */
	public void execute(Report report, Map parameterMap) throws Exception {
		try {
			super.execute(report, parameterMap);
		} catch (MismatchException me) {
			return;
		}
		
		// 只能提交FormReport的数据
		if (!(report instanceof FormReport)) {
			throw new FormException("Application can only submit the data of form report.");
		}
		
		// Unlike the condition check, this uses createCalculator and pushes the parameter map as a
		// namespace, so the DML config can resolve request parameters. dbManipulation is used here
		// without a null check, so it must already be set.
		Calculator calculator = Calculator.createCalculator();
		calculator.setCurrentReport(report);
		calculator.pushNameSpace(ParameterMapNameSpace.create(parameterMap));
		this.dbManipulation.commit2db(calculator);
	}
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		// The attribute event replaces any existing manipulation, and every event is then passed
		// to it, Condition included. This relies on the attribute pass coming before the child
		// nodes, so that dbManipulation is non-null.
		if (reader.isAttr()) {
			this.dbManipulation = new DBManipulation();
		}
		
		this.dbManipulation.readXML(reader);

	}

	/**
	 * 为了兼容以前的xml
	 * @param reader xml读取器
	 */
	public void readOldXML(XMLableReader reader) {
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isAttr()) {
					String dbName;
					if ((dbName = reader.getAttr("dsName")) != null) {
						setDBName(dbName);
					}
					// An IntelliDMLConfig is installed on the attribute pass even when tableName
					// is absent, and it replaces any earlier config.
					IntelliDMLConfig intelliDMLConfig = new IntelliDMLConfig();
					setDmlConfig(intelliDMLConfig);
					
					String name;
					if ((name = reader.getAttr("tableName")) != null) {
						intelliDMLConfig.setTable(new Table(name));
					}					
				}
				
				// Each Column child adds one ColumnConfig. A missing name attribute leaves the
				// name null, and isKey is true only for a case-insensitive "true".
				if (reader.isChildNode() && "Column".equals(reader.getTagName())) {
					String columnName = null;
					boolean isKey = false;
					String tempColumnName;
					if ((tempColumnName = reader.getAttr("name")) != null) {
						columnName = tempColumnName;
					}
					String iskey;
					if ((iskey = reader.getAttr("isKey")) != null) {
						isKey = Boolean.valueOf(iskey).booleanValue();
					}
					
					DMLConfig dmlConfig = getDmlConfig();
					// A config is created here when no attribute pass has set one, so columns are
					// never dropped.
					if (dmlConfig == null) {
						dmlConfig = new IntelliDMLConfig();
						setDmlConfig(dmlConfig);
					}

					Object columnValue = DBManipulation.readColumnValue(reader);
					dmlConfig.addColumnConfig(new ColumnConfig(columnName, columnValue, isKey, false));
				}
			}
			
		});
		
	}
	
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// Nothing is written for a submitter that never had a name or a config set.
		if (this.dbManipulation != null) {
			this.dbManipulation.writeXML(writer);
		}
	}
	
	public String toString() {
		return this.dbManipulation == null ? "" : this.dbManipulation.toString();
	}
	
	/**
	 * The manipulation is cloned so that the copy can be edited without affecting this submitter.
	 */
	public Object clone() throws CloneNotSupportedException{
		BuiltInSQLSubmiter submiter = (BuiltInSQLSubmiter)super.clone();
		if (this.dbManipulation != null) {
			submiter.dbManipulation = (DBManipulation)this.dbManipulation.clone();
		}

		return submiter;	
	}
}
