/*
 * Checks that SetDataTrigger.fireTrigger keeps setting the later variables when one assignment in
 * the trigger cannot be made. setUp gives the model Decision (one space), Amount 12000 and a
 * dynamic constant MaxAmount built with "none". The trigger XML holds two TriggerAttributes
 * blocks. The first sets Amount from MaxAmount (type F), and the test expects Amount to keep
 * 12000. The second sets Decision from a literal (type C), and that value must arrive.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import static org.junit.Assert.assertEquals;

import com.garlevel.TestFaces;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** SetDataTrigger.fireTrigger: the variables a set-data trigger sets in the workdesk model. */
public class SetDataTriggerTest {

    private final WorkdeskModel model = new WorkdeskModel();

    @Before
    public void setUp() {
        // RulesUtilTest installs the same application and session beans; tearDown clears them.
        HashMap beans = new HashMap();
        TestFaces.install(beans);
        beans.put("#{wfapplication}", new WFApplication());
        beans.put("#{wfsession}", new WFSession());
        LinkedHashMap vars = new LinkedHashMap();
        vars.put("2#0", new WorkdeskAttribute("Decision", "1310", "30", "N", "2#0", " ", "Decision"));
        vars.put("3#0", new WorkdeskAttribute("Amount", "133", "4", "N", "3#0", "12000", "Amount"));
        model.setVariableIdMap(vars);
        LinkedHashMap constants = new LinkedHashMap();
        constants.put("MaxAmount", new WFDynamicConstant("MaxAmount", "none", "2024-01-15 10:00:00"));
        model.setDynamicConstantMap(constants);
    }

    @After
    public void tearDown() {
        TestFaces.clear();
    }

    private static String set(String var, String id, String param, String type) {
        // One assignment: the first parameter is the variable var (type V, VariableID id, field
        // 0), and the second is param with the given type. The second parameter's variable and
        // field ids are 0, so it names no variable.
        return "<TriggerAttributes><DataSetVar1>" + var + "</DataSetVar1><DataSetType1>V</DataSetType1><DataSetParam2>" + param
                + "</DataSetParam2><DataSetType2>" + type + "</DataSetType2><DataSetVariableID1>" + id + "</DataSetVariableID1>"
                + "<DataSetVarFieldID1>0</DataSetVarFieldID1><DataSetVariableID2>0</DataSetVariableID2><DataSetVarFieldID2>0</DataSetVarFieldID2></TriggerAttributes>";
    }

    @Test
    public void aConstantThatDoesNotFitItsVariableLeavesTheLaterVariablesSet() throws Exception {
        // Block order matters: the failing Amount assignment comes first, so the test shows that
        // it does not stop the Decision assignment after it.
        WFXmlResponse xml = new WFXmlResponse("<Trigger>" + set("Amount", "3", "MaxAmount", "F") + set("Decision", "2", "Standard terms", "C") + "</Trigger>");
        // fireTrigger changes the attributes in the model's variable map in place; the assertions
        // read them back from there.
        new SetDataTrigger("3", "SetStandardTerms", "S", "", xml).fireTrigger(model);
        assertEquals("12000", ((WorkdeskAttribute) model.getVariableIdMap().get("3#0")).getValue());
        assertEquals("Standard terms", ((WorkdeskAttribute) model.getVariableIdMap().get("2#0")).getValue());
    }
}
