/*
 * Builds the visibility report for one workdesk: handleRequest loads the workdesk model, applies
 * any posted form values, then runs ExecuteRules and turns the resulting visibility flags into
 * JSON. ExecuteRules works in two passes over the rules cached for the workitem's route. The first
 * pass hides every element that any rule names. The second shows the elements of each rule whose
 * condition evaluates to "true". The flags are set on the objects held by the shared
 * WorkdeskModel, so wdmodel must be set before ExecuteRules runs, and elements that no rule names
 * keep whatever flag they already had.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.RulesUtil;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.RulesBase;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.ExtInterface;
import com.garlevel.mvcbeans.model.wfobjects.ToDoList;
import com.garlevel.mvcbeans.model.wfobjects.WFDoctype;
import com.garlevel.mvcbeans.model.wfobjects.WFRule;
import com.garlevel.mvcbeans.model.wfobjects.WorkFlowException;
import com.garlevel.wfdesktop.exception.WFException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Runs the process rules (RulesBase cached per route id) on a workdesk. Each ExtInterface of a rule names an
 * element by InterfaceElementId and InterfaceType, the name of the interface showing it (any case):
 * "ToDoList" = to-do item (ToDoIndex), "Exceptions" = exception (ExceptionDefIndex), "Document" = document type
 * (DocumentTypeDefIndex). An element named by a rule is visible only while one of its rules holds; others stay visible.
 * ajaxExecuteRules (pid, wid, optional form values as for a dummy save) answers
 * {"ToDoList":{"<ToDoIndex>":"Y|N",..},"Exceptions":{"<ExceptionDefIndex>":"Y|N",..},"Document":{"<DocumentTypeDefIndex>":"Y|N",..}}.
 */
public class RulesHandler extends BaseBean implements AjaxHandler {

    /**
     * The workdesk whose to-do items, exceptions and document types get their flags changed; it is
     * set by the second constructor or by handleRequest.
     */
    private WorkdeskModel wdmodel;

    /**
     * Leaves wdmodel null, so ExecuteRules on this instance only works after handleRequest has
     * filled it in.
     */
    public RulesHandler() {
    }

    public RulesHandler(WorkdeskModel wdmodel) {
        this.wdmodel = wdmodel;
    }

    public void ExecuteRules() {
        // When the route has no cached entry or no rule list, the method returns with every flag
        // left as it was.
        RulesBase rulesBase = (RulesBase) getWfsession().getWfapplication().getProcessRulesTable().get(wdmodel.getWorkitem().getRouteId());
        if (rulesBase == null || rulesBase.getM_listRules() == null) {
            return;
        }
        ArrayList listRules = rulesBase.getM_listRules();
        // Hiding all named elements before showing any makes the outcome independent of rule
        // order. For example, if rule A is false and rule B is true and both name to-do "3", the
        // first pass hides it and the second shows it again.
        for (int i = 0; i < listRules.size(); i++) {
            setVisible((WFRule) listRules.get(i), false);
        }
        for (int i = 0; i < listRules.size(); i++) {
            WFRule rule = (WFRule) listRules.get(i);
            // Only the exact string "true" shows a rule's elements; any other result leaves them
            // hidden from the first pass. A new RulesUtil is made for each rule.
            if ("true".equals(new RulesUtil().evaluateCondition(rule.getM_listRuleCondition(), wdmodel))) {
                setVisible(rule, true);
            }
        }
    }

    /**
     * Matches the interface type ignoring case. An id missing from the to-do or exception map is
     * skipped, and an unrecognised type changes nothing.
     */
    private void setVisible(WFRule rule, boolean bVisible) {
        Iterator it = rule.getM_listExtInterfaces().iterator();
        while (it.hasNext()) {
            ExtInterface ext = (ExtInterface) it.next();
            String id = ext.getInterfaceElementId();
            if (ext.getInterfaceType().equalsIgnoreCase("ToDoList") && wdmodel.getToDoMap().get(id) != null) {
                ((ToDoList) wdmodel.getToDoMap().get(id)).setbVisible(bVisible);
            } else if (ext.getInterfaceType().equalsIgnoreCase("Exceptions") && wdmodel.getExceptionMap().get(id) != null) {
                ((WorkFlowException) wdmodel.getExceptionMap().get(id)).setbVisible(bVisible);
            } else if (ext.getInterfaceType().equalsIgnoreCase("Document")) {
                // Scans the whole document type list, so every entry whose DocumentTypeDefIndex
                // equals the id gets the flag, duplicates included.
                for (int i = 0; i < wdmodel.getDocTypeList().size(); i++) {
                    WFDoctype docType = (WFDoctype) wdmodel.getDocTypeList().get(i);
                    if (docType.getDocumentTypeDefIndex().equals(id)) {
                        docType.setbVisible(bVisible);
                    }
                }
            }
        }
    }

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        try {
            // A WFException is answered with its main and sub codes through commitResponse, and no
            // rules run.
            wdmodel = HandlerHelper.getWorkdeskModel(request.getParameter("pid"), request.getParameter("wid"));
        } catch (WFException ex) {
            HandlerHelper.commitResponse(response, ex.getMainCode(), ex.getSubErrorCode());
            return;
        }
        // The posted values are written into the model before ExecuteRules, so the conditions are
        // evaluated against them.
        new SaveFormHandler().handleDummySaveRequest(request, wdmodel, response, new JSONObject());
        ExecuteRules();
        JSONObject todo = new JSONObject();
        JSONObject exceptions = new JSONObject();
        JSONObject docTypes = new JSONObject();
        // To-do items and exceptions are reported under their map keys in the maps' insertion
        // order. Document types are keyed by DocumentTypeDefIndex, so if two share an index, the
        // later one's flag wins.
        LinkedHashMap map = wdmodel.getToDoMap();
        for (Iterator it = map.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            todo.put(key, ((ToDoList) map.get(key)).isbVisible() ? "Y" : "N");
        }
        map = wdmodel.getExceptionMap();
        for (Iterator it = map.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            exceptions.put(key, ((WorkFlowException) map.get(key)).isbVisible() ? "Y" : "N");
        }
        for (Iterator it = wdmodel.getDocTypeList().iterator(); it.hasNext();) {
            WFDoctype docType = (WFDoctype) it.next();
            docTypes.put(docType.getDocumentTypeDefIndex(), docType.isbVisible() ? "Y" : "N");
        }
        JSONObject obj = new JSONObject();
        obj.put("ToDoList", todo);
        obj.put("Exceptions", exceptions);
        obj.put("Document", docTypes);
        try {
            // A write failure is only printed. responseComplete is still called so that JSF
            // renders no view after this output.
            response.getWriter().write(obj.toString());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        getFacesContext().responseComplete();
    }
}
