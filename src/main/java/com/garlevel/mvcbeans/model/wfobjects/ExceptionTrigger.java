/*
 * Raises or clears an exception directly on the workdesk's in-memory exception map and reports the
 * change to the client. fireTrigger resolves the exception, then either adds one new raised
 * sequence or clears every open one. Each changed sequence goes through operate, which appends a
 * history entry, sets its status and modified flags, and adds its id to seqArray. The response
 * carries a status entry followed by the details object.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Exception trigger (X): raises (ExceptionType other than "C") or clears ("C") the exception found by id, else by name,
 * as action operators 5/6 do; answers [status, {"name","excepIndex","status","activityName","raisedBy","currentDate","comments","expSeq"}].
 */
public class ExceptionTrigger extends WFTrigger {

    /**
     * Tried first as a key of the exception map. exceptionName is the fallback for the lookup and
     * is the name used in the not-found message.
     */
    private String exceptionId;
    private String exceptionName;
    /**
     * "C" in any case means clear; any other value means raise.
     */
    private String exceptionType;
    /**
     * Stored in each history entry written by operate and echoed as "comments" in the response.
     */
    private String raiseViewComment;

    public ExceptionTrigger(String triggerIndex, String triggerName, String triggerType, String className,
            String exceptionId, String exceptionName, String exceptionType, String raiseViewComment) {
        super(triggerIndex, triggerName, triggerType, className);
        this.exceptionId = exceptionId;
        this.exceptionName = exceptionName;
        this.exceptionType = exceptionType;
        this.raiseViewComment = raiseViewComment;
    }

    @Override
    public JSONArray fireTrigger(WorkdeskModel currentworkdesk) throws WFException {
        JSONArray responseArray = new JSONArray();
        LinkedHashMap exceptionMap = currentworkdesk.getExceptionMap();
        // If exceptionId is not a key of the map, GeneralFns.findExceptionIndex searches the map
        // by exception name instead.
        String key = exceptionMap.containsKey(exceptionId) ? exceptionId : GeneralFns.findExceptionIndex(exceptionMap, exceptionName, "name", false);
        WorkFlowException exception = (WorkFlowException) exceptionMap.get(key);
        // When neither lookup finds the exception, the trigger answers status "-1" and changes
        // nothing.
        if (exception == null) {
            responseArray.add(triggerFailed("-1", "X", "Exception " + exceptionName + " not found"));
            return responseArray;
        }
        boolean clear = exceptionType.equalsIgnoreCase("C");
        String activityName = currentworkdesk.getWorkitem().getActivityName();
        JSONArray seqArray = new JSONArray();
        // The map is created on first use so that a raise can add the first sequence.
        if (exception.getExpSeqMap() == null) {
            exception.setExpSeqMap(new LinkedHashMap());
        }
        if (!clear) {
            // The new sequence id is the old total plus one. For example, a total of 2 adds
            // sequence "3", sets the total to 3, and records action "9" with status "R".
            int totalSeq = exception.getTotalSeq() + 1;
            exception.setTotalSeq(totalSeq);
            ExceptionSeq exceptionSeq = new ExceptionSeq();
            exceptionSeq.setExpSeqID(totalSeq + "");
            exceptionSeq.setExceptionHistories(new ArrayList());
            exception.getExpSeqMap().put(totalSeq + "", exceptionSeq);
            operate(exception, exceptionSeq, "9", "R", activityName, seqArray);
        } else {
            for (Iterator it = exception.getExpSeqMap().values().iterator(); it.hasNext();) {
                ExceptionSeq exceptionSeq = (ExceptionSeq) it.next();
                // Clears only sequences that are raised ("R" or "Rs"), not yet modified in this
                // session, and have no temp status. Each one gets action "10" and status "C". If
                // none matches, seqArray stays empty but the response still reports success with
                // status "C".
                if ((exceptionSeq.getStatus().equals("R") || exceptionSeq.getStatus().equals("Rs"))
                        && !"Y".equalsIgnoreCase(exceptionSeq.getModifiedFlag())
                        && (exceptionSeq.getTempStatus() == null || exceptionSeq.getTempStatus().equals(""))) {
                    operate(exception, exceptionSeq, "10", "C", activityName, seqArray);
                }
            }
        }
        JSONObject obj = new JSONObject();
        obj.put("name", exception.getExceptionName());
        obj.put("excepIndex", key);
        obj.put("status", clear ? "C" : "R");
        obj.put("activityName", activityName);
        obj.put("raisedBy", getWfsession().getUserName());
        // The current time is shown in the configured DateFormat, using "/" as the separator.
        obj.put("currentDate", WFUtility.dateDBtoLocal(WFUtility.getCurrentDateTime(), WFConfiguration.getConfValue("DateFormat"), "/", getWfsession().getRSB()));
        obj.put("comments", raiseViewComment);
        obj.put("expSeq", seqArray.toString());
        // triggerFailed also builds the success entry, here with code "0", and the response always
        // puts it before the details object.
        responseArray.add(triggerFailed("0", "X", "success"));
        responseArray.add(obj);
        return responseArray;
    }

    /**
     * Sets the modified flag to "Y" on both the sequence and the exception. This also makes a
     * later clear in the same session skip the sequence. Each changed sequence is reported with
     * tempExp "N".
     */
    private void operate(WorkFlowException exception, ExceptionSeq exceptionSeq, String actionIndex, String status,
            String activityName, JSONArray seqArray) {
        exceptionSeq.getExceptionHistories().add(new ExceptionHistory(actionIndex, activityName, getWfsession().getUserName(),
                WFUtility.getCurrentDateTime(), raiseViewComment));
        exceptionSeq.setStatus(status);
        exceptionSeq.setModifiedFlag("Y");
        exceptionSeq.setBoolOperated(true);
        exception.setModifiedFlag("Y");
        JSONObject objSeq = new JSONObject();
        objSeq.put("seqId", exceptionSeq.getExpSeqID());
        objSeq.put("tempExp", "N");
        seqArray.add(objSeq);
    }
}
