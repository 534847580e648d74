package com.fr.base.core;

/**
 * A random universally unique identifier, written as 36 characters in the 8-4-4-4-12 hex form.
 */
public class UUID {

	private final java.util.UUID uuid;

	/**
	 * Private, so randomUUID is the only way to make one.
	 */
	private UUID(java.util.UUID uuid) {
		this.uuid = uuid;
	}

	/**
	 * A new random identifier.
	 */
	public static UUID randomUUID() {
		return new UUID(java.util.UUID.randomUUID());
	}

	public boolean equals(Object obj) {
		// Equality and hash both come from java.util.UUID, so two wrappers of the same value are
		// equal and hash alike.
		return obj instanceof UUID && uuid.equals(((UUID) obj).uuid);
	}

	public int hashCode() {
		return uuid.hashCode();
	}

	public String toString() {
		return uuid.toString();
	}
}
