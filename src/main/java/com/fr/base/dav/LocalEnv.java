package com.fr.base.dav;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.impl.DatabaseConnection;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.report.WorkBookTemplate;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import com.fr.report.parameter.Parameter;

/**
 * The environment over a folder on disk, the server's WEB-INF: templates under reportlets/,
 * configuration files (config, data sources, faces, functions, widgets) under resources/.
 * Paths given to it are relative to that folder and use '/' or the platform separator.
 */
public class LocalEnv implements Env {

	public static final String REPORTLETS = "reportlets";
	public static final String RESOURCES = "resources";

	private String path;

	public LocalEnv() {
	}

	/**
	 * An env over the folder at the path.
	 */
	public LocalEnv(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * The file at the path relative to the env folder.
	 */
	protected File getFile(String relativePath) {
		if (relativePath == null || relativePath.length() == 0) {
			// Null or empty gives the env folder itself.
			return new File(path);
		}
		// Both separators are mapped, so "a/b" and "a\b" name the same file on every platform.
		return new File(path, relativePath.replace('/', File.separatorChar).replace('\\', File.separatorChar));
	}

	private File getTemplateFile(String template) {
		return new File(getFile(REPORTLETS), template.replace('/', File.separatorChar).replace('\\', File.separatorChar));
	}

	private File getResourceFile(String resource) {
		return new File(getFile(RESOURCES), resource.replace('/', File.separatorChar).replace('\\', File.separatorChar));
	}

	// ---------------------------------------------------------------- templates

	public boolean isTemplateExist(String template) throws Exception {
		// isFile is false for folders, so a folder never counts as a template.
		return template != null && getTemplateFile(template).isFile();
	}

	/**
	 * Reads the template at the path under reportlets/; null when there is no such file.
	 */
	public WorkBookTemplate readTemplate(String template) throws Exception {
		// Also covers a null template.
		if (!isTemplateExist(template)) {
			return null;
		}
		InputStream in = new FileInputStream(getTemplateFile(template));
		try {
			// The stream is closed in finally, even when the import fails.
			return new TemplateImporter().generate(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the template to the path under reportlets/, creating missing folders.
	 */
	public boolean writeTemplate(WorkBookTemplate template, String templatePath) throws Exception {
		if (template == null || templatePath == null) {
			return false;
		}
		File file = getTemplateFile(templatePath);
		// The parent folders must exist before FileOutputStream opens the file.
		mkParentDirs(file);
		// Any existing content is replaced.
		OutputStream out = new FileOutputStream(file);
		try {
			new TemplateExporter().export(out, template);
		} finally {
			out.close();
		}
		return true;
	}

	// ---------------------------------------------------------------- resources

	/**
	 * The stream of the file at the path under resources/; null when there is no such file.
	 */
	public InputStream readResource(String resource) throws Exception {
		if (resource == null) {
			return null;
		}
		File file = getResourceFile(resource);
		// The caller owns and must close the returned stream.
		return file.isFile() ? new FileInputStream(file) : null;
	}

	/**
	 * Writes the manager's XML to its file under resources/.
	 */
	public boolean writeResource(XMLFileManager resource) throws Exception {
		if (resource == null) {
			return false;
		}
		File file = getResourceFile(resource.fileName());
		mkParentDirs(file);
		resource.writeXMLFile(file);
		// True when the file exists after the write.
		return file.exists();
	}

	// ---------------------------------------------------------------- files

	public boolean createFolder(String folder) throws Exception {
		File dir = getFile(folder);
		// True when the folder already exists or was just created.
		return dir.isDirectory() || dir.mkdirs();
	}

	public boolean createFile(String filePath) throws Exception {
		File file = getFile(filePath);
		// An existing file is left untouched and gives false.
		if (file.exists()) {
			return false;
		}
		mkParentDirs(file);
		// False if the file appeared after the check above.
		return file.createNewFile();
	}

	public boolean fileExists(String filePath) throws Exception {
		return filePath != null && getFile(filePath).exists();
	}

	/**
	 * The stream of the file at the path relative to the env folder; null when it is no file.
	 */
	public InputStream fileInputStream(String filePath) throws Exception {
		if (filePath == null) {
			return null;
		}
		File file = getFile(filePath);
		return file.isFile() ? new FileInputStream(file) : null;
	}

	/**
	 * The files and folders in the folder at the path, by name; each node's env path is the
	 * folder's path, '/', and its name. An empty array when the folder does not exist.
	 */
	public FileNode[] listFile(String folder) throws Exception {
		File dir = getFile(folder);
		// null when the path is no folder or cannot be read.
		String[] names = dir.list();
		if (names == null) {
			return new FileNode[0];
		}
		// Sorted by name, so the order does not depend on the file system.
		Arrays.sort(names);
		// Normalised to '/' with no trailing slash: "reportlets\demo\" gives nodes such as
		// "reportlets/demo/a.cpt".
		String prefix = folder == null || folder.length() == 0 ? "" : folder.replace('\\', '/');
		if (prefix.endsWith("/")) {
			prefix = prefix.substring(0, prefix.length() - 1);
		}
		FileNode[] nodes = new FileNode[names.length];
		for (int i = 0; i < names.length; i++) {
			String envPath = prefix.length() == 0 ? names[i] : prefix + "/" + names[i];
			nodes[i] = new FileNode(envPath, new File(dir, names[i]).isDirectory());
		}
		return nodes;
	}

	private static void mkParentDirs(File file) throws IOException {
		File parent = file.getParentFile();
		// An existing parent is left alone. A failed mkdirs is thrown rather than letting the
		// later open fail.
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("Cannot create folder " + parent);
		}
	}

	// ---------------------------------------------------------------- data

	/**
	 * Opens and closes a connection; false for no connection, and the failure is thrown.
	 */
	public boolean testConnection(DatabaseConnection connection) throws Exception {
		if (connection == null) {
			return false;
		}
		// testConnection throws on failure, so true is reached only after it succeeds.
		connection.testConnection();
		return true;
	}

	public List getTableColumnNames(TableData table) throws Exception {
		List names = new ArrayList();
		if (table == null) {
			return names;
		}
		int count = table.getColumnCount();
		for (int i = 0; i < count; i++) {
			names.add(table.getColumnName(i));
		}
		return names;
	}

	/**
	 * Makes the table load its columns; a local table reads them from its source on the spot.
	 */
	public void setTableColumnNames(TableData table) throws Exception {
		// The list is discarded. Only the loading side effect matters.
		getTableColumnNames(table);
	}

	/**
	 * The schemas of the database, in the order the driver gives them.
	 */
	public String[] getTableSchema(DatabaseConnection connection) throws Exception {
		java.sql.Connection conn = connection.createConnection();
		try {
			ResultSet rs = conn.getMetaData().getSchemas();
			List list = new ArrayList();
			try {
				while (rs.next()) {
					list.add(rs.getString(1));
				}
			} finally {
				// The result set is closed before the connection in the outer finally.
				rs.close();
			}
			return (String[]) list.toArray(new String[list.size()]);
		} finally {
			conn.close();
		}
	}

	/**
	 * The tables, views and procedures of the schema (all schemas for null).
	 */
	public TableProcedure[] getSQLTablesProcedure(DatabaseConnection connection, String schema) throws Exception {
		return listTables(connection, schema, "%", true);
	}

	/**
	 * The tables and views of the schema whose name matches the table name pattern.
	 */
	public TableProcedure[] getTableProcedure(DatabaseConnection connection, String schema, String tableName) throws Exception {
		return listTables(connection, schema, tableName == null ? "%" : tableName, false);
	}

	private TableProcedure[] listTables(DatabaseConnection connection, String schema, String namePattern,
			boolean withProcedures) throws Exception {
		List list = new ArrayList();
		java.sql.Connection conn = connection.createConnection();
		try {
			DatabaseMetaData meta = conn.getMetaData();
			// A null catalog does not narrow by catalog, a null schema covers all schemas, and "%"
			// matches any name.
			ResultSet rs = meta.getTables(null, schema, namePattern,
					new String[]{TableProcedure.TABLE, TableProcedure.VIEW});
			try {
				while (rs.next()) {
					list.add(new TableProcedure(rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"),
							rs.getString("TABLE_TYPE")));
				}
			} finally {
				rs.close();
			}
			if (withProcedures) {
				// The same schema and name pattern apply to procedures.
				rs = meta.getProcedures(null, schema, namePattern);
				try {
					while (rs.next()) {
						list.add(new TableProcedure(rs.getString("PROCEDURE_SCHEM"), rs.getString("PROCEDURE_NAME"),
								TableProcedure.PROCEDURE));
					}
				} finally {
					rs.close();
				}
			}
		} finally {
			conn.close();
		}
		return (TableProcedure[]) list.toArray(new TableProcedure[list.size()]);
	}

	public Parameter[] getTableDataParameters(TableData table) throws Exception {
		Parameter[] parameters = table == null ? null : table.getParameters();
		// An empty array, never null.
		return parameters == null ? new Parameter[0] : parameters;
	}

	/**
	 * The first rows of the table (all for a negative count) as a table in memory, after giving
	 * the table's parameters the values of the map by name.
	 */
	public TableData previewTableData(TableData table, Map parameters, int rowCount) throws Exception {
		if (table == null) {
			return new EmbeddedTableData();
		}
		Parameter[] ps = table.getParameters();
		if (ps != null && parameters != null) {
			for (int i = 0; i < ps.length; i++) {
				// Parameters missing from the map keep their value. A key present with null sets
				// null.
				if (ps[i] != null && parameters.containsKey(ps[i].getName())) {
					ps[i].setValue(parameters.get(ps[i].getName()));
				}
			}
		}
		EmbeddedTableData preview = new EmbeddedTableData();
		int columnCount = table.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			preview.addColumn(table.getColumnName(i));
		}
		// A negative count reads until hasRow is false. A count of 0 gives the columns only.
		for (int row = 0; (rowCount < 0 || row < rowCount) && table.hasRow(row); row++) {
			Object[] values = new Object[columnCount];
			for (int col = 0; col < columnCount; col++) {
				values[col] = table.getValueAt(row, col);
			}
			preview.addRow(values);
		}
		return preview;
	}

	public Parameter[] getTemplateParameters(WorkBookTemplate template) throws Exception {
		Parameter[] parameters = template == null ? null : template.getParameters();
		return parameters == null ? new Parameter[0] : parameters;
	}

	public WorkBookTemplate executeTemplate(WorkBookTemplate template, Map parameters) throws Exception {
		return template == null ? null : template.execute(parameters);
	}

	// ---------------------------------------------------------------- xml

	public void readXML(XMLableReader reader) {
		// Reads path either from an attribute-state reader or from a LocalEnv child node. Without
		// a path attribute, the current path stays.
		if (reader.isAttr() || (reader.isChildNode() && "LocalEnv".equals(reader.getTagName()))) {
			String p = reader.getAttr("path");
			if (p != null) {
				this.path = p;
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// Writes the same tag and attribute that readXML reads back.
		writer.startTAG("LocalEnv").attr("path", path).end();
	}

	public Object clone() throws CloneNotSupportedException {
		// Shallow copy. The path string is shared, and strings are immutable.
		return super.clone();
	}

	public String toString() {
		return "LocalEnv[" + path + "]";
	}
}
