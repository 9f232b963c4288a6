/*
 * Runs the rule actions of one workdesk action picked by an AJAX request and answers with a JSON
 * array that describes each outcome. handleRequest finds the workitem's WorkdeskModel in an
 * application-scope map by pid and wid, selects each WFActions whose index matches the Option
 * parameter, and checks its conditions through evaluateCondition. It then dispatches every
 * WFRuleAction on its numeric operator: assigning or computing variable values, raising, clearing
 * or responding to exceptions, changing priority, marking submit or release, and firing triggers.
 * Changes are made in place on the workdesk's attribute and exception objects, which are flagged
 * as modified. responseArray and boolComplex are instance fields that handleRequest and
 * complexAction share while copying complex variables.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.RulesUtil;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.ExceptionHistory;
import com.garlevel.mvcbeans.model.wfobjects.ExceptionSeq;
import com.garlevel.mvcbeans.model.wfobjects.TriggerInterface;
import com.garlevel.mvcbeans.model.wfobjects.WFActions;
import com.garlevel.mvcbeans.model.wfobjects.WFDynamicConstant;
import com.garlevel.mvcbeans.model.wfobjects.WFRuleAction;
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

/**
 * Registered as an AjaxHandler. BaseBean supplies getWfsession and getFacesContext, which are used
 * throughout. The fields below hold per-request working state, so one instance serves one request
 * at a time.
 */
public class ActionHandler extends BaseBean implements AjaxHandler {

    /**
     * Operator symbols indexed from zero. A rule action's expression operator code is one-based
     * and is read as opType[code - 1].
     */
    private String[] opType = new String[15];
    /**
     * Resource bundle taken from the session when the handler is built. It is used for date
     * conversions and for the message texts added to exception and priority responses.
     */
    private ResourceBundle genRSB = getWfsession().getRSB();
    /**
     * Per-rule-action result list. handleRequest replaces it before each rule action, and
     * complexAction appends one entry per member it copies, so it must be the same object while
     * case 1 calls complexAction.
     */
    private JSONArray responseArray = new JSONArray();
    /**
     * Outcome flag of complexAction, as the text "true" or "false". It is set only when a simple
     * member is found or missed, so it keeps its previous value if a walk meets no simple member.
     */
    private String boolComplex = "false";
    /**
     * Date format read from configuration at the start of handleRequest. complexAction also uses
     * it, so it has to be loaded before any complex copy runs.
     */
    String sDateFormat = "";

    /**
     * Fills opType. Indices 0 to 9 hold the relational operators and indices 10 to 14 hold the
     * arithmetic ones used by expression rule actions.
     */
    public ActionHandler() {

        //Relational Operators

        opType[0] = "<";
        opType[1] = "<=";
        opType[2] = "==";
        opType[3] = "!=";
        opType[4] = ">";
        opType[5] = ">=";
        opType[6] = "LIKE";
        opType[7] = "NOTLIKE";
        opType[8] = "==null";
        opType[9] = "!=null";

        //Arithmetic Operators

        opType[10] = "+";
        opType[11] = "-";
        opType[12] = "*";
        opType[13] = "/";
        opType[14] = "%";
    }

    /**
     * Writes exactly one response. It is either a plain status word, an error committed through
     * HandlerHelper, or the JSON text of responseActArr. It always ends with responseComplete so
     * JSF renders no page.
     */
    @Override
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String strResponse = "";
        FacesContext context = FacesContext.getCurrentInstance();

        HttpServletRequest webRequest = (HttpServletRequest) context.getExternalContext().getRequest();
        webRequest.getSession();
        context.getApplication();
        getWfsession().getDMSSessionId();
        // pid and wid identify the workitem. Together they form the key into the application-scope
        // workitems map.
        String pid = request.getParameter("pid");

        String wid = request.getParameter("wid");
        String strActionIndex = request.getParameter("Option");

        // Keys have the form pid + "_" + wid, for example "12_1". If there is no entry,
        // currentworkdesk is null and the next line throws NullPointerException.
        LinkedHashMap workitemMap = (LinkedHashMap) context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
        WorkdeskModel currentworkdesk = (WorkdeskModel) workitemMap.get(pid + "_" + wid);

        Iterator actionList = currentworkdesk.getActionList().iterator();

        // Collects the final answer. Each rule action first adds {"Actions": actionName}, and
        // then, when it produced a result, an {"Action": ...} entry whose value is responseArray
        // serialised to a string. A client therefore parses that inner value a second time.
        JSONArray responseActArr = new JSONArray();

        // Result of the condition check. Only "false" and "GlbFailed" stop the request; every
        // other value lets the rule actions run.
        String bool = "false";

