/*
 * Renders the two console pages behind the ops "appserver" and "keywords". Each handler fills a
 * parameter map and renders an embedded .cpt template with it through ReportletDealWith. The
 * server page adds registration details from the RSA-decoded license JSON, the jar version, the
 * build time, JVM memory figures and the local MAC addresses. The keywords page lists every
 * reserved word with its description.
 */
package com.fr.web.core.service;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.RSADecode;
import com.fr.base.core.ReservedWords;
import org.json.JSONObject;
import com.fr.report.script.core.FArray;
import com.fr.util.Consts;
import com.fr.web.cache.ReportletFactory;
import com.fr.web.core.ShowWorkBookPolicy;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 显示appserver信息的Service
 */
public class AppServerConfigService extends NoSessionIDService {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AppServerConfigService APPSERVERCONFIG_SERVICE = new AppServerConfigService();

    //private构造方法
    private AppServerConfigService() {
        super();
    }

    /**
     * 获取单例
     *
     * @return 单例对象
     */
    public static AppServerConfigService getInstance() {
        return APPSERVERCONFIG_SERVICE;
    }

    /**
     * 接受
     *
     * @param op 参数
     * @return 是否接受该请求
     */
    public boolean accept(String op) {
        // The match here is case-sensitive, while process compares with equalsIgnoreCase; process
        // writes nothing for any op other than these two.
        return op.equals("appserver") || op.equals("keywords");
    }

    /**
     * 接受参数请求
     *
     * @param request  请求
     * @param response 响应
     */
    public void process(HttpServletRequest request, HttpServletResponse response, String op) throws Exception {
        if (op.equalsIgnoreCase("appserver")) {
            dealWithServer(request, response);//查看服务器
        } else if (op.equalsIgnoreCase("keywords")) {
            dealWithKeywords(request, response);//查看关键字信息
        }
    }

    private static void dealWithServer(HttpServletRequest request,
                                       HttpServletResponse response) throws Exception {
        Map map = new HashMap();//模板参数
        byte[] authorityFile = FRCoreContext.getBytes();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // If decoding throws, bos keeps whatever was written before the failure, and the JSON
        // parse below decides whether any registration keys are added.
        try {
            RSADecode.decode(authorityFile, bos);
        } catch(Exception e) {
            ;
        }
        try {
            // Registration keys are added only when the decoded JSON has a version equal to
            // Consts.VERSION and also has a deadline; a parse error or a version mismatch leaves
            // Registered and the related keys out of the map.
            JSONObject authorityJo = new JSONObject(new String(bos.toByteArray(), "UTF-8"));
            if (authorityJo.has("version") && ComparatorUtils.equals(Consts.VERSION, authorityJo.getString("version"))
                && authorityJo.has("deadline")) {
                map.put("Registered", "true");
                map.put("Edition", authorityJo.get("edition"));
                map.put("Concurrency", authorityJo.get("concurrency"));
                // A license without a macaddress entry is shown with the text "Temporary License"
                // in place of an address.
                map.put("MACAddress", authorityJo.has("macaddress") ? authorityJo.get("macaddress")
                    : "Temporary License");
                Date deadline = new Date(authorityJo.getLong("deadline"));
                // deadline is read as epoch milliseconds; dueDays is the "d" difference from now,
                // so a result of 30 adds OverdueDate and FormalRegistered=false, while a result of
                // 400 adds neither.
                long dueDays = DateUtils.subtractDate(deadline, new Date(), "d");
                if (dueDays < 365) {
                    map.put("OverdueDate", deadline);
                    map.put("FormalRegistered", "false");
                }
            }
        } catch(Exception e) {
            ;
        }
        map.put("JARVersion", new StringBuffer().append(Consts.APP_NAME).append(Consts.VERSION).toString());//版本号
        map.put("JARCreateTime", BaseUtils.readResourceAsString("build.txt"));//最近修改时间

        Runtime rt = Runtime.getRuntime();
        // Integer division truncates to whole mebibytes, e.g. 536870912 free bytes gives "512M"
        // and anything under 1048576 bytes gives "0M".
        map.put("FreeMemory", (new StringBuffer().append(new Long(rt.freeMemory() / 1024 / 1024)).append("M")
            .toString()));
        map.put("TotalMemory", (new StringBuffer().append(new Long(rt.totalMemory() / 1024 / 1024)).append("M")
            .toString()));
        map.put("MaxMemory", (new StringBuffer().append(new Long(rt.maxMemory() / 1024 / 1024)).append("M")
            .toString()));

        List macList = BaseCoreUtils.getMacAddresses();
        // The addresses are passed to the template as an FArray of strings, in the order
        // getMacAddresses returns them.
        map.put("ALLMACAddress", new FArray((String[])macList.toArray(new String[macList.size()])));//mac地址
        //构建模板，并使用模板写入响应流
        ReportletDealWith.dealWithReportlet(request, response, ReportletFactory.createEmbeddedReportlet(
            "/com/fr/web/console/appServer.cpt", new ShowWorkBookPolicy.Execute(), map));
    }

    private static void dealWithKeywords(HttpServletRequest request,
                                         HttpServletResponse response) throws Exception {
        FArray keywordsArray = new FArray();//需要显示的关键字
        // Each entry reads "keyword:description", looked up by index from 0 to
        // getReservedWordsCount() - 1.
        for (int i = 0, size = ReservedWords.getReservedWordsCount(); i < size; i++) {
            keywordsArray.add(new StringBuffer().append(ReservedWords.getReservedWords(i).getKeyWords())
                .append(":").append(ReservedWords.getReservedWords(i).getDescription()).toString());
        }

        Map map = new HashMap();//模板参数
        map.put("keywords", keywordsArray);
        //构建模板，并使用模板写入响应流
        ReportletDealWith.dealWithReportlet(request, response, ReportletFactory.createEmbeddedReportlet(
            "/com/fr/web/console/keywords.cpt", new ShowWorkBookPolicy.Execute(), map));
    }
}
