/*
 * Binds date-like or textual values as SQL TIME parameters and reads TIME columns back. Date
 * objects keep only their millisecond instant, text is parsed through DateUtils, and other types
 * go to setObject.
 */
package com.fr.data.core.db.handler;

import com.fr.base.core.DateUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Time类型的处理器
 */
public class TimeTypeHandler implements SQLTypeHandler {

	public void setValue(PreparedStatement ps, int i, Object obj, int valueType) throws SQLException{
		if(obj instanceof java.sql.Date){
			ps.setTime(i, new java.sql.Time(((java.sql.Date)obj).getTime()));
		} else if(obj instanceof java.util.Date){
			ps.setTime(i, new java.sql.Time(((java.util.Date)obj).getTime()));
		}else if(obj instanceof java.sql.Time) {
			ps.setTime(i, (java.sql.Time)obj);
        }else if(obj instanceof String){
            java.util.Date date = null;
            try{
                // The parse happens inside a try block so that a malformed string is not thrown to
                // the caller.
                date = DateUtils.string2Date(obj.toString(), true);
            }catch(Exception e){
            	// On a parse exception the parameter is bound as SQL NULL of the caller's
            	// valueType, and the method returns early.
            	ps.setNull(i,valueType);
                return;
            }

            if(date != null){
                ps.setTime(i, new java.sql.Time(date.getTime()));
            }else{
                // When parsing yields null instead of throwing, the raw text is bound as a string.
                ps.setString(i, obj.toString());
            }
        }else{
            ps.setObject(i, obj);
        }
	}

	public Object getValue(ResultSet rs, int column, int valueType) throws SQLException{
		return rs.getTime(column);
	}
	
}
