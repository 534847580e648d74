/*
 * Holds the server-wide settings that are loaded from and saved to config.xml. These are the
 * output charset, log level, concurrency limits, gzip flag, servlet mapping, web display
 * attributes, global parameters, named styles, print install paths and an attachment directory.
 * readXML gets attribute and child-node events from XMLableReader and dispatches on the tag name.
 * Loaded values go through the same setters that callers use, so clamping and logger updates also
 * apply to file contents. writeXML emits a ReportServerParameter root with a language attribute,
 * followed by the child tags that readXML recognises.
 */
package com.fr.base.file;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.XMLFileManager;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.ReportWebAttr;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedVersion;
import com.fr.report.parameter.Parameter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * 对应于config.xml文件.<br>
 * 含全局信息,如字符集，日志级别，并发数...
 * 还包含了所有Style重定义信息.
 * <ul>配置文件包括以下元素
 * <li><ServerLogLevel>服务器日志级别</li>
 * <li><Write>服务器编码信息</li>
 * <li><GZip>是否支持GZip</li>
 * <li><ServletMapping>Servlet名称</li>
 * <li><SM>并发信息</li>
 * <li><ReportWebAttr>网页表现形式属性信息</li>
 * <li><Parameters>全局参数信息</li>
 * <li><Styles>Style重定义信息</li>
 * <li><FlashPrint>、<PdfPrint>打印设置</li>
 * <li><Attachment>附件目录路径</li>
 * </ul>
 */
public class ConfigManager extends XMLFileManager {
    // 服务器字符集
    private String serverCharset = null;

    // 服务器日志级别
    private Level serverLogLevel = Level.WARNING;
    // 并发数
    private int concurrency = 100;
    /**
     * Per-batch concurrency limit; setConcurrencyOnce keeps it at 1 or more, while concurrency
     * itself may be 0.
     */
    private int concurrencyOnce = 10;
    // 全局属性，用于控制网页展现时的格式样式
    private ReportWebAttr reportWebAttr = new ReportWebAttr();
    // 全局参数
    private Parameter[] globeParameters = new Parameter[0];

    /**
     * key:String(样式重定义名称);
     * value:Style(格式定义); 样式重定义信息.
     */
    private Map styleMap = new ListMap();

    /**
     * 是否弹出设置的页宽Flash打印层，默认是true,false时不弹出。
     */
    private boolean popupFlashPrintSetting = true;
    /**
     * Null until set; written to the FlashPrint tag only when it is not blank.
     */
    private String flashInstallPath = null;
	private String pdfInstallPath = null;
    /**
     * Directory for uploaded files; the Attachment tag is written only when this is not blank, so
     * a blank value reloads as null.
     */
    private String attactmentFileSystemPath = null;

    /**
     * Written as the pattern attribute of the ServletMapping tag and restored from it on read.
     */
    private String ServletMapping = "ReportServer";//servlet映射
    private boolean supportGzip = true;

    /**
     * Integer language code, saved as the language attribute of the root tag and parsed back from
     * the root attribute event.
     */
    private int serverLanguage = 0;//当前服务器使用的语言

	public ConfigManager() {

	}

    /**
     * Name of the file this manager reads and writes.
     */
    public String fileName() {
        return "config.xml";
    }

    /**
     * 得到服务器编码类型.<br><br>
     *
     * @return 服务器编码类型
     */
    public String getServerCharset() {
        // The default is computed from the current locale on first use and then cached, so a later
        // locale change has no effect unless setServerCharset(null) clears the cache.
        if (serverCharset == null) {
            this.serverCharset = getDefaultBrowserCharset();
        }

        return serverCharset;
    }

    /**
     * 设置服务器字符集.<br><br>
     * @param serverCharSet 服务器字符集.
     */
    public void setServerCharset(String serverCharSet) {
        this.serverCharset = serverCharSet;
    }

