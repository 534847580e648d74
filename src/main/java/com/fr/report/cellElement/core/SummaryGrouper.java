/*
 * Collapses a selection of table rows into one Group whose value is a DataFunction's result over a
 * single column. group resets the stored function, feeds it each selected row's cell value (or a
 * row number), and pairs the result with the row indices it used. The function instance is kept
 * between calls, so the reset must come before any data is added. readXML and writeXML store the
 * function only as its class name under an FN tag.
 */
package com.fr.report.cellElement.core;

import com.fr.base.FRContext;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.util.function.DataFunction;
import com.fr.report.script.Calculator;

import java.util.logging.Level;

public class SummaryGrouper extends RecordGrouper {
    private DataFunction function;

    public SummaryGrouper() {

    }


    public DataFunction getFunction() {
        return function;
    }


    public void setFunction(DataFunction f) {
        this.function = f;
    }


    public Group[] group(TableData tableData, int column, int[] ia,
                         Calculator calculator) {
        Object value;

        // With no function the value is 0 and ia is returned exactly as passed, which may be null.
        if (function == null) {
            value = new Integer(0);
        } else {
            function.reset();
            // A null ia selects rows through IntList.range over the row count; if the count cannot
            // be read, the selection becomes empty and the function gets no data.
            if (ia == null) {
                try {
                    ia = IntList.range(tableData.getRowCount());
                } catch (TableDataException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    ia = new int[0];
                }
            }

            for (int i = 0; i < ia.length; i++) {
                try {
                    // Column -1 feeds row numbers counted from 1 rather than cell values, e.g.
                    // indices 0 and 4 feed 1 and 5.
                    if (column == -1) {
                        function.addData(new Integer(ia[i] + 1));
                    } else {
                        function.addData(tableData.getValueAt(ia[i], column));
                    }
                } catch (TableDataException e) {
                    // A failing cell is logged and skipped, so the result covers only the readable
                    // rows.
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }

            value = function.getResult();
        }


        // The result always holds exactly one group.
        return new Group[]{
                new Group(value, ia)};
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("FN".equals(reader.getTagName())) {
                String clzName = reader.getElementValue();

                // The function is rebuilt from its class name alone, so no other state of it is
                // carried through XML.
                this.setFunction(DataXMLUtils.readXMLDataFunction(clzName));
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // With a null function nothing is written, so reading it back leaves the function null.
        if (function != null) {
            String clzName = function.getClass().getName();
            writer.startTAG("FN").textNode(clzName).end();
        }
    }


}
