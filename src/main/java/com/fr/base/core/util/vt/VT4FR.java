package com.fr.base.core.util.vt;

/**
 * Stand-in for the edition check. No edition is licensed here, so each question answers no,
 * and the features that depend on an edition stay off.
 */
public class VT4FR {

	/**
	 * Static checks only.
	 */
	private VT4FR() {
	}

	/** Whether the enterprise edition is licensed: never. */
	public static boolean isEnterprise() {
		// Constant false, so each check on an edition takes its unlicensed branch.
		return false;
	}

	/** Whether the standard edition is licensed: never. */
	public static boolean isStandard() {
		return false;
	}

	/** Whether the professional edition is licensed: never. */
	public static boolean isSupportProfessional() {
		return false;
	}

	/** Whether the development features are licensed: never. */
	public static boolean isSupportDevelopment() {
		return false;
	}
}
