/*
 * Describes one scheduled email notification: To, CC and BCC addresses, subject, body and a
 * numeric id, kept in step across JSON, XML and a table mapping. analyzeJSON builds or reloads an
 * instance from JSON, and createJSONConfig writes one back. readXML and writeXML carry the same
 * fields, except the id, as attributes of one element. sendEmail hands the fields and the given
 * attachments to the EmailManager that getEmailManager takes from the shared report web settings.
 * getEmailManager creates and registers empty settings when none exist, so calling it changes
 * global configuration.
 */
package com.fr.schedule.output;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.ReportWebAttr;
import com.fr.report.web.EmailManager;
import com.fr.schedule.ScheduleContext;
import com.fr.schedule.dao.FieldMapper;
import com.fr.schedule.dao.ObjectMapper;

import java.io.File;
import java.sql.Types;

import javax.mail.MessagingException;

public class EmailNotification implements XMLable {
    public static final String XML_TAG = "EmailNotification";
    public static final String TABLE_NAME = "fr_schedule_email";

    /**
     * Starts at -1 and changes only through setId. analyzeJSON keeps -1 when the JSON has no "id"
     * key, and neither readXML nor writeXML touches the id, so an id does not survive an XML round
     * trip.
     */
    private long id = -1L;
    private String toAddress = null;
    private String ccAddress = null;
    private String bccAddress = null;
    private String subject;
    private String bodyContent;

    /**
     * Lists the six stored properties, id included, under the fr_schedule_email table, each with a
     * JDBC type and a column name equal to the property name.
     */
    public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper(
            TABLE_NAME,
            new FieldMapper[]{
                    new FieldMapper("id", Types.INTEGER, "id"),
                    new FieldMapper("toAddress", Types.VARCHAR, "toAddress"),
                    new FieldMapper("ccAddress", Types.VARCHAR, "ccAddress"),
                    new FieldMapper("bccAddress", Types.VARCHAR, "bccAddress"),
                    new FieldMapper("subject", Types.VARCHAR, "subject"),
                    new FieldMapper("bodyContent", Types.VARCHAR, "bodyContent"),
            }
    );

    public EmailNotification() {

    }

    /**
     * Sets every field but id, which stays -1 until setId is called.
     */
    public EmailNotification(String toAddress, String ccAddress, String bccAddress, String subject, String bodyContent) {

        this.setToAddress(toAddress);
        this.setCcAddress(ccAddress);
        this.setBccAddress(bccAddress);
        this.setSubject(subject);
        this.setBodyContent(bodyContent);

    }

