/*
 * Builds a workdesk model with one variable, Amount (id "1#0"), and a rules table holding two
 * rules, then checks which to-do items, exceptions and doc types RulesHandler.ExecuteRules leaves
 * visible. Each rule from rule() compares Amount with a constant and names one element by type and
 * id. The test sets Amount to "5", runs the rules, and checks the result. It then sets Amount to
 * "6" and runs them again. TestFaces serves the application and session beans from the map
 * installed here, and tearDown clears that map so the next test starts without them.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlevel.TestFaces;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.RulesBase;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.ExtInterface;
import com.garlevel.mvcbeans.model.wfobjects.ToDoList;
import com.garlevel.mvcbeans.model.wfobjects.WFDoctype;
import com.garlevel.mvcbeans.model.wfobjects.WFRule;
import com.garlevel.mvcbeans.model.wfobjects.WFRuleCondition;
import com.garlevel.mvcbeans.model.wfobjects.WorkFlowException;
import com.garlevel.mvcbeans.model.wfobjects.WorkItemBean;
import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Test;

public class RulesHandlerTest {

    /**
     * Clears the bean map installed by the test so a later test cannot find this test's
     * application or session.
     */
    @After
    public void tearDown() {
        TestFaces.clear();
    }

    private static WFRule rule(String value, String type, String id) {
        // Operator "3" with the first operand a variable (V, id "1#0") and the second a constant
        // (C, value); the empty join flag makes this the rule's only condition.
        WFRuleCondition condition = new WFRuleCondition("3", "", value, "", "V", "C", "1#0", "0#0");
        // The rule's single ExtInterface entry, type plus id, is the element the test expects the
        // rule to show or hide.
        return new WFRule("1", "1", new ArrayList(Arrays.asList(condition)), new ArrayList(Arrays.asList(new ExtInterface(id, type))));
    }

    @Test
    public void showsTheElementsOfTrueRulesOnly() {
        HashMap beans = new HashMap();
        TestFaces.install(beans);
        WFApplication application = new WFApplication();
        beans.put("#{wfapplication}", application);
        beans.put("#{wfsession}", new WFSession());
        RulesBase rules = new RulesBase();
        rules.setM_listRules(new ArrayList(Arrays.asList(rule("5", "ToDoList", "1"), rule("6", "exceptions", "2"))));
        // Key "7" must match the workitem's route id (set below) for the handler to use these
        // rules.
        application.getProcessRulesTable().put("7", rules);

        WorkdeskModel model = new WorkdeskModel();
        WorkItemBean workitem = new WorkItemBean();
        workitem.setRouteId("7");
        model.setWorkitem(workitem);
        // Amount starts at "5", so the first rule's condition holds and the second's does not.
        WorkdeskAttribute amount = new WorkdeskAttribute("Amount", "1310", "10", "N", "1#0", "5", "Amount");
        LinkedHashMap varIdMap = new LinkedHashMap();
        varIdMap.put("1#0", amount);
        model.setVariableIdMap(varIdMap);
        // To-do id "1" matches the first rule's ExtInterface id, as exception "2" below matches
        // the second rule's.
        ToDoList todo = new ToDoList("1", "0", "0", "N", "M", "Check", "", "", "Y", "0#0", "");
        LinkedHashMap todoMap = new LinkedHashMap();
        todoMap.put("1", todo);
        model.setToDoMap(todoMap);
        WorkFlowException exception = new WorkFlowException("2", "Late", "");
        LinkedHashMap exceptionMap = new LinkedHashMap();
        exceptionMap.put("2", exception);
        model.setExceptionMap(exceptionMap);
        // No rule names this doc type, and the test expects it to be visible after the rules run.
        WFDoctype docType = new WFDoctype("3", "Invoice", "A");
        model.setDocTypeList(new ArrayList(Arrays.asList(docType)));

        RulesHandler handler = new RulesHandler(model);
        // With Amount 5 the to-do item (rule "5") is shown and the exception (rule "6") is hidden.
        handler.ExecuteRules();
        assertTrue(todo.isbVisible());
        assertFalse(exception.isbVisible());
        assertTrue(docType.isbVisible());

        // Changing the value and running the same handler again flips both results, so each run
        // reads the variable's current value.
        amount.setValue("6");
        handler.ExecuteRules();
        assertFalse(todo.isbVisible());
        assertTrue(exception.isbVisible());
    }
}