        // Receives the name returned by UpdateWdeskAttribute. It is echoed as "name" so the client
        // can update the matching field.
        String strName = "";
        // Read on every request. If configuration lookup throws WFException, the format stays as
        // it was: "" on a new instance.
        try {
            sDateFormat = WFConfiguration.getConfValue("DateFormat");
        } catch (com.garlevel.wfdesktop.exception.WFException wfe) {
        }
        // The loop does not stop at the first match. Every action whose index equals Option,
        // ignoring case, is evaluated and run in list order.
        while (actionList.hasNext()) {
            WFActions actions = (WFActions) actionList.next();
            if (actions.getIndex().equalsIgnoreCase(strActionIndex)) {
                // Conditions are checked before any rule action runs. A failed check therefore
                // leaves the workdesk unchanged by this action.
                bool = evaluateCondition(actions, currentworkdesk);

                // "ConditionFailed" is written as plain text, not JSON. The request ends here
                // without any entries gathered for earlier matching actions.
                if (bool.equalsIgnoreCase("false")) {
                    try {
                        response.getWriter().write("ConditionFailed");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    getFacesContext().responseComplete();
                    return;

                } else if (bool.equalsIgnoreCase("GlbFailed")) {
                    try {
                        response.getWriter().write("GlbFailed");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    getFacesContext().responseComplete();
                    return;
                }
                // Runs the action's rule actions in list order. Later ones see values set by
                // earlier ones, because UpdateWdeskAttribute changes the shared workdesk model.
                Iterator actionsList = actions.getRule_action_list().iterator();
                while (actionsList.hasNext()) {
                    WFRuleAction rlaction = (WFRuleAction) actionsList.next();
                    // Starts a fresh result list for this rule action, so results never leak from
                    // one rule action's entry into the next.
                    responseArray = new JSONArray();
                    // The operator code picks the switch case. A non-numeric code throws
                    // NumberFormatException, which is not caught here.
                    int operator = Integer.parseInt(rlaction.getOperator());
                    // Added before dispatch, so even a rule action that is skipped by a continue
                    // leaves its {"Actions": name} entry in the response.
                    JSONObject actobj = new JSONObject();
                    actobj.put("Actions", actions.getName());
                    responseActArr.add(actobj);
                    switch (operator) {
                        case 1: {
                            String temp3 = "";
                            String temp2 = "";
                            String tempOperand3Type = "";
                            String operand2 = "";
                            // Operand 1 is always a workdesk variable looked up by variable id.
                            // Its type drives every conversion and calculation below.
                            String tempOperand1Type = ((com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute) currentworkdesk.getVariableIdMap().get(rlaction.getVariableId1())).getVarType();
                            WorkdeskAttribute WAOperand1 = (WorkdeskAttribute) currentworkdesk.getVariableIdMap().get(rlaction.getVariableId1());
                            WorkdeskAttribute WAOperand2 = (WorkdeskAttribute) currentworkdesk.getVariableIdMap().get(rlaction.getVariableId2());

                            // Complex variables are copied member by member through complexAction
                            // instead of as one value. WAOperand2's value is expected to be a
                            // LinkedHashMap as well.
                            if (tempOperand1Type.equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX)) {
                                // The success marker goes in first so that the member entries
                                // complexAction appends follow it.
                                responseArray.add(com.garlevel.mvcbeans.model.wfobjects.WFActions.actionResponse("1", "Set", "success"));
                                LinkedHashMap WAOperandMap1 = (LinkedHashMap) WAOperand1.getAttribValue();
                                LinkedHashMap WAOperandMap2 = (LinkedHashMap) WAOperand2.getAttribValue();
                                complexAction(WAOperandMap1, WAOperandMap2, WAOperand2.getName().toUpperCase());
                                // On failure the whole list, including any member entries already
                                // appended, is replaced by a single failure marker. Members copied
                                // before the miss keep their new values in the model.
                                if (boolComplex.equalsIgnoreCase("false")) {
                                    responseArray = null;
                                    responseArray = new JSONArray();
                                    responseArray.add(com.garlevel.mvcbeans.model.wfobjects.WFActions.actionResponse("1", "Set", "failure"));
                                }
                                JSONObject obj = new JSONObject();
                                obj.put("Action", responseArray.toString());
                                responseActArr.add(obj);
                                continue;

                            } else {
                                // A null or empty operand 1 name means no assignment happens and
                                // only the "Actions" entry is sent for this rule action.
                                if (WAOperand1.getName() != null) {

                                    if (!WAOperand1.getName().equalsIgnoreCase("")) {
                                        String tempOperand2Type;
                                        // Type "C" is a literal constant held in DB form. It is
                                        // converted to local display form here so that later
                                        // steps, which convert local to DB before storing, handle
                                        // constants and variables the same way.
                                        if (rlaction.getType2().equalsIgnoreCase("C")) {
                                            temp2 = rlaction.getOperand2();

                                            if (tempOperand1Type.equalsIgnoreCase(WFConstants.NG_VAR_DATE)) {
                                                temp2 = com.garlevel.wfdesktop.util.WFUtility.dateDBtoLocal(temp2, sDateFormat, "/", genRSB);
                                            }
                                            if (tempOperand1Type.equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
                                                temp2 = com.garlevel.wfdesktop.util.WFUtility.shortdateDBtoLocal(temp2, sDateFormat, "/", genRSB);
                                            }
                                            if (tempOperand1Type.equalsIgnoreCase(WFConstants.NG_VAR_TIME)) {
                                                temp2 = com.garlevel.wfdesktop.util.WFUtility.timeDb(temp2);
                                            }
                                            if (tempOperand1Type.equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
                                                temp2 = com.garlevel.wfdesktop.util.WFUtility.durationDBtoLocal(temp2);
                                            }
                                            // A constant has no declared type of its own, so it
                                            // takes operand 1's type.
                                            tempOperand2Type = tempOperand1Type;

                                        } else {
                                            // Type "F" reads a dynamic constant from the workdesk
                                            // by its name. It is validated against operand 1's
                                            // type and length.
                                            if (rlaction.getType2().equalsIgnoreCase("F")) {
                                                tempOperand2Type = WAOperand1.getVarType();
                                                temp2 = ((WFDynamicConstant) currentworkdesk.getDynamicConstantMap().get(rlaction.getOperand2())).getConstantValue();
                                                if (!com.garlevel.mvcbeans.controller.helper.GeneralFns.ValidateValue(temp2, tempOperand1Type, ((com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute) currentworkdesk.getVariableIdMap().get(rlaction.getVariableId1())).getLength())) {
                                                    // An invalid value ends the whole request at once.
                                                    // The response carries the entries gathered so far
                                                    // plus this failure, and later rule actions and
                                                    // actions do not run.
                                                    responseArray.add(com.garlevel.mvcbeans.model.wfobjects.WFActions.actionResponse("0", "Set", "failure"));
                                                    JSONObject obj = new JSONObject();
                                                    obj.put("Action", responseArray.toString());
                                                    responseActArr.add(obj);
                                                    try {
                                                        response.getWriter().write(responseActArr.toString());
                                                    } catch (IOException ex) {
                                                        ex.printStackTrace();
                                                    }
                                                    getFacesContext().responseComplete();
                                                    return;
                                                }
                                            } else {
                                                // Any other type means operand 2 is a workdesk
                                                // variable. A null or empty name leaves temp2 as ""
                                                // and borrows operand 1's type.
                                                if (WAOperand2.getName() != null) {
                                                    if (!WAOperand2.getName().equalsIgnoreCase("")) {
                                                        tempOperand2Type = WAOperand2.getVarType();
                                                        temp2 = WAOperand2.getValue();
                                                        // Only system date variables are converted from DB
                                                        // to local form. Other variable values are used as
                                                        // held.
                                                        if (tempOperand2Type.equalsIgnoreCase(WFConstants.NG_VAR_DATE) && WAOperand2.isSysVariable()) {
                                                            temp2 = com.garlevel.wfdesktop.util.WFUtility.dateDBtoLocal(temp2, sDateFormat, "/", genRSB);
                                                        }
                                                        // The time conversion is chosen by operand 1's type,
                                                        // not operand 2's.
                                                        if (tempOperand1Type.equals(WFConstants.NG_VAR_TIME)) {
                                                            temp2 = com.garlevel.wfdesktop.util.WFUtility.timeDb(temp2);
                                                        }
                                                    } else {
                                                        tempOperand2Type = WAOperand1.getVarType();
                                                    }
                                                } else {
                                                    tempOperand2Type = WAOperand1.getVarType();
                                                }
                                            }
                                        }
                                        // An expression is present only when both the expression
                                        // operator and operand 3's type are non-empty. Otherwise
                                        // temp3 stays "" and the plain assignment at the end of
                                        // this branch is used.
                                        if (!rlaction.getExprOperator().equalsIgnoreCase("") && !rlaction.getType3().equalsIgnoreCase("")) {
                                            WorkdeskAttribute WAOperand3 = (WorkdeskAttribute) currentworkdesk.getVariableIdMap().get(rlaction.getVariableId3());
                                            // A constant operand 3 takes operand 1's type. Only
                                            // duration constants are converted to local form here.
                                            if (rlaction.getType3().equalsIgnoreCase("C")) {
                                                temp3 = rlaction.getOperand3();
                                                tempOperand3Type = WAOperand1.getVarType();
                                                if (tempOperand3Type.equals(WFConstants.NG_VAR_DURATION)) {
                                                    temp3 = com.garlevel.wfdesktop.util.WFUtility.durationDBtoLocal(temp3);
                                                }
                                            } else {
                                                // A dynamic constant operand 3 is validated like
                                                // operand 2. On failure the request ends early with
                                                // the gathered entries.
                                                if (rlaction.getType3().equalsIgnoreCase("F")) {
                                                    tempOperand3Type = WAOperand1.getVarType();
                                                    temp3 = ((com.garlevel.mvcbeans.model.wfobjects.WFDynamicConstant) currentworkdesk.getDynamicConstantMap().get(rlaction.getOperand3())).getConstantValue();
                                                    if (!com.garlevel.mvcbeans.controller.helper.GeneralFns.ValidateValue(temp3, tempOperand1Type, ((com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute) currentworkdesk.getVariableIdMap().get(rlaction.getVariableId1())).getLength())) {
                                                        responseArray.add(com.garlevel.mvcbeans.model.wfobjects.WFActions.actionResponse("0", "Set", "failure"));
                                                        JSONObject obj = new JSONObject();
                                                        obj.put("Action", responseArray.toString());
                                                        responseActArr.add(obj);
                                                        try {
                                                            response.getWriter().write(responseActArr.toString());
                                                        } catch (IOException ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        getFacesContext().responseComplete();
                                                        return;
                                                    }
                                                } else {
                                                    // A variable operand 3 is converted from DB form
                                                    // only when it is a system date or short date. A
                                                    // missing name leaves temp3 as "".
                                                    if (WAOperand3.getName() != null) {
                                                        if (!WAOperand3.getName().equalsIgnoreCase("")) {
                                                            tempOperand3Type = WAOperand3.getVarType();
                                                            if (WAOperand3.getVarType().equals(WFConstants.NG_VAR_DATE) && WAOperand3.isSysVariable()) {
                                                                temp3 = com.garlevel.wfdesktop.util.WFUtility.dateDBtoLocal(WAOperand3.getValue(), sDateFormat, "/", this.getWfsession().getRSB());
                                                            } else if (WAOperand3.getVarType().equals(WFConstants.NG_VAR_SHORTDATE) && WAOperand3.isSysVariable()) {
                                                                temp3 = com.garlevel.wfdesktop.util.WFUtility.shortdateDBtoLocal(WAOperand3.getValue(), sDateFormat, "/", this.getWfsession().getRSB());
                                                            } else {
                                                                temp3 = WAOperand3.getValue();
                                                            }
                                                        } else {
                                                            tempOperand3Type = WAOperand1.getVarType();
                                                        }
                                                    } else {
                                                        tempOperand3Type = WAOperand1.getVarType();
                                                    }
                                                }
                                            }
                                        }
                                        // The same test as above chooses between computing an
                                        // expression and a plain assignment. The computation is
                                        // then picked by operand 1's type.
                                        if (!rlaction.getExprOperator().equalsIgnoreCase("") && !rlaction.getType3().equalsIgnoreCase("")) {
                                            if (tempOperand1Type.equalsIgnoreCase(WFConstants.NG_VAR_DATE) || tempOperand1Type.equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
                                                // When operand 2 is empty, nothing is stored and no
                                                // "Action" entry is added for this rule action.
                                                if (!temp2.equalsIgnoreCase("")) {
                                                    // When operand 3 resolved to empty, operand 2 is
                                                    // stored as the date without arithmetic.
                                                    if (temp3.equalsIgnoreCase("")) {
                                                        // A value without "-" or "/" is not treated as a
                                                        // date. Nothing is stored and no entry is added.
                                                        if (temp2.indexOf("-") != -1 || temp2.indexOf("/") != -1) {
                                                            if (tempOperand1Type.equalsIgnoreCase(WFConstants.NG_VAR_DATE)) {
                                                                strName = currentworkdesk.UpdateWdeskAttribute(rlaction.getVariableId1(), com.garlevel.wfdesktop.util.WFUtility.dateLocaltoDb(temp2.toUpperCase(), sDateFormat, "/", genRSB));
                                                            } else {
                                                                strName = currentworkdesk.UpdateWdeskAttribute(rlaction.getVariableId1(), com.garlevel.wfdesktop.util.WFUtility.shortdateLocaltoDb(temp2.toUpperCase(), sDateFormat, "/", genRSB));
                                                            }
                                                            // The model receives the DB form, while the response
                                                            // carries the local form the user sees.
                                                            JSONObject obj = new JSONObject();
                                                            obj.put("name", strName);
                                                            obj.put("value", temp2);
                                                            obj.put("type", tempOperand1Type);
                                                            responseArray.add(com.garlevel.mvcbeans.model.wfobjects.WFActions.actionResponse("0", "Set", "success"));
                                                            responseArray.add(obj);
                                                            obj = new JSONObject();
                                                            obj.put("Action", responseArray.toString());
                                                            responseActArr.add(obj);
                                                        }
                                                    } else {


                                                        // tmpDate holds the DB-form result to store, and
                                                        // tmpDateClnt holds its local form for the response.
                                                        String tmpDate = "";
                                                        String tmpDateClnt = "";

                                                        // Date plus or minus an amount: operand 2 is the
                                                        // date and operand 3 is a duration or an integer
                                                        // count.
                                                        if (tempOperand2Type.equals(WFConstants.NG_VAR_DATE) || tempOperand2Type.equals(WFConstants.NG_VAR_SHORTDATE)) {

                                                            if (temp2.indexOf("-") != -1 || temp2.indexOf("/") != -1) {
                                                                // Anything from the first "." on is dropped before
                                                                // the date arithmetic. For example, "...:00.0" loses
                                                                // its ".0".
                                                                int index = temp2.indexOf(".");
                                                                if (index != -1) {
                                                                    temp2 = temp2.substring(0, index);
                                                                }
                                                                try {
                                                                    // The operator symbol comes from opType[code - 1].
                                                                    // Only "+" and "-" compute a result; other symbols
                                                                    // leave tmpDate as "".
                                                                    if (opType[Integer.parseInt(rlaction.getExprOperator()) - 1].equalsIgnoreCase("+")) {
                                                                        String calFlag = "";
                                                                        // The calendar flag defaults to "N" when the rule
                                                                        // action carries none. It is passed on with the
                                                                        // workitem's route and stage ids.
                                                                        if (rlaction.getActionCalFlag() != null && !rlaction.getActionCalFlag().equals("")) {
                                                                            calFlag = rlaction.getActionCalFlag();
                                                                        } else {
                                                                            calFlag = "N";
                                                                        }
                                                                        if (tempOperand3Type.equals(WFConstants.NG_VAR_DURATION)) {
                                                                            tmpDate = GeneralFns.addDurationToDate(temp2.trim(), temp3, calFlag, currentworkdesk.getWorkitem().getRouteId(), currentworkdesk.getWorkitem().getWorkStageID());
                                                                            tmpDateClnt = WFUtility.dateDBtoLocal(tmpDate, sDateFormat, "/", this.getWfsession().getRSB());
                                                                        } else {
                                                                            // A non-duration operand 3 is parsed as an integer.
                                                                            // A non-numeric value throws NumberFormatException,
                                                                            // which this catch, limited to WFException, does not
                                                                            // handle.
                                                                            if (tempOperand1Type.equalsIgnoreCase(WFConstants.NG_VAR_DATE)) {
                                                                                tmpDate = GeneralFns.IncrementDate(temp2.trim(), Integer.parseInt(temp3), calFlag, currentworkdesk.getWorkitem().getRouteId(), currentworkdesk.getWorkitem().getWorkStageID());
                                                                                tmpDateClnt = WFUtility.dateDBtoLocal(tmpDate, sDateFormat, "/", this.getWfsession().getRSB());
                                                                            } else {
                                                                                tmpDate = GeneralFns.IncrementShortDate(temp2.trim(), Integer.parseInt(temp3), calFlag, currentworkdesk.getWorkitem().getRouteId(), currentworkdesk.getWorkitem().getWorkStageID());
                                                                                tmpDateClnt = WFUtility.shortdateDBtoLocal(tmpDate, sDateFormat, "/", this.getWfsession().getRSB());
                                                                            }
                                                                        }
                                                                    } else if (opType[Integer.parseInt(rlaction.getExprOperator()) - 1].equalsIgnoreCase("-")) {
                                                                        String calFlag = "";
                                                                        if (rlaction.getActionCalFlag() != null && !rlaction.getActionCalFlag().equals("")) {
                                                                            calFlag = rlaction.getActionCalFlag();
                                                                        } else {
                                                                            calFlag = "N";
                                                                        }
                                                                        if (tempOperand1Type.equalsIgnoreCase(WFConstants.NG_VAR_DATE)) {
                                                                            tmpDate = GeneralFns.DecrementDate(temp2.trim(), Integer.parseInt(temp3), calFlag, currentworkdesk.getWorkitem().getRouteId(), currentworkdesk.getWorkitem().getWorkStageID());
                                                                            tmpDateClnt = WFUtility.dateDBtoLocal(tmpDate, sDateFormat, "/", this.getWfsession().getRSB());
                                                                        } else {
                                                                            tmpDate = GeneralFns.DecrementShortDate(temp2.trim(), Integer.parseInt(temp3), calFlag, currentworkdesk.getWorkitem().getRouteId(), currentworkdesk.getWorkitem().getWorkStageID());
                                                                            tmpDateClnt = WFUtility.shortdateDBtoLocal(tmpDate, sDateFormat, "/", this.getWfsession().getRSB());
                                                                        }

                                                                    }
                                                                } catch (WFException ex) {
                                                                    // A conversion error replaces the whole response
                                                                    // with the error codes. Entries gathered so far are
                                                                    // not sent, and the request stops.
                                                                    HandlerHelper.commitResponse(response, ex.getMainCode(), ex.getSubErrorCode());
                                                                    return;


                                                                }
                                                            } else {
                                                                // A date value without a separator skips this rule
                                                                // action. Its "Actions" entry has already been
                                                                // added.
                                                                continue;
                                                            }
                                                        }
                                                        // Duration plus date with the operands the other way
                                                        // round: operand 3 is the date and operand 2 is the
                                                        // duration.
                                                        if (tempOperand2Type.equals(WFConstants.NG_VAR_DURATION)) {

                                                            if (temp3.indexOf("-") != -1 || temp3.indexOf("/") != -1) {
                                                                int index = temp3.indexOf(".");
                                                                if (index != -1) {
                                                                    temp3 = temp3.substring(0, index);
                                                                }
                                                                try {
                                                                    if (opType[Integer.parseInt(rlaction.getExprOperator()) - 1].equalsIgnoreCase("+")) {
                                                                        String calFlag = "";
                                                                        if (rlaction.getActionCalFlag() != null && !rlaction.getActionCalFlag().equals("")) {
                                                                            calFlag = rlaction.getActionCalFlag();
                                                                        } else {
                                                                            calFlag = "N";
                                                                        }

                                                                        // Only "+" with a date or short date operand 3
                                                                        // computes a result here.
                                                                        if (tempOperand3Type.equals(WFConstants.NG_VAR_DATE) || tempOperand3Type.equals(WFConstants.NG_VAR_SHORTDATE)) {
                                                                            tmpDate = GeneralFns.addDurationToDate(temp3.trim(), temp2, calFlag, currentworkdesk.getWorkitem().getRouteId(), currentworkdesk.getWorkitem().getWorkStageID());
                                                                            tmpDateClnt = WFUtility.dateDBtoLocal(tmpDate, sDateFormat, "/", this.getWfsession().getRSB());
                                                                        }
                                                                    }
                                                                } catch (WFException ex) {
                                                                    HandlerHelper.commitResponse(response, ex.getMainCode(), ex.getSubErrorCode());
                                                                    return;


                                                                }
                                                            } else {
                                                                continue;
                                                            }
                                                        }
                                                        // Stores whatever tmpDate holds after the two
                                                        // branches above and reports its local form.
                                                        strName = currentworkdesk.UpdateWdeskAttribute(rlaction.getVariableId1(), tmpDate);
                                                        JSONObject obj = new JSONObject();
                                                        obj.put("name", strName);
                                                        obj.put("value", tmpDateClnt);
                                                        obj.put("type", tempOperand1Type);
                                                        responseArray.add(com.garlevel.mvcbeans.model.wfobjects.WFActions.actionResponse("0", "Set", "success"));
                                                        responseArray.add(obj);
                                                        obj = new JSONObject();
                                                        obj.put("Action", responseArray.toString());
                                                        responseActArr.add(obj);
                                                    }
                                                }
                                            } else if (tempOperand1Type.equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
                                                if (tempOperand2Type.equals(WFConstants.NG_VAR_DATE) || tempOperand2Type.equals(WFConstants.NG_VAR_SHORTDATE)) {
                                                    try {
                                                        // When operand 2 is a date, the result is operand 2
                                                        // minus operand 3, whatever the expression operator
                                                        // is.
                                                        temp2 = GeneralFns.minusDateFromDate(temp2, temp3);

                                                    } catch (com.garlevel.wfdesktop.exception.WFException ex) {
                                                        HandlerHelper.commitResponse(response, ex.getMainCode(), ex.getSubErrorCode());
                                                        return;

                                                    }
                                                } else {
                                                    temp2 = GeneralFns.CalculateDuration(temp2, temp3, opType[Integer.parseInt(rlaction.getExprOperator()) - 1]);
                                                }
                                                // The duration is computed in local form, converted
                                                // to DB form for storage, and sent back in local
                                                // form.
                                                strName = currentworkdesk.UpdateWdeskAttribute(rlaction.getVariableId1(), com.garlevel.wfdesktop.util.WFUtility.durationLocaltoDb(temp2));
                                                JSONObject obj = new JSONObject();
                                                obj.put("name", strName);
                                                obj.put("value", temp2);
                                                obj.put("type", tempOperand1Type);
                                                responseArray.add(com.garlevel.mvcbeans.model.wfobjects.WFActions.actionResponse("0", "Set", "success"));
                                                responseArray.add(obj);
                                                obj = new JSONObject();
                                                obj.put("Action", responseArray.toString());
                                                responseActArr.add(obj);


                                            } else if (tempOperand1Type.equalsIgnoreCase(WFConstants.NG_VAR_INT) || tempOperand1Type.equalsIgnoreCase(WFConstants.NG_VAR_LONG) || tempOperand1Type.equalsIgnoreCase(WFConstants.NG_VAR_FLOAT)) {
                                                temp2 = GeneralFns.CalculateValue(temp2, temp3, opType[Integer.parseInt(rlaction.getExprOperator()) - 1], tempOperand1Type);
                                                strName = currentworkdesk.UpdateWdeskAttribute(rlaction.getVariableId1(), temp2);
                                                JSONObject obj = new JSONObject();
                                                obj.put("name", strName);
                                                obj.put("value", temp2);
                                                obj.put("type", tempOperand1Type);
                                                responseArray.add(com.garlevel.mvcbeans.model.wfobjects.WFActions.actionResponse("0", "Set", "success"));
                                                responseArray.add(obj);
                                                obj = new JSONObject();
                                                obj.put("Action", responseArray.toString());
                                                responseActArr.add(obj);

                                            } else {
                                                // Only string concatenation is applied; other types keep operand 2 as is
                                                if (tempOperand1Type.equalsIgnoreCase(WFConstants.NG_VAR_STRING) && opType[Integer.parseInt(rlaction.getExprOperator()) - 1].equalsIgnoreCase("+")) {
                                                    temp2 = temp2 + temp3;
                                                }
                                                // The value is stored without any DB conversion,
                                                // because only the types handled above need one.
                                                strName = currentworkdesk.UpdateWdeskAttribute(rlaction.getVariableId1(), temp2);
                                                JSONObject obj = new JSONObject();
                                                obj.put("name", strName);
                                                obj.put("value", temp2);
                                                obj.put("type", tempOperand1Type);
                                                responseArray.add(com.garlevel.mvcbeans.model.wfobjects.WFActions.actionResponse("0", "Set", "success"));
                                                responseArray.add(obj);
                                                obj = new JSONObject();
                                                obj.put("Action", responseArray.toString());
                                                responseActArr.add(obj);
                                            }
                                        } else {


                                            // With no expression, operand 2 is assigned after
                                            // converting local to DB form by operand 1's type. The
                                            // response still shows the local form.
                                            if (WAOperand1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE)) {
                                                strName = currentworkdesk.UpdateWdeskAttribute(rlaction.getVariableId1(), com.garlevel.wfdesktop.util.WFUtility.dateLocaltoDb(temp2.toUpperCase(), sDateFormat, "/", genRSB));
                                            } else if (WAOperand1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
                                                strName = currentworkdesk.UpdateWdeskAttribute(rlaction.getVariableId1(), com.garlevel.wfdesktop.util.WFUtility.shortdateLocaltoDb(temp2.toUpperCase(), sDateFormat, "/", genRSB));
                                            } else if (WAOperand1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME)) {
                                                strName = currentworkdesk.UpdateWdeskAttribute(rlaction.getVariableId1(), com.garlevel.wfdesktop.util.WFUtility.timeDb(temp2));
                                            } else if (WAOperand1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
                                                strName = currentworkdesk.UpdateWdeskAttribute(rlaction.getVariableId1(), com.garlevel.wfdesktop.util.WFUtility.durationLocaltoDb(temp2));
                                            } else {
                                                strName = currentworkdesk.UpdateWdeskAttribute(rlaction.getVariableId1(), temp2);
                                            }
                                            JSONObject obj = new JSONObject();
                                            obj.put("name", strName);
                                            obj.put("value", temp2);
                                            // The type reported is operand 1's type, which matches
                                            // the conversion chosen above.
                                            obj.put("type", WAOperand1.getVarType());
                                            responseArray.add(com.garlevel.mvcbeans.model.wfobjects.WFActions.actionResponse("0", "Set", "success"));
                                            responseArray.add(obj);
                                            obj = new JSONObject();
                                            obj.put("Action", responseArray.toString());
                                            responseActArr.add(obj);

                                        }
                                    }
                                }
                            }
                        }
                        // Case 1 leaves the switch here. All other cases end in continue.
                        break;

                        // Exception rule actions share one body: 5 raises, 6 clears and 25
                        // responds. Operand 1 is the exception's name, which is resolved to its
                        // key in the workdesk exception map.
                        case 6:
                        case 5:
                        case 25: {
                            String key;
                            if (operator == 6) {
                                key = GeneralFns.findExceptionIndex(currentworkdesk.getExceptionMap(), rlaction.getOperand1(), "name", true);
                            } else {
                                key = GeneralFns.findExceptionIndex(currentworkdesk.getExceptionMap(), rlaction.getOperand1(), "name", true);
                            }
                            boolean isRight = false;

                            // The key is used directly. If no exception has that name, the lookup
                            // yields null and the next uses throw NullPointerException.
                            WorkFlowException exception = (WorkFlowException) currentworkdesk.getExceptionMap().get(key);
                            String expRight = "";
                            // Each operation needs its own right code on the exception: "VR" for
                            // raise, "VC" for clear and "VA" for respond.
                            if (operator == 5) {
                                expRight = "VR";
                            } else if (operator == 6) {
                                expRight = "VC";
                            } else {
                                expRight = "VA";
                            }
                            ArrayList expRightsList = exception.getExpRightsList();
                            // A hidden exception never passes, whatever rights it lists. A visible
                            // one passes if any of its rights has the matching code, ignoring
                            // case.
                            if (exception.isbVisible()) {
                                for (int count = 0; count < expRightsList.size(); count++) {
                                    if (((WorkFlowException.RightsInfo) expRightsList.get(count)).getExceptionType().equalsIgnoreCase(expRight)) {
                                        isRight = true;
                                    }
                                }
                            }
                            // Without the right, the rule action is skipped silently. It leaves
                            // only its "Actions" entry.
                            if (!isRight) {
                                continue;
                            }
                            String tmpStatus;
                            String comments = "";
                            JSONArray seqArray = new JSONArray();
                            // Raising always creates a new sequence, numbered one past the
                            // exception's current total. Example: a total of 2 becomes 3 and the
                            // new sequence id is "3".
                            if (operator == 5) {
                                tmpStatus = "R";
                                int totalSeq = exception.getTotalSeq();
                                totalSeq = totalSeq + 1;
                                exception.setTotalSeq(totalSeq);
                                comments = genRSB.getString("EXCEPTION_RAISED_BY_ACTION") + actions.getName();
                                // The first history entry of the new sequence uses action code
                                // "9", the current activity, the session user and the current
                                // time.
                                ExceptionHistory excpHistory = new ExceptionHistory("9", currentworkdesk.getWorkitem().getActivityName(), getWfsession().getUserName(), com.garlevel.wfdesktop.util.WFUtility.getCurrentDateTime(), comments);
                                ArrayList excpHistories = new ArrayList();
                                excpHistories.add(excpHistory);
                                ExceptionSeq exceptionSeq = new ExceptionSeq();
                                exceptionSeq.setExpSeqID(totalSeq + "");
                                exceptionSeq.setExceptionHistories(excpHistories);
                                exceptionSeq.setStatus("R");
                                // The new sequence is marked modified and operated. toOperateExp
                                // then returns false for it, so a later clear or respond in the
                                // same request leaves it alone.
                                exceptionSeq.setModifiedFlag("Y");
                                exceptionSeq.setBoolOperated(true);
                                exception.setModifiedFlag("Y");
                                // The sequence map is created on first use. Its ids are strings of
                                // the sequence number.
                                if (exception.getExpSeqMap() == null) {
                                    LinkedHashMap expSeqMap = new LinkedHashMap();
                                    expSeqMap.put(totalSeq + "", exceptionSeq);
                                    exception.setExpSeqMap(expSeqMap);
                                } else {
                                    exception.getExpSeqMap().put(totalSeq + "", exceptionSeq);
                                }
                                // Reports the new sequence id with tempExp "N", because a raise
                                // never replaces a temporary entry.
                                JSONObject objSeq = new JSONObject();
                                objSeq.put("seqId", totalSeq + "");
                                objSeq.put("tempExp", "N");
                                seqArray.add(objSeq);
                            } else {
                                String actIndex;
                                String prevStatus;
                                String prevTempSt;
                                // Clearing moves sequences from "Rs" to "C" and records history
                                // code "10". Responding moves them from "Rj" to "Rs" with code
                                // "104". Each also accepts a sequence carrying its own temporary
                                // status.
                                if (operator == 6) {
                                    tmpStatus = "C";
                                    comments = genRSB.getString("EXCEPTION_CLEARED_BY_ACTION") + actions.getName();
                                    prevTempSt = "tempCleared";
                                    prevStatus = "Rs";
                                    actIndex = "10";
                                } else {
                                    tmpStatus = "Rs";
                                    comments = genRSB.getString("EXCEPTION_RESPONDED_BY_ACTION") + actions.getName();
                                    prevTempSt = "tempResponded";
                                    prevStatus = "Rj";
                                    actIndex = "104";
                                }
                                ExceptionSeq expSeqObj = null;
                                // An exception with no sequences has nothing to clear or respond
                                // to, so the rule action is skipped.
                                if (exception.getExpSeqMap() == null) {
                                    continue;
                                }
                                LinkedHashMap expSeqMap = exception.getExpSeqMap();
                                Set expSeqIdSet = expSeqMap.keySet();
                                Iterator expSeqIter = expSeqIdSet.iterator();
                                // Counts the sequences that were operated. Zero means nothing
                                // changed and no "Action" entry is sent.
                                int count = 0;
                                while (expSeqIter.hasNext()) {

                                    expSeqObj = (ExceptionSeq) expSeqMap.get(expSeqIter.next());
                                    ArrayList excpHistList = expSeqObj.getExceptionHistories();
                                    String tempExp = "N";
                                    // A sequence with the matching temporary status has its last
                                    // history entry removed, so the final entry added below
                                    // replaces that temporary one. tempExp "Y" tells the client
                                    // which sequences were changed this way.
                                    if (expSeqObj.getTempStatus() != null && expSeqObj.getTempStatus().equalsIgnoreCase(prevTempSt)) {
                                        if (excpHistList.size() > 0) {
                                            excpHistList.remove(excpHistList.size() - 1);
                                        }
                                        tempExp = "Y";
                                    }
                                    // Only sequences that toOperateExp accepts get the new history
                                    // entry, status and flags. The others keep any change made on
                                    // the line above.
                                    if (toOperateExp(expSeqObj, prevStatus, prevTempSt)) {
                                        ExceptionHistory excpHistory = new ExceptionHistory(actIndex, currentworkdesk.getWorkitem().getActivityName(), getWfsession().getUserName(), com.garlevel.wfdesktop.util.WFUtility.getCurrentDateTime(), comments);
                                        // Guards the add below. A sequence whose history list is
                                        // null gets a fresh list.
                                        if (excpHistList == null) {
                                            excpHistList = new ArrayList();
                                        }
                                        excpHistList.add(excpHistory);
                                        expSeqObj.setExceptionHistories(excpHistList);
                                        expSeqObj.setStatus(tmpStatus);
                                        // The temporary status is cleared, so the sequence is no
                                        // longer treated as temporarily cleared or responded.
                                        expSeqObj.setTempStatus("");
                                        expSeqObj.setModifiedFlag("Y");
                                        expSeqObj.setBoolOperated(true);
                                        exception.setModifiedFlag("Y");
                                        count++;
                                        JSONObject objSeq = new JSONObject();
                                        objSeq.put("seqId", expSeqObj.getExpSeqID());
                                        objSeq.put("tempExp", tempExp);
                                        seqArray.add(objSeq);
                                    }
                                }
                                if (count == 0) {
                                    continue;
                                }
                            }
                            // Describes the operation for the client: exception name and key, new
                            // status, activity, user, local current date, comments and the
                            // affected sequences.
                            JSONObject obj1 = new JSONObject();
                            obj1.put("name", exception.getExceptionName());
                            obj1.put("excepIndex", key);
                            obj1.put("status", tmpStatus);
                            obj1.put("activityName", currentworkdesk.getWorkitem().getActivityName());
                            obj1.put("raisedBy", getWfsession().getUserName());
                            obj1.put("currentDate", com.garlevel.wfdesktop.util.WFUtility.dateDBtoLocal(com.garlevel.wfdesktop.util.WFUtility.getCurrentDateTime(), sDateFormat, "/", this.getWfsession().getRSB()));
                            obj1.put("comments", comments);
                            obj1.put("expSeq", seqArray.toString());
                            String isTrig = "N";
                            JSONArray tmpResp = new JSONArray();
                            int count = 0;
                            // Fires the trigger of every right with the matching code. tmpResp
                            // keeps the result of the last trigger that fired without a
                            // WFException, and failures are ignored.
                            for (count = 0; count < expRightsList.size(); count++) {
                                if (((WorkFlowException.RightsInfo) expRightsList.get(count)).getExceptionType().equalsIgnoreCase(expRight)) {
                                    TriggerInterface trigger = ((WorkFlowException.RightsInfo) expRightsList.get(count)).getTrigger();
                                    if (trigger != null) {
                                        try {
                                            tmpResp = trigger.fireTrigger(currentworkdesk);
                                            isTrig = "Y";
                                        } catch (WFException ex) {
                                        }
                                    }
                                }
                            }
                            // isTrig is "Y" only if at least one trigger fired without error. Only
                            // then is the trigger result attached as "trig".
                            obj1.put("isTrig", isTrig);
                            if (isTrig.equalsIgnoreCase("Y")) {
                                obj1.put("trig", tmpResp.toString());
                            }
                            responseArray.add(com.garlevel.mvcbeans.model.wfobjects.WFActions.actionResponse("0", "Excep", "success"));
                            responseArray.add(obj1);
                            obj1 = new JSONObject();
                            obj1.put("Action", responseArray.toString());
                            responseActArr.add(obj1);
                            continue;
                        }
                        // Raises the priority by one while it is below 4. Example: 3 becomes 4 and
                        // the value is flagged modified. Once it is 4, only the MAX_PRIORITY
                        // message is sent.
                        case 8: {
                            if (Integer.parseInt(((WorkdeskAttribute) currentworkdesk.getAttributeMap().get("PriorityLevel")).getValue()) < 4) {
                                ((com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute) currentworkdesk.getAttributeMap().get("PriorityLevel")).setValue(String.valueOf(Integer.parseInt(((WorkdeskAttribute) currentworkdesk.getAttributeMap().get("PriorityLevel")).getValue()) + 1));
                                ((com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute) currentworkdesk.getAttributeMap().get("PriorityLevel")).setModifiedFlag("Y");
                                // A successful change adds no "Action" entry, so the client sees
                                // only the "Actions" name for it.
                                continue;
                            } else {
                                // At the ceiling the marker still reads success, and the limit is
                                // reported through "errMsg".
                                responseArray.add(com.garlevel.mvcbeans.model.wfobjects.WFActions.actionResponse("0", "Priority", "success"));
                                JSONObject obj = new JSONObject();
                                obj.put("errMsg", genRSB.getString("MAX_PRIORITY"));
                                responseArray.add(obj);
                                obj = new JSONObject();
                                obj.put("Action", responseArray.toString());
                                responseActArr.add(obj);
                                continue;
                            }
                        }
                        // Lowers the priority by one while it is above 1. Example: 2 becomes 1. At
                        // 1 the MIN_PRIORITY message is sent instead, with no change.
                        case 9: {
                            if (Integer.parseInt(((WorkdeskAttribute) currentworkdesk.getAttributeMap().get("PriorityLevel")).getValue()) > 1) {
                                ((WorkdeskAttribute) currentworkdesk.getAttributeMap().get("PriorityLevel")).setValue(String.valueOf(Integer.parseInt(((WorkdeskAttribute) currentworkdesk.getAttributeMap().get("PriorityLevel")).getValue()) - 1));
                                ((WorkdeskAttribute) currentworkdesk.getAttributeMap().get("PriorityLevel")).setModifiedFlag("Y");
                                continue;
                            } else {
                                responseArray.add(com.garlevel.mvcbeans.model.wfobjects.WFActions.actionResponse("0", "Priority", "success"));
                                JSONObject obj = new JSONObject();
                                obj.put("errMsg", genRSB.getString("MIN_PRIORITY"));
                                responseArray.add(obj);
                                obj = new JSONObject();
                                obj.put("Action", responseArray.toString());
                                responseActArr.add(obj);
                                continue;
                            }
                        }

                        // Changes no data. The marker tells the client which submit form applies:
                        // "SubmitI" for queue type "I", and "SubmitD" for any other queue type.
                        case 13: {
                            JSONObject obj2 = new JSONObject();
                            if (currentworkdesk.getWorkitem().getQueueType().equalsIgnoreCase("I")) {
                                responseArray.add(com.garlevel.mvcbeans.model.wfobjects.WFActions.actionResponse("0", "SubmitI", "success"));
                            } else {
                                responseArray.add(com.garlevel.mvcbeans.model.wfobjects.WFActions.actionResponse("0", "SubmitD", "success"));
                            }
                            obj2.put("Action", responseArray.toString());
                            responseActArr.add(obj2);
                            continue;
                        }

                        // Changes no data. The "Release" marker tells the client to carry out the
                        // release.
                        case 14: {
                            JSONObject obj3 = new JSONObject();
                            responseArray.add(com.garlevel.mvcbeans.model.wfobjects.WFActions.actionResponse("0", "Release", "success"));
                            obj3.put("Action", responseArray.toString());
                            responseActArr.add(obj3);
                            continue;

                        }
                        // Fires the rule action's own trigger against the workdesk. A WFException
                        // replaces the whole response with its error codes and ends the request.
                        case 15: {

                            TriggerInterface trigger = rlaction.getRuleActionTrigger();
                            JSONArray js = null;

                            try {
                                js = trigger.fireTrigger(currentworkdesk);
                            } catch (com.garlevel.wfdesktop.exception.WFException ex) {
                                HandlerHelper.commitResponse(response, ex.getMainCode(), ex.getSubErrorCode());
                                return;
                            }
                            JSONObject obj = new JSONObject();
                            // The trigger's JSON array is sent as a string under "actionResponse",
                            // nested inside the "Action" string.
                            obj.put("actionResponse", js.toString());
                            responseArray.add(com.garlevel.mvcbeans.model.wfobjects.WFActions.actionResponse("0", "Trig", "success"));
                            responseArray.add(obj);

                            obj = new JSONObject();
                            obj.put("Action", responseArray.toString());
                            responseActArr.add(obj);
                        }
                        // Case 15 has no break and falls through to here. Any other operator code
                        // adds only its "Actions" entry.
                        default:
                            continue;
                    }

                }
            }
        }

