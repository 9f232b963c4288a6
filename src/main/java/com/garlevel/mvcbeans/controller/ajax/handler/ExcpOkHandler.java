/*
 * Answers an AJAX request that commits pending exception actions on a work item and reports which
 * triggers the client should run and which exception buttons to enable. handleRequest finds the
 * WorkdeskModel for the pid and wid pair in the workitems bean. It may save form data through
 * SaveFormHandler and check mandatory to-do items. It then walks the Triggers XML in trigDesc,
 * turning each sequence's temporary status into a real one and firing the trigger tied to the
 * matching right. Trigger results go into one JSON array; when frmSave is save, an object of
 * clear, response and reject states is put at its front before the array is written out.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.ExceptionSeq;
import com.garlevel.mvcbeans.model.wfobjects.ToDoList;
import com.garlevel.mvcbeans.model.wfobjects.TriggerInterface;
import com.garlevel.mvcbeans.model.wfobjects.WorkFlowException;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Keeps no state of its own; every value it uses comes from the request, the session resource
 * bundle or the work item model held by the workitems bean.
 */
public class ExcpOkHandler extends BaseBean implements AjaxHandler {

    /**
     * Writes either the string false, when a required to-do item is blank, or a JSON array of
     * per-trigger response arrays, optionally led by a button-state object. A WFException from
     * firing a trigger ends the request early through HandlerHelper.commitResponse with its codes,
     * so the array is not written.
     */
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String pid = request.getParameter("pid");
        String wid = request.getParameter("wid");
        String trigDesc = request.getParameter("trigDesc");
        // A missing trigDesc becomes empty, so the trigger section below is skipped rather than
        // failing on equals.
        if (trigDesc == null)
            trigDesc = "";
        ResourceBundle genRSB = getWfsession().getRSB();

        FacesContext fcontext = FacesContext.getCurrentInstance();
        // Work items are keyed by pid and wid joined with an underscore, for example pid 12 and
        // wid 3 give key 12_3; the model found carries the exception, to-do and attribute maps
        // used below.
        LinkedHashMap workitemMap = (LinkedHashMap) fcontext.getApplication().createValueBinding("#{workitems.workItems}").getValue(fcontext);
        WorkdeskModel wdmodel = new WorkdeskModel();
        wdmodel = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
        LinkedHashMap excpMap = wdmodel.getExceptionMap();

        JSONArray expTrigAry = new JSONArray();

        String formTodo = request.getParameter("formTodo");
        String flag = request.getParameter("flag");
        // Stays true unless the to-do check finds a blank mandatory item; both the trigger section
        // and the button section run only while it is true.
        String strReturn = "true";

