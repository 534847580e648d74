package com.fr.report.io.xml;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.dialog.NameObject;

/**
 * Reads forms of XML files that older versions wrote and no current code writes.
 */
public class ReportDeprecatedXMLUtils {

	private ReportDeprecatedXMLUtils() {
	}

	/**
	 * Reads a NamedDatasource element of the 2006-02 data source file: its name attribute and
	 * the table data in its TableData (or DataSource) child. Null when it has no name.
	 */
	public static NameObject readNamedDatasource_2006_02(XMLableReader reader) {
		String name = reader.getAttr("name");
		if (name == null) {
			return null;
		}
		// A one-slot array, so the anonymous reader can hand the table data back. The last
		// TableData or DataSource child wins, and none gives null table data.
		final TableData[] holder = new TableData[1];
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					String tag = reader.getTagName();
					if ("TableData".equals(tag) || "DataSource".equals(tag)) {
						holder[0] = DataXMLUtils.readXMLTableData(reader);
					}
				}
			}
		});
		return new NameObject(name, holder[0]);
	}
}
