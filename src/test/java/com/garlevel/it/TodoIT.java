package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/**
 * The to-do list (ToDoView, SaveFormHandler, WFSetExternalData) and its trigger item (TriggerHandler, MailTrigger, WFAddToMailQueue),
 * on a new workitem the test creates.
 */
public class TodoIT
{
    private final WebClient alice = new WebClient();

    @After
    public void logout() throws Exception
    {
        alice.get("/faces/ajaxinvalidate.jsp");
    }

    @Test
    public void bothItemsStayAfterSavingAndTheTriggerQueuesTheMail() throws Exception
    {
        alice.login("alice", "alice123");
        String pid = NewWorkitemIT.newLoan(alice, "wdesk:CustomerName", "Ida Todd", "wdesk:CustomerEmail", "ida.todd@example.com", "wdesk:Amount", "6500");
        String page = NewWorkitemIT.open(alice, pid, "1", "I", -1);
        assertEquals("Passport", selected(page, "todo1"));
        assertTrue(page, page.contains("<option value=\"Identity card\">Identity card</option>") && page.contains("fireTrigger('todo','2')")
                && !page.contains("id=\"expPane\""));

        // Index 2 fires the to-do item's trigger; M is the mail trigger of this item.
        String fired = alice.post("/faces/ajaxfireTrigger.jsp", "pid", pid, "wid", "1", "index", "2").body;
        assertTrue(fired, fired.contains("\"TriggerType\":\"M\"") && fired.contains("\"status\":\"Success\"") && fired.contains("\"todoId\":\"2\""));
        // The mail text takes the name, address and amount from the workitem's fields.
        String mail = mail(pid);
        assertTrue(mail, mail.contains("<MailTo>ida.todd@example.com</MailTo>") && mail.contains("<MailSubject>Your loan request, Ida Todd</MailSubject>")
                && mail.contains("<MailMessage>Dear Ida Todd, your request for a loan of 6500 is being reviewed.</MailMessage>"));

        // the trigger's outcome becomes the item's value (as todo.js posts it), the pick list item changes
        assertEquals("[\"success\"]", NewWorkitemIT.save(alice, pid, "wdesk:todo1", "Identity card", "wdesk:todo2", "Success").body);
        NewWorkitemIT.close(alice, pid);
        page = NewWorkitemIT.open(alice, pid, "1", "I", -1);
        assertEquals("Identity card", selected(page, "todo1"));
        assertEquals("Success", NewWorkitemIT.value(page, "todo2"));
        NewWorkitemIT.close(alice, pid);
    }

    /** Approval has no to-do list: no panel, and nothing mandatory is left to do before Done (ajaxexcpok). */
    @Test
    public void anActivityWithoutAToDoListAsksForNone() throws Exception
    {
        Docs d = new Docs("alice", "Oliver Stone");
        assertTrue(d.page, !d.page.contains("id=\"todoPane\"") && d.page.contains("id=\"expPane\""));
        // ajaxexcpok lists nothing still to do for formDataTodo.
        assertEquals("[]", d.ajax("ajaxexcpok", "flag", "formDataTodo"));
        d.logout();
    }

    /** The selected option of the workdesk select wdesk:id. */
    static String selected(String page, String id)
    {
        // Takes the first option marked selected after this select's opening tag.
        Matcher m = Pattern.compile("<select id=\"wdesk:" + id + "\"[\\s\\S]*?<option value=\"([^\"]*)\" selected=\"selected\"").matcher(page);
        assertTrue(id + " in " + page, m.find());
        return m.group(1);
    }

    /** The last mail of the stand-in server's mail queue (the file its setting mailQueue names) about the workitem. */
    static String mail(String pid) throws Exception
    {
        // The path comes from wfserver.mailQueue, by default mailqueue.log in the working
        // directory. The file is read from the end so the newest matching line wins.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("wfserver.mailQueue", "mailqueue.log")), StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--)
            if (lines.get(i).contains("<ProcessInstanceId>" + pid + "</ProcessInstanceId>"))
                return lines.get(i);
        throw new AssertionError("no mail about " + pid);
    }
}
