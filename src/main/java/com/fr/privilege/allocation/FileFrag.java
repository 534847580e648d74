package com.fr.privilege.allocation;

import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.dav.FileNode;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * Names a file or directory path in an allocation group, with isDir telling the two apart; equals
 * compares both fields, and the lists' duplicate checks rely on it. It writes itself as a FileFrag
 * element carrying the path from getPath and, for directories, isDir="true", and readXML sets both
 * fields back from those attributes.
 */
public class FileFrag implements XMLable{
	
	private static final long serialVersionUID = 5307405323031974800L;
	private String path;
	private boolean isDir = false;
	
	public FileFrag(){}
	public FileFrag(String path){
		this.path = path;
		// Only a ".cpt" suffix marks a file: "a/b.cpt" is a file and "a/b" is a directory; a null
		// path throws NullPointerException here.
		this.isDir = !path.endsWith(".cpt");
	}
	public FileFrag(String path, boolean isDir){
		this.path = path;
		this.isDir = isDir;
	}
	
	public String getPath() {
		// Blank paths give null; otherwise the path goes through perfectStart with "/" and, for
		// directories, perfectEnd with "/". The stored field stays raw, and equals, toString and
		// toFileNode use that raw value.
		if(StringUtils.isBlank(path)){
			return null;
		}
		String lpath = StringUtils.perfectStart(path, "/");
		if(isDir){
			lpath = StringUtils.perfectEnd(lpath, "/");
		}
		return lpath;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public boolean isDir() {
		return isDir;
	}
	
	public void setDir(boolean isDir) {
		this.isDir = isDir;
	}
	
	public FileNode toFileNode(){
		return new FileNode(path, isDir);
	}
	
	public void readXML(XMLableReader reader) {
		// An attribute that is absent leaves the current field value unchanged; a missing isDir
		// attribute, as written for files, keeps the default false on a new FileFrag.
		if(reader.isAttr()){
			String path = null, isDir = null;
			if((path=reader.getAttr("path")) != null){
				setPath(path);
			}
			if((isDir=reader.getAttr("isDir")) != null){
				setDir(Boolean.valueOf(isDir).booleanValue());
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("FileFrag").attr("path", getPath());
		if(isDir()){
			writer.attr("isDir", "true");
		}
		writer.end();
	}
	
	public Object clone() throws CloneNotSupportedException{
		// The shallow copy is enough because the fields are a String, which cannot change, and a
		// boolean.
		return (FileFrag)super.clone();
	}
	
	public boolean equals(Object obj){
		return obj instanceof FileFrag && ((FileFrag)obj).isDir == isDir &&
				ComparatorUtils.equals(((FileFrag)obj).path, path);
	}
	
	public String toString(){
		return path + (isDir ? "[Dir]" : "");
	}
}
