/*
 * Drives the schedule module end to end through report-servlet requests. Class setup saves a
 * one-cell template showing parameter region, points the schedule at an in-memory H2 connection
 * named sched, starts a local SMTP server and posts the mail settings. Helpers register a
 * reportlet entry and a task as JSON, then poll the output folder until a run leaves its files.
 * All tests share one scheduler, database and output folder, so each uses its own report display
 * name and task name, which serve as the Quartz job group and job name.
 */
package com.fr.schedule;

import com.fr.base.FRContext;
import com.fr.base.file.DatasourceManager;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.web.WebServerSupport;
import com.fr.report.DefaultCellElement;
import com.fr.report.ReportParameterAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;
import com.fr.schedule.entry.ReportletEntry;
import com.fr.schedule.exception.NoSourceException;
import com.fr.schedule.output.EmailNotification;
import com.fr.schedule.task.ScheduleJob;
import com.fr.schedule.task.ScheduleTask;
import com.fr.schedule.trigger.OnceITrigger;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.Date;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The schedule's fr_schedule_* operations on the report servlet, with the schedule's tables in an
 * H2 data source and its mail sent to a served local SMTP server.
 */
public class ScheduleServiceTest {
	/**
	 * Shared by every test and the static helpers; built once in setUp and stopped in tearDown.
	 */
	private static WebServerSupport web;
	/**
	 * Local SMTP server whose single user matches the credentials posted as the schedule's mail
	 * settings.
	 */
	private static GreenMail mail;
	/**
	 * Root that each task's fileRepository points at; a run lands two folder levels below
	 * out/<task name>.
	 */
	private static File outputDir;

	@BeforeClass
	public static void setUp() throws Exception {
		web = new WebServerSupport();
		web.save("sales.cpt", template());
		outputDir = new File(web.home, "out");
		DatasourceManager dm = new DatasourceManager();
		// DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive while no connection is open, so
		// tables made by one request survive to the next.
		dm.putConnection("sched", new JDBCDatabaseConnection("org.h2.Driver", "jdbc:h2:mem:schedule;DB_CLOSE_DELAY=-1", "sa", ""));
		FRContext.setDatasourceManager(dm);
		mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.setUser("sched@localhost", "sched", "mailpw");
		mail.start();

		// Naming the data source must answer success and leave a scheduler in ScheduleContext; the
		// tests and tearDown all read that scheduler.
		assertEquals("success", web.post(new String[]{"op", "fr_schedule_setdataname", "scheduledataname", "sched"}));
		assertNotNull(ScheduleContext.getScheduler());
		// fromAddress, userName and passWord match the GreenMail user set just above.
		web.post(new String[]{"op", "fr_schedule_emailattrset", "emailAttrJson",
				"{\"serverName\":\"127.0.0.1\",\"fromAddress\":\"sched@localhost\",\"userName\":\"sched\",\"passWord\":\"mailpw\"}"});
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Shutting down with true waits for running jobs; the static scheduler is then cleared so
		// it does not outlive this class.
		if (ScheduleContext.getScheduler() != null) {
			ScheduleContext.getScheduler().shutdown(true);
			ScheduleContext.setScheduler(null);
		}
		mail.stop();
		web.stop();
		ScheduleContext.refreshDatabaseConnection();
	}

	/**
	 * The first cell shows $region and the parameter defaults to north, so output containing south
	 * proves a task's own parameter value was applied.
	 */
	private static WorkBook template() {
		WorkBook book = new WorkBook();
		WorkSheet sheet = new WorkSheet();
		sheet.addCellElement(new DefaultCellElement(0, 0, new Formula("=$region")));
		book.addReport("Sheet1", sheet);
		ReportParameterAttr parameterAttr = new ReportParameterAttr();
		parameterAttr.addParameter(new Parameter("region", "north"));
		book.setReportParameterAttr(parameterAttr);
		return book;
	}

	/**
	 * Posts a reportlet entry and returns the id from the JSON answer; tasks refer to it as
	 * groupId.
	 */
	private static long addReport(String name, String path) throws Exception {
		return new JSONObject(web.post(new String[]{"op", "fr_schedule_addreport", "reportJason",
				"{\"displayName\":\"" + name + "\",\"reportletPath\":\"" + path + "\"}"})).getLong("id");
	}

