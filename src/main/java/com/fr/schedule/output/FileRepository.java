/*
 * Holds the folder where scheduled output is stored and derives per-task folders beneath it. The
 * no-argument constructor defaults the folder to a schedule subfolder of the current environment's
 * path, and leaves it null when there is no current environment. The path travels through JSON and
 * XML as one "path" value.
 */
package com.fr.schedule.output;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.io.File;
import java.util.Date;

/**
 * 介质存储设置
 */
public class FileRepository implements XMLable {
    public static final String XML_TAG = "FileRepository";
    private String path = null;

    public FileRepository() {
        if (FRContext.getCurrentEnv() != null) {
            setPath(FRContext.getCurrentEnv().getPath()
                    + File.separator
                    + "schedule");
        }
    }

    public FileRepository(String path) {
        this.path = path;
    }

    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("path", this.getPath());
        return jo;
    }

    /**
     * A missing "path" key prints the JSONException and returns null instead of a repository.
     */
    public static FileRepository analyzeJSON(JSONObject jo){
        try {
            String value = jo.getString("path");
            return new FileRepository(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置文件系统文件夹路径
     *
     * @param path 文件夹路径
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 获取文件系统文件夹路径
     *
     * @return 文件夹路径
     */
    public String getPath() {
        return this.path;
    }

    /**
     * With a null path, java.io.File treats the parent as absent, so the task folder resolves
     * against the working directory.
     */
    public File getTaskDirFile(String taskName) {
        return new File(this.getPath(), taskName);
    }

    /**
     * Builds path/taskName/date/time. The date comes from DATEFORMAT2, and the time comes from
     * TIMEFORMAT with its colons stripped and its last two characters cut, so a time text of
     * 14:05:30 becomes 140530 and then 1405. Time text shorter than two characters after stripping
     * would make substring throw.
     */
    public File getTaskTimeDirFile(String taskName, Date d) {
        String day = DateUtils.TIMEFORMAT.format(d).replaceAll(":","");
        return new File(this.getTaskDirFile(taskName + File.separator + DateUtils.DATEFORMAT2.format(d)), day.substring(0,day.length() - 2));
    }

    /**
     * Reads the <code>Object</code> from the
     * <code>XMLableReader</code>.
     *
     * @param reader The <code>XMLableReader</code> to read
     */
    public void readXML(XMLableReader reader) {
        // An absent path attribute keeps whatever the constructor set.
        if (reader.isAttr()) {

            String fileSourcePath = reader.getAttr("path");
            if (fileSourcePath != null) {
                this.setPath(fileSourcePath);
            }


        }
    }

    /**
     * Indicates that the object must write it's attributes using the specified
     * <code>XMLPrintWriter</code>.
     *
     * @param writer his parameter is a
     *               <code>XMLPrintWriter</code> object.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("path", this.path).end();


    }


    public boolean equals(Object obj) {
        if (!(obj instanceof FileRepository)) {
            return false;
        }
        FileRepository fileRepository = (FileRepository) obj;

        // Equality depends on the path alone.
        return ComparatorUtils.equals(fileRepository.getPath(), this.getPath());
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


}
