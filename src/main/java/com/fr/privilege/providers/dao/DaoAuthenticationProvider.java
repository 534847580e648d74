/*
 * Checks logins against two named table data sources. One source holds user names and passwords,
 * and the other maps user names to roles. authenticate looks the user up through
 * loadUserByUsername, compares the stored password with the supplied credentials, and on a match
 * marks the Authentication as authenticated and attaches the roles found. UserConfig and
 * RoleConfig each hold a table name and its column names and are filled from JSON or XML. Both
 * must be set before authenticate is called, while listAuthorities needs only RoleConfig. Each
 * config is written as a child element under its XML_TAG, and readXML picks it back up by that
 * tag.
 */
package com.fr.privilege.providers.dao;

import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.impl.NameTableData;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.providers.AbstractAuthenticationProvider;
import com.fr.privilege.user.User;
import com.fr.privilege.user.UserDetails;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.web.core.JSONReader;
import com.fr.web.platform.PlatformUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于设置哪个平台提供身份基础
 */
public class DaoAuthenticationProvider extends AbstractAuthenticationProvider {

	private static final long serialVersionUID = -2564032298178563645L;

	// 用户数据源
	public static class UserConfig implements JSONReader, XMLable{
		/**
		 * Element name the outer provider wraps this config in; the attributes themselves sit on a
		 * nested UserConfigAttr element written by writeXML.
		 */
		public static final String XML_TAG = "UserConfig";
		// tabledata名称
		private String tableDataName;
		// 用户名字段
		private String usernameField;
		// 密码字段
		private String passwordField;
		/**
		 * 取得tabledata名称
		 * @return tabledata名称
		 */
		public String getTableDataName() {
			return tableDataName;
		}
		/**
		 * 设置tabledata名称
		 * @param tableDataName tabledata名称
		 */
		public void setTableDataName(String tableDataName) {
			this.tableDataName = tableDataName;
		}
		/**
		 * 获取用户名字段
		 * @return 用户名字段
		 */
		public String getUsernameField() {
			return usernameField;
		}
		/**
		 * 设置用户名字段
		 * @param usernameField 用户名字段
		 */
		public void setUsernameField(String usernameField) {
			this.usernameField = usernameField;
		}
		/**
		 * 获取密码字段
		 * @return 密码字段
		 */
		public String getPasswordField() {
			return passwordField;
		}
		/**
		 * 设置密码字段
		 * @param passwordField 密码字段
		 */
		public void setPasswordField(String passwordField) {
			this.passwordField = passwordField;
		}
		/**
		 * 读取所有属性
		 */
		public void readXML(XMLableReader reader) {
			// Only a child named UserConfigAttr is read, so any other child element leaves the
			// three fields as they were.
			if (reader.isChildNode()) {
				String tagName = reader.getTagName();
				if(tagName.equals("UserConfigAttr")){
					this.tableDataName = reader.getAttr("tabledata");
					this.usernameField = reader.getAttr("username");
					this.passwordField = reader.getAttr("password");					
				}
			}
		}
		/**
		 * 写所有属性
		 */
		public void writeXML(XMLPrintWriter writer) {
			writer.startTAG("UserConfigAttr");
			
			// Each attribute is written only when non-blank, so a blank field leaves no attribute
			// behind in the XML.
			if (StringUtils.isNotBlank(tableDataName)) {
				writer.attr("tabledata", tableDataName);
			}
			if (StringUtils.isNotBlank(usernameField)) {
				writer.attr("username", usernameField);
			}
			if (StringUtils.isNotBlank(passwordField)) {
				writer.attr("password", passwordField);
			}
			writer.end();
		}
		/**
		 * 读取json
		 * @param jo json对象
		 */
		public void readJSON(JSONObject jo) throws JSONException {
			// All three keys are required here, because org.json getString throws JSONException
			// for an absent key; one missing key makes the whole provider read fail.
			tableDataName = jo.getString("up_tabledata");
			usernameField = jo.getString("up_user");
			passwordField = jo.getString("up_password");
		}
		/**
		 * 克隆
		 */
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}
	// 角色数据源
	public static class RoleConfig implements JSONReader, XMLable{
		/**
		 * Element name the outer provider wraps this config in; the attributes go on a nested
		 * RoleConfigAttr element.
		 */
		public static final String XML_TAG = "RoleConfig";
		// tabledata名称
		private String tableDataName;
		// 用户名字段
		private String usernameField;
		// 角色字段
		private String roleField;
		/**
		 * 获取tabledata名称
		 * @return tabledata名称
		 */
		public String getTableDataName() {
			return tableDataName;
		}
		/**
		 * 设置tabledata名称
		 * @param tableDataName tabledata名称
		 */
		public void setTableDataName(String tableDataName) {
			this.tableDataName = tableDataName;
		}
		/**
		 * 获取用户名字段
		 * @return 用户名字段
		 */
		public String getUsernameField() {
			return usernameField;
		}
		/**
		 * 设置用户名字段
		 * @param usernameField 用户名字段
		 */
		public void setUsernameField(String usernameField) {
			this.usernameField = usernameField;
		}
		/**
		 * 获取角色字段
		 * @return 角色字段
		 */
		public String getRoleField() {
			return roleField;
		}
		/**
		 * 设置角色字段
		 * @param roleField 角色字段
		 */
		public void setRoleField(String roleField) {
			this.roleField = roleField;
		}
		/**
		 * 读取所有属性
		 */
		public void readXML(XMLableReader reader) {
			if (reader.isChildNode()) {
				String tagName = reader.getTagName();
				// Only a child named RoleConfigAttr is read; other children leave the fields
				// unchanged.
				if(tagName.equals("RoleConfigAttr")){
					this.tableDataName = reader.getAttr("tabledata");
					this.usernameField = reader.getAttr("username");
					this.roleField = reader.getAttr("role");					
				}
			}
		}
		/**
		 * 写所有属性
		 */
		public void writeXML(XMLPrintWriter writer) {
			writer.startTAG("RoleConfigAttr");
			
			// Blank fields are left out of the XML, in the same way as UserConfig.
			if (StringUtils.isNotBlank(tableDataName)) {
				writer.attr("tabledata", tableDataName);
			}
			if (StringUtils.isNotBlank(usernameField)) {
				writer.attr("username", usernameField);
			}
			if (StringUtils.isNotBlank(roleField)) {
				writer.attr("role", roleField);
			}
			writer.end();
		}
		/**
		 * 读取json
		 * @param jo json对象
		 */
		public void readJSON(JSONObject jo) throws JSONException {
			// Every key is optional here, unlike UserConfig.readJSON. An absent key keeps the
			// current value, which is null on the fresh instance the provider creates.
			if (jo.has("ur_tabledata")) {
				tableDataName = jo.getString("ur_tabledata");
			}			
			if (jo.has("ur_role")) {
				roleField = jo.getString("ur_role");
			}
			if (jo.has("ur_user")) {
				usernameField = jo.getString("ur_user");
			}
		}

