package com.fr.report.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The content of a header or footer: three lists of header/footer elements, shown at the left,
 * the centre and the right.
 */
public class ReportHFCore implements Cloneable, Serializable {

	private List leftList = new ArrayList();
	private List centerList = new ArrayList();
	private List rightList = new ArrayList();

	public List getLeftList() {
		return leftList;
	}

	public void setLeftList(List leftList) {
		// Null becomes an empty list, so the getters and clone never meet null. The list given is
		// kept, not copied.
		this.leftList = leftList == null ? new ArrayList() : leftList;
	}

	public List getCenterList() {
		return centerList;
	}

	public void setCenterList(List centerList) {
		this.centerList = centerList == null ? new ArrayList() : centerList;
	}

	public List getRightList() {
		return rightList;
	}

	public void setRightList(List rightList) {
		this.rightList = rightList == null ? new ArrayList() : rightList;
	}

	/**
	 * A copy with copies of the three lists; each element is cloned when it can be.
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone shares the three lists, so each one is replaced by a new list. Elements that
		// are not HFElements stay shared.
		ReportHFCore hf = (ReportHFCore) super.clone();
		hf.leftList = cloneList(leftList);
		hf.centerList = cloneList(centerList);
		hf.rightList = cloneList(rightList);
		return hf;
	}

	private static List cloneList(List list) throws CloneNotSupportedException {
		List res = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			Object o = list.get(i);
			if (o instanceof com.fr.report.core.headerfooter.HFElement) {
				o = ((com.fr.report.core.headerfooter.HFElement) o).clone();
			}
			res.add(o);
		}
		return res;
	}
}
