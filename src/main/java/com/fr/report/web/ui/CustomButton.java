/*
 * Adds a prefix string, "x-btn" by default, to a button and sends it to the client with the rest
 * of the button config. The prefix is read from a Prefix child element. It is written only when it
 * is neither blank nor the default, so a read that starts from defaults gets "x-btn" back.
 * Equality also compares the prefix.
 */
package com.fr.report.web.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

public class CustomButton extends Button {

	private String prefix = "x-btn";

    public CustomButton() {
        super();
    }

    public String getXType() {
        return "custombutton";
    }

    /**
	 * 获取按钮前缀
	 * @return 返回按钮前缀
	 */
    public String getPrefix(){
    	return prefix;
    }
    /**
     *  设置按钮前缀
     * @param fix 按钮前缀
     */
    public void setPrefix(String fix){
    	this.prefix = fix;
    }
    /**
     * Returns the same two events as Button.
     */
    public String[] supportedEvents() {
        return new String[]{EVENT_AFTERINIT, EVENT_CLICK};
    }

     /**
     * 创建JSON对象
     * @param v 默认编辑值对象或枚举
     * @param repository 模版
     * @return json配置对象
     * @throws JSONException
     */
     
	public JSONObject createJSONConfig(Object v,Repository repository) throws JSONException {
		JSONObject cfg = super.createJSONConfig(v, repository);
		
		// A blank prefix is left out, so the client receives no prefix rather than an empty one.
		if (StringUtils.isNotBlank(prefix)) {
			cfg.put("prefix", getPrefix());
		}
	    return cfg;
	}
	 //读XML配置信息
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
        if (reader.isChildNode()){
        	String tagName = reader.getTagName();
            if (tagName.equals("Prefix")){
                String prefix;
                if((prefix = reader.getElementValue()) != null){
    				this.setPrefix(prefix);
    			}
            }
        }
	}

	/**
	 * 输出XML文件.
	 * */
	public void writeXML(XMLPrintWriter writer) {
		//布局统一打直接标签,控件样式.
		super.writeXML(writer);

		//按钮前缀
		if (StringUtils.isNotBlank(prefix) && !"x-btn".equals(prefix)) {
			writer.startTAG("Prefix").textNode(prefix).end();
		}
	}
	
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CustomButton)) {
        	return false;
        }

        CustomButton button = (CustomButton)obj;
        return super.equals(obj)
               			&& ComparatorUtils.equals(this.getPrefix(), button.getPrefix());
    }

	 public Object clone() throws CloneNotSupportedException  {
        // The prefix is a string, so the shallow copy from super.clone covers it.
        CustomButton btn = (CustomButton)super.clone();
        return btn;
    }

}
