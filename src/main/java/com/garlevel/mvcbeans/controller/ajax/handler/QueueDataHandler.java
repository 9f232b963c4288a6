/*
 * Returns the variables mapped to a queue, fetched with WFProcess.WFGetVariableMapping for the
 * requested QueueId and DataFlag. The fromSearch parameter chooses the output format. One format
 * is a JSONArray of Name/Type/Length objects with two-letter type codes. The other is a
 * single-quoted combo literal with raw types, starting with a blank entry. An error MainCode is
 * answered through HandlerHelper.commitResponse instead.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFProcess;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class QueueDataHandler extends BaseBean implements AjaxHandler {

	public static final String Name = ",{'Name':'";
	public static final String Type = "','Type':'";
	
	@Override
	public void handleRequest(HttpServletRequest request,HttpServletResponse response) {

		StringBuffer strResponse = new StringBuffer();
		JSONArray processVarArray = null;
		String fromSearch="";
		String strQueueId=request.getParameter("QueueId");

		// A missing value, "null", an empty string or "All Queues" all map to queue id "0".
		if(strQueueId==null || strQueueId.equalsIgnoreCase("null") || strQueueId.equalsIgnoreCase("") || strQueueId.equalsIgnoreCase("All Queues"))
		{
			strQueueId="0";
		}

		String strDataFlag1=request.getParameter("DataFlag");

		// DataFlag defaults to "Y" when it is absent, empty or "null".
		if(strDataFlag1==null || strDataFlag1.equalsIgnoreCase("null") || strDataFlag1.equalsIgnoreCase(""))
		{
			strDataFlag1="Y";
		}

		String usrSessionId = "";
		try {
			usrSessionId = getWfsession().getSessionId();
		} catch (WFException ex) {
			ex.printStackTrace();
		}

		String strGetVariableMapping = WFProcess.WFGetVariableMapping(getWfsession().getJtsIp(), getWfsession().getJtsPort(), 
				getWfsession().getDebugValue(), getWfsession().getEngineName(), usrSessionId, strQueueId, strDataFlag1);

		WFXmlResponse variableMappingXml = new WFXmlResponse(strGetVariableMapping);

		int nMainCode = Integer.parseInt(variableMappingXml.getVal("MainCode"));

		// The blank first entry is added before the error check. On an error return this buffer is
		// dropped, and only commitResponse writes to the response.
		strResponse.append("{'combo':[{'Name':'','Type':''}");

		if(nMainCode != 0 && nMainCode != 18)
		{
			HandlerHelper.commitResponse(response, variableMappingXml.getVal("MainCode") , variableMappingXml.getVal("SubErrorCode"));
			return;
		}

		WFXmlList attributeList = variableMappingXml.createList("VarList", "Var");

		fromSearch=request.getParameter("fromSearch");

		// Only null or "null" default to "N". An empty value is not "N", so it selects the JSON
		// array output.
		if(fromSearch==null || fromSearch.equalsIgnoreCase("null"))
		{
			fromSearch="N";
		}

		if(!fromSearch.equals("N"))
		{
			processVarArray = new JSONArray();
		}

		// The same true flag is passed to reInitialize, hasMoreElements and skip for the whole
		// walk.
		attributeList.reInitialize(true);

		while(attributeList.hasMoreElements(true)){
			
			String varValue=attributeList.getVal("Type");
			
			String varType=varValue;
			
			// Each type check is independent of the others. A type matching none of the five
			// constants keeps its raw value unchanged.
			if(!fromSearch.equals("N"))
			{

				if(attributeList.getVal("Type").equalsIgnoreCase(WFConstants.NG_VAR_INT))
				{
					varType = "IN";
				}

				if(attributeList.getVal("Type").equalsIgnoreCase(WFConstants.NG_VAR_DATE))
				{
					varType = "DA";
				}
				if(attributeList.getVal("Type").equalsIgnoreCase(WFConstants.NG_VAR_STRING))
				{
					varType = "ST";
				}
				if(attributeList.getVal("Type").equalsIgnoreCase(WFConstants.NG_VAR_LONG))
				{
					varType = "LO";
				}
				if(attributeList.getVal("Type").equalsIgnoreCase(WFConstants.NG_VAR_FLOAT))
				{
					varType = "FL";
				}

			JSONObject processVarObj = new JSONObject();
				processVarObj.put("Name", attributeList.getVal("Alias"));
				processVarObj.put("Type", varType);
				processVarObj.put("Length", "");

				// processVarArray was created above whenever fromSearch is not "N", which is the
				// same condition that leads here.
				processVarArray.add(processVarObj);
			}
			else
			{
				strResponse.append(",{'Name':'");
				// Aliases are escaped with escapeJs because they sit inside single quotes; the
				// type is appended as it is.
				strResponse.append(WFUtility.escapeJs(attributeList.getVal("Alias")));
				strResponse.append("','Type':'");
				strResponse.append(varType);
				strResponse.append("'}");
			}
			attributeList.skip(true);
		}

		strResponse.append("]}");

		try {
			// The same fromSearch test picks which of the two outputs is written; the other one is
			// discarded.
			if(!fromSearch.equals("N"))
			{
				response.getWriter().write(processVarArray.toString());
			}
			else
			{
				response.getWriter().write(strResponse.toString());
			}
			getFacesContext().responseComplete();
		}catch(IOException e){
			e.printStackTrace();
		}

	}
}
