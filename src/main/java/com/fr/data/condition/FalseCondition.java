/*
 * Serializable holder of four strings that link a field of one dataset to a field of a father
 * dataset. The constructor sets them once and there are no setters, so a link cannot change after
 * it is created.
 */
package com.fr.data.condition;

import java.io.Serializable;

/**
 * 数据源中两个数据集之间的关联: 本数据集的字段对应父数据集的字段.
 */
public class FalseCondition implements Serializable {
	private static final long serialVersionUID = 1L;

	private String selfData;
	private String selfField;
	private String fatherData;
	private String fatherField;

	public FalseCondition(String selfData, String selfField, String fatherData, String fatherField) {
		this.selfData = selfData;
		this.selfField = selfField;
		this.fatherData = fatherData;
		this.fatherField = fatherField;
	}

	public String getSelfData() {
		return this.selfData;
	}

	public String getSelfField() {
		return this.selfField;
	}

	public String getFatherData() {
		return this.fatherData;
	}

	public String getFatherField() {
		return this.fatherField;
	}
}