	private static JSONObject addTask(long reportId, String name, String trigger, boolean mailIt) throws Exception {
		// Every task asks for all four conversions into outputDir and passes region=south; the
		// emailNotification block is appended only when mailIt is true.
		String task = "{\"groupId\":" + reportId + ",\"name\":\"" + name + "\",\"description\":\"test\","
				+ "\"iTrigger\":" + trigger + ","
				+ "\"taskParameters\":[{\"name\":\"region\",\"value\":\"south\",\"type\":\"String\"}],"
				+ "\"scheduledOutput\":{\"fileRepository\":{\"path\":" + JSONObject.quote(outputDir.getAbsolutePath()) + "},"
				+ "\"outputFileFormat\":{\"isConvertToCpt\":true,\"isConvertToExcel\":true,\"isConvertToPdf\":true,\"isConvertToWord\":true}"
				+ (mailIt ? ",\"emailNotification\":{\"toAddress\":\"boss@localhost\",\"ccAddress\":\"\",\"bccAddress\":\"\",\"subject\":\"Sales\",\"bodyContent\":\"attached\"}" : "")
				+ "}}";
		// The aoutask answer is ignored; the task is found again by name in the report's list, so
		// callers get the stored form including generated ids.
		web.post(new String[]{"op", "fr_schedule_aoutask", "taskJason", task});
		JSONArray tasks = new JSONArray(web.post(new String[]{"op", "fr_schedule_gettask", "reportId", String.valueOf(reportId)}));
		for (int i = 0; i < tasks.length(); i++) {
			if (name.equals(tasks.getJSONObject(i).getString("name"))) {
				return tasks.getJSONObject(i);
			}
		}
		// fail throws, so the return below never runs but the method still needs one.
		fail("task " + name + " not listed");
		return null;
	}

	/**
	 * Polls every 100 ms, up to 300 times (about 30 seconds), for fileName in the first folder of
	 * the first folder under outputDir/taskName, and returns that innermost folder.
	 */
	private static File waitForRun(String taskName, String fileName) throws Exception {
		File taskDir = new File(outputDir, taskName);
		for (int i = 0; i < 300; i++) {
			File[] days = taskDir.listFiles();
			if (days != null && days.length > 0) {
				File[] times = days[0].listFiles();
				if (times != null && times.length > 0 && new File(times[0], fileName).exists()) {
					// The presence of fileName does not show that the run's other files are
					// complete, hence the extra half second before returning.
					Thread.sleep(500);
					return times[0];
				}
			}
			Thread.sleep(100);
		}
		fail("task " + taskName + " did not run");
		return null;
	}

	private static String read(File file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		byte[] bytes = new byte[(int) file.length()];
		int off = 0;
		// A single read may return fewer bytes than asked, so the loop continues until the array
		// is full or the stream ends.
		for (int n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0;) {
			off += n;
		}
		in.close();
		// ISO-8859-1 maps each byte to exactly one char, so binary files such as the PDF and XLS
		// can be searched with indexOf.
		return new String(bytes, "ISO-8859-1");
	}

	@Test
	public void testOnceTaskComputesWritesEachFormatAndMails() throws Exception {
		long reportId = addReport("Sales", "sales.cpt");
		addTask(reportId, "once", "{\"recurrenceType\":\"once\",\"startType\":1}", true);

		File run = waitForRun("once", "info.xml");
		// The cpt copy keeps the formula text, while the xls and doc hold the computed value
		// south.
		assertTrue(read(new File(run, "sales.cpt")).indexOf("$region") >= 0);
		assertTrue(read(new File(run, "sales.xls")).indexOf("south") >= 0);
		assertTrue(read(new File(run, "sales.pdf")).startsWith("%PDF"));
		assertTrue(read(new File(run, "sales.doc")).indexOf("south") >= 0);
		assertTrue(read(new File(run, "info.xml")).indexOf("sales.pdf") >= 0);

		// Waits up to 30 seconds for exactly one message from the run.
		assertTrue(mail.waitForIncomingEmail(30000, 1));
		MimeMessage message = mail.getReceivedMessages()[0];
		assertEquals("Sales", message.getSubject());
		assertEquals(5, ((MimeMultipart) message.getContent()).getCount());
	}

