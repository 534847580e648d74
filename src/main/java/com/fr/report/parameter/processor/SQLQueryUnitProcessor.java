/*
 * Builds an SQL clause fragment from a list of conditions by filling in runtime parameter values,
 * and saves or loads that list as XML. process walks conditionList in order and drops any
 * condition whose parameter value is missing or blank. It puts queryType in front of the first
 * condition that is kept. getParameters reports which parameters the conditions refer to. The
 * shared list is filled by readXML and replaced by setConditionList.
 */
package com.fr.report.parameter.processor;

import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.parameter.Parameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SQLQueryUnitProcessor extends AbstractUnitProcessor implements XMLable{
	public static final String SELECT = "SELECT";
	public static final String FROM = "FROM";
	public static final String WHERE = "WHERE";
	public static final String GROUP_BY = "Group BY";
	public static final String HAVING = "HAVING";
	public static final String ORDER_BY = "ORDER BY";
	public static final String AND = "AND";
	public static final String OR = "OR";
	
	
	/**
	 * Keyword written once, before the first kept condition; WHERE unless changed.
	 */
	private String queryType = WHERE;
	/**
	 * Every element is cast to SQLQueryCondition by process, getParameters and writeXML, so any
	 * other type throws ClassCastException.
	 */
	private List conditionList = new ArrayList();
	
	public SQLQueryUnitProcessor(){
	}
	
	/**
	 * 处理参数
	 * @param params 参数列表
	 * @return 返回值
	 */
	public Object process(Map params) {
		// The leading space lets the fragment follow earlier SQL directly; if no condition is
		// kept, the result is just this one space.
		String sql = " ";
		boolean isStart = false;
		for (int i = 0; i < conditionList.size(); i++) {
			SQLQueryCondition condition = ((SQLQueryCondition)conditionList.get(i));
			Object value = condition.getRight();
			if (value instanceof Parameter) {					
				// A parameter missing from params, or one whose text is blank, drops the whole
				// condition, so an unset filter disappears from the SQL.
				if ((value = params.get(((Parameter)value).getName())) == null || value.toString().trim().length() == 0)
					continue;
				String likeStart = condition.getLikeStart();
				String likeEnd = condition.getLikeEnd();
				// A user's value goes in as an SQL literal: text has its quotes doubled, and is
				// quoted here unless the LIKE form below quotes it.
				if (!(value instanceof Number)) {
					value = value.toString().replaceAll("'", "''");
					// For example, O'Brien becomes O''Brien; with operator = it then becomes
					// 'O''Brien', while LIKE with a nonblank likeStart leaves it unquoted here.
					boolean likeQuoted = condition.getOperator().endsWith("LIKE") && !(StringUtils.isBlank(likeStart) && StringUtils.isBlank(likeEnd));
					if (!likeQuoted) {
						value = "'" + value + "'";
					}
				}
				// A new condition carries the resolved value, so the stored one keeps its
				// Parameter for later calls.
				condition = new SQLQueryCondition(condition.getAppend(), condition.getLeft(), condition.getOperator(), value);
				condition.setLikeStart(likeStart);
				condition.setLikeEnd(likeEnd);
			}
			// Conditions that were skipped don't count: if the first is dropped, the next kept
			// condition gets the keyword.
			if (!isStart) {
				sql = new StringBuffer().append(sql).append(queryType).toString();
				// 使用副本去掉首个条件的约束, 不修改列表中保存的条件
				SQLQueryCondition first = new SQLQueryCondition(null, condition.getLeft(), condition.getOperator(), condition.getRight());
				first.setLikeStart(condition.getLikeStart());
				first.setLikeEnd(condition.getLikeEnd());
				condition = first;
				isStart = true;
			}
			// Each condition's text comes from its string form, with a space before it.
			sql = new StringBuffer().append(sql).append(" ").append(condition).toString();
		}

		return sql;
	}

	public String getQueryType(){
		return this.queryType;
	}
	
	public void setQueryType(String queryType){
		this.queryType = queryType;
	}
	
	public List getConditionList(){
		return conditionList;
	}
	
	public void setConditionList(List conditionList){
		this.conditionList = conditionList;
	}
	
	/**
	 * 获得该处理单元所需用到的模板参数
	 * @return 模板参数数组
	 */
	public Parameter[] getParameters() {
		List list = new ArrayList();
		for (int i = 0; i < conditionList.size(); i++) {
			Object value = ((SQLQueryCondition)conditionList.get(i)).getRight();
			if (value instanceof Parameter) {
				list.add(value);
			}
		}
		
		// A parameter used by several conditions appears once per use.
		return (Parameter[])list.toArray(new Parameter[list.size()]);
	}
	
	public void readXML(XMLableReader reader) {
		// Loaded conditions are appended to the current list without clearing it.
		if(reader.isChildNode() && reader.getTagName().equals("SQLConditionList")){
			reader.readXMLObject(new XMLReadable(){
				/**
				 * 读取xml
				 */
				public void readXML(XMLableReader reader) {
					if(reader.isChildNode() && reader.getTagName().equals("SQLQueryCondition")) {
						SQLQueryCondition condition = new SQLQueryCondition();
						reader.readXMLObject(condition);
						
						conditionList.add(condition);
					}
					
				}
			});
		}
	}
	
	public void writeXML(XMLPrintWriter writer) {
		// An empty list writes no tag at all, and reading such XML leaves the list as it was.
		if(conditionList.size() > 0) {
			writer.startTAG("SQLConditionList");
			for (int i = 0; i < conditionList.size(); i++) {
				((SQLQueryCondition)conditionList.get(i)).writeXML(writer);
			}
			writer.end();
		}
	}
}
