/*
 * Streams a file from the current environment for the "__env_resource__" operation, with the
 * content type set by ResourceService from the resource name. Names containing a ".." path segment
 * are refused with an empty response.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.util.Utils;
import com.fr.web.core.WebUtils;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 环境中的资源服务
 */
public class EnvResourceService extends NoSessionIDOPService {
    
    private static EnvResourceService ENVRESOURCE_SERVICE = new EnvResourceService();
    
    private EnvResourceService(){
        
    }    
    
    /**
     * 获取实例
     * @return 服务实例
     */
    public static EnvResourceService getInstance() {
        return ENVRESOURCE_SERVICE;
    }
    
    /**
     * 处理请求
     * @param op 服务
     * @return 是否接受
     */
    public boolean accept(String op) {
        // Putting the constant first means a null op returns false.
        return "__env_resource__".equals(op);
    }
    
    /**
     * 处理资源请求。
     * @param req HttpServletRequest请求
     * @param res HttpServletResponse响应
     * @throws Exception 一般异常
     */
    public void process(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String resource = WebUtils.getHTTPRequestParameter(req, "resource");
        // A null resource skips this check and goes on to the content type and file lookup.
        if (resource != null && hasParentSegment(resource)) {
        	return;
        }
        
        ResourceService.setResourceContentType(resource, res);
        
        // Failures while opening or copying are caught and produce no error response.
        try{
	        InputStream is = FRContext.getCurrentEnv().fileInputStream(resource);
	        OutputStream fos = res.getOutputStream(); 
	        Utils.copyBinaryTo(is, fos);
	        fos.close();
	        is.close();
        }catch(Exception ex){
        	
        }
    }
    
    private static boolean hasParentSegment(String path) {
        // It splits on both "/" and "\" and trims each part, so "a/../b" and "a\ .. \b" are
        // refused while "a..b" passes.
        String[] segments = path.split("[/\\\\]");
        for (int i = 0; i < segments.length; i++) {
            if ("..".equals(segments[i].trim())) {
                return true;
            }
        }
        return false;
    }    
}
