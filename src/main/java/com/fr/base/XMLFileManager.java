/*
 * Base for settings objects stored as one XML document. A subclass names its file and supplies
 * readXML and writeXML; these methods open the resource, file or stream and hand it to an
 * XMLableReader or XMLPrintWriter, which calls back into the subclass. Most reading and writing
 * methods are synchronized on the instance, so only one load or save through them runs at a time.
 */
package com.fr.base;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.logging.Level;

/**
 * 本地XML文件管理器
 */
public abstract class XMLFileManager implements XMLReadable, XMLWriter{

    /**
     * 返回保存的文件名
     * @return 返回保存的文件名
     */
    public abstract String fileName();

    /**
     * Loads fileName() through FRContext's resource lookup. It returns false when the resource is
     * absent or parsing throws (logged at WARNING) and true otherwise, and the stream it opened is
     * closed in the finally block either way.
     */
    public boolean readXMLFile(){
        InputStream xmlin = FRContext.getResourceStream(this.fileName());
        if(xmlin!= null){
            try{
                readInputStreamXML(xmlin);
            }catch (Exception e){
                FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
                return false;
            }finally {
                try {
                    xmlin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else{
            return false;
        }
        return true;
    }

    /**
     * 读取File中的内容
     * @param file 文件
     */
    public synchronized void readXMLFile(File file) throws Exception{
        // A null or nonexistent file is not an error: nothing is read and the current state is
        // kept.
        if (file == null || !file.exists()) {
            return;
        }
        InputStream input = new FileInputStream(file);
        readInputStreamXML(input);
        input.close();
    }

    /**
     * 读取Stream中的流
     * @param xmlinputstream XML输入流
     * @throws Exception
     */
    public synchronized void readInputStreamXML(InputStream xmlinputstream) throws  Exception{
        // Input is always decoded as UTF-8; if no reader is created, nothing is read and no
        // exception is raised.
        XMLableReader reader = XMLableReader.createXMLableReader(new InputStreamReader(xmlinputstream, "UTF8"));//对于文件读写格式统一用UTF8编码.
        if (reader != null) {
            reader.readXMLObject(this);
        }
    }

    public synchronized void writeXMLFile(File file){
        if(file == null){
            return;
        }

        // Creates missing parent directories first, so opening the output stream does not fail for
        // a new path.
        if(file.getParentFile() != null && !file.getParentFile().exists()){
            Utils.mkdirs(file.getParentFile());
        }

        try{
            OutputStream fout = new FileOutputStream(file);
            writeOutputStreamXML(fout);
        } catch (IOException e) {
            // An IOException while opening or writing is logged at SEVERE and not rethrown, so
            // callers get no signal that the save failed.
            FRContext.getLogger().log(Level.SEVERE,"Write XML file: " + file,e);
            e.printStackTrace();
        }
    }

    /**
     * 往OutputStream中写XML 流
     * @param fout 输出流
     */
    public synchronized void writeOutputStreamXML(OutputStream fout){
        XMLPrintWriter writer = XMLPrintWriter.create(fout);
        writeXML(writer);
        writer.flush();
        writer.close();
    }
}
