/*
 * Deletes the workitems whose row positions arrive as a comma-separated "CheckedIndexes"
 * parameter. Each position selects a WiSessionBean in "wisessionbean.wiSessionList". A completed
 * item is recorded as failed. Any other item is deleted with WFDeleteWorkItem, and its folder is
 * deleted with NGODeleteFolder when the response's Value holds a folder id. Failures become
 * FailedWorkItem entries in "failedwibean.failedWiList", and codes 4002 or 11 abort the whole
 * request through commitResponse. The reply is "success" if nothing failed and "failure"
 * otherwise.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.wfobjects.FailedWorkItem;
import com.garlevel.mvcbeans.model.wfobjects.WiSessionBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DeleteWiHandler extends BaseBean implements AjaxHandler {

	// Deletes the specified workitems; failed ones are collected in the failed workitem list
	public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
		String strDeleteHtml = "";

		// getting the list of workitem to be deleted
		String strCheckedIndexList = request.getParameter("CheckedIndexes");

		// "0,2,5" yields positions 0, 2 and 5, and empty tokens such as in "0,,2" are skipped. A
		// missing parameter makes the StringTokenizer constructor throw a NullPointerException.
		StringTokenizer strCheckedIndexes = new StringTokenizer(strCheckedIndexList, ",");
		// Set to "Y" by any failed item; it alone decides the final reply text.
		String errorFlag = "N";
		String strErrorMessage = "";
		getWfsession().getErrRSB();

		FailedWorkItem failedWiObj = null;

		ArrayList failedWiList = (ArrayList) getApplication().createValueBinding("#{failedwibean.failedWiList}")
				.getValue(getFacesContext());

		// The failed list is cleared before every deletion run; failures are
		// recorded in it instead of being thrown.
		failedWiList.clear();
		// Loop to delete the workitems according to list of workitem indexes
		WFXmlResponse ProcessInstanceXmlResponse = new WFXmlResponse("");
		while (strCheckedIndexes.hasMoreTokens()) {
			// get token value
			String strCheckedIndex = strCheckedIndexes.nextToken();
			// get row number of workitem
			int nCheckedIndex = Integer.parseInt(strCheckedIndex);
			// get wisession bean from session scoped list
			ArrayList wiDataList = (ArrayList) getApplication().createValueBinding("#{wisessionbean.wiSessionList}")
					.getValue(getFacesContext());
			// get process instance of the workitem
			String strProcessInstanceId = ((WiSessionBean) wiDataList.get(nCheckedIndex)).getProcessInstanceId();

			// workitems that are already completed are recorded as failed
			if (((WiSessionBean) wiDataList.get(nCheckedIndex)).isCompleted()) {
				strErrorMessage = getWfsession().getRSB().getString("REQ_WORKITEM") + " "
						+ getWfsession().getRSB().getString("PROCESSED");
				errorFlag = "Y";
				failedWiObj = new FailedWorkItem();
				failedWiObj.setProcessInstanceId(strProcessInstanceId);
				failedWiObj.setComments(strErrorMessage);
				failedWiObj.setStatus("Failed");
				failedWiList.add(failedWiObj);
				continue;
			}
			try {
				// delete the workitem, then its folder if one is returned
				String strTermanatePIValueXml = WFWorkitem.WFDeleteWorkItem(getWfsession().getJtsIp(), getWfsession().getJtsPort(),
						getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession()
								.getSessionId(), strProcessInstanceId, "Y", "Y", ((WiSessionBean) wiDataList.get(nCheckedIndex)).getWorkStageID());
				ProcessInstanceXmlResponse.setXmlString(strTermanatePIValueXml);
				int nPITerminateMainCode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));
				// Zero, negative codes and 18 count as success. Codes 4002 and 11 return at once,
				// so later positions are never processed, items already deleted stay deleted, and
				// no success/failure text is written.
				if (nPITerminateMainCode > 0 && nPITerminateMainCode != 18) {
					if (nPITerminateMainCode == 4002 || nPITerminateMainCode == 11) {
						HandlerHelper.commitResponse(response, ProcessInstanceXmlResponse.getVal("MainCode"),
								ProcessInstanceXmlResponse.getVal("SubErrorCode"));
						return;
					} else {
						// Any other code is thrown so that the catch below records this item as
						// failed and the loop continues with the next position.
						throw new WFException(ProcessInstanceXmlResponse.getVal("MainCode"),
								ProcessInstanceXmlResponse.getVal("SubErrorCode"),
								ProcessInstanceXmlResponse.getVal("TypeOfError"),
								ProcessInstanceXmlResponse.getVal("Subject"),
								ProcessInstanceXmlResponse.getVal("Description"), "");
					}
				}
				
				String strFolderId = ProcessInstanceXmlResponse.getVal("Value");
				HttpSession webSession = request.getSession();
				// An empty Value means no folder id came back, so only the workitem is deleted.
				if (strFolderId.equals("")) {
					continue;
				}
				String strDeleteFolderXml = WFDms.NGODeleteFolder(webSession, getWfsession().getJtsIp(), getWfsession().getJtsPort(),
						getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession()
								.getSessionId(), strFolderId);
				ProcessInstanceXmlResponse.setXmlString(strDeleteFolderXml);
				
				// The folder response is judged by its Status, but the 4002/11 branch below
				// reports the MainCode and SubErrorCode values read from that folder response.
				nPITerminateMainCode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("Status"));
				if (nPITerminateMainCode > 0) {
					if (nPITerminateMainCode == 4002 || nPITerminateMainCode == 11) {
						HandlerHelper.commitResponse(response, ProcessInstanceXmlResponse.getVal("MainCode"),
								ProcessInstanceXmlResponse.getVal("SubErrorCode"));
							return;
					} else {
						throw new WFException(ProcessInstanceXmlResponse.getVal("Status"),
								"", "",
								"",
								ProcessInstanceXmlResponse.getVal("Error"), "NGODeleteFolder");
					}
				}
			} catch (Exception exp) {
				// catching any exception occuring while deleting workitem
				if (exp instanceof WFException) {
					WFException wfe = (WFException) exp;
					strErrorMessage = wfe.getDescription();
					// The stored message is the GeneralFns description for the main and sub error
					// codes, which replaces the exception's own description.
					strErrorMessage = GeneralFns.getDescription(wfe.getMainCode(), wfe.getSubErrorCode());
				} else {
					// Non-workflow exceptions, such as a NumberFormatException from parsing a
					// code, are described as main code "-1".
					strErrorMessage = GeneralFns.getDescription("-1", "");
				}

				errorFlag = "Y";

				failedWiObj = new FailedWorkItem();
				failedWiObj.setProcessInstanceId(strProcessInstanceId);
				failedWiObj.setComments(strErrorMessage);
				failedWiObj.setStatus("Failed");
				failedWiList.add(failedWiObj);
			}
		}
		try {
			// "success" is written only when no item was recorded as failed.
			if (errorFlag.equalsIgnoreCase("N"))
				strDeleteHtml = "success";

			else {
				strDeleteHtml = "failure";
			}
			response.getWriter().write(strDeleteHtml);
			getFacesContext().responseComplete();

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
