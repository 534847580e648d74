/*
 * Serves resources named by the "resource" request parameter. The name's extension sets the
 * content type and a category: "text" names are rendered through TemplateUtils with a template map
 * built from the request, while other names are read through BaseUtils.readResource and copied as
 * bytes. Names with a ".." segment get an empty response, and served resources are marked
 * cacheable for one day.
 */
package com.fr.web.core.service;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.core.util.TemplateUtils;
import com.fr.util.Utils;
import com.fr.web.core.WebUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Provides some resources such as css. 
 */
public class ResourceService extends NoSessionIDOPService {
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static ResourceService resourceService = null;

	private ResourceService(){
		
	}
	
	public static ResourceService getInstance(){
		if (resourceService == null) {
			resourceService = new ResourceService();
		}

		return resourceService;
	}
	
	public boolean accept(String resource){
		return resource.equals("resource");
	}
	
	public void process(HttpServletRequest req, HttpServletResponse res) throws Exception{
		String resource = WebUtils.getHTTPRequestParameter(req, "resource");
		// Names such as "a/../b" or "..\x" are rejected, returning with no body and no headers
		// set.
		if (resource != null && hasParentSegment(resource)) {
			return;
		}
		
		//缓存1天 , 单位毫秒
		res.setHeader("Cache-Control", "max-age=86400");
		// 86400000 milliseconds is the same one day as the max-age of 86400 seconds, added to the
		// current time.
		res.setDateHeader("Expires", System.currentTimeMillis() + 86400000L);
		
		String resType = setResourceContentType(resource, res);

      try{
	      //模板html，css
	    	if(resType == "text") {
	      	TemplateUtils.dealWithTemplate(resource, res, WebUtils.createTemplateMap(req));
	
	    	} 
	    	//其他资源，比如图片
	    	else {
	    		// A relative name such as "img/a.png" gets File.separator prepended, giving
	    		// "/img/a.png" on Unix-like systems, before lookup.
	    		if (!resource.startsWith("/") && !resource.startsWith("\\")) {
	    			resource = new StringBuffer().append(File.separator).append(resource).toString();
	    		}
	    		
	      	InputStream in = null;
				if (in == null) {
					in = BaseUtils.readResource(resource);
				}

				// A missing resource gives an empty body, with the content type already set.
				if (in != null) {
					OutputStream out = res.getOutputStream();
					// Copy and close failures are swallowed so that the input stream is still
					// closed below.
					try{
	      			Utils.copyBinaryTo(in, out);
	      			out.flush();
	      			out.close();

	      		}catch (Exception e) {
	          }
					in.close();
				}
	    	}

      }catch (Exception e) {
      	// Any other failure, including one from template rendering, is logged with the resource
      	// name as the message.
      	FRContext.getLogger().log(Level.WARNING, resource, e);
      }
	}
	
	private static boolean hasParentSegment(String path) {
		// Splits on both slash and backslash and trims each part, so " .. " also counts; empty
		// parts from leading or doubled separators never match.
		String[] parts = path.split("[/\\\\]");
		for (int i = 0; i < parts.length; i++) {
			if ("..".equals(parts[i].trim())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Compares the suffix of the lower-cased name, so "LOGO.PNG" becomes image/png; unlisted
	 * names, including ones with no extension, get text/html and are templated. Returns "image",
	 * "text" or "other"; only "text" changes how process serves the resource.
	 */
	public static String setResourceContentType(String resource, HttpServletResponse res){
		String lowerRes = resource.toLowerCase();
		
		if (lowerRes.endsWith(".png")) {
		  res.setContentType("image/png");
		  return "image";
			
		} else if (lowerRes.endsWith(".gif")) {
		  res.setContentType("image/gif");
		  return "image";
		  
		} else if (lowerRes.endsWith(".jpg")) {
		  res.setContentType("image/jpeg");
		  return "image";
		  
		} else if (lowerRes.endsWith(".js")) {
		  res.setContentType("application/x-javascript");
		  return "text";
		  
		} else if (lowerRes.endsWith(".css")) {
		  res.setContentType("text/css");
		  return "text";
		  
		} else if (lowerRes.endsWith(".xml")) {
		  res.setContentType("text/xml");
		  return "text";
		  
		} else if (lowerRes.endsWith(".swf")) {
			res.setContentType("application/x-shockwave-flash");
			return "other";
				    
		} else if (lowerRes.endsWith(".jnlp")) {
			res.setContentType("application/x-java-jnlp-file");
			return "other";
			
		} else if (lowerRes.endsWith(".xls")) {
			res.setContentType("application/vnd.ms-excel");
			return "other";
			
		} else if (lowerRes.endsWith(".exe")) {
			res.setContentType("application/x-msdownload");
			res.setHeader("extension","exe");
			// Every .exe resource is downloaded under this one fixed file name, whatever its real
			// name.
			res.setHeader("Content-disposition", "attachment; filename=AcrobatReader.exe");
			return "other";
		
		} else {
		  res.setContentType("text/html");
		  return "text";
		}
	}

}
