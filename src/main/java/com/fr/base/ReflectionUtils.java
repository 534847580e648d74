package com.fr.base;

import java.lang.reflect.Field;

/**
 * Reads fields that a class does not expose.
 */
public class ReflectionUtils {

	private ReflectionUtils() {
	}

	/**
	 * The value of the field of that name, declared by the object's class or one of its
	 * superclasses, whatever its access. An object without such a field is an
	 * IllegalArgumentException.
	 */
	public static Object getPrivateFieldValue(Object obj, String fieldName) {
		// A null obj throws NullPointerException here.
		Class clazz = obj.getClass();
		while (clazz != null) {
			Field field = null;
			try {
				// getDeclaredField sees only this class's own fields, so the loop climbs the
				// superclasses; a field in a subclass hides a superclass field of the same name.
				field = clazz.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				clazz = clazz.getSuperclass();
				continue;
			}
			try {
				field.setAccessible(true);
				return field.get(obj);
			} catch (IllegalAccessException e) {
				throw new IllegalArgumentException("Cannot read field " + fieldName + ": " + e.getMessage());
			}
		}
		throw new IllegalArgumentException("No field " + fieldName + " in " + obj.getClass().getName());
	}
}
