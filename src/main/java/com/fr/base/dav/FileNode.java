/*
 * Describes one file or folder entry by a slash-separated path, a directory flag and an optional
 * lock text. The name and the parent path are derived by splitting envPath at its last slash. A
 * node fills itself from the attributes of a Node element and writes the same element, which is
 * how DavXMLUtils serializes node lists. Equality compares all three fields.
 */
package com.fr.base.dav;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

public class FileNode implements XMLReadable, Serializable, Cloneable {

    protected boolean isDirectory;

    protected String envPath;
    
    /**
     * Null when absent; no lock attribute is written then, and toString shows only the name.
     */
    protected String lock;

    public FileNode() {
    }

    public FileNode(String envPath, boolean isDirectory) {
        this.envPath = envPath;
        this.isDirectory = isDirectory;
    }

    /**
     * For example, "reports/a.cpt" gives "a.cpt", "a.cpt" gives "a.cpt", and "reports/" gives "".
     */
    public String getName() {
        if (envPath == null) {
            return null;
        }
        int index = envPath.lastIndexOf("/");
        if (index < 0) {
            return envPath;
        } else {
            return envPath.substring(index + 1);
        }
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public void setDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public String getEnvPath() {
        return envPath;
    }

    public void setEnvPath(String envPath) {
        this.envPath = envPath;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    /**
     * Throws if envPath is null; with no slash the parent is empty, e.g.
     * "a/b.cpt" gives "a" and "b.cpt" gives "".
     */
    public String getParent() {
        int index = envPath.lastIndexOf("/");
        if (index < 0) {
            return "";
        }
        return envPath.substring(0, index);
    }

    public boolean equals(Object o) {
        if (!(o instanceof FileNode)) {
            return false;
        }
        return ((FileNode) o).isDirectory == isDirectory
               && ComparatorUtils.equals(((FileNode) o).envPath, envPath)
               && ComparatorUtils.equals(((FileNode) o).lock, lock);
    }

    public void readXML(XMLableReader reader) {
        // Only attribute callbacks are handled, and a missing attribute leaves its field
        // unchanged, so a reused node keeps its earlier values.
        if (reader.isAttr()) {
            String dir, path, lock;
            if ((dir = reader.getAttr("isDir")) != null) {
                // Boolean.valueOf yields true only for "true", ignoring case; any other text makes
                // the node a file.
                setDirectory(Boolean.valueOf(dir).booleanValue());
            }
            if ((path = reader.getAttr("envPath")) != null) {
                setEnvPath(path);
            }
            if((lock = reader.getAttr("lock")) != null) {
            	setLock(lock);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {

        writer.startTAG("Node").attr("isDir", isDirectory()).attr("envPath",
                getEnvPath());
        
        // The lock attribute is omitted when null, which readXML then leaves as null.
        if(getLock() != null) {
        	writer.attr("lock", getLock());
        }
        
        writer.end();
    }

    public String toString() {
    	String name = getName();
    	// For example, name "a.cpt" with lock "u1" gives "a.cpt(locked by u1)".
    	if(lock != null) {
    		name = new StringBuffer().append(name)
    		  .append("(locked by ")
    		  .append(lock)
    		  .append(")")
    		  .toString();
    	}
        return name;
    }
}
