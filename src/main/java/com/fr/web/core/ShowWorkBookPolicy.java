/*
 * Decides, for each request, how a report template is executed and what configuration the browser
 * panel receives. getInstance picks a policy from the op request parameter, unless the reportlet
 * is an embedded one that carries its own policy. show runs the template in that policy's mode.
 * map4Tpl then fills the template's placeholder map by calling the three hooks each subclass
 * supplies: panelType, panelConfig and toolbarManagers. Toolbars and listeners come from the
 * workbook's own web attributes first, then from the global config manager, and toolbars finally
 * fall back to a built-in default.
 */
package com.fr.web.core;

import com.fr.base.FRContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.report.ReportWebAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkBookTemplate;
import com.fr.report.core.ReportUtils;
import com.fr.report.web.ToolBarManager;
import com.fr.report.web.WebForm;
import com.fr.report.web.WebPage;
import com.fr.report.web.WebWrite;
import com.fr.report.web.event.Listener;
import com.fr.web.EmbeddedTplReportlet;
import com.fr.web.Reportlet;
import com.fr.web.Repository;
import com.fr.web.core.service.RTypeService;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

/**
 * 展示报表的策略, 由参数op决定.
 * <p/>
 * 1. 默认: 采用{@code ShowWorkBookPolicy.Execute}策略;
 * 2. 参数op = form 或 op = sheet: 采用{@code ShowWorkBookPolicy.Execute4Form}策略;
 * 3. 参数op = write: 采用{@code ShowWorkBookPolicy.Execute4Write}策略;
 * 4. 参数op = simplesheet: 采用{@code ShowWorkBookPolicy.Execute4SimpleSheet}策略.
 * 嵌入模板的<code>EmbeddedTplReportlet</code>使用其自身的策略.
 */
public abstract class ShowWorkBookPolicy implements Serializable, Cloneable {

    /**
     * Runs the template against the request context and returns the resulting workbook; the
     * subclasses differ mainly in which execution mode of the template they call.
     */
    public abstract WorkBook show(WorkBookTemplate tpl, Map context);