    /**
     * Values come from the getters, so a null body is written as an empty string. org.json's put
     * drops a key whose value is null, so a null CC or BCC leaves its key out, and analyzeJSON's
     * optString then reads it back as null.
     */
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", getId());
        jo.put("toAddress", getToAddress());
        jo.put("ccAddress", getCcAddress());
        jo.put("bccAddress", getBccAddress());
        jo.put("subject", getSubject());
        jo.put("bodyContent", getBodyContent());
        return jo;
    }

    /**
     * When "id" is present the stored record is loaded and then overwritten with the JSON values;
     * otherwise a fresh instance with id -1 is filled. A missing CC or BCC key reads as null; a
     * missing toAddress, subject or body key throws JSONException, which is printed and turns the
     * result into null.
     */
    public static EmailNotification analyzeJSON(JSONObject jo) {
        try {
            EmailNotification emailNotification = null;
            if (jo.has("id")) {
                emailNotification = (EmailNotification) ScheduleContext.getJdbcDaoManager().load(EmailNotification.class, jo.getLong("id"));
            } else {
                emailNotification = new EmailNotification();
            }
            // All five values are read before any setter runs, so when a required key is missing
            // the exception leaves a loaded record unmodified rather than half updated.
            String toAddress = jo.getString("toAddress");
            String ccAddress = jo.optString("ccAddress", null);
            String bccAddress = jo.optString("bccAddress", null);
            String subject = jo.getString("subject");
            String bodyContent = jo.getString("bodyContent");
            emailNotification.setToAddress(toAddress);
            emailNotification.setCcAddress(ccAddress);
            emailNotification.setBccAddress(bccAddress);
            emailNotification.setSubject(subject);
            emailNotification.setBodyContent(bodyContent);
            return emailNotification;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送邮件
     *
     * @param attachFiles 附件文件数组
     * @throws EmailException
     *          邮件发送失败时抛出
     */

    public void sendEmail(File[] attachFiles) throws EmailException {
        // When the To address is blank, as StringUtils.isNotBlank judges it, the call returns
        // quietly: nothing is sent and no exception is thrown, even if CC or BCC addresses are
        // set.
        if (StringUtils.isNotBlank(this.getToAddress())) {
            try {
                EmailManager emailManager = getEmailManager();
                if (emailManager == null) {
                    throw new EmailException("Email Manager is not Configed!");
                }
                // The body passes through getBodyContent, so a null body is sent as an empty
                // string; attachFiles is passed on unchanged.
                emailManager.send(this.getToAddress(), this.getCcAddress(), this.getBccAddress(), this.getSubject(), this.getBodyContent(), attachFiles);
            } catch (MessagingException e) {
                throw new EmailException(e);
            }
        }
    }

    /**
     * Looks up the EmailManager in the shared ReportWebAttr. A missing ReportWebAttr or
     * EmailManager is created empty and stored back into the configuration manager, so the result
     * is never null.
     */
    public static EmailManager getEmailManager() {
        EmailManager eml = null;
        ReportWebAttr rwa = FRContext.getConfigManager().getReportWebAttr();
        if (rwa == null) {
            rwa = new ReportWebAttr();
            FRContext.getConfigManager().setReportWebAttr(rwa);
        }
        eml = rwa.getEmailManager();
        //如果没有配置，就new一个空的
        if (eml == null) {
            eml = new EmailManager();
            rwa.setEmailManager(eml);
        }
        return eml;
    }

    /**
     * 设置Email设置ID
     *
     * @param id Email设置ID
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 返回Email设置ID
     *
     * @return Email设置ID
     */
    public long getId() {
        return id;
    }

    /**
     * 设置收件人Email地址
     *
     * @param toAddress 收件人Email地址
     */
    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    /**
     * 获取收件人Email地址
     *
     * @return toAddress 收件人Email地址
     */
    public String getToAddress() {
        return this.toAddress;
    }

    /**
     * 设置抄送Email地址
     *
     * @param ccAddress 抄送Email地址
     */
    public void setCcAddress(String ccAddress) {
        this.ccAddress = ccAddress;
    }

    /**
     * 获取抄送Email地址
     *
     * @return ccAddress 抄送Email地址
     */
    public String getCcAddress() {
        return this.ccAddress;
    }

    /**
     * 设置密送Email地址
     *
     * @param bccAddress 密送地址
     */
    public void setBccAddress(String bccAddress) {
        this.bccAddress = bccAddress;
    }

    /**
     * 获取密送Email地址
     *
     * @return bccAddress 密送Email地址
     */
    public String getBccAddress() {
        return this.bccAddress;
    }

    /**
     * 设置发送邮件主题
     *
     * @param subject 主题
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * 获取发送邮件主题
     *
     * @return 邮件主题
     */
    public String getSubject() {
        return this.subject;
    }

    /**
     * 设置邮件正文
     *
     * @param bodyContent 邮件正文
     */
    public void setBodyContent(String bodyContent) {
        this.bodyContent = bodyContent;
    }

    /**
     * 获取邮件正文
     *
     * @return 邮件正文
     */
    public String getBodyContent() {
        // Null reads as an empty string here, and both createJSONConfig and sendEmail go through
        // this getter. writeXML reads the field directly and still sees null.
        if (this.bodyContent == null) {
            return "";
        }
        return this.bodyContent;
    }


    /**
     * Reads the <code>Object</code> from the <code>XMLableReader</code>.
     *
     * @param reader The <code>com.fr.base.xml.XMLableReader</code> to read
     */
    public void readXML(XMLableReader reader) {
        // Attributes are read only while the reader is positioned on them. Each absent attribute
        // leaves its current value, so reading into a populated instance merges rather than
        // resets.
        if (reader.isAttr()) {

            String toAddr = reader.getAttr("toAddress");
            if (toAddr != null) {
                this.setToAddress(toAddr);
            }

            String cc = reader.getAttr("ccAddress");
            if (cc != null) {
                this.setCcAddress(cc);
            }

            String bcc = reader.getAttr("bccAddress");
            if (bcc != null) {
                this.setBccAddress(bcc);
            }

            String subject = reader.getAttr("subject");
            if (subject != null) {
                this.setSubject(subject);
            }

            String bodyContent = reader.getAttr("bodyContent");
            if (bodyContent != null) {
                this.setBodyContent(bodyContent);
            }

        }
    }

    /**
     * Indicates that the object must write it's attributes using the specified <code>XMLPrintWriter</code>.
     *
     * @param writer his parameter is a
     *               <code>com.fr.base.xml.XMLPrintWriter</code> object.
     */
    public void writeXML(XMLPrintWriter writer) {
        // Writes the five fields as attributes of a single XML_TAG element with no children. The
        // id is not written, and the body goes out as the raw field rather than through
        // getBodyContent.
        writer.startTAG(XML_TAG).attr("toAddress", this.toAddress).attr("ccAddress", ccAddress).attr("bccAddress", this.bccAddress).attr("subject", this.subject).attr("bodyContent", this.bodyContent).end();
    }


    /**
     * Two notifications are equal when their To, CC and BCC addresses match; subject, body and id
     * are not compared.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof EmailNotification)) {
            return false;
        }
        EmailNotification emailNotification = (EmailNotification) obj;

        return ComparatorUtils.equals(emailNotification.getBccAddress(), this.getBccAddress())
                && ComparatorUtils.equals(emailNotification.getCcAddress(), this.getCcAddress())
                && ComparatorUtils.equals(emailNotification.getToAddress(), this.getToAddress()

        );
    }


    /**
     * The copy is field by field, and every field is a long or a String, so the copy shares no
     * mutable state with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return (EmailNotification) super.clone();
    }


}
