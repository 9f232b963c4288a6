/*
 * Creates workitems from the workdesk and drives routing on them. Introduce then Done moves a
 * workitem according to its amount, nextnosave opens the next row of the list, and Close or
 * save-and-unlock release the lock for another user. introduce() creates a workitem, saves an
 * amount and a document field, and introduces it. pidAt() finds the pid shown at a given row index
 * of a worklist table. Workitems are located by their row index in a queue's list, with -1 meaning
 * absent.
 */
package com.garlevel.it;

import static com.garlevel.it.NewWorkitemIT.close;
import static com.garlevel.it.NewWorkitemIT.index;
import static com.garlevel.it.NewWorkitemIT.open;
import static com.garlevel.it.NewWorkitemIT.option;
import static com.garlevel.it.NewWorkitemIT.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** Introduce, Done, Next and Close from the workdesk (WorkdeskView.nextClick, FreeWorkitemHandler) on workitems the test creates. */
public class RouteIT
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
    public void introduceThenDoneRoutesByTheAmount() throws Exception
    {
        alice.login("alice", "alice123");
        // The two amounts take different routes after Done.
        String big = introduce("20000"), small = introduce("500");
        for (String pid : new String[] { big, small })
        {
            int row = index(alice, "2", pid);
            // DONE with CloseWindow true must close the workdesk.
            String closed = option(alice, open(alice, pid, "1", "N", row), "DONE", "CloseWindow", "true");
            assertTrue(closed, closed.contains("id=\"closewi\""));
        }
        // The large amount moves to queue 3 and leaves queue 2; the small one is then in none of
        // queues 1 to 3.
        assertTrue(index(alice, "3", big) >= 0);
        assertEquals(-1, index(alice, "2", big));
        for (String queue : new String[] { "1", "2", "3" })
            assertEquals(-1, index(alice, queue, small));
    }

    @Test
    public void nextOpensTheNextRowOfTheList() throws Exception
    {
        alice.login("alice", "alice123");
        // of two rows of its own one is not the last
        int row = Math.min(index(alice, "2", introduce("1100")), index(alice, "2", introduce("1200")));
        // row is the smaller index of the two new workitems, so a row after it exists and row + 1
        // below is valid.
        String table = WorklistIT.table(alice, "QueueId", "2", "QueueType", "N");
        // nextnosave goes on to the next row of the same list without saving the current workitem.
        String page = option(alice, open(alice, pidAt(table, row), "1", "N", row), "nextnosave");
        assertTrue(page, page.contains("<h3 id=\"title\">Workitem - " + pidAt(table, row + 1) + " [Review]"));
        // The page's wicount moves on to the new row index.
        assertEquals(String.valueOf(row + 1), value(page, "wicount"));
        // Closes the next workitem to free the lock that opening it took.
        close(alice, pidAt(table, row + 1));
    }

    @Test
    public void closeReleasesTheLock() throws Exception
    {
        alice.login("alice", "alice123");
        bob.login("bob", "bob123");
        // A new workitem that the first user holds open and has not introduced.
        String pid = value(NewWorkitemIT.create(alice), "pid");
        // While the first user holds it, the second user sees it locked.
        assertTrue(open(bob, pid, "1", "I", -1).contains("\"locked\":\"Y\""));
        // Close answers with errorcode 0, and the second user then sees it unlocked.
        assertTrue(close(alice, pid).contains("\"errorcode\":\"0\""));
        assertTrue(open(bob, pid, "1", "I", -1).contains("\"locked\":\"N\""));
        // save and unlock from the workdesk: bob's turn
        String closed = option(bob, open(bob, pid, "1", "I", -1), "SAVEUNLOCK");
        // SAVEUNLOCK closes the window and frees the lock, which the first user then sees.
        assertTrue(closed, closed.contains("id=\"closewi\""));
        assertTrue(open(alice, pid, "1", "I", -1).contains("\"locked\":\"N\""));
        close(alice, pid);
    }

    private static String pidAt(String table, int row)
    {
        // The row index is the fourth argument of wi_open, so the pattern matches only that row.
        Matcher m = Pattern.compile("wi_open\\(this,'([^']*)','\\d+','" + row + "'").matcher(table);
        assertTrue(table, m.find());
        return m.group(1);
    }

    /** A new workitem with the amount, introduced from the workdesk; its pid. */
    private String introduce(String amount) throws Exception
    {
        String page = NewWorkitemIT.create(alice);
        String pid = value(page, "pid");
        // The amount and document field are saved before INTRODUCE, so the workitem carries them
        // when it is routed.
        NewWorkitemIT.save(alice, pid, "wdesk:Amount", amount, "wdesk:todo1", "Passport");
        String closed = option(alice, page, "INTRODUCE", "CloseWindow", "true");
        assertTrue(closed, closed.contains("id=\"closewi\""));
        return pid;
    }
}
