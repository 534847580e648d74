package com.fr.web.face;

/**
 * What a node of the face tree gives for a user: the URL that the node opens and whether the
 * user may see the node at all.
 */
public class Access {

	private String url;
	private boolean access;

	/**
	 * Even when access is false, the url is still kept.
	 */
	public Access(String url, boolean access) {
		this.url = url;
		this.access = access;
	}

	public String getUrl() {
		return url;
	}

	public boolean isAccess() {
		return access;
	}
}
