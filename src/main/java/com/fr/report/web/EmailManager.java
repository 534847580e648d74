package com.fr.report.web;

import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.web.core.MailAuthenticator;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * 定义部署的邮件服务器
 */
public class EmailManager implements XMLable {
    /**
     * Each setting starts as null and is only replaced when a value is set, parsed from JSON or
     * read from XML.
     */
    private String mailHost;
    private String user;
    private String password;
    private String fromEmailAddress;

    /**
     * Built from the fields on a send and then cached until host, user or password is changed,
     * so later sessions use the current settings.
     */
    private transient Properties mailProperties;

    public EmailManager() {
        mailHost = null;
        user = null;
        password = null;
        fromEmailAddress = null;
    }

    /**
     * Returns the smtp server host.
     * @return the smtp server host.
     */
    public String getMailHost()
    {
        return this.mailHost;
    }

    /**
     * Sets the smtp server host.
     * @param host mail server host
     */
    public void setMailHost(String host)
    {
        this.mailHost = host;
        this.mailProperties = null;
    }

    /**
     * Returns the smtp server login user.
     * @return string
     */
    public String getUser()
    {
        return this.user;
    }

    /**
     * Sets the smtp server login user.
     * @param user user name.
     */
    public void setUser(String user)
    {
        this.user = user;
        this.mailProperties = null;
    }

    /**
     * Returns the smtp server login password.
     * @return password
     */
    public String getPassword()
    {
        return this.password;
    }

    /**
     * Sets the smtp server login password.
     * @param password login password.
     */
    public void setPassword(String password)
    {
        this.password = password;
        this.mailProperties = null;
    }

    /**
     * Get Mail address
     * @return the fromEmailAddress
     */
    public String getFromEmailAddress()
    {
        return fromEmailAddress;
    }

    /**
     * Set Mail address
     * @param address the fromEmailAddress to set
     */
    public void setFromEmailAddress(String address)
    {
        this.fromEmailAddress = address;
    }

    /**
     * Sends a test email to address.
     * @param mailAddress The email address.
     * @exception MessagingException Messaging Exception.
     */
    public void sendTestMail(String mailAddress) throws MessagingException {
        String subject = "Email Test";
        String text = Inter.getLocText("ReportServerP-Congratulation_Email_Test_Success");
        this.send(mailAddress, subject, text);
    }
    
    /**
     * Sends a plain text message without attachments.
     * @param toUser recipient addresses
     * @param subject message subject
     * @param textMsg body of the message
     * @throws MessagingException Messaging Exception.
     */
    public void send(String toUser, String subject, String textMsg) throws MessagingException {
        this.send(toUser, null, null, subject, textMsg, null);
    }
    
    /**
     * Sends a message with the given content type and no attachments.
     * @param toUser recipient addresses
     * @param subject message subject
     * @param textMsg body of the message
     * @param contentType content type of the body
     * @throws MessagingException Messaging Exception.
     */
    public void send(String toUser, String subject, String textMsg, String contentType) throws MessagingException {
        this.send(toUser, null, null, null, subject, textMsg, null, contentType);
    }

    /**
     * Send a message.
     * 
     * @param toUser
     *            recipient addresses.
     * @param ccUser
     *            recipient cc addresses.
     * @param bccUser
     *            recipient bcc addresses.
     * @param subject
     *            Message subject
     * @param textMsg
     *            Body of the message.
     * @param fileObject
     *            File or File[] or String[] to attach
     * @exception MessagingException Messaging Exception.
     */
    public void send(String toUser, String ccUser, String bccUser, String subject, String textMsg,
            Object fileObject) throws MessagingException {
        this.send(toUser, ccUser, bccUser, null, subject, textMsg, fileObject, null);
    }

    /**
     * Send a message.
     * 
     * @param toUser
     *            recipient addresses.
     * @param ccUser
     *            recipient cc addresses.
     * @param bccUser
     *            recipient bcc addresses.
     * @param fromUser
     *            from user
     * @param subject
     *            Message subject
     * @param textMsg
     *            Body of the message.
     * @param fileObject
     *            File or File[] or String[] to attach
     * @exception MessagingException
     *                Messaging Exception.
     */
    public void send(String toUser, String ccUser, String bccUser, String fromUser, String subject, String textMsg,
            Object fileObject) throws MessagingException {
        this.send(toUser, ccUser, bccUser, fromUser, subject, textMsg, fileObject, null);
    }

