/*
 * Node definition that links to a scheduled task. It keeps a task name and an action name, writes
 * them in a ScheduleAttributes element after the base Attributes, and builds a schedule URL from
 * them. Access is always granted, and no template check is made.
 */
package com.fr.web.face;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;

import javax.servlet.http.HttpServletRequest;

/**
 * 这是调度的自定义节点
 */
public class SchedulerNodeDef extends AbstractNodeDef {

	//任务名
	private java.lang.String taskName = null;
	//任务的调度信息
	private java.lang.String actionName = null;

	public SchedulerNodeDef() {
	}

	public java.lang.String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public java.lang.String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public Access createURI(HttpServletRequest input, Authentication auth) {
		StringBuffer sb = new StringBuffer();
		// With servlet mapping "/app/ReportServer" the result is
		// "/app/ReportServer?reportlet=schedule&task=" plus the encoded task name, then "&action="
		// plus the encoded action name, each encoded with CodeUtils.cjkEncode.
		sb.append(FRContext.getConfigManager().getServletMapping()).append("?");
		sb.append("reportlet=schedule").append("&").append("task=").append(CodeUtils.cjkEncode(this.getTaskName())).append("&").append("action=").append(CodeUtils.cjkEncode(this.getActionName()));
		return new Access(sb.toString(), true);
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			if ("ScheduleAttributes".equals(reader.getTagName())) {
				String str = null;
				// Each attribute is read on its own, and a missing one leaves its field as it was.
				if ((str = reader.getAttr("taskName")) != null) {
					this.setTaskName(str);
				}
				if ((str = reader.getAttr("actionName")) != null) {
					this.setActionName(str);
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.startTAG("ScheduleAttributes");
		// A null name is left out rather than written, so reading back leaves that field null.
		if (this.getTaskName() != null) {
			writer.attr("taskName", this.getTaskName());
		}
		if (this.getActionName() != null) {
			writer.attr("actionName", this.getActionName());
		}

		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		// The clone shares both String fields, which are immutable.
		SchedulerNodeDef ob = (SchedulerNodeDef) super.clone();
		return ob;
	}
}
