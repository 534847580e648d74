/*
 * Answers registration requests by op name. The "reg" op shows a notice when a license resource
 * can be read, and otherwise renders a registration page template. "reg_load" writes a
 * registration form as HTML. "reg_intranet" returns the submitted form values, with version, MAC
 * address and application name added, as a downloadable text file. "reg_diagnose" prints fields
 * parsed from license bytes held in the core context, and two further ops write fixed success or
 * failure messages.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.html.Tag;
import com.fr.base.core.util.TemplateUtils;
import com.fr.util.Consts;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.WebUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import javax.crypto.Cipher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles the registration requests.
 */
public class RegProcessorService extends NoSessionIDService {

	/**
	 * Created when the class loads, so every getInstance call returns this same object; the
	 * private constructor stops other instances.
	 */
	private static RegProcessorService REGPROCESSOR_SERVICE = new RegProcessorService();
	
	private RegProcessorService() {
		
	}

	public static RegProcessorService getInstance(){
		return REGPROCESSOR_SERVICE;
	}

	/**
	 * Matching is case-sensitive here even though process lower-cases the op afterwards: "REG" is
	 * rejected, but an accepted "reg_LOAD" is dispatched as "reg_load". A null processor throws
	 * NullPointerException.
	 */
	public boolean accept(String processor){
		return processor.equals("reg") || processor.startsWith("reg_");
	}
	
	/**
	 * A null op returns without writing anything, and an accepted op that matches no branch, such
	 * as "reg_other", also leaves the response empty.
	 */
	public void process(HttpServletRequest req, HttpServletResponse res, String _op) throws Exception {
		if (_op == null) {
			return ;
		}
		_op = _op.toLowerCase();

		if ("reg".equals(_op)) {
			openRegPage(req, res);

		}
		else if ("reg_load".equals(_op)){
			loadRegPane(req, res);
		}
		else if("reg_intranet".equals(_op)){
			regOnIntranet(req, res);
		}
		else if("reg_successfully".equals(_op)){
			PrintWriter writer = WebUtils.createPrintWriter(res);
			writer.println("Registration successfully! please restart your server!");
			writer.flush();
			writer.close();
		}
		else if("reg_failed".equals(_op)){
			PrintWriter writer = WebUtils.createPrintWriter(res);
			writer.println("Registration failed! please contact finereport!");
			writer.flush();
			writer.close();
		}
		else if("reg_diagnose".equals(_op)){
			diagnose(req, res);
		}
	}

	/**
	 * Registration counts as done whenever the current environment can open the license resource;
	 * no current environment, or any exception while reading, counts as unregistered.
	 */
	private static void openRegPage(HttpServletRequest req, HttpServletResponse res) throws Exception{
		//系统已注册，FineReport.lic：在WEB-INF/resources/目录下
		com.fr.base.dav.Env current_env = FRContext.getCurrentEnv();
		
		InputStream in_license = null;
		if (current_env != null) {
			try {
				in_license = current_env.readResource("FineReport.lic");
			} catch (Exception e) {
				in_license = null;
			}
		}

		if (in_license != null) {
			PrintWriter writer = WebUtils.createPrintWriter(res);
			writer.println("This FineReport has been registered!<br>FineReport.lic is under directory WEB-INF/resources/");
			writer.flush();
			writer.close();
			return;
		}

		//系统未注册，FineReport.lic：不在WEB-INF/resources/目录下,或者没读到
		Map templateMap = WebUtils.createTemplateMap(req);
		// The server charset goes into the template map under "charset" so the registration page
		// template can use it.
		templateMap.put("charset", FRContext.getConfigManager().getServerCharset());

		TemplateUtils.dealWithTemplate("/com/fr/web/core/dialog/reg.html", res, templateMap);

	}

