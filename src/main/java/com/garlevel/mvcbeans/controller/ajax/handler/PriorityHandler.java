/*
 * Sets a new priority on a batch of work items passed as comma-separated request lists, and
 * answers the AJAX call with the plain text "success" or "failure". For each process instance id
 * it skips items flagged complete. Unless the queue type is F, it fetches the work item and reads
 * its MainCode. It then writes the PriorityLevel attribute and, when the fetch succeeded, unlocks
 * the item. Every item that fails is added as a FailedWorkItem to the list held by the
 * failedwibean managed bean, which this call clears first. Some main codes end the whole request
 * early through HandlerHelper.commitResponse.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.wfobjects.FailedWorkItem;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Runs inside a JSF context, since it reaches the session, application and faces context through
 * BaseBean.
 */
public class PriorityHandler extends BaseBean implements AjaxHandler {

    public PriorityHandler() {
        super();
    }

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
		String strPidList = request.getParameter("Pid");
		String strWidList = request.getParameter("Wid");
		String strCompleteList = request.getParameter("Complete");
		String strPriorityList = request.getParameter("OldPriority");
		String strNewPriority = request.getParameter("Priority");
		
		// The tokenizers advance together, driven by Pid, so the Wid, Complete and OldPriority
		// lists must each hold at least as many tokens as Pid, or nextToken throws
		// NoSuchElementException.
		StringTokenizer strPid = new StringTokenizer(strPidList, ",");
		StringTokenizer strWid = new StringTokenizer(strWidList, ",");
		StringTokenizer strComplete = new StringTokenizer(strCompleteList, ",");
		StringTokenizer strOldPriorities = new StringTokenizer(strPriorityList, ",");
		
		ResourceBundle errRSB = getWfsession().getErrRSB();
	
		String attributeData = "";
		String strPriorityOutputXml = "";
		String strWorkitemOutputXml = "";
		String strWorkitemSubErrorCode = "";
		String unlock = "";
		String errorFlag = "N";
		String callFailed = "N";
		String strProcessInstanceId = "";
		String strWorkItemId = "";
		String strCompleteWi = "";
		String strDeleteHtml = "";
		String strOldPriority = "";
		String strErrorMessage = "";
		
		WFXmlResponse getWorkitemOutputXml = null;
		// One response wrapper is reused for every set-attributes call; setXmlString replaces its
		// content on each pass.
		WFXmlResponse PriorityOutputXml = new WFXmlResponse("");
	
		FailedWorkItem failedWiObj = null;
	
		// Retaining the failed work items in the failedWiList arraylist
	
