/*
 * Toolbar buttons whose browser listeners follow the report session's content panel: a click runs
 * the script from clickAction, the panel's startload event disables the button, and its afterload
 * event runs onContentPanelAfterLoad, which re-enables it unless overridden. Subclasses supply
 * clickAction. An optional Condition is read from and written to the widget XML after the
 * inherited Widget fields.
 */
package com.fr.report.web.ui;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.ActionUtils;
import com.fr.report.web.event.Listener;
import com.fr.web.Repository;

/**
 * 工具栏中的按钮：内容面板开始加载时禁用，加载完成后恢复可用
 */
public abstract class ToolBarButton extends Button{
	
	protected Condition condition;
	
	/**
	 * Both constructors mark the button disabled, so it reaches the page unusable until the first
	 * afterload event enables it.
	 */
	public ToolBarButton(String text){
		super(text);
		this.setDisabled(true);
	}
	
	public ToolBarButton(String text, String textPosition) {
		super(text,textPosition);
		this.setDisabled(true);
	}
	
	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}
	
	/**
	 * This replaces, rather than adds to, the listeners stored on the Widget, so listeners read
	 * from XML are not sent for toolbar buttons.
	 */
	public Listener[] createListeners(Repository repository) {
		return new Listener[] {
			new Listener("click", new JavaScriptImpl(this.clickAction(repository))),
			new Listener(WebContentUtils.getContentPanel(repository), WebContentUtils.EVENT_STARTLOAD, 
					new JavaScriptImpl(ActionUtils.getDisableAction())),
			new Listener(WebContentUtils.getContentPanel(repository), WebContentUtils.EVENT_AFTERLOAD, new JavaScriptImpl(this.onContentPanelAfterLoad(repository)))
		};
    }
	
	protected abstract String clickAction(Repository repository);
	protected String onContentPanelAfterLoad(Repository repository) {
		return ActionUtils.getEnableAction();
	}
	
    /**
     * 读取XML流。
     * 
     * @param reader XML读取者 
     * 
     */
    public void readXML(XMLableReader reader) {
    	super.readXML(reader);
    	if (reader.isChildNode()) {
    		String tagName = reader.getTagName();
			if ("Condition".equals(tagName)) {
				this.condition = DataXMLUtils.readCondition(reader);
			}
		}
    }
    
    /**
     * 输出XML流。
     * 
     * @param writer XML输出者
     * 
     */
    public void writeXML(XMLPrintWriter writer) {
    	super.writeXML(writer);
    	// A null condition writes nothing, so reading the XML back leaves the field null.
    	if(this.condition != null){
    		DataXMLUtils.writeXMLCondition(writer, this.condition);
    	}
    }
    
    /**
     * 判断是否相等
     * @param object 所比较的对象
     * @return 相等 返回true
     */
    public boolean equals(Object object) {
		if(object == null || !(object instanceof ToolBarButton)){
			return false;
		}
    	return super.equals(object);
    }
}
