/*
 * Answers an AJAX request about one exception sequence on a work item with a JSON object that
 * holds its history and the enabled or disabled state of each action button. The "excpid"
 * parameter is split into an exception id and a sequence id. The work item's WorkdeskModel is then
 * found in the "#{workitems.workItems}" map, and the exception and its sequence are read from that
 * model. The history loop records which user and activity produced the sequence's current status,
 * and that result feeds the modify flag. The raise, modify, undo, clear, response and reject flags
 * are then derived and the object is written to the response before the JSF lifecycle is marked
 * complete.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.ExceptionHistory;
import com.garlevel.mvcbeans.model.wfobjects.ExceptionSeq;
import com.garlevel.mvcbeans.model.wfobjects.WorkFlowException;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.Set;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ModifyExcepHandler extends BaseBean implements AjaxHandler {

    /**
     * This method handles the request
     */
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        ResourceBundle genRSB = getWfsession().getRSB();

        String pid = request.getParameter("pid");
        String wid = request.getParameter("wid");
        String expId = request.getParameter("excpid");

        String expSeqId;
        // "excpid" is split at its first underscore, so "12_3" gives expId "12" and expSeqId "3".
        // With no underscore, indexOf returns -1 and the next line's substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        expSeqId = expId.substring(expId.indexOf("_") + 1);
        expId = expId.substring(0, expId.indexOf("_"));
        boolean enableModify = false;

        FacesContext context = FacesContext.getCurrentInstance();
        LinkedHashMap workitemMap = (LinkedHashMap) context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
        WorkdeskModel wdmodel = new WorkdeskModel();
        // The map key is pid + "_" + wid, for example "5_1". A missing entry yields null, and the
        // next line then throws NullPointerException.
        wdmodel = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
        LinkedHashMap excpMap = wdmodel.getExceptionMap();

        Set exceptionIdSet = excpMap.keySet();
        Iterator excepIterator = exceptionIdSet.iterator();
        WorkFlowException exp = null;
        JSONObject res = new JSONObject();

        ArrayList expRightsList = null;

        // Raise starts disabled and is enabled if any exception of this work item carries a "VR"
        // right. The break leaves only the inner loop, so the outer loop still visits every
        // exception.
        res.put("raise", "disable");

        // enable raise button in case of VR Rights
        while (excepIterator.hasNext()) {
            exp = (WorkFlowException) excpMap.get(excepIterator.next());
            if (exp != null) {
                expRightsList = exp.getExpRightsList();
                for (int count = 0; count < expRightsList.size(); count++) {
                    if (((WorkFlowException.RightsInfo) expRightsList.get(count)).getExceptionType().equalsIgnoreCase("VR")) {
                        res.put("raise", "enable");
                        break;
                    }
                }
            }
        }

        // Getting the exception object

        exp = (WorkFlowException) excpMap.get(expId);

        // An expId absent from the exception map leaves exp null, and this line throws
        // NullPointerException.
        ExceptionSeq expSeq = (ExceptionSeq) exp.getExpSeqMap().get(expSeqId);
        ArrayList excepHistList = expSeq.getExceptionHistories();
        Iterator excepHistIt = excepHistList.iterator();
        JSONArray resArray = new JSONArray();

        String strExpStatus = expSeq.getStatus();
        String modifyUser = "";
        String modifyActivityName = "";

        // Action index "9" is labelled raised, "104" responded, "105" rejected, and any other
        // index cleared. When an entry's action matches the sequence's current status (R, Rs, Rj
        // or C, compared case-insensitively), its user and activity are recorded. A later matching
        // entry overwrites an earlier one.
        while (excepHistIt.hasNext()) {
            JSONObject histObj = new JSONObject();
            ExceptionHistory excepHistObj = (ExceptionHistory) excepHistIt.next();
            histObj.put("N", exp.getExceptionName());

            if (excepHistObj.getActionIndex().equals("9")) {
                histObj.put("A", genRSB.getString("RAISED"));
                if (strExpStatus.equalsIgnoreCase("R")) {
                    modifyUser = excepHistObj.getUserName();
                    modifyActivityName = excepHistObj.getActivityName();
                }

            } else {
                if (excepHistObj.getActionIndex().equals("104")) {
                    histObj.put("A", genRSB.getString("RESPONDED"));
                    if (strExpStatus.equalsIgnoreCase("Rs")) {
                        modifyUser = excepHistObj.getUserName();
                        modifyActivityName = excepHistObj.getActivityName();
                    }

                } else if (excepHistObj.getActionIndex().equals("105")) {
                    histObj.put("A", genRSB.getString("REJECTED"));
                    if (strExpStatus.equalsIgnoreCase("Rj")) {
                        modifyUser = excepHistObj.getUserName();
                        modifyActivityName = excepHistObj.getActivityName();
                    }
                } else {
                    histObj.put("A", genRSB.getString("CLEARED"));
                    if (strExpStatus.equalsIgnoreCase("C")) {
                        modifyUser = excepHistObj.getUserName();
                        modifyActivityName = excepHistObj.getActivityName();
                    }
                }
            }

            histObj.put("By", excepHistObj.getUserName());
            histObj.put("At", excepHistObj.getActivityName());

            try {
                // If date conversion throws WFException, the row is still added but has no "On"
                // key.
                histObj.put("On", WFUtility.dateDBtoLocal(excepHistObj.getActionDateTime(), WFConfiguration.getConfValue("DateFormat"), "/", getWfsession().getRSB()));
            } catch (WFException ex) {
                ex.printStackTrace();
            }

            histObj.put("C", excepHistObj.getComments());
            resArray.add(histObj);
        }

        // The history is stored as the array's text, not as the array object.
        res.put("hist", resArray.toString());

        // If no history entry matched the status, modifyUser and modifyActivityName stay "", so
        // only an empty session user name and activity name would match.
        if (getWfsession().getUserName().equalsIgnoreCase(modifyUser) && wdmodel.getWorkitem().getActivityName().equalsIgnoreCase(modifyActivityName)) {
            enableModify = true;
        }

        // Modify is enabled when both the exception and the sequence modified flags are "Y", when
        // the temp status contains "temp", or when the current user and activity match the
        // recorded ones.
        if ((exp.getModifiedFlag() != null && exp.getModifiedFlag().equalsIgnoreCase("Y")
                && expSeq.getModifiedFlag() != null && expSeq.getModifiedFlag().equalsIgnoreCase("y"))
                || (expSeq.getTempStatus() != null && expSeq.getTempStatus().indexOf("temp") != -1)
                || enableModify) {
            res.put("modify", "enable");
        } else {
            res.put("modify", "disable");
        }


        // Undo is offered only while the sequence holds a pending temp status.
        if (expSeq.getTempStatus() != null && expSeq.getTempStatus() != null && expSeq.getTempStatus().indexOf("temp") != -1) {
            res.put("undo", "enable");
        } else {
            res.put("undo", "disable");
        }

        res.put("clear", "disable");
        res.put("response", "disable");
        res.put("reject", "disable");

        // The clear, response and reject buttons are considered only for a sequence that is
        // neither operated nor marked modified. A "VC" right enables clear at status R or Rs and
        // reject at Rs, and a "VA" right enables response at R or Rj. Each of these also needs a
        // null or empty temp status. Any one matching right is enough, because nothing resets a
        // flag back to "disable".
        if (!expSeq.isBoolOperated() && !(expSeq.getModifiedFlag() != null && expSeq.getModifiedFlag().equalsIgnoreCase("Y"))) {
            expRightsList = exp.getExpRightsList();
            for (int count = 0; count < expRightsList.size(); count++) {
                if (((WorkFlowException.RightsInfo) expRightsList.get(count)).getExceptionType().equalsIgnoreCase("VC") && expSeq.getStatus() != null && (expSeq.getStatus().equalsIgnoreCase("R") || expSeq.getStatus().equalsIgnoreCase("Rs")) && (expSeq.getTempStatus() == null || expSeq.getTempStatus().equals(""))) {
                    res.put("clear", "enable");
                }

                if (((WorkFlowException.RightsInfo) expRightsList.get(count)).getExceptionType().equalsIgnoreCase("VA") && expSeq.getStatus() != null && (expSeq.getStatus().equalsIgnoreCase("R") || expSeq.getStatus().equalsIgnoreCase("Rj")) && (expSeq.getTempStatus() == null || expSeq.getTempStatus().equals(""))) {
                    res.put("response", "enable");
                }

                if (((WorkFlowException.RightsInfo) expRightsList.get(count)).getExceptionType().equalsIgnoreCase("VC") && expSeq.getStatus() != null && expSeq.getStatus().equalsIgnoreCase("Rs") && (expSeq.getTempStatus() == null || expSeq.getTempStatus().equals(""))) {
                    res.put("reject", "enable");
                }
            }
        }
        try {
            // responseComplete tells JSF to skip rendering after the raw JSON is written. It is
            // skipped if getWriter or write throws IOException.
            response.getWriter().write(res.toString());
            getFacesContext().responseComplete();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