		/**
		 * 克隆
		 * @return 克隆结果
		 */
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	// 用户数据源设置
	private UserConfig userConfig;
	// 角色数据源设置
	private RoleConfig roleConfig;
	
	/**
	 * 获取用户数据源设置
	 * @return 用户数据源设置
	 */
	public UserConfig getUserConfig() {
		return userConfig;
	}
	/**
	 * 设置用户数据源
	 * @param userConfig 用户数据源
	 */
	public void setUserConfig(UserConfig userConfig) {
		this.userConfig = userConfig;
	}
	/**
	 * 获角色数据源
	 * @return 角色数据源
	 */
	public RoleConfig getRoleConfig() {
		return roleConfig;
	}
	/**
	 * 设置角色数据源
	 * @param roleConfig 角色数据源
	 */
	public void setRoleConfig(RoleConfig roleConfig) {
		this.roleConfig = roleConfig;
	}
	/**
	 * 认证
	 * @param authentication 身份
	 * @return 是否认证成功
	 * @throws Exception
	 */
	public boolean authenticate(Authentication authentication) throws Exception {
		// A null argument is treated as a usage error, not as a failed login.
		if(authentication == null){
			throw new Exception(Inter.getLocText("Privilege-The_Authentication_Can_Not_Be_Null") + ".");
		}
		
		// A token that is already authenticated is accepted with no lookup, so its authorities
		// stay as they are.
		if(authentication.isAuthenticated()){
			return true;
		}
		// 获登陆的用户名和密码
		String username = authentication.getPrincipal().toString();
		String password = authentication.getCredentials().toString();
		// 确定用户是否匹配
		User user = loadUserByUsername(username);
		if(user == null){
			throw new Exception(Inter.getLocText("Privilege-Invalid_User_Or_Password") + ".");
		}
		
		// The stored column value must equal the given credential string exactly. An unknown user
		// and a wrong password give the same message, so the caller can't tell which check failed.
		if(!ComparatorUtils.equals(user.getPassword(), password)){
			throw new Exception(Inter.getLocText("Privilege-Invalid_User_Or_Password") + ".");
		}
		// State is changed only after both checks pass. Failure is reported only by exceptions, so
		// a normal return is always true.
		authentication.setAuthenticated(true);
		authentication.setAuthorities(user.getAuthorities());
		return true;
	}
	/**
	 * 读取json
	 * @param jo json对象
	 */
	public void readJSON(JSONObject jo) throws JSONException {
		// The parent reads its own keys first. New config objects then replace any existing ones,
		// so earlier settings are not merged.
		super.readJSON(jo);

		UserConfig userConfig = new UserConfig();
		userConfig.readJSON(jo);
		this.setUserConfig(userConfig);
		
		RoleConfig roleCfg = new RoleConfig();
		roleCfg.readJSON(jo);
		this.setRoleConfig(roleCfg);
	}
	/**
	 * 列表所有权限
	 * @return 权限列表
	 * @throws Exception
	 */
	public Authority[] listAuthorities() throws Exception{
		if(roleConfig == null){
			throw new Exception("The role config can not be null.");
		}
		
		if(StringUtils.isBlank(roleConfig.getTableDataName())){
			throw new Exception("The tabledata can not be null.");
		}
		
		TableData tableData = new NameTableData(roleConfig.getTableDataName());
		
		// Only the role column is resolved, because listing every role needs no user name column.
		int[] columns = PlatformUtils.getColumnIndics(tableData, new String[]{roleConfig.getRoleField()});
		// 不存在角色字段
		if(columns[0] < 0){
			return null;
		}

		int rowCount = tableData.getRowCount();

		List<Authority> authorList = new ArrayList<Authority>();
		// Null cells are skipped. Repeats are dropped with List.contains, which relies on
		// Authority.equals, and the result keeps the order of first appearance.
		for(int i = 0 ; i < rowCount ; i++){
			Object role = tableData.getValueAt(i, columns[0]);
			if(role == null){
				continue;
			}
			Authority author = new Authority(role.toString());

			if (!authorList.contains(author)) {
				authorList.add(author);
			}
		}
		return authorList.toArray(new Authority[authorList.size()]);
	}

