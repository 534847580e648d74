/*
 * Singleton service that answers three operation names without a session ID: a large-table output
 * timing test, returning the current session id, and a connection pool report. accept decides
 * which names are handled, and process dispatches on the same strings; an op matching none of them
 * writes nothing. Two static helpers sit alongside: an escaped message for unknown operations and
 * an elapsed-time check against a servlet context attribute.
 */
package com.fr.web.core.service;

import com.fr.data.pool.ConnectionPoolManager;
import com.fr.report.script.core.FArray;
import com.fr.web.cache.ReportletFactory;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 测试服务
 */
public class TestService extends NoSessionIDService {
    /**
     * The constructor is private, so getInstance is the only way to reach this shared instance.
     */
    private static TestService TEST_SERVICE = new TestService();

    private TestService() {

    }

    public static TestService getInstance() {
        return TEST_SERVICE;
    }

    public boolean accept(String serviceName) {
        return "test".equals(serviceName) ||
                "get_jsession_id".equals(serviceName) ||
                "pool_info".equals(serviceName);
    }

    /**
     * op is compared with equals, so it must be non-null.
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        if (op.equals("test")) {
            dealWithTest(res);
        } else if (op.equals("get_jsession_id")) {
            returnCurrentJSessionID(req, res);
        } else if (op.equals("pool_info")) {
            dealWithPool(req, res);
        }
    }

    /**
     * 测试
     */
    private static void dealWithTest(HttpServletResponse res) throws IOException {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        long startTime = System.currentTimeMillis();
        writer.print("<html><body><table><tbody>");
        // Writes 100,000 rows of 10 cells, one million cells in all, then prints the milliseconds
        // spent, measured from before the first write.
        for (int i = 0; i < 100000; i++) {
            writer.print("<tr>");
            for (int j = 0; j < 10; j++) {
                writer.print("<td>" + "\u7b2c" + i + "\u884c" + "&nbsp;" + "\u7b2c" + j + "\u5217" + "</td>");
            }
            writer.print("</tr>");
        }
        writer.print("</tbody></table>");
        writer.print("spend:" + (System.currentTimeMillis() - startTime));
        writer.print("</body></html>");
        writer.flush();
        writer.close();
    }

    /**
     * 不能解析的操作
     */
    public static void dealWithUnresolvableOperation(HttpServletResponse res, String op) throws IOException {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // String.valueOf turns a null op into "null", so escapeHtml always receives a string; the
        // op is escaped because it is echoed into the page.
        writer.println("Unresolvable Operation:" + escapeHtml(String.valueOf(op)));
        writer.flush();
        writer.close();
    }

    private static String escapeHtml(String text) {
        // Each of the five HTML-special characters is replaced by its entity and every other
        // character is copied, so a<b'c becomes a&lt;b&#39;c; the capacity is only an initial
        // size.
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 检查是否已经超过预设的授权时间
     *
     * @return 未超过时间范围返回true, 否则返回false
     */
    public static boolean checkOperation(HttpServletRequest req) throws Exception {
        // getSession(false) does not create a session, and having no session counts as being
        // within the time limit.
        HttpSession session = req.getSession(false);
        if (session == null) {
            return true;
        }
        ServletContext con = session.getServletContext();
        long initTime = (Long) con.getAttribute("__initTime_");
        // 7 days in milliseconds is 604,800,000, which fits in an int.
        long punishTime = 7 * 24 * 60 * 60 * 1000;
        // An initTime of 0 is treated as unset. Otherwise, if initTime was set 8 days ago, the
        // elapsed time exceeds 604,800,000 and the method returns false.
        if (initTime == 0L) {
            return true;
        }
        if ((System.currentTimeMillis() - initTime) >= punishTime) {
            return false;
        }
        return true;

    }

    /**
     * 返回当前客户端的JSessionID
     */
    private static void returnCurrentJSessionID(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // With no session the response body is empty, and no session is created.
        HttpSession session = request.getSession(false);
        PrintWriter writer = WebUtils.createPrintWriter(response);
        writer.write(session == null ? "" : session.getId());
        writer.flush();
        writer.close();
    }

    /**
     * 连接池信息
     */
    private static void dealWithPool(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The two arrays go to the embedded poolInfo.cpt template as parameters under these key
        // names.
        Map map = new HashMap();
        map.put("poolNumber",
                new FArray(ConnectionPoolManager.getConnectionPoolManager().getPoolManagerInfo()));
        map.put("runningConnection",
                new FArray(ConnectionPoolManager.getConnectionPoolManager().getLogs()));

        ReportletDealWith.dealWithReportlet(request, response,
                ReportletFactory.createEmbeddedReportlet("/com/fr/web/console/poolInfo.cpt",
                        new ShowWorkBookPolicy.Execute(), map));
    }
}
