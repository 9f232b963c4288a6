/*
 * Answers an AJAX request for a process list by reading paging, sorting, date and rights options
 * from the request, filling in defaults, calling WFProcess.WMGetProcessList and writing the result
 * as single-quoted JavaScript-style text of combo entries. The list always starts with an
 * all-processes entry with ProcessId 0, may hold a previous-batch entry P before the processes and
 * a next-batch entry N after them. The batch option decides both the read direction sent to the
 * server and the order the returned list is read in. Server error codes go to
 * HandlerHelper.commitResponse instead.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFProcess;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessHandler extends BaseBean implements AjaxHandler{

	/**
	 * Fragments of the combo text; str_PN opens with a comma because every entry it starts follows
	 * the fixed first entry.
	 */
	public static final String str_close = "'}";
	public static final String str_PN = ",{'ProcessName':'";
	public static final String str_PId = "','ProcessId':'";
	
	public ProcessHandler() {
		super();
	}
	
	/**
    *
    * @param request the incoming HttpServletRequest
    * @param response the HttpServletResponse in which the process list has to be written
    */
    
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
		//Handler method need to be implemented by all the objects implementing AjaxHandler
		try {
	     	int nProcessMainCode = 0;
			ResourceBundle genRSB = getWfsession().getRSB();
			StringBuffer strResponse = new StringBuffer();
			request.getParameter("Option");
			String strProcessVersionFlag = request.getParameter("LatestVersionFlag");
			String strProcessQueueName = request.getParameter("ProcessQueueName");
			String strProcessQueueId = request.getParameter("QueueId");
			String strProcessSortOrder = request.getParameter("ProcessSortOrder");
			String strProcessOrderBy = request.getParameter("ProcessOrderBy");
			String strProcessDataFlag = request.getParameter("ProcessDataFlag");
			String strProcessState = request.getParameter("ProcessState");
			String strProcessBatchSize = request.getParameter("ProcessBatchSize");
			String strProcessLastValue = request.getParameter("ProcessLastValue");
			String strProcessLastId = request.getParameter("ProcessLastId");
			String strProcessListCallFlag = request.getParameter("ProcessListCallFlag");
			String strProcessBatchOption = request.getParameter("ProcessBatchOption");
			String strProcessFromDate = request.getParameter("ProcessFromDate");
			String strProcessToDate = request.getParameter("ProcessToDate");
			String strProcessPrevOrNext = request.getParameter("PrevOrNext");
			String processRightsFlag = request.getParameter("processRightsFlag");
			String strRightString = "";
			WFXmlList processXmlList = null;
			
			// A missing, empty or "null" rights flag means N; only Y sends the rights string
			// 010000, otherwise an empty string goes to the server.
			if (processRightsFlag == null || processRightsFlag.equalsIgnoreCase("null") || processRightsFlag.equalsIgnoreCase("")) {
				processRightsFlag = "N";
			}
			
			if (processRightsFlag.equalsIgnoreCase("Y")) {
				strRightString = "010000";
	    	}
			
			String strTempProcessQueueName = "";
			
			// The queue name is sent only for a real queue id other than 0, e.g. QueueId 5 with
			// ProcessQueueName Q1 sends Q1, while QueueId 0 or a missing id sends an empty string.
			if (strProcessQueueId == null || strProcessQueueId.equalsIgnoreCase("null") || strProcessQueueId.equalsIgnoreCase("")) {
				strProcessQueueId = null;
			}
			
			if (strProcessQueueId != null && !strProcessQueueId.equalsIgnoreCase("0")) {
				strTempProcessQueueName = strProcessQueueName;
			}
		
			// No batch size means the user's preferred size from the session; the value N becomes
			// null so no size is passed.
			if (strProcessBatchSize == null || strProcessBatchSize.equalsIgnoreCase("null") || strProcessBatchSize.equalsIgnoreCase("")) {
				strProcessBatchSize = getWfsession().getPrefObject().getBatchSize();
			}
			else {
				if (strProcessBatchSize.equalsIgnoreCase("N")) {
					strProcessBatchSize = null;
				}
			}
			
			// An empty or missing queue name overrides the queue check above and sends null.
			if (strProcessQueueName == null || (strProcessQueueName != null && strProcessQueueName.equalsIgnoreCase(""))) {
				strProcessQueueName = "";
				strTempProcessQueueName = null;
			}
			
			// Defaults: latest version Y, sort order A, order-by 2. The request text "null" is
			// treated like a missing value here and in most checks below.
			if (strProcessVersionFlag == null || strProcessVersionFlag.equalsIgnoreCase("null") || strProcessVersionFlag.equalsIgnoreCase("")) {
				strProcessVersionFlag = "Y";
			}
			
			if (strProcessSortOrder == null || strProcessSortOrder.equalsIgnoreCase("null") || strProcessSortOrder.equalsIgnoreCase("")) {
				strProcessSortOrder ="A";
			}
	
			if (strProcessOrderBy == null || strProcessOrderBy.equalsIgnoreCase("null") || strProcessOrderBy.equalsIgnoreCase("")) {
				strProcessOrderBy ="2";
			}
			
			// Only null or "null" default the data flag to N; an empty string is kept as is.
			if (strProcessDataFlag == null || strProcessDataFlag != null && strProcessDataFlag.equalsIgnoreCase("null")) {
				 strProcessDataFlag  = "N";
			}
			
			// With data flag Y and no dates, the range runs from today's date string to that
			// string passed through WFUtility.addDayToCalendar; otherwise missing dates are sent
			// as null.
			if (strProcessFromDate == null || strProcessFromDate != null && strProcessFromDate.equalsIgnoreCase("null")) {
				if (strProcessDataFlag.equals("Y")) {
					GregorianCalendar gc = new GregorianCalendar();
					strProcessFromDate = WFUtility.convertDateToString(gc);
				}
				else {
					strProcessFromDate = null;
				}
			}
			
			if (strProcessToDate == null || (strProcessToDate != null && strProcessToDate.equalsIgnoreCase("null"))) {
				if (strProcessDataFlag.equals("Y")) {
					GregorianCalendar gc = new GregorianCalendar();
					strProcessToDate = WFUtility.convertDateToString(gc);
					strProcessToDate = WFUtility.addDayToCalendar(strProcessToDate);
				}
				else {
					strProcessToDate = null;
				}
			}
			
			// State defaults to B only when the parameter is absent; the text "null" is kept.
			if(strProcessState == null) {
				strProcessState = "B";
			}
			
			if (strProcessLastValue != null && strProcessLastValue.equalsIgnoreCase("null")) {
				strProcessLastValue = null;
			}
			
			if (strProcessLastId != null && strProcessLastId.equalsIgnoreCase("null")) {
				strProcessLastId = null;
			}
			
			if (strProcessListCallFlag == null || strProcessListCallFlag.equals("") || strProcessListCallFlag.equalsIgnoreCase("Y")) {
				strProcessListCallFlag =  "Y";
			}
			
			
			if (strProcessBatchOption != null && strProcessBatchOption.equalsIgnoreCase("null")) 
			{
				strProcessBatchOption = null;
			}
			// The direction sent to the server follows the batch option and overwrites the
			// PrevOrNext parameter: no option or N keeps the sort order, anything else flips it,
			// e.g. option P with sort A sends D, and with sort D sends A.
			if(strProcessBatchOption == null  || strProcessBatchOption.equals("") || strProcessBatchOption.equals("N")) {
				strProcessPrevOrNext = strProcessSortOrder;
			}
			else {
				strProcessPrevOrNext = (strProcessSortOrder.equals("A")) ? "D" : "A";
			}

			// Uses the session's JTS address, port and engine with a fixed debug value of 1; the
			// session lookups can throw WFException, caught at the end of the method.
			String strProcessOutputXml = WFProcess.WMGetProcessList(getWfsession().getJtsIp(),
				getWfsession().getJtsPort(),1,getWfsession().getEngineName(),getWfsession().getSessionId(),
				strProcessDataFlag,strTempProcessQueueName,strProcessState,strProcessFromDate,strProcessToDate,strProcessPrevOrNext,
				strProcessOrderBy, strProcessLastValue, strProcessLastId,strProcessBatchSize, strProcessVersionFlag, strRightString);
			WFXmlResponse processXmlResponse = new WFXmlResponse("");
			processXmlResponse.setXmlString(strProcessOutputXml);
			nProcessMainCode= Integer.parseInt(processXmlResponse.getVal("MainCode"));
			String strProcessTotalCount = processXmlResponse.getVal("TotalCount");
	
	
			// Codes other than 0 and 18 end the request with the main and sub-error codes written
			// by HandlerHelper.
			if(nProcessMainCode != 0 && nProcessMainCode!=18){
				
				HandlerHelper.commitResponse(response, processXmlResponse.getVal("MainCode"), processXmlResponse.getVal("SubErrorCode"));
				return;
			}
	
	//		 To check whether the retrieved records are less than or equal to the total count.	
	
			String strProcessRetrievedCount = processXmlResponse.getVal("RetrievedCount");
			boolean boolNextProcessBatch = false;
			boolean boolPrevProcessBatch = false;
			// Counts are compared as strings. With option N the previous entry is always shown and
			// next only if RetrievedCount differs from TotalCount, e.g. 10 of 25; with P the
			// reverse holds; with no option only next can appear. Any other option value shows
			// neither.
			if(strProcessBatchOption !=null && !strProcessBatchOption.equals("")){
				if(strProcessBatchOption.equals("N")){
					boolPrevProcessBatch = true;	
					
					if(!strProcessRetrievedCount.equals(strProcessTotalCount))	{
						boolNextProcessBatch = true;
					}
				}	
				else if(strProcessBatchOption.equals("P")){
					boolNextProcessBatch = true;
					if(!strProcessRetrievedCount.equals(strProcessTotalCount))	{
						boolPrevProcessBatch = true;	
					}//end of if
				}
			}
			else{
				if(!strProcessRetrievedCount.equals(strProcessTotalCount))	{
					boolNextProcessBatch = true;	
				}	
			}//end of else
			
			// Only a previous-batch request reads the list in reverse, matching the flipped
			// direction sent to the server above.
			boolean isProcessAscending = true;
			if(strProcessBatchOption !=null && strProcessBatchOption.equals("P")){
				isProcessAscending = false;
			}
			else
				isProcessAscending = true;
			processXmlList = processXmlResponse.createList("ProcessList", "ProcessInfo");
			strResponse.append("{'combo':[{'ProcessName':'");
			// The label comes from the session's resource bundle; a missing key makes getString
			// throw MissingResourceException, which the WFException catch below does not handle.
			strResponse.append(genRSB.getString("COMBO_ALL_PROCESS"));
			strResponse.append("','ProcessId':'");
			strResponse.append("0");
			strResponse.append(str_close);
	
			if(boolPrevProcessBatch){
				strResponse.append(str_PN);
				strResponse.append(genRSB.getString("COMBO_PREV_BATCH"));
				strResponse.append("','ProcessId':'");
				strResponse.append("P");
				strResponse.append(str_close);
			}//End of if
			
			// The list is reset with the same direction flag that hasMoreElements and skip use on
			// each pass.
			processXmlList.reInitialize(isProcessAscending);
	   		while(processXmlList.hasMoreElements(isProcessAscending)){
				strResponse.append(str_PN);
				// Process names go through WFUtility.escapeJs because they sit inside
				// single-quoted text; ids are written as returned.
				strResponse.append(WFUtility.escapeJs(processXmlList.getVal("Name")));
				strResponse.append(str_PId);
				strResponse.append(processXmlList.getVal("ID"));
				strResponse.append(str_close);
				processXmlList.skip(isProcessAscending);
			}//end of while
			
			if(boolNextProcessBatch){
				strResponse.append(str_PN);
				strResponse.append(genRSB.getString("COMBO_NEXT_BATCH"));
				strResponse.append(str_PId);
				strResponse.append("N");
				strResponse.append(str_close);
			}//End of if
			
			strResponse.append("]}");
		
			// After writing, the JSF request is marked complete so no page rendering follows the
			// raw text.
			try {
				response.getWriter().write(strResponse.toString());
				getFacesContext().responseComplete();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} catch (WFException ex) {
			ex.printStackTrace();
		}
    }
}
