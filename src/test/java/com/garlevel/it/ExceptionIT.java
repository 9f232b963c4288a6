/*
 * Takes one exception of a workitem through raise, respond, reject, modify, respond and clear.
 * Each step submits a popup form, is committed through ajaxexcpok and saved, and the workitem is
 * then closed and reopened so the next check reads server state. A second exception is raised,
 * removed before any commit, raised again and committed under the same key. The helpers share the
 * client and the pid set by the test. The usual order is popup, then commitAndSave, then reopen; a
 * modify is saved without a commit.
 */
package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;

/**
 * Exceptions of a Review workitem the test creates (Amount over 10000, so IncomeCheck shows, with raise, clear and respond
 * rights): the raise/clear/modify popups (RaiseExcpView, ClearExcpView, ModifyExcpView), commit (ExcpOkHandler), undo
 * (DelExcpHistHandler), the panel's state (InterfaceDataHandler, ModifyExcepHandler), saved by WFSetExternalData.
 */
public class ExceptionIT
{
    private final WebClient alice = new WebClient();
    /**
     * Set by the test and used by every helper to address workitem 1 of this process instance.
     */
    private String pid;

    @After
    public void logout() throws Exception
    {
        alice.get("/faces/ajaxinvalidate.jsp");
    }

    @Test
    public void raisedRespondedRejectedModifiedAndClearedAcrossSaves() throws Exception
    {
        alice.login("alice", "alice123");
        // An amount over 10000 makes the IncomeCheck exception available on the workitem.
        pid = NewWorkitemIT.inReview(alice, "wdesk:CustomerName", "Eve Marsh", "wdesk:CustomerEmail", "eve.marsh@example.com", "wdesk:Amount", "12500");
        reopen();
        // The number before '#' matches the first part of the key later committed, 2_1, with
        // sequence 1. The popup's result is HTML-escaped JSON, hence &quot;.
        String raised = popup("raise.jsp", "", "raise", "raise:Exp", "2#The income of the customer must be checked", "raise:comnt", "Check the payslips", "raise:ok", "Raise");
        assertTrue(raised, raised.contains("&quot;stat&quot;:&quot;Raised&quot;") && raised.contains("&quot;seqId&quot;:&quot;1&quot;"));
        // Before the commit, the raise exists only as a temporary status and the stored status is
        // empty.
        assertEquals("[{\"name\":\"IncomeCheck\",\"tempstatus\":\"tempRaised\",\"seqid\":\"1\",\"status\":\"\"}]", sequences());
        commitAndSave("2_1");
        reopen();
        // After the commit and save, the temporary status is null and the stored status is R.
        assertEquals("[{\"name\":\"IncomeCheck\",\"tempstatus\":null,\"seqid\":\"1\",\"status\":\"R\"}]", sequences());
        String state = state();
        // The history is JSON held inside a JSON string, so its quotes arrive escaped. After a
        // raise, clear and respond are enabled and reject is disabled.
        assertTrue(state, state.contains("\\\"A\\\":\\\"Raised\\\"") && state.contains("\\\"C\\\":\\\"Check the payslips\\\"") && state.contains("\\\"By\\\":\\\"alice\\\"")
                && state.contains("\"clear\":\"enable\"") && state.contains("\"response\":\"enable\"") && state.contains("\"reject\":\"disable\""));
        assertTrue(properties().contains("<td>In Exception</td>"));

        // op Rs is the respond action of the clear popup.
        popup("clear.jsp", "&op=Rs&expName=IncomeCheck&expId=2_1", "clear", "clear:comnt", "Payslips sent", "clear:Rs", "Respond");
        commitAndSave("2_1");
        reopen();
        // After a response, reject becomes enabled.
        assertTrue(state().contains("\"reject\":\"enable\""));
        popup("clear.jsp", "&op=Rj&expName=IncomeCheck&expId=2_1", "clear", "clear:comnt", "Not readable", "clear:Rj", "Reject");
        commitAndSave("2_1");
        reopen();
        state = state();
        // After a rejection, respond is enabled again and clear is disabled.
        assertTrue(state, state.contains("\\\"A\\\":\\\"Rejected\\\"") && state.contains("\"response\":\"enable\"") && state.contains("\"clear\":\"disable\""));

        String modified = popup("modify.jsp", "&excpid=2_1", "modify", "modify:comnt", "Not readable, please send again", "modify:ok", "Modify");
        assertTrue(modified, modified.contains("&quot;expName&quot;:&quot;IncomeCheck&quot;"));
        // A modify is only saved, with no trigger committed, and its new comment is still seen
        // after reopening.
        NewWorkitemIT.save(alice, pid);
        reopen();
        assertTrue(state().contains("\\\"C\\\":\\\"Not readable, please send again\\\""));

        popup("clear.jsp", "&op=Rs&expName=IncomeCheck&expId=2_1", "clear", "clear:comnt", "Sent again", "clear:Rs", "Respond");
        commitAndSave("2_1");
        reopen();
        // op C clears the exception.
        popup("clear.jsp", "&op=C&expName=IncomeCheck&expId=2_1", "clear", "clear:comnt", "Income checked", "clear:C", "Clear");
        commitAndSave("2_1");
        reopen();
        assertEquals("[{\"name\":\"IncomeCheck\",\"tempstatus\":null,\"seqid\":\"1\",\"status\":\"C\"}]", sequences());
        // Once the exception is cleared, the properties page shows the workitem's state as Normal
        // again.
        assertTrue(properties().contains("<td>Normal</td>"));

        // an uncommitted raise is undone; raised again, it is the same sequence for the server
        popup("raise.jsp", "", "raise", "raise:Exp", "1#Documents of the request are missing", "raise:comnt", "No payslip", "raise:ok", "Raise");
        assertTrue(sequences().contains("MissingDocuments"));
        // Removes the uncommitted raise of key 1_1, so the list returns to IncomeCheck alone.
        alice.post("/faces/ajaxremoveHist.jsp", "pid", pid, "wid", "1", "expId", "1_1");
        assertEquals("[{\"name\":\"IncomeCheck\",\"tempstatus\":null,\"seqid\":\"1\",\"status\":\"C\"}]", sequences());
        popup("raise.jsp", "", "raise", "raise:Exp", "1#Documents of the request are missing", "raise:comnt", "No id card", "raise:ok", "Raise");
        // The repeated raise is committed under the same key 1_1.
        commitAndSave("1_1");
        popup("modify.jsp", "&excpid=1_1", "modify", "modify:comnt", "No identity card", "modify:ok", "Modify");
        assertEquals("[\"success\"]", NewWorkitemIT.save(alice, pid).body);
        reopen();
        // The modified comment, not the one given at the raise, is what the server returns.
        assertTrue(alice.post("/faces/ajaxexpmodify.jsp", "pid", pid, "wid", "1", "excpid", "1_1").body.contains("\\\"C\\\":\\\"No identity card\\\""));
        NewWorkitemIT.close(alice, pid);
    }