    /**
     * 把内置模板替换占位符必须的参数给Map
     *
     * @param repo 仓库
     * @return 模板替换所需的参数
     */
    public Map map4Tpl(Repository repo) {

        // The map from checkoutTplContext is filled in place and returned, so every key set below
        // ends up in that same map.
        Map map = repo.checkoutTplContext();

        SessionIDInfor info = repo.getSessionIDInfor();

        // Only the presence of the __isdebug__ parameter matters; any value turns on the
        // four-space indented JSON output used below.
        boolean isDebug = info.getParameterValue("__isdebug__") != null;

        map.put("sessionID", info.getSessionID());
        map.put("panel_type", panelType());

        JSONObject panelConfJo = null;
        try {
            // A JSONException from an overriding panelConfig is logged and replaced with an empty
            // object, so panel_config is always set, at worst to "{}".
            panelConfJo = panelConfig(repo);
        } catch(JSONException e) {
            FRContext.getLogger().warning(e.getMessage());
            panelConfJo = new JSONObject();
        }

        String jsConfig = null;
        try {
            if(isDebug) {
                // If panelConfig threw, an empty object is used instead. Subclasses that override
                // panelConfig must return a non-null object.
                jsConfig = panelConfJo.toString(4);
            } else {
                jsConfig = panelConfJo.toString();
            }
        } catch(JSONException e) {
            // If indented serialisation fails, the compact single-line form is stored instead.
            jsConfig = panelConfJo.toString();
        }

        map.put("panel_config", jsConfig);
        // Stored as the text "true" or "false", because map values here are strings.
        map.put("__pi__", String.valueOf(repo.isShowParameterPanel()));

        // dealWithLoading writes its markup to a PrintWriter; the StringWriter behind it turns
        // that output into the string stored under loading. If it throws, the exception is logged
        // and whatever was written before the failure is still stored.
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        try {
            RTypeService.dealWithLoading(repo, pw, panelType(), repo.isShowParameterPanel());
        } catch(Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        map.put("loading", writer.toString());

        // When no toolbar is needed the map gets no toolbar_conf key at all, rather than an empty
        // one.
        if(repo.isNeedToolbar()) {
            ToolBarManager[] toolBarManagers = toolbarManagers(repo);
            JSONArray toolbarJA = new JSONArray();

            // The null check lets a policy return null (as NoExecute does); both null and an empty
            // array (as Execute4Form returns) produce "[]".
            for(int i = 0; toolBarManagers != null && i < toolBarManagers.length; i++) {
                toolbarJA.put(toolBarManagers[i].toJSONConfig(repo));
            }

            String toolbarConfig = null;

            try {
                if(isDebug) {
                    toolbarConfig = toolbarJA.toString(4);
                } else {
                    toolbarConfig = toolbarJA.toString();
                }
            } catch(JSONException e) {
                toolbarConfig = toolbarJA.toString();
            }

            map.put("toolbar_conf", toolbarConfig);
        }

        return map;
    }


    /**
     * The value is stored under panel_type and also passed to dealWithLoading; each subclass
     * returns a fixed string.
     */
    public abstract String panelType();


    /**
     * Returns a fresh empty object on every call, which the subclasses then extend in place before
     * returning it.
     */
    public JSONObject panelConfig(Repository repo) throws JSONException {

        return new JSONObject();
    }

    public abstract ToolBarManager[] toolbarManagers(Repository repo);

    public static ShowWorkBookPolicy getInstance(HttpServletRequest req, Reportlet reportlet) {

        // Embedded reportlets skip the op parameter entirely and use the policy they hold.
        if(reportlet instanceof EmbeddedTplReportlet) {

            return ((EmbeddedTplReportlet)reportlet).getPolicy();
        }

        // Matching is exact and case-sensitive. For example, op=sheet gives Execute4Form,
        // op=simplesheet gives Execute4SimpleSheet, and a missing op, "Write" or any other value
        // gives Execute.
        String op = req.getParameter("op");

        boolean isWriteSheet = "write".equals(op);

        boolean isForm = "form".equals(op) || "sheet".equals(op);

        ShowWorkBookPolicy createExecutePolicy = null;

        if(isWriteSheet) {
            createExecutePolicy = new Execute4Write();
        } else if(isForm) {
            createExecutePolicy = new Execute4Form();
        } else if("simplesheet".equals(op)) {
            createExecutePolicy = new Execute4SimpleSheet();
        } else {
            // 默认
            createExecutePolicy = new Execute();
        }

        return createExecutePolicy;
    }


    /**
     * 填报时采用的策略.
     */
    public static final class Execute4Write extends ShowWorkBookPolicy {

        public WorkBook show(WorkBookTemplate tpl, Map context) {

            return (WorkBook)tpl.execute4Write(context);
        }

        public String panelType() {

            return "write";
        }

        /**
         * Adds writeCss only when the workbook imports CSS, listeners only when WebWrite has at
         * least one listener, and selectedColor only when a selected colour is set.
         */
        public JSONObject panelConfig(Repository repo) throws JSONException {

            JSONObject jo = super.panelConfig(repo);

            SessionIDInfor info = repo.getSessionIDInfor();

            String[] cssArray = ReportUtils.getWriteImportedCssFromWorkBook(info.getWorkBookDefine());

            // An empty CSS array leaves writeCss out rather than writing an empty array.
            if(cssArray.length > 0) {

                jo.put("writeCss", cssArray);
            }

            ReportWebAttr webAttr = info.getWorkBookDefine().getReportWebAttr();

            // The global attributes are used only when the workbook has no ReportWebAttr at all; a
            // workbook attribute without a WebWrite does not fall through to the global one.
            if(webAttr == null) {
                webAttr = FRContext.getConfigManager().getReportWebAttr();
            }

            if(webAttr != null && webAttr.getWebWrite() != null) {

                WebWrite ww = webAttr.getWebWrite();

                JSONArray ja = null;

                // The array is created lazily, so zero listeners leave the key out. A
                // JSONException from createJSONConfig is not caught here, so map4Tpl replaces the
                // whole write config with an empty object.
                for(int i = 0; i < ww.getListenerSize(); i++) {

                    Listener listener = ww.getListener(i);

                    if(ja == null) {
                        ja = new JSONArray();
                    }

                    ja.put(listener.createJSONConfig(repo));
                }

                if(ja != null) {
                    jo.put("listeners", ja);
                }

                // The presence test is on getSelectedColor; getColor writes that colour as CSS text.
                if(ww.getSelectedColor() != null) {
                    jo.put("selectedColor", ww.getColor());
                }
            }

            return jo;
        }

        /**
         * Lookup order is the workbook's own toolbar, then the global WebWrite toolbar, then the
         * built-in write toolbar, so the result is never null.
         */
        public ToolBarManager[] toolbarManagers(Repository repo) {
            // toolBar 先从模板里面取
            ToolBarManager[] toolBarManagers = ReportUtils.getToolBarFromWorkBook(
                    repo.getSessionIDInfor().getWorkBookDefine(), 2);

            if(toolBarManagers == null) {
                ReportWebAttr webAttr = FRContext.getConfigManager().getReportWebAttr();

                if(webAttr != null) {

                    WebWrite ww = webAttr.getWebWrite();

                    if(ww != null) {
                        toolBarManagers = ww.getToolBarManagers();
                    }
                }
            }

            if(toolBarManagers == null) {
                // 默认是<code>ToolBarManager.createDefaultWriteToolBar()</code>
                toolBarManagers = new ToolBarManager[]{ToolBarManager.createDefaultWriteToolBar()};
            }

            return toolBarManagers;
        }

        public String toString() {
            return "execute4write";
        }

    }


    public static final class NoExecute extends ShowWorkBookPolicy {

        /**
         * Returns the template without executing it, and only when it is already a WorkBook; any
         * other template type yields null.
         */
        public WorkBook show(WorkBookTemplate tpl, Map context) {

            if(tpl instanceof WorkBook) {

                try {
                    return (WorkBook)tpl.clone();
                } catch(CloneNotSupportedException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
                // Reached only when cloning fails; the caller then receives the template instance
                // itself rather than a copy.
                return (WorkBook)tpl;
            }
            return null;
        }

        public String panelType() {

            return "page";
        }


        /**
         * Null gives an empty toolbar list in map4Tpl.
         */
        public ToolBarManager[] toolbarManagers(Repository repo) {

            return null;
        }

        public String toString() {
            return "noexecute";
        }

    }

    /**
     * Inherits form execution, the empty toolbar and the form listeners; only the panel type and
     * toString differ from Execute4Form.
     */
    public static final class Execute4SimpleSheet extends Execute4Form {

        public String panelType() {

            return "simplesheet";
        }

        public String toString() {
            return "execute4simplesheet";
        }

    }


    /**
     * 作为表单展示时采用的策略.
     */
    public static class Execute4Form extends ShowWorkBookPolicy {

        public WorkBook show(WorkBookTemplate tpl, Map context) {

            return (WorkBook)tpl.execute4Form(context);
        }


        /**
         * An empty array means toolbar_conf becomes "[]" whenever map4Tpl is asked for a toolbar.
         */
        public ToolBarManager[] toolbarManagers(Repository repo) {

            return new ToolBarManager[0];
        }

        public String panelType() {

            return "form";
        }

        /**
         * Declares no JSONException: a failure on one listener is logged and skipped, so the
         * remaining listeners still reach the config.
         */
        public JSONObject panelConfig(Repository repo) {

            JSONObject panelConfJo = null;
            try {
                panelConfJo = super.panelConfig(repo);
            } catch(JSONException e) {
                FRContext.getLogger().warning(e.getMessage());
            }

            SessionIDInfor info = repo.getSessionIDInfor();

            // Same precedence as the write policy: the global attributes are used only when the
            // workbook has no ReportWebAttr.
            ReportWebAttr webAttr = info.getWorkBookDefine().getReportWebAttr();

            if(webAttr == null) {
                webAttr = FRContext.getConfigManager().getReportWebAttr();
            }

            if(webAttr != null && webAttr.getWebForm() != null) {

                WebForm wf = webAttr.getWebForm();

                JSONArray ja = null;

                for(int i = 0; i < wf.getListenerSize(); i++) {

                    Listener l = wf.getListener(i);

                    try {

                        // The array exists before createJSONConfig runs, so even if every listener
                        // fails, an empty listeners array is still put.
                        if(ja == null) {
                            ja = new JSONArray();
                        }

                        ja.put(l.createJSONConfig(repo));

                    } catch(JSONException e) {
                        FRContext.getLogger().warning(e.getMessage());
                    }
                }

                if(ja != null) {

                    try {
                        panelConfJo.put("listeners", ja);
                    } catch(JSONException e) {
                        FRContext.getLogger().warning(e.getMessage());
                    }
                }
            }

            return panelConfJo;
        }

        public String toString() {
            return "execute4form";
        }

    }


    /**
     * 普通报表, 直接展示时采用的默认策略
     */
    public static final class Execute extends ShowWorkBookPolicy {

        public WorkBook show(WorkBookTemplate tpl, Map context) {

            return (WorkBook)tpl.execute(context);
        }

        /**
         * Same three-step lookup as the write policy, but it reads WebPage, passes 0 instead of 2
         * to getToolBarFromWorkBook, and falls back to the default page toolbar.
         */
        public ToolBarManager[] toolbarManagers(Repository repo) {

            ToolBarManager[] toolBarManagers = ReportUtils.getToolBarFromWorkBook(
                    repo.getSessionIDInfor().getWorkBookDefine(), 0);

            if(toolBarManagers == null) {

                ReportWebAttr webAttr = FRContext.getConfigManager().getReportWebAttr();

                if(webAttr != null) {

                    WebPage wp = webAttr.getWebPage();

                    if(wp != null) {
                        toolBarManagers = wp.getToolBarManagers();
                    }
                }
            }

            if(toolBarManagers == null) {
                // 默认是<code>ToolBarManager.createDefaultToolBar()</code>
                toolBarManagers = new ToolBarManager[]{ToolBarManager.createDefaultToolBar()};
            }

            return toolBarManagers;
        }


        public String panelType() {

            return "page";
        }

        /**
         * Mirrors Execute4Form.panelConfig, but reads listeners from WebPage instead of WebForm.
         */
        public JSONObject panelConfig(Repository repo) {

            JSONObject panelConfJo = null;
            try {
                panelConfJo = super.panelConfig(repo);
            } catch(JSONException e) {
                FRContext.getLogger().warning(e.getMessage());
            }

            SessionIDInfor info = repo.getSessionIDInfor();

            ReportWebAttr webAttr = info.getWorkBookDefine().getReportWebAttr();

            if(webAttr == null) {
                webAttr = FRContext.getConfigManager().getReportWebAttr();
            }

            // As in the other policies, a workbook attribute without a WebPage adds no listeners,
            // even if the global configuration has some.
            if(webAttr != null && webAttr.getWebPage() != null) {

                WebPage wpage = webAttr.getWebPage();

                JSONArray ja = null;

                for(int i = 0; i < wpage.getListenerSize(); i++) {

                    Listener l = wpage.getListener(i);

                    try {

                        // Created before the listener call, so listeners can be an empty array
                        // when every createJSONConfig call fails.
                        if(ja == null) {
                            ja = new JSONArray();
                        }

                        ja.put(l.createJSONConfig(repo));

                    } catch(JSONException e) {
                        FRContext.getLogger().warning(e.getMessage());
                    }
                }

                if(ja != null) {

                    try {
                        panelConfJo.put("listeners", ja);
                    } catch(JSONException e) {
                        FRContext.getLogger().warning(e.getMessage());
                    }
                }
            }

            return panelConfJo;
        }

        public String toString() {
            return "execute";
        }

    }
}
