package com.fr.base.file;

import java.util.ArrayList;
import java.util.List;

import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.script.FunctionDef;

/**
 * The functions that the configuration adds to formulas (functions.xml): each a name, a
 * description and the class that computes it. A name without such an entry is a built-in
 * function, the class of that name in com.fr.report.script.function.
 */
public class FunctionManager extends XMLFileManager {

	/**
	 * The trailing dot matters because the upper-cased name is appended directly: sum becomes
	 * com.fr.report.script.function.SUM.
	 */
	public static final String FUNCTION_PACKAGE = "com.fr.report.script.function.";

	private List functionDefList = new ArrayList();

	public FunctionManager() {
	}

	public String fileName() {
		return "functions.xml";
	}

	public synchronized int getFunctionDefCount() {
		return functionDefList.size();
	}

	public synchronized FunctionDef getFunctionDef(int index) {
		return (FunctionDef) functionDefList.get(index);
	}

	public synchronized void addFunctionDef(FunctionDef functionDef) {
		functionDefList.add(functionDef);
	}

	public synchronized void removeFunctionDef(FunctionDef functionDef) {
		functionDefList.remove(functionDef);
	}

	public synchronized void clearAllFunctionDef() {
		functionDefList.clear();
	}

	/**
	 * The class of the function of the name, in any letter case: a configured function's class,
	 * else the built-in one; null when neither exists.
	 */
	public Class getFunctionClass(String name) {
		if (name == null) {
			return null;
		}
		String className = null;
		synchronized (this) {
			// There is no break, so when several entries match in any letter case, the last one in
			// the list wins.
			for (int i = 0; i < functionDefList.size(); i++) {
				FunctionDef def = (FunctionDef) functionDefList.get(i);
				if (name.equalsIgnoreCase(def.getName())) {
					className = def.getClassName();
				}
			}
		}
		// The class is loaded outside the lock; only the class name found while holding it is
		// used.
		if (className != null) {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				// fall back to the built-in function of the name
			}
		}
		try {
			return Class.forName(FUNCTION_PACKAGE + name.toUpperCase());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// An attribute of the file empties the list, so a read replaces the current entries
			// instead of adding to them.
			clearAllFunctionDef();
		} else if (reader.isChildNode() && "FunctionDef".equals(reader.getTagName())) {
			FunctionDef def = new FunctionDef();
			def.setName(reader.getAttr("name"));
			def.setDescription(reader.getAttr("description"));
			def.setClassName(reader.getAttr("class"));
			// Entries lacking a name or a class are dropped. A missing description is kept as
			// null.
			if (def.getName() != null && def.getClassName() != null) {
				addFunctionDef(def);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Functions");
		// Each count and get takes the lock separately, so the whole loop does not hold it.
		for (int i = 0; i < getFunctionDefCount(); i++) {
			FunctionDef def = getFunctionDef(i);
			writer.startTAG("FunctionDef").attr("name", def.getName())
					.attr("description", def.getDescription())
					.attr("class", def.getClassName()).end();
		}
		writer.end();
	}
}
