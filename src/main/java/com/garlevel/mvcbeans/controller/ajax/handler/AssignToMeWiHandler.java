/*
 * Reassigns each work item the user ticked in the list to the current user and answers the AJAX
 * call with the plain text "success" or "failure". The comma-separated indexes point into the
 * session's work-item list. The handler calls the workflow server's reassign service once per
 * item, using the session's connection details and user. Items whose call fails are added to the
 * shared failed-work-item list in failedwibean. Three error codes stop the loop and are answered
 * through HandlerHelper instead.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.wfobjects.FailedWorkItem;
import com.garlevel.mvcbeans.model.wfobjects.WiSessionBean;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * AssignToMeWiHandler This class handle for Assign to me functionality for bulk
 * assignment
 *
 */
public class AssignToMeWiHandler extends BaseBean implements AjaxHandler {

    @Override
    public void handleRequest(HttpServletRequest request,
            HttpServletResponse response) {
        String strCheckedIndexList = request.getParameter("CheckedIndexes");
        // Each token must be a decimal index into wiSessionList; for example, "0,3" handles rows 0
        // and 3.
        StringTokenizer strCheckedIndexes = new StringTokenizer(strCheckedIndexList, ",");
        getWfsession().getErrRSB();
        String errorFlag = "N";
        String strUnassignHtml = "";
        String strUnassignErrorMessage = "";
        FailedWorkItem failedWiObj = null;
        ArrayList failedWiList = (ArrayList) getApplication().createValueBinding("#{failedwibean.failedWiList}").getValue(getFacesContext());
        // The list is emptied first so it holds only the failures of this request.
        failedWiList.clear();

        while (strCheckedIndexes.hasMoreTokens()) {
            String strCheckedIndex = strCheckedIndexes.nextToken();
            int nCheckedIndex = Integer.parseInt(strCheckedIndex);
            ArrayList wiDataList = (ArrayList) getApplication().createValueBinding("#{wisessionbean.wiSessionList}").getValue(getFacesContext());
            // When an index has no matching row, the reply becomes "failure", but nothing goes
            // into the failed list and the loop moves on to the next index.
            if (wiDataList == null || nCheckedIndex < 0 || nCheckedIndex >= wiDataList.size()) {
                errorFlag = "Y";
                continue;
            }
            String strProcessInstanceId = ((WiSessionBean) wiDataList.get(nCheckedIndex)).getProcessInstanceId();
            String strWorkItemId = ((WiSessionBean) wiDataList.get(nCheckedIndex)).getWorkitemID();
            WFXmlResponse WithdrawOutputXml = new WFXmlResponse("");
            // The session user is passed both as the source and as the target user, and the
            // comment text comes from the TEXT_SELF_ASSIGN resource key.
            String strWithdrawOutputXml = WFWorkitem.WMReassignWorkItem(getWfsession().getJtsIp(),getWfsession().getJtsPort(),getWfsession().getDebugValue(),getWfsession().getEngineName(),getWfsession().getDMSSessionId(),strProcessInstanceId,strWorkItemId,getWfsession().getUserName(),getWfsession().getUserName(),getWfsession().getRSB().getString("TEXT_SELF_ASSIGN"));
            WithdrawOutputXml.setXmlString(strWithdrawOutputXml);
            String nWithdrawMainCode = WithdrawOutputXml.getVal("MainCode");

            // Only a MainCode of "0" counts as success, and a successful item leaves no record.
            if (!nWithdrawMainCode.equals("0")) {
                // These codes end the whole request at once, so items already reassigned stay
                // reassigned and no "success" or "failure" text is written.
                if (nWithdrawMainCode.equals("-50146") || nWithdrawMainCode.equals("4002") || nWithdrawMainCode.equals("11")) {
                    HandlerHelper.commitResponse(response,WithdrawOutputXml.getVal("MainCode"),WithdrawOutputXml.getVal("SubErrorCode"));
                    return;
                } else {
                    // The description of the main and sub code pair becomes the failed item's
                    // comment.
                    strUnassignErrorMessage = GeneralFns.getDescription(nWithdrawMainCode, WithdrawOutputXml.getVal("SubErrorCode"));
                    errorFlag = "Y";
                    failedWiObj = new FailedWorkItem();
                    failedWiObj.setProcessInstanceId(strProcessInstanceId);
                    failedWiObj.setComments(strUnassignErrorMessage);
                    failedWiObj.setStatus("Failed");
                    failedWiList.add(failedWiObj);
                }
            }
        }
        // A single failure anywhere turns the whole reply into "failure", even when the other
        // items succeeded.
        if(errorFlag.equalsIgnoreCase("N"))
            strUnassignHtml="success";
        else
            strUnassignHtml="failure";

        try {
            response.getWriter().write(strUnassignHtml);
            // Marking the response complete stops JSF from rendering a view, so only the text
            // written above reaches the client.
            getFacesContext().responseComplete();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }
}
