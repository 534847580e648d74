/*
 * Records which output formats a scheduled task produces as a bit mask, with one bit each for CPT,
 * Excel, PDF and Word, and CPT alone as the default. The boolean accessors each test, set or clear
 * one bit and leave the others alone. JSON carries the four flags as booleans, while XML carries
 * the whole mask as one number.
 */
package com.fr.schedule.output;

import com.fr.base.XMLable;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 输出文件格式设置
 */
public class OutputFileFormat implements XMLable {

    public static final String XML_TAG = "OutputFileFormat";

    /**
     * Each flag has its own bit, so any mix of formats fits in one int; CPT, Excel, PDF and Word
     * together make 15.
     */
    private static final int CONVERT_TO_CPT = 0x01;
    private static final int CONVERT_TO_EXCEL = 0x02;
    private static final int CONVERT_TO_PDF = 0x04;
    private static final int CONVERT_TO_WORD = 0x08;

    private int format = CONVERT_TO_CPT;

    public OutputFileFormat() {

    }

    /**
     * Starts from the default mask 1 and then sets or clears each bit, so the arguments fully
     * decide the result: false, true, true, false gives 1, then 0, then 2, then 6, and the mask
     * stays 6.
     */
    public OutputFileFormat(boolean isConvertToCpt, boolean isConvertToExcel, boolean isConvertToPdf, boolean isConvertToWord) {

        this.setConvertToCpt(isConvertToCpt);
        this.setConvertToExcel(isConvertToExcel);
        this.setConvertToPdf(isConvertToPdf);
        this.setConvertToWord(isConvertToWord);
    }

    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("isConvertToCpt", this.isConvertToCpt());
        jo.put("isConvertToExcel", this.isConvertToExcel());
        jo.put("isConvertToPdf", this.isConvertToPdf());
        jo.put("isConvertToWord", this.isConvertToWord());
        return jo;
    }

    /**
     * All four keys are required; a missing key, or a value org.json cannot read as a boolean,
     * prints the JSONException and returns null.
     */
    public static OutputFileFormat analyzeJSON(JSONObject jo){
        try {
            boolean isConvertToCpt = jo.getBoolean("isConvertToCpt");
            boolean isConvertToExcel= jo.getBoolean("isConvertToExcel");
            boolean isConvertToPdf= jo.getBoolean("isConvertToPdf");
            boolean isConvertToWord= jo.getBoolean("isConvertToWord");
            return new OutputFileFormat(isConvertToCpt,isConvertToExcel,isConvertToPdf,isConvertToWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Accepts any int. Bits outside the four flags are kept, count in equals and are written to
     * XML, though no accessor reports them.
     */
    public void setFormat(int f) {
        this.format = f;
    }

    public int getFormat() {
        return this.format;
    }

    public boolean isConvertToCpt() {
        return (this.getFormat() & CONVERT_TO_CPT) != 0;
    }

    public void setConvertToCpt(boolean isConvert) {
        if (isConvert) {
            this.setFormat(getFormat() | CONVERT_TO_CPT);
        } else {
            // AND with the inverted flag clears only that bit: clearing CPT from 7 gives 6.
            this.setFormat(getFormat() & ~CONVERT_TO_CPT);
        }
    }

    public boolean isConvertToExcel() {
        return (this.getFormat() & CONVERT_TO_EXCEL) != 0;
    }

    public void setConvertToExcel(boolean isConvert) {
        if (isConvert) {
            this.setFormat(getFormat() | CONVERT_TO_EXCEL);
        } else {
            this.setFormat(getFormat() & ~(CONVERT_TO_EXCEL));
        }
    }

    public boolean isConvertToPdf() {
        return (this.getFormat() & CONVERT_TO_PDF) != 0;
    }

    public void setConvertToPdf(boolean isConvert) {
        if (isConvert) {
            this.setFormat(getFormat() | CONVERT_TO_PDF);
        } else {
            this.setFormat(getFormat() & ~(CONVERT_TO_PDF));
        }
    }

    public boolean isConvertToWord() {
        return (this.getFormat() & CONVERT_TO_WORD) != 0;
    }

    public void setConvertToWord(boolean isConvert) {

        if (isConvert) {
            this.setFormat(getFormat() | CONVERT_TO_WORD);
        } else {
            this.setFormat(getFormat() & ~(CONVERT_TO_WORD));
        }

    }


    /**
     * Reads the <code>Object</code> from the
     * <code>XMLableReader</code>.
     *
     * @param reader The <code>XMLableReader</code> to read
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String format = reader.getAttr("format");
            if (format != null) {
                // Byte.parseByte accepts only decimal text from -128 to 127, which covers every
                // combination of the four flags (0 to 15). Other text throws
                // NumberFormatException, which is not caught here.
                this.setFormat(Byte.parseByte(format));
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
                .attr("format", this.getFormat()).end();
    }


    public boolean equals(Object obj) {
        if (!(obj instanceof OutputFileFormat)) {
            return false;
        }

        // Two formats are equal only when their whole masks match, including any bits beyond the
        // four flags.
        return ((OutputFileFormat) obj).getFormat() == this.getFormat();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


}
