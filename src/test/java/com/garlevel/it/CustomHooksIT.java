/*
 * Checks the custom hooks over HTTP. Queue 2 gives a custom form URL built from the checked row
 * indexes, and ajaxcustom returns the process instance and workitem ids of those rows. Queue 3
 * answers that it has no form. The worklist of admin's audit queue gives a custom worklist page.
 * ajaxinterface returns the to-do list of an open workitem, including a value posted with the
 * call. Each test logs in on the shared client, and the @After hook ends that session.
 */
package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/**
 * The custom hooks. Queue 2 has the custom form /CustomForms/Queue/Queue_2.jsp (ajaxCustomFormUrl, ajaxcustom for its checked rows),
 * queue 3 none; admin's queue LoanRequest_Audit has the custom worklist /CustomWorkList/LoanRequest_Audit.jsp (TableController);
 * a custom form reads the interface data of an open workitem (ajaxinterface).
 */
public class CustomHooksIT
{
    /**
     * JUnit 4 creates a new instance for each test method, so each test gets its own client and
     * session.
     */
    private final WebClient user = new WebClient();

    @After
    public void logout() throws Exception
    {
        user.get("/faces/ajaxinvalidate.jsp");
    }

    @Test
    public void reviewHasACustomFormThatGetsTheCheckedRows() throws Exception
    {
        user.login("alice", "alice123");
        // The rows of queue 2's worklist; only their count and their first and last entries are
        // used below.
        List<String> rows = WorklistIT.rows(WorklistIT.table(user, "QueueId", "2", "QueueName", "LoanRequest_Review", "QueueType", "N"));
        // the first and the last row checked
        String last = String.valueOf(rows.size() - 1);
        // The checked indexes are joined with a comma. With 5 rows, last is 4 and the value sent
        // is "0,4".
        String url = SapIT.json(user.post("/faces/ajaxCustomFormUrl.jsp", "QueueId", "2", "CheckedIndexes", "0," + last).body, "FormURL");
        // The comma comes back URL-encoded as %2C in the form URL.
        assertEquals("CustomForms/Queue/Queue_2.jsp?QueueId=2&CheckedIndexes=0%2C" + last, url);
        WebClient.Page form = user.get("/faces/" + url);
        // The form page must hold the script call to ajaxcustom, which fetches the checked rows.
        assertTrue(form.body, form.status == 200 && form.body.contains("ajaxCall('ajaxcustom'"));
        // The same two indexes are posted, with SelectedWICount 2 to match.
        String xml = user.post("/faces/ajaxcustom.jsp", "CheckedIndexes", "0," + last, "SelectedWICount", "2").body;
        assertTrue(xml, xml.startsWith("<SelectedWIInfo><SelectedWICount>2</SelectedWICount>"));
        List<String> checked = new ArrayList<String>();
        // Collects the ids from the reply as process instance id, dash, workitem id, in reply
        // order.
        for (Matcher m = Pattern.compile("<ProcessInstanceId>([^<]*)</ProcessInstanceId><WorkitemId>([^<]*)</WorkitemId>").matcher(xml); m.find();)
            checked.add(m.group(1) + "-" + m.group(2));
        // Each row's text before its first apostrophe must equal the matching pair, first row then
        // last row, in that order.
        assertEquals(Arrays.asList(rows.get(0).split("'")[0], rows.get(rows.size() - 1).split("'")[0]), checked);
    }

    @Test
    public void approvalHasNoCustomForm() throws Exception
    {
        user.login("alice", "alice123");
        String reply = user.post("/faces/ajaxCustomFormUrl.jsp", "QueueId", "3", "CheckedIndexes", "0").body;
        assertEquals("True", SapIT.json(reply, "FormNotFound"));
        // When no form exists, the reply carries the not-found flag and no FormURL key at all.
        assertTrue(reply, !reply.contains("FormURL"));
    }

    @Test
    public void auditQueueShowsItsCustomWorklist() throws Exception
    {
        // Admin's login reply must list the audit queue by name before its worklist is requested.
        assertTrue(user.login("admin", "admin123").body.contains("\"QN\":\"LoanRequest_Audit\""));
        String reply = user.post("/faces/workitem/list/workitemtable.jsp", "QueueId", "4", "QueueName", "LoanRequest_Audit", "QueueType", "N").body;
        // The worklist request answers with a form flag and URL instead of the usual rows.
        assertEquals("True", SapIT.json(reply, "FormFound"));
        String url = SapIT.json(reply, "FormURL");
        assertEquals("CustomWorkList/LoanRequest_Audit.jsp?QueueId=4&QueueName=LoanRequest_Audit", url);
        // The custom page names both the queue and its id, showing it received both query values.
        assertTrue(user.get("/faces/" + url).body.contains("Custom worklist of queue LoanRequest_Audit (4)"));
    }

    @Test
    public void aCustomFormReadsTheToDoListOfTheOpenWorkitem() throws Exception
    {
        user.login("alice", "alice123");
        // The first element is the process instance id and the second the workitem id.
        String[] wi = SapIT.open(user);
        // isTodo=Y: the values posted with it are taken into the open workitem first (not saved)
        String todo = user.post("/faces/ajaxinterface.jsp", "pid", wi[0], "wid", wi[1], "Opt", "T", "isTodo", "Y", "wdesk:todo1", "Passport").body;
        boolean found = false;
        // The reply is split between JSON objects, so the name and the value must be found in the
        // same item and not in two different ones.
        for (String item : todo.split("\\},\\{"))
            found |= item.contains("\"name\":\"IdentityDocument\"") && item.contains("\"value\":\"Passport\"");
        assertTrue(todo, found);
    }
}
