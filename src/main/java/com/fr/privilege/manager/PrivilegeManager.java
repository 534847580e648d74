/*
 * Holds the privilege configuration as a pair: an AuthenticationProvider that verifies users and a
 * Control that decides access. Both are read from and written to privilege.xml through
 * ReportXMLUtils. When nothing is configured, both fields keep their No* defaults, and
 * usePrivilege reports whether either one has been replaced.
 */
package com.fr.privilege.manager;

import com.fr.base.FCloneable;
import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authority.Control;
import com.fr.privilege.authority.NoAuthorityControl;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.providers.NoAuthenticationProvider;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.Serializable;

/**
 * 权限管理的外观类.
 */
public class PrivilegeManager extends XMLFileManager implements Serializable, FCloneable{
	
	public static final String XML_TAG = "PrivilegeManager";
	
	/**
	 * The defaults stand for "no privilege in use"; usePrivilege tests for exactly these classes.
	 */
	private AuthenticationProvider authenticationProvider = new NoAuthenticationProvider();
	private Control control = new NoAuthorityControl();

	/**
	 * 初始化文件名.
	 */
    @Override
	public String fileName(){
        return "privilege.xml";
    }
    
	/**
	 * 是否使用权限.
	 */
	public boolean usePrivilege() {
		// True when either part is configured. For example, an HttpAuthenticationProvider together
		// with NoAuthorityControl gives true, and both defaults give false.
		return !(authenticationProvider instanceof NoAuthenticationProvider) ||
			!(control instanceof NoAuthorityControl);
	}

	/**
	 * 返回认证提供对象。
	 */
	public AuthenticationProvider getAuthenticationProvider(){
		return authenticationProvider;
	} 
	
	/**
	 * 设置认证提供对象。
	 */
	public void setAuthenticationProvider(AuthenticationProvider ap){
		this.authenticationProvider = ap;
	} 
	
	/**
	 * 返回控制对象。
	 */
	public Control getControl(){
		return control;
	}
	
	/**
	 * 设置控制对象。
	 */
	public void setControl(Control control){
		this.control = control;
	}
	
	/**
	 * 读取XML.
	 */
	public void readXML(XMLableReader reader){
		// Called once per child element. The "AP" tag replaces the provider and the "Control" tag
		// replaces the control; any other tag is ignored and leaves the current value.
		if(reader.isChildNode()){
			String tag = reader.getTagName();
			if(tag.equals(AuthenticationProvider.XML_TAG)){
				authenticationProvider = (AuthenticationProvider)ReportXMLUtils.readXMLable(reader);
			} else if("Control".equals(tag)){
				control = (Control)ReportXMLUtils.readXMLable(reader);
			} 
		} 
	} 
	
	/**
	 * 写XML.
	 */
	public void writeXML(XMLPrintWriter writer){
		writer.startTAG(XML_TAG);
		// A null field writes no element, so reading the file back leaves the default in place for
		// that part.
		if(authenticationProvider!=null){
			ReportXMLUtils.writeXMLable(writer, authenticationProvider,AuthenticationProvider.XML_TAG);
		}
		
		if(control != null){
			ReportXMLUtils.writeXMLable(writer, control, "Control");
		} 
		writer.end();
	}
	
	/**
	 * Clone
	 */
    @Override
	public Object clone() throws CloneNotSupportedException{
        // The clone shares the same provider and control objects as the original, so changing one
        // of them changes it for both managers.
        PrivilegeManager pm = (PrivilegeManager)super.clone();
        if(authenticationProvider != null) {
        	pm.authenticationProvider = authenticationProvider;
        } 
        if(control != null) {
        	pm.control = control;
        } 
        return pm;
    } 
}
