/*
 * Holds the platform's modules as an ordered list, filled by readXML and written back by writeXML
 * as Module elements under a ModuleManager tag; the list accessors are synchronized on the
 * manager.
 */
package com.fr.web.platform.module;

import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules of the platform, in their order, read from and written to modules.xml.
 */
public class ModuleManager extends XMLFileManager {

	public static final String XML_TAG = "ModuleManager";

	private List moduleList = new ArrayList();

	public ModuleManager() {
	}

	public String fileName() {
		return "modules.xml";
	}

	public synchronized int getModuleCount() {
		return moduleList.size();
	}

	public synchronized Module getModule(int index) {
		return (Module) moduleList.get(index);
	}

	public synchronized void addModule(Module module) {
		moduleList.add(module);
	}

	public synchronized void clearModules() {
		moduleList.clear();
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// The root's attribute pass clears the list, so a reread replaces the modules instead
			// of appending to them.
			clearModules();
		} else if (reader.isChildNode() && "Module".equals(reader.getTagName())) {
			String name = reader.getAttr("name");
			String src = reader.getAttr("src");
			// A Module element missing name or src is dropped.
			if (name != null && src != null) {
				addModule(new Module(name, src));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		// Order is kept on writing, since a module's index in this list is what identifies it.
		for (int i = 0; i < getModuleCount(); i++) {
			Module module = getModule(i);
			writer.startTAG("Module").attr("name", module.getName())
					.attr("src", module.getSrc()).end();
		}
		writer.end();
	}
}
