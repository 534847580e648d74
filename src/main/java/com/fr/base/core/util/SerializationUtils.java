package com.fr.base.core.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Writes objects to files with Java serialization, and reads them back.
 */
public class SerializationUtils {

	private SerializationUtils() {
	}

	/**
	 * Writes the object to the file, replacing its content.
	 */
	public static void serializable(Serializable obj, File file) throws IOException {
		writeObject(obj, file);
	}

	/**
	 * Writes the array, elements that must be Serializable, to the file; it reads back as an Object[].
	 */
	public static void serializable(Object[] array, File file) throws IOException {
		writeObject(array, file);
	}

	private static void writeObject(Object obj, File file) throws IOException {
		// Closing out in finally flushes the buffer and closes the file, even when writeObject
		// throws.
		ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}

	/**
	 * Reads the object written to the file.
	 */
	public static Object deserializable(File file) throws IOException, ClassNotFoundException {
		// The stream is closed in finally, whether the read succeeds or fails.
		ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			// The caller casts to the expected type.
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
