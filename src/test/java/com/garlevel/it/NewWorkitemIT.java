package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/**
 * A new workitem (newwi.jsp: newWIView, GetProcessList; createprocessinstance.jsp) opens in the workdesk and waits in the
 * introduction queue. Its helpers make the workitems the other job tests change.
 */
public class NewWorkitemIT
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
    public void aNewLoanRequestOpensInTheWorkdeskAndWaitsInTheIntroductionQueue() throws Exception
    {
        alice.login("alice", "alice123");
        String page = create(alice);
        String pid = value(page, "pid");
        // The pid is LoanRequest- followed by seven digits and -process, and the title names the
        // Introduction step.
        assertTrue(page, pid.matches("LoanRequest-\\d{7}-process") && page.contains("<h3 id=\"title\">Workitem - " + pid + " [Introduction]</h3>"));
        assertTrue(page, page.contains("\"operationOption\":\"introduction\"") && page.contains("\"locked\":\"N\"") && page.contains("introduceWI()"));
        WorklistIT.row(WorklistIT.table(alice, "QueueId", "1", "QueueType", "I"), pid);
        // created for alice: bob sees it locked
        bob.login("bob", "bob123");
        // wiCount -1 opens the workitem as if not from the list. The creator holds the lock, so
        // bob sees locked Y.
        assertTrue(open(bob, pid, "1", "I", -1).contains("\"locked\":\"Y\""));
    }

    @Test
    public void theProcessChooserCreatesTheChosenProcess() throws Exception
    {
        alice.login("alice", "alice123");
        // no process has this queue: the chooser shows (as with several processes); its post creates the one chosen
        WebClient.Page chooser = alice.get("/faces/workitem/list/newwi.jsp?QueueId=9&ProcessQueueName=NoSuchQueue");
        assertTrue(chooser.body, chooser.body.contains("id=\"processform\""));
        // Posts process 1 with QueueId 1; the reply must be the workdesk of the new workitem.
        WebClient.Page p = alice.submit(chooser, "processform", "processform:pid", "1", "processform:create", "Create", "QueueId", "1");
        assertTrue(p.url, p.url.contains("/faces/workitem/view/workdesk.jsp?ProcessInstanceID="));
        assertTrue(p.body, p.body.contains("[Introduction]</h3>"));
    }

    /** Creates a LoanRequest as the main page's "New workitem" link does; the workdesk page it opens in. */
    static String create(WebClient c) throws Exception
    {
        WebClient.Page p = c.get("/faces/workitem/list/newwi.jsp?QueueId=1&ProcessQueueName=LoanRequest_Introduction");
        // Expects status 200 and a final URL on the workdesk, not the new-workitem page.
        assertTrue(p.url + p.body, p.status == 200 && p.url.contains("/faces/workitem/view/workdesk.jsp?ProcessInstanceID="));
        return p.body;
    }

    /** A new workitem with its mandatory to-do done and the values given (name, value, ...), saved and unlocked; its pid. */
    static String newLoan(WebClient c, String... values) throws Exception
    {
        String pid = value(create(c), "pid");
        String[] kv = new String[values.length + 2];
        System.arraycopy(values, 0, kv, 0, values.length);
        kv[values.length] = "wdesk:todo1";
        kv[values.length + 1] = "Passport";
        save(c, pid, kv);
        // Closing unlocks the workitem so other users and list operations can act on it; errorcode
        // 0 means the unlock worked.
        assertTrue(close(c, pid).contains("\"errorcode\":\"0\""));
        return pid;
    }

    /** A new workitem introduced to Review (its values as in newLoan); its pid. */
    static String inReview(WebClient c, String... values) throws Exception
    {
        String pid = newLoan(c, values);
        // The index is read in Introduction just before the call, since it is only valid for the
        // list as now loaded.
        assertEquals("success", c.post("/faces/ajaxinitiate.jsp", "CheckedIndexes", String.valueOf(index(c, "1", pid))).body);
        return pid;
    }

    /** Saves form values of the open workitem (ajaxworkdeskwindowsave). */
    static WebClient.Page save(WebClient c, String pid, String... kv) throws Exception
    {
        // pid and wid come first; the workitem id posted is always "1".
        String[] p = new String[kv.length + 4];
        p[0] = "pid";
        p[1] = pid;
        p[2] = "wid";
        p[3] = "1";
        System.arraycopy(kv, 0, p, 4, kv.length);
        return c.post("/faces/ajaxworkdeskwindowsave.jsp", p);
    }

    /** Closes the workdesk as its Close does (ajaxunlockworkitem with the window layout). */
    static String close(WebClient c, String pid) throws Exception
    {
        return c.post("/faces/ajaxunlockworkitem.jsp", "pid", pid, "wid", "1", "Width", "900", "Height", "650", "Left", "200", "Right", "4").body;
    }

    /** Opens the workitem in the workdesk as wi_open does (wi_count -1: not from the list). */
    static String open(WebClient c, String pid, String wid, String queueType, int wiCount) throws Exception
    {
        String queue = queueType.equals("I") ? "1" : "2";
        WebClient.Page p = c.get("/faces/workitem/view/workdesk.jsp?ProcessInstanceID=" + pid + "&WorkitemID=" + wid + "&QueueId=" + queue + "&QueueType="
                + queueType + (wiCount < 0 ? "" : "&wi_count=" + wiCount) + "&allowreassignment=Y&InstrumentListCallFlag=N");
        assertTrue(p.body, p.status == 200 && !p.body.contains("An Error Occurred"));
        return p.body;
    }

    /** Posts the workdesk form to WorkdeskView.nextClick with the Option (and other fields). */
    static String option(WebClient c, String page, String option, String... kv) throws Exception
    {
        String[] p = new String[kv.length + 4];
        p[0] = "Option";
        p[1] = option;
        p[2] = "wdesk:next";
        p[3] = "";
        System.arraycopy(kv, 0, p, 4, kv.length);
        // Wraps the given HTML as a page so that submit can read the wdesk form from it.
        WebClient.Page form = new WebClient.Page();
        form.body = page;
        WebClient.Page r = c.submit(form, "wdesk", p);
        assertTrue(r.body, r.status == 200 && !r.body.contains("An Error Occurred"));
        return r.body;
    }

    /** The index (wi_count, CheckedIndexes) of the workitem's row in the worklist of the queue, -1 when not listed. */
    static int index(WebClient c, String queueId, String pid) throws Exception
    {
        // The index is the fourth wi_open argument. The worklist is always loaded with QueueType
        // N, and only the first match counts.
        Matcher m = Pattern.compile("wi_open\\(this,'" + pid + "','\\d+','(\\d+)'").matcher(WorklistIT.table(c, "QueueId", queueId, "QueueType", "N"));
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    /** The value of the workdesk input wdesk:id. */
    static String value(String page, String id)
    {
        // The value attribute must come after the id in the same input tag; the id is quoted so
        // regex characters in it are taken literally.
        Matcher m = Pattern.compile("<input[^>]* id=\"wdesk:" + Pattern.quote(id) + "\"[^>]* value=\"([^\"]*)\"").matcher(page);
        assertTrue(id + " in " + page, m.find());
        return m.group(1);
    }
}
