/*
 * Answers the schedule-module web requests. It lists or reports the configured datasources, builds
 * a Quartz scheduler on the chosen schedule database when first needed, and then passes folder,
 * report, task and e-mail operations to other classes. The scheduler is shared through
 * ScheduleContext, and initScheduleServer must succeed before any operation after it runs. When no
 * datasource has been chosen yet, the datasource selection page is rendered instead.
 * clearScheduleData shuts the scheduler down, drops the module tables and clears the saved
 * datasource choice.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.tableObject.QuartzTables;
import com.fr.data.core.db.tableObject.ScheduleTables;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.schedule.ScheduleContext;
import com.fr.schedule.ScheduleDispatcher;
import com.fr.schedule.entry.EntryManager;
import com.fr.schedule.entry.IdGenerator;
import com.fr.schedule.exception.CreateConnectionException;
import com.fr.schedule.exception.NoSourceException;
import com.fr.schedule.output.EmailNotification;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;
import com.fr.web.core.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Service to deal with schedule related functions.
 */
public class ScheduleService extends NoSessionIDService {

	/**
	 * The single shared instance returned by getInstance; the constructor is private, so no other
	 * instance can be created.
	 */
	private static ScheduleService SCHEDULE_SERVICE = new ScheduleService();
	public static final String FACTORY_KEY = "com.fr.schedule.StdSchedulerFactory.KEY";
	/**
	 * Starts as true and is overwritten from the shutdown-on-unload servlet init parameter
	 * whenever a scheduler is built and that parameter is present.
	 */
	private boolean performShutdown = true;
	
	/**
	 * Constructor
	 */
	private ScheduleService(){
		
	}
	
	/**
	 * Get instance.
	 * 
	 * @return The ScheduleService.
	 * 
	 */
	public static ScheduleService getInstance(){
		return SCHEDULE_SERVICE;
	}
	
	/**
	 * Whether accepts an action.
	 * 
	 * @param action The action string.
	 * @return true if accepts.
	 * 
	 */
	public boolean accept(String action) {
		// Matches the bare action fr_schedule and every action with the fr_schedule_ prefix.
		return action.equals("fr_schedule") || action.startsWith("fr_schedule_");
	}
	
