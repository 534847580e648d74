/*
 * Defines the operations of an environment addressed by path strings: reading and writing
 * templates and resources, creating and listing files and folders, and querying database
 * connections for schemas, tables, column names, parameters and previews. It extends XMLReadable
 * and XMLWriter, so an implementation can be read from and written as XML. Every method declares
 * Exception, so callers must handle failures at each call. The values passed in and out are the
 * same FileNode, DatabaseConnection, TableData, Parameter, schema-name and TableProcedure types
 * that DavXMLUtils converts to and from XML.
 */
package com.fr.base.dav;

import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.data.TableData;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.impl.DatabaseConnection;
import com.fr.report.WorkBookTemplate;
import com.fr.report.parameter.Parameter;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Cloneable declares no clone method, so it only marks that implementing classes permit
 * Object.clone.
 */
public interface Env extends XMLReadable, XMLWriter, Cloneable {
    public String getPath();

    public boolean isTemplateExist(String template) throws Exception;

    public WorkBookTemplate readTemplate(String template) throws Exception;

    public boolean writeTemplate(WorkBookTemplate template, String path)
            throws Exception;

    public InputStream readResource(String path) throws Exception;

    public boolean writeResource(XMLFileManager resource) throws Exception;

    public boolean createFolder(String path) throws Exception;

    public boolean createFile(String path) throws Exception;


    public boolean fileExists(String path) throws Exception;

    public InputStream fileInputStream(String path) throws Exception;


    /**
     * Each FileNode carries a slash-separated envPath from which the node derives its name and
     * parent.
     */
    public FileNode[] listFile(String path) throws Exception;

    public boolean testConnection(DatabaseConnection connection)
            throws Exception;

    public List getTableColumnNames(TableData table) throws Exception;

    public void setTableColumnNames(TableData table) throws Exception;

    public String[] getTableSchema(DatabaseConnection connection)
            throws Exception;

    public TableProcedure[] getSQLTablesProcedure(
            DatabaseConnection connection, String schema) throws Exception;

    public TableProcedure[] getTableProcedure(DatabaseConnection connection,
            String schema, String tableName) throws Exception;


    public Parameter[] getTableDataParameters(TableData table) throws Exception;

    public TableData previewTableData(TableData table, Map parameters,
            int rowCount) throws Exception;

    public Parameter[] getTemplateParameters(WorkBookTemplate template)
            throws Exception;

    public WorkBookTemplate executeTemplate(WorkBookTemplate template,
            Map parameters) throws Exception;
}
