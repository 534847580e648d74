/*
 * Holds a report's write-back settings, an ordered list of submitters and a list of value
 * verifiers, and moves them to and from XML. submit runs the submitters in list order and turns
 * any failure into a FormException. Both kinds of entry are written inside a ReportWriteAttr
 * element and read back one child element at a time. clone gives the copy its own clone of every
 * entry.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.FormException;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.write.Submiter;
import com.fr.report.write.ValueVerifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The write-back settings of a report: the submitters that store the values entered in the
 * write view, run in order on submit.
 */
public class ReportWriteAttr implements XMLable {
	/**
	 * Wraps everything writeXML writes.
	 */
	public static final String XML_TAG = "ReportWriteAttr";

	/**
	 * Insertion order is the order submit runs them in.
	 */
	private List submiterList = new ArrayList();
	private List valueVerifierList = new ArrayList();

	public ReportWriteAttr() {
	}

	public int getSubmiterCount() {
		return submiterList.size();
	}

	public Submiter getSubmiter(int index) {
		return (Submiter) submiterList.get(index);
	}

	/**
	 * A null submitter is ignored, so the list never holds null; the same holds for
	 * addValueVerifier.
	 */
	public void addSubmiter(Submiter submiter) {
		if (submiter != null) {
			submiterList.add(submiter);
		}
	}

	public void removeSubmiter(int index) {
		// Removing shifts the later submitters down by one index, so they also run one step
		// earlier.
		submiterList.remove(index);
	}

	public void clearSubmiters() {
		submiterList.clear();
	}

	public int getValueVerifierCount() {
		return valueVerifierList.size();
	}

	public ValueVerifier getValueVerifier(int index) {
		return (ValueVerifier) valueVerifierList.get(index);
	}

	/**
	 * Adds a rule that the write view checks before a submit.
	 */
	public void addValueVerifier(ValueVerifier valueVerifier) {
		if (valueVerifier != null) {
			valueVerifierList.add(valueVerifier);
		}
	}

	/**
	 * Runs every submitter on the report; the first failure stops the run and is thrown as a
	 * FormException.
	 */
	public void submit(Report report, Map parameterMap) throws FormException {
		// Nothing is rolled back here: when a submitter fails, the work done by those before it
		// stays in effect.
		for (int i = 0; i < submiterList.size(); i++) {
			try {
				getSubmiter(i).execute(report, parameterMap);
			} catch (FormException e) {
				// A FormException is passed on unchanged so it is not wrapped twice; any other
				// exception, runtime ones included, is wrapped with its message and kept as the
				// cause.
				throw e;
			} catch (Exception e) {
				throw new FormException(e.getMessage(), e);
			}
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "Submiter".equals(reader.getTagName())) {
			// An element that does not read back as a Submiter is dropped without an error.
			Object submiter = ReportXMLUtils.readXMLable(reader);
			if (submiter instanceof Submiter) {
				addSubmiter((Submiter) submiter);
			}
		} else if (reader.isChildNode() && ValueVerifier.XML_TAG.equals(reader.getTagName())) {
			ValueVerifier valueVerifier = new ValueVerifier();
			reader.readXMLObject(valueVerifier);
			addValueVerifier(valueVerifier);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		for (int i = 0; i < submiterList.size(); i++) {
			ReportXMLUtils.writeXMLable(writer, getSubmiter(i), "Submiter");
		}
		for (int i = 0; i < valueVerifierList.size(); i++) {
			getValueVerifier(i).writeXML(writer);
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		ReportWriteAttr cloned = (ReportWriteAttr) super.clone();
		// Each submitter and verifier is cloned into fresh lists, so changing an entry in the copy
		// leaves the original's entries alone.
		cloned.submiterList = new ArrayList();
		for (int i = 0; i < submiterList.size(); i++) {
			cloned.submiterList.add(getSubmiter(i).clone());
		}
		cloned.valueVerifierList = new ArrayList();
		for (int i = 0; i < valueVerifierList.size(); i++) {
			cloned.valueVerifierList.add(getValueVerifier(i).clone());
		}
		return cloned;
	}
}
