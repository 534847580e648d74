/*
 * Evaluates one stored formula against a map of parameter values and keeps the result on the
 * formula itself. process builds a fresh calculator whose name space resolves names from the given
 * map, runs the formula and returns its result. readXML and writeXML persist the formula as a
 * nested Formula element.
 */
package com.fr.report.parameter.processor;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ScriptUtils;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;

import java.util.Map;
import java.util.logging.Level;

public class FormulaUnitProcessor extends AbstractUnitProcessor implements XMLable{
	private Formula formula = null;	
	
	public FormulaUnitProcessor(){
		this(null);
	}
	
	public FormulaUnitProcessor(Formula formula){
		this.formula = formula;
	}
	
	/**
	 * 处理参数
	 * @param params 参数列表
	 * @return 返回值
	 */
	public Object process(Map params) {
        Calculator calculator = Calculator.createCalculator();
		// Names in the formula are looked up in the params map through this name space.
		calculator.pushNameSpace(ParameterMapNameSpace.create(params));
		if (formula != null) {
            try {
                formula.setResult(ScriptUtils.executeFormula(calculator, formula, null, null));
            } catch (Throwable e) {
                // On failure the error is logged and whatever result the formula already held is
                // returned.
                FRContext.getLogger().log(Level.SEVERE, e.getMessage(), e);
            }
            return formula.getResult();
		}
        calculator.release();

		return null;
	}

	public Formula getFormula() {
		return formula;
	}
	
	public void setFormula(Formula formula) {
		this.formula = formula;
	}

	/**
	 * 获得该处理单元所需用到的模板参数
	 * @return 模板参数数组
	 */
	public Parameter[] getParameters() {
		// Always an empty array, so this processor declares no template parameters.
		return new Parameter[0];
	}
	
	public void readXML(XMLableReader reader) {
		// Only a child element named Formula is handled, and it replaces any existing formula.
		if(reader.isChildNode() && reader.getTagName().equals("Formula")){
			formula = new Formula();
			reader.readXMLObject(formula);
		}
	}
	
	public void writeXML(XMLPrintWriter writer) {
		// A null formula writes nothing, so reading the output back leaves the formula null.
		if(this.formula != null){
			writer.startTAG("Formula");
			this.formula.writeXML(writer);
			writer.end();
		}
	}
}
