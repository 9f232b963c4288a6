/*
 * Refers one or more work items to the user named by ReferTo, with referComment, and answers the
 * AJAX call with the plain text "success" or "failure". Pid, Wid and Complete are parallel
 * comma-separated lists read in step, so Wid and Complete must hold at least as many entries as
 * Pid, in matching order. For each item the handler fetches the work item (unless QueueType is F),
 * then refers it, then unlocks it. Each failure for an item is added to the shared
 * failedwibean.failedWiList, which is emptied at the start of every request.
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

public class ReferWiHandler extends BaseBean implements AjaxHandler {

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {

        String strPidList = request.getParameter("Pid");
        String strWidList = request.getParameter("Wid");
        String strCompleteList = request.getParameter("Complete");
        String strReferTo = request.getParameter("ReferTo");
        String referComment = request.getParameter("referComment");

        // A missing Pid, Wid or Complete parameter makes these constructors throw. An empty Pid
        // list skips the loop, and the reply is "success".
        StringTokenizer strPid = new StringTokenizer(strPidList, ",");
        StringTokenizer strWid = new StringTokenizer(strWidList, ",");
        StringTokenizer strComplete = new StringTokenizer(strCompleteList, ",");

        String strReferHtml = "";
        getWfsession().getErrRSB();
        String strProcessInstanceId, strWorkItemId, strCompleteWi;
        String strReferOutputXml, strWorkitemOutputXml;
        String strReferErrorMessage = "";
        String unlock;
        String callFailed;
        String errorFlag;
        FailedWorkItem failedWiObj = null;
        ArrayList failedWiList = (ArrayList) this.getApplication().createValueBinding("#{failedwibean.failedWiList}").getValue(this.getFacesContext());
        failedWiList.clear();
        // errorFlag turns to Y on any recorded failure and stays Y; it alone decides the final
        // reply.
        errorFlag = "N";
        while (strPid.hasMoreTokens()) {
            // Both flags are reset for each item. unlock becomes N on any non-zero fetch code, and
            // callFailed becomes Y only when that code is also recorded as a failure.
            unlock = "";
            callFailed = "N";
            strProcessInstanceId = strPid.nextToken();
            strWorkItemId = strWid.nextToken();
            strCompleteWi = strComplete.nextToken();

            // An item flagged complete is recorded as failed, using the localized REQ_WORKITEM and
            // PROCESSED texts, and makes no server call.
            if ((strCompleteWi).equalsIgnoreCase("true")) {
               strReferErrorMessage = getWfsession().getRSB().getString("REQ_WORKITEM") + " " + getWfsession().getRSB().getString("PROCESSED");

                errorFlag = "Y";
                failedWiObj = new FailedWorkItem();
                failedWiObj.setProcessInstanceId(strProcessInstanceId);
                failedWiObj.setComments(strReferErrorMessage);
                failedWiObj.setStatus("Failed");
                failedWiList.add(failedWiObj);
                continue;
            }

            // Queue type F skips both the fetch and the later unlock, so the refer call is made
            // directly.
            if (!"F".equalsIgnoreCase(request.getParameter("QueueType"))) {
                strWorkitemOutputXml = WFWorkitem.WMGetWorkItem(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getDMSSessionId(), strProcessInstanceId, strWorkItemId);
                WFXmlResponse getWorkitemOutputXml = new WFXmlResponse(strWorkitemOutputXml);
                String nReferMainCode1 = getWorkitemOutputXml.getVal("MainCode");
                if (!nReferMainCode1.equals("0")) {
                    unlock = "N";
                    // These three codes abort the whole request. HandlerHelper.commitResponse
                    // answers in place of success or failure, later items are not processed, and
                    // failures already recorded stay in the list.
                    if (nReferMainCode1.equals("-50146") || nReferMainCode1.equals("4002") || nReferMainCode1.equals("11")) {
                        HandlerHelper.commitResponse(response, getWorkitemOutputXml.getVal("MainCode"), getWorkitemOutputXml.getVal("SubErrorCode"));
                        return;
                    } else if (!nReferMainCode1.equals("16")) {
                        strReferErrorMessage = GeneralFns.getDescription(nReferMainCode1, getWorkitemOutputXml.getVal("SubErrorCode"));
                        callFailed = "Y";
                        errorFlag = "Y";
                        failedWiObj = new FailedWorkItem();
                        failedWiObj.setProcessInstanceId(strProcessInstanceId);
                        failedWiObj.setComments(strReferErrorMessage);
                        failedWiObj.setStatus("Failed");
                        failedWiList.add(failedWiObj);
                    }
                }
            }
            if (callFailed == "N") {
                WFXmlResponse ReferOutputXml = new WFXmlResponse("");

                strReferOutputXml = WFWorkitem.WFReferWorkItem(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getDMSSessionId(), strProcessInstanceId, strWorkItemId, strReferTo, referComment);

                ReferOutputXml.setXmlString(strReferOutputXml);

                String nReferMainCode1 = ReferOutputXml.getVal("MainCode");
                if (!nReferMainCode1.equals("0")) {
                    if (nReferMainCode1.equals("-50146") || nReferMainCode1.equals("4002") || nReferMainCode1.equals("11")) {
                        HandlerHelper.commitResponse(response, ReferOutputXml.getVal("MainCode"), ReferOutputXml.getVal("SubErrorCode"));
                        return;
                    }

                    // A refer failure with any other code is recorded, and the loop moves on to
                    // the next item.
                    strReferErrorMessage = GeneralFns.getDescription(nReferMainCode1, ReferOutputXml.getVal("SubErrorCode"));
                    errorFlag = "Y";
                    failedWiObj = new FailedWorkItem();
                    failedWiObj.setProcessInstanceId(strProcessInstanceId);
                    failedWiObj.setComments(strReferErrorMessage);
                    failedWiObj.setStatus("Failed");
                    failedWiList.add(failedWiObj);
                }
            }

            // The unlock runs only when the fetch returned 0, whatever the refer result. For
            // example, a fetch of 0 followed by a non-zero refer code records the failure and
            // still unlocks with W.
            if (!"F".equalsIgnoreCase(request.getParameter("QueueType")) && callFailed == "N" && !unlock.equalsIgnoreCase("N")) {
                WFWorkitem.WMUnlockWorkItem(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getDMSSessionId(), strProcessInstanceId, strWorkItemId, "W");
            }
        }
        // One failed item among many is enough to reply "failure"; the details for each item stay
        // in failedWiList.
        if (errorFlag.equalsIgnoreCase("N")) {
            strReferHtml = "success";
        } else {
            strReferHtml = "failure";
        }
        try {
            response.getWriter().write(strReferHtml);
            this.getFacesContext().responseComplete();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
