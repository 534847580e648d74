/*
 * Serves the "widget" web action: from a session and a JSON cell location it finds the widget on
 * the shown report or the parameter sheet and writes that widget's option data back as a JSON
 * array. process resolves the widget, builds one static Calculator and dispatches by widget type
 * to a loader: model/view lists for combo, checkbox and radio groups, whole or layer-at-a-time
 * trees for tree editors, state/name pairs for table trees, and evaluated parameters for iframe
 * editors. Most loaders push the session's execute parameters and the request's "dependence" JSON
 * onto that calculator as namespaces. Tree loaders also write each chosen value into the session's
 * layer map, keyed by layer number, so deeper dictionaries can read their ancestors' values. A
 * static block decides once, at class load, whether named pre-defined widgets may be resolved.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.RSADecode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.core.json.JSONUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.core.util.vt.VT4FR;
import com.fr.data.Dictionary;
import com.fr.data.condition.Condition;
import com.fr.data.impl.JQNode;
import com.fr.data.impl.NameWidget;
import com.fr.data.impl.TreeNodeAttr;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.AbstractNameSpace;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;
import com.fr.report.script.TreeLayerNameSpace;
import com.fr.report.script.core.parser.Ambiguity;
import com.fr.report.script.core.parser.ColumnRowRange;
import com.fr.report.web.ui.CheckBoxGroup;
import com.fr.report.web.ui.ComboBox;
import com.fr.report.web.ui.IframeEditor;
import com.fr.report.web.ui.RadioGroup;
import com.fr.report.web.ui.TableTree;
import com.fr.report.web.ui.TreeEditor;
import com.fr.report.web.ui.Widget;
import com.fr.util.Consts;
import com.fr.util.Utils;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WidgetService extends NoOPService {

    /**
     * Shared instance; the constructor is private, so this field and getInstance are the way to
     * obtain the service.
     */
    public static WidgetService WIDGET_SERVICE = new WidgetService();
    /**
     * Read by process whenever a cell holds a NameWidget; its value is settled by the static block
     * below.
     */
    public static boolean usePreWidget = true;

    static {
        // The bytes from the core context are decoded with RSADecode into baos; a decoding error
        // is swallowed, and the JSON parse below works on whatever was written.
        byte[] bytes = FRCoreContext.getBytes();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            RSADecode.decode(bytes, baos);
        } catch (Exception e) {
            // do nothing
        }
        try {
            JSONObject j = new JSONObject(new String(baos.toByteArray(), "UTF-8"));
            usePreWidget = false;
            // All of these must hold to re-enable pre-widgets: the deadline lies after the current
            // time, "version" equals Consts.VERSION, "edition" is present and development is
            // supported, and then either the deadline is within the fixed span of now or
            // "macaddress" is one of this machine's addresses.
            if (j.getLong("deadline") > Calendar.getInstance().getTimeInMillis()
                    && j.has("version") && ComparatorUtils.equals(Consts.VERSION, j.getString("version"))) {
                if (j.has("edition") && VT4FR.isSupportDevelopment()) {
                    if (j.getLong("deadline") - Calendar.getInstance().getTimeInMillis() < new Long("3153600000") || (j.has("macaddress") && BaseCoreUtils.getMacAddresses().contains(j.getString("macaddress")))) {
                        usePreWidget = true;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private WidgetService() {

    }

    public static WidgetService getInstance() {
        return WIDGET_SERVICE;
    }

    /**
     * Only the exact action name "widget" is routed here.
     */
    public boolean accept(String s) {
        return "widget".equals(s);
    }

    /**
     * 解析请求，返回控件数据。
     *
     * @param res    Response
     * @param req    Request
     * @param sessID session ID
     * @throws Exception 出现异常，不知道以后怎么处理
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String sessID)
            throws Exception {
        // An unknown session ID ends the request without writing anything.
        SessionIDInfor se = SessionDealWith.getSessionIDInfor(sessID);
        if (se != null) {
            String locstr = WebUtils.getHTTPRequestParameter(req, "location");
            String ftype = WebUtils.getHTTPRequestParameter(req, "ftype");
            // "location" must be a JSON object with integer reportIndex, column and row; a missing
            // key throws JSONException out of process.
            JSONObject jsonObj = new JSONObject(locstr);
            int reportIndex = jsonObj.getInt("reportIndex");
            int column = jsonObj.getInt("column");
            int row = jsonObj.getInt("row");
            Report rep = null;
            // With no ftype the cell comes from the shown workbook, and only this branch checks
            // the report index against the report count and rejects negative coordinates.
            if (ftype == null) {
                WorkBook nowWork = se.getWorkBook2Show();
                if (reportIndex < 0 || nowWork.getReportCount() <= reportIndex
                        || column < 0 || row < 0) {
                    return;
                }
                rep = nowWork.getReport(reportIndex);
            } else if ("parameter".equals(ftype)) {
                rep = se.getParamSheet();
                if (se.getWorkBookDefine() instanceof WorkBook) {
                    rep.setWorkBook((WorkBook) se.getWorkBookDefine());
                }
            }
            if (rep == null) {
                return;
            }
            CellElement ce = rep.getCellElement(column, row);
            if (ce == null) {
                return;
            }
            Widget widget = ce.getWidget();
            if (widget == null) {
                return;
            } else if (widget instanceof NameWidget) {
                if (!usePreWidget) {
                    PrintWriter pw = WebUtils.createPrintWriter(res);
                    pw.print("failpass");
                    pw.flush();
                    pw.close();
                    FRContext.getLogger().log(Level.SEVERE, "This edition cannot support pre-widget, please buy other editions!");
                }
                // A NameWidget only holds a name; the real widget is built from the widget
                // manager's configuration under that name, or set to null when pre-widgets are
                // disabled, in which case no loader branch below matches.
                widget = usePreWidget ? FRContext.getWidgetManager().getWidgetConfig(((NameWidget) widget).getName()).toWidget() : null;
            }
            // The same calculator is handed to the chosen loader, which pushes its namespaces onto
            // it; it is released only after the loader has finished.
            Calculator c = Calculator.createStaticCalculator();
            c.setCurrentReport(rep);

            // Stays empty for widget types that match no branch, so the client still receives a
            // JSON array.
            JSONArray jaArray = new JSONArray();

            // The three list widgets share one loader and differ only in where the dictionary and
            // the remove-repeat flag come from.
            if (widget instanceof ComboBox) {
                boolean isRemoveRepeat = ((ComboBox) widget).isRemoveRepeat();
                jaArray = loadMvListData(se, ((ComboBox) widget).getDictionary(),
                        c, req, ce, isRemoveRepeat);
            } else if (widget instanceof CheckBoxGroup) {
                boolean isRemoveRepeat = ((CheckBoxGroup) widget).isRemoveRepeat();
                jaArray = loadMvListData(se, ((CheckBoxGroup) widget).getDictionary(),
                        c, req, ce, isRemoveRepeat);
            } else if (widget instanceof RadioGroup) {
                boolean isRemoveRepeat = ((RadioGroup) widget).isRemoveRepeat();
                jaArray = loadMvListData(se, ((RadioGroup) widget).getDictionary(),
                        c, req, ce, isRemoveRepeat);
            } else if (widget instanceof TreeEditor) {
                jaArray = loadTreeData(se, (TreeEditor) widget, c, req, ce);
            } else if (widget instanceof TableTree) {
                jaArray = loadTableTreeData(se, ((TableTree) widget).getDictionary(),
                        c, req, ce);
            } else if (widget instanceof IframeEditor) {
                jaArray = loadIframeSrc(se, (IframeEditor) widget, c, req);
            }
            c.release();
            PrintWriter pw = WebUtils.createPrintWriter(res);
            pw.print(CodeUtils.jsonEncode(jaArray));
            pw.flush();
            pw.close();
        }
    }

    /**
     * 取 IframeEditor(动态地址) 的参数map.
     *
     * @param se     sessionIDInformation
     * @param iframe IFrameEditor
     * @param c      Calculator
     * @return JSONArray
     * @throws Exception 如果公式出错
     */
    private static JSONArray loadIframeSrc(SessionIDInfor se, IframeEditor iframe, Calculator c, HttpServletRequest req) throws Exception {
        // Each parameter becomes a one-key object, with Formula values evaluated against the
        // session's execute parameters; for example a parameter "id" whose formula evaluates to 5
        // yields [{"id":5}], and a null parameter array yields [].
        JSONArray ret = new JSONArray();
        c.pushNameSpace(ParameterMapNameSpace.create(se.getParameterMap4Execute()));
        Parameter[] params = iframe.getParameters();

        for (int idx = 0, len = params == null ? 0 : params.length; idx < len; idx++) {
            Object value = params[idx].getValue();
            if (value instanceof com.fr.report.cellElement.Formula) {
                value = c.eval(((Formula) value).getContent());
            }
            ret.put(new JSONObject().put(params[idx].getName(), value));
        }

        return ret;
    }

    private static JSONArray loadTableTreeData(SessionIDInfor se, Dictionary dic,
                                               Calculator c, HttpServletRequest req,
                                               CellElement ce) throws Exception {
        // No namespaces are pushed here, so entries are computed with only the current report set
        // on the calculator; each entry becomes {"state": model, "name": view} using plain string
        // conversion, without the template rendering that toJSONString applies.
        JSONArray ret = new JSONArray();
        if (dic == null) {
            return ret;
        }
        dic.reset();
        Iterator it = dic.entrys(c);

        while (it.hasNext()) {
            Dictionary.MV mv = (Dictionary.MV) it.next();
            ret.put(new JSONObject().put("state", Utils.objectToString(mv.getModel())).put("name", Utils.objectToString(mv.getView())));
        }

        return ret;
    }

    private static JSONArray loadMvListData(SessionIDInfor se, Dictionary dic,
                                            Calculator c, HttpServletRequest req,
                                            CellElement ce, boolean isRemoveRepeat) throws Exception {

        JSONArray ret = new JSONArray();
        if (dic == null) {
            return ret;
        }

        // The parameter map is pushed first and the dependence namespace after it, so both are
        // visible when the dictionary computes its entries.
        c.pushNameSpace(ParameterMapNameSpace.create(se.getParameterMap4Execute()));
        c.pushNameSpace(new DependenceNameSpace(WebUtils.getHTTPRequestParameter(req, "dependence")));

        // reset comes before entrys so each request iterates the dictionary from the start.
        dic.reset();
        Iterator it = dic.entrys(c);
        List mvArray = new ArrayList();
        while (it.hasNext()) {

            Dictionary.MV mv = (Dictionary.MV) it.next();
            // Duplicates are detected with List.contains, so MV equality decides; the first
            // occurrence is kept and its position in the output is preserved.
            if(isRemoveRepeat) {
                if(!mvArray.contains(mv)) {
                    ret.put(new JSONObject().put("value", toJSONString(mv.getModel(), req)).put("text", toJSONString(mv.getView(), req)));
                    mvArray.add(mv);
                }
            }else{
                ret.put(new JSONObject().put("value", toJSONString(mv.getModel(), req)).put("text", toJSONString(mv.getView(), req)));
            }
        }

        return ret;
    }

    private static JSONArray loadTreeData(SessionIDInfor se, TreeEditor te,
                                          Calculator c, HttpServletRequest req, CellElement ce) throws Exception {

        // Ajax trees return one layer per request, keyed by the clicked node; otherwise the whole
        // tree is built at once and the multiple-selection flag becomes the checkbox flag of every
        // node.
        if (te.getTreeAttr().isAjax()) { // 异步加载
            return loadAjaxTreeData(se, te, c, req, ce);
        } else { // 直接加载
            return loadDirectTreeData(se, te, c, req, te.getTreeAttr().isMultipleSelection());
        }
    }

    private static JSONArray loadAjaxTreeData(SessionIDInfor se, TreeEditor te,
                                              Calculator c, HttpServletRequest request, CellElement ce) throws Exception {

        // 分层树有一个单独的namespace，要不然还算不出来
        // 更新和父节点namespace一样

        JSONArray jsonArray = new JSONArray();
        // A node id such as "1-3" has two segments, so layer becomes 2 and the children are read
        // from layer attribute 2; with no id, layer 0 (the root level) is loaded.
        String node_id = WebUtils.getHTTPRequestParameter(request, "id");
        String node_value = WebUtils.getHTTPRequestParameter(request, "value");
        int layer = 0;

        if (node_id != null) {
            layer = node_id.split("-").length;
        }

        c.pushNameSpace(ParameterMapNameSpace.create(se.getParameterMap4Execute()));
        c.pushNameSpace(new DependenceNameSpace(WebUtils.getHTTPRequestParameter(request, "dependence")));

        // The clicked node's value is stored under its layer number, e.g. "2", so formulas in the
        // child layer's dictionary can refer to it through TreeLayerNameSpace.
        if (node_value != null) {
            se.getLayerMap().put(layer + "", node_value);
            c.pushNameSpace(new TreeLayerNameSpace(se.getLayerMap()));
        }
        return loadTreeNode(se, te, node_id, layer, c, request, ce, te.isRemoveRepeat());
    }

    private static JSONArray loadTreeNode(SessionIDInfor se, TreeEditor te,
                                          String parentNodeId, int nodeLayer,
                                          Calculator c, HttpServletRequest request,
                                          CellElement ce, boolean isRemoveRepeat) throws Exception {

        JSONArray jsonArray = new JSONArray();

        if (te.getTreeNodeAttr() == null) {
            return jsonArray;
        }

        // nodeLayer indexes the layer attributes directly, so the request's id must have fewer
        // segments than there are layers, otherwise this indexing throws.
        TreeNodeAttr attr = te.getTreeNodeAttr()[nodeLayer];
        ArrayList treeNodeList = new ArrayList();
        // The total layer count is passed so produceTreeNode can mark whether the produced nodes
        // lie on the deepest layer.
        produceTreeNode(se, attr, parentNodeId, nodeLayer, treeNodeList, c, request,
                ce, isRemoveRepeat, te.getTreeNodeAttr().length);
        return JQNode.toJSONArray(treeNodeList);
    }

    private static JSONArray loadDirectTreeData(SessionIDInfor se, TreeEditor te,
                                                Calculator c, HttpServletRequest request, boolean checkbox) throws Exception {
        TreeNodeAttr[] nodes = te.getTreeNodeAttr();
        ArrayList rootNodeList = new ArrayList();

        // Namespaces are pushed once here for the whole recursive build, unlike the ajax path,
        // where produceTreeNode pushes them on every call.
        c.pushNameSpace(ParameterMapNameSpace.create(se.getParameterMap4Execute()));
        c.pushNameSpace(new DependenceNameSpace(WebUtils.getHTTPRequestParameter(request, "dependence")));
        boolean isRemoveRepeat = te.isRemoveRepeat();
        // generatedTreeData returns the flat node list, each entry carrying its own id and parent
        // id, which is then handed to JQNode.QNode.createTreeNode.
        return JQNode.QNode.createTreeNode(generatedTreeData(request, se, nodes, rootNodeList, new ArrayList(), isRemoveRepeat, c, checkbox));
    }

    private static List generatedTreeData(HttpServletRequest request, SessionIDInfor se,
                                          TreeNodeAttr[] nodes, List nodeList, List removeRepeatList,
                                          boolean isRemoveRepeat, Calculator c, boolean checkbox) throws Exception {
        // Root nodes take "0" as their parent id.
        traversalTreeData(request, se, "0", 0, nodes, nodeList, removeRepeatList, isRemoveRepeat, c, checkbox);
        return nodeList;
    }

    private static void traversalTreeData(HttpServletRequest request, SessionIDInfor se, String parentNodeId,
                                          int nodeLayer, TreeNodeAttr[] nodes, List nodeList,
                                          List removeRepeatList, boolean isRemoveRepeat, Calculator c, boolean checkbox) throws Exception {

        // Recursion stops once every layer attribute has been visited.
        if (nodeLayer == nodes.length) {
            return;
        }

        // j counts only entries that pass the condition, so sibling ids stay dense: the children
        // of "2" are "2-1", "2-2" and so on.
        int j = 1;
        Dictionary dc = nodes[nodeLayer].getDictionary();

        dc.reset();
        Iterator it = dc.entrys(c);
        Condition condition = dc.getCondition();

        while (it.hasNext()) {
            Dictionary.MV mv = (Dictionary.MV) it.next();
            Object key = mv.getModel();
            // The current entry's model is stored under key nodeLayer+1 before recursing, so while
            // layer 0's entry "A" is being expanded, key "1" holds "A" for the layer-1 dictionary
            // to read.
            se.getLayerMap().put((nodeLayer + 1) + "", key);
            c.pushNameSpace(new TreeLayerNameSpace(se.getLayerMap()));
            Object value = mv.getView();

            // The dictionary's condition, if any, is evaluated against the entry's model; rejected
            // entries produce no node and no subtree.
            if (condition == null || condition.eval(key, c)) {
                // 如果无异步加载的是树
                String nodeId;
                if (nodeLayer == 0) {
                    nodeId = "" + j;
                } else {
                    nodeId = parentNodeId + "-" + j;
                }

                // removeRepeatList is shared across the whole build and keyed by parent id plus
                // entry, so the same entry under two different parents is kept both times.
                if (isRemoveRepeat) {
                    if (!removeRepeatList.contains(new JQNode.Node(parentNodeId, mv))) {
                        nodeList.add(new JQNode.QNode(nodeId, parentNodeId, toJSONString(key, request), toJSONString(value, request), checkbox, 0, true));
                        removeRepeatList.add(new JQNode.Node(parentNodeId, mv));
                    }
                } else {
                    nodeList.add(new JQNode.QNode(nodeId, parentNodeId, toJSONString(key, request), toJSONString(value, request), checkbox, 0, true));
                }
                // Depth-first: a node's whole subtree is appended to nodeList before its next
                // sibling.
                traversalTreeData(request, se, nodeId, nodeLayer + 1, nodes, nodeList, removeRepeatList, isRemoveRepeat, c, checkbox);
                j++;
            }
        }
    }

    /**
     * Numbers go through JSONObject.numberToString, so 5.0 becomes "5"; dates use
     * JSONUtils.date2String; anything else is converted to a string and rendered as a template
     * with the request's template map.
     */
    private static String toJSONString(Object obj, HttpServletRequest req) throws Exception {
        if (obj instanceof Number) {
            return JSONObject.numberToString((Number)obj);
        } else if (obj instanceof Date) {
            return JSONUtils.date2String((Date)obj);
        } else {
            return TemplateUtils.render(Utils.objectToString(obj), WebUtils.createTemplateMap(req));
        }
    }

    /**
     * Produces the nodes of a single layer under parentNodeId, numbered the same way as
     * traversalTreeData; the last JQNode argument is false only on the deepest layer, e.g. with 3
     * layers it is false when nodeLayer is 2.
     */
    public static void produceTreeNode(SessionIDInfor se, TreeNodeAttr tna,
                                       String parentNodeId, int nodeLayer, List nodeList,
                                       Calculator c, HttpServletRequest request, CellElement ce,
                                       boolean isRemoveRepeat, int layerNum) throws Exception {

        c.pushNameSpace(ParameterMapNameSpace.create(se.getParameterMap4Execute()));
        c.pushNameSpace(new DependenceNameSpace(WebUtils.getHTTPRequestParameter(request, "dependence")));
        tna.getDictionary().reset();
        Iterator it = tna.getDictionary().entrys(c);
        Condition condition = tna.getDictionary().getCondition();
        int j = 1;
        // This list is local to the call, so duplicates are removed only among the siblings
        // produced here, compared by MV equality.
        List removeRepeat_list = new ArrayList();   //去重复值数组
        while (it.hasNext()) {
            Dictionary.MV mv = (Dictionary.MV) it.next();
            Object key = mv.getModel();
            // Each entry's model is written to the layer map under nodeLayer+1 before its
            // condition is evaluated, so the condition sees the entry's own value at that key.
            se.getLayerMap().put((nodeLayer + 1) + "", key);    //KEY是层次，值是树结点的值
            Object value = mv.getView();
            if (condition == null
                    || condition.eval(key, c)) {
                String nodeId;
                if (nodeLayer == 0) {
                    nodeId = "" + j;
                } else {
                    nodeId = parentNodeId + "-" + j;
                }


                if (isRemoveRepeat) {
                    if (!removeRepeat_list.contains(mv)) {
                        nodeList.add(new JQNode(nodeId, toJSONString(key, request),
                                toJSONString(value, request), layerNum != (nodeLayer + 1)));
                        removeRepeat_list.add(mv);
                    }
                } else {
                    nodeList.add(new JQNode(nodeId, toJSONString(key, request),
                            toJSONString(value, request), layerNum != (nodeLayer + 1)));
                }
                j++;
            }
        }
    }

    /**
     * Exposes the request's "dependence" JSON object as calculator variables; a blank string, a
     * non-object value or a parse error, which is logged as a warning, leaves depJson null, and
     * every lookup then returns null.
     */
    private static class DependenceNameSpace extends AbstractNameSpace {
        private JSONObject depJson;

        private DependenceNameSpace(String dependence) {
            if (StringUtils.isNotBlank(dependence)) {
                try {
                    Object obj = CodeUtils.jsonDecode(dependence);
                    if (obj instanceof JSONObject) {
                        depJson = (JSONObject) obj;
                    }
                } catch (JSONException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
        }

        /**
         * Cell attributes are never resolved here; this namespace answers only variable lookups.
         */
        public Object getCellElementAttribute(ColumnRow cr, Object key,
                                              Calculator c) {
            return null;
        }

        /**
         * Range, ambiguity and string keys are looked up by their text, first as-is and then with
         * a "$" prefix; e.g. for key "A1" when the JSON holds only "$A1", get("A1") throws and the
         * catch returns the "$A1" value. Any other key type, or a key present in neither form,
         * gives null.
         */
        public Object getVariable(Object key, Calculator c) {
            Object ret = null;
            if (depJson != null) {
                // An empty dependence object answers null at once, without converting the key.
                if (depJson.length() == 0) {
                    return null;
                }
                if (key instanceof ColumnRowRange || key instanceof Ambiguity || key instanceof String) {
                    String k = key.toString();
                    if (depJson.has(k) || depJson.has("$" + k)) {
                        try {
                            ret = depJson.get(k);
                        } catch (JSONException e) {
                            try {
                                ret = depJson.get("$" + k);
                            } catch (JSONException e1) {
                                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                            }
                        }
                    }
                }
            }
            return ret;
        }
    }

}