        // Reached when every matching action ran without an early exit. All gathered entries are
        // written as one JSON array.
        try {
            response.getWriter().write(responseActArr.toString());
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        getFacesContext().responseComplete();
        return;
    }

    /**
     * Runs the action's condition list through a new RulesUtil against the current workdesk. The
     * returned text is interpreted by handleRequest.
     */
    private String evaluateCondition(WFActions action, WorkdeskModel currentworkdesk) {
        RulesUtil objRulesUtil = new RulesUtil();
        return objRulesUtil.evaluateCondition(action.getRule_condition_list(), currentworkdesk);
    }

    /**
     * Copies members of the complex value in the second map into the first, matching them by name.
     * It appends one name/value/type entry per copied member to responseArray, and its result is
     * only the boolComplex flag.
     */
    private void complexAction(LinkedHashMap WAoperandMap1, LinkedHashMap WAoperandMap2, String operandName) {
        // Walks operand 1's members in map order. The first missing simple member stops the walk,
        // so members after it are not copied.
        Set attribNameSet = WAoperandMap1.keySet();
        Iterator it = attribNameSet.iterator();
        String stropName = "";
        String strValue = "";
        while (it.hasNext()) {
            WorkdeskAttribute wdeskAttrib1 = (WorkdeskAttribute) WAoperandMap1.get(it.next());
            // Unbounded members are never copied. Nested complex members are handled by recursion
            // below, and everything else is a simple value.
            if (wdeskAttrib1.getVarType().equals(WFConstants.NG_VAR_COMPLEX) || wdeskAttrib1.getUnbounded().equalsIgnoreCase("Y")) {
                if (wdeskAttrib1.getVarType().equals(WFConstants.NG_VAR_COMPLEX) && !wdeskAttrib1.getUnbounded().equalsIgnoreCase("Y")) {
                    // The nested key is the parent name joined with the member's simple name by
                    // "-". Unlike the simple-member key below, the name is not upper-cased.
                    stropName = operandName + "-" + wdeskAttrib1.getSimpleName();
                    if (WAoperandMap2.get(stropName) != null) {
                        WorkdeskAttribute wdeskAttrib2 = (WorkdeskAttribute) WAoperandMap2.get(stropName);
                        // Recursion happens only when both nested members have the same type. A
                        // missing or mismatched nested member is skipped without changing the
                        // flag.
                        if (wdeskAttrib1.getVarType().equals(wdeskAttrib2.getVarType())) {
                            complexAction((LinkedHashMap) wdeskAttrib1.getAttribValue(), (LinkedHashMap) wdeskAttrib2.getAttribValue(), stropName);
                            // A miss inside a nested member ends this level too. The failure
                            // therefore reaches handleRequest without copying any further members.
                            if (boolComplex.equalsIgnoreCase("false")) {
                                return;
                            }
                        }
                    }
                }
            } else {
                // Example: operandName "CUST" and member "name" give the key "CUST-NAME". This
                // matches the upper-cased operand name passed in from handleRequest.
                stropName = operandName + "-" + wdeskAttrib1.getSimpleName().toUpperCase();
                if (WAoperandMap2.get(stropName) != null) {
                    // Set as soon as a matching member exists, even if its type then differs and
                    // nothing is copied.
                    boolComplex = "true";
                    WorkdeskAttribute wdeskAttrib2 = (WorkdeskAttribute) WAoperandMap2.get(stropName);
                    strValue = wdeskAttrib2.getValue();
                    // Values are copied only between members of the same type, ignoring case. A
                    // mismatch leaves operand 1's member unchanged.
                    if (wdeskAttrib1.getVarType().equalsIgnoreCase(wdeskAttrib2.getVarType())) {
                        // The source value is in local form, so date, short date, time and
                        // duration values are converted to DB form before storing.
                        if (wdeskAttrib1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE)) {
                            wdeskAttrib1.setValue(com.garlevel.wfdesktop.util.WFUtility.dateLocaltoDb(strValue.toUpperCase(), sDateFormat, "/", genRSB));
                        } else if (wdeskAttrib1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
                            wdeskAttrib1.setValue(com.garlevel.wfdesktop.util.WFUtility.shortdateLocaltoDb(strValue.toUpperCase(), sDateFormat, "/", genRSB));
                        } else if (wdeskAttrib1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME)) {
                            wdeskAttrib1.setValue(com.garlevel.wfdesktop.util.WFUtility.timeDb(strValue));
                        } else if (wdeskAttrib1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
                            wdeskAttrib1.setValue(com.garlevel.wfdesktop.util.WFUtility.durationLocaltoDb(strValue));
                        } else {
                            wdeskAttrib1.setValue(strValue);
                        }
                        wdeskAttrib1.setModifiedFlag("Y");

                        // The response carries the local form, matching what handleRequest sends
                        // for simple assignments.
                        JSONObject obj = new JSONObject();
                        obj.put("name", wdeskAttrib1.getName());
                        obj.put("value", strValue);
                        obj.put("type", wdeskAttrib1.getVarType());
                        responseArray.add(obj);

                    }
                } else {
                    // A simple member with no counterpart fails the whole copy. Members already
                    // copied keep their new values.
                    boolComplex = "false";
                    return;
                }
            }

        }
    }

    // Decides whether an exception sequence may still be moved to the next status by this action
    private boolean toOperateExp(ExceptionSeq expSeqObj, String prevStatus, String prevTempSt) {
        // An already operated sequence passes this check only if it still carries this operation's
        // temporary status.
        if (expSeqObj.isBoolOperated()) {
            if (expSeqObj.getTempStatus() == null || !expSeqObj.getTempStatus().equalsIgnoreCase(prevTempSt)) {
                return false;
            }
        }
        // A sequence already modified and not yet saved is left alone. This includes one raised or
        // operated earlier in the same request.
        if (expSeqObj.getModifiedFlag() != null && expSeqObj.getModifiedFlag().equalsIgnoreCase("Y")) {
            return false;
        }
        // A sequence without a status cannot move on.
        if (expSeqObj.getStatus() == null) {
            return false;
        }
        // Only a raised sequence ("R") or one in the expected previous status moves on. Example:
        // clearing accepts "R" or "Rs", and responding accepts "R" or "Rj".
        if (!expSeqObj.getStatus().equals("R") && !expSeqObj.getStatus().equals(prevStatus)) {
            return false;
        }
        // A temporary status belonging to another operation blocks the move. An empty or null
        // temporary status does not.
        if (expSeqObj.getTempStatus() != null && !expSeqObj.getTempStatus().equals("") && !expSeqObj.getTempStatus().equalsIgnoreCase(prevTempSt)) {
            return false;
        }
        // Example: clearing a sequence with status "Rs", modified flag "N", not operated and an
        // empty temporary status passes every check above.
        return true;
    }
}