    /**
     * Send a message.
     * 
     * @param toUser
     *            recipient addresses.
     * @param ccUser
     *            recipient cc addresses.
     * @param bccUser
     *            recipient bcc addresses.
     * @param fromUser
     *            from user
     * @param subject
     *            Message subject
     * @param textMsg
     *            Body of the message.
     * @param fileObject
     *            File or File[] or String[] to attach
     * @param contentType
     *            content type of the body; null sends plain text.
     * @exception MessagingException Messaging Exception.
     */
    public void send(String toUser, String ccUser, String bccUser, String fromUser, String subject, String textMsg,
            Object fileObject, String contentType) throws MessagingException {
        // Properties come from the cache, which is rebuilt after host, user or password changes.
        final Properties mailProps = this.asMailProperties();

        // Credentials are read back from the properties rather than the fields, which keeps
        // authentication consistent with the cached host.
        Session session = Session.getInstance(
                mailProps,
                new MailAuthenticator(mailProps.getProperty("mail.user"), mailProps.getProperty("mail.password"))
                );

        // Construct the message.
        Message message = new MimeMessage(session);

        if (StringUtils.isNotBlank(toUser)) {
            Address[] toAddress = InternetAddress.parse(toUser);
            message.setRecipients(Message.RecipientType.TO, toAddress);
        }

        if (StringUtils.isNotBlank(ccUser)) {
            Address[] ccAddress = InternetAddress.parse(ccUser);
            message.setRecipients(Message.RecipientType.CC, ccAddress);
        }
        if (StringUtils.isNotBlank(bccUser)) {
            Address[] bccAddress = InternetAddress.parse(bccUser);
            message.setRecipients(Message.RecipientType.BCC, bccAddress);
        }

        // Sender fallback order is the explicit argument, then the configured address, then a
        // localized default text.
        if (StringUtils.isBlank(fromUser)) {
            fromUser = fromEmailAddress;
            if (StringUtils.isBlank(fromUser)) {
                fromUser = Inter.getLocText("HTML-Report_Mail_Server");
            }
        }

        // This throws MessagingException when the chosen sender text is not a parsable address.
        Address from = new InternetAddress(fromUser);
        message.setFrom(from);

        MimeBodyPart mbp1 = new MimeBodyPart();
        // Null content type sends the body as plain text; otherwise the caller's type, for example
        // "text/html", is used as given.
        if (contentType == null) {
            mbp1.setText(textMsg);
        } else {
            mbp1.setContent(textMsg, contentType);
        }

        // The body part is always first; attachments are appended after it, even though the
        // multipart is already set on the message.
        Multipart mp = new MimeMultipart();
        mp.addBodyPart(mbp1);
        message.setSubject(subject);
        message.setContent(mp);
        message.setSentDate(new Date());

        // A single file is attached only if it exists; otherwise it is silently skipped.
        if (fileObject instanceof java.io.File) {
            File file = (java.io.File) fileObject;
            if (file != null && file.exists()) {
                MimeBodyPart mbp2 = new MimeBodyPart();
                FileDataSource fds = new FileDataSource(file);
                mbp2.setDataHandler(new DataHandler(fds));
                mbp2.setFileName(file.getName());

                // 加入到message中
                mp.addBodyPart(mbp2);
            }
        } else if (fileObject instanceof java.io.File[]) {
            // 包括多个文件
            java.io.File[] files = (java.io.File[]) fileObject;
            // Array entries are attached without an existence check, unlike the single-file case.
            for (int i = 0; i < files.length; i++) {
                MimeBodyPart mbp2 = new MimeBodyPart();
                FileDataSource fds = new FileDataSource(files[i]);
                mbp2.setDataHandler(new DataHandler(fds));
                mbp2.setFileName(files[i].getName());

                // 加入到message中
                mp.addBodyPart(mbp2);
            }
        } else if (fileObject instanceof String[]) {
            String[] files = (String[]) fileObject;
            for (int i = 0; i < files.length; i++) {
                MimeBodyPart mbp2 = new MimeBodyPart();
                FileDataSource fds = new FileDataSource(files[i]);
                mbp2.setDataHandler(new DataHandler(fds));
                // The file name shown to the recipient is the whole path string, not just its last
                // segment.
                mbp2.setFileName(files[i]);

                // 加入到message中
                mp.addBodyPart(mbp2);
            }
        }
        // Headers are finalized only after all parts are added, so attachments appended above are
        // included.
        message.saveChanges();

        // Get SMTPTransport
        Transport transport = session.getTransport("smtp");
        transport.connect();
        // getRecipients returns null for an unset type; each is replaced by an empty array so the
        // merge below cannot fail.
        Address[] toAddress = message.getRecipients(Message.RecipientType.TO);
        if (toAddress == null) {
            toAddress = new Address[0];
        }
        Address[] ccAddress = message.getRecipients(Message.RecipientType.CC);
        if (ccAddress == null) {
            ccAddress = new Address[0];
        }
        Address[] bccAddress = message.getRecipients(Message.RecipientType.BCC);
        if (bccAddress == null) {
            bccAddress = new Address[0];
        }
        // Sending to the combined list delivers to TO, CC and BCC; for example 2 TO, 1 CC and 1
        // BCC give an array of 4.
        Address[] all = new Address[toAddress.length + ccAddress.length + bccAddress.length];
        System.arraycopy(toAddress, 0, all, 0, toAddress.length);
        System.arraycopy(ccAddress, 0, all, toAddress.length, ccAddress.length);
        System.arraycopy(bccAddress, 0, all, toAddress.length + ccAddress.length, bccAddress.length);
        transport.sendMessage(message, all);
        // The transport is closed only on success; an exception from sendMessage leaves it open.
        transport.close();
    }

