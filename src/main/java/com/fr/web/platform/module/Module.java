package com.fr.web.platform.module;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A module of the platform: a name shown on its tab and the URL (a template that may hold
 * ${servletURL}) of the page that the tab opens.
 */
public class Module {

	private String name;
	private String src;

	/**
	 * src is kept raw; ${servletURL} is not replaced here.
	 */
	public Module(String name, String src) {
		this.name = name;
		this.src = src;
	}

	public String getName() {
		return name;
	}

	public String getSrc() {
		return src;
	}

	/**
	 * The modules as a JSON array of {index, name}, the index being the module's place, which
	 * op=fr_module takes back to find its src.
	 */
	public static String toModules(Module[] modules) throws JSONException {
		JSONArray ja = new JSONArray();
		for (int i = 0; i < modules.length; i++) {
			JSONObject jo = new JSONObject();
			// The index is the array position, so reordering or removing modules changes what an
			// index opens.
			jo.put("index", i);
			jo.put("name", modules[i].getName());
			ja.put(jo);
		}
		return ja.toString();
	}
}