		ArrayList failedWiList = (ArrayList)getApplication().createValueBinding("#{failedwibean.failedWiList}").getValue(getFacesContext());
		// Clearing the shared list first means it holds only failures from this request for the
		// failedwibean view to read.
		failedWiList.clear();

	
			while(strPid.hasMoreTokens()) {
				// The per-item flags reset here, but errorFlag does not, so one failed item turns
				// the whole batch result into "failure".
				unlock="";
				callFailed="N";
				strProcessInstanceId = strPid.nextToken();
				strWorkItemId = strWid.nextToken();
				strCompleteWi = strComplete.nextToken();
				strOldPriority = strOldPriorities.nextToken();
		
				// If workitem already complete go for the next one
		
				if (strCompleteWi.equalsIgnoreCase("true")) {
					strErrorMessage = getWfsession().getRSB().getString("REQ_WORKITEM") + " " + getWfsession().getRSB().getString("PROCESSED");
					errorFlag = "Y";
					callFailed = "Y";

					// Creating the FailedWorkItem object and adding it to failedWiList ArrayList.

					failedWiObj = new FailedWorkItem();
					failedWiObj.setProcessInstanceId(strProcessInstanceId);
					failedWiObj.setComments(strErrorMessage);
					failedWiObj.setStatus("Failed");
					failedWiList.add(failedWiObj);
					continue;
				}
		
				//isDMS calls are not to be made when in failed queue
				if(!"F".equalsIgnoreCase(request.getParameter("QueueType")))
				{
					strWorkitemOutputXml = WFWorkitem.WMGetWorkItem(getWfsession().getJtsIp(),
						getWfsession().getJtsPort(), getWfsession().getDebugValue(),
						getWfsession().getEngineName(), getWfsession().getDMSSessionId(),
						strProcessInstanceId, strWorkItemId);
					getWorkitemOutputXml = new WFXmlResponse(strWorkitemOutputXml);
			
					// Fetching of the workitem was a failure, so that workitem is recorded as failed.
			
					int nMainCode = Integer.parseInt(getWorkitemOutputXml.getVal("MainCode"));
					if (nMainCode > 0 ) {
						unlock="N";
						// Main codes 4002 and 11 abort the request with HandlerHelper's response.
						// Items not yet reached stay untouched, and no success or failure text is
						// written.
						if (nMainCode == 4002 || nMainCode == 11) {
							HandlerHelper.commitResponse(response, getWorkitemOutputXml.getVal("MainCode"),
								getWorkitemOutputXml.getVal("SubErrorCode"));
							return;
						}
			
						// Main code 16 only suppresses the unlock. The item is not recorded as
						// failed, and the priority write still runs.
						if (nMainCode != 16) {
							// Storing the error message.

							strErrorMessage = getWorkitemOutputXml.getVal("Description");
							// The message falls back from Description to Subject to the error
							// bundle. A SubErrorCode of 0 uses the main code as the key, so main
							// code 7 with sub code 0 looks up "7".
							if (strErrorMessage == null || strErrorMessage.equalsIgnoreCase("null") || strErrorMessage.equalsIgnoreCase("")) {
								strErrorMessage = getWorkitemOutputXml.getVal("Subject");
								if (strErrorMessage == null || strErrorMessage.equalsIgnoreCase("null") || strErrorMessage.equalsIgnoreCase("")) {
									int nSubCode = Integer.parseInt(getWorkitemOutputXml.getVal("SubErrorCode"));
									if(nSubCode == 0) {
										nSubCode = nMainCode;
									}
									strErrorMessage = errRSB.getString(nSubCode + "");
								}
							}

							if (strErrorMessage.equals("")) {
								strErrorMessage = "Error";
							}

							callFailed="Y";
							errorFlag = "Y";

							// Creating the FailedWorkItem object and adding it to failedWiList ArrayList.

							failedWiObj = new FailedWorkItem();
							failedWiObj.setProcessInstanceId(strProcessInstanceId);
							failedWiObj.setComments(strErrorMessage);
							failedWiObj.setStatus("Failed");
							failedWiList.add(failedWiObj);
						}
					}
				}
		
				// This is reached only when the item was not complete and its fetch did not record
				// a failure.
				if(callFailed=="N") {
					attributeData = "<Attribute><Name>PriorityLevel</Name><Type>3</Type>";
					// The new priority comes from the single Priority parameter and is the same
					// for every item. It is escaped before it goes into the attribute XML.
					attributeData = attributeData + "<Value>" + escapeXml(request.getParameter("Priority")) + "</Value></Attribute>";

					strPriorityOutputXml = WFWorkitem.WFSetAttributes(getWfsession().getJtsIp(),
						getWfsession().getJtsPort(), getWfsession().getDebugValue(),
						getWfsession().getEngineName(), getWfsession().getDMSSessionId(),
						strProcessInstanceId, strWorkItemId, attributeData);
					PriorityOutputXml.setXmlString(strPriorityOutputXml);
			
					int nPriorityMainCode = Integer.parseInt(PriorityOutputXml.getVal("MainCode"));
					// Main code 18 is not counted as a failure here. On a failure, the item's
					// Subject becomes the comment.
					if (nPriorityMainCode > 0 && nPriorityMainCode != 18 ) {
						if (nPriorityMainCode == 4002 || nPriorityMainCode == 11) {
							HandlerHelper.commitResponse(response, PriorityOutputXml.getVal("MainCode"),
								PriorityOutputXml.getVal("SubErrorCode"));
							return;
						}
					
						errorFlag = "Y";
			
						// Creating the FailedWorkItem object and adding it to failedWiList ArrayList.
			
						failedWiObj = new FailedWorkItem();
						failedWiObj.setProcessInstanceId(strProcessInstanceId);
						failedWiObj.setComments(PriorityOutputXml.getVal("Subject"));
						failedWiObj.setStatus("Failed");
						failedWiList.add(failedWiObj);
					}
				}
				//isDMS calls are not to be made when in failed queue
				if(!"F".equalsIgnoreCase(request.getParameter("QueueType")))
				{
					// The unlock still runs after a failed priority write, because that branch
					// leaves callFailed at "N".
					if(callFailed=="N" && !unlock.equalsIgnoreCase("N")) {
						WFWorkitem.WMUnlockWorkItem(getWfsession().getJtsIp(),
							getWfsession().getJtsPort(), getWfsession().getDebugValue(),
							getWfsession().getEngineName(), getWfsession().getDMSSessionId(),
							strProcessInstanceId, strWorkItemId,"W");
						}
					}
				}
		
			if(errorFlag.equalsIgnoreCase("N")) {
				strDeleteHtml = "success";
			}
			else {
				strDeleteHtml = "failure";
			}
		
			try {
				response.getWriter().write(strDeleteHtml);
				// Marking the response complete stops JSF from rendering a page after the raw
				// text.
				getFacesContext().responseComplete();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
    }

    // Escapes XML markup characters so a request value cannot alter the attribute XML
    private static String escapeXml(String value) {
        // A null value passes through unchanged, so the caller's concatenation would place the
        // text "null" in the XML.
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so that the entities produced by the later replacements
        // are not escaped a second time.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
