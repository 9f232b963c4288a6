/*
 * Turns on the reminder popup preference and sets a reminder on a workitem, due a minute or two
 * ahead. It checks that a login before the due time does not show the reminder and a login after
 * it does, then restores the preferences. The reminder form is submitted with one field that holds
 * all the data joined by the pilcrow character and URL-encoded.
 */
package com.garlevel.it;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;

/** A reminder set on a workitem (ComboDate) shows at login once due, for a user whose preferences ask for it (bob's, restored). */
public class ReminderIT
{
    private final WebClient bob = new WebClient();

    @After
    public void logout() throws Exception
    {
        bob.get("/faces/ajaxinvalidate.jsp");
    }

    @Test
    public void reminderOneMinuteAheadShowsAtLoginWhenDue() throws Exception
    {
        bob.login("bob", "bob123");
        WebClient.Page prefs = bob.get("/faces/preferences/preferences.jsp");
        String size = PreferencesIT.value(prefs, "preferencesForm:batchSize"), disp = PreferencesIT.value(prefs, "workListDisp");
        String hide = PreferencesIT.value(prefs, "workListHide");
        // The extra pair switches the reminder popup on; the other preferences are saved
        // unchanged.
        PreferencesIT.save(bob, prefs, size, disp, hide, "preferencesForm:reminderPopup", "true");
        try
        {
            // any workitem bob sees; the reminder does not change it
            String row = WorklistIT.rows(WorklistIT.table(bob, "QueueId", "2", "QueueType", "N")).get(0);
            // A row starts with the id "pid-wid" before its first quote; splitting at the last
            // hyphen keeps a pid that contains hyphens whole, so "X-12-3" gives pid "X-12" and wid
            // "3".
            String id = row.substring(0, row.indexOf('\'')), pid = id.substring(0, id.lastIndexOf('-')), wid = id.substring(id.lastIndexOf('-') + 1);
            Calendar due = Calendar.getInstance();
            // Past second 50, two minutes are added, so the due time cut to a whole minute still
            // lies after the next login; at 10:15:55 this gives 10:17:00 instead of 10:16:00, only
            // five seconds away.
            due.add(Calendar.MINUTE, due.get(Calendar.SECOND) > 50 ? 2 : 1);
            due.set(Calendar.SECOND, 0);
            due.set(Calendar.MILLISECOND, 0);
            // nanoTime makes the comment unique, so a reminder left by an earlier run can't
            // satisfy the checks.
            String comment = "Call the customer " + System.nanoTime();
            WebClient.Page form = bob.get("/faces/workitem/operations/reminder.jsp?reminder=Y&wid=" + wid + "&pid=" + URLEncoder.encode(pid, "UTF-8"));
            // The own user's id is read from the first option of the "who" select, the text after
            // its leading U up to the closing quote.
            String me = form.body.split("<select id=\"who\"><option value=\"U")[1].split("\"")[0];
            // Fields in order: user, due time as yyyy-M-d H:m, comment, U, pid, wid.
            String data = me + "\u00b6" + new SimpleDateFormat("yyyy-M-d H:m").format(due.getTime()) + "\u00b6" + comment + "\u00b6U\u00b6" + pid + "\u00b6" + wid;
            // The form answers with the closed marker once the reminder is set.
            assertTrue(bob.submit(form, "text1", "text1:ReminderData", URLEncoder.encode(data, "UTF-8"), "text1:TimeZone", "0", "text1:set", "Set").body
                    .contains("id=\"closed\""));
            logout();
            // The first login comes before the due time and must not list the reminder.
            assertFalse(bob.login("bob", "bob123").body.contains(comment));
            // Sleeps until one second past the due time; max(0, ...) avoids a negative sleep when
            // that time has already passed.
            Thread.sleep(Math.max(0, due.getTimeInMillis() - System.currentTimeMillis()) + 1000);
            logout();
            String main = bob.login("bob", "bob123").body;
            // After the due time, the main page lists the reminder with a link that opens its
            // workitem.
            assertTrue(main, main.contains("<div id=\"reminders\">") && main.contains(comment) && main.contains("openReminderWi('" + pid + "','" + wid + "')"));
        }
        finally
        {
            // Runs even on failure, so the reminder popup preference goes back to off.
            PreferencesIT.save(bob, bob.get("/faces/preferences/preferences.jsp"), size, disp, hide);
        }
    }
}
