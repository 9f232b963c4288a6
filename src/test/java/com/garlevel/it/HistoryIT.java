/*
 * Drives one workitem through save, referral and completion, then checks its history and
 * properties. alice creates it in Review, saves a Decision, and opens its properties and history
 * through the main page's own script before referring it to bob; bob and alice then complete it.
 * admin reads the history with the batch size set to 2 and pages forward with the next-button
 * cursor, then one batch back, and checks the order of events; a finally block puts the old batch
 * size back.
 */
package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/**
 * The history (HistoryView page, WiHistoryHandler batches, WFGetWorkItemHistory) and the properties (PropertiesView) of a
 * workitem the test creates, saves, refers to bob and completes; admin views them with a batch of 2 (restored at the end).
 */
public class HistoryIT
{
    private final WebClient alice = new WebClient();
    private final WebClient bob = new WebClient();
    private final WebClient admin = new WebClient();

    @After
    public void logout() throws Exception
    {
        alice.get("/faces/ajaxinvalidate.jsp");
        bob.get("/faces/ajaxinvalidate.jsp");
        admin.get("/faces/ajaxinvalidate.jsp");
    }

    @Test
    public void savedReferredAndCompletedInOrderInBatchesOfTwo() throws Exception
    {
        alice.login("alice", "alice123");
        bob.login("bob", "bob123");
        String pid = NewWorkitemIT.inReview(alice, "wdesk:CustomerName", "Hana Moss", "wdesk:Amount", "5000");
        String page = NewWorkitemIT.open(alice, pid, "1", "N", -1);
        NewWorkitemIT.save(alice, pid, "wdesk:Decision", "Brown & Sons");
        // its Properties and History from alice's Review worklist, newest first, its row checked (the main page's button)
        String opened = alice.script("/faces/main.jsp", "initMain(); byId('queueCombo').selectedIndex = 4; queueChanged(); wl.orderBy = '2'; wl.sortOrder = 'D';",
                "refreshList();", "E['wiTable:0:chk'] = {checked: true};" + WebClient.on(alice.get("/faces/main.jsp").body, "id=\"opProperties\"", "onclick"));
        // The script logs the page it opens as a line starting "open /webdesktop"; the path after
        // that prefix, up to the line end, is what alice then requests.
        String checked = opened.split("open /webdesktop")[1].split("\n")[0];
        assertTrue(checked, alice.get(checked).body.contains("<td>Registration No.</td><td>" + pid + "</td>"));
        // The same page with showView=H is the history, where the & of the saved value comes back
        // HTML-escaped.
        assertTrue(checked, alice.get(checked.replace("showView=P", "showView=H")).body.contains("' Decision ' changed to ' Brown &amp; Sons ' by alice"));
        NewWorkitemIT.option(alice, page, "REFERSAVE", "TargetUser", "bob", "referComment", "have a look");
        // bob completes the referred workitem under workitem id 2; alice's workitem 1 is then
        // opened again and completed.
        NewWorkitemIT.option(bob, NewWorkitemIT.open(bob, pid, "2", "N", -1), "DONE");
        NewWorkitemIT.option(alice, NewWorkitemIT.open(alice, pid, "1", "N", -1), "DONE");

        admin.login("admin", "admin123");
        // batchSize returns the previous size, which the finally block restores even when an
        // assertion fails.
        String size = PreferencesIT.batchSize(admin, "2");
        try
        {
            // showView is left empty so that H (history) or P (properties) can be appended; the
            // pid is URL-encoded as a query value.
            String url = "/faces/workitem/properties/properties.jsp?openFrom=W&wdesk%3Apid=" + URLEncoder.encode(pid, "UTF-8") + "&wdesk%3Awid=1&showView=";
            String html = admin.get(url + "H").body;
            // the first batch: no previous, a next; on through the batches after the last row shown, then one back
            assertTrue(html, html.contains(pid + ",false,true"));
            List<String> all = entries(html);
            assertEquals(2, all.size());
            // The first page keeps its cursor in hidden fields, listed here in the order batch
            // posts them.
            String[] cursor = { hidden(html, "lactDT"), hidden(html, "lastLId"), hidden(html, "startDT"), hidden(html, "startLId") };
            String before = html, last = html;
            // Pages forward until the next button is disabled and args returns null, at most 10
            // times; before keeps the batch shown ahead of last, which is the first page when only
            // one batch follows it.
            for (int i = 0; i < 10 && cursor != null; i++)
            {
                before = last;
                last = batch(pid, "N", cursor);
                assertTrue(last, entries(last).size() > 0 && entries(last).size() <= 2 && args(last, "prev") != null);
                all.addAll(entries(last));
                cursor = args(last, "next");
            }
            // Stepping back from the last batch with its previous cursor must give the same rows
            // as the batch before it.
            assertEquals(entries(before), entries(batch(pid, "P", args(last, "prev"))));
            String text = all.toString();
            // Rows run oldest first. A missing event gives -1 and fails the chain, because created
            // must be at least 0 and each later index must be larger.
            int created = text.indexOf("Workitem created by alice"), saved = text.indexOf("' Decision ' changed to ' Brown &amp; Sons ' by alice"),
                    referred = text.indexOf("Workitem referred by alice to bob"), completed = text.indexOf("Workitem completed by alice");
            assertTrue(text, created >= 0 && created < saved && saved < referred && referred < completed);

            // Once completed, the workitem stands at the Exit workstep in state Completed.
            String props = admin.get(url + "P").body;
            assertTrue(props, props.contains("<td>Registration No.</td><td>" + pid + "</td>") && props.contains("<td>Workstep</td><td>Exit</td>")
                    && props.contains("<td>Created By</td><td>alice[Alice Archer]</td>") && props.contains("<td>State</td><td>Completed</td>"));
        }
        finally
        {
            PreferencesIT.batchSize(admin, size);
        }
    }

