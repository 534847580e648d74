package com.fr.report.js;

import com.fr.base.FRContext;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.web.Repository;

import java.util.Map;

/**
 * Builds a jQuery $.ajax POST that either calls a server-side class through the servlet's
 * serverjs_ operation (TYPE_PROCESSOR) or posts to a plain URL (TYPE_URL). An optional callback
 * script is embedded in the complete handler. createJS puts url, data, async and params into the
 * repository's template context and renders a fixed template with them. readXML and writeXML keep
 * type, path and callback in a ServerJS element.
 */
public abstract class ServerJavaScript extends AbstractJavaScript implements CallBackable {
	public static final String XML_TAG = "ServerJS";
	
	public static final int TYPE_PROCESSOR = 0;
	public static final int TYPE_URL = 1;

	private int type = TYPE_PROCESSOR;
	private String path = null;
	private JavaScript callBack;
	
	/**
	 * 获得脚本类型
	 * @return 脚本类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置脚本类型
	 * @param type 脚本类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 获得服务器端的脚本路径
	 * @return 服务器端的脚本路径
	 */
	public String getPath() {
		return path;
	}

	/**
	 * 设置服务器端的脚本路径
	 * @param path 服务器端脚本路径
	 */
	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * 返回服务器端脚本执行回调函数
	 * @return 服务器端脚本执行回调函数
	 */
	public JavaScript getCallBack() {
		return callBack;
	}

	/**
	 * 设置服务器端的脚本的执行回调
	 * @param callBack 回调函数
	 */
	public void setCallBack(JavaScript callBack) {
		this.callBack = callBack;
	}

	/**
	 * 生成JavaScript
	 * @param repository 数据仓库
	 * @return 返回js字符串
	 */
	public String createJS(Repository repository) {
		Map ctx = repository.checkoutTplContext();
		// Any type other than TYPE_PROCESSOR, not only TYPE_URL, takes the else branch and posts
		// to path with empty data.
		if (type == TYPE_PROCESSOR) {
			ctx.put("url", ctx.get("servletURL"));			
			// For example, path com.x.Foo gives data {op : 'serverjs_',class : 'com.x.Foo'}, which
			// $.extend merges with the empty params object.
			ctx.put("data", new StringBuffer().append("{op : 'serverjs_',class : '").append(path).append("'}").toString());
		} else{
			ctx.put("url", path);
			ctx.put("data", "{}");
			
		}
		ctx.put("async", "true");
		ctx.put("params", "{}");
		
		try {
			// The callback's own script is inlined as the body of complete, where res and status
			// are in scope. A rendering exception is logged and null is returned.
			return TemplateUtils.render(new StringBuffer().append("$.ajax({url : '${url}',type : 'POST',data : $.extend(${data}, ${params}),async : ${async},complete : function(res, status) {")
				.append((callBack == null ? "" : callBack.createJS(repository)))
				.append("}});")
				.toString(), ctx);
		} catch (Exception e) {
			FRContext.getLogger().warning(e.getMessage());
		}
		
		return null;
	}
	

	/**
	 * 读取xml文件.
	 * <p/>
	 * @param reader  xml reader
	 */
	public void readXML(XMLableReader reader) {
		String value = null;
		if (reader.isAttr()) {
			if ((value = reader.getAttr("type")) != null) {
				
				// A non-numeric type attribute makes Integer.parseInt throw NumberFormatException.
				this.setType(Integer.parseInt(value));
			}
			if ((value = reader.getAttr("path")) != null) {
				this.setPath(value);
			}
		}
		if (reader.isChildNode() && "JavaScript".equals(reader.getTagName())) {
			this.setCallBack(ReportXMLUtils.readJavaScript(reader));
		}
		super.readXML(reader);
	}


    /**
     * 写入XML，序列化xml.
     * @param writer  xml writer.
     */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG)
			.attr("type", this.type)
			.attr("path", this.path);
		if (this.callBack != null) {
			ReportXMLUtils.writeXMLable(writer, this.callBack, "JavaScript");
		}
		super.writeXML(writer);
		writer.end();
	}
	
	
	/**
	 * The callback is cloned so the copy does not share it with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		ServerJavaScript sjs = (ServerJavaScript)super.clone();
		if (this.callBack != null) {
			sjs.callBack = (JavaScript)this.callBack.clone();
		}
		
		return sjs;
	}
}
