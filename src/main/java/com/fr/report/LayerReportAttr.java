/*
 * Holds the paging settings of a layered report, whether rows are paged and how many go on a page,
 * and reads and writes them as attributes of a single LayerReportAttr XML tag. equals compares
 * both settings, and a shallow clone is enough because both fields are primitives.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 分层报表属性
 */
public class LayerReportAttr implements XMLable{

    /**
     * XML 读写时的标签
     */
    public static final String XML_TAG = "LayerReportAttr";

    /**
     * Defaults are no paging and 30 rows per page; they stay in place for any attribute missing
     * from the XML.
     */
    private boolean isPageQuery = false;//是否使用分页
    private int countPerPage = 30;//每页数据数量

    /**
     * 是否分页
     * @return 是否分页
     */
    public boolean isPageQuery() {
        return isPageQuery;
    }

    /**
     * 设置是否分页
     * @param isPageQuery 是否分页
     */
    public void setPageQuery(boolean isPageQuery) {
        this.isPageQuery = isPageQuery;
    }

    /**
     * 取得每页数据数量
     * @return 每页数据数量
     */
    public int getCountPerPage() {
        return countPerPage;
    }

    /**
     * 设置每页数据数量
     * @param countPerPage 每页数据数量
     */
    public void setCountPerPage(int countPerPage) {
        this.countPerPage = countPerPage;
    }

    /**
     * 读取分层报表
     * @param reader 读取
     */
    public void readXML(XMLableReader reader) {
        // Only the attribute event is handled. Boolean.valueOf turns any text other than true,
        // compared case-insensitively, into false, while a non-numeric countPerPage makes
        // Integer.valueOf throw NumberFormatException.
        if (reader.isAttr()) {
            String isPageQuery = reader.getAttr("isPageQuery");
            if (isPageQuery != null) {
                this.setPageQuery(Boolean.valueOf(isPageQuery));
            }
            String countPerPage = reader.getAttr("countPerPage");
            if (countPerPage != null) {
                this.setCountPerPage(Integer.valueOf(countPerPage));
            }
        }
    }

    /**
     * 写入分层报表
     * @param writer 写入
     */
    public void writeXML(XMLPrintWriter writer) {

        // Both attributes are always written, so readXML of this output sets both fields.
        writer.startTAG(LayerReportAttr.XML_TAG)
                .attr("isPageQuery", this.isPageQuery)
                .attr("countPerPage", this.countPerPage)
                .end();

    }

    /**
     * 等于
     * @param obj 对象
     * @return 等于则返回true
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof  LayerReportAttr)) {
            return false;
        }
        LayerReportAttr report = (LayerReportAttr)obj;

        return this.isPageQuery() == report.isPageQuery() &&
                this.getCountPerPage() == report.getCountPerPage();
    }

    /**
     * 克隆
     * @return 副本
     * @throws CloneNotSupportedException 不支持克隆
     */
    public Object clone() throws CloneNotSupportedException {
        return (LayerReportAttr)super.clone();
    }
}