	/**
	 * Do the process.
	 * 
	 * @param request The servlet request.
	 * @param response The servlet reponse. 
	 * @param op The action string.
	 * 
	 * @throws Exception If processing the action failed.
	 * 
	 */
	public void process(HttpServletRequest request,
			HttpServletResponse response, String op) throws Exception {
		if(op == null) {return;}
		PrintWriter writer = WebUtils.createPrintWriter(response);
    	// These first branches only read or choose datasource settings, so they run before
    	// initScheduleServer and work even when no scheduler exists yet.
    	if("fr_schedule_getdatanames".equals(op)){
    		JSONArray dataSourceNameArray = new JSONArray();
    		for(Iterator iterator = FRContext.getDatasourceManager().getConnectionNameIterator(); iterator.hasNext();){
    			String dataSourceName = (String)iterator.next();
    			// Each connection name becomes an object whose value and text are the same, e.g. a
    			// connection named X gives {value: X, text: X}.
    			JSONObject jo = new JSONObject().put("value", dataSourceName).put("text", dataSourceName);  
    			dataSourceNameArray.put(jo);
    		}
    		writer.write(CodeUtils.jsonEncode(dataSourceNameArray));
    		writer.flush();
    		writer.close();
    		return;
    	}
    	// 数据模板 需要取出 调度里面的 数据库名称
    	if("fr_schedule_getdataname".equals(op)){
    		// Writes the chosen schedule datasource name only when one is set; otherwise the
    		// response has no body.
    		if(StringUtils.isNotBlank(FRContext.getDatasourceManager().getScheduleDatasource())){
    			writer.write(FRContext.getDatasourceManager().getScheduleDatasource());
    			writer.flush();
    			writer.close();
    		}
    		return;
    	}
    	if("fr_schedule_linkname".equals(op)){
    		dealDatasource(request, response);
    		return;
    	}
    		
    	// Builds the scheduler on first use, or when the request names a different datasource. A
    	// missing datasource shows the selection page, and any other failure is logged and leaves
    	// the response without a body.
    	try {
			initScheduleServer(request);
		} catch (NoSourceException e) {
			dealDatasource(request, response);
			return;
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			return;
		} 
		
			// There is no return here, so the success text is flushed by the shared flush and
			// close at the end, since no later branch matches this action.
			if("fr_schedule_setdataname".equals(op)){
				writer.write("success");
		    }
	    	
	    	// 清除模块信息
	    	if("fr_schedule_stopcleardata".equals(op)){
	    		clearScheduleData();
	    		return;
	    	}
		
		if("fr_schedule".equals(op)){
			ScheduleDispatcher.dealWithDashBoard(request, response);
			return;
		}
		
		if("fr_schedule_file".equals(op)){
			ExportService.dealScheduleExport(request, response);
			return;
		}
		
		if(StringUtils.isEmpty(op)){
			return;
		}
		
		// Each branch below passes a request parameter straight to EntryManager. Branches that
		// return data print its string form; the delete and update branches print nothing.
		if("fr_schedule_getfolder".equals(op)){
			writer.print(EntryManager.getAllEntrys().toString());
		}else if("fr_schedule_getfiles".equals(op)){
		}else if("fr_schedule_addfolder".equals(op)){
			writer.print(EntryManager.addFolder(WebUtils.getHTTPRequestParameter(request, "folderJason")).toString());
		}else if("fr_schedule_delfolder".equals(op)){
			EntryManager.deleleFolderByParentId(request.getParameter("folderId"));
		}else if("fr_schedule_getreport".equals(op)){
			writer.print(EntryManager.getReportletsOfCurrentEnv("reportlets",new IdGenerator()).toString());
		}else if("fr_schedule_addreport".equals(op)){
			writer.print(EntryManager.addReport(WebUtils.getHTTPRequestParameter(request, "reportJason")).toString());
		}else if("fr_schedule_delreports".equals(op)){
			EntryManager.delReports(request.getParameter("reportIds"));
		}else if("fr_schedule_gettask".equals(op)){
			writer.print(EntryManager.getTasks(request.getParameter("reportId")).toString());
		}else if("fr_schedule_aoutask".equals(op)){
			EntryManager.addOrUpdateTask(WebUtils.getHTTPRequestParameter(request, "taskJason"));
		}else if("fr_schedule_deltasks".equals(op)){
			EntryManager.delTasks(request.getParameter("taskIds"));
		}else if("fr_schedule_genparameter".equals(op)){
			writer.print(EntryManager.genParameters(request.getParameter("reportId")).toString());
		}else if("fr_schedule_statejob".equals(op)) {
			// taskId must parse as a long; a missing or non-numeric value throws
			// NumberFormatException out of process.
			writer.print(EntryManager.stateJob(Long.parseLong(request.getParameter("taskId"))));
		} else if ("fr_schedule_getemailattr".equals(op)) {
			// Writes the FR.i18n.Failed key when no e-mail manager exists; otherwise writes the
			// manager's settings as JSON.
			if (EmailNotification.getEmailManager() == null) {
				writer.print("FR.i18n.Failed");
			} else {
				writer.print(EmailNotification.getEmailManager().createJSON().toString());
			}
		} else if ("fr_schedule_emailattrset".equals(op)) {
			// Only a JSON parse error changes the result to Failed; other exceptions from
			// parseJSON or writeResource leave process without a reply.
			JSONObject jo = null;
			String result = "FR.i18n.Successfully";
			try {
				jo = new JSONObject(WebUtils.getHTTPRequestParameter(request, "emailAttrJson"));
				EmailNotification.getEmailManager().parseJSON(jo);
				FRContext.getCurrentEnv().writeResource(FRContext.getConfigManager());
			} catch (JSONException e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				result = "FR.i18n.Failed";
			}
			
			writer.write(result);
		}
		
		// Shared end of the branch chain above: every branch that did not return has its output
		// flushed and the writer closed here.
		writer.flush();
		writer.close();
	}

	/**
	 * Renders the datasource selection template using the request's template variables plus the
	 * server charset, then closes the writer. It is used for fr_schedule_linkname and whenever no
	 * schedule datasource has been chosen.
	 */
	public static void dealDatasource(HttpServletRequest request, HttpServletResponse response) throws IOException {
		PrintWriter writer = WebUtils.createPrintWriter(response);
		Map parameters = WebUtils.createTemplateMap(request);
		parameters.put("charset", FRContext.getConfigManager().getServerCharset());
		TemplateUtils.dealWithTemplate("com/fr/schedule/web/datasource.html", writer, parameters);
		writer.flush();
		writer.close();
	}
	
