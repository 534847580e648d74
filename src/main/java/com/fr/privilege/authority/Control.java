/*
 * Decides whether an authentication may reach a report path by looking up the AuthorityAllocation
 * of each authority the user holds. Each allocation's view, form or write list is tested against
 * the path. The allocations sit in one list with at most one entry per authority name, because
 * addAuthorityAllocation replaces on a name clash; readXML uses it too, so a name repeated in the
 * XML keeps only the last entry. Access succeeds at the first authority whose list holds the exact
 * path, or a directory entry the path starts with.
 */
package com.fr.privilege.authority;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.allocation.Allocation;
import com.fr.privilege.allocation.FileFrag;
import com.fr.privilege.authentication.Authentication;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls access to reports by authority: each authority has an AuthorityAllocation, and a
 * report is allowed when one of the user's authorities is allocated the report, or a folder above
 * it, in the list of the check type (0 view, 1 form, 2 write).
 */
public class Control implements XMLable {
	private static final long serialVersionUID = 1L;

	public static final int CHECK_VIEW = 0;
	public static final int CHECK_FORM = 1;
	public static final int CHECK_WRITE = 2;

	/**
	 * Holds AuthorityAllocation objects, at most one per authority name; lookups scan it in order.
	 */
	private List authorityAllocationList = new ArrayList();

	public Control() {
	}

	/**
	 * A null or unauthenticated authentication is refused.
	 */
	public boolean access(Authentication authentication, String filePath, int checkType) {
		if (authentication == null || !authentication.isAuthenticated()) {
			return false;
		}
		Authority[] authorities = authentication.getAuthorities();
		for (int i = 0; authorities != null && i < authorities.length; i++) {
			AuthorityAllocation aa = getAuthorityAllocation(authorities[i].getName());
			// A null authorities array counts as empty, and an authority without an allocation, or
			// with a null one, is skipped rather than refusing at once.
			if (aa != null && aa.getAllocation() != null && allows(aa.getAllocation(), filePath, checkType)) {
				return true;
			}
		}
		return false;
	}

	private static boolean allows(Allocation allocation, String filePath, int checkType) {
		int count;
		// Any check type other than CHECK_WRITE or CHECK_FORM, unknown values included, reads the
		// view list.
		if (checkType == CHECK_WRITE) {
			count = allocation.getWriteCount();
		} else if (checkType == CHECK_FORM) {
			count = allocation.getFormCount();
		} else {
			count = allocation.getViewCount();
		}
		for (int i = 0; i < count; i++) {
			FileFrag ff;
			if (checkType == CHECK_WRITE) {
				ff = allocation.getWrite(i);
			} else if (checkType == CHECK_FORM) {
				ff = allocation.getForm(i);
			} else {
				ff = allocation.getView(i);
			}
			String path = ff == null ? null : ff.getPath();
			// Null entries and entries without a path never grant access.
			if (path == null) {
				continue;
			}
			// A directory entry matches by prefix, a file entry only exactly: the entry
			// "reports/sales" as a directory allows "reports/sales/q1.cpt", but as a file it
			// allows only "reports/sales".
			if (ff.isDir() ? filePath.startsWith(path) : ComparatorUtils.equals(path, filePath)) {
				return true;
			}
		}
		return false;
	}

	public void addAuthorityAllocation(AuthorityAllocation aa) {
		AuthorityAllocation old = getAuthorityAllocation(aa.getAuthorityName());
		// An allocation under the same name is dropped first, so the new one goes to the end of
		// the list.
		if (old != null) {
			authorityAllocationList.remove(old);
		}
		authorityAllocationList.add(aa);
	}

	public int getAuthorityAllocationCount() {
		return authorityAllocationList.size();
	}

	/**
	 * The allocation of the authority with this name, or null.
	 */
	public AuthorityAllocation getAuthorityAllocation(String authorityName) {
		for (int i = 0; i < authorityAllocationList.size(); i++) {
			AuthorityAllocation aa = (AuthorityAllocation) authorityAllocationList.get(i);
			if (ComparatorUtils.equals(aa.getAuthorityName(), authorityName)) {
				return aa;
			}
		}
		return null;
	}

	public void removeAuthorityAllocation(String authorityName) {
		AuthorityAllocation aa = getAuthorityAllocation(authorityName);
		if (aa != null) {
			authorityAllocationList.remove(aa);
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && AuthorityAllocation.XML_TAG.equals(reader.getTagName())) {
			AuthorityAllocation aa = new AuthorityAllocation();
			reader.readXMLObject(aa);
			addAuthorityAllocation(aa);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		for (int i = 0; i < authorityAllocationList.size(); i++) {
			((AuthorityAllocation) authorityAllocationList.get(i)).writeXML(writer);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		Control cloned = (Control) super.clone();
		cloned.authorityAllocationList = new ArrayList();
		for (int i = 0; i < authorityAllocationList.size(); i++) {
			cloned.authorityAllocationList.add(((AuthorityAllocation) authorityAllocationList.get(i)).clone());
		}
		return cloned;
	}
}