    private void reopen() throws Exception
    {
        // Closing first means the open that follows reads the state the last save stored.
        NewWorkitemIT.close(alice, pid);
        NewWorkitemIT.open(alice, pid, "1", "N", -1);
    }

    /** Opens the exception popup for the workitem and submits its form with the fields and the button given; the result it shows. */
    private String popup(String page, String query, String form, String... kv) throws Exception
    {
        // The encoded id is sent twice, as Pid and as wdesk:pid, with the colon encoded as %3A.
        String p = URLEncoder.encode(pid, "UTF-8");
        WebClient.Page popup = alice.get("/faces/workitem/exception/" + page + "?Pid=" + p + "&Wid=1&wdesk%3Apid=" + p + "&wdesk%3Awid=1" + query);
        WebClient.Page done = alice.submit(popup, form, kv);
        assertEquals(done.body, 200, done.status);
        // The popup reports its outcome in a hidden span. If the span is missing, the split throws
        // an ArrayIndexOutOfBoundsException.
        return done.body.split("<span id=\"result\" style=\"display:none\">")[1].split("</span>")[0];
    }

    /** Commits the uncommitted operation of the sequence (as the panel's Commit does) and saves. */
    private void commitAndSave(String key) throws Exception
    {
        // One trigger per exception key, of type N with an empty value.
        String seq = "<Trigger><ID>" + key + "</ID><Type>N</Type><Value></Value></Trigger>";
        String ok = alice.post("/faces/ajaxexcpok.jsp", "pid", pid, "wid", "1", "trigDesc", "<Triggers>" + seq + "</Triggers>", "flag", "N").body;
        // The reply expected from a successful commit.
        assertEquals("[[\"G\"]]", ok);
        assertEquals("[\"success\"]", NewWorkitemIT.save(alice, pid).body);
    }

    private String sequences() throws Exception
    {
        // Opt E lists the exception sequences with their temporary and stored status.
        return alice.post("/faces/ajaxinterface.jsp", "pid", pid, "wid", "1", "Opt", "E", "isTodo", "N").body;
    }

    /** History and buttons of IncomeCheck #1. */
    private String state() throws Exception
    {
        // Always reads key 2_1, the IncomeCheck exception raised first.
        return alice.post("/faces/ajaxexpmodify.jsp", "pid", pid, "wid", "1", "excpid", "2_1").body;
    }

    private String properties() throws Exception
    {
        // The properties view of workitem 1, which shows its exception state.
        return alice.get("/faces/workitem/properties/properties.jsp?showView=P&openFrom=W&wdesk%3Apid=" + URLEncoder.encode(pid, "UTF-8") + "&wdesk%3Awid=1").body;
    }
}
