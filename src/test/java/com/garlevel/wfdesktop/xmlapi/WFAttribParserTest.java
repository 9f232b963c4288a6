/*
 * Turns a variable-definitions response into a structure map with WFAttribParser.createStructure.
 * fillDataStructure then fills a data map from a values document and registers each attribute in
 * varIdMap under "VariableId#VarFieldId". The test covers five kinds of variable: a simple value,
 * a missing value, complex members, unbounded simple values and unbounded complex rows. It also
 * checks that the structure's own list is left empty after the fill.
 */
package com.garlevel.wfdesktop.xmlapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.WiAttribHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.Test;

public class WFAttribParserTest {

    /**
     * Amount, Note, Addr, Tags and Lines cover simple, simple without a value, complex, unbounded
     * simple and unbounded complex variables.
     */
    private static final String DEFINITIONS = "<WFGetProcessVariablesExt_Output><Exception><MainCode>0</MainCode></Exception><Attributes>"
            + "<Amount Type=\"133\" Length=\"8\" Unbounded=\"N\" VariableId=\"1\" VarFieldId=\"0\"/>"
            + "<Note Type=\"1310\" Length=\"50\" Unbounded=\"N\" VariableId=\"5\" VarFieldId=\"0\"/>"
            + "<Addr Type=\"1311\" Unbounded=\"N\" VariableId=\"2\" VarFieldId=\"0\"><City Type=\"1310\" Length=\"50\" Unbounded=\"N\" VarFieldId=\"1\"/></Addr>"
            + "<Tags Type=\"1310\" Length=\"20\" Unbounded=\"Y\" VariableId=\"3\" VarFieldId=\"0\"/>"
            + "<Lines Type=\"1311\" Unbounded=\"Y\" VariableId=\"4\" VarFieldId=\"0\"><Qty Type=\"133\" Unbounded=\"N\" VarFieldId=\"1\"/></Lines>"
            + "</Attributes></WFGetProcessVariablesExt_Output>";

    /**
     * Note has no value, Tags and Lines repeat, and Unknown has no definition.
     */
    private static final String VALUES = "<Attributes><Amount>12</Amount><Addr><City>Pune</City></Addr><Tags>a</Tags><Tags>b</Tags>"
            + "<Lines><Qty>1</Qty></Lines><Lines><Qty>2</Qty></Lines><Unknown>x</Unknown></Attributes>";

    @Test
    public void buildsTheShapesFormViewAndSaveFormHandlerRead() throws Exception {
        WiAttribHashMap structure = new WiAttribHashMap();
        WFAttribParser.createStructure(DEFINITIONS, structure);
        LinkedHashMap varIdMap = new LinkedHashMap();
        WiAttribHashMap data = WFAttribParser.fillDataStructure(VALUES, structure, varIdMap);

        WorkdeskAttribute amount = (WorkdeskAttribute) data.get("amount");
        assertEquals("12", amount.getORGValue());
        // Type 133 is reported with var type "3".
        assertEquals("3", amount.getVarType());
        // The same object is in the data map and in varIdMap under id 1, field 0.
        assertSame(amount, varIdMap.get("1#0"));
        // A defined variable with no value still gets an entry, with "" as its value.
        assertEquals("", ((WorkdeskAttribute) varIdMap.get("5#0")).getORGValue());

        // Complex members are keyed by the upper-case parent and member names, such as
        // "ADDR-CITY".
        WorkdeskAttribute city = (WorkdeskAttribute) ((WiAttribHashMap) ((WorkdeskAttribute) data.get("Addr")).getAttribValue()).get("ADDR-CITY");
        assertEquals("Pune", city.getORGValue());
        assertEquals("City", city.getSimpleName());
        // Members register under the parent's VariableId and their own VarFieldId, giving "2#1".
        assertSame(city, varIdMap.get("2#1"));

        assertEquals(Arrays.asList("a", "b"), ((WorkdeskAttribute) data.get("Tags")).getAttribValue());
        // The structure's Tags list stays empty after the fill.
        assertEquals(0, ((ArrayList) ((WorkdeskAttribute) structure.get("Tags")).getAttribValue()).size());

        ArrayList lines = (ArrayList) ((WorkdeskAttribute) data.get("Lines")).getAttribValue();
        // Two value rows give three entries, with an empty row at index 0 and the rows from the
        // values at 1 and 2.
        assertEquals(3, lines.size());
        assertEquals("", ((WorkdeskAttribute) ((WiAttribHashMap) lines.get(0)).get("LINES-QTY")).getORGValue());
        assertEquals("2", ((WorkdeskAttribute) ((WiAttribHashMap) lines.get(2)).get("LINES-QTY")).getORGValue());
        // Unknown has no definition, so only the five defined variables are in the data map.
        assertEquals(5, data.size());
    }
}
