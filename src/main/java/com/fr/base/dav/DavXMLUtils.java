/*
 * Converts the objects exchanged with an environment to and from XML streams: file-node lists,
 * database connections, table data, parameters, schema names and table procedures. Each public
 * write method wraps its value in a private XMLWriter and passes it to BaseXMLUtils.writeXMLFile.
 * Each read method passes a matching private XMLFileReader to BaseXMLUtils.readXMLFile and checks
 * the type of the returned Object, so callers get an empty array or null instead of a wrong type.
 * The array writers emit the same root tag (NODES, SchemaName, SQLTables) that their reader checks
 * for. The readers and writers share no state, and each writer keeps only the value it was built
 * with.
 */
package com.fr.base.dav;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLFileReader;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.impl.Connection;
import com.fr.data.impl.DatabaseConnection;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DavXMLUtils {

	/**
	 * Only static methods are offered, so no instances are created.
	 */
	private DavXMLUtils() {
	}

	/**
	 * A null array is written as an empty NODES element rather than failing.
	 */
	public static void writeXMLFileNodes(FileNode[] nodes,
			OutputStream outputStream) {
		BaseXMLUtils.writeXMLFile(outputStream, new FileNodeArrayWriter(nodes));
	}

	/**
	 * Callers never get null: anything other than a FileNode[] becomes an empty array, and
	 * exceptions from readXMLFile propagate.
	 */
	public static FileNode[] readXMLFileNodes(InputStream inputStream)
			throws Exception {
		Object data = BaseXMLUtils.readXMLFile(inputStream,
				new FileNodeArrayReader());
		return (data instanceof FileNode[]) ? (FileNode[]) data
				: new FileNode[0];
	}

	/**
	 * The connection's XML form is produced entirely by DataXMLUtils.writeXMLConnection.
	 */
	public static void writeXMLFileDatabaseConnection(
			DatabaseConnection connection, OutputStream outputStream) {
		BaseXMLUtils.writeXMLFile(outputStream, new DatabaseConnectionWriter(
				connection));
	}

	/**
	 * Returns null when the root tag is not Connection or when the connection read is not a
	 * DatabaseConnection.
	 */
	public static DatabaseConnection readXMLDatabaseConnection(
			InputStream inputStream) throws Exception {
		Object data = BaseXMLUtils.readXMLFile(inputStream,
				new DatabaseConnectionReader());
		return (data instanceof DatabaseConnection) ? (DatabaseConnection) data
				: null;
	}

	/**
	 * Same as readXMLDatabaseConnection, but it expects a ConnectionMap root parsed by
	 * readXMLConnectionMap, and this class has no matching write method.
	 */
	public static DatabaseConnection readXMLDatabaseMapConnection(
			InputStream inputStream) throws Exception {
		Object data = BaseXMLUtils.readXMLFile(inputStream,
				new DatabaseMapConnectionReader());
		return (data instanceof DatabaseConnection) ? (DatabaseConnection) data
				: null;
	}

	/**
	 * The whole element is produced by DataXMLUtils.writeXMLTableData.
	 */
	public static void writeXMLFileTableData(TableData tableData,
			OutputStream outputStream) {
		BaseXMLUtils.writeXMLFile(outputStream, new TableDataWriter(tableData));
	}

	/**
	 * Returns null when the root tag is not TableData.
	 */
	public static TableData readXMLTableData(InputStream inputStream)
			throws Exception {
		Object data = BaseXMLUtils.readXMLFile(inputStream, new TableDataReader());
		return (data instanceof TableData) ? (TableData) data : null;
	}

	public static void writeXMLFileParameters(Parameter[] parameters,
			OutputStream outputStream) {
		BaseXMLUtils.writeXMLFile(outputStream, new ParameterArrayWriter(
				parameters));
	}

	/**
	 * A null result from the reader, caused by a root other than Parameters, becomes an empty
	 * array here.
	 */
	public static Parameter[] readXMLParameters(InputStream inputStream)
			throws Exception {
		Object data = BaseXMLUtils.readXMLFile(inputStream,
				new ParameterArrayReader());
		return (data instanceof Parameter[]) ? (Parameter[]) data
				: new Parameter[0];
	}

	public static void writeXMLFileSchema(String[] arrayString,
			OutputStream outputStream) {
		BaseXMLUtils.writeXMLFile(outputStream, new SchemaWriter(arrayString));
	}

	/**
	 * Unlike the other read methods, this one declares no exception.
	 */
	public static String[] readXMLFileSchema(InputStream inputStream) {
		Object data = null;
		try {
			data = BaseXMLUtils
					.readXMLFile(inputStream, new SchemaReader());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If reading fails or the root is not SchemaName this returns an empty array, matching the
		// reader's own error value; exceptions here are only printed.
		return (data instanceof String[]) ? (String[]) data : new String[0];
	}

	/**
	 * A null array produces an empty SQLTables element.
	 */
	public static void writeXMLFileSQLTable(TableProcedure[] procedures,
			OutputStream outputStream) {
		BaseXMLUtils.writeXMLFile(outputStream, new SQLTableArrayWriter(
				procedures));
	}

	public static TableProcedure[] readXMLSQLTables(InputStream inputStream)
			throws Exception {
		Object data = BaseXMLUtils.readXMLFile(inputStream,
				new SQLTableArrayReader());
		return (data instanceof TableProcedure[]) ? (TableProcedure[]) data
				: new TableProcedure[0];
	}

	////////////////////
	// DataXMLObjects //
	////////////////////
	private static class FileNodeArrayReader implements XMLFileReader {

		/**
		 * The anonymous callback below is handed every element under the root; only direct
		 * children tagged Node become FileNodes. A root other than NODES gives an empty array
		 * rather than the error value.
		 */
		public Object readFileContent(XMLableReader reader) {
			String tagName = reader.getTagName();
			// Declared final so the anonymous XMLReadable can append to it.
			final List nodes = new ArrayList();
			if ("NODES".equals(tagName)) {
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()
								&& "Node".equals(reader.getTagName())) {
							FileNode node = new FileNode();
							// FileNode.readXML takes its fields from this element's attributes.
							reader.readXMLObject(node);
							nodes.add(node);
						}
					}
				});
			}
			// Passing a typed array makes toArray return a FileNode[], which the instanceof check
			// in readXMLFileNodes relies on.
			return (FileNode[]) nodes.toArray(new FileNode[nodes.size()]);
		}

		/**
		 * On a read failure the caller still receives an empty FileNode[].
		 */
		public Object errorHandler() {
			return new FileNode[0];
		}
	}

	private static class FileNodeArrayWriter implements XMLWriter {

		private FileNode[] fileNodes;

		FileNodeArrayWriter(FileNode[] fileNodes) {
			this.fileNodes = fileNodes;
		}

		public void writeXML(XMLPrintWriter writer) {
			writer.startTAG("NODES");
			// Null counts as zero nodes, so an empty NODES element is still written.
			int length = (fileNodes == null) ? 0 : fileNodes.length;
			for (int i = 0; i < length; i++) {
				// Each element must be non-null; each one writes its own Node element inside
				// NODES.
				fileNodes[i].writeXML(writer);
			}
			// Closes NODES, which the loop above must not have left open.
			writer.end();
		}
	}

	/**
	 * 读Connection
	 */
	private static class DatabaseConnectionReader implements XMLFileReader {

		public Object readFileContent(XMLableReader reader) {
			if ("Connection".equals(reader.getTagName())) {
				Connection connection = DataXMLUtils.readXMLConnection(reader);
				// Any other Connection subtype is dropped and null is returned.
				if (connection instanceof DatabaseConnection) {
					return connection;
				}
			}
			return null;
		}

		/**
		 * 出错处理函数.
		 * 
		 * @return 如果读取过程中出现异常，返回的对象.
		 */
		public Object errorHandler() {
			return null;
		}
	}

	private static class DatabaseConnectionWriter implements XMLWriter {

		private DatabaseConnection database;

		DatabaseConnectionWriter(DatabaseConnection database) {
			this.database = database;
		}

		public void writeXML(XMLPrintWriter writer) {
			DataXMLUtils.writeXMLConnection(writer, database);
		}

	}

	private static class DatabaseMapConnectionReader implements XMLFileReader {

		public Object readFileContent(XMLableReader reader) {
			// Only a ConnectionMap root is accepted; any other tag gives null.
			if ("ConnectionMap".equals(reader.getTagName())) {
				Connection connection = DataXMLUtils
						.readXMLConnectionMap(reader);
				if (connection instanceof DatabaseConnection) {
					return connection;
				}
			}
			return null;
		}

		/**
		 * 出错处理函数.
		 * 
		 * @return 如果读取过程中出现异常，返回的对象.
		 */
		public Object errorHandler() {
			return null;
		}
	}

	private static class TableDataReader implements XMLFileReader {

		public Object readFileContent(XMLableReader reader) {
			if ("TableData".equals(reader.getTagName())) {
				// The result is returned unchecked; readXMLTableData filters out anything that is
				// not a TableData.
				return DataXMLUtils.readXMLTableData(reader);
			}
			return null;
		}

		/**
		 * 出错处理函数.
		 * 
		 * @return 如果读取过程中出现异常，返回的对象.
		 */
		public Object errorHandler() {
			return null;
		}
	}

	private static class TableDataWriter implements XMLWriter {

		private TableData data;

		TableDataWriter(TableData data) {
			this.data = data;
		}

		public void writeXML(XMLPrintWriter writer) {
			DataXMLUtils.writeXMLTableData(writer, data);
		}

	}

	private static class ParameterArrayReader implements XMLFileReader {

		public Object readFileContent(XMLableReader reader) {
			if ("Parameters".equals(reader.getTagName())) {
				// The parsed value is returned as-is; readXMLParameters keeps it only if it is a
				// Parameter[].
				return ReportXMLUtils.readParameters(reader);
			}
			return null;
		}

		/**
		 * 出错处理函数.
		 * 
		 * @return 如果读取过程中出现异常，返回的对象.
		 */
		public Object errorHandler() {
			// A failure gives an empty array, while a wrong root tag gives null; readXMLParameters
			// turns both into an empty array.
			return new Parameter[0];
		}
	}

	private static class ParameterArrayWriter implements XMLWriter {

		private Parameter[] parameters;

		ParameterArrayWriter(Parameter[] parameters) {
			this.parameters = parameters;
		}

		public void writeXML(XMLPrintWriter writer) {
			ReportXMLUtils.writeParameters(writer, parameters);
		}

	}

	private static class SchemaReader implements XMLFileReader {

		/**
		 * For example, a SchemaName root with two Schema children holding sales and hr yields
		 * {"sales", "hr"}; with any other root the result is an empty array.
		 */
		public Object readFileContent(XMLableReader reader) {
			String tagName = reader.getTagName();
			final List schemaList = new ArrayList();
			if (tagName.equals("SchemaName")) {
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()
								&& reader.getTagName().equals("Schema")) {
							// The text of the Schema element becomes one entry, in document order.
							String str = reader.getElementValue();
							schemaList.add(str);
						}
					}
				});
			}
			// The list is copied into a String[] so that the instanceof String[] check in
			// readXMLFileSchema succeeds.
			String[] schema = new String[schemaList.size()];
			for (int i = 0; i < schemaList.size(); i++) {
				schema[i] = (String) schemaList.get(i);
			}
			return schema;
		}

		/**
		 * 错误处理函数.
		 * 
		 * @return 如果读取过程中出现异常，返回的对象.
		 */
		public Object errorHandler() {
			return new String[0];
		}
	}

	private static class SchemaWriter implements XMLWriter {

		private String[] schema;

		public SchemaWriter(String[] schema) {
			this.schema = schema;
		}

		public void writeXML(XMLPrintWriter writer) {
			writer.startTAG("SchemaName");
			// A null array gives zero iterations, leaving an empty SchemaName element.
			for (int i = 0; i < (schema == null ? 0 : schema.length); i++) {
				// Each name is the text of its own Schema element, the exact shape SchemaReader
				// collects.
				writer.startTAG("Schema").textNode(schema[i]).end();
			}

			writer.end();
		}
	}

	private static class SQLTableArrayReader implements XMLFileReader {
		public Object readFileContent(XMLableReader reader) {
			String tagName = reader.getTagName();
			final List nodes = new ArrayList();
			// Only direct children tagged TableProcedure are read, and each one is filled by its
			// own readXML.
			if ("SQLTables".equals(tagName)) {
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()
								&& "TableProcedure".equals(reader.getTagName())) {
							TableProcedure procedure = new TableProcedure();
							reader.readXMLObject(procedure);
							nodes.add(procedure);
						}
					}
				});
			}
			// A typed array is needed so that readXMLSQLTables sees a TableProcedure[].
			return (TableProcedure[]) nodes.toArray(new TableProcedure[nodes
					.size()]);
		}

		public Object errorHandler() {
			return new TableProcedure[0];
		}
	}

	private static class SQLTableArrayWriter implements XMLWriter {
		private TableProcedure[] sqlTables;

		SQLTableArrayWriter(TableProcedure[] sqlTables) {
			this.sqlTables = sqlTables;
		}

		public void writeXML(XMLPrintWriter writer) {
			writer.startTAG("SQLTables");
			// Null counts as zero procedures; elements themselves must be non-null.
			int length = (sqlTables == null) ? 0 : sqlTables.length;
			for (int i = 0; i < length; i++) {
				// Each procedure writes its own child element, which SQLTableArrayReader expects
				// to be named TableProcedure.
				sqlTables[i].writeXML(writer);
			}
			writer.end();
		}
	}
}
