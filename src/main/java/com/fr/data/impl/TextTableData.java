/*
 * Exposes a delimited text file as a table: the file is found by joining the directory
 * connection's location with filePath, and each line becomes a row split on delimiter. Column
 * names are re-read on every getColumnCount or getColumnName call, from the first non-blank line.
 * Rows are read once by initial and cached until the object is discarded. When needColumnName is
 * true, the first line is used as the header and removed from the rows. Settings persist as
 * TextTableDataAttr plus a nested Connection element, with a tab delimiter stored as "TTT".
 */
package com.fr.data.impl;

import com.fr.base.XMLable;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractTableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.script.Calculator;
import com.fr.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 将文本文件作为报表数据集.
 * 每行一条记录, 字段之间用分隔符分隔.
 *
 */
public class TextTableData extends AbstractTableData implements XMLable {
    /**
     * Supplies the base directory; every load dereferences it, so it has to be set before any data
     * or column call.
     */
    private DirectoryConnection directoryConnection;
    private String delimiter=null;
    /**
     * When true, empty fields produced by the split are dropped, so fields shift left instead of
     * leaving blanks.
     */
    private boolean isIgnoreOneMoreDelimiter=true;
    private String filePath=null;
    
    /**
     * Rebuilt by loadColumnName on each column query, either from the header fields or as
     * generated names "#1", "#2" and so on.
     */
    private List       columnNameList        = new ArrayList();
    private int        columnCount           = 0;
    /**
     * One List of trimmed field strings per line, in file order; rows can differ in length.
     */
    private List       rowValueList          = new ArrayList();
    /**
     * Set once initial has read the file, even if reading stopped on an exception; it is not set
     * when the location is not a directory, so those calls try again.
     */
    private boolean       isInitialed           = false;
    
    /**
     * True means the first line of the file holds the field names.
     */
    private boolean needColumnName=false;

    public DirectoryConnection getDirectoryConnection() {
        return directoryConnection;
    }

    public void setDirectoryConnection(DirectoryConnection directoryConnection) {
        this.directoryConnection = directoryConnection;
    }
	
	/**
	 * <p>返回文件位置</p>
	 * @return 文件位置
	 */
	public String getFilePath() {
		return this.filePath;
	}
	
	/**
	 * <p>设置文件位置</p>
	 * @param filePath 文件位置
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}   
    
	/**
	 * <p>是否需要字段名</p>
	 * @return 是否需要字段名
	 */
	public boolean needColumnName(){
        return this.needColumnName;
    }
    
	/**
	 * <p>设置是否需要字段名</p>
	 * @param needColumnName 是否需要字段名
	 */
	public void setNeedColumnName(boolean needColumnName){
        this.needColumnName=needColumnName;
    }
    
	
	/**
	 * 返回分隔符
	 * @return 分隔符
	 */
	public String getDelimiter(){
        return this.delimiter;
    }
	
	/**
	 * <p>设置分隔符</p>
	 * @param delimiter 分隔符
	 */
    public void setDelimiter(String delimiter){
        this.delimiter=delimiter;
    }
    
    /**
	 * <p>是否忽略连续分隔符，如果是true，则分隔后的空字段被跳过</p>
	 * @return 是否忽略连续分隔符
	 */
    public boolean isIgnoreOneMoreDelimiter(){
        return this.isIgnoreOneMoreDelimiter;
    };
    
    /**
	 * <p>设置是否忽略连续分隔符</p>
	 * @param isIgnoreOneMoreDelimiter 是否忽略连续分隔符
	 */
    public void setIgnoreOneMoreDelimiter(boolean isIgnoreOneMoreDelimiter){
        this.isIgnoreOneMoreDelimiter=isIgnoreOneMoreDelimiter;
    }

    /**
     * {@inheritDoc}
     */
    public int getColumnCount() {
        // Re-reads the file's first non-blank line on each call, so the count follows the file's
        // current header.
        loadColumnName();
        return this.columnNameList.size();
    }
    
