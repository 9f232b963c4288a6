/*
 * Loads workitem data for a selected row. The request's selected indexes are looked up in
 * wiSessionList of the wisessionbean managed bean, and WFWorkitem.WFGetWorkitemData is called with
 * the DMS session id for the last one. It returns the parsed response, or an empty one when no
 * index gives a process instance id.
 */
package com.garlevel.mvcbeans.controller.workdesk;

import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.wfobjects.WiSessionBean;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class PropertyController extends BaseBean
{
 public WFXmlResponse getWorkitemData()
 {
	 FacesContext context = FacesContext.getCurrentInstance();
		HttpServletRequest webRequest =  (HttpServletRequest) context.getExternalContext().getRequest();
		webRequest.getSession();
		context.getApplication();
		String strSessionId = getWfsession().getDMSSessionId();
		// Indexes arrive as a "#"-separated list, from CheckedIndexes or else
		// historyForm:chkindex; if both are missing, StringTokenizer receives null and throws
		// NullPointerException.
		String strCheckedIndexList = webRequest.getParameter("CheckedIndexes");
		if(strCheckedIndexList == null || strCheckedIndexList.equalsIgnoreCase(""))
		 strCheckedIndexList = webRequest.getParameter("historyForm:chkindex");
		StringTokenizer strCheckedIndexes = new StringTokenizer(strCheckedIndexList, "#");
		
		String strProcessInstanceId = "";
		String strWorkitemId = "";
		// Each token overwrites both ids, so for "0#3" only entry 3 is used; a non-numeric or
		// out-of-range index throws.
		while(strCheckedIndexes.hasMoreTokens())
		{
			String strCheckedIndex = strCheckedIndexes.nextToken();
			int nCheckedIndex = Integer.parseInt(strCheckedIndex);
			ArrayList wiDataList = (ArrayList) getApplication().createValueBinding("#{wisessionbean.wiSessionList}").getValue(getFacesContext());
			strProcessInstanceId = ((WiSessionBean) wiDataList.get(nCheckedIndex)).getProcessInstanceId();
			strWorkitemId = ((WiSessionBean) wiDataList.get(nCheckedIndex)).getWorkitemID();
		}

		String strInstrumentListOutputXml = "";
		WFXmlResponse instrumentList= new WFXmlResponse("");
		int nGetWorkitemMainCode =0;
		if(!strProcessInstanceId.equalsIgnoreCase(""))
		{
			strInstrumentListOutputXml = WFWorkitem.WFGetWorkitemData(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), strSessionId, strProcessInstanceId, strWorkitemId, "N", "N");
			instrumentList.setXmlString(strInstrumentListOutputXml);
			nGetWorkitemMainCode = Integer.parseInt(instrumentList.getVal("MainCode"));
		}
		return instrumentList;

 }
}
