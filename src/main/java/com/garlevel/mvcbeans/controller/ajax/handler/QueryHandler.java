/*
 * Serves an AJAX request for the saved queries shown in a combo box. It reads a query id from the
 * request, or uses the wildcard "*" when none is given, and passes it to
 * WFGeneral.WFGetPreferences with type "Q". A failing MainCode goes back through
 * HandlerHelper.commitResponse. Otherwise each Preference element becomes one entry in a
 * single-quoted JavaScript-style literal, which is written straight to the response before the JSF
 * cycle is ended.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class QueryHandler extends BaseBean implements AjaxHandler {
	
	/**
	 * Read once when the handler object is built, so the session must already hold its bundle at
	 * construction time; it supplies only the label of the first combo entry.
	 */
	ResourceBundle genRSB=getWfsession().getRSB();


	/**
	 * These fragments go between the values of a combo entry. The single quotes make the output a
	 * JavaScript literal rather than strict JSON.
	 */
	public static final String QueryName=",{'QueryName':'";
	public static final String QueryId="','QueryId':'";
	public static final String Data="','Data':'";
	

	@Override
	public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
		
		String strObjectId = request.getParameter("QueryId");
		String strQueryId = request.getParameter("QueryName");
		String strObjectType  = request.getParameter("ObjectType");
		StringBuffer strResponse = new StringBuffer();
		
		if(strObjectType ==null || strObjectType == "" || strObjectType == "null"){
			strObjectType = "Q";
		}
		
		// A value of "new", in any letter case, is treated like a missing id.
		if(strObjectId != null && strObjectId.equalsIgnoreCase("new")){
			strObjectId = null; 
		}
		
		if(strQueryId != null && strQueryId.equalsIgnoreCase("new")){
			strQueryId = null; 
		}
		
		// With no usable id the wildcard "*" is requested; with an id, that same id is also kept
		// as the query id.
		if(strObjectId == null|| strObjectId.equals("")|| strObjectId.equals("null")){
		
		    strObjectId = "*";
			
		}else{
			
			strQueryId = strObjectId;
			int i = 1;
		}

		WFXmlResponse strQueryXmlResponse = new WFXmlResponse("");
		String usrSessionId = "";
		
		// Not the session's cached preferences: QueryFilterModel keeps queries and filters (type "Q,A") there
		String strOutputXml = null;
			
		try {
		  usrSessionId = getWfsession().getSessionId();
		  
		} catch (Exception ex) {
		  ex.printStackTrace();
		}
		if (strOutputXml == null || strOutputXml.trim().equals("")) {
		    strOutputXml = WFGeneral.WFGetPreferences(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), 
		    		 												getWfsession().getEngineName(), usrSessionId, strObjectId, "*", "Q");
		}
		
		strQueryXmlResponse.setXmlString(strOutputXml);
		int nQueryMainCode = Integer.parseInt(strQueryXmlResponse.getVal("MainCode"));

		// Only positive codes other than 18 return early, e.g. 5; 0, 18 and negative codes go on
		// to build the list.
		if (nQueryMainCode > 0 && nQueryMainCode != 18) {
			HandlerHelper.commitResponse(response, strQueryXmlResponse.getVal("MainCode") , strQueryXmlResponse.getVal("SubErrorCode"));
			return;
		}
		
		
		// The create-new entry, with QueryId 0 and empty Data, is always first, so the combo never
		// comes back empty.
		strResponse.append("{'combo':[");
		strResponse.append("{'QueryName':'");
		strResponse.append(genRSB.getString("COMBO_CREATENEWQUERY"));
		strResponse.append(QueryId);
		strResponse.append("0");
		strResponse.append(Data);
		strResponse.append("");
		strResponse.append("'}");
		
		WFXmlList queryList = strQueryXmlResponse.createList("Preferences", "Preference");
		String queryData="";
		queryList.reInitialize();
		while(queryList.hasMoreElements()){
			queryData=queryList.getVal("Data");
			// Data is placed inside single quotes without escaping, so its quotes become '$';
			// names go through escapeJs instead.
			queryData=queryData.replace('\'', '$');
			strResponse.append(",{'QueryName':'");
			strResponse.append(WFUtility.escapeJs(queryList.getVal("ObjectName")));
			strResponse.append(QueryId);
			strResponse.append(queryList.getVal("ObjectId"));
			strResponse.append(Data);
			strResponse.append(queryData);
			strResponse.append("'}");	
			queryList.skip();
		}
		strResponse.append("]}");
		
		try {
			response.getWriter().write(strResponse.toString());
			// Marks the JSF response as complete so no view is rendered after the raw body.
			getFacesContext().responseComplete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}
}