    /** The texts of the history rows (date, -, text) of the page or batch. */
    private static List<String> entries(String html)
    {
        List<String> l = new ArrayList<String>();
        // Matches a row whose first cell is a date and time such as 22/02/2024 10:15:03, skips the
        // second cell and captures the third; a cell holding nested tags breaks the match.
        Matcher m = Pattern.compile("<td[^>]*>\\d\\d/\\d\\d/\\d{4} [\\d:]+</td><td[^>]*>[^<]*</td><td[^>]*>([^<]*)</td>").matcher(html);
        while (m.find())
            l.add(m.group(1));
        return l;
    }

    private static String hidden(String html, String id)
    {
        // The hidden input must be written with id, name and value in that order; when it is
        // missing, the test fails and the page text is shown.
        Matcher m = Pattern.compile("id=\"historyForm:" + id + "\" name=\"[^\"]*\" value=\"([^\"]*)\"").matcher(html);
        assertTrue(id + " in " + html, m.find());
        return m.group(1);
    }

    /** The batch before (P) or after (N) the cursor. */
    private String batch(String pid, String option, String[] cursor) throws Exception
    {
        // batchOption picks the direction, and the body returned is the HTML of that batch.
        return admin.post("/faces/ajaxbatchHist.jsp", "pid", pid, "batchOption", option, "lactDT", cursor[0], "lastLId", cursor[1], "startDT", cursor[2],
                "startLId", cursor[3]).body;
    }

    /** lastDT, lastLogId, startDT, startLogId of the batch's previous or next button; null when it is disabled. */
    private static String[] args(String html, String button)
    {
        // The id is matched without quotes and the second CallPrevNext argument must be N or P;
        // the four captured arguments come back in the order batch posts them.
        Matcher m = Pattern.compile("id=historyForm:" + button + " [^>]*onclick='CallPrevNext\\(\"[^\"]*\",\"[NP]\",\"([^\"]*)\",\"([^\"]*)\",\"([^\"]*)\",\"([^\"]*)\"").matcher(html);
        return m.find() ? new String[] { m.group(1), m.group(2), m.group(3), m.group(4) } : null;
    }
}