    /**
     * 获取客户端浏览器缺省编码.<br><br>
     *
     * @return 客户端浏览器缺省编码
     */
    private String getDefaultBrowserCharset() {
        // The Locale.equals comparisons are exact, so zh_CN gives "GBK". Locale.JAPANESE has no
        // country, so ja_JP does not match it and falls through to "UTF-8".
        if (Locale.SIMPLIFIED_CHINESE.equals(FRContext.getLocale())) {
            return "GBK";
        } else if (Locale.TRADITIONAL_CHINESE.equals(FRContext.getLocale())) {
            return "BIG5";
        } else if (Locale.JAPANESE.equals(FRContext.getLocale())) {
            return "EUC_JP";
        } else if (Locale.KOREAN.equals(FRContext.getLocale())) {
            return "EUC_KR";
        } else {
            return "UTF-8";
        }
    }

    /**
     * 得到服务器的日志等级
     *
     * @return 服务器日志级别
     */
    public Level getServerLogLevel() {
        return this.serverLogLevel;
    }

    /**
     * 设置服务器的日志级别.
     *
     * @param level 日志级别实例
     */
    public void setServerLogLevel(Level level) {
        this.serverLogLevel = level;
        // Also applies the level to the shared FRContext logger, so reading a ServerLogLevel tag
        // changes logging at once.
        FRContext.getLogger().setLevel(level);
    }

    /**
     * 获得并发数目.
     *
     * @return 服务器所设置的并发数
     */
    public int getConcurrency() {
        return concurrency;
    }

    /**
     * 设置并发 的数目.
     *
     * @param con 并发数
     */
    public void setConcurrency(int con) {
        // Negative values are clamped, so -5 is stored as 0.
        this.concurrency = Math.max(con, 0);
    }

    /**
     * 得到单次并发.
     *
     * @return 获得单次并发数目.
     */
    public int getConcurrencyOnce() {
        return concurrencyOnce;
    }

    /**
     * 设置单次并发数目.
     *
     * @param con 并发数目
     */
    public void setConcurrencyOnce(int con) {
        // Values below 1 are raised, so 0 or -3 is stored as 1.
        this.concurrencyOnce = Math.max(con, 1);
    }

    /**
     * 是否弹出打印设置
     * @return 弹出返回true,不弹出返回false
     */
    public boolean isPopupFlashPrintSetting() {
        return popupFlashPrintSetting;
    }

    /**
     * 设置是否弹出打印设置
     * @param popupFlashPrintSetting 是否弹出
     */
    public void setPopupFlashPrintSetting(boolean popupFlashPrintSetting) {
        this.popupFlashPrintSetting = popupFlashPrintSetting;
    }

	public void setSupportGzip(boolean supportGzip) {
		this.supportGzip =  supportGzip;
	}

	public boolean isSupportGzip() {
		return supportGzip;
	}

    /**
     * 设置Server的语言
     * @param language 语言
     */
    public void setServerLanguage(int language) {
        this.serverLanguage = language;
    }

    /**
     * 得到当前Server的语言
     * @return 语言
     */
    public int getServerLanguage() {
        return serverLanguage;
    }
    /**
     * Returns true when at least one named style is defined.
     */
    public boolean hasStyle() {
        return !styleMap.isEmpty();
    }

    /**
     * 返回样式名称(String - 名称)的迭代器.
     *
     * @return 返回迭代器
     */
    public Iterator getStyleNameIterator() {
        return styleMap.keySet().iterator();
    }

    /**
     * 通过样式(String - 名称)获取样式定义的格式.
     *
     * @param name 样式名称
     *
     * @return 返回样式所定义的格式
     */
    public Style getStyle(String name) {
        // Returns the stored Style instance, or null for an unknown name.
        return (Style)styleMap.get(name);
    }

    /**
     * 增加或更新样式定义
     *
     * @param styleName 样式名称
     * @param ts        修改样式对应的格式.
     */
    public void putStyle(String styleName, Style ts) {
        if (ts == null) {
            styleMap.remove(styleName);
        }
        styleMap.put(styleName, ts);
    }

    /**
     * 移除掉此样式定义.
     *
     * @param styleName 样式名称
     */
    public void removeStyle(String styleName) {
        // No effect when the name is not present.
        styleMap.remove(styleName);
    }

    public void clearAllStyle() {
        styleMap.clear();
    }

