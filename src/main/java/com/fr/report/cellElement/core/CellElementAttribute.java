/*
 * Fixed set of cell attribute keys. Each constant adds itself to the static list when the class
 * initializes, and its idx is its position in that list. readResolve swaps a deserialized copy for
 * the constant at the same idx, so keys can be compared by identity after deserialization.
 */
package com.fr.report.cellElement.core;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * a variant list for CellElement attributes
 */
public final class CellElementAttribute implements Serializable
{
	private static final long serialVersionUID = 6783784688480538373L;
	/**
	 * Must be declared before the constants, since static initializers run in textual order and
	 * each constructor adds to this list.
	 */
	private static List attributes = new ArrayList();
	
	public static final CellElementAttribute CELLEXPANDATTR = new CellElementAttribute("cellExpandAttr");
	
	public static final CellElementAttribute PRESENT = new CellElementAttribute("present");
	
	public static final CellElementAttribute HIGHLIGHTGROUP = new CellElementAttribute("highlightGroup");
	
	public static final CellElementAttribute CELLINSERTPOLICYATTR = new CellElementAttribute("cellInsertPolicyAttr");
	
	public static final CellElementAttribute PAGE = new CellElementAttribute("page");
	
	public static final CellElementAttribute CELLGUIATTR = new CellElementAttribute("cellGUIAttr");
	
	public static final CellElementAttribute WIDGET = new CellElementAttribute("widget");

	public static final CellElementAttribute NAMEHYPERLINKGROUP = new CellElementAttribute("nameHyperlinkGroup");
	
	public static final CellElementAttribute SCRIPT = new CellElementAttribute("script");
	
	public static final CellElementAttribute DEL = new CellElementAttribute("del");

	public static final CellElementAttribute ORIGINAL = new CellElementAttribute("original");

	public static final CellElementAttribute HTML_ID = new CellElementAttribute("htmlid");

	public static final CellElementAttribute INSERT_NEW = new CellElementAttribute("insert_new");

	public static final CellElementAttribute WIDGET_DEPENDENCE = new CellElementAttribute("widget_deps");
	
	/**
	 * it is a variable that marks the attribute opr happened in.
	 */
	public static final CellElementAttribute ATT_TYPE = new CellElementAttribute("att_type");

	protected int idx;
	
	private String name;
	
	/**
	 * Private, so the constants below are the only instances.
	 */
	private CellElementAttribute(String name)
	{
		this.name = name;
		// Indices follow declaration order, e.g. CELLEXPANDATTR is 0 and PRESENT is 1. Inserting a
		// new constant in the middle shifts the idx of every constant after it.
		idx = attributes.size();
		attributes.add(this);
	}
	
	public String toString()
	{
		return name;
	}
	
	private Object readResolve() throws InvalidObjectException
	{
		// Returns the canonical instance whose position matches the serialized idx instead of the
		// new copy.
		return attributes.get(idx);
	}
}