	/**
	 * <p>返回列名</p>
	 * @param columnIndex 第columnIndex列的位置
	 * @return 列名
	 */
	public String getColumnName(int columnIndex){

        this.loadColumnName();
        // An index past the known names gives a null name, which is still passed to the semantic
        // lookup.
        String name = columnIndex < this.columnNameList.size() ? this.columnNameList.get(columnIndex).toString():null;
        if(getSemantic() != null){
        	// A fresh calculator is created per call; a non-null semantic name replaces the file's
        	// name.
        	Calculator c = Calculator.createCalculator();
        	Object obj = getSemantic().getSemanticName(name, c);
        	if(obj != null){
        		return obj.toString();
        	}
        }
		return name;

    }
    
	/**
	 * <p>返回行数</p>
	 * @return 行数
	 */
	public int getRowCount() {

        this.initial();
        return this.rowValueList.size();
    }


    /**
     * {@inheritDoc}
     */
    public Object getValueAt(int rowIndex,int columnIndex) {

        this.initial();
        List rowValue = (List)this.rowValueList.get(rowIndex);
        // Fields missing from a short row read as null; a rowIndex outside the loaded rows throws
        // from List.get.
        return columnIndex < rowValue.size() ? rowValue.get(columnIndex):null;
    }

	/**
	 * <p>载入列名</p>
	 */
	private void loadColumnName(){

        File dir = new File(this.directoryConnection.getLocation());
        // When the location is not a directory, the method returns before clearing, so names from
        // an earlier successful load remain.
        if (!dir.isDirectory()) {
            return;
        }
        this.columnNameList.clear();
        if(needColumnName){
            try {
                BufferedReader bInput = new BufferedReader(
                                        new InputStreamReader(
                                        new FileInputStream(BaseCoreUtils.pathJoin(new String[]{dir.getPath(), this.filePath}))));
                String strString=null;

                while ((strString = bInput.readLine()) != null) {
                    // The raw line is split before trimming; the trim only decides whether a
                    // whitespace-only line is skipped as blank.
                    String[] splitString =Utils.splitString(strString, this.delimiter);
                	strString = strString.trim();
                    if(strString != null && strString.length() > 0){
                    	for (int i = 0; i < splitString.length; i++) {            	
                    		// With delimiter "," the header line "id, name" gives the names "id"
                    		// and "name".
                    		this.columnNameList.add(splitString[i].trim());
                    	}
                        break;
                    }
                }
                bInput.close();
            }catch(Exception ev){
                // The failure is only printed, so the name list keeps whatever was added before
                // it.
                ev.printStackTrace();
            }
        }else{
            try {
                BufferedReader bInput = new BufferedReader(
                                        new InputStreamReader(
                                        new FileInputStream(BaseCoreUtils.pathJoin(new String[]{dir.getPath(), this.filePath}))));
                String strString=null;

                List colList = null;

                while ((strString = bInput.readLine()) != null) {
                    colList = new ArrayList();
                    String[] splitString = Utils.splitString(strString, this.delimiter);
                    strString = strString.trim();
                    if(strString != null && strString.length() > 0){
                        // Generated names follow the field count of the first non-blank line:
                        // three fields give "#1", "#2", "#3".
                        for(int i = 0; i < splitString.length; i++)
    						this.columnNameList.add("#"+(i+1));
                        break;
                    }
                }
                bInput.close();
            }catch(Exception ev){
                ev.printStackTrace();
            }
        }
    }

