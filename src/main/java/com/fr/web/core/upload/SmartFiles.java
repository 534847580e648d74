package com.fr.web.core.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of a multipart upload, in the order they came.
 */
public class SmartFiles {

	private List files = new ArrayList();

	public SmartFiles() {
	}

	/**
	 * Package-private, so only upload code in this package adds files.
	 */
	void addFile(SmartFile file) {
		files.add(file);
	}

	public int getSize() {
		return files.size();
	}

	/**
	 * Valid indexes run from 0 to getSize() - 1; any other index throws IndexOutOfBoundsException.
	 */
	public SmartFile getFile(int index) {
		return (SmartFile)files.get(index);
	}
}