	@Test
	public void testSimpleTaskRunsNowAndRepeatsByItsInterval() throws Exception {
		long reportId = addReport("Repeat", "sales.cpt");
		JSONObject task = addTask(reportId, "repeat",
				"{\"recurrenceType\":\"simple\",\"startType\":1,\"repeatCount\":3,\"recurrenceInterval\":2,\"recurrenceIntervalUnit\":2}", false);
		waitForRun("repeat", "sales.cpt");

		// Job name is the task name and job group is the report's display name.
		Trigger[] triggers = ScheduleContext.getScheduler().getTriggersOfJob("repeat", "Repeat");
		assertEquals(1, triggers.length);
		SimpleTrigger trigger = (SimpleTrigger) triggers[0];
		assertEquals(2 * 60 * 60 * 1000L, trigger.getRepeatInterval());
		assertEquals(3, trigger.getRepeatCount());
		// Trigger names join the stored iTrigger id with the suffix _2.
		assertEquals("trigger_" + task.getJSONObject("iTrigger").getLong("id") + "_2", trigger.getName());
	}

	@Test
	public void testCalendarTaskWaitsForItsClockTime() throws Exception {
		long reportId = addReport("Nightly", "sales.cpt");
		addTask(reportId, "nightly",
				"{\"recurrenceType\":\"calendar\",\"startType\":1,\"endTime\":\"\",\"dayType\":1,\"minutes\":30,\"hours\":2,\"months\":\"*\"}", false);

		CronTrigger trigger = (CronTrigger) ScheduleContext.getScheduler().getTriggersOfJob("nightly", "Nightly")[0];
		assertEquals("0 30 2 * * ?", trigger.getCronExpression());
		Calendar next = Calendar.getInstance();
		next.setTime(trigger.getNextFireTime());
		assertEquals(2, next.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, next.get(Calendar.MINUTE));
		// A once-a-day time has to fire within 24 hours of now.
		assertTrue(trigger.getNextFireTime().getTime() - System.currentTimeMillis() <= 24 * 60 * 60 * 1000L);
	}

	@Test
	public void testTasksAreListedStoppedAndDeleted() throws Exception {
		long reportId = addReport("Weekly", "sales.cpt");
		JSONObject task = addTask(reportId, "weekly",
				"{\"recurrenceType\":\"calendar\",\"startType\":1,\"endTime\":\"\",\"dayType\":2,\"weekDays\":\"MON\",\"minutes\":0,\"hours\":7,\"months\":\"*\"}", false);
		assertEquals(Trigger.STATE_NORMAL, task.getInt("state"));
		String taskId = String.valueOf(task.getLong("id"));

		// statejob toggles the task: the first call pauses it and answers PAUSED, the second
		// resumes it and answers NORMAL, each as the state number in text.
		assertEquals(String.valueOf(Trigger.STATE_PAUSED), web.post(new String[]{"op", "fr_schedule_statejob", "taskId", taskId}));
		assertEquals(String.valueOf(Trigger.STATE_NORMAL), web.post(new String[]{"op", "fr_schedule_statejob", "taskId", taskId}));

		web.post(new String[]{"op", "fr_schedule_deltasks", "taskIds", taskId});
		assertEquals(0, new JSONArray(web.post(new String[]{"op", "fr_schedule_gettask", "reportId", String.valueOf(reportId)})).length());
		// Deleting removes both the stored task and its Quartz trigger.
		assertEquals(0, ScheduleContext.getScheduler().getTriggersOfJob("weekly", "Weekly").length);
	}

