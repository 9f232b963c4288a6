/*
 * Answers an AJAX request with the number of work items in the queue named by the QueueId
 * parameter, written as plain text, by fetching the queue through WFWorkitem with the connection
 * details of the bean's WF session.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WiCountHandler extends BaseBean implements AjaxHandler {

	@Override
	public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
		String strQueueID = request.getParameter("QueueId");
		String strFetchList = "";
		String wiCount="";
		strFetchList = WFWorkitem.WFFetchWorkItem(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(),
				getWfsession().getDMSSessionId(), strQueueID);
	
		WFXmlResponse xmlResponse = new WFXmlResponse(strFetchList);
		String mainCode = xmlResponse.getVal("MainCode");
		// A missing or empty MainCode is not treated as an error: the count is reported as "0".
		if(mainCode!=null && !mainCode.equalsIgnoreCase(null) && !mainCode.equalsIgnoreCase("")){
			int nWorkitemMainCode = Integer.parseInt(xmlResponse.getVal("MainCode"));
		// A non-zero MainCode is handed to HandlerHelper.commitResponse together with
		// SubErrorCode, and no count is written.
		if (nWorkitemMainCode != 0) {
			HandlerHelper.commitResponse(response, xmlResponse.getVal("MainCode"), xmlResponse.getVal("SubErrorCode"));
			return;
		}
		// MainCode 0 means the fetch succeeded, and the WorkitemCount value is written as
		// returned.
		wiCount = xmlResponse.getVal("WorkitemCount");
		}else{
			wiCount="0";
		}
		try {
			response.getWriter().write(wiCount);
			// The response is marked complete only after the count has been written, so no JSF
			// view is rendered after it.
			getFacesContext().responseComplete();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
