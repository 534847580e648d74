/*
 * Keeps the date of the last non-null value added and reports it as epoch milliseconds, or null;
 * reset sets it to the current time.
 */
package com.fr.data.util.function;

public class DateFunction extends AbstractDataFunction {

    private java.sql.Date result;

    public DateFunction() {
        reset();
    }

    public void reset() {
        result = new java.sql.Date(System.currentTimeMillis());
    }

    public void addData(Object r) {
        if(r == null) return;
        // A java.sql.Date is kept as is. Anything else is parsed from the first ten characters of
        // its text in yyyy-mm-dd form, and short or malformed text clears the result to null.
        if (r instanceof java.sql.Date) {
            result = (java.sql.Date) r;
        } else {
            try {
                result = (java.sql.Date.valueOf(r.toString().substring(0, 10)));
            } catch (IllegalArgumentException e) {
                result = null;
            } catch (StringIndexOutOfBoundsException e) {
                result = null;
            }
        }
    }

    public Object getResult() {
        return result == null ? null : new Long(result.getTime());
    }
}