	/**
	 * Synchronized on the single instance so that two requests do not build schedulers at the same
	 * time. A new datasource name from the request shuts the old scheduler down, is saved to the
	 * datasource configuration and written out, and then a fresh scheduler is built on it.
	 */
	private synchronized void initScheduleServer(HttpServletRequest request)
			throws Exception {
		DatasourceManager s = FRContext.getDatasourceManager();
        String scheduleDataName = WebUtils.getHTTPRequestParameter(request, "scheduledataname");
		
		// An empty request value counts as the same datasource; e.g. with no parameter and a
		// running scheduler, the early return below is taken.
		boolean isSame = StringUtils.isEmpty(scheduleDataName)?true:scheduleDataName.equals(s.getScheduleDatasource());
		
		if(ScheduleContext.getScheduler() != null && isSame)
			return;
		
		if(StringUtils.isNotEmpty(scheduleDataName)
				&& !scheduleDataName.equals(s.getScheduleDatasource())){
			releaseSchedule();
		}
		
        // NoSourceException is thrown only when neither the request nor the saved configuration
        // names a datasource; process turns it into the selection page.
        if(StringUtils.isEmpty(s.getScheduleDatasource()) && StringUtils.isEmpty(scheduleDataName)){
        	throw new NoSourceException("Need DataSource!");
        }
        
        if(StringUtils.isNotEmpty(scheduleDataName)){
        	s.setScheduleDatasource(scheduleDataName);
        	FRContext.getCurrentEnv().writeResource(s);
        	ScheduleContext.refreshDatabaseConnection();
        }

        
        // The cast requires the schedule datasource to be a JDBC connection; its URL, driver, user
        // and password are reused below for the Quartz data source.
        JDBCDatabaseConnection conn = (JDBCDatabaseConnection)s.getConnection(s.getScheduleDatasource());
        Connection connection = null;
        try {
			connection = conn.createConnection();
		} catch (Exception e) {
			// The cause is dropped, so process logs only this message.
			throw new CreateConnectionException("Connection create Error!");
		}
		
		// The dialect is taken from the open connection and later supplies the Quartz driver
		// delegate class for this database.
		Dialect dialect = DialectFactory.generateDialect(connection);
		// Creates the Quartz tables and the schedule module tables on this connection before the
		// scheduler uses them.
		createScheduleTables(connection);
		ServletContext servletContext = request.getSession().getServletContext();
        try {
	        // Create schedule.
	        StdSchedulerFactory factory;
			String configFile = servletContext.getInitParameter(
	                "config-file");
			
			String shutdownPref = servletContext.getInitParameter(
	                "shutdown-on-unload");
			
			if (shutdownPref != null) {
	            performShutdown =  Boolean.valueOf(shutdownPref).booleanValue();
			}
	        // A config-file init parameter takes precedence, so the schedule datasource properties
	        // below are not applied in that case.
	        if (configFile != null) {
	            // file name explicitly provided
	            factory = new StdSchedulerFactory(configFile);
	        } else {
	            // Create an initial instance of the StdSchedulerFactory
	            Properties initProps = new Properties();
	            
	            initProperties(initProps);
	            // Data source settings taken from the schedule connection
	            initProps.put("org.quartz.dataSource.myDS.URL", conn.getURL());
	        	initProps.put("org.quartz.dataSource.myDS.driver", conn.getDriver());
	        	initProps.put("org.quartz.dataSource.myDS.user", conn.getUser());
	        	initProps.put("org.quartz.dataSource.myDS.password", conn.getPassword());
	        	initProps.put("org.quartz.jobStore.driverDelegateClass",dialect.quartzDelegateClass());
	            factory = new StdSchedulerFactory(initProps);
	        }
	        ScheduleContext.setScheduler(factory.getScheduler());
	        String autoStart = servletContext.getInitParameter(
	        "start-scheduler-on-load");
			// Delay rules: a missing or blank value gives 0 and an immediate start, and an
			// unparsable value falls back to 5 seconds, e.g. "abc" gives startDelayed(5).
			int startDelay = 0;
			String startDelayS = servletContext.getInitParameter(
					"start-delay-seconds");
			try {
				if (startDelayS != null && startDelayS.trim().length() > 0)
					startDelay = Integer.parseInt(startDelayS);
			}catch(Exception e) {
				FRContext.getLogger().log(Level.WARNING, "Cannot parse value of 'start-delay-seconds' to an integer: " + startDelayS + ", defaulting to 5 seconds.");
				startDelay = 5;
			}
			// Should we start the Scheduler?
				if (autoStart != null && Boolean.valueOf(autoStart)
						.booleanValue() == false){
					FRContext.getLogger().log(Level.WARNING, "Scheduler has not been started. Use scheduler.start()");
				}
						 
				else if (startDelay <= 0){
						// Start now
						ScheduleContext.getScheduler().start();
						FRContext.getLogger().log(Level.WARNING, "Scheduler has been started...");
				} else {
						// Start delayed
						ScheduleContext.getScheduler().startDelayed(startDelay);
						FRContext.getLogger().log(Level.WARNING, "Scheduler will start in " + startDelay  + " seconds.");
				}
	        
			// Store schedule
			String factoryKey = servletContext.getInitParameter(
			"servlet-context-factory-key");
			// The factory is stored in the servlet context under the configured key or under
			// FACTORY_KEY, replacing any factory stored there by an earlier build.
			if (factoryKey == null) {
			factoryKey = FACTORY_KEY;
			}
			FRContext.getLogger().log(Level.WARNING, "Storing the FineReport Scheduler Factory in the servlet context at key: " + factoryKey);

			servletContext.setAttribute(factoryKey, factory);
			
			// Quartz reads its own data source settings, so this connection is closed once the
			// tables and dialect are set up.
			connection.close();
        } catch (Exception e) {
        	FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			try {
				connection.close();
			} catch (SQLException e1) {
				FRContext.getLogger().log(Level.WARNING, e1.getMessage(), e1);
			}
			// On failure the scheduler set above is shut down and cleared from ScheduleContext
			// before the exception is rethrown to process.
			releaseSchedule();
			throw e;
		}
	}
	
