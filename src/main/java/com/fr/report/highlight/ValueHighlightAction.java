/*
 * Highlight action that replaces a cell's value: a plain object is set as is, while a Formula is
 * evaluated with the cell's current value pushed as a name space. The value is read from and
 * written as an O element through ReportXMLUtils.
 */
package com.fr.report.highlight;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ScriptUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.CurrentValueNameSpace;

import java.util.logging.Level;

/**
 * 数值的突出显示显示.
 *
 *
 */
public class ValueHighlightAction extends AbstractHighlightAction {

    private Object obj;

    /**
     * 默认构造函数.
     */
    public ValueHighlightAction() {
    }

    /**
     * 构造函数.
     * @param obj 一个对象.
     */
    public ValueHighlightAction(Object obj) {
        this.obj = obj;
    }

    public Object getValue() {
        return this.obj;
    }

    public void setValue(Object obj) {
        this.obj = obj;
    }

    public void action(CellElement cellElement, Calculator calculator) {
        if (cellElement == null) {
            return;
        }

        if (obj instanceof Formula) {
            // If the cell holds a Formula, its stored result, not the formula itself, is what the
            // pushed name space carries.
            Object currentValue = cellElement.getValue();
            if (currentValue instanceof Formula) {
                currentValue = ((Formula) currentValue).getResult();
            }
            
            CurrentValueNameSpace cvns = new CurrentValueNameSpace(currentValue);
            // The name space is pushed for the evaluation and removed only after the cell value
            // has been set.
            calculator.pushNameSpace(cvns);
            
            Formula f = (Formula) obj;
            Object fz = ScriptUtils.executeFormula(calculator, f);
            
        	// When the formula is kept for the web, the cell gets a clone whose content is
        	// rewritten by exStatement for the current column/row and whose result is the
        	// evaluated value; otherwise, or if cloning fails, the cell gets the plain result.
        	if (f.isReserveInWeb()) {
            	try {
					Formula nf = (Formula)f.clone();
					String formulaString = nf.getContent();
					formulaString = calculator.exStatement(calculator.getCurrentColumnRow(), formulaString);
					nf.setContent(formulaString);
					nf.setResult(fz);
					cellElement.setValue(nf);
				} catch (CloneNotSupportedException e) {
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
					cellElement.setValue(fz);
				}
            } else {
            	cellElement.setValue(fz);
            }
        	
            calculator.removeNameSpace(cvns);
        } else {
        	cellElement.setValue(this.obj);
        }
    }

    /**
     * 读xml.
     * @param reader xml读入流.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("O".equals(tagName)) {
                this.setValue(ReportXMLUtils.readObject(reader));
            }
        }
    }

    /**
     * 写xml.
     * @param writer xml输出流.
     */
    public void writeXML(XMLPrintWriter writer) {
        ReportXMLUtils.writeObject(writer, this.getValue());
    }

}
