/*
 * Static helpers for the platform pages. They open a connection to the platform database, turn the
 * session's "fr_free_authority" attribute into Authority objects, list authority names, and map
 * column names to column positions in a TableData.
 */
package com.fr.web.platform;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.TableData;
import com.fr.privilege.authority.Authority;
import com.fr.report.script.core.FArray;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlatformUtils {

    /** 
     * 创建连接
     * @return 
     */ 
    public static Connection createConnection() {
        // Returns null both when no platform connection is configured and when opening one fails,
        // in which case the failure is logged. Callers must check for null and close any
        // connection they receive.
        if (FRContext.getPlatformConnection() == null) {
            return null;
        }
        //创建连接
        java.sql.Connection conn = null;
        try {
            conn = FRContext.getPlatformConnection().createConnection();
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(),e);
        }
        return conn;
    }
    
    /**
     * 名称,角色
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @return 权限
     */
    public static Authority[] createSessionAuthorities(HttpServletRequest req, HttpServletResponse res) {

        // getSession(false) does not create a session, so the request must already have one.
        Object obj = req.getSession(false).getAttribute("fr_free_authority");
        Authority[] authorities = new Authority[0];

        
            // Accepts the attribute either as a comma-separated String or as a String array; any
            // other value, or no value, gives an empty array. For example, "a,b" gives the
            // authorities a and b.
            if(obj instanceof String){
                String[] strs = ((String)obj).split(",");
                List<com.fr.privilege.authority.Authority> list = new ArrayList<com.fr.privilege.authority.Authority>();
                for (int i = 0, count = strs.length; i < count; i++){
                    list.add(new Authority(strs[i]));
                }
                authorities = list.toArray(new Authority[list.size()]);
            } else if(obj instanceof String[]){
                String[] strs = (String[])obj;
                authorities = new Authority[strs.length];
                for(int i = 0, count = strs.length; i < count; i++){
                    authorities[i] = new Authority(strs[i]);
                }
            }
        
        return authorities;
    }

    /**
     * 获取可用权限
     * @param authorities 权限列表
     * @return 获取可用权限
     */
    public static FArray obtainAuthority(Authority[] authorities) {
        FArray authority = new FArray();
        if (authorities != null) {
            for (int i = 0; i < authorities.length; i++) {
                // Names keep the array's order, and a null array gives an empty FArray.
                authority.add(authorities[i].getName());
            }
        }
        return authority;
    }
    
    /** 
     * 获取列序号
     * @param tableData 
     * @param columnName 字段名
     * @return columnName字段名
     */ 
    public static int[] getColumnIndics(TableData tableData, String[] columnName) {
        // A null table gives an empty array, not one sized to columnName.
        if (tableData == null) {
            return new int[0];
        }
        // Each entry stays -1 when no column matches that name.
        int[] tempIndices = new int[columnName.length];
        for (int i = 0; i < tempIndices.length; i++) {
            tempIndices[i] = -1;
        }
        try {
            for (int i = 0; i < columnName.length; i++) {
                int columnCount = tableData.getColumnCount();
                // The scan does not stop at a match, so the last matching column wins: columns [A,
                // B, A] map the name A to 2.
                for (int l = 0; l < columnCount; l++) {
                    if (ComparatorUtils.tableDataColumnNameEquals(columnName[i], tableData.getColumnName(l))) {
                        tempIndices[i] = l;
                    }
                }
            }
        } catch (Exception e) {
            // An error while reading column metadata ends the scan. The array is returned with the
            // positions found so far and -1 for the rest.
            FRContext.getLogger().log(Level.WARNING, e.getMessage(),e);
        }
        return tempIndices;
    }
}