	@Test
	public void testTaskThatTheSchedulerRefusesIsNotKept() throws Exception {
		long reportId = addReport("Refused", "sales.cpt");
		String answer = web.post(new String[]{"op", "fr_schedule_aoutask", "taskJason",
				"{\"groupId\":" + reportId + ",\"name\":\"\",\"iTrigger\":{\"recurrenceType\":\"once\",\"startType\":1}}"});
		assertTrue(answer, answer.indexOf("Job name cannot be empty") >= 0);
		assertEquals(0, new JSONArray(web.post(new String[]{"op", "fr_schedule_gettask", "reportId", String.valueOf(reportId)})).length());

		// a refused edit leaves the task, its trigger, output and job as they were
		JSONObject kept = addTask(reportId, "kept",
				"{\"recurrenceType\":\"calendar\",\"startType\":1,\"endTime\":\"\",\"dayType\":1,\"minutes\":0,\"hours\":6,\"months\":\"*\"}", false);
		// Counts taken before the refused edit, which carries a once trigger and an e-mail
		// notification that must not be stored.
		int onceTriggers = ScheduleContext.getJdbcDaoManager().listAll(OnceITrigger.class).size();
		int mails = ScheduleContext.getJdbcDaoManager().listAll(EmailNotification.class).size();
		answer = web.post(new String[]{"op", "fr_schedule_aoutask", "taskJason", "{\"id\":" + kept.getLong("id") + ",\"groupId\":" + reportId
				+ ",\"name\":\"\",\"iTrigger\":{\"recurrenceType\":\"once\",\"startType\":1},\"scheduledOutput\":{\"id\":"
				+ kept.getJSONObject("scheduledOutput").getLong("id") + ",\"emailNotification\":{\"toAddress\":\"boss@localhost\"}}}"});
		assertTrue(answer, answer.indexOf("Job name cannot be empty") >= 0);
		JSONArray tasks = new JSONArray(web.post(new String[]{"op", "fr_schedule_gettask", "reportId", String.valueOf(reportId)}));
		assertEquals(1, tasks.length());
		// The listed task must equal the JSON read before the edit, and its cron trigger must
		// still read 6:00.
		assertEquals(kept.toString(), tasks.getJSONObject(0).toString());
		assertEquals("0 0 6 * * ?", ((CronTrigger) ScheduleContext.getScheduler().getTriggersOfJob("kept", "Refused")[0]).getCronExpression());
		assertEquals(onceTriggers, ScheduleContext.getJdbcDaoManager().listAll(OnceITrigger.class).size());
		assertEquals(mails, ScheduleContext.getJdbcDaoManager().listAll(EmailNotification.class).size());
	}

	@Test
	public void testFoldersReportsAndOutputFiles() throws Exception {
		// The fr_schedule page must refer to the getfolder operation.
		assertTrue(web.post(new String[]{"op", "fr_schedule"}).indexOf("fr_schedule_getfolder") >= 0);
		long folderId = new JSONObject(web.post(new String[]{"op", "fr_schedule_addfolder", "folderJason", "{\"displayName\":\"Finance\"}"})).getLong("id");
		web.post(new String[]{"op", "fr_schedule_addreport", "reportJason",
				"{\"displayName\":\"Budget\",\"reportletPath\":\"sales.cpt\",\"parentId\":" + folderId + "}"});
		String folders = web.post(new String[]{"op", "fr_schedule_getfolder"});
		assertTrue(folders.indexOf("Finance") >= 0 && folders.indexOf("Budget") >= 0);

		// the reportlets folder: hello.cpt, then sales.cpt
		JSONObject node = new JSONArray(web.post(new String[]{"op", "fr_schedule_getreport"})).getJSONObject(1);
		assertEquals("sales.cpt", node.getString("text"));
		assertEquals("sales.cpt", node.getString("path"));

		// Deleting the folder must also drop the report entry inside it.
		web.post(new String[]{"op", "fr_schedule_delfolder", "folderId", String.valueOf(folderId)});
		folders = web.post(new String[]{"op", "fr_schedule_getfolder"});
		assertTrue(folders.indexOf("Finance") < 0 && folders.indexOf("Budget") < 0);

		long reportId = addReport("Files", "sales.cpt");
		addTask(reportId, "files", "{\"recurrenceType\":\"once\",\"startType\":1}", false);
		waitForRun("files", "info.xml");
		// fr_schedule_file finds a stored result by format, task name and parameter values; here
		// the pdf of the run with region=south.
		assertTrue(web.post(new String[]{"op", "fr_schedule_file", "format", "pdf", "task", "files", "region", "south"}).startsWith("%PDF"));
		assertEquals(200, web.status);
	}

	@Test
	public void testTaskOfMissingReportEndsInNoSourceException() throws Exception {
		long reportId = addReport("Gone", "missing.cpt");
		ScheduleTask task = new ScheduleTask("gone");
		task.setGroupId(reportId);
		try {
			ScheduleJob.runTask(task, new Date());
			fail();
		} catch (NoSourceException e) {
			// A report entry pointing at an absent template fails the run with NoSourceException
			// naming that path.
			assertTrue(e.getMessage().indexOf("missing.cpt") >= 0);
		}
		ScheduleTask orphan = new ScheduleTask("orphan");
		// reportId + 1000 is used as an id with no entry; that failure must leave the existing
		// entry loadable.
		orphan.setGroupId(reportId + 1000);
		try {
			ScheduleJob.runTask(orphan, new Date());
			fail();
		} catch (NoSourceException e) {
			assertNotNull(ScheduleContext.getJdbcDaoManager().load(ReportletEntry.class, reportId));
		}
	}
}
