/*
 * Defines a clickable widget with optional text and icon and two flags that show or hide them. It
 * also defines how the widget becomes a client JSON config and how it is read from and written to
 * XML. createJSONConfig extends the parent config with render, text and an icon CSS lookup through
 * the widget manager. readXML handles one child tag per call after the parent has had its turn.
 * writeXML emits only non-default values, so the reader's defaults fill in the rest, and equals
 * and clone build on the parent's versions.
 */
package com.fr.report.web.ui;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.util.Utils;
import com.fr.web.Repository;

public class Button extends Widget {
    public static final String EVENT_AFTERINIT = "afterinit";
	public static final String EVENT_CLICK     = "click";

    protected String text;
    protected String iconName;
    /**
     * Both show flags default to true and are written to XML only when false.
     */
    protected boolean showIcon = true;
    protected boolean showText = true;

    public Button(){
        super();
    }

	public Button(String text){
		this.text = text;
	}

	public Button(String text, String iconName){
		this.text = text;
		this.iconName = iconName;
	}


	public boolean getShowIcon() {
		return showIcon;
	}


	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}


	public boolean getShowText() {
		return showText;
	}


	public void setShowText(boolean showText) {
		this.showText = showText;
	}
	public String getXType(){
		return "button";
	}

    /**
	 * 是否是控件
	 * @return true是控件,否则不是。
	 */
	public boolean isEditor(){
		return false;
	}
    /**
     * Replaces the parent's event list rather than extending it.
     */
    public String [] supportedEvents(){
        return new String[]{EVENT_AFTERINIT, EVENT_CLICK};
    }

	public String getText() {
        return text;
    }

    public String getIconName() {
        return iconName;
    }
    /**
   	 * 设置按钮名
   	 * @param text 按钮名
   	 */
    public void setText(String text){
    	this.text = text;
    }
    /**
     * 设置图标
     * @param icon 图标
     * */
    public void setIconName(String icon) {
    	this.iconName = icon;
	}
    /**
     * 创建子组件配置信息
     * @param r 服务器环境
     * @return 按钮的配置信息
     * @throws JSONException
     */
    protected JSONObject createChildConfig(Repository r) throws JSONException{
        // Unlike createJSONConfig, this uses the text and icon even when the show flags are off. r
        // must be non-null because its servlet URL is read.
        JSONObject cfg = new JSONObject();
        cfg.put("src", getText());
        cfg.put("iconSrc", FRContext.getWidgetManager().getIconManager().getCssInfo(getIconName(), r.getServletURL()));
        cfg.put("showIconSrc", getShowIcon());
        cfg.put("showTextSrc", getShowText());
        return cfg;
    }

	/**
     * 创建JSON对象
     * @param v 值
	 * @param r 服务器环境
     * @return json 对象
     * @throws JSONException
     */
     public JSONObject createJSONConfig(Object v, Repository r) throws JSONException{
        JSONObject cfg = super.createJSONConfig(v, r);
        cfg.put("render", true);

		// Explicit text wins over the value. With text null and v = 5, the text becomes
		// Utils.objectToString(5). When showText is false, neither is written.
		if(text != null && getShowText()){
			cfg.put("text", getText());
		} else if(v != null && getShowText()){
			cfg.put("text", Utils.objectToString(v));
		}

		if(iconName != null && getShowIcon()){
			// The icon name is resolved to CSS info relative to the repository's servlet URL, so r
			// must not be null when an icon is set.
			cfg.put("icon", FRContext.getWidgetManager().getIconManager().getCssInfo(iconName, r.getServletURL()));
		}
        return cfg;
     }

    //读XML配置信息
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
        // Each call sees one child element, and its tag decides which field it fills.
        if (reader.isChildNode()){
        	String tagName = reader.getTagName();
            if (tagName.equals("Text")){
                String text;
                if((text = reader.getElementValue()) != null){
    				this.setText(text);
    			}
            } else if (tagName.equals("ShowIcon")){
                String showIcon;
                if((showIcon = reader.getElementValue()) != null){
    				// new Boolean(String) is true only for "true", ignoring case, so any other
    				// text turns the flag off.
    				this.setShowIcon(new Boolean(showIcon));
    			}
            }else if (tagName.equals("ShowText")){
                String showText;
                if((showText = reader.getElementValue()) != null){
    				this.setShowText(new Boolean(showText));
    			}
            }else if (tagName.equals("IconName")){
                String iconName;
                if((iconName = reader.getElementValue()) != null){
    				this.setIconName(iconName);
    			}
            } else if(Icon.XML_TAG.equals(tagName)){
            	String iconName;
            	if((iconName = reader.getAttr("name")) != null){
            		this.setIconName(iconName);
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

		//按钮的内容
		if (StringUtils.isNotBlank(text)) {
			// Blank or whitespace-only text is not written, so it reads back unset.
			writer.startTAG("Text").textNode(text).end();
		}

		if (!showIcon) {
			writer.startTAG("ShowIcon").textNode(String.valueOf(showIcon)).end();
		}

		if (!showText) {
			writer.startTAG("ShowText").textNode(String.valueOf(showText)).end();
		}

		// Written as element text so the IconName branch of readXML can read it back.
		if (iconName != null) {
			writer.startTAG("IconName").textNode(String.valueOf(iconName)).end();
		}
	}

    public boolean equals(Object obj) {
        // The instanceof test also admits subclasses; the remaining fields are compared after the
        // parent's equality.
        if (obj == null || !(obj instanceof Button)) {
        	return false;
        }

        Button button = (Button)obj;
        return super.equals(obj)
               			&& ComparatorUtils.equals(this.getText(), button.getText())
               			&& ComparatorUtils.equals(this.getIconName(), button.getIconName())
               			&& this.getShowIcon() == button.getShowIcon()
               			&& this.getShowText() == button.getShowText();
    }

    public Object clone() throws CloneNotSupportedException  {
        // The fields added here are strings and booleans, so the shallow copy from super.clone
        // covers them.
        Button btn = (Button)super.clone();
        return btn;
    }
}
