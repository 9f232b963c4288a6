/*
 * Withdraws the work items selected by position from the session's work item list and answers the
 * AJAX call with "success" or "failure". CheckedIndexes is a comma-separated list of zero-based
 * positions into wisessionbean.wiSessionList, which supplies the process instance and work item
 * ids. Each failed withdrawal is added to failedwibean.failedWiList, which is emptied first, so
 * the list holds only this request's failures.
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

public class RevokeWiHandler extends BaseBean implements AjaxHandler {

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {

        String strCheckedIndexList = request.getParameter("CheckedIndexes");

        // A missing CheckedIndexes parameter makes this throw. An empty one skips the loop, and
        // the reply is "success".
        StringTokenizer strCheckedIndexes = new StringTokenizer(strCheckedIndexList, ",");


        getWfsession().getErrRSB();
        String strProcessInstanceId, strWorkItemId;
        String strWithdrawOutputXml;
        String errorFlag, strRevokeHtml = "";
        String strRevokeErrorMessage = "";
        int nCheckedIndex;
        FailedWorkItem failedWiObj = null;
        ArrayList failedWiList = (ArrayList) this.getApplication().createValueBinding("#{failedwibean.failedWiList}").getValue(this.getFacesContext());
        failedWiList.clear();
        errorFlag = "N";
        while (strCheckedIndexes.hasMoreTokens()) {
            String strCheckedIndex = strCheckedIndexes.nextToken();
            // Each token must be a decimal integer within the list's bounds, or the parse or the
            // get below throws. The list is read again for each token, so the indexes apply to its
            // contents at that moment.
            nCheckedIndex = Integer.parseInt(strCheckedIndex);
            ArrayList wiDataList = (ArrayList) this.getApplication().createValueBinding("#{wisessionbean.wiSessionList}").getValue(this.getFacesContext());
            strProcessInstanceId = ((WiSessionBean) (wiDataList.get(nCheckedIndex))).getProcessInstanceId();
            strWorkItemId = ((WiSessionBean) (wiDataList.get(nCheckedIndex))).getWorkitemID();
            WFXmlResponse WithdrawOutputXml = new WFXmlResponse("");

            strWithdrawOutputXml = WFWorkitem.WFWithdrawWorkitem(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getDMSSessionId(), strProcessInstanceId, strWorkItemId);

            WithdrawOutputXml.setXmlString(strWithdrawOutputXml);

            String nWithdrawMainCode1 = WithdrawOutputXml.getVal("MainCode");
            // Example: with CheckedIndexes 0,2, if position 2 returns a non-zero code other than
            // the three below, that item is recorded as failed and the reply becomes "failure",
            // while position 0 has already been withdrawn.
            if (!nWithdrawMainCode1.equals("0")) {
                // These three codes stop the request at once through HandlerHelper.commitResponse.
                // The remaining positions are not withdrawn, and no success or failure text is
                // written.
                if (nWithdrawMainCode1.equals("-50146") || nWithdrawMainCode1.equals("4002") || nWithdrawMainCode1.equals("11")) {
                    HandlerHelper.commitResponse(response, WithdrawOutputXml.getVal("MainCode"), WithdrawOutputXml.getVal("SubErrorCode"));
                    return;
                }

                strRevokeErrorMessage = GeneralFns.getDescription(nWithdrawMainCode1, WithdrawOutputXml.getVal("SubErrorCode"));
                errorFlag = "Y";
                failedWiObj = new FailedWorkItem();
                failedWiObj.setProcessInstanceId(strProcessInstanceId);
                failedWiObj.setComments(strRevokeErrorMessage);
                failedWiObj.setStatus("Failed");
                failedWiList.add(failedWiObj);
            }
        }
        if (errorFlag.equalsIgnoreCase("N")) {
            strRevokeHtml = "success";
        } else {
            strRevokeHtml = "failure";
        }
        try {
            response.getWriter().write(strRevokeHtml);
            this.getFacesContext().responseComplete();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }
}
