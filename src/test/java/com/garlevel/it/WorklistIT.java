/*
 * Drives the worklist endpoint workitemtable.jsp, both directly and through the main page's
 * scripts run in node, and checks column headings, sorting, filters kept across sort and refresh,
 * paging in batches of two and FIFO hand-out. A reply is four sections joined by SEP, and table
 * asserts that count. Section 1 holds the tableJSON paging keys and section 3 the HTML table.
 * rows, row, ids and amounts cut that HTML at its "<TR id='" markers, and page builds the next or
 * previous request from the tableJSON keys. The batch-size preference is put back in a finally
 * block.
 */
package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The worklist fragment of a queue (TableController.getWorkitemList): columns, paging, sorting, FIFO. */
public class WorklistIT
{
    /**
     * The pilcrow that separates the four sections of a worklist reply.
     */
    private static final String SEP = "\u00b6";
    private final WebClient alice = new WebClient();

    @After
    public void logout() throws Exception
    {
        alice.get("/faces/ajaxinvalidate.jsp");
    }

    @Test
    public void reviewShowsTheSeedWorkitemsWithTheMappedColumns() throws Exception
    {
        alice.login("alice", "alice123");
        // Section 3 is the HTML table with headings and rows.
        String html = table(alice, "QueueId", "2", "QueueType", "N").split(SEP)[3];
        for (String column : new String[] { "Customer", "LoanAmount", "LoanDate", "Registration No.", "Workstep" })
            assertTrue(column, html.contains(">" + column + "&nbsp;&nbsp;"));
        String john = row(html, "John Smith");
        assertTrue(john, john.contains(">25000<") && john.contains(">01/03/2024 00:00:00<") && john.contains(">Review<") && john.contains(">Running<"));
    }

    @Test
    public void sortingByAColumnReversesTheOrder() throws Exception
    {
        alice.login("alice", "alice123");
        List<Double> asc = amounts(table(alice, "QueueId", "2", "QueueType", "N", "OrderBy", "102", "SortOrder", "A"));
        List<Double> desc = amounts(table(alice, "QueueId", "2", "QueueType", "N", "OrderBy", "102", "SortOrder", "D"));
        List<Double> sorted = new ArrayList<Double>(asc);
        Collections.sort(sorted);
        assertEquals(sorted, asc);
        sorted = new ArrayList<Double>(desc);
        Collections.sort(sorted, Collections.reverseOrder());
        assertEquals(sorted, desc);
        // With a single row both orders would pass trivially, so at least two amounts are
        // required.
        assertTrue(desc.size() > 1);
    }

    @Test
    public void theFilterStaysWhenTheListIsSortedOrRefreshed() throws Exception
    {
        alice.login("alice", "alice123");
        // the main page: Review, filtered as the filter window's Apply does, then a column header, then Refresh
        String[] shown = alice.script("/faces/main.jsp", "initMain(); byId('queueCombo').selectedIndex = 4; queueChanged();",
                "loadWorklist('filterChange', {FilterString: 'LoanAmount > 5000'});", "refreshListSort('1');",
                "console.log('@@' + byId('worklist').innerHTML); refreshList();", "console.log('@@' + byId('worklist').innerHTML);").split("@@");
        for (int i = 1; i < 3; i++)
        {
            // Requires rows to be present, so the loop below cannot pass with no amounts at all.
            assertTrue(shown[i], !amounts(shown[i]).isEmpty());
            for (double amount : amounts(shown[i]))
                assertTrue(shown[i], amount > 5000);
        }
    }

    @Test
    public void aFilterWithADoubleQuotedValueStillShowsTheList() throws Exception
    {
        alice.login("alice", "alice123");
        // The filter goes inside a single-quoted JS literal, so its double quotes reach the script
        // unescaped; the test checks that wl.filter keeps them as they are and that rows still
        // come back.
        String filter = "LoanAmount > 5000 and Customer <> \"Jones\"";
        String[] shown = alice.script("/faces/main.jsp", "initMain(); byId('queueCombo').selectedIndex = 4; queueChanged();",
                "loadWorklist('filterChange', {FilterString: '" + filter + "'});", "console.log('@@' + wl.filter + '@@' + byId('worklist').innerHTML);")
                .split("@@");
        assertEquals(filter, shown[1]);
        assertFalse(shown[2], amounts(shown[2]).isEmpty());
        for (double amount : amounts(shown[2]))
            assertTrue(shown[2], amount > 5000);
    }

