/*
 * Keeps an ordered list of report Parameter objects and converts it to and from a JSON array of
 * name, value and type entries. The type is written as the simple class name of the value, and
 * parseJSON rebuilds values only for the six type names defined as constants here. Dates go
 * through the same DateUtils format in both directions. clone gives the copy its own list and
 * clones each element that supports cloning.
 */
package com.fr.schedule.task;

import com.fr.base.FCloneable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskParameters implements FCloneable {
    /**
     * These names must match the simple class names that createJSON writes, such as "Integer" for
     * java.lang.Integer.
     */
    public static final String STRING = "String";
    public static final String INTEGER = "Integer";
    public static final String DOUBLE = "Double";
    public static final String DATE = "Date";

    public static final String BOOLEAN = "Boolean";
    public static final String FORMULA = "Formula";

    private List parameterList = new ArrayList();

    public TaskParameters() {

    }

    /**
     * Adds the parameters in array order.
     */
    public TaskParameters(Parameter[] pars) {
        for (int i = 0; i < pars.length; i++) {
            this.add(pars[i]);
        }
    }

    public JSONArray createJSON() throws JSONException {
        JSONArray ja = new JSONArray();
        for (int i = 0, size = this.count(); i < size; i++) {
            JSONObject para = new JSONObject();
            Parameter parameter = this.get(i);
            para.put("name", parameter.getName());
            // Dates are written with DATEFORMAT2 so parseJSON can read them back with the same
            // format.
            if (parameter.getValue() instanceof Date) {
                para.put("value", DateUtils.DATEFORMAT2.format(parameter.getValue()));
            } else {
                para.put("value", parameter.getValue());
            }
            // Every parameter needs a non-null value here; the package is cut off, so
            // java.lang.Double becomes "Double", and a class without a package keeps its name
            // because index is then 0.
            String type = parameter.getValue().getClass().getName();
            int index = type.lastIndexOf('.') + 1;
            if (index > 0) {
                type = type.substring(index);
            }
            para.put("type", type);

            ja.put(para);
        }

        return ja;
    }

    public static TaskParameters parseJSON(JSONArray ja) throws JSONException {
        TaskParameters paras = new TaskParameters();
        for (int i = 0; i < ja.length(); i++) {
            JSONObject paraJO = ja.getJSONObject(i);
            Parameter p = new Parameter();
            p.setName(paraJO.getString("name"));
            String type = paraJO.getString("type");

            // Numbers are read as strings and then converted, so the value "5" with type Integer
            // gives 5. An unknown type adds the parameter with only its name set. A date that
            // fails to parse is printed and left without a value.
            if (TaskParameters.STRING.equals(type)) {
                p.setValue(paraJO.getString("value"));
            } else if (TaskParameters.INTEGER.equals(type)) {
                p.setValue(Integer.valueOf(paraJO.getString("value")));
            } else if (TaskParameters.DOUBLE.equals(type)) {
                p.setValue(Double.valueOf(paraJO.getString("value")));
            } else if (TaskParameters.DATE.equals(type)) {
                String value = paraJO.getString("value");
                try {
                    p.setValue(DateUtils.DATEFORMAT2.parse(value));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (TaskParameters.BOOLEAN.equals(type)) {
                p.setValue(paraJO.getBoolean("value"));
            } else if (TaskParameters.FORMULA.equals(type)) {
                p.setValue(new Formula(paraJO.getString("value")));
            }
            paras.add(p);
        }

        return paras;
    }


    public int count() {
        return parameterList.size();
    }

    /**
     * Returns a new typed array in list order.
     */
    public Parameter[] toArray() {
        return (Parameter[]) parameterList.toArray(new Parameter[parameterList.size()]);
    }

    public Parameter get(int i) {
        return (Parameter) parameterList.get(i);
    }

    public void add(Parameter p) {
        parameterList.add(p);
    }

    public void set(int i, Parameter p) {
        parameterList.set(i, p);
    }

    public void clear() {
        parameterList.clear();
    }

    public boolean equals(Object _obj) {
        if (!(_obj instanceof TaskParameters)) {
            return false;
        }

        TaskParameters parameters = (TaskParameters) _obj;

        // Equal when both lists hold equal parameters in the same order.
        return ComparatorUtils.equals(this.parameterList, parameters.parameterList);
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies only the reference to the list, so a new list is built below so that
        // changes to the clone do not reach the original.
        TaskParameters clone = (TaskParameters) super.clone();
        if (this.parameterList != null) {
            clone.parameterList = new ArrayList();
            for (int i = 0; i < this.parameterList.size(); i++) {
                Object obj = this.parameterList.get(i);
                // Elements that are not FCloneable are shared between the original and the clone.
                if (obj instanceof FCloneable) {
                    obj = ((FCloneable) obj).clone();
                }
                clone.parameterList.add(obj);
            }
        }

        return clone;
    }


}
