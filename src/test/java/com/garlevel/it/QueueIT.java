/*
 * Checks, for one user, the queues offered on the main page and by the queue ajax endpoint,
 * narrowing by prefix, and paging through batches with previous and next flags. It also compares a
 * queue's workitem count with its worklist. queues() posts with the queueChange option put in
 * front. names() and flags() split the reply at the pilcrow into its flag part and its queue part,
 * and all() collects every capture and fails when there is none.
 */
package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** The queue combo of the main page, the prefix search, next/previous batches (ajaxqueue) and the count (ajaxwicount). */
public class QueueIT
{
    private final WebClient alice = new WebClient();

    @After
    public void logout() throws Exception
    {
        // Ends the session, so the batch that a session's first call fixes does not carry over to
        // the next test.
        alice.get("/faces/ajaxinvalidate.jsp");
    }

    @Test
    public void mainPageListsHerQueuesAndTheCountMatchesTheWorklist() throws Exception
    {
        // The login page embeds queueInfo as a script variable; the text between "var queueInfo="
        // and ";</script>" is searched for queue names.
        String info = alice.login("alice", "alice123").body.split("var queueInfo=")[1].split(";</script>")[0];
        assertEquals("[All Queues, Shared Queues, LoanRequest_Approval, LoanRequest_Introduction, LoanRequest_Review]", all(info, "\"QN\":\"([^\"]*)\"").toString());
        // other tests add workitems to Review: the count is compared with the rows (a full batch when there is a next one)
        String table = WorklistIT.table(alice, "QueueId", "2", "QueueType", "N");
        // The count reply is trimmed, because whitespace around the number would make parseInt
        // fail.
        int rows = WorklistIT.rows(table).size(), count = Integer.parseInt(alice.post("/faces/ajaxwicount.jsp", "QueueId", "2").body.trim());
        // When there is a further batch, only one batch of rows is shown, so the count must be
        // larger; otherwise every row is shown and the two must match.
        if (table.contains("\"tableJSON\":[{\"value\":\"yes\"}"))
            assertTrue(count + " > " + rows, count > rows);
        else
            assertEquals(rows, count);
        // the main page's Refresh asks for the count again with the list
        String refresh = alice.script("/faces/main.jsp", "initMain(); byId('queueCombo').selectedIndex = 4; queueChanged();", "console.log('@@'); refreshList();");
        // The @@ console marker separates the requests made while choosing the queue from those
        // made by refreshList; only the part after it must contain the count request.
        assertTrue(refresh, refresh.split("@@")[1].contains("POST /webdesktop/faces/ajaxwicount.jsp"));
    }

    @Test
    public void prefixNarrowsTheQueues() throws Exception
    {
        alice.login("alice", "alice123");
        // All Queues heads every list reply, so a prefix match returns it together with the one
        // queue found.
        assertEquals("[All Queues, LoanRequest_Review]", names(queues("QueuePrefix", "LoanRequest_R")));
    }

    @Test
    public void nextAndPreviousPageThroughTheQueues() throws Exception
    {
        alice.login("alice", "alice123");
        // the first call of a session fixes the batch: noOfQueues - 1 queues
        String first = queues("noOfQueues", "3");
        // With noOfQueues 3 the batch holds two queues, plus All Queues in front.
        assertEquals("[All Queues, LoanRequest_Approval, LoanRequest_Introduction]", names(first));
        // The flags read [previous batch, next batch]: nothing before, more after.
        assertEquals("[no, yes]", flags(first));
        // Paging forward from the last queue shown, by name and id, returns the remaining queue;
        // the previous flag is now yes and the next flag no.
        String next = queues("PrevOrNext", "N", "LastQueueName", "LoanRequest_Introduction", "LastQueueId", "1");
        assertEquals("[All Queues, LoanRequest_Review]", names(next));
        assertEquals("[yes, no]", flags(next));
        // Paging back from the first queue of the second batch returns the first batch again, with
        // the same flags.
        String prev = queues("PrevOrNext", "P", "LastQueueName", "LoanRequest_Review", "LastQueueId", "2");
        assertEquals("[All Queues, LoanRequest_Approval, LoanRequest_Introduction]", names(prev));
        assertEquals("[no, yes]", flags(prev));
    }

    private String queues(String... kv) throws Exception
    {
        // Two more slots than kv, for the fixed Option=queueChange pair at the front.
        String[] p = new String[kv.length + 2];
        p[0] = "Option";
        p[1] = "queueChange";
        System.arraycopy(kv, 0, p, 2, kv.length);
        WebClient.Page r = alice.post("/faces/ajaxqueue.jsp", p);
        // The body is the assertion message, so a server error page shows in the failure.
        assertEquals(r.body, 200, r.status);
        return r.body;
    }

    private static String names(String reply)
    {
        // The part after the first pilcrow holds the queue objects.
        return all(reply.split("\u00b6")[1], "\"QN\":\"([^\"]*)\"").toString();
    }

    /** [previous batch?, next batch?] */
    private static String flags(String reply)
    {
        // The part before the first pilcrow holds the two yes/no flags.
        return all(reply.split("\u00b6")[0], "\"value\":\"(\\w+)\"").toString();
    }

    static List<String> all(String text, String regex)
    {
        List<String> l = new ArrayList<String>();
        for (Matcher m = Pattern.compile(regex).matcher(text); m.find();)
            l.add(m.group(1));
        // An empty result fails here, so a changed reply format fails at the extraction rather
        // than in a later comparison.
        assertTrue(text, !l.isEmpty());
        return l;
    }
}