	/**
	 * Both configs must be non-null, even though a blank role table later just yields no roles. A
	 * missing config throws instead of returning null.
	 */
	private User loadUserByUsername(String username) throws Exception {
		if(userConfig == null){
			throw new Exception(Inter.getLocText("Privilege-The_User_Config_Can_Not_Be_Null") + ".");
		}
		if(roleConfig == null){
			throw new Exception(Inter.getLocText("Privilege-The_Role_Config_Can_Not_Be_Null") + ".");
		}
		// 查询出来用户
		String tableDataName = userConfig.getTableDataName();
		// A blank user table name returns null, so authenticate reports an invalid user rather
		// than a configuration error.
		if(StringUtils.isBlank(tableDataName)){
			return null;
		}
		TableData td = new NameTableData(tableDataName);
		// 用户验证
		int[] indics = PlatformUtils.getColumnIndics(td, new String[]{userConfig.getUsernameField(), userConfig.getPasswordField()});
		// 不存在用户名或密码字段
		if(indics[0] < 0 || indics[1] < 0){
			return null;
		}
		String password = null;
		boolean userFound = false;

		int rowCount = td.getRowCount();
		// Linear scan where the first row whose user cell equals the name exactly (case-sensitive,
		// via toString) wins, and later rows for the same name are ignored. A null password cell
		// leaves password null.
		for(int r = 0 ; r < rowCount ; r++){
			Object u = td.getValueAt(r, indics[0]);
			if(u != null && u.toString().equals(username)){
				userFound = true;
				Object p = td.getValueAt(r, indics[1]);
				password = p == null ? null : p.toString();
				break;
			}
		}
		// 权限查询
		Authority [] authoritys = null;
		// Roles are gathered only for a user who was found; otherwise authoritys stays null and
		// the method returns null.
		if(userFound){
			// 开始读取权限
			String tabledatanameur = roleConfig.getTableDataName();
			List<Authority> authList = new ArrayList<Authority>();
			// A blank role table name still produces an empty array, not null.
			if(StringUtils.isNotBlank(tabledatanameur)){
				TableData tdur = new NameTableData(tabledatanameur);
				int[] indicsur = PlatformUtils.getColumnIndics(tdur, new String[]{roleConfig.getUsernameField(), roleConfig.getRoleField()});

				// Without the user name or the role column there are no roles.
				int rowCount2 = indicsur[0] < 0 || indicsur[1] < 0 ? 0 : tdur.getRowCount();
				// Every row whose user cell equals the name adds its role, and repeats are not
				// removed here. For example, rows (alice, admin), (bob, sales), (alice, admin)
				// give alice [admin, admin].
				for(int r = 0 ; r < rowCount2 ; r++){
					Object u = tdur.getValueAt(r, indicsur[0]);
					Object role = tdur.getValueAt(r, indicsur[1]);
					if(u != null && role != null && u.toString().equals(username)){
						authList.add(new Authority(role.toString()));
					}
				}
			}
			authoritys = authList.toArray(new Authority[authList.size()]);
		}
		// The password carried here is the table value that authenticate compares against the
		// credentials.
		return userFound ? new UserDetails(username, password, authoritys) : null;
	}
	/**
	 * 读取用户和角色数据源设置
	 */
	public void readXML(XMLableReader reader) {
		// The parent handles each child element first; this method then checks only for the two
		// config tags.
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (UserConfig.XML_TAG.equals(tagName)) {
				// If a tag appears more than once, a later element replaces the config read
				// earlier.
				this.userConfig = (UserConfig)ReportXMLUtils.readXMLable(reader);
			} else if (RoleConfig.XML_TAG.equals(tagName)) {
				this.roleConfig = (RoleConfig)ReportXMLUtils.readXMLable(reader);
			}
		}
	}
	/**
	 * 写xml
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// A null config writes nothing, so reading the XML back leaves that field null.
		if (this.userConfig != null) {
			ReportXMLUtils.writeXMLable(writer, this.userConfig, UserConfig.XML_TAG);
		}
		if (this.roleConfig != null) {
			ReportXMLUtils.writeXMLable(writer, this.roleConfig, RoleConfig.XML_TAG);
		}
	}
}
