/*
 * Holds a workbook's parameter settings and moves them to and from XML. Parameters sit in a list
 * kept unique by name, and both setParameters and the XML reader fill it through addParameter. The
 * window settings are plain fields read from the element's attributes, while the parameters, UI,
 * processor and background come from child elements. clone copies every held object, so the copy
 * can be edited without touching the original.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;
import com.fr.report.parameter.ParameterUI;
import com.fr.report.parameter.processor.UnitProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of a workbook and how they are asked for: the parameter list with default
 * values, a processor that completes the given values, and the parameter panel with its window
 * (shown or not, position 0 as a window or 1 embedded, alignment, title, background, whether
 * the report waits for the first query).
 */
public class ReportParameterAttr implements XMLable {
	/**
	 * Holds Parameter objects in insertion order, at most one per non-null name, as addParameter
	 * keeps it.
	 */
	private List parameterList = new ArrayList();
	private UnitProcessor parameterProcessor = null;
	private ParameterUI parameterUI = null;
	private boolean showWindow = true;
	/**
	 * Defaults match the fallbacks readXML uses when an attribute is absent, so a fresh object and
	 * one read from bare XML agree.
	 */
	private int windowPosition = 1;
	private int align = 0;
	private String parameterWindowTitle = "";
	private boolean delayPlaying = false;
	private Background background = null;

	public ReportParameterAttr() {
	}

	/**
	 * Builds a new array on each call, so reordering or nulling its slots leaves the list
	 * unchanged, though the Parameter objects are shared.
	 */
	public Parameter[] getParameters() {
		return (Parameter[]) parameterList.toArray(new Parameter[parameterList.size()]);
	}

	/**
	 * Replaces the parameters; null clears them.
	 */
	public void setParameters(Parameter[] parameters) {
		// Going through addParameter collapses duplicate names in the input: [a, b, a2] with a and
		// a2 both named "x" gives [a2, b], and a2 takes a's slot.
		parameterList.clear();
		for (int i = 0; parameters != null && i < parameters.length; i++) {
			addParameter(parameters[i]);
		}
	}

	/**
	 * A parameter whose name is already there replaces the one held.
	 */
	public void addParameter(Parameter parameter) {
		if (parameter == null) {
			return;
		}
		for (int i = 0; i < parameterList.size(); i++) {
			Parameter p = (Parameter) parameterList.get(i);
			// A held parameter with a null name never matches, and neither does a new one with a
			// null name, so null-named parameters are always appended.
			if (p.getName() != null && p.getName().equals(parameter.getName())) {
				parameterList.set(i, parameter);
				return;
			}
		}
		parameterList.add(parameter);
	}

	public UnitProcessor getParameterProcessor() {
		return parameterProcessor;
	}

	public void setParameterProcessor(UnitProcessor parameterProcessor) {
		this.parameterProcessor = parameterProcessor;
	}

	public ParameterUI getParameterUI() {
		return parameterUI;
	}

	public void setParameterUI(ParameterUI parameterUI) {
		this.parameterUI = parameterUI;
	}

	public boolean isShowWindow() {
		return showWindow;
	}

	public void setShowWindow(boolean showWindow) {
		this.showWindow = showWindow;
	}

	public int getWindowPosition() {
		return windowPosition;
	}

	public void setWindowPosition(int windowPosition) {
		this.windowPosition = windowPosition;
	}

	public int getAlign() {
		return align;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public String getParameterWindowTitle() {
		return parameterWindowTitle;
	}

	public void setParameterWindowTitle(String parameterWindowTitle) {
		this.parameterWindowTitle = parameterWindowTitle;
	}

	public boolean isDelayPlaying() {
		return delayPlaying;
	}

	public void setDelayPlaying(boolean delayPlaying) {
		this.delayPlaying = delayPlaying;
	}

	public Background getBackground() {
		return background;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// Missing attributes reset these fields to the same defaults the field initialisers
			// use, not to their current values.
			showWindow = reader.getAttrAsBoolean("showWindow", true);
			windowPosition = reader.getAttrAsInt("windowPosition", 1);
			align = reader.getAttrAsInt("align", 0);
			delayPlaying = reader.getAttrAsBoolean("delayPlaying", false);
			// The title is only replaced when the attribute is present, so an absent title keeps
			// the current one.
			String v = reader.getAttr("title");
			if (v != null) {
				parameterWindowTitle = v;
			}
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Parameters".equals(tagName)) {
				// setParameters clears the list first, so a later Parameters element replaces the
				// parameters an earlier one read instead of adding to them.
				setParameters((Parameter[]) ReportXMLUtils.readParameters(reader));
			} else if ("ParameterUI".equals(tagName)) {
				ParameterUI ui = new ParameterUI();
				reader.readXMLObject(ui);
				setParameterUI(ui);
			} else if ("ParameterProcessor".equals(tagName)) {
				Object processor = ReportXMLUtils.readXMLable(reader);
				// Anything read here that is not a UnitProcessor is dropped, and the current
				// processor stays.
				if (processor instanceof UnitProcessor) {
					setParameterProcessor((UnitProcessor) processor);
				}
			} else if ("Background".equals(tagName)) {
				setBackground(BaseXMLUtils.readBackground(reader));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// A null title is written as an empty string, so after a round trip the title reads back
		// as "" rather than null.
		writer.attr("showWindow", showWindow)
			.attr("windowPosition", windowPosition)
			.attr("align", align)
			.attr("delayPlaying", delayPlaying)
			.attr("title", parameterWindowTitle == null ? "" : parameterWindowTitle);
		// With no parameters nothing is written, and reading then leaves the list as it was.
		if (!parameterList.isEmpty()) {
			ReportXMLUtils.writeParameters(writer, getParameters());
		}
		if (parameterUI != null) {
			writer.startTAG("ParameterUI");
			parameterUI.writeXML(writer);
			writer.end();
		}
		// Only a processor that is also XMLable is written, so any other processor does not
		// survive a write and read.
		if (parameterProcessor instanceof XMLable) {
			ReportXMLUtils.writeXMLable(writer, (XMLable) parameterProcessor, "ParameterProcessor");
		}
		if (background != null) {
			BaseXMLUtils.writeBackground(writer, background);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		// super.clone copies the scalar fields and the title reference; each Parameter is cloned
		// into a new list so the two lists never share elements.
		ReportParameterAttr cloned = (ReportParameterAttr) super.clone();
		cloned.parameterList = new ArrayList();
		for (int i = 0; i < parameterList.size(); i++) {
			cloned.parameterList.add(((Parameter) parameterList.get(i)).clone());
		}
		if (parameterProcessor != null) {
			cloned.parameterProcessor = (UnitProcessor) parameterProcessor.clone();
		}
		if (parameterUI != null) {
			cloned.parameterUI = (ParameterUI) parameterUI.clone();
		}
		if (background != null) {
			cloned.background = (Background) background.clone();
		}
		return cloned;
	}
}
