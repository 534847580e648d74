/*
 * Holds process-wide static state: one lazily built instance of each manager, plus the locale, the
 * logger, the default values and the current Env. Each manager getter runs under the class lock.
 * On the first request it creates the manager and calls readXMLFile, and later calls share that
 * instance until a setter replaces it or setCurrentEnv clears it. getResourceStream reads through
 * the current Env, which getConfigManager uses as its fallback. The platform connection lives
 * inside the datasource manager under the name fr_platform.
 */
package com.fr.base;

import com.fr.base.dav.Env;
import com.fr.base.file.CacheManager;
import com.fr.base.file.ClusterConfigManager;
import com.fr.base.file.ConfigManager;
import com.fr.base.file.DatasourceManager;
import com.fr.base.file.FaceManager;
import com.fr.base.file.FunctionManager;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.report.io.xml.SynchronizedVersion;
import com.fr.report.web.ui.WidgetManager;
import com.fr.web.platform.PlatformManager;
import com.fr.web.platform.module.ModuleManager;

import java.io.InputStream;
import java.util.Locale;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class FRContext { 
    /**
     * Each manager field stays null until its getter first runs or a setter assigns it.
     * setCurrentEnv puts all of them back to null except platformManager.
     */
    private static FunctionManager functionManager = null;
    private static PlatformManager platformManager = null;
    private static PrivilegeManager privilegeManager = null;
    private static FaceManager faceManager = null;
    private static ConfigManager configManager = null;
    private static ModuleManager moduleManager = null;
    private static DatasourceManager datasourceManager = null;
    private static CacheManager cacheManager=null;
    private static WidgetManager widgetManager = null;
    private static ClusterConfigManager clusterConfigManager = null;

    /**
     * Starts as Locale.CHINA and never becomes null, because setLocale ignores null and
     * setLanguage always assigns a constant.
     */
    private static Locale locale = Locale.CHINA;
    private static Logger logger = null;
    
    //[begin] 缺省的一些值
    private static DefaultValues defaultValues = null;
    
    /**
     * Source for getResourceStream; while it is null every resource lookup returns null.
     */
    private static Env env = null;
    
    /**
     * Everything is static and the constructor is private, so state is reached only through the
     * static accessors.
     */
    private FRContext() {
    	
    }
    
    /**
     * 返回缺省的平台连接(fr_platform)
     */
    public static synchronized JDBCDatabaseConnection getPlatformConnection() {
        // Goes through getDatasourceManager, so this call may trigger the first load. No entry
        // under fr_platform, or one that is not a JDBCDatabaseConnection, gives null.
        Connection con = getDatasourceManager().getConnection("fr_platform");
    	if(con instanceof JDBCDatabaseConnection) {
            return (JDBCDatabaseConnection)con; 
    	}
    	return null;
    }
    
    /**
     * 设置平台的连接
     */
    public static synchronized void setPlatformConnection(JDBCDatabaseConnection conn){
    	// Stored only in the datasource manager held now. After refreshDatasourceManager or
    	// setCurrentEnv replaces that manager, the connection is whatever the newly read manager
    	// holds.
    	getDatasourceManager().putConnection("fr_platform", conn);
    }

    /**
     * 返回函数管理器
     */
    public static synchronized FunctionManager getFunctionManager(){
        // The first caller creates and loads the instance, and the synchronized method stops two
        // threads from both creating one. The boolean from readXMLFile is not checked, so the
        // instance is cached whatever the read returned.
        if (functionManager == null) {
            functionManager = new FunctionManager();
            functionManager.readXMLFile();            
        }
        return functionManager;
    }
    
    /**
     * 设置函数管理器
     * @param fm 函数管理器
     */
    public static synchronized void setFunctionManager(FunctionManager fm){
        // Assigns without calling readXMLFile. Passing null makes the next getFunctionManager
        // create and load a new one.
        functionManager = fm;
    }
    
    /**
     * 返回平台管理器
     */
    public static synchronized PlatformManager getPlatformManager(){
        // Same lazy pattern, but setCurrentEnv does not clear this field, so the instance built
        // earlier is kept across Env switches.
        if (platformManager == null) {
            platformManager = new PlatformManager();
            platformManager.readXMLFile();            
        }
        return platformManager;
    }
    
    /**
     * 返回权限管理器
     */
    public static synchronized PrivilegeManager getPrivilegeManager(){
        if (privilegeManager == null) {
            privilegeManager = new PrivilegeManager();
            privilegeManager.readXMLFile();            
        }
        return privilegeManager;
    }
    
    public static synchronized void setPrivilegeManager(PrivilegeManager pm){
    	privilegeManager = pm;
    }
    
    /**
     * 返回模块管理器
     */
    public static synchronized ModuleManager getModuleManager(){
        if (moduleManager == null) {
            moduleManager = new ModuleManager();
            moduleManager.readXMLFile();            
        }
        return moduleManager;
    }
    
    public static synchronized void setModuleManager(ModuleManager mm){
    	moduleManager = mm;
    }
    
    /**
     * 返回皮肤管理器
     */
    public static synchronized FaceManager getFaceManager(){
        if (faceManager == null) {
            faceManager = new FaceManager();
            faceManager.readXMLFile();            
        }
        return faceManager;
    }
    
    public static synchronized void setFaceManager(FaceManager fm){
        faceManager = fm;
    }
    
    /**
     * 返回数据连接管理器
     */
    public static synchronized DatasourceManager getDatasourceManager(){
        // Only this getter calls SynchronizedVersion.removeSynchronizedVersion, passing the
        // current thread on every call, not just the first.
        if (datasourceManager == null) {
            datasourceManager = new DatasourceManager();
            datasourceManager.readXMLFile();             
        }
        SynchronizedVersion.removeSynchronizedVersion(Thread.currentThread());
        return datasourceManager;
    }
    
    public static synchronized void setDatasourceManager(DatasourceManager dm){
    	datasourceManager = dm;
    }
    
    public static synchronized void refreshDatasourceManager(){
    	// Reads into a temporary manager first. If readXMLFile returns false, the current
    	// datasourceManager and its connections such as fr_platform stay in place, and only a
    	// successful read swaps the new one in.
    	DatasourceManager tmpManager = new DatasourceManager();
    	if(!tmpManager.readXMLFile()) {
    		return;
    	}
		SynchronizedVersion.removeSynchronizedVersion(Thread.currentThread());
    	datasourceManager = tmpManager;
    }
    
    /**
     * 返回控件管理器
     */
    public static synchronized WidgetManager getWidgetManager(){
        if (widgetManager == null) {
            widgetManager = new WidgetManager();
            widgetManager.readXMLFile();             
        }
        return widgetManager;
    }
    
    public static synchronized void setWidgetManager(WidgetManager wm){
    	widgetManager = wm;
    }
    
    /**
     * 返回集群配置管理器
     */
    public static synchronized ClusterConfigManager getClusterConfigManager(){
        if (clusterConfigManager == null) {
        	clusterConfigManager = new ClusterConfigManager();
        	clusterConfigManager.readXMLFile();             
        }
        return clusterConfigManager;
    }
    
    public static synchronized void setClusterConfigManager(ClusterConfigManager ccm){
    	clusterConfigManager = ccm;
    }

    /**
     * 返回cache管理器
     */
    public static synchronized CacheManager getCacheManager(){
        if (cacheManager == null) {
            cacheManager = new CacheManager();
            cacheManager.readXMLFile();             
        }
        return cacheManager;
    }

    public static synchronized void setCacheManager(CacheManager cm){
    	cacheManager = cm;
    }
            
    /**
     * 返回配置管理器
     */
    public static synchronized ConfigManager getConfigManager(){
        if (configManager == null) {
            configManager = new ConfigManager();
            // Only the configuration manager has a fallback when readXMLFile returns false:
            // ReportServerParameter.rxml, fetched through the current Env.
            if (!configManager.readXMLFile()) {
                //读取配置文件失败，把ReportServerParameter.rxml读取到JVM中
                InputStream in = FRContext.getResourceStream("ReportServerParameter.rxml");
                // With no Env or no such resource the stream is null and the new, unread manager
                // is cached as is. A parse exception is logged as a warning and the manager is
                // still cached and returned.
                if(in != null){
                	try{
                		configManager.readInputStreamXML(in);
                	}catch(Exception exp){
                		FRContext.getLogger().log(Level.WARNING, exp.getMessage(), exp);
                	}
                }
            }
        }
        return configManager;
    }
    
    public static synchronized void setConfigManager(ConfigManager cm){
        configManager = cm;
    }
    
    public static Locale getLocale(){
        return locale;
    }
    
    public static void setLocale(Locale l){
        // Null keeps the previous locale.
        if(l == null){
            return;
        }
        locale = l;
    }
    
    public static void setLanguage(int l) {
        // Maps 1 to CHINA, 2 to US, 3 to JAPAN and 4 to TAIWAN; any other code, such as 0 or 5,
        // gives CHINA. Inter reads the locale once when its class loads, so a change made after
        // that does not alter its bundle.
        switch(l){
        case(1):
            locale = Locale.CHINA;
            break;
        case(2):
            locale = Locale.US;
            break;
        case(3):
            locale = Locale.JAPAN;
            break;
        case(4):
            locale = Locale.TAIWAN;
            break;
        default:
            locale = Locale.CHINA;
        }
        
    }
    
    public static Logger getLogger(){
        // Not synchronized. It is built once under the name FR at level WARNING, so INFO records
        // such as the load message in getResourceStream are dropped unless the level is lowered.
        if(logger == null){
            logger = Logger.getLogger("FR");
            logger.setLevel(Level.WARNING);
            // Parent handlers are turned off so records reach only the console handler added below
            // and are not printed a second time by the root logger's handler.
            logger.setUseParentHandlers(false);
            // 增加控制台日志

            logger.addHandler(new ConsoleHandler(){
                public void publish(LogRecord record) {
                    // Clears the source class name before publishing, so the printed record
                    // carries an empty class name.
                    record.setSourceClassName("");
                    super.publish(record);
                }
            });
        }
        return logger;
    }
    
    
    //[begin] 缺省的一些值
    public static DefaultValues getDefaultValues() {
        // Created on first use. After setCurrentEnv, or setDefaultValues(null), the next call
        // builds a fresh instance.
        if(defaultValues == null) {
            defaultValues = new DefaultValues();
        }
        return defaultValues;
    }
    
    public static void setDefaultValues(DefaultValues dv) {
        defaultValues = dv;
    }
    //[end]
    
    /**
     * 从当前环境中读取资源文件的输入流
     * @param resource 资源文件名
     * @return 输入流数据
     */
    public static InputStream getResourceStream(String resource){
        // Returns null when no Env is set, when the Env returns null, or when readResource throws;
        // the exception is discarded without being logged.
        Env env = getCurrentEnv();
        if(env != null){
            try{
            	InputStream in = env.readResource(resource);
            	if(in != null){
            		getLogger().log(Level.INFO, Inter.getLocText("Load_Resource_File") + ":\"" + resource + "\".");
            	}
                return in;
            }catch(Exception exp){
                return null;
            }
        }
        return null;
    }

    public static Env getCurrentEnv() {
        return env;
    }

    public static void setCurrentEnv(Env env) {
        // The Env is replaced first. Then nine manager fields and defaultValues are nulled so each
        // is rebuilt on its next get, while platformManager, locale and logger are left as they
        // are.
        FRContext.env = env;
        
        // 切换环境后，各Manager在下次获取时重新读取

		configManager = null;
		datasourceManager = null;
        widgetManager = null;
		faceManager = null;
		functionManager = null;
		privilegeManager = null;
		moduleManager = null;
		cacheManager = null;
		clusterConfigManager = null;

        defaultValues = null;
    }
    
}
