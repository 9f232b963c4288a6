/*
 * Undoes exception-history actions on a workitem that have not been committed yet. The workitem's
 * WorkdeskModel is found by pid_wid in the workitems map, and its exception map is used from
 * there. When expId is given as exceptionId_sequenceId, only that sequence's pending step is
 * undone, and the JSON reply carries the restored comments, the status text and which of the
 * clear, response and reject actions to enable. Without expId it sweeps every exception and
 * sequence, undoing each pending temporary operation, and replies with all three actions disabled
 * and empty comments and status. The JSF lifecycle is ended only after a successful write.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.ExceptionHistory;
import com.garlevel.mvcbeans.model.wfobjects.ExceptionSeq;
import com.garlevel.mvcbeans.model.wfobjects.WorkFlowException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.Set;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DelExcpHistHandler extends BaseBean implements AjaxHandler {

    public DelExcpHistHandler() {
    }

    @Override
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String pid = request.getParameter("pid");
        String wid = request.getParameter("wid");
        FacesContext context = FacesContext.getCurrentInstance();
        LinkedHashMap workitemMap = (LinkedHashMap) context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
        WorkdeskModel wdmodel = new WorkdeskModel();
        wdmodel = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
        LinkedHashMap excpMap = wdmodel.getExceptionMap();

        String expId = request.getParameter("expId");
        String expSeqId = "";
        JSONObject res = new JSONObject();
        String cmnts = "";
        String status = "";

        // All three actions start disabled; only the single-sequence path that does not hit
        // tempRaised can enable them.
        res.put("clear", "disable");
        res.put("response", "disable");
        res.put("reject", "disable");
        if (expId != null) {
            // The split happens at the first underscore, so "EX1_3" gives exception "EX1" and
            // sequence "3", and "A_B_C" gives "A" and "B_C".
            expSeqId = expId.substring(expId.indexOf("_") + 1);
            expId = expId.substring(0, expId.indexOf("_"));
            WorkFlowException exp = (WorkFlowException) excpMap.get(expId);
            ExceptionSeq expSeq = (ExceptionSeq) exp.getExpSeqMap().get(expSeqId);
            ArrayList excpHistList = expSeq.getExceptionHistories();

            // A sequence marked tempRaised is dropped entirely: its history is cleared, it is
            // removed from the sequence map, and the exception's total sequence count goes down by
            // one.
            if (expSeq.getTempStatus().equalsIgnoreCase("tempRaised")) {
                excpHistList.clear();
                exp.getExpSeqMap().remove(expSeqId);
                exp.setTotalSeq(exp.getTotalSeq() - 1);
            } else {

                ResourceBundle genRSB = getWfsession().getRSB();

                // The last history entry is removed, and the entry now last supplies the comments
                // and status; this needs at least two entries, because with one the get call reads
                // index -1 and throws.
                excpHistList.remove(excpHistList.size() - 1);
                ExceptionHistory expHistObj = (ExceptionHistory) excpHistList.get(excpHistList.size() - 1);

                cmnts = expHistObj.getComments();

                // The action index is turned into display text through the resource bundle: 9 to
                // RAISED, 10 to CLEARED, 104 to RESPONDED and 105 to REJECTED; any other index is
                // returned as the raw code.
                status = expHistObj.getActionIndex();
                if (status.equals("9")) {
                    status = genRSB.getString("RAISED");
                } else if (status.equals("10")) {
                    status = genRSB.getString("CLEARED");
                } else if (status.equals("104")) {
                    status = genRSB.getString("RESPONDED");
                } else if (status.equals("105")) {
                    status = genRSB.getString("REJECTED");
                }

                // Clearing the temp status and the operated flag marks the sequence as having no
                // pending operation.
                expSeq.setTempStatus("");
                expSeq.setBoolOperated(false);
                ArrayList expRightsList = null;
                expRightsList = exp.getExpRightsList();
                // Every rights entry is checked, case ignored: VC with status R or Rs enables
                // clear, VA with R or Rj enables response, and VC with Rs enables reject. For
                // example, status "Rs" with only a VC right enables clear and reject, while
                // response stays disabled.
                for (int count = 0; count < expRightsList.size(); count++) {
                    if ((((WorkFlowException.RightsInfo) expRightsList.get(count)).getExceptionType()).equalsIgnoreCase("VC") && expSeq.getStatus() != null && (expSeq.getStatus().equalsIgnoreCase("R") || expSeq.getStatus().equalsIgnoreCase("Rs"))) {
                        res.put("clear", "enable");
                    }
                    if ((((WorkFlowException.RightsInfo) expRightsList.get(count)).getExceptionType()).equalsIgnoreCase("VA") && expSeq.getStatus() != null && (expSeq.getStatus().equalsIgnoreCase("R") || expSeq.getStatus().equalsIgnoreCase("Rj"))) {
                        res.put("response", "enable");
                    }
                    if ((((WorkFlowException.RightsInfo) expRightsList.get(count)).getExceptionType()).equalsIgnoreCase("VC") && expSeq.getStatus() != null && expSeq.getStatus().equalsIgnoreCase("Rs")) {
                        res.put("reject", "enable");
                    }
                }

            }
        } else {
            Set excpKeys = excpMap.keySet();
            Iterator excpIt = excpKeys.iterator();
            while (excpIt.hasNext()) {

                expId = (String) excpIt.next();

                WorkFlowException exp = (WorkFlowException) excpMap.get(expId);
                ExceptionSeq expSeqObj = null;
                // Exceptions that have no sequence map are skipped.
                if (exp.getExpSeqMap() != null) {
                    LinkedHashMap expSeqMap = exp.getExpSeqMap();
                    Set expSeqIdSet = expSeqMap.keySet();
                    Iterator expSeqIter = expSeqIdSet.iterator();
                    while (expSeqIter.hasNext()) {

                        expSeqObj = (ExceptionSeq) expSeqMap.get(expSeqIter.next());
                        //only sequences with a pending temporary operation are rolled back
                        if (expSeqObj.getTempStatus() != null && !expSeqObj.getTempStatus().equals("")) {
                            ArrayList excpHistList = expSeqObj.getExceptionHistories();
                            if (expSeqObj.getTempStatus().equals("tempRaised")) {
                                excpHistList.clear();
                                // The removal goes through the iterator, so the LinkedHashMap can
                                // change mid-loop without a ConcurrentModificationException.
                                expSeqIter.remove();
                            } else {
                                // Any other pending operation loses only its last history entry
                                // and has its pending markers reset.
                                excpHistList.remove(excpHistList.size() - 1);
                                expSeqObj.setTempStatus("");
                                expSeqObj.setBoolOperated(false);
                            }
                        }
                    }
                }
            }

        }
        // cmnts and status stay empty unless the single-sequence path that does not hit tempRaised
        // set them.
        res.put("cmnts", cmnts);
        res.put("status", status);
        try {
            // An IOException is only printed, and in that case responseComplete is not reached.
            response.getWriter().write(res.toString());
            //ends the JSF lifecycle
            this.getFacesContext().responseComplete();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
