package com.fr.web;

import java.io.IOException;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fr.base.FRContext;
import com.fr.privilege.filter.core.FRSecurityDispatcher;
import com.fr.web.cache.ReportletFactory;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ServerEnv;
import com.fr.web.core.Service;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.*;

/**
 * The report servlet that every URL of the servlet mapping reaches. A reportlet request gets its
 * session and page; every other op goes to the first service that accepts it.
 */
public class ReportServlet extends HttpServlet {
	/**
	 * Ordered: doGet hands an op to the first service whose accept takes it, so a service that
	 * takes a whole prefix must come after those that take single ops of that prefix.
	 */
	private Service[] services;

	/**
	 * Runs once before any request. The environment over this servlet context is set before the
	 * config is read through FRContext.
	 */
	public void init() throws ServletException {
		FRContext.setCurrentEnv(new ServerEnv(getServletContext()));
		// the server's language of config.xml
		FRContext.setLanguage(FRContext.getConfigManager().getServerLanguage());
		// the trial period counts from the start; a licence found by the program's own check lifts it
		getServletContext().setAttribute("__initTime_", new Long(PageService.isRegisted() ? 0L : System.currentTimeMillis()));
		services = new Service[] {
			PageService.getInstance(), WriteService.getInstance(), FormService.getInstance(),
			// before the dialogs: DialogService takes every other dialog_ op
			LoadAcrobatReaderService.getInstance(), DialogService.getInstance(),
			ExportService.getInstance(), EmailService.getInstance(),
			CloseSessionService.getInstance(), WidgetService.getInstance(), ChartHtmlService.getInstance(),
			new PauseService(), AttachmentService.getInstance(), MultiAttachmentService.getInstance(),
			GeneralService.getInstance(), ResourceService.getInstance(), EmbResourceService.getInstance(),
			EnvResourceService.getInstance(), ServerJSService.getInstance(), ServerProcessorService.getInstance(),
			RegProcessorService.getInstance(), TestService.getInstance(), AppServerConfigService.getInstance(),
			PDFPrintService.getInstance(), AppletPrintService.getInstance(),
			FlashPrintService.getInstance(), LoginOutService.getInstance(), ScheduleService.getInstance(),
			// after the schedule: the platform takes every other fr_ op
			PlatformService.getInstance(), FSService.getInstance()
		};
	}

	/**
	 * Steps run in this order: op check, cluster config, privilege filter, edited cell values,
	 * then dispatch. Any exception is logged, and answered with the error page if nothing has been
	 * sent yet.
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		try {
			String op = WebUtils.getHTTPRequestParameter(req, ParameterConsts.OP);
			// An op that the check refuses is answered here and goes no further.
			if (!TestService.checkOperation(req)) {
				TestService.dealWithUnresolvableOperation(res, op);
				return;
			}
			FRContext.getClusterConfigManager().initClusterServiceConfig(req);
			if (FRContext.getPrivilegeManager().usePrivilege()) {
				FRSecurityDispatcher.dealWithRequest(req, res);
				// The privilege filter may have answered the request itself. Once the response is
				// committed, nothing more may be written.
				if (res.isCommitted()) {
					return;
				}
			}
			String sessionID = WebUtils.getHTTPRequestParameter(req, ParameterConsts.SESSION_ID);
			// the cells that the page edited come as a workbook of their new values
			String reportXML = WebUtils.getHTTPRequestParameter(req, ParameterConsts.REPORT_XML);
			// Edited values apply only to a session that exists; without one they are dropped.
			if (reportXML != null && SessionDealWith.hasSessionID(sessionID)) {
				SessionDealWith.getSessionIDInfor(sessionID).modifyCellElementValue(reportXML);
			}
			// the registration link of the unlicensed note
			if ((OP.CONSOLE_ + OP.REG).equals(op)) {
				op = OP.REG;
			}
			if (OP.__TREEVIEW__.equals(op)) {
				TreeViewService.dealWithTreeView(req, res);
				return;
			}
			// A null op skips every service and falls through to the reportlet check below.
			for (int i = 0; op != null && i < services.length; i++) {
				if (services[i].accept(op)) {
					services[i].process(req, res, sessionID, op);
					return;
				}
			}
			// a reportlet request whose op (write, form, simplesheet...) no service takes
			if (WebUtils.getHTTPRequestParameter(req, ParameterConsts.REPORTLET) != null
					|| WebUtils.getHTTPRequestParameter(req, ParameterConsts.REPORTLETS) != null) {
				ReportletDealWith.dealWithReportlet(req, res, ReportletFactory.createReportletByRequest(req));
				return;
			}
			ErrorHandlerHelper.getErrorHandler().error(req, res, "Unknown op: " + op);
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			// A committed response cannot take the error page, so the error is only logged.
			if (!res.isCommitted()) {
				ErrorHandlerHelper.getErrorHandler().error(req, res, e);
			}
		}
	}

	/**
	 * POST takes exactly the same path as GET.
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		doGet(req, res);
	}
}
