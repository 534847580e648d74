package com.fr.report.web.ui;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.web.Repository;

/**
 * Each UI piece renders itself to a JSON config; BorderLayout calls this on every child it holds.
 */
public interface Component {
    /**
     * 用于生成JSON
     * @param v       初始值
     * @param repository       环境信息
     * @return 生成的JSON数据
     */
    public JSONObject createJSONConfig(Object v, Repository repository) throws JSONException;
}
