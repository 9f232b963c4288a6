/*
 * Checks how WFInputXml, WFXmlResponse and WFXmlList behave. The first test builds a call with
 * WFInputXml and reads it back through WFXmlResponse.getVal. The second creates a WFXmlList over a
 * repeated element and walks it backward and forward. It also reads values inside the current
 * element and opens nested and missing lists.
 */
package com.garlevel.wfdesktop.xmlapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The rules of WFInputXml, WFXmlResponse and WFXmlList that their callers rely on. */
public class WFXmlTest
{
    @Test
    public void inputNamesTheOptionAndWritesValuesAsTheyAre()
    {
        WFInputXml in = new WFInputXml();
        in.appendStartCallName("WFSetAttributes", "Input");
        in.appendTagAndValue("Attributes", "<Amount>5</Amount>");
        in.appendTagAndValue("Filter", null);
        in.appendEndCallName("WFSetAttributes", "Input");
        WFXmlResponse r = new WFXmlResponse(in.toString());
        // appendStartCallName puts the call name in an Option tag.
        assertEquals("WFSetAttributes", r.getVal("Option"));
        // A value containing markup is written as it is and read back whole.
        assertEquals("<Amount>5</Amount>", r.getVal("Attributes"));
        // A null value gives an empty tag, and a tag that is absent (MainCode, next line) also
        // reads as "".
        assertEquals("", r.getVal("Filter"));
        assertEquals("", r.getVal("MainCode"));
        // The b element is removed with its content, and the rest stays in order.
        assertEquals("<a><c>2</c></a>", r.removeTagAndValue("<a><b>1</b><c>2</c></a>", "b"));
    }

    @Test
    public void listWalksForwardAndBackwardWithinEachElement()
    {
        WFXmlResponse r = new WFXmlResponse("<Exception><MainCode>0</MainCode></Exception><Name>top</Name>"
                + "<QueueList><QueueInfo><ID>1</ID><Vars><Var>a</Var></Vars></QueueInfo><QueueInfo><ID>2</ID></QueueInfo></QueueList>");
        WFXmlList list = r.createList("QueueList", "QueueInfo");
        StringBuilder order = new StringBuilder();
        // With false the walk starts at the last QueueInfo, so the IDs come out as "21".
        for (list.reInitialize(false); list.hasMoreElements(false); list.skip(false))
            order.append(list.getVal("ID"));
        assertEquals("21", order.toString());
        // The no-argument form starts at the first element.
        list.reInitialize();
        assertEquals("<QueueInfo><ID>1</ID><Vars><Var>a</Var></Vars></QueueInfo>", list.getCurrentXml());
        list.skip();
        // getVal searches only the current element, so the top-level Name reads as "".
        assertEquals("", list.getVal("Name"));
        // The list is now on the second QueueInfo, which has no Vars, so the sub-list is empty.
        WFXmlList sub = list.createList("Vars", "Var");
        sub.reInitialize();
        assertFalse(sub.hasMoreElements());
        assertEquals("", sub.toString());
        // A list whose container tag is absent is empty too.
        assertEquals("", r.createList("Missing", "QueueInfo").toString());
        WFXmlList values = new WFXmlResponse("<Values><Value>x</Value><Value>y</Value></Values>").createList("Values", "Value");
        values.reInitialize();
        // One skip from the first Value makes "y" the current element.
        values.skip();
        assertEquals("y", values.getVal("Value"));
    }
}