    /**
     * 返回添加的所有的CSS
     * */
    public String[] getImportedCss() {
        // Collecting into a HashSet removes duplicates and loses order. For example, imports
        // "a.css", "b.css", "a.css" yield two entries in unspecified order.
        Set importCssSet = new HashSet();
        if (reportWebAttr != null) {
            int cssCount = reportWebAttr.getCSSImportCount();
           for (int i = 0; i < cssCount; i++) {
               importCssSet.add(reportWebAttr.getCSSImport(i));
           }
       }
         // Yields an empty array when reportWebAttr is null or has no imports.
         return (String[])importCssSet.toArray(new String[importCssSet.size()]);
    }

     /**
     * 返回添加的所有的Write CSS
     * */
    public String[] getWriteImportedCss() {
        // Deduplicates the write-mode CSS imports the same way as getImportedCss.
        Set importCssSet = new HashSet();
        if (reportWebAttr != null) {
            int cssCount = reportWebAttr.getWriteCSSImportCount();
           for (int i = 0; i < cssCount; i++) {
               importCssSet.add(reportWebAttr.getWriteCSSImport(i));
           }
        }
        return (String[])importCssSet.toArray(new String[importCssSet.size()]);
    }

    /**
     * 返回添加的当Widget的CSS
     * @return Widget的CSS
     */
    public String[] getWidgetImportedCss() {
        // Deduplicates the widget CSS imports the same way as getImportedCss.
        Set importCssSet = new HashSet();
        if (reportWebAttr != null) {
            int cssCount = reportWebAttr.getWidgetCSSImportCount();
            for (int i = 0; i < cssCount; i++) {
                importCssSet.add(reportWebAttr.getWidgetCSSImport(i));
            }
        }
        return (String[])importCssSet.toArray(new String[importCssSet.size()]);
    }

     /**
     * 返回添加的所有的JS
     * */
    public String[] getImportedJs() {
           // Deduplicates the JS imports the same way as getImportedCss.
           Set importJsSet = new HashSet();
          if (reportWebAttr != null) {
            int jsCount = reportWebAttr.getJSImportCount();
            for (int i = 0; i < jsCount; i++) {
                importJsSet.add(reportWebAttr.getJSImport(i));
            }
         }
        return (String[])importJsSet.toArray(new String[importJsSet.size()]);
       }

