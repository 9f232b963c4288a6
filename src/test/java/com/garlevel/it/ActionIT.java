package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;

/**
 * The seed's actions (ActionHandler, RulesUtil), their triggers (set data, data entry with DEFormModel, exception, launch,
 * execute, generate response; mail from the to-do item) and the process rules (RulesHandler), on a workitem the test creates
 * and takes from Review through Approval.
 */
public class ActionIT
{
    /**
     * One client per test; JUnit makes a new instance for each test, so no session or pid carries
     * over between tests.
     */
    private final WebClient alice = new WebClient();
    private String pid;

    /**
     * Runs after each test, including a failed one, so the session is ended either way.
     */
    @After
    public void logout() throws Exception
    {
        alice.get("/faces/ajaxinvalidate.jsp");
    }

    @Test
    public void actionsRunTheirRuleActionsWhenTheConditionHolds() throws Exception
    {
        alice.login("alice", "alice123");
        pid = NewWorkitemIT.inReview(alice, "wdesk:CustomerName", "Rob Vance", "wdesk:CustomerEmail", "rob.vance@example.com", "wdesk:Amount", "12000",
                "wdesk:InterestRate", "4.0");
        String page = NewWorkitemIT.open(alice, pid, "1", "N", -1);
        // The opened workdesk lists the actions as executeAction calls, from the first through
        // number 9.
        assertTrue(page, page.contains("executeAction('1')") && page.contains("executeAction('9')"));

        // RequestIncomeCheck: raises IncomeCheck and the priority; Approve (Amount <= MaxAmount): Decision and the priority down
        assertTrue(action("2").contains("\\\"name\\\":\\\"IncomeCheck\\\"") && save().contains("<td>Priority</td><td>Medium</td>"));
        // 60000 is over the limit, so Approve answers ConditionFailed and sets nothing; saving
        // 12000 makes its condition hold again.
        NewWorkitemIT.save(alice, pid, "dummysave", "Y", "wdesk:Amount", "60000");
        assertEquals("ConditionFailed", action("1"));
        NewWorkitemIT.save(alice, pid, "dummysave", "Y", "wdesk:Amount", "12000");
        // Action replies carry the changed variables as JSON inside a JSON string, so their quotes
        // arrive escaped once (\").
        assertTrue(action("1").contains("{\\\"name\\\":\\\"Decision\\\",\\\"type\\\":\\\"10\\\",\\\"value\\\":\\\"Approved\\\"}"));
        assertTrue(save().contains("<td>Priority</td><td>Low</td>"));
        page = NewWorkitemIT.open(alice, pid, "1", "N", -1);
        assertEquals("Approved", NewWorkitemIT.value(page, "Decision"));
        // Opt E reads the workitem's exceptions; IncomeCheck is there because action 2 raised it.
        assertTrue(alice.post("/faces/ajaxinterface.jsp", "pid", pid, "wid", "1", "Opt", "E", "isTodo", "N").body.contains("\"name\":\"IncomeCheck\""));

        // RaiseRate: 4.0 + 0.5; StandardTerms (set data); EnterContact (data entry)
        assertTrue(action("3").contains("\\\"value\\\":\\\"4.5\\\""));
        String set = action("4");
        // Trigger data sits one level deeper than the variables, so its quotes are escaped twice
        // (\\\").
        assertTrue(set, set.contains("\\\\\\\"TriggerType\\\\\\\":\\\\\\\"S\\\\\\\"") && set.contains("Standard terms") && set.contains("4.9"));
        assertTrue(action("5").contains("CustomerEmail") && dataEntry().contains("&quot;value&quot;:&quot;rob@vance.example.org&quot;"));

        // FlagMissingDocuments (exception trigger); OpenCalculator (launch); CheckCredit (execute); GenerateOffer (to ajaxGenrespObj)
        assertTrue(action("6").contains("MissingDocuments"));
        assertTrue(action("7").contains("\\\\\\\"applicationName\\\\\\\":\\\\\\\"calc\\\\\\\"") && action("7").contains("12000 4.9"));
        String execute = action("8");
        assertTrue(execute, execute.contains("checkCredit") && execute.contains("Rob Vance,12000") && execute.contains("creditcheck.jsp"));
        String offer = action("9");
        assertTrue(offer, offer.contains("LoanOffer.odt") && offer.contains("Correspondence") && offer.contains("&<CustomerName>&"));
        // WriteLetter names no document type: the user chooses it (genresp.jsp)
        String letter = action("12");
        assertTrue(letter, letter.contains("LoanOffer.odt") && !letter.contains("Correspondence"));
        // Fires the to-do item's mail trigger; the mail goes to the address entered through data
        // entry, not the one the workitem was created with.
        assertTrue(alice.post("/faces/ajaxfireTrigger.jsp", "pid", pid, "wid", "1", "index", "2").body.contains("\"status\":\"Success\""));
        assertTrue(TodoIT.mail(pid).contains("<MailTo>rob@vance.example.org</MailTo>"));
        save();
        // The values below come from the server after a save, close and reopen, not from the
        // page's own state.
        page = NewWorkitemIT.open(alice, pid, "1", "N", -1);
        assertEquals("Standard terms", NewWorkitemIT.value(page, "Decision"));
        assertEquals("rob@vance.example.org", NewWorkitemIT.value(page, "CustomerEmail"));
        assertEquals("20/03/2024 00:00:00", NewWorkitemIT.value(page, "LoanDate"));
        assertTrue(alice.post("/faces/ajaxinterface.jsp", "pid", pid, "wid", "1", "Opt", "E", "isTodo", "N").body.contains("\"name\":\"MissingDocuments\""));

        // Approval (over 10000): SubmitDecision (Decision not empty) tells the client to complete, which it does; Release to let go
        NewWorkitemIT.option(alice, page, "DONE");
        // After DONE the workitem is in queue 3, whose page names the Approval step.
        page = alice.get("/faces/workitem/view/workdesk.jsp?ProcessInstanceID=" + pid + "&WorkitemID=1&QueueId=3&QueueType=F").body;
        assertTrue(page, page.contains("[Approval]</h3>"));
        // Action replies only tell the client what to do; the client itself completes the workitem
        // with DONE below.
        assertTrue(action("11").contains("\\\"ActionType\\\":\\\"Release\\\""));
        assertTrue(action("10").contains("\\\"ActionType\\\":\\\"SubmitD\\\""));
        NewWorkitemIT.option(alice, page, "DONE");
    }

