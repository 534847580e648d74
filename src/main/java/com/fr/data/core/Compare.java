/*
 * Holds one comparison rule, made of an operator code and a stored value, and applies it in eval
 * to a value supplied at evaluation time. setValue turns null into Primitive.NULL and turns a
 * value whose string form is "nofilter" into Primitive.NOFILTER, which eval treats as a match.
 * eval unwraps a Parameter on the stored side and a Formula on the supplied side, then switches on
 * the operator, treating FArray values as sets for the equality and IN operators. readXML and
 * writeXML store the operator as an "op" attribute and the value as a child element chosen by its
 * type.
 */
package com.fr.data.core;

import com.fr.base.ColumnRow;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.AnDSColumn;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

import java.io.Serializable;

/**
 * Definition of all the compare operators and a Compare Object.
 *
 */
public class Compare implements XMLReadable, Serializable, Cloneable{
	
	/**
	 * Operator codes stored in op and matched by eval; a code that eval does not handle makes it
	 * return true.
	 */
	public final static int EQUALS = 0;
	public final static int NOT_EQUAL = 1;
	public final static int GREATER_THAN = 2;
	public final static int GREATER_THAN_OR_EQUAL = 3;
	public final static int LESS_THAN = 4;
	public final static int LESS_THAN_OR_EQUAL = 5;
	public final static int BEGINS_WITH = 6;
	public final static int NOT_BEGIN_WITH = 7;
	public final static int ENDS_WITH = 8;
	public final static int NOT_END_WITH = 9;
	public final static int CONTAINS = 10;
	public final static int NOT_CONTAIN = 11;
	public final static int IN = 12;
	public final static int NOT_IN = 13;

	public final static String XML_TAG = "Compare";
	/**
	 * operator type from the operator library.
	 */	
	private int op;
	/**
	 * the value compared against.
	 */
	private Object value;
	
	/**
	 * Construct a Compare Object using an operator and an value.
	 */
	public Compare(int op, Object value){
        this.setOp(op);
        this.setValue(value);
    }
	
	/**
	 * get operator type.
	 */
	public int getOp(){
        return op;
    }
    
	/**
     * set operator type.
     */
    public void setOp(int op){
        this.op = op;
    }
	
    /**
     * get the value compared against.
     */
	public Object getValue(){
        return this.value;
    }
	
	/**
	 * set the value compared against; null becomes Primitive.NULL and "nofilter" becomes Primitive.NOFILTER.
	 */
	public void setValue(Object value){
		if(value == null){
			this.value = Primitive.NULL;
		}else{
			// The check uses toString and ignores case, so any object whose string form is
			// "NOFILTER" or "NoFilter" is replaced as well.
			if(value.toString().equalsIgnoreCase("nofilter")){
				this.value = Primitive.NOFILTER;
			}else{
				this.value = value;
			}
		}
	}
	
    public boolean equals(Object obj) {
    	if(obj == null) {
    		return false;
    	}
    	
    	if(obj instanceof Compare) {
    		Compare cp = (Compare)obj;
    		return ((cp.getOp() == this.getOp()) && 
    				ComparatorUtils.equals(cp.getValue(), this.getValue()));
    	}
    	
    	return false;
    }