    /**
     * 读取信息规则及对应数据类别的函数.
     *
     * @param reader <code>XMLableReader</code>实例
     */
    public void readXML(XMLableReader reader) {
        // Child nodes are dispatched by tag name; the attribute branch at the end handles the root
        // tag's language attribute.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if (tagName.equals("XMLVersion")) {
                String xmlVersion = null;
                if ((xmlVersion = reader.getElementValue()) != null) {
                    // The version is stored per thread in SynchronizedVersion, so other readers
                    // running on this thread can consult it.
                    SynchronizedVersion.getSynchronizedVersion(Thread.currentThread()).setXmlVersionByString(xmlVersion);
                }
            } else if ("Write".equals(tagName)) {
                String charset;
                if ((charset = reader.getAttr("serverCharacterEncoding")) != null) {
                    setServerCharset(charset);
                }
            } else if ("SM".equals(tagName)) {
                String con, conOnce;
                if ((con = reader.getAttr("concurrency")) != null) {
                    // Integer.parseInt throws NumberFormatException on non-numeric text. Parsed
                    // values pass through the clamping setters.
                    setConcurrency(Integer.parseInt(con));
                }

                if ((conOnce = reader.getAttr("concurrencyOnce")) != null) {
                    setConcurrencyOnce(Integer.parseInt(conOnce));
                }
            } else if("GZip".equals(tagName)) {
                 String value;
                 if ((value = reader.getAttr("run")) != null) {
                     // Boolean.valueOf returns true only for "true" in any case, so any other text
                     // turns gzip off.
                     setSupportGzip(Boolean.valueOf(value).booleanValue());
                 }
           } else if ("ServletMapping".equals(tagName)) {
                 String value;
                 if ((value = reader.getAttr("pattern")) != null) {
                     setServletMapping(value);
                 }
            } else if ("Parameters".equals(tagName) || "Global_Parameters".equals(tagName)) {
                // Both tag names are accepted, and the parsed array replaces the current global
                // parameters as a whole.
                this.globeParameters = ReportXMLUtils.readParameters(reader);
            } else if (tagName.equals("ReportWebAttr")) {
                // Reads into the existing reportWebAttr instance rather than creating a new one.
                reader.readXMLObject(reportWebAttr);
          } else if ("ServerLogLevel".equals(tagName) || "SetServerLogLevel".equals(tagName)) {
                String level = reader.getElementValue();
                if (level != null) {
                    // Only SEVERE, WARNING and INFO are recognised; any other name leaves the
                    // level unchanged. writeXML writes the level's name, such as "WARNING", which
                    // this reads back.
                    if (level.equals("SEVERE")){
                        setServerLogLevel(Level.SEVERE);
                    } else if (level.equals("WARNING")) {
                        setServerLogLevel(Level.WARNING);
                    } else if (level.equals("INFO")){
                        setServerLogLevel(Level.INFO);
                    }
                }
            } else if (tagName.equals("Styles")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                    	if(reader.isAttr()){
                    		// Clearing on the Styles attribute event means the loaded styles
                    		// replace the current set rather than merging with it.
                    		styleMap.clear();//. Clear Style at first.
                        }

                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();

                            if ("SAttr".equals(tagName)) {
                                // An SAttr without a name attribute is stored under the
                                // empty-string key.
                                String styleName = "";
                                String name;
                                if ((name = reader.getAttr("name")) != null) {
                                    styleName = name;
                                }

                                // The XMLObject carries the style name into the nested reader,
                                // which gets it back through getObject when the Style child
                                // arrives.
                                reader.readXMLObject(new XMLObject(styleName) {
                                    public void readXML(XMLableReader reader) {
                                        if (reader.isChildNode()) {
                                            String tag = reader.getTagName();
                                            if ("Style".equals(tag)) {
                                                Style ts = ReportXMLUtils.readFullStyle(reader);
                                                putStyle((String)getObject(), ts);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            } else if (tagName.equals("FlashPrint")) {
                //再进行弹打印设置的判断.
                String popupFlashPrintSetting;
                if ((popupFlashPrintSetting = reader.getAttr("popupFlashPrintSetting")) != null) {
                        // Parsed the same way as the GZip run attribute: only "true", in any case,
                        // enables the popup.
                        setPopupFlashPrintSetting(Boolean.valueOf(popupFlashPrintSetting).booleanValue());
                }
                String flashInstallPath ;
                if ((flashInstallPath = reader.getAttr("flashInstallPath")) != null) {
                        setFlashInstallPath(flashInstallPath);
                }
            }else if (tagName.equals("PdfPrint")) {
                //PDF打印路径读取
                String pdfInstallPath;
				if ((pdfInstallPath = reader.getAttr("pdfInstallPath")) != null) {
					setPdfInstallPath(pdfInstallPath);
				}
            } else if ("Attachment".equals(tagName)) {
                //附件目录路径，用于存放上传的图片，附件等
                String attatchmentPath;
                if ((attatchmentPath = reader.getAttr("attachmentPath")) != null) {
                    setAttactmentFileSystemPath(attatchmentPath);
                }
            } else if (tagName.equals("BasicManager")) {
                // BasicManager is another tag from which the charset can be read; writeXML saves
                // the charset only under Write.
                String serverCharacterEncoding;
                if ((serverCharacterEncoding = reader.getAttr("serverCharacterEncoding")) != null) {
                    setServerCharset(serverCharacterEncoding);
                }


            } 
        } else if (reader.isAttr()) {
            String languageStr;
            // Root attribute event: the language code is parsed with Integer.parseInt and throws
            // on non-numeric text.
            if ((languageStr = reader.getAttr("language")) != null) {
                setServerLanguage(Integer.parseInt(languageStr));
            }
        }
    }

    /**
     * 存入xml打印流.
     *
     * @param writer xml打印器
     */
    public void writeXML(XMLPrintWriter writer) {
        // Opens the root tag, which the final writer.end() closes. Every startTAG below is paired
        // with its own end so the nesting stays balanced.
        writer.startTAG("ReportServerParameter").attr("language", getServerLanguage());
        if (this.serverLogLevel != null) {
            writer.startTAG("ServerLogLevel");
            writer.textNode(String.valueOf(getServerLogLevel()));
            writer.end();
        }
        // Calling getServerCharset fills in the locale default, so the saved file always carries a
        // charset.
        writer.startTAG("Write").attr("serverCharacterEncoding", getServerCharset());
        writer.end();

        writer.startTAG("GZip").attr("run", isSupportGzip()).end();

        //servlet的映射关系.
        writer.startTAG("ServletMapping").attr("pattern", getServletMapping()).end();

        writer.startTAG("SM")
              .attr("concurrency", concurrency)
              .attr("concurrencyOnce", concurrencyOnce)
              .end();

        writer.startTAG("ReportWebAttr");
        reportWebAttr.writeXML(writer);
        writer.end();

        // Global parameters are written by ReportXMLUtils, which chooses their tag.
        ReportXMLUtils.writeParameters(writer, this.globeParameters);

        //一直存式样
        writer.startTAG("Styles");

        Iterator styleNameIt = getStyleNameIterator();
        while (styleNameIt.hasNext()) {
            String styleName = (String)styleNameIt.next();
            Style ts = getStyle(styleName);
            // Names mapped to null are skipped, so they are not saved.
            if (ts == null) {
                continue;
            }
            writer.startTAG("SAttr").attr("name", styleName);
            ReportXMLUtils.writeStyle(writer, ts);
            writer.end();
        }

        writer.end();

        // FlashPrint is always written with the popup flag; the install path is added only when it
        // is not blank.
        writer.startTAG("FlashPrint").attr("popupFlashPrintSetting", isPopupFlashPrintSetting());
        if(StringUtils.isNotBlank(getFlashInstallPath())){
            writer.attr("flashInstallPath", getFlashInstallPath());
        }
        writer.end();
        //Web端打印.
        if(StringUtils.isNotBlank(getPdfInstallPath())){
            // PdfPrint is written only for a non-blank path, so a blank path reloads as null.
            writer.startTAG("PdfPrint").attr("pdfInstallPath", getPdfInstallPath()).end();
        }
        //附件目录路径，用于存放上传的图片，附件等
        if(StringUtils.isNotBlank(getAttactmentFileSystemPath())){
            writer.startTAG("Attachment").attr("attachmentPath", getAttactmentFileSystemPath()).end();
        }
        // Closes the ReportServerParameter root tag.
        writer.end();
    }

    /**
     * 返回ReportWebAttr对象.
     *
     * @return 返回<code>ReportWebAttr</code>对象.<br><br>
     */
    public ReportWebAttr getReportWebAttr() {
        return reportWebAttr;
    }

    /**
     * 设置ReportWebAttr对象.
     *
     * @param reportWebAttr 手工指定ReportWebAttr对象.
     *                      <br><br>
     */
    public void setReportWebAttr(ReportWebAttr reportWebAttr) {
        // Replaces the instance that readXML fills and writeXML serialises.
        this.reportWebAttr = reportWebAttr;
    }

    /**
     *
     * 返回全局环境下定义的参数及取值.
     *
     * @return 全局环境下定义的参数及取值(name-value)对数组指
     */
    public Parameter[] getGlobal_Parameters() {
        return globeParameters;
    }

    /**
     * 设置全局变量.
     * @param globeParameters 全局变量集合.
     */
    public void setGlobal_Parameters(Parameter[] globeParameters) {
        // Stores the array as given; writeXML and getGlobal_Parameters use this same array.
        this.globeParameters = globeParameters;
    }

	public String getFlashInstallPath() {
		return flashInstallPath;
	}

	public void setFlashInstallPath(String flashInstallPath) {
		this.flashInstallPath = flashInstallPath;
	}

	public String getPdfInstallPath() {
		return pdfInstallPath;
	}

	public void setPdfInstallPath(String pdfInstallPath) {
		this.pdfInstallPath = pdfInstallPath;
	}

    public void setAttactmentFileSystemPath(String attactmentFileSystemPath) {
        this.attactmentFileSystemPath=attactmentFileSystemPath;
    }

    public String getAttactmentFileSystemPath() {
        return this.attactmentFileSystemPath;
    }

    public String getServletMapping() {
        return ServletMapping;
    }

    public void setServletMapping(String servletMapping) {
        ServletMapping = servletMapping;
    }
}
