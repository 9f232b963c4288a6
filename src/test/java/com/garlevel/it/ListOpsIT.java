/*
 * Checks that worklist operations act on several checked rows at once and that a row which fails
 * is reported. Each test creates its own loan requests as alice, turns their pids into row indexes
 * with rows, and posts those indexes to an ajax handler through op. It then checks the queues with
 * NewWorkitemIT.index. bob's client is a second session that either holds an old worklist row or
 * locks a workitem.
 */
package com.garlevel.it;

import static com.garlevel.it.NewWorkitemIT.index;
import static com.garlevel.it.NewWorkitemIT.newLoan;
import static com.garlevel.it.NewWorkitemIT.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * List operations on two checked rows (DoneWiHandler, InitiateWiHandler, DeleteWiHandler, PriorityView + PriorityHandler)
 * and the failed-workitem report (FailedWiView, ajaxfailedwi), on workitems the test creates.
 */
public class ListOpsIT
{
    private final WebClient alice = new WebClient();
    private final WebClient bob = new WebClient();

    @After
    public void logout() throws Exception
    {
        alice.get("/faces/ajaxinvalidate.jsp");
        bob.get("/faces/ajaxinvalidate.jsp");
    }

    @Test
    public void introducePriorityAndDoneOnTwoRows() throws Exception
    {
        alice.login("alice", "alice123");
        String a = newLoan(alice, "wdesk:Amount", "500"), b = newLoan(alice, "wdesk:Amount", "600");
        // Introducing moves both workitems to Review, so the indexes for the priority popup and
        // for Done are read from queue 2.
        assertEquals("success", op("ajaxinitiate", rows("1", a, b)));
        String popup = alice.get("/faces/workitem/operations/priority.jsp?CheckedIndexes=" + rows("2", a, b) + "&QueueType=N").body;
        assertTrue(popup, popup.contains("id=\"prio:priority\""));
        // The popup's hidden fields name the workitems it was opened for; Priority 4 shows as the
        // very high icon in the Review list.
        assertEquals("success", alice.post("/faces/ajaxchangepriority.jsp", "Pid", hidden(popup, "Pid"), "Wid", hidden(popup, "Wid"), "Complete",
                hidden(popup, "Complete"), "OldPriority", hidden(popup, "OldPriority"), "QueueType", "N", "Priority", "4").body);
        String review = WorklistIT.table(alice, "QueueId", "2", "QueueType", "N");
        for (String pid : new String[] { a, b })
            assertTrue(WorklistIT.row(review, pid).contains("priority_veryhigh.gif"));
        assertEquals("success", op("ajaxdone", rows("2", a, b)));
        assertEquals(-1, index(alice, "2", a));
        assertEquals(-1, index(alice, "2", b));
    }

    @Test
    public void deleteTwoRows() throws Exception
    {
        alice.login("alice", "alice123");
        String a = newLoan(alice), b = newLoan(alice);
        bob.login("bob", "bob123");
        // bob's row index is read before the delete, so his list still holds a at that row.
        int row = index(bob, "1", a);
        assertEquals("success", op("ajaxwidelete", rows("1", a, b)));
        assertEquals(-1, index(alice, "1", a));
        assertEquals(-1, index(alice, "1", b));
        // bob opens the row of his list that alice deleted
        String page = open(bob, a, "1", "I", row);
        assertTrue(page, page.contains(a + " is no longer in this queue. Opening the next workitem."));
    }

    @Test
    public void aRowLockedByAnotherUserEndsInTheFailedReport() throws Exception
    {
        alice.login("alice", "alice123");
        bob.login("bob", "bob123");
        String free = newLoan(alice), locked = newLoan(alice);
        // Opening it from the introduction queue locks it for bob, so alice's introduce of both
        // rows fails for that one only.
        open(bob, locked, "1", "I", -1);
        assertEquals("failure", op("ajaxinitiate", rows("1", free, locked)));
        String report = alice.get("/faces/workitem/list/failedwi.jsp").body;
        assertTrue(report, report.contains(">" + locked + "<") && report.contains("The workitem is locked by another user."));
        assertFalse(report, report.contains(free));
        // Posting ajaxfailedwi clears the report, while free has been introduced regardless.
        assertEquals("success", alice.post("/faces/ajaxfailedwi.jsp").body);
        assertFalse(alice.get("/faces/workitem/list/failedwi.jsp").body.contains(locked));
        assertTrue(index(alice, "2", free) >= 0);
        // Done with an attribute the server refuses fails too (its result is checked)
        assertEquals("failure", alice.post("/faces/ajaxdone.jsp", "CheckedIndexes", rows("2", free), "AttributeXml", "<Amount>many</Amount>").body);
        assertTrue(index(alice, "2", free) >= 0);
    }

    private String op(String handler, String checked) throws Exception
    {
        // The handler name becomes the page name, for example ajaxdone posts to
        // /faces/ajaxdone.jsp; the body is the handler's result, success or failure in these
        // tests.
        return alice.post("/faces/" + handler + ".jsp", "CheckedIndexes", checked).body;
    }

    /** The indexes of the workitems in the queue's worklist (loaded now), comma separated. */
    private String rows(String queueId, String... pids) throws Exception
    {
        // Each pid's index comes from its own reload of the queue's list, and a pid not listed
        // adds -1; for example, indexes 0 and 3 give "0,3".
        StringBuilder sb = new StringBuilder();
        for (String pid : pids)
            sb.append(sb.length() == 0 ? "" : ",").append(index(alice, queueId, pid));
        return sb.toString();
    }

    static String hidden(String page, String id)
    {
        // Takes the text after id="..." value=" up to the next quote; if the value does not follow
        // the id directly, the split has no second part and an ArrayIndexOutOfBoundsException ends
        // the test.
        return page.split("id=\"" + id + "\" value=\"")[1].split("\"")[0];
    }
}
