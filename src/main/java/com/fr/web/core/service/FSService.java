/*
 * Serves the directory-tree home page for op "fs" by filling a template map and rendering the
 * face.html template into the response. The map gets the user label, a logout link for signed-in
 * users, the server charset, a JSON array built from each top-level child of the face manager's
 * root node, optional home URL and title, and localized folder and content labels. Any failure
 * while building the page is logged as a warning instead of being thrown.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import org.json.JSONArray;
import org.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.file.FaceManager;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.web.core.WebUtils;
import com.fr.web.face.FaceNode;

import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 处理op=fs的请求，根据face.html模板输出目录树页面。
 */
public class FSService extends NoSessionIDOPService {
	
	/**
	 * Single shared instance; the private constructor makes getInstance the only way to obtain it.
	 */
	private static FSService FSSERVICE = new FSService();
	
	private FSService() {
	}
	
	public static FSService getInstance() {
		return FSSERVICE;
	}
	
	public boolean accept(String op) {
		return "fs".equals(op);
	}
	
	public void process(HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		
		FaceManager fm = FRContext.getFaceManager();
		
		// Without a face manager the request ends here and nothing is written to the response.
		if (fm == null) {
			return;
		}
		
		try {
			Authentication authentication = AuthenticationFactory.extractAuthentication(req);
			FaceNode root = fm.getRootFaceNode();
			
			//根据模板对html进行操作。
			Map map = WebUtils.createTemplateMap(req);
			
			// With no authentication or no principal, the label falls back to "administrator" and
			// no "loginout" key is put, so the page gets no logout link.
			if (authentication == null || authentication.getPrincipal() == null) {
				map.put("username", Inter.getLocText("Username") + ":" + "administrator");
			} else {
				map.put("username", Inter.getLocText("Username") + ":" + authentication.getPrincipal().toString());
				// The link is rendered against the same map, so the ${servletURL} placeholder
				// takes the value createTemplateMap stored there.
				map.put("loginout", createLoginoutHtml(map, req, res));
			}
			
			map.put("charset", FRContext.getConfigManager().getServerCharset());
			
			JSONArray treeJSONs = new JSONArray();
			int idCount = 1;
			if (root.getChildCount() > 0) {
				for (int i = 0; i < root.getChildCount(); i++) {
					// Each top-level child gets id idCount + i, so 1, 2, 3 and so on; a child that
					// returns null is skipped but still uses its id, so if child 0 is skipped the
					// first array entry has id 2.
					JSONObject json = root.getChild(i).toJSONConfig(req, authentication, fm, "1", idCount + i);
					if (json != null) {
						treeJSONs.put(json);
					}
				}
			}
			
			
			// The flag is set when the root has no children or every child returned null.
			if (treeJSONs.length() == 0) {
				map.put("warning", "warning");
			}

            map.put("trees", treeJSONs.toString());
			
			// The home URL is added only when showing the home page is enabled and a path is
			// configured.
			if (fm.isShowHomePage() && fm.getHomeURLPath() != null) {
				map.put("home", fm.getHomeURLPath());
			}
			
			if (fm.getHomeTitle() != null) {
				map.put("homeTitle", fm.getHomeTitle());
			}
			
			map.put("fsdirectory", Inter.getLocText("Folder"));
			map.put("fscontent", Inter.getLocText("Content"));
			
			TemplateUtils.dealWithTemplate("com/fr/web/face/face.html", res, map);
			
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, "Error happens when deal with op=face", e);
		}
	}
	
	/**
	 * Builds the anchor with an unresolved ${servletURL} placeholder, and TemplateUtils.render
	 * fills it from the map.
	 */
	private static String createLoginoutHtml(Map map, HttpServletRequest req, HttpServletResponse res) throws Exception {
		
		StringBuffer sb = new StringBuffer();
		sb.append("<a href='");
		sb.append("${servletURL}");
		sb.append("?op=auth_logout'>");
		sb.append(Inter.getLocText("Logout"));
		sb.append("</a>");
		
		return TemplateUtils.render(sb.toString(), map);
	}
}