	/**
	 * <p>字段初始化</p>
	 */
	private void initial(){
        if(this.isInitialed)
            return;

        File dir = new File(this.directoryConnection.getLocation());
        if (!dir.isDirectory()) {
            return;
        }
        this.rowValueList.clear();
		try{
			BufferedReader bInput = new BufferedReader(
									new InputStreamReader(
									new FileInputStream(BaseCoreUtils.pathJoin(new String[]{dir.getPath(), this.filePath}))));
			String strString=null;
            
			List rowList = null;
			while ((strString = bInput.readLine()) != null) {
				rowList = new ArrayList();
				// Each line is trimmed before splitting, so leading and trailing whitespace never
				// becomes an edge field.
				String[] splitString=Utils.splitString(strString.trim(),this.delimiter);
				if(isIgnoreOneMoreDelimiter()){
					for(int j=0;j<splitString.length;j++){
						// If the split yields "a", "", "b", the stored row is [a, b] when ignoring
						// repeats, and [a, "", b] otherwise.
						if(!splitString[j].equals(""))
							rowList.add(splitString[j].trim());
					}
				}else{
					for(int j=0;j<splitString.length;j++)
						rowList.add(splitString[j].trim());
				}
                
                this.rowValueList.add(rowList);
			}
			bInput.close();
		}catch(Exception ev){
			ev.printStackTrace();
		}
		this.columnCount = this.columnNameList.size();
        
        // 第一行就是字段名
        if(!needColumnName){
            this.columnNameList.clear();
            for(int i = 0; i < 4; i++)
            	this.columnNameList.add("#"+(i+1));
        }else if(!this.rowValueList.isEmpty()){
            // The header line is removed only after every line has been read, so row 0 of the data
            // is the second line of the file.
            this.rowValueList.remove(0);
        }
        
        this.isInitialed = true;
    }
    
    /**
     * {@inheritDoc}
     */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("TextTableDataAttr".equals(tagName)) {
				String value = null;
				if((value=reader.getAttr("delimiter"))!=null){
					// "TTT" in XML stands for a tab, which is how writeXML stores a tab delimiter.
					if(value.equals("TTT"))
						this.setDelimiter("\t");
					else
						this.setDelimiter(value);
				}
				if((value=reader.getAttr("filePath"))!=null){
					this.filePath = value;
	            }
				if((value=reader.getAttr("needColumnName"))!=null){
					// Any value other than the exact text "true" switches the option off.
					if(value.equals("true"))
						this.setNeedColumnName(true);
					else
						this.setNeedColumnName(false);
	            }
				if((value=reader.getAttr("isIgnoreOneMoreDelimiter"))!=null){
					if(value.equals("true"))
						this.setIgnoreOneMoreDelimiter(true);
					else
						this.setIgnoreOneMoreDelimiter(false);
	            }
			} else if ("Connection".equals(tagName)) {
                Connection conn = DataXMLUtils.readXMLConnection(reader);
                // Connections of any other type are ignored, leaving directoryConnection as it
                // was.
                if(conn instanceof DirectoryConnection)
                    this.directoryConnection = (DirectoryConnection)conn;
            }
		}
	}
	

    /**
     * {@inheritDoc}
     */
	public void writeXML(XMLPrintWriter writer) {
		String delimiter=this.delimiter;
		// A tab is replaced by "TTT" on writing, and readXML maps it back, so a tab delimiter
		// survives the round trip.
		if("\t".equals(delimiter))
			delimiter="TTT";
		writer.startTAG("TextTableDataAttr")
					.attr("delimiter", delimiter)
					.attr("needColumnName", this.needColumnName())
					.attr("isIgnoreOneMoreDelimiter", this.isIgnoreOneMoreDelimiter())
					.attr("filePath", this.getFilePath())
				  .end();
		if(this.directoryConnection != null){
            DataXMLUtils.writeXMLConnection(writer, this.directoryConnection);
		}
	}
    
    /**
     * 判断对象是否相等.
     * @param obj object对象
     * @return boolean 是否相等
     */
    public boolean equals(Object obj) {
        // Compares only the five settings, never the loaded rows or names, so two instances
        // reading the same file with the same options are equal.
        return obj instanceof TextTableData
                && this.isIgnoreOneMoreDelimiter == ((TextTableData) obj).isIgnoreOneMoreDelimiter
                && this.needColumnName == ((TextTableData) obj).needColumnName
                && ComparatorUtils.equals(this.delimiter, ((TextTableData) obj).delimiter)
                && ComparatorUtils.equals(this.filePath, ((TextTableData) obj).filePath)
                && ComparatorUtils.equals(this.directoryConnection, ((TextTableData) obj).directoryConnection);
    }
}
