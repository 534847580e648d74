/*
 * Builds a client script that posts the link's parameters to the dialog_parameters servlet
 * operation and then reloads the session's content pane. The ${servletURL} and ${sessionID}
 * placeholders are filled from the repository's template context.
 */
package com.fr.report.js;

import com.fr.base.FRContext;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;
import com.fr.web.Repository;

import java.util.Map;
import java.util.logging.Level;

/**
 * Report popup parameter panel hyperlink.
 */
public class ParameterJavaScript extends AbstractJavaScript {

    public ParameterJavaScript() {
        super();
    }

    public String createJS(Repository repository){
        Map ctx = repository.checkoutTplContext();
        StringBuffer sb = new StringBuffer();
        sb.append("$.ajax({");
        sb.append("url:'${servletURL}?op=dialog_parameters&sessionID=${sessionID}',");
        sb.append("type:'POST',");
        sb.append("data:");
        // Formula values are sent as their computed result rather than as the Formula object, so
        // the posted JSON carries plain values. A put that throws JSONException is logged, and
        // only that parameter is left out while the rest still go in.
        Parameter[] lparas = this.getParameters();
        JSONObject parajo = new JSONObject();
        for(int i = 0; i < lparas.length; i++){
            try {
                if(!(lparas[i].getValue() instanceof Formula)){
                    parajo.put(lparas[i].getName(), lparas[i].getValue());
                }else{
                    parajo.put(lparas[i].getName(), ((Formula)lparas[i].getValue()).getResult());
                }
            } catch (JSONException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage() ,e);
            }
        }
        sb.append(parajo.toString());
        sb.append(",");
        sb.append("complete : function(){FR.SessionMgr.get('${sessionID}').loadContentPane()}");
        sb.append("});");  
        String js = sb.toString();
        try {
            // If rendering throws, the script is returned with its ${...} placeholders untouched.
            js = TemplateUtils.render(js, ctx);
        } catch (Exception e) {
            // fall back to the unrendered script
        }
        return js;
    }

    /**
     * Written in its own JavaScript element, as NameJavaScript reads it back.
     */
    public void writeXML(XMLPrintWriter writer) {
        // Inherited fields are written inside this element, so they sit between the class
        // attribute and the closing tag.
        writer.startTAG("JavaScript").attr("class", this.getClass().getName());
        super.writeXML(writer);
        writer.end();
    }

}
