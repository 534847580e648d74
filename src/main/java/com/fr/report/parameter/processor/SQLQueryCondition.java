package com.fr.report.parameter.processor;

import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

/**
 * 查询条件
 */
public class SQLQueryCondition implements XMLable {
	/** 约束操作符，例如 AND，OR  */
	private String append;
	/** 列字段表达式   */
	private String left;
	/** 操作符，例如 =,<>,<,>,>=,<=, NOT IN, EXISTS, like 等 */
	private String operator;
	/** 值表达式    */
	private Object right;
	/**
	 * like 查询，前后的%, 分别采用 like_start, like_end承载
	 */
	private String like_start = null;
	private String like_end = null;

	public SQLQueryCondition() {
		// Default condition: no joiner, an empty column, the "=" operator, and as value a
		// parameter named by the localized "Parameter" text.
		this(null, "", "=", new Parameter(Inter.getLocText("Parameter")));
	}
	
	public SQLQueryCondition(String left, String op, Object right) {
		this(null, left, op, right);
	}
	
	public SQLQueryCondition(String append, String left, String op, Object right) {
		this.left = left;
		this.right = right;
		this.append = append;
		this.operator = op;
	}

	/**
	 *获得约束
	 * @return 约束操作符，例如 AND，OR
	 */
	public String getAppend() {
		return append;
	}

	/**
	 * 设置约束
	 * @param append 约束操作符，例如 AND，OR
	 */ 
	public void setAppend(String append) {
		this.append = append;
	}

	/**
	 * 获得左侧表达式
	 * @return 列字段表达式
	 */
	public String getLeft() {
		return left;
	}

	/**
	 * 设置左侧表达式
	 * @param left 列字段表达式
	 */ 
	public void setLeft(String left) {
		this.left = left;
	}

	/**
	 * 获得右侧表达式
	 * @return 值表达式
	 */
	public Object getRight() {
		return right;
	}

	/**
	 * 设置右侧表达式
	 * @param right String or Parameter
	 */ 
	public void setRight(Object right) {
		this.right = right;
	}

	/**
	 * 获得操作符
	 * @return 操作符，例如 =,<>,<,>,>=,<=, NOT IN, EXISTS, like 等
	 */
	public String getOperator() {
		return operator;
	}

	/**
	 * 设置操作符
	 * @param op 操作符，例如 =,<>,<,>,>=,<=, NOT IN, EXISTS, like 等
	 */ 
	public void setOperator(String op) {
		this.operator = op;
	}

	/**
	 * 设置 like 查询字符串
	 */
	public void setLikeStart(String like_start) {
		this.like_start = like_start;
	}

	/**
	 * 获取 like 查询字符串
	 */
	public String getLikeStart() {
		return like_start;
	}

	/**
	 * 设置 like 查询字符串
	 */
	public void setLikeEnd(String like_end) {
		this.like_end = like_end;
	}

	/**
	 * 获取 like 查询字符串
	 */
	public String getLikeEnd() {
		return like_end;
	}

	/**
	 * 读取xml
	 */
	public void readXML(XMLableReader reader) {

		// Attributes absent from the XML leave the current fields as they are, so the no-argument
		// constructor's defaults survive.
		if(reader.isAttr()){
            String value;
			if((value = reader.getAttr("append")) != null)
				this.setAppend(value);
			if((value = reader.getAttr("left")) != null)
				this.setLeft(value);
			if((value = reader.getAttr("op")) != null)
				this.setOperator(value);
			if((value = reader.getAttr("like_start")) != null)
				this.setLikeStart(value);
			if((value = reader.getAttr("like_end")) != null)
				this.setLikeEnd(value);
		}
			
		if(reader.isChildNode()){
            String tagName = reader.getTagName();
			// Both "Object" and "O" are accepted as the value tag. Any other child tag is ignored.
			if("Object".equals(tagName) || "O".equals(tagName)){
				this.setRight(ReportXMLUtils.readObject(reader));
			} else if ("Parameter".equals(tagName)) {
				this.setRight(ReportXMLUtils.readParameter(reader));
			} 
		}
	}

	/**
	 * 写到xml中
	 */
	public void writeXML(XMLPrintWriter writer) {
		String tagName = "SQLQueryCondition";
		writer.startTAG(tagName);
		
	    	if(append != null){
	    		writer.attr("append", this.getAppend());
	    	}
	    	
	    	if(left != null){
	    		writer.attr("left", this.getLeft());
	    	}
	    	
	    	if(operator != null){
	    		writer.attr("op", this.getOperator());
	    	}
	    	// Blank LIKE wildcards are not written, so they read back as null.
	    	if (!StringUtils.isBlank(like_start)) {
	    		writer.attr("like_start", this.getLikeStart());
	    	}
	    	if (!StringUtils.isBlank(like_end)) {
	    		writer.attr("like_end", this.getLikeEnd());
	    	}

	    	// The value is written as a child element. readXML takes it back only under an Object,
	    	// O or Parameter tag.
	    	ReportXMLUtils.writeObject(writer, this.getRight());
		
		writer.end();
	}

    /**
     * Shallow copy, so the right-hand value object is shared with the copy.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
	 * 返回查询条件的string 形式，例如：name = xxx, append 为空, 返回： name = xxx;
	 * name like xxx%，返回 name like 'xxx%'; name like %xxx%, 返回 name like '%xxx%';
	 * name like %xxx, 返回 name like '%xxx'; 
	 */
	public String toString() {
		// Operator matching is case-sensitive. EXISTS forms omit the column, e.g. append "AND" and
		// right "x" give "AND EXISTS x".
		if (operator.equals("EXISTS") || operator.equals("NOT EXISTS")) {
			return new StringBuffer().append(append != null ? new StringBuffer().append(append).append(" ").toString() : "")
					.append(operator).append(" ").append(right)
					.toString();
		}
		// Quotes are added only when a wildcard is set, e.g. like_start "%" and right "abc" give
		// "name LIKE '%abc'". A lowercase "like" skips this branch and falls through to the
		// unquoted form.
		if (operator.equals("LIKE") || operator.equals("NOT LIKE")) {
			if (!StringUtils.isBlank(like_start) || !StringUtils.isBlank(like_end)) {

				return new StringBuffer().append(append != null ? new StringBuffer().append(append).append(" ").toString() : "")
						.append(left).append(" ").append(operator).append(" ")
						.append("'").append(like_start == null ? "" : like_start)
						.append(right).append(like_end == null ? "" : like_end)
						.append("'").toString();
			}
		}

		// With append null the joiner and its space are dropped, giving "age > 18". With "AND" the
		// result is "AND age > 18".
		return new StringBuffer().append(append != null ? new StringBuffer().append(append).append(" ").toString() : "").append(left).append(" ")
				.append(operator).append(" ").append(right).toString();
	}
}
