/*
 * Builds the quick-search variable drop-down for an Ajax request. handleRequest fetches the
 * variables with WFGeneral.WFGetQuickSearchVariables, passing empty strings for the last two
 * arguments. It answers an error code through HandlerHelper; otherwise it writes a single-quoted
 * JSON-like list that starts with one blank entry and then holds name, alias, process id, process
 * name and type for each variable.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @Class Name: varHandler
 * @Description: Ajax Handler
 *
**/
public class varHandler extends BaseBean implements AjaxHandler {
    
    ResourceBundle genRSB=getWfsession().getRSB();
    
    public static final String varName=",{'varName':'";
    public static final String pId="','pId':'";
    public static final String pName="','pName':'";
    public static final String varType="','varType':'";
    public static final String varAlias="','varAlias':'";
    

    @Override
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String usrSessionId = "";
        // A failed session lookup is only printed, and the server call then runs with an empty
        // session id.
        try{
        usrSessionId = getWfsession().getSessionId();
        }catch(WFException ex){
        ex.printStackTrace();
        }
        String strGetSearchVars = WFGeneral.WFGetQuickSearchVariables(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), usrSessionId, "", "");
       
      StringBuffer strResponse = new StringBuffer();
     
      WFXmlResponse srchVarxml = new WFXmlResponse(strGetSearchVars);
      
       WFXmlList varList=null;
       int nMainCode = Integer.parseInt(srchVarxml.getVal("MainCode"));
       // The blank first entry is appended before the error check, but on error the method returns
       // before writing, so the buffer is dropped.
       strResponse.append("{'combo':[{'varName':'','varAlias':'','pId':'','pName':'','varType':''}");
       // Codes above 0 other than 18 end the request with an error reply; 0 and 18 continue to the
       // list.
       if(nMainCode >0 && nMainCode !=18 ){
                HandlerHelper.commitResponse(response, srchVarxml.getVal("MainCode"), srchVarxml.getVal("SubErrorCode"));
                return;
            }
      
        varList=srchVarxml.createList("SearchVariables", "SearchVariable");
        varList.reInitialize(true);
        while (varList.hasMoreElements(true)) {
            strResponse.append(",{'varName':'");
            // Name, alias and process name are escaped for the single-quoted output; the process
            // id and type are appended as-is.
            strResponse.append(WFUtility.escapeJs(varList.getVal("Name")));
            strResponse.append("','varAlias':'");
            strResponse.append(WFUtility.escapeJs(varList.getVal("Alias")));
            strResponse.append("','pId':'");
            strResponse.append(varList.getVal("ProcessDefinationId"));
            strResponse.append("','pName':'");
            strResponse.append(WFUtility.escapeJs(varList.getVal("ProcessName")));
            strResponse.append("','varType':'");
            strResponse.append(varList.getVal("Type"));
            strResponse.append("'}");
            varList.skip(true);
        }
        strResponse.append("]}");

       try {
            response.getWriter().write(strResponse.toString());
            // Marks the JSF response complete so no page rendering follows the raw text.
            getFacesContext().responseComplete();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
