package com.fr.web.core;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A file kept on the server for a page: an uploaded file or an image the page shows. Its id names
 * it in the attach_ requests; its type is "image" or "other".
 */
public class Attachment implements Serializable {

	private String id;
	private String type;
	private String filename;
	private byte[] bytes;

	public Attachment(String id, String type, String filename, byte[] bytes) {
		this.id = id;
		this.type = type;
		this.filename = filename;
		this.bytes = bytes;
	}

	public String getID() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getFilename() {
		return filename;
	}

	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * What the client keeps of the attachment to show it and send it back: its id, type and file
	 * name.
	 */
	public JSONObject toConfig() {
		// The bytes stay on the server; the client gets only what it needs to ask for them by id.
		JSONObject jo = new JSONObject();
		jo.put("attach_id", id);
		jo.put("attach_type", type);
		jo.put("filename", filename);
		return jo;
	}

	public String toString() {
		return "Attachment[" + id + "," + type + "," + filename + "]";
	}
}
