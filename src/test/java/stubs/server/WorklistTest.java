package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.garlevel.wfdesktop.xmlapi.WFCallBroker;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFQueue;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

/** The queue, worklist and open calls of the stand-in server, driven by the client's own input builders. */
public class WorklistTest
{
    private static final String IP = "127.0.0.1";
    private static final int PORT = 3333;
    private static final String JOHN = "LoanRequest-0000002-process", MARIA = "LoanRequest-0000003-process";
    private final Map<String, String> sessions = new HashMap<String, String>();

    @BeforeClass
    public static void register()
    {
        WFCallBroker.setAppServer("JBossEAP", IP, String.valueOf(PORT));
    }

    @After
    public void unlockAlice()
    {
        WFWorkitem.WMUnlockWorkItem(IP, PORT, 0, "wfcab", session("alice"), null, null, "U");
    }

    private String session(String user)
    {
        if (!sessions.containsKey(user))
            sessions.put(user, val(WFGeneral.WMConnect(IP, PORT, 0, "wfcab", user, user + "123", "", "U", "N", IP, "en_US", ""), "SessionId"));
        return sessions.get(user);
    }

    private static String val(String xml, String tag)
    {
        return new WFXmlResponse(xml).getVal(tag);
    }

    private static List<String> all(String xml, String tag)
    {
        List<String> list = new ArrayList<String>();
        for (Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml); m.find();)
            list.add(m.group(1));
        return list;
    }

    private String worklist(String filter, String orderBy, String sortOrder, String lastValue, String lastPid)
    {
        return WFWorkitem.WFFetchInstrumentsList(IP, PORT, 0, "wfcab", session("alice"), "Y", "2", "256", "0", filter, "2", orderBy, sortOrder, lastValue,
                lastPid, lastPid == null ? null : "1", "Y", "2", null);
    }

    private String open(String user, String pid, String queueId)
    {
        return WFWorkitem.WFGetWorkitemDataExt(IP, PORT, 0, "wfcab", session(user), pid, "1", queueId, "N", null, null, "5", "A", "W,D", "Y", "N", "Y");
    }

    @Test
    public void queueListNarrowsByPrefixAndPagesByName()
    {
        String first = WFQueue.WMGetQueueList(IP, PORT, 0, "wfcab", session("alice"), null, "2", null, null, "A", "2", null, null, "2", "N", null, null, "");
        assertEquals("3", val(first, "TotalCount"));
        assertEquals(2, all(first, "Name").size());
        String next = WFQueue.WMGetQueueList(IP, PORT, 0, "wfcab", session("alice"), null, "2", null, null, "A", "2", all(first, "Name").get(1),
                all(first, "ID").get(1), "2", "N", null, null, "");
        assertEquals(Collections.singletonList("LoanRequest_Review"), all(next, "Name"));
        String previous = WFQueue.WMGetQueueList(IP, PORT, 0, "wfcab", session("alice"), null, "2", null, null, "D", "2", "LoanRequest_Review", "2", "2", "N",
                null, null, "");
        assertEquals(all(first, "Name"), reversed(all(previous, "Name")));
        String prefixed = WFQueue.WMGetQueueList(IP, PORT, 0, "wfcab", session("alice"), null, "2", null, null, "A", "2", null, null, "2", "N", null, null,
                "loanrequest_r");
        assertEquals(Collections.singletonList("LoanRequest_Review"), all(prefixed, "Name"));
        assertEquals("4", val(WFWorkitem.WFFetchWorkItem(IP, PORT, 0, "wfcab", session("alice"), "2"), "WorkitemCount"));
    }

    private static List<String> reversed(List<String> list)
    {
        Collections.reverse(list);
        return list;
    }

    @Test
    public void worklistPagesSortsAndFilters()
    {
        String page1 = worklist("", "1", "D", null, null);
        assertEquals("4", val(page1, "Count"));
        List<String> first = all(page1, "WorkItemName");
        List<String> priorities = all(page1, "PriorityLevel");
        String page2 = worklist("", "1", "D", priorities.get(1), first.get(1));
        assertEquals("2", val(page2, "Count"));
        List<String> seen = new ArrayList<String>(first);
        seen.addAll(all(page2, "WorkItemName"));
        assertEquals(4, new HashSet<String>(seen).size());

        List<String> ascending = all(worklist("", "102", "A", null, null), "Value");
        List<String> descending = all(worklist("", "102", "D", null, null), "Value");
        assertEquals("3000", ascending.get(1));
        assertEquals("25000", descending.get(1));

        String big = worklist("LoanAmount > 10000 and Customer like '*o*'", "101", "A", null, null);
        assertEquals(Arrays.asList("LoanRequest-0000002-process", "LoanRequest-0000004-process"), all(big, "WorkItemName"));
        assertEquals("18", val(worklist("Customer = 'Nobody'", "1", "D", null, null), "MainCode"));
    }

    @Test
    public void fifoQueueHandsOutOneWorkitemAndLocksIt() throws Exception
    {
        String alice = WFWorkitem.WFGetNextUnlockedWorkItem(IP, PORT, 0, "wfcab", session("alice"), "Y", "256", "0", "", "10", "10", "A", "Y", null, null, null, "3");
        assertEquals(1, all(alice, "WorkItemName").size());
        String pid = val(alice, "WorkItemName");
        assertEquals("alice", val(WFWorkitem.WFGetWorkitemData(IP, PORT, 0, "wfcab", session("bob"), pid, "1", "N", "N"), "LockedByUserName"));
        String bob = WFWorkitem.WFGetNextUnlockedWorkItem(IP, PORT, 0, "wfcab", session("bob"), "Y", "256", "0", "", "10", "10", "A", "Y", null, null, null, "3");
        assertNotEquals(pid, val(bob, "WorkItemName"));
        WFWorkitem.WMUnlockWorkItem(IP, PORT, 0, "wfcab", session("bob"), val(bob, "WorkItemName"), "1", "W");
    }

    @Test
    public void openLocksForTheUserAndAnotherGetsItReadOnly()
    {
        assertEquals("0", val(open("alice", JOHN, "2"), "MainCode"));
        String bob = open("bob", JOHN, "2");
        assertEquals("16", val(bob, "MainCode"));
        assertTrue(val(bob, "Attributes").contains("<CustomerName>John Smith</CustomerName>"));
        assertTrue(val(bob, "Attributes").contains("<Address><Street>1 High Street</Street><City>Leeds</City></Address>"));
        assertEquals("16", val(open("alice", MARIA, "2"), "MainCode"));
        assertEquals("810", val(open("alice", MARIA, "3"), "MainCode"));
        assertEquals("400", val(open("alice", "LoanRequest-9999999-process", "2"), "MainCode"));
    }

    @Test
    public void reviewRoutesOnTheAmount()
    {
        Store.Process p = WorkflowServer.get().store.process("LoanRequest");
        Map<String, Object> vars = new HashMap<String, Object>();
        vars.put("Amount", "20000");
        assertEquals("Approval", p.activity(String.valueOf(p.activity("Review").next(vars))).name);
        vars.put("Amount", "500");
        assertEquals(2, p.activity(String.valueOf(p.activity("Review").next(vars))).type);
    }
}