    @Test
    public void aRuleShowsWhatItNamesOnlyWhileItsConditionHolds() throws Exception
    {
        alice.login("alice", "alice123");
        pid = NewWorkitemIT.inReview(alice, "wdesk:CustomerName", "Sam Reed", "wdesk:CustomerEmail", "sam.reed@example.com", "wdesk:Amount", "15000");
        NewWorkitemIT.open(alice, pid, "1", "N", -1);
        assertEquals("{\"ToDoList\":{\"1\":\"Y\",\"2\":\"Y\"},\"Exceptions\":{\"1\":\"Y\",\"2\":\"Y\"}", rules().split(",\"Document\"")[0]);
        // the form's values (as todo.js posts them): IncomeCheck only over 10000, the mail item only with an e-mail address
        assertEquals("{\"ToDoList\":{\"1\":\"Y\",\"2\":\"N\"},\"Exceptions\":{\"1\":\"Y\",\"2\":\"N\"}",
                rules("wdesk:Amount", "9000", "wdesk:CustomerEmail", "").split(",\"Document\"")[0]);
        String page = alice.post("/faces/workitem/view/workdesk.jsp", "wdesk:pid", pid, "wdesk:wid", "1").body;
        // The workdesk drawn after that evaluation leaves out to-do item 2 and the IncomeCheck
        // exception.
        assertTrue(page, page.contains("id=\"wdesk:todo1\"") && !page.contains("id=\"wdesk:todo2\"") && !page.contains(">IncomeCheck<"));
        assertEquals("{\"ToDoList\":{\"1\":\"Y\",\"2\":\"Y\"},\"Exceptions\":{\"1\":\"Y\",\"2\":\"Y\"}",
                rules("wdesk:Amount", "10001", "wdesk:CustomerEmail", "sam@example.com").split(",\"Document\"")[0]);
        NewWorkitemIT.close(alice, pid);
    }

    /**
     * Posts the rules check for this test's workitem; kv holds form name/value pairs, added after
     * pid and wid.
     */
    private String rules(String... kv) throws Exception
    {
        String[] p = new String[kv.length + 4];
        p[0] = "pid";
        p[1] = pid;
        p[2] = "wid";
        p[3] = "1";
        System.arraycopy(kv, 0, p, 4, kv.length);
        return alice.post("/faces/ajaxExecuteRules.jsp", p).body;
    }

    private String action(String index) throws Exception
    {
        // Option is the action's number as the workdesk lists it.
        WebClient.Page p = alice.post("/faces/ajaxActionObj.jsp", "pid", pid, "wid", "1", "Option", index);
        assertEquals(p.body, 200, p.status);
        return p.body;
    }

    /** Saves, closes and reopens the workitem; its properties page. */
    private String save() throws Exception
    {
        // The save must answer exactly ["success"]; closing and reopening makes the properties
        // page show the stored state.
        assertEquals("[\"success\"]", NewWorkitemIT.save(alice, pid).body);
        NewWorkitemIT.close(alice, pid);
        NewWorkitemIT.open(alice, pid, "1", "N", -1);
        // The colon of the wdesk: prefix is sent as %3A and the pid is URL-encoded as a query
        // value.
        return alice.get("/faces/workitem/properties/properties.jsp?showView=P&openFrom=W&wdesk%3Apid=" + URLEncoder.encode(pid, "UTF-8") + "&wdesk%3Awid=1").body;
    }

    /** The data-entry popup of EnterContact with a new e-mail address and loan date; the values it hands to the workdesk. */
    private String dataEntry() throws Exception
    {
        // AttribList limits the popup to the two named fields, which the next check confirms by
        // Amount being absent.
        WebClient.Page p = alice.get("/faces/workitem/dataentry/dataentry.jsp?pid=" + URLEncoder.encode(pid, "UTF-8") + "&wid=1&AttribList=CustomerEmail,LoanDate");
        assertTrue(p.body, p.body.contains("id=\"dataEntryForm:CustomerEmail\"") && p.body.contains("id=\"dataEntryForm:LoanDate\"")
                && !p.body.contains("id=\"dataEntryForm:Amount\""));
        return alice.submit(p, "dataEntryForm", "dataEntryForm:CustomerEmail", "rob@vance.example.org", "dataEntryForm:LoanDate", "20/03/2024 00:00:00",
                "dataEntryForm:ok", "OK").body;
    }
}
