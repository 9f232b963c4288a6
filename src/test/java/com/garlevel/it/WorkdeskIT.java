/*
 * Integration tests of opening worklist workitems in the workdesk page and checking what it
 * renders. The open helper logs in, finds the customer's row in queue 2 through WorklistIT, takes
 * three quoted arguments from that row's wi_open call, and requests workdesk.jsp with them. input
 * and value then pick one wdesk: input element out of the returned HTML by regular expression.
 * Other tests cover a workitem locked by a second user, an unknown process id and an external
 * launch whose session has ended.
 */
package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** Opening a workitem of the worklist in the workdesk (AjaxPhaseListener.updateWDModel, WorkdeskView, FormView, SummaryView). */
public class WorkdeskIT
{
    private final WebClient alice = new WebClient();

    @After
    public void logout() throws Exception
    {
        alice.get("/faces/ajaxinvalidate.jsp");
    }

    @Test
    public void openingShowsTheValuesTheMenuAndTheTitle() throws Exception
    {
        String page = open("John Smith");
        String pid = value(page, "pid");
        // The title carries the process id and, in brackets, the step name.
        assertTrue(page, page.contains("<h3 id=\"title\">Workitem - " + pid + " [Review]</h3>"));
        assertEquals("John Smith", value(page, "CustomerName"));
        assertEquals("25000", value(page, "Amount"));
        assertEquals("4.5", value(page, "InterestRate"));
        assertEquals("01/03/2024 00:00:00", value(page, "LoanDate"));
        assertEquals("Leeds", value(page, "Address-City"));
        assertEquals("480.0", value(page, "Installments-1"));
        // The workitem is not locked, so the input is not disabled.
        assertFalse(page, input(page, "Amount").contains("disabled"));
        // Takes the JavaScript literal between "var menu=" and the first semicolon-newline. If the
        // marker is absent, the index 1 access throws and the test fails.
        String menu = page.split("var menu=")[1].split(";\n")[0];
        for (String item : new String[] { "\"Actions\"", "\"Approve\"", "\"Operations\"", "\"Save\"", "javascript:done();", "\"Close\"" })
            assertTrue(item + " in " + menu, menu.contains(item));
        assertTrue(page, page.contains("\"locked\":\"N\""));
    }

    @Test
    public void workitemLockedByBobOpensReadOnly() throws Exception
    {
        // a workitem of bob's own, locked by him while he has it open
        WebClient bob = new WebClient();
        bob.login("bob", "bob123");
        String pid = NewWorkitemIT.value(NewWorkitemIT.create(bob), "pid");
        // The save is made through the second client, whose session stays open until the finally
        // block.
        NewWorkitemIT.save(bob, pid, "wdesk:Amount", "7500");
        try
        {
            alice.login("alice", "alice123");
            // This queue has id 1, unlike queue 2 used by open. The pattern captures the two
            // quoted arguments after the process id: the workitem id and a number that is parsed
            // as an int.
            Matcher m = Pattern.compile("wi_open\\(this,'" + pid + "','([^']*)','([^']*)'").matcher(WorklistIT.table(alice, "QueueId", "1", "QueueType", "N"));
            assertTrue(m.find());
            String page = NewWorkitemIT.open(alice, pid, m.group(1), "I", Integer.parseInt(m.group(2)));
            assertTrue(page, page.contains("[Introduction] (Read Only)</h3>") && page.contains("\"locked\":\"Y\""));
            assertEquals("7500", value(page, "Amount"));
            assertTrue(page, input(page, "Amount").contains("disabled=\"disabled\""));
            // Neither the done action nor the introduce action is offered on a read-only page.
            assertFalse(page, page.contains("javascript:done();") || page.contains("javascript:introduceWI();"));
        }
        finally
        {
            // Ends the second user's session even when an assertion above fails.
            bob.get("/faces/ajaxinvalidate.jsp");
        }
    }

    @Test
    public void badWorkitemIdShowsTheErrorPage() throws Exception
    {
        alice.login("alice", "alice123");
        // The process id does not belong to any workitem that the tests open from the worklist.
        WebClient.Page p = alice.get("/faces/workitem/view/workdesk.jsp?ProcessInstanceID=LoanRequest-9999999-process&WorkitemID=1&QueueId=2&QueueType=N");
        assertTrue(p.url, p.url.contains("/webdesktop/error/generalError.jsp"));
        assertTrue(p.body, p.body.contains("<h3>Error") && p.body.contains("<p id=\"message\">"));
    }

    @Test
    public void externalLaunchWithAnEndedSessionIsNotLoggedIn() throws Exception
    {
        // another application's link to a workitem, followed after its session has ended
        alice.get("/faces/workitem/view/workdesk.jsp?CalledFrom=E&EngineName=wfcab&UserName=alice&Password=&SessionId=1"
                + "&ProcessInstanceID=LoanRequest-0000002-process&WorkitemID=1&QueueId=2&QueueType=N");
        // Status 599 is expected. The model key is the process id and the workitem id joined by an
        // underscore.
        assertEquals(599, alice.post("/faces/ajaxremovefrommap.jsp", "modelKey", "LoanRequest-0000002-process_1").status);
    }

    /** Opens, as the main page's wi_open does, the Review workitem of the customer. */
    private String open(String customer) throws Exception
    {
        alice.login("alice", "alice123");
        Matcher m = Pattern.compile("wi_open\\(this,'([^']*)','([^']*)','([^']*)'").matcher(
                WorklistIT.row(WorklistIT.table(alice, "QueueId", "2", "QueueType", "N"), customer));
        assertTrue(m.find());
        // The process id is URL-encoded because it goes into the query string.
        WebClient.Page p = alice.get("/faces/workitem/view/workdesk.jsp?ProcessInstanceID=" + URLEncoder.encode(m.group(1), "UTF-8")
                + "&WorkitemID=" + m.group(2) + "&QueueId=2&QueueType=N&wi_count=" + m.group(3) + "&allowreassignment=Y&InstrumentListCallFlag=N");
        assertEquals(p.body, 200, p.status);
        return p.body;
    }

    private static String input(String page, String id)
    {
        // Pattern.quote makes the id match literally. The id attribute must be preceded by a
        // space, and only the first matching input is returned.
        Matcher m = Pattern.compile("<input[^>]* id=\"wdesk:" + Pattern.quote(id) + "\"[^>]*>").matcher(page);
        assertTrue(id + " in " + page, m.find());
        return m.group();
    }

    private static String value(String page, String id)
    {
        // The greedy .* selects the last value attribute in the tag. If the tag has no value
        // attribute, the whole tag is returned unchanged.
        return input(page, id).replaceAll(".* value=\"([^\"]*)\".*", "$1");
    }
}