        // Any flag containing formData, such as formData or formDataTodo, first saves the form;
        // flag is read without a null check, so the request must always send it.
        if (flag.indexOf("formData") != -1) {

            SaveFormHandler sfh = new SaveFormHandler();
            // Runs before the to-do check and the triggers, so both work on the model after this
            // call; the JSONObject passed in is not used again here.
            sfh.handleDummySaveRequest(request, wdmodel, response, new JSONObject());
            if (flag.equalsIgnoreCase("formDataTodo")) {

                LinkedHashMap toDoMap = wdmodel.getToDoMap();
                Set TodoNameList = toDoMap.keySet();
                Iterator toDoIterator = TodoNameList.iterator();

                // Only visible items with additional flag N and mandatory flag Y count; one with
                // an empty current value sets strReturn to false, and later items never set it
                // back to true.
                while (toDoIterator.hasNext()) {
                    ToDoList todoListItem = (ToDoList) toDoMap.get(toDoIterator.next());

                    if (todoListItem.isbVisible()) {
                        if (todoListItem.getAdditionalToDoItem().equalsIgnoreCase("N")) {
                            if (todoListItem.getMandatory().equalsIgnoreCase("Y")) {
                                if (todoListItem.getCurrentValue().equalsIgnoreCase("")) {
                                    strReturn = "false";
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!trigDesc.equals("") && strReturn.equalsIgnoreCase("true")) {

            String expId = "";
            String expSeqId = "";
            String trigType = "";

            WorkFlowException exp;
            ExceptionSeq expSeq;
            WFXmlList trigList = null;

            String expRights = "";

            WFXmlResponse resXML = new WFXmlResponse("");
            resXML.setXmlString(trigDesc);
            // Each Trigger element under Triggers is read in turn; reInitialize starts the list
            // cursor and the skip at the end of each pass moves it on, so that skip must stay the
            // last step of the loop.
            trigList = resXML.createList("Triggers", "Trigger");
            trigList.reInitialize(true);

            while (trigList.hasMoreElements(true)) {
                expRights = "";
                expId = trigList.getVal("ID");
                // The ID holds exception id and sequence id split at the first underscore, for
                // example 7_2 gives exception 7 and sequence 2; the exception is found in excpMap
                // and the sequence in that exception's own map.
                expSeqId = expId.substring(expId.indexOf("_") + 1);
                expId = expId.substring(0, expId.indexOf("_"));

                exp = (WorkFlowException) excpMap.get(expId);
                expSeq = (ExceptionSeq) exp.getExpSeqMap().get(expSeqId);

                // Pending temporary states are made final here: tempRaised becomes R with right
                // VR, tempCleared becomes C with VC, tempResponded becomes Rs with VA, and
                // tempRejected becomes Rj; the right chosen decides which trigger fires further
                // down.
                if (expSeq.getTempStatus() != null) {
                    if (expSeq.getTempStatus().equalsIgnoreCase("tempRaised") || expSeq.getTempStatus().equalsIgnoreCase("tempCleared")
                            || expSeq.getTempStatus().equalsIgnoreCase("tempResponded") || expSeq.getTempStatus().equalsIgnoreCase("tempRejected")) {

                        if (expSeq.getTempStatus().equalsIgnoreCase("tempRaised")) {

                            expSeq.setStatus("R");
                            expRights = "VR";

                        } else if (expSeq.getTempStatus().equalsIgnoreCase("tempCleared")) {

                            expSeq.setStatus("C");
                            expRights = "VC";

                        } else if (expSeq.getTempStatus().equalsIgnoreCase("tempResponded")) {

                            expSeq.setStatus("Rs");
                            expRights = "VA";

                        } else if (expSeq.getTempStatus().equalsIgnoreCase("tempRejected")) {

                            expSeq.setStatus("Rj");

                        }

                        // Clearing the temp status means a later request for the same sequence
                        // finds nothing pending and changes nothing; the modified flag is set to Y
                        // on both the sequence and its exception.
                        expSeq.setTempStatus("");
                        expSeq.setModifiedFlag("Y");
                        exp.setModifiedFlag("Y");
                    }
                }

                trigType = trigList.getVal("Type");

                JSONArray responseArray = new JSONArray();
                // Type N adds a one-element array holding G and fires nothing; any other type
                // looks for the exception rights whose type equals expRights.
                if (trigType.equalsIgnoreCase("N")) {
                    responseArray.add("G");
                    expTrigAry.add(responseArray);
                } else {

                    TriggerInterface trigger = null;

                    ArrayList expRightsList = exp.getExpRightsList();

                    // Each matching right that has a trigger adds an entry to expTrigAry, so more
                    // than one matching right yields more than one entry.
                    for (int count = 0; count < expRightsList.size(); count++) {

                        if (((WorkFlowException.RightsInfo) expRightsList.get(count)).getExceptionType().equalsIgnoreCase(expRights)) {
                            trigger = ((WorkFlowException.RightsInfo) expRightsList.get(count)).getTrigger();

                            if (trigger != null) {
                                trigType = trigger.getTriggerType();
                                try {

                                    // Trigger types L, G and E are not fired here; the client gets
                                    // G instead. Other types are fired on wdmodel, and their
                                    // returned array is sent after the extra handling for D and M.
                                    if (trigType.equalsIgnoreCase("L") || trigType.equalsIgnoreCase("G") || trigType.equalsIgnoreCase("E")) {
                                        responseArray.add("G");
                                    } else {

                                        responseArray = trigger.fireTrigger(wdmodel);

                                        if (trigType.equalsIgnoreCase("D")) {
                                            // For type D the request's Value field carries name
                                            // and value records: records are split on char 182,
                                            // and within each the name ends at the first char 252
                                            // and the value at the next, so any text after the
                                            // second one is dropped.
                                            String trigVal = trigList.getVal("Value");

                                            // get Date format from Configuration file
                                            String sDateFormat = "";

                                            try {
                                                // The configured date format is used for date
                                                // conversions below; when none is configured the
                                                // WFException is caught and the format stays empty.
                                                sDateFormat = WFConfiguration.getConfValue("DateFormat");
                                            } catch (WFException wfe) {
                                                // keep the empty format when none is configured
                                            }

                                            LinkedHashMap attribMap = wdmodel.getAttributeMap();
                                            Set attribNameSet = attribMap.keySet();

                                            StringTokenizer tempData = new StringTokenizer(trigVal, String.valueOf(((char) 182)));

                                            while (tempData.hasMoreElements()) {
                                                String nvpair = (String) tempData.nextElement();
                                                String name = nvpair.substring(0, nvpair.indexOf(((char) 252)));
                                                nvpair = nvpair.substring(nvpair.indexOf(((char) 252)) + 1);
                                                String value = nvpair.substring(0, nvpair.indexOf(((char) 252)));

                                                Iterator itr = attribNameSet.iterator();

                                                String strName = "";
                                                // A name with hyphens walks nested attributes: for
                                                // a-b-c, a is looked up in the top map and its value
                                                // becomes the map to search, a-b is looked up there,
                                                // and a-b-c is looked up in a-b's map. Each level's
                                                // key is the full hyphenated prefix.
                                                String[] tempArr = name.split("\\-");
                                                WorkdeskAttribute tempWdeskAttrib;
                                                LinkedHashMap tempAttribMap = null;
                                                tempAttribMap = attribMap;

                                                if (tempArr.length == 1) {
                                                    strName = tempArr[0];
                                                } else {
                                                    for (int i = 0; i < tempArr.length - 1; i++) {
                                                        tempWdeskAttrib = (WorkdeskAttribute) tempAttribMap.get(strName + tempArr[i]);
                                                        tempAttribMap = (LinkedHashMap) tempWdeskAttrib.getAttribValue();
                                                        strName = strName + tempArr[i] + "-";
                                                    }
                                                    strName = strName + tempArr[tempArr.length - 1];
                                                }

                                                WorkdeskAttribute attribute = (WorkdeskAttribute) tempAttribMap.get(strName);

                                                // Unknown names are skipped. A changed value is
                                                // flagged Y and converted by variable type: date and
                                                // short date use the configured format with a slash
                                                // separator, time and duration have their own
                                                // converters, and other types are stored unchanged.
                                                // The comparison uses the raw incoming value, so an
                                                // equal value leaves the attribute untouched.
                                                if (attribute != null) {

                                                    if (!value.equals(attribute.getValue())) {
                                                        attribute.setModifiedFlag("Y");
                                                        if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE)) {

                                                            attribute.setValue(WFUtility.dateLocaltoDb(value, sDateFormat, "/", genRSB));

                                                        } else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {

                                                            attribute.setValue(WFUtility.shortdateLocaltoDb(value, sDateFormat, "/", genRSB));

                                                        } else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME)) {

                                                            attribute.setValue(WFUtility.timeDb(value));

                                                        } else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {

                                                            attribute.setValue(WFUtility.durationLocaltoDb(value));

                                                        } else {
                                                            attribute.setValue(value);
                                                        }

                                                    }
                                                }
                                            } // end of while
                                        } else if (trigType.equalsIgnoreCase("M")) {

                                            // For mail triggers of type M, each returned object's
                                            // description has the ERROR_MAILTRIGGER_EXCP message
                                            // and the quoted exception name appended; the entry's
                                            // value is replaced in place.
                                            Iterator iter = responseArray.iterator();
                                            while (iter.hasNext()) {
                                                JSONObject value = (JSONObject) iter.next();
                                                Iterator iter1 = value.entrySet().iterator();
                                                while (iter1.hasNext()) {
                                                    Map.Entry entry = (Map.Entry) iter1.next();
                                                    String entryKey = entry.getKey().toString();
                                                    if (entryKey.equalsIgnoreCase("description")) {
                                                        String desc = entry.getValue().toString() + genRSB.getString("ERROR_MAILTRIGGER_EXCP") + exp.getExceptionName() + "'";
                                                        entry.setValue(desc);
                                                    }
                                                }
                                            }
                                        }
                                    } // end of else
                                } catch (WFException ex) {
                                    // Any WFException from firing ends the whole request here with
                                    // its main and sub codes; results already gathered for earlier
                                    // triggers are not written.
                                    HandlerHelper.commitResponse(response, ex.getMainCode(), ex.getSubErrorCode());
                                    return;
                                }
                                expTrigAry.add(responseArray);
                            } // end of trigger null condition
                        } // end of if checking proper VC or VR or VA
                    } // end of for

                    List triggerList = exp.getTriggerList();
                    Iterator triggerIterator = triggerList.iterator();
                    while (triggerIterator.hasNext()) {
                        triggerIterator.next();
                    }

                } // end of trg dist/res name checking
                trigList.skip(true);
            } // end of while loop over trigger list
        } // end of ifcondition checking if trigDesc is empty


        // The button-state object is built only when the to-do check passed and frmSave is save;
        // all three buttons start disabled.
        if (strReturn.equalsIgnoreCase("true")) {

            String status = request.getParameter("frmSave");

            if (status != null && status.equalsIgnoreCase("save")) {
                JSONObject resOb = new JSONObject();
                resOb.put("clear", "disable");
                resOb.put("response", "disable");
                resOb.put("reject", "disable");

                String expId = request.getParameter("excpId");
                // excpId uses the same exception_sequence form as the trigger IDs; an empty value
                // or -1 means none is selected, and the object goes out with every button
                // disabled.
                if (expId != null && !expId.equals("") && !expId.equals("-1")) {

                    String expSeqId = expId.substring(expId.indexOf("_") + 1);
                    expId = expId.substring(0, expId.indexOf("_"));

                    WorkFlowException exp = (WorkFlowException) excpMap.get(expId);
                    ExceptionSeq expSeq = (ExceptionSeq) exp.getExpSeqMap().get(expSeqId);
                    ArrayList expRightsList = exp.getExpRightsList();

                    // A sequence already operated on keeps all buttons disabled. Otherwise, with
                    // no pending temp status, clear needs a VC right and status R or Rs, response
                    // needs a VA right and status R or Rj, and reject needs a VC right and status
                    // Rs. Statuses were finalized above, so a sequence confirmed in this same
                    // request can already enable buttons.
                    if (!expSeq.isBoolOperated()) {
                        for (int count = 0; count < expRightsList.size(); count++) {
                            if (((WorkFlowException.RightsInfo) expRightsList.get(count)).getExceptionType().equalsIgnoreCase("VC")
                                    && expSeq.getStatus() != null && (expSeq.getStatus().equalsIgnoreCase("R") || expSeq.getStatus().equalsIgnoreCase("Rs"))
                                    && (expSeq.getTempStatus() == null || expSeq.getTempStatus().equals(""))) {
                                resOb.put("clear", "enable");
                            }
                            if (((WorkFlowException.RightsInfo) expRightsList.get(count)).getExceptionType().equalsIgnoreCase("VA")
                                    && expSeq.getStatus() != null && (expSeq.getStatus().equalsIgnoreCase("R") || expSeq.getStatus().equalsIgnoreCase("Rj"))
                                    && (expSeq.getTempStatus() == null || expSeq.getTempStatus().equals(""))) {
                                resOb.put("response", "enable");
                            }
                            if (((WorkFlowException.RightsInfo) expRightsList.get(count)).getExceptionType().equalsIgnoreCase("VC")
                                    && expSeq.getStatus() != null && expSeq.getStatus().equalsIgnoreCase("Rs")
                                    && (expSeq.getTempStatus() == null || expSeq.getTempStatus().equals(""))) {
                                resOb.put("reject", "enable");
                            }
                        }
                    }
                }
                // Placed at index 0 so the button states come first, ahead of the trigger
                // responses.
                expTrigAry.add(0, resOb);
            }
        }

        // With a formData flag and a blank mandatory to-do item the body is just false; otherwise
        // it is the JSON array, which may be empty.
        try {
            if (flag.indexOf("formData") != -1) {
                if (strReturn.equalsIgnoreCase("false")) {
                    response.getWriter().write(strReturn);
                } else {
                    response.getWriter().write(expTrigAry.toString());
                }
            } else {
                response.getWriter().write(expTrigAry.toString());
            }

            // Marks the JSF response complete so no page rendering follows the written body.
            getFacesContext().responseComplete();
        } catch (IOException ex) {
        }
    }
}