    /**
     * STARTTLS and SMTP authentication are always requested, whatever the server.
     */
    private Properties asMailProperties() {
        if (this.mailProperties == null) {
            this.mailProperties = new Properties();
            if (this.mailHost != null) {
                mailProperties.put("mail.smtp.host", this.mailHost);
            }
            mailProperties.put("mail.transport.protocol", "smtp");
            // The map is built once per settings change; later calls return the same instance.
            mailProperties.put("mail.smtp.starttls.enable", "true");
            mailProperties.put("mail.smtp.auth", "true");
            if (this.user != null) {
                mailProperties.put("mail.user", this.user);
            }
            if (this.password != null) {
                mailProperties.put("mail.password", this.password);
            }
        }
        return this.mailProperties;
    }

    /**
     * 将邮件配置转为JSON
     */
    public JSONObject createJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("serverName", mailHost);
        jsonObject.put("fromAddress", fromEmailAddress);
        jsonObject.put("userName", user);
        jsonObject.put("passWord", password);
        return jsonObject;
    }
    
    public void parseJSON(JSONObject jo) throws JSONException {
        // Empty values leave the current setting unchanged, so a blank field cannot clear a stored
        // value.
        if (StringUtils.isNotEmpty(jo.getString("serverName"))) {
            setMailHost(jo.getString("serverName"));
        }
        
        if (StringUtils.isNotEmpty(jo.getString("fromAddress"))) {
            setFromEmailAddress(jo.getString("fromAddress"));
        }
        
        if (StringUtils.isNotEmpty(jo.getString("userName"))) {
            setUser(jo.getString("userName"));
        }
        
        if (StringUtils.isNotEmpty(jo.getString("passWord"))) {
            setPassword(jo.getString("passWord"));
        }
    }

    /**
     * 将邮件配置写入XML
     */
    public void writeXML(XMLPrintWriter writer) {
    	// The password is written through ReportXMLUtils.passwordString and must be read back with
    	// unPasswordString.
    	writer.startTAG("EmailManager")
    		  .attr("mailHost", getMailHost())
    		  .attr("password", ReportXMLUtils.passwordString(this.getPassword()))
    		  .attr("user", this.getUser())
    		  .attr("fromEmailAddress", this.getFromEmailAddress())
    		  .end();
    }

    /**
     * 从XML中读取邮件配置
     */
    public void readXML(XMLableReader reader) {
        // Only attributes present in the XML overwrite fields; missing ones keep their previous
        // values.
        if (reader.isAttr()) {
            String mailHost = reader.getAttr("mailHost");
            if (mailHost != null) {
                this.setMailHost(mailHost);
            }
            
            String fromEmailAddress = reader.getAttr("fromEmailAddress");
            if (fromEmailAddress != null) {
                this.setFromEmailAddress(fromEmailAddress);
            }

            String password = reader.getAttr("password");
            if (password != null) {
                // Reverses the transformation applied in writeXML before storing the password.
                this.setPassword(ReportXMLUtils.unPasswordString(password));
            }
            
            String user = reader.getAttr("user");
            if (user != null) {
                this.setUser(user);
            }
        }
    }

    /**
     * Shallow copy; the cached mail properties instance is shared with the clone.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone(); 
    }
}
