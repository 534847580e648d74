package com.fr.report.semantic;

import com.fr.base.ColumnRow;
import com.fr.base.XMLable;
import com.fr.data.TableData;
import com.fr.report.Report;
import com.fr.report.WorkBook;

import java.io.Serializable;
import java.util.Iterator;

/**
 * WizardRpt接口为模板向导的封装接口
 */
public interface WizardRpt extends XMLable,  Serializable, Cloneable{
    /**
     * Returns a WorkBook built from this wizard. insertIntoReport instead writes into an existing
     * report, with columnRow as the top-left cell; in GroupWizardRpt that cell holds the first
     * header.
     */
    public WorkBook generateWorkBook() ;
    
    /**
     * 插入到Report中去
     * @param res Report
     * @param columnRow 插入的位置
     */
    public void insertIntoReport(Report res, ColumnRow columnRow);
    
    /**
     * 返回所有TableData名
     * @return 所有TableData名
     */
    public Iterator getTableDataNameIterator();
    
    /**
     * 根据名称返回TableData对象
     * @param dsName TableData名称
     * @return TableData 对象
     */
    public TableData getTableData(String dsName);
    
    /**
     * 添加一个数据集
     * @param dsName 数据集名称
     * @param td 数据集
     */
    public void putTableData(String dsName, TableData td);
    
    /**
     * 重命名数据集
     * @param oldTDName 旧名称
     * @param newTDName 新名称
     * @return 成功失败
     */
    public boolean renameTableData(String oldTDName, String newTDName);
    
    /**
     * 移除数据集
     * @param dsName 数据集名称
     */
    public void removeTableData(String dsName);
    
    /**
     * 清空所有的和WizardRpt相关的TableData
     */
    public void clearAllTableData(); 
}
