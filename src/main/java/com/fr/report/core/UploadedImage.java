/*
 * Paints an image held as raw bytes. The bytes are decoded into a transient Image on construction,
 * and again on demand in getImage whenever no decoded image is held, for example after
 * deserialization. An IOException during decoding leaves the default image from BaseCoreConstants
 * instead. paint draws the image through GraphHelper using the style's image layout.
 */
package com.fr.report.core;

import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.painter.AbstractPainter;

import java.awt.Graphics;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;

public class UploadedImage extends AbstractPainter {
	private byte[] bytes;
	private transient Image image;
    
    public UploadedImage(byte[] bytes){
        this.bytes = bytes;
        readImage();
    }
    
    private void readImage(){
        // A decoded image is kept and reused; only a null image triggers decoding.
        if(image != null) return;
        
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        try{
            image = BaseUtils.readImage(bais);
            bais.close();
        }catch(IOException ioe){
        	image = BaseCoreConstants.getDefaultImage();
        }
    }
    
    public byte[] getBytes(){
        return bytes;
    }
    
    public void setBytes(byte[] bytes){
        this.bytes = bytes;
    }
    
    public Image getImage() {
    	readImage();
        return image;
    }

    /**
     * style must be non-null, since its image layout is read here.
     */
    public void paint(Graphics g, int width, int height, Style style) {
    	GraphHelper.paintImage(g, width, height, this.getImage(), style, style.getImageLayout(), -1, -1);
    }

    public void readXML(XMLableReader reader) {
    }

    public void writeXML(XMLPrintWriter writer) {
    }

    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }
}
