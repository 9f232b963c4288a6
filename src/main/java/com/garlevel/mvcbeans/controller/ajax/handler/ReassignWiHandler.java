/*
 * Reassigns a batch of work items to one target user for an AJAX call, reading comma-separated
 * lists of process instance ids, work item ids, completion flags and current assignees from
 * request parameters and matching them by position. Items already marked complete are recorded as
 * failed without any server call. Other items are fetched first unless QueueType is "F", then
 * reassigned, then unlocked. Failures collect in the failedwibean.failedWiList list, and the reply
 * is "success" or "failure". Three server codes stop the whole batch at once and pass the codes to
 * HandlerHelper.commitResponse.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.wfobjects.FailedWorkItem;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReassignWiHandler extends BaseBean implements AjaxHandler {

    /**
     * Pid drives the loop, so Wid and Complete need at least as many tokens as Pid, or nextToken
     * throws NoSuchElementException. AssignedTo may be shorter, and missing entries become an
     * empty source user.
     */
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {

        String strPidList = request.getParameter("Pid");
        String strWidList = request.getParameter("Wid");
        String strCompleteList = request.getParameter("Complete");
        String strSourceUserList = request.getParameter("AssignedTo");
        String strReassignTo = request.getParameter("ReassignTo");
        String reassignComment = request.getParameter("reassignComment");

        StringTokenizer strPid = new StringTokenizer(strPidList, ",");
        StringTokenizer strWid = new StringTokenizer(strWidList, ",");
        StringTokenizer strComplete = new StringTokenizer(strCompleteList, ",");
        StringTokenizer stSourceUser = new StringTokenizer(strSourceUserList, ",");

        getWfsession().getErrRSB();
        String strSourceUser = "", strReassignHtml = "";
        String strProcessInstanceId, strWorkItemId, strCompleteWi;
        String strReassignOutputXml, strWorkitemOutputXml;
        String strReassignErrorMessage = "";
        String unlock;
        String callFailed;
        String errorFlag;
        FailedWorkItem failedWiObj = null;
        // The bound list is cleared before the loop, so it holds only the failures of this
        // request.
        ArrayList failedWiList = (ArrayList) this.getApplication().createValueBinding("#{failedwibean.failedWiList}").getValue(this.getFacesContext());
        failedWiList.clear();
        // errorFlag turns "Y" on the first failed item and never resets, so one failure makes the
        // whole reply "failure".
        errorFlag = "N";
        while (strPid.hasMoreTokens()) {
            // unlock and callFailed are reset for each item, so one item's fetch outcome does not
            // carry over to the next.
            unlock = "";
            callFailed = "N";
            strProcessInstanceId = strPid.nextToken();
            strWorkItemId = strWid.nextToken();
            strCompleteWi = strComplete.nextToken();


            // The flag is compared ignoring case, so "TRUE" also skips the item.
            if ((strCompleteWi).equalsIgnoreCase("true")) {
                strReassignErrorMessage = getWfsession().getRSB().getString("REQ_WORKITEM") + " " + getWfsession().getRSB().getString("PROCESSED");

                errorFlag = "Y";
                failedWiObj = new FailedWorkItem();
                failedWiObj.setProcessInstanceId(strProcessInstanceId);
                failedWiObj.setComments(strReassignErrorMessage);
                failedWiObj.setStatus("Failed");
                failedWiList.add(failedWiObj);
                // The matching assignee token is still consumed to keep AssignedTo aligned with
                // Pid. With Pid "a,b", Complete "true,false" and AssignedTo "u1,u2", item b is
                // reassigned from u2.
                if (stSourceUser.hasMoreElements()) {
                    stSourceUser.nextElement();
                }
                continue;

            }

            if (stSourceUser.hasMoreElements()) {
                strSourceUser = (String) stSourceUser.nextElement();
            } else {
                strSourceUser = "";
            }

            // A missing QueueType also takes this branch, because equalsIgnoreCase returns false
            // for null.
            if (!"F".equalsIgnoreCase(request.getParameter("QueueType"))) {
                strWorkitemOutputXml = WFWorkitem.WMGetWorkItem(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getDMSSessionId(), strProcessInstanceId, strWorkItemId);
                WFXmlResponse getWorkitemOutputXml = new WFXmlResponse(strWorkitemOutputXml);
                String nReassignMainCode1 = getWorkitemOutputXml.getVal("MainCode");
                // Any non-zero fetch code sets unlock to "N", so this item is not unlocked at the
                // end, whichever branch follows.
                if (!nReassignMainCode1.equals("0")) {

                    unlock = "N";
                    // These codes end the request at once. Later items are not processed, no
                    // "success"/"failure" text is written, and the failure list keeps only the
                    // entries added so far.
                    if (nReassignMainCode1.equals("-50146") || nReassignMainCode1.equals("4002") || nReassignMainCode1.equals("11")) {
                        HandlerHelper.commitResponse(response, getWorkitemOutputXml.getVal("MainCode"), getWorkitemOutputXml.getVal("SubErrorCode"));
                        return;
                    } else if (!nReassignMainCode1.equals("16")) {
                        strReassignErrorMessage = GeneralFns.getDescription(nReassignMainCode1, getWorkitemOutputXml.getVal("SubErrorCode"));
                        callFailed = "Y";
                        errorFlag = "Y";
                        failedWiObj = new FailedWorkItem();
                        failedWiObj.setProcessInstanceId(strProcessInstanceId);
                        failedWiObj.setComments(strReassignErrorMessage);
                        failedWiObj.setStatus("Failed");
                        failedWiList.add(failedWiObj);
                    }
                }

            }
            // The reassign runs when the fetch was skipped for an "F" queue, returned 0, or
            // returned 16.
            if (callFailed == "N") {
                WFXmlResponse ReassignOutputXml = new WFXmlResponse("");
                strReassignOutputXml = WFWorkitem.WMReassignWorkItem(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getDMSSessionId(), strProcessInstanceId, strWorkItemId, strSourceUser, strReassignTo, reassignComment);
                ReassignOutputXml.setXmlString(strReassignOutputXml);

                String nReassignMainCode1 = ReassignOutputXml.getVal("MainCode");
                // Codes 0 and 18 both count as success for the reassign.
                if (!nReassignMainCode1.equals("0") && !nReassignMainCode1.equals("18")) {
                    if (nReassignMainCode1.equals("-50146") || nReassignMainCode1.equals("4002") || nReassignMainCode1.equals("11")) {
                        HandlerHelper.commitResponse(response, ReassignOutputXml.getVal("MainCode"), ReassignOutputXml.getVal("SubErrorCode"));
                        return;
                    }

                    // The message comes from GeneralFns.getDescription, using the main code and
                    // the sub error code.
                    strReassignErrorMessage = GeneralFns.getDescription(nReassignMainCode1, ReassignOutputXml.getVal("SubErrorCode"));
                    errorFlag = "Y";
                    failedWiObj = new FailedWorkItem();
                    failedWiObj.setProcessInstanceId(strProcessInstanceId);
                    failedWiObj.setComments(strReassignErrorMessage);
                    failedWiObj.setStatus("Failed");
                    failedWiList.add(failedWiObj);
                }
            }
            // The unlock runs only when the fetch ran and returned 0. A failed reassign still gets
            // unlocked, and the unlock's own result is not read.
            if (!"F".equalsIgnoreCase(request.getParameter("QueueType")) && callFailed == "N" && !unlock.equalsIgnoreCase("N")) {
                WFWorkitem.WMUnlockWorkItem(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getDMSSessionId(), strProcessInstanceId, strWorkItemId, "W");
            }
        }
        if (errorFlag.equalsIgnoreCase("N")) {
            strReassignHtml = "success";
        } else {
            strReassignHtml = "failure";
        }
        // responseComplete tells JSF to skip page rendering after the plain-text reply. If the
        // write throws IOException, responseComplete is not reached.
        try {
            response.getWriter().write(strReassignHtml);
            this.getFacesContext().responseComplete();
        } catch (IOException ex) {
        }
    }
}
