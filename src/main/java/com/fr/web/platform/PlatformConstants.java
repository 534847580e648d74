package com.fr.web.platform;

/**
 * Constants of the platform: the messages its management pages answer and the inner parameters
 * that carry the login, which never pass on as report parameters.
 */
public class PlatformConstants {

	private PlatformConstants() {
	}

	/**
	 * Messages of a save or a table creation that worked.
	 */
	public static class Success {
		public static final String DATA_SAVE_INFO = "Data saved successfully!";
		/**
		 * This is only the opening of an HTML paragraph, so whatever follows it must close it.
		 */
		public static final String CREATE_TABLE_START = "<p>Table created successfully: ";
	}

	/**
	 * Messages of a save or a table creation that failed.
	 */
	public static class Failure {
		public static final String DATA_SAVE_INFO = "Failed to save the data!";
		/**
		 * The table name goes between this and CREATE_TABLE_END.
		 */
		public static final String CREATE_TABLE_START = "<p style=\"color:red\">Failed to create the table ";
		public static final String CREATE_TABLE_END = ", or it exists already!</p>";
	}

	/**
	 * The request parameters of the authentication: a request may carry them, but only the
	 * session's own values reach a report.
	 */
	public static class InnerParameter {
		public static final String FR_USERNAME = "fr_username";
		public static final String FR_PASSWORD = "fr_password";
		public static final String FR_AUTHORITY = "fr_authority";
		/**
		 * The three names are kept together so they can be handled in one loop; a new login
		 * parameter needs adding here too.
		 */
		public static final String[] PRIVILEGE_AUTHENCATION_ALL = new String[] {
				FR_USERNAME, FR_PASSWORD, FR_AUTHORITY };
	}
}
