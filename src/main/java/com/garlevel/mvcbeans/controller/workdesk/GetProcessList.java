/*
 * Fetches one batch of the process list from the workflow server for the process view.
 * getProsessList first replaces missing arguments with defaults; a missing argument may arrive as
 * null, empty or the literal "null", and the checks differ per argument. It then calls
 * WFProcess.WMGetProcessList with the connection details held by the session bean and raises
 * WFException on an error code. Finally it returns the parsed list reordered for the paging
 * direction, or, when exactly one process exists, switches the JSF view to the create-instance
 * page.
 */
package com.garlevel.mvcbeans.controller.workdesk;

import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFProcess;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetProcessList extends BaseBean{
	
	public GetProcessList(){
		
	}
	
	/**
	* This method gets the list of processes to be displayed in Process view.
	* @param strProcessVersionFlag {@link String}
	* @param strProcessQueueName {@link String}
	* @param strProcessQueueId {@link String}
	* @param strProcessSortOrder {@link String}
	* @param strProcessOrderBy {@link String}
	* @param strProcessDataFlag {@link String}
	* @param strProcessState {@link String}
	* @param strProcessBatchSize {@link String}
	* @param strProcessLastValue {@link String}
	* @param strProcessLastId {@link String}
	* @param strProcessListCallFlag {@link String}
	* @param strProcessBatchOption {@link String}
	* @param strProcessFromDate {@link String}
	* @param strProcessToDate {@link String}
	* @param processRightsFlag {@link String}
	* @return {@link WFXmlList} process List
	* @throws {@link WFException} when the process list call returns an error
	*/
	public WFXmlList getProsessList(String strProcessVersionFlag,String strProcessQueueName,String strProcessQueueId,
			String strProcessSortOrder,String strProcessOrderBy,String strProcessDataFlag,String strProcessState,
			String strProcessBatchSize,String strProcessLastValue,String strProcessLastId,String strProcessListCallFlag,
			String strProcessBatchOption,String strProcessFromDate,String strProcessToDate, String processRightsFlag) throws WFException{
		FacesContext context = getFacesContext();
		HttpServletResponse response = (HttpServletResponse) context.getExternalContext().getResponse();
		HttpServletRequest request = (HttpServletRequest)context.getExternalContext().getRequest();
		new ArrayList();
		String strProcessTotalCount = null;
		int nProcessMainCode =0;
		// This is overwritten below from the sort order and batch option before the server call.
		String strProcessPrevOrNext = "A"; // Default sort order
		String nProcessdefId = null;
		String strRightString = null;
		
				// A rights flag of "Y" in any case sends the right string "010000"; any other
				// value leaves strRightString null, and null is what gets passed.
				if(processRightsFlag==null || processRightsFlag.equalsIgnoreCase("null") || processRightsFlag.equalsIgnoreCase(""))
					processRightsFlag = "N";
				if(processRightsFlag.equalsIgnoreCase("Y"))
					strRightString = "010000";
			
		
				String strTempProcessQueueName = "";
				
				// A queue id that is null, empty, "null" or "0" leaves the queue name sent to the
				// server as ""; only a real id forwards the given name.
				if(strProcessQueueId == null || strProcessQueueId.equalsIgnoreCase("null") || strProcessQueueId.equalsIgnoreCase(""))
					strProcessQueueId = null;
				if(strProcessQueueId != null && ! strProcessQueueId.equalsIgnoreCase("0"))
					strTempProcessQueueName = strProcessQueueName;
				
				// A missing batch size falls back to the user preference, while "N" sends null
				// instead of a size.
				if(strProcessBatchSize == null || strProcessBatchSize.equalsIgnoreCase("null") || strProcessBatchSize.equalsIgnoreCase(""))
					strProcessBatchSize = getWfsession().getPrefObject().getBatchSize();
				else if(strProcessBatchSize.equalsIgnoreCase("N")){
					strProcessBatchSize = null;
				}
				
				// An empty or null queue name overrides the check above and sends null. For
				// example, id "12" with name "" sends null, and id "0" with name "Q1" sends "".
				if(strProcessQueueName == null || (strProcessQueueName != null && strProcessQueueName.equalsIgnoreCase(""))){
					strProcessQueueName = "";
					strTempProcessQueueName = null;
				}
				if(strProcessVersionFlag == null || strProcessVersionFlag.equalsIgnoreCase("null") || strProcessVersionFlag.equalsIgnoreCase(""))
					strProcessVersionFlag = "Y";
				if(strProcessSortOrder == null || strProcessSortOrder.equalsIgnoreCase("null") || strProcessSortOrder.equalsIgnoreCase(""))
					strProcessSortOrder = "A";
				if(strProcessOrderBy == null || strProcessOrderBy.equalsIgnoreCase("null") || strProcessOrderBy.equalsIgnoreCase(""))
					strProcessOrderBy = "2";
				// Unlike the other checks, an empty data flag is kept as "" and is not defaulted.
				if(strProcessDataFlag== null || (strProcessDataFlag!= null && strProcessDataFlag.equalsIgnoreCase("null")))
					strProcessDataFlag = "N";
				// Dates are filled in only when the data flag is exactly "Y" (case-sensitive). The
				// from-date becomes today's date, and the to-date below becomes the next day's
				// date via addDayToCalendar; otherwise a missing date is sent as null.
				if(strProcessFromDate == null || (strProcessFromDate!= null && strProcessFromDate.equalsIgnoreCase("null"))){
					if (strProcessDataFlag.equals("Y")) {
						GregorianCalendar gc = new GregorianCalendar();
						strProcessFromDate = WFUtility.convertDateToString(gc);
					}
					else
						strProcessFromDate = null;
				}
				if(strProcessToDate == null || (strProcessToDate!= null && strProcessToDate.equalsIgnoreCase("null"))){
					if (strProcessDataFlag.equals("Y")) {
						GregorianCalendar gc = new GregorianCalendar();
						strProcessToDate = WFUtility.convertDateToString(gc);
						strProcessToDate = WFUtility.addDayToCalendar(strProcessToDate);
					}else
						strProcessToDate = null;
				}
				
				// Only null defaults to "B"; "" and "null" pass through unchanged.
				if(strProcessState == null)
					strProcessState = "B";
				// The literal "null" for last value or last id becomes a real null, so that null
				// is what the server receives.
				if(strProcessLastValue != null && strProcessLastValue.equalsIgnoreCase("null"))
					strProcessLastValue = null;
				if(strProcessLastId != null && strProcessLastId.equalsIgnoreCase("null"))
					strProcessLastId = null;
				
				// An empty, null or "Y" flag (any case) becomes "Y"; any other value skips the
				// server call and leaves the response built from an empty string.
				if(strProcessListCallFlag == null || strProcessListCallFlag.equals("") || strProcessListCallFlag.equalsIgnoreCase("Y")){
					strProcessListCallFlag = "Y";
				}
				
				if(strProcessBatchOption != null && strProcessBatchOption.equalsIgnoreCase("null"))
					strProcessBatchOption = null;
				
				// With no batch option or option "N", the direction sent matches the sort order.
				// Any other option reverses it; for example, sort "A" with option "P" sends "D".
				if (strProcessBatchOption == null || strProcessBatchOption.equals("") || strProcessBatchOption.equals("N"))
					strProcessPrevOrNext = strProcessSortOrder;
				else
					strProcessPrevOrNext = (strProcessSortOrder.equals("A") ? "D" : "A"); //Reverse sort order
			
			// The response is created with an empty string so it exists whether or not the server
			// call is made.
			WFXmlResponse ProcessXmlResponse = new WFXmlResponse("");
			
			if(strProcessListCallFlag.equalsIgnoreCase("Y")){
				String strProcessOutputXml = WFProcess.WMGetProcessList(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), strProcessDataFlag, strTempProcessQueueName, strProcessState, strProcessFromDate, strProcessToDate, strProcessPrevOrNext, strProcessOrderBy, strProcessLastValue, strProcessLastId, strProcessBatchSize, strProcessVersionFlag, strRightString);
		
				ProcessXmlResponse.setXmlString(strProcessOutputXml);
				
				// A non-numeric MainCode makes parseInt throw NumberFormatException. Any positive
				// code other than 18 becomes a WFException carrying the response's error fields
				// and naming processlist_process.jsp, while zero, negative codes and 18 continue.
				nProcessMainCode = Integer.parseInt(ProcessXmlResponse.getVal("MainCode"));
				
				if (nProcessMainCode > 0 && nProcessMainCode != 18)
				{
					throw new WFException(ProcessXmlResponse.getVal("MainCode"), ProcessXmlResponse.getVal("SubErrorCode"), ProcessXmlResponse.getVal("TypeOfError"), ProcessXmlResponse.getVal("Subject"), ProcessXmlResponse.getVal("Description"), "processlist_process.jsp");
				}
			}	
			// TotalCount is compared as text, so only exactly "1" selects the single-process path,
			// and only then is the ID kept for the redirect.
			strProcessTotalCount = ProcessXmlResponse.getVal("TotalCount");
			if(strProcessTotalCount.equals("1"))
				nProcessdefId = ProcessXmlResponse.getVal("ID");
			
			String strProcessRetrievedCount = ProcessXmlResponse.getVal("RetrievedCount");
			boolean boolNextProcessBatch = false;
			boolean boolPrevProcessBatch = false;
			//Check for Next and Previous to be enabled or not
			if (strProcessBatchOption != null && ! strProcessBatchOption.equals("")){
				if (strProcessBatchOption.equals("N")){//Next selected
					boolPrevProcessBatch = true;
					if(! strProcessRetrievedCount.equals(strProcessTotalCount))
						boolNextProcessBatch = true;
				}
				else if (strProcessBatchOption.equals("P")){//Previous Selected
					boolNextProcessBatch = true;
					if(! strProcessRetrievedCount.equals(strProcessTotalCount))
						boolPrevProcessBatch = true;
				}
			}
			else{
				if(! strProcessRetrievedCount.equals(strProcessTotalCount)) //Next possible only when retrievedcount < totalcount
					boolNextProcessBatch = true;
			}
			
			boolean isProcessAscending = true;
			// Only batch option "P" passes false to reInitialize below; any other option,
			// including null, passes true.
			if(strProcessBatchOption != null &&  strProcessBatchOption.equals("P")){
				isProcessAscending = false;
			}
			
			String strProcessOrderByFld = "Name";
			if(strProcessOrderBy.equals("2") ){
					strProcessOrderByFld = "Name";
			}
			else if(strProcessOrderBy.equals("4") ){
					strProcessOrderByFld = "NoofInstances";
			}
			else if(strProcessOrderBy.equals("5") ){
					strProcessOrderByFld = "NoOfInstancesCompleted";
			}
			else if(strProcessOrderBy.equals("6") ){
					strProcessOrderByFld = "NoOfInstancesDiscarded";
			}
			else if(strProcessOrderBy.equals("7") ){
					strProcessOrderByFld = "NoOfInstancesDelayed";
			}
			else if(strProcessOrderBy.equals("9") ){
					strProcessOrderByFld = "State";
			}
			WFXmlList processList = ProcessXmlResponse.createList("ProcessList","ProcessInfo" );
			
			// The process id and queue id reach the new view as request attributes, and
			// renderResponse skips straight to rendering it; the list is still returned, without
			// reInitialize.
			if(strProcessTotalCount.equals("1")){
				// Only one process: go straight to the create process instance view
				request.setAttribute("CreateProcessId", nProcessdefId);
				request.setAttribute("QueueId", strProcessQueueId);
				UIViewRoot view = getApplication().getViewHandler().createView(getFacesContext(), "/workitem/view/createprocessinstance.jsp");
				getFacesContext().setViewRoot(view);
				getFacesContext().renderResponse();
			}
			else{
				processList.reInitialize(isProcessAscending);
			}
			return processList;
		
	}

}
