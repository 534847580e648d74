/*
 * Holds the raw bytes of a large binary database value and reads them back on request as a stream,
 * as an object via Utils.inputStream2Object, or as an image. Each getter opens a fresh stream over
 * the same array.
 */
package com.fr.data.core.db;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.util.Utils;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

/**
 * 包装数据库大二进制值(BLOB,CLOB,NCLOB, BINARY, VARBINARY, LONGVARBINARY).
 */
public class BinaryObject {
    private byte[] bytes;

    public BinaryObject(byte[] bytes) {
        this.bytes = bytes;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(this.bytes);
    }

    public Object getValue() {
        return Utils.inputStream2Object(getInputStream());
    }

    public Image getImage() {
        try {
            return BaseUtils.readImage(getInputStream());
        } catch (IOException ex) {
            FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
        }
        // A failed image read is logged at WARNING and shows up as null instead of an exception.
        return null;
    }

    public byte[] getBytes() {
        return bytes;
    }

}