    @Test
    public void batchOfTwoPagesThroughTheQueue() throws Exception
    {
        alice.login("alice", "alice123");
        // The value this call returns is passed back in the finally block.
        String size = PreferencesIT.batchSize(alice, "2");
        try
        {
            // Logs in again so that the listing runs in a new session, after the preference was
            // changed.
            logout();
            alice.login("alice", "alice123");
            // Review holds the 4 seed workitems and what other tests add: two pages of two, back and forth
            String first = table(alice, "QueueId", "2", "QueueType", "N");
            assertEquals(2, ids(first).size());
            assertTrue(first, first.contains("\"tableJSON\":[{\"value\":\"yes\"},{\"value\":\"no\"}"));
            // Next is keyed on the last row of the page and previous on the first; going back must
            // give exactly the first page's ids.
            String next = page(first, "next_Click", 3);
            assertEquals(2, ids(next).size());
            assertTrue(next, next.matches("(?s).*\"tableJSON\":\\[\\{\"value\":\"(yes|no)\"\\},\\{\"value\":\"yes\"\\}.*"));
            assertTrue(Collections.disjoint(ids(first), ids(next)));
            assertEquals(ids(first), ids(page(next, "prev_Click", 2)));
        }
        finally
        {
            PreferencesIT.batchSize(alice, size);
        }
    }

    @Test
    public void fifoQueueHandsOutOneWorkitemAndLocksIt() throws Exception
    {
        alice.login("alice", "alice123");
        List<String> rows = rows(table(alice, "QueueId", "3", "QueueType", "F"));
        assertEquals(1, rows.size());
        // The row text up to the first quote is its id, pid-wid.
        String id = rows.get(0).split("'")[0];
        // the whole queue (not FIFO): only the workitem handed out is locked
        List<String> all = rows(table(alice, "QueueId", "3", "QueueType", "N"));
        assertTrue(all.size() >= 2);
        for (String r : all)
            assertEquals(r, r.startsWith(id + "'"), r.contains("lock.gif"));
        // locked for alice: bob is handed another, released again
        WebClient bob = new WebClient();
        bob.login("bob", "bob123");
        String his = rows(table(bob, "QueueId", "3", "QueueType", "F")).get(0).split("'")[0];
        assertFalse(his, his.equals(id));
        // The pid itself contains hyphens, so only the last one is cut off:
        // LoanRequest-9999999-process-1 becomes LoanRequest-9999999-process.
        NewWorkitemIT.close(bob, his.substring(0, his.lastIndexOf('-')));
        bob.get("/faces/ajaxinvalidate.jsp");
    }

    /** The worklist reply of the queue for the given parameters. */
    static String table(WebClient c, String... kv) throws Exception
    {
        WebClient.Page p = c.post("/faces/workitem/list/workitemtable.jsp", kv);
        assertEquals(p.body, 200, p.status);
        // split drops trailing empty strings, so a reply whose last section is empty fails this
        // count.
        assertEquals(p.body, 4, p.body.split(SEP).length);
        return p.body;
    }

    /** The rows of the table: "pid-wid'>" and the cells, the link wi_open(this,'pid','wid','index',...) among them. */
    static List<String> rows(String reply)
    {
        List<String> l = new ArrayList<String>();
        // Piece 0 is the text before the first row; each row is cut at the next "<TR", so a row
        // never runs into the tag that follows it.
        String[] parts = reply.split("<TR id='");
        for (int i = 1; i < parts.length; i++)
            l.add(parts[i].split("<TR")[0]);
        return l;
    }

    static String row(String reply, String text)
    {
        for (String r : rows(reply))
            if (r.contains(">" + text + "<"))
                return r;
        throw new AssertionError("no row " + text + " in " + reply);
    }

    /** The amounts of the rows that have one (other tests leave workitems without). */
    private static List<Double> amounts(String reply)
    {
        List<Double> l = new ArrayList<Double>();
        for (String r : rows(reply))
            if (!r.split("EWTableContentsNum[^>]*>")[1].startsWith("<"))
                l.add(Double.valueOf(r.split("EWTableContentsNum[^>]*>")[1].split("<")[0]));
        return l;
    }

    /** The rows' ids (pid-wid). */
    static List<String> ids(String reply)
    {
        List<String> l = new ArrayList<String>();
        for (String r : rows(reply))
            l.add(r.split("'")[0]);
        return l;
    }

    /** The next or previous page after the last or first row (tableJSON item 3 or 2) of the reply. */
    private String page(String reply, String option, int item) throws Exception
    {
        // Piece item-1 of section 1 split at {"name" is the key of that row. Its quote-separated
        // pieces 1, 5 and 9 are the first, third and fifth quoted strings: from
        // :"X","k":"Y","v":"Z"} they are X, Y and Z.
        String key = reply.split(SEP)[1].split("\\{\"name\"")[item - 1];
        return table(alice, "QueueId", "2", "QueueType", "N", "Option", option, "FilterString", "", "LastWIName", key.split("\"")[1],
                "LastWIId", key.split("\"")[5], "LastWIValue", key.split("\"")[9]);
    }
}
