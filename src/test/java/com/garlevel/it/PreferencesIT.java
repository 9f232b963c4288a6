/*
 * Changes one user's batch size and worklist columns through the preferences form and checks that
 * the worklist honours them across logins. The values read before the change are put back in a
 * finally block, so later tests see the original settings. value() scrapes form inputs, and save()
 * posts the form with any extra name/value pairs appended. batchSize() combines the two for tests
 * that need a batch size set for a while.
 */
package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** The preferences page (PreferencesModel) sets bob's batch size and worklist columns; restored at the end. */
public class PreferencesIT
{
    /**
     * Header text of the Entry Date column; its presence in the table HTML shows the column is
     * displayed.
     */
    private static final String ENTRY = ">Entry Date&nbsp;&nbsp;";
    private final WebClient bob = new WebClient();

    @After
    public void logout() throws Exception
    {
        bob.get("/faces/ajaxinvalidate.jsp");
    }

    @Test
    public void batchOfTwoWithoutTheEntryDateColumnStaysAfterLoggingIn() throws Exception
    {
        bob.login("bob", "bob123");
        String before = WorklistIT.table(bob, "QueueId", "2", "QueueType", "N");
        int all = WorklistIT.rows(before).size();
        // More than two rows are needed so that a batch of two visibly cuts the list.
        assertTrue(before, all > 2 && before.contains(ENTRY));
        WebClient.Page page = bob.get("/faces/preferences/preferences.jsp");
        // Original values, kept for the restore in the finally block.
        String size = value(page, "preferencesForm:batchSize"), disp = value(page, "workListDisp"), hide = value(page, "workListHide");
        try
        {
            // Moves WL_ENTRY_DATE from the shown list to the front of the hidden list; both lists
            // end each name with a comma ("A,B,"), so removing "WL_ENTRY_DATE," keeps that format.
            assertTrue(save(bob, page, "2", disp.replace("WL_ENTRY_DATE,", ""), "WL_ENTRY_DATE," + hide).contains("id=\"saved\""));
            // The first round checks the current session, and the second checks after logging out
            // and in again, which proves the preference was stored and not only kept in the
            // session.
            for (int login = 0; login < 2; login++)
            {
                String after = WorklistIT.table(bob, "QueueId", "2", "QueueType", "N");
                assertEquals(2, WorklistIT.rows(after).size());
                // A tableJSON that starts with value yes marks a further batch, which confirms the
                // list was cut at two.
                assertTrue(after, after.contains("\"tableJSON\":[{\"value\":\"yes\"}") && !after.contains(ENTRY));
                logout();
                bob.login("bob", "bob123");
            }
            assertEquals("2", value(bob.get("/faces/preferences/preferences.jsp"), "preferencesForm:batchSize"));
        }
        finally
        {
            // Runs even when an assertion failed, so other tests keep the original batch size and
            // columns.
            save(bob, bob.get("/faces/preferences/preferences.jsp"), size, disp, hide);
        }
        // After the restore, the row count equals the count taken before the change.
        assertEquals(all, WorklistIT.rows(WorklistIT.table(bob, "QueueId", "2", "QueueType", "N")).size());
    }

    static String value(WebClient.Page page, String id)
    {
        // The id attribute must come before value inside the input tag; the first matching input
        // wins.
        Matcher m = Pattern.compile("<input[^>]* id=\"" + id + "\"[^>]* value=\"([^\"]*)\"").matcher(page.body);
        assertTrue(id + " in " + page.body, m.find());
        return m.group(1);
    }

    /** Sets c's batch size, the worklist fields kept; gives back the size it had. */
    static String batchSize(WebClient c, String size) throws Exception
    {
        WebClient.Page page = c.get("/faces/preferences/preferences.jsp");
        String old = value(page, "preferencesForm:batchSize");
        save(c, page, size, value(page, "workListDisp"), value(page, "workListHide"));
        return old;
    }

    /** Saves c's preferences form with the batch size and the shown and hidden worklist fields ("A,B,"), and more fields. */
    static String save(WebClient c, WebClient.Page page, String size, String disp, String hide, String... more) throws Exception
    {
        // Pairs alternate name and value; the save button's pair makes the submission act as a
        // Save.
        String[] kv = { "preferencesForm:batchSize", size, "preferencesForm:workListDisp", disp, "preferencesForm:workListHide", hide,
                "preferencesForm:save", "Save" };
        // The extra pairs go after the fixed ones; ReminderIT, for example, passes the reminder
        // popup flag as one more pair.
        String[] all = new String[kv.length + more.length];
        System.arraycopy(kv, 0, all, 0, kv.length);
        System.arraycopy(more, 0, all, kv.length, more.length);
        return c.submit(page, "preferencesForm", all).body;
    }
}
