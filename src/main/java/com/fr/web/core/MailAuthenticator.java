package com.fr.web.core;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Gives the mail session the user name and password of the SMTP server.
 */
public class MailAuthenticator extends Authenticator {

	private String user;
	private String password;

	public MailAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/**
	 * The mail session calls this when the SMTP server asks for a login; it gives the same pair
	 * every time.
	 */
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}
}
