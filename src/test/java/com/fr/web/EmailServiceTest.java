/*
 * For each test, starts a served web root and a local SMTP server with one user, and saves a
 * one-cell template whose web attributes hold an EmailManager for that server. The same manager is
 * also set as the server-wide one. Each test opens a session by requesting the reportlet, then
 * sends through op=email or the e-mail dialog's submit, and inspects the received message. The
 * last multipart part is taken as the report attachment.
 */
package com.fr.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fr.base.FRContext;
import com.fr.report.DefaultCellElement;
import com.fr.report.ReportWebAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.web.EmailManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * op=email exports the session's report and mails it, through the template's mail settings, to a
 * served local SMTP server; the e-mail dialog does so through the server's mail settings.
 */
public class EmailServiceTest {
	private WebServerSupport web;
	/**
	 * New per test, so no message from an earlier test can satisfy waitForIncomingEmail.
	 */
	private GreenMail mail;

	@Before
	public void setUp() throws Exception {
		web = new WebServerSupport();
		// The EmailManager names only a host, so the server listens on the standard SMTP port 25.
		mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.setUser("reports@localhost", "reports", "mailpw");
		mail.start();

		EmailManager em = new EmailManager();
		em.setMailHost("127.0.0.1");
		em.setUser("reports");
		em.setPassword("mailpw");
		em.setFromEmailAddress("reports@localhost");
		ReportWebAttr attr = new ReportWebAttr();
		attr.setEmailManager(em);
		// The template and the server-wide configuration get the same manager, so both send paths
		// reach this GreenMail user.
		FRContext.getConfigManager().getReportWebAttr().setEmailManager(em);
		WorkBook book = new WorkBook();
		WorkSheet sheet = new WorkSheet();
		sheet.addCellElement(new DefaultCellElement(0, 0, "mailed cell"));
		book.addReport("Sheet1", sheet);
		book.setReportWebAttr(attr);
		web.save("mail.cpt", book);
	}

	/**
	 * Both servers stop after each test, so port 25 and the web root are free for the next setUp.
	 */
	@After
	public void tearDown() throws Exception {
		mail.stop();
		web.stop();
	}

	@Test
	public void testEmailSendsTheExportedReport() throws Exception {
		String sessionID = WebServerSupport.sessionOf(web.post(new String[] {"reportlet", "/mail.cpt"}));
		String answer = web.post(new String[] {"op", "email", "sessionID", sessionID, "format", "csv",
				"to", "boss@localhost", "from", "reports@localhost", "subject", "Daily", "message", "see attached"});
		assertTrue(answer, answer.indexOf("Send successfully") >= 0);

		assertTrue(mail.waitForIncomingEmail(5000, 1));
		MimeMessage message = mail.getReceivedMessages()[0];
		assertEquals("Daily", message.getSubject());
		MimeMultipart parts = (MimeMultipart)message.getContent();
		// getBody gives the raw content of the last part, which must contain the exported cell
		// text.
		String attachment = GreenMailUtil.getBody(parts.getBodyPart(parts.getCount() - 1));
		assertTrue(parts.getBodyPart(parts.getCount() - 1).getFileName().endsWith(".csv"));
		assertTrue(attachment.indexOf("mailed cell") >= 0);
	}

	@Test
	public void testEmailRefusesAFormatWithoutExporter() throws Exception {
		String sessionID = WebServerSupport.sessionOf(web.post(new String[] {"reportlet", "/mail.cpt"}));
		// The format value Word is one op=email has no exporter for; the answer must not report
		// success and no mail may arrive within one second.
		String answer = web.post(new String[] {"op", "email", "sessionID", sessionID, "format", "Word",
				"to", "boss@localhost", "from", "reports@localhost", "subject", "Daily", "message", "see attached"});
		assertTrue(answer, answer.indexOf("Send successfully") < 0);
		assertFalse(mail.waitForIncomingEmail(1000, 1));
	}

	@Test
	public void testEmailDialogSendsItsFirstFormat() throws Exception {
		String sessionID = WebServerSupport.sessionOf(web.post(new String[] {"reportlet", "/mail.cpt"}));
		String dialog = web.post(new String[] {"op", "dialog_readEmailDialog", "sessionID", sessionID});
		// Captures the value of the first option in the dialog's format list; \w+ takes only word
		// characters.
		Matcher format = Pattern.compile("<option value=\"(\\w+)\">").matcher(dialog);
		assertTrue(dialog, format.find());
		String answer = web.post(new String[] {"op", "dialog_submitEmailDialog", "sessionID", sessionID, "format", format.group(1),
				"to", "boss@localhost", "cc", "", "bcc", "", "from", "reports@localhost", "subject", "Daily", "message", "see attached"});
		// The dialog submit answers the text true on success.
		assertEquals("true", answer.trim());
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		MimeMultipart parts = (MimeMultipart)mail.getReceivedMessages()[0].getContent();
		// The first format the dialog offers must produce a .pdf attachment.
		assertTrue(parts.getBodyPart(parts.getCount() - 1).getFileName().endsWith(".pdf"));
	}
}