	/**
	 * If shutdown throws, the error is logged and the scheduler stays in ScheduleContext, so later
	 * calls still see it as present.
	 */
	private static void releaseSchedule(){
		if(ScheduleContext.getScheduler() == null) return;
		
		try {
			ScheduleContext.getScheduler().shutdown();
		} catch (SchedulerException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			return;
		}
		ScheduleContext.setScheduler(null);
		FRContext.getLogger().log(Level.WARNING, "FineReport Scheduler has been shutdown successfully!");
	}

	/**
	 * Creates the Quartz tables first, then the schedule module tables, both through the given
	 * connection, which the caller closes.
	 */
	private void createScheduleTables(Connection connection){
		QuartzTables qTables = new QuartzTables();
		ScheduleTables sTables = new ScheduleTables();
		qTables.generatorModuleTables(connection);
		sTables.generatorModuleTables(connection);
	}
	
	/**
	 * Counterpart of createScheduleTables: drops both table sets through the given connection.
	 */
	private void removeScheduleTables(Connection connection){
		QuartzTables qTables = new QuartzTables();
		ScheduleTables sTables = new ScheduleTables();
		qTables.removeModuleTables(connection);
		sTables.removeModuleTables(connection);
	}
	
	/**
	 * The scheduler is shut down before its tables are removed, and the datasource choice is
	 * cleared and saved last, so the next request finds no datasource and gets the selection page.
	 * If the connection cannot be opened, the method returns early and the saved datasource is
	 * kept.
	 */
	private void clearScheduleData(){
		
		releaseSchedule();
		
		DatasourceManager s = FRContext.getDatasourceManager();

        
        JDBCDatabaseConnection conn = (JDBCDatabaseConnection)s.getConnection(s.getScheduleDatasource());
        Connection connection = null;
        try {
			connection = conn.createConnection();
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			return;
		}
		
		removeScheduleTables(connection);
		
		try {
			connection.close();
		} catch (SQLException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		
		s.setScheduleDatasource(null);
		
		try {
			FRContext.getCurrentEnv().writeResource(s);
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
	}

	/*
     * Quartz job store, data source and thread pool properties
     */
    private void initProperties(Properties quartzProperties) {
        // JobStoreTX keeps job data in the database reached through myDS with at most 5
        // connections, not clustered, and the SimpleThreadPool runs at most 10 jobs at once.
        quartzProperties.put("org.quartz.jobStore.class", "org.quartz.impl.jdbcjobstore.JobStoreTX");
        quartzProperties.put("org.quartz.jobStore.dataSource", "myDS");
        quartzProperties.put("org.quartz.dataSource.myDS.maxConnections","5");
      
        quartzProperties.put("org.quartz.jobStore.isClustered", new Boolean(false));
        quartzProperties.put("org.quartz.jobStore.tablePrefix", "QRTZ_");
        quartzProperties.put("org.quartz.jobStore.useProperties", new Boolean(false));
        
	    quartzProperties.put("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
	    quartzProperties.put("org.quartz.threadPool.threadCount", "10");
    }
}