	/**
	 * When HTMLWriterUtils.writeRegForm returns null, the writer is still flushed and closed,
	 * giving an empty body.
	 */
	private static void loadRegPane(HttpServletRequest req, HttpServletResponse res) throws IOException{
		PrintWriter writer = WebUtils.createPrintWriter(res);
		Tag el = HTMLWriterUtils.writeRegForm(req);
		if (el != null) {
			el.writeHtml(writer);
			writer.flush();
			writer.close();
		}

		writer.flush();
		writer.close();
	}
	
	/**
	 * Parses the bytes kept by FRCoreContext as Properties text; null or empty bytes produce no
	 * output at all.
	 */
	private static void diagnose(HttpServletRequest req, HttpServletResponse res) throws Exception{

		byte[] bts = FRCoreContext.getBytes();

		if(bts == null || bts.length == 0){
			return;
		}

		java.io.PrintWriter writer = WebUtils.createPrintWriter(res);

		Properties pp = new Properties();

		// A load failure is only logged, so the lines below still print, showing "null" for keys
		// that were not read.
		try {
			pp.load(new ByteArrayInputStream(bts));
		} catch (IOException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}

		writer.println("version " + pp.getProperty("version"));

		// Prints the result of BaseCoreUtils.matchMacAddress for the stored address, not the
		// stored value itself.
		writer.println("macaddress " + BaseCoreUtils.matchMacAddress((String)pp.get("macaddress")));

		writer.println("version " + (String)pp.get("vt4"));

		writer.flush();
		writer.close();

	}
	
	/**
	 * 内网注册 输出注册信息文本以供下载
	 */
	private static void regOnIntranet(HttpServletRequest req,HttpServletResponse res) throws Exception{
		// The "form_value" parameter must hold JSON object text; anything else makes the
		// JSONObject constructor throw out of process before any header is set.
		String jsonValue = WebUtils.getHTTPRequestParameter(req, "form_value");
		
		org.json.JSONObject jo = new org.json.JSONObject(jsonValue);
		// These puts overwrite client keys of the same name, so version, macaddress and appname
		// always come from this server.
		jo.put("version", Consts.VERSION);
		jo.put("macaddress",BaseCoreUtils.getMacAddress());
		// Removing every slash turns a context path like "/webroot" into "webroot"; the root
		// context "" gives an empty name.
		String appname = req.getContextPath().replaceAll("/", "");
		jo.put("appname", appname);

		res.setHeader("Cache-Control", "public");
		// setHeader replaces the earlier value, so only "max-age=180" remains as Cache-Control.
		res.setHeader("Cache-Control","max-age=180");
		res.setContentType("application/octet-stream");
		res.setHeader("extension","txt");
		// The attachment disposition makes browsers save the JSON body as
		// RegistrationInformation.txt instead of displaying it.
		res.setHeader("Content-disposition", "attachment; filename=RegistrationInformation.txt");
		
		try {
            OutputStream out = res.getOutputStream(); 
            // The bytes are always UTF-8, whatever the server charset; write errors are logged,
            // not rethrown.
            out.write(jo.toString().getBytes("UTF-8"));
            out.flush(); 
            out.close(); 
    	}  catch(Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
    	}

	}
	
	private static void crypt(InputStream in, OutputStream out, Cipher cipher) throws IOException, GeneralSecurityException {
		int blockSize = cipher.getBlockSize();
		int outputSize = cipher.getOutputSize(blockSize);
		byte[] inBytes = new byte[blockSize];
		byte[] outBytes = new byte[outputSize];
	
	    int inLength = 0;
	    boolean more = true;
	    while (more) {
	        inLength = in.read(inBytes);
	        if (inLength == blockSize) {
	        	int outLength = cipher.update(inBytes, 0, blockSize, outBytes);
	        	out.write(outBytes, 0, outLength);
	        } else
	        	more = false;
	    }
	    if (inLength > 0)
	    	outBytes = cipher.doFinal(inBytes, 0, inLength);
	    else
	        outBytes = cipher.doFinal();
	    out.write(outBytes);
	}

}