    /**
	 * evaluate the object.
	 */
	public boolean eval(Object right){
        // Starts true so that an operator code not handled by the switch yields a match.
        boolean result = true;
        Object _left = this.getValue();
        // A Parameter on the stored side is replaced by its current value, so the same rule can
        // give different results as the parameter changes.
        if(_left instanceof Parameter){
        	_left = ((Parameter)_left).getValue();
        }
       
        if(right instanceof Formula){
        	right = ((Formula)right).getResult();
        }
        
        if(right == null){
        	right = Primitive.NULL;
        }
        
        if(_left == null){
        	_left = Primitive.NULL;
        }
		
		// NOFILTER on either side disables the rule, and it always counts as a match.
		if(_left == Primitive.NOFILTER || right == Primitive.NOFILTER){
			return result;
		}
		
		switch(this.getOp()){
        case EQUALS:
        	// A non-empty array matches when it contains the supplied value; otherwise the array
        	// object itself is compared below, and an empty array is compared as null.
        	if(_left instanceof FArray) {
        		FArray farray = (FArray)_left;
        		if(farray.length() > 0) {
        			if(farray.toList().contains(right)) {
        				return true;
        			}
        		} else {
        			_left = null;
        		}
        	}

        	result = ComparatorUtils.equals(right, _left);
        	break;
        case NOT_EQUAL:
        	// Only the first element of an array is compared, e.g. stored [3, 5] with supplied 5
        	// gives true because 5 differs from 3.
        	if(_left instanceof FArray) {
        		if(((FArray)_left).length() > 0) {
        			_left = ((FArray)_left).elementAt(0);
        		}else{
        			_left = null;
        		}
        	}
            result = !ComparatorUtils.equals(right, _left);
            break;
        // The supplied value is the left operand of compare, so GREATER_THAN means supplied >
        // stored; stored 10 with supplied 12 gives compare > 0 and true.
        case GREATER_THAN:
            result = ComparatorUtils.compare(right, _left) > 0;
            break;
        case GREATER_THAN_OR_EQUAL:
            result = ComparatorUtils.compare(right, _left) >= 0;
            break;
        case LESS_THAN:
            result = ComparatorUtils.compare(right, _left) < 0;
            break;
        case LESS_THAN_OR_EQUAL:
            result = ComparatorUtils.compare(right, _left) <= 0;
            break;
        // The string operators work on toString of both sides: the supplied value is the text that
        // is searched, and the stored value is the prefix, suffix or fragment.
        case BEGINS_WITH:
        	if(right != null && _left != null){
        		result = right.toString().startsWith(_left.toString());
        	}else{
        		result = false;
        	}
        	break;
        case NOT_BEGIN_WITH:
        	if(right != null && _left != null){
        		result = !(right.toString().startsWith(_left.toString()));
        	}else{
        		result = false;
        	}
        	break;
        case ENDS_WITH:
        	if(right != null && _left != null){                    
        		result = right.toString().endsWith(_left.toString());
        	}else{
        		result = false;
        	}
            break;
        case NOT_END_WITH:
        	if(right != null && _left != null){                    
        		result = !(right.toString().endsWith(_left.toString()));				
        	}else{
        		result = false;
        	}
        	break;
        case CONTAINS:
        	if(right != null && _left != null){
        		result = right.toString().indexOf(_left.toString()) != -1;
        	}else{
        		result = false;
        	}
            break;
        case NOT_CONTAIN:
        	if(right != null && _left != null){
        		result = right.toString().indexOf(_left.toString()) == -1;
        	}else{
        		result = false;
        	}
        	break;
        case IN:
        	// With an array, IN is true only when some element equals the supplied value; the loop
        	// stops at the first hit.
        	if(_left instanceof FArray) {
        		FArray left = (FArray)_left;
                result = false;
        		int len = left.length();
        		for(int i = 0; i < len; i++) {
	           		if(ComparatorUtils.equals(right, left.elementAt(i))) {
						result = true;
						break;
					}
        		}
        		break;
        	}

        	// Without an array, IN means the stored string contains the supplied string, e.g.
        	// stored "a,b,c" and supplied "b" gives true; operands of other types give false.
        	if(right instanceof String && _left instanceof String){
                result = ((String)_left).indexOf((String)right) >= 0;
        	}else{
        		result = false;
        	}    	    	
            break;
        case NOT_IN:
        	if(_left instanceof FArray) {
        		FArray left = (FArray)_left;
        		int len = left.length();
        		for(int i = 0; i < len; i++) {
        			if(ComparatorUtils.equals(right, left.elementAt(i))) {
        				result = false;
        				return result;
        			}
        		}
        		result = true;
        		break;
        	}

        	// For strings NOT_IN is the inverse substring test; operands that are not strings give
        	// false, the same as IN, not the opposite of IN.
        	if(right instanceof String && _left instanceof String){
        		result = ((String)_left).indexOf((String)right) < 0;
        	}else{
        		result = false;
        	}
        	break;
        }
        return result;
    }
	
	/**
	 * read compare from xml stream.
	 */
	public void readXML(XMLableReader reader){
		String val = null;
		// The op attribute is read when the reader is on the Compare element itself, and each
		// value child arrives as a separate child-node call; an op that is not numeric makes
		// parseInt throw NumberFormatException.
		if(reader.isAttr()){
			if( (val = reader.getAttr("op")) != null){
				this.setOp( Integer.parseInt(val) );
			}
		}
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			// Every branch stores through setValue, so values read from XML get the same null and
			// "nofilter" handling as the constructor.
			if(tagName.equals("ColumnRow")){
				// A missing column or row attribute defaults to 0.
				int column = 0, row = 0;
				if( (val = reader.getAttr("column")) != null){
					column = Integer.parseInt(val);
				}
				if( (val = reader.getAttr("row")) != null){
					row = Integer.parseInt(val);
				}
				this.setValue(ColumnRow.valueOf(column, row));
			}else if(tagName.equals("AnDSColumn")){
				AnDSColumn anDSColumn = new AnDSColumn();
				reader.readXMLObject(anDSColumn);
				this.setValue(anDSColumn);
			}else if("Parameter".equals(tagName)){
				this.setValue( ReportXMLUtils.readParameter(reader));
			}else if("Object".equals(tagName)|| 
					"O".equals(tagName)){
				this.setValue(ReportXMLUtils.readObject(reader));
			}
		}
	}
	
	
	/**
	 * write compare to xml stream.
	 */
	public void writeXML(XMLPrintWriter writer){
		writer.startTAG(XML_TAG).attr("op", this.getOp());
		Object obj = this.getValue();
		// The value's type picks which child element is written; values of any other type go
		// through writeObject.
		if(obj instanceof ColumnRow){
			BaseXMLUtils.writeColumnRow(writer, (ColumnRow)obj);
		} else if(obj instanceof Parameter){
			ReportXMLUtils.writeParameter(writer, (Parameter)obj);				
		} else if(obj instanceof AnDSColumn){				
			((AnDSColumn)obj).writeXML(writer);				
		} else {
			ReportXMLUtils.writeObject(writer, this.getValue());
		}						
		writer.end();
	}
	
	/**
	 * Object.clone makes a shallow copy, so the clone shares the stored value object with this
	 * rule.
	 */
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}

}
