/*
 * Exercises refer, revoke, reassign, unassign and assign-to-me with two logged-in users, on
 * workitems each test creates in Review. These run both through the list's popup and ajax
 * endpoints and through workdesk options. A workitem's worklist row is read before and after each
 * step to check who holds it. The row taken before referring is compared with the row after
 * revoking, which shows that revoke restores it. popup() opens the refer or reassign popup and
 * checks that it belongs to the wanted workitem; its hidden Pid, Wid and Complete fields are then
 * posted back.
 */
package com.garlevel.it;

import static com.garlevel.it.ListOpsIT.hidden;
import static com.garlevel.it.NewWorkitemIT.inReview;
import static com.garlevel.it.NewWorkitemIT.index;
import static com.garlevel.it.NewWorkitemIT.open;
import static com.garlevel.it.NewWorkitemIT.option;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Refer, revoke, reassign, unassign and assign to me, from the list (ReferView + ReferWiHandler, ReassignWiHandler,
 * RevokeWiHandler, UnassignWiHandler, AssignToMeWiHandler) and from the workdesk, on workitems the test creates.
 */
public class ReferIT
{
    /**
     * Two clients with separate cookie jars, so each holds its own session.
     */
    private final WebClient alice = new WebClient();
    private final WebClient bob = new WebClient();

    @After
    public void logout() throws Exception
    {
        // Both sessions are ended, which also frees any lock a workdesk took.
        alice.get("/faces/ajaxinvalidate.jsp");
        bob.get("/faces/ajaxinvalidate.jsp");
    }

    @Test
    public void referRevokeReassignUnassignAndAssignToMe() throws Exception
    {
        alice.login("alice", "alice123");
        bob.login("bob", "bob123");
        // Distinct amounts keep the two new workitems apart; inReview returns each one's pid.
        String referred = inReview(alice, "wdesk:Amount", "4000"), reassigned = inReview(alice, "wdesk:Amount", "4100");
        // The row as the second user sees it before referring, kept for the comparison after
        // revoking.
        String unassigned = WorklistIT.row(WorklistIT.table(bob, "QueueId", "2", "QueueType", "N"), referred);
        String popup = popup("R", referred);
        // Pid, Wid and Complete are copied from the popup's hidden fields, so the post acts on the
        // row the popup was opened for.
        assertEquals("success", alice.post("/faces/ajaxreferwi.jsp", "Pid", hidden(popup, "Pid"), "Wid", hidden(popup, "Wid"), "Complete",
                hidden(popup, "Complete"), "QueueType", "N", "ReferTo", "bob", "referComment", "please check").body);
        String row = WorklistIT.row(WorklistIT.table(bob, "QueueId", "2", "QueueType", "N"), referred);
        // After the refer, the row opens in queue 2 and shows the second user as the holder.
        assertTrue(row, row.contains("wi_open(this,'" + referred + "','2'") && row.contains(">bob[Bob Baker]<"));
        // Revoke takes the workitem's row index in the first user's Review list (CheckedIndexes)
        // rather than its pid.
        assertEquals("success", alice.post("/faces/ajaxrevokewi.jsp", "CheckedIndexes", String.valueOf(index(alice, "2", referred))).body);
        // Revoking restores the row exactly as it was before the refer.
        assertEquals(unassigned, WorklistIT.row(WorklistIT.table(bob, "QueueId", "2", "QueueType", "N"), referred));

        popup = popup("A", reassigned);
        assertEquals("success", alice.post("/faces/ajaxreassignwi.jsp", "Pid", hidden(popup, "Pid"), "Wid", hidden(popup, "Wid"), "Complete",
                hidden(popup, "Complete"), "AssignedTo", hidden(popup, "AssignedTo"), "QueueType", "N", "ReassignTo", "bob", "reassignComment", "yours").body);
        // Once reassigned, the workitem is no longer in the first user's Review list (index -1).
        assertEquals(-1, index(alice, "2", reassigned));
        // The new holder unassigns it by its own row index; the first user then assigns it to
        // themselves, so it leaves the second user's list and shows the first user as holder in
        // queue 0.
        assertEquals("success", bob.post("/faces/ajaxunassignwi.jsp", "CheckedIndexes", String.valueOf(index(bob, "2", reassigned))).body);
        assertEquals("success", alice.post("/faces/ajaxassigntomewi.jsp", "CheckedIndexes", String.valueOf(index(alice, "2", reassigned))).body);
        assertEquals(-1, index(bob, "2", reassigned));
        assertTrue(WorklistIT.row(WorklistIT.table(alice, "QueueId", "0", "QueueType", "N"), reassigned).contains(">alice[Alice Archer]<"));
    }

    @Test
    public void referAndRevokeFromTheWorkdesk() throws Exception
    {
        alice.login("alice", "alice123");
        bob.login("bob", "bob123");
        String pid = inReview(alice, "wdesk:Amount", "4200");
        // REFERSAVE from the opened workdesk refers it with a target user and a comment; the reply
        // is the workdesk page again.
        String page = option(alice, open(alice, pid, "1", "N", index(alice, "2", pid)), "REFERSAVE", "TargetUser", "bob", "referComment", "a look");
        // After referring, the workdesk is read only and offers revoke.
        assertTrue(page, page.contains("[Review] (Read Only)</h3>") && page.contains("clickRevoke"));
        assertTrue(index(bob, "2", pid) >= 0);
        // Each option is posted from the current workdesk page, so the order refer, revoke,
        // reassign matters.
        page = option(alice, page, "REVOKESAVE");
        // After revoking, the title loses the read-only mark and the workitem is unlocked.
        assertTrue(page, page.contains("[Review]</h3>") && page.contains("\"locked\":\"N\""));
        assertFalse(WorklistIT.row(WorklistIT.table(bob, "QueueId", "2", "QueueType", "N"), pid).contains(">bob[Bob Baker]<"));
        // Reassigning from the workdesk closes its window, and the row then shows the second user.
        assertTrue(option(alice, page, "REASSIGNSAVE", "TargetUser", "bob", "AssignedTo", "").contains("id=\"closewi\""));
        assertTrue(WorklistIT.row(WorklistIT.table(bob, "QueueId", "2", "QueueType", "N"), pid).contains(">bob[Bob Baker]<"));
    }

    /** The refer (R) or reassign (A) popup for the workitem's row of alice's Review list. */
    private String popup(String opt, String pid) throws Exception
    {
        // The row index found by index() is the CheckedIndexes the popup expects.
        String page = alice.get("/faces/workitem/operations/refer.jsp?Opt=" + opt + "&QueueType=N&QueueId=2&CheckedIndexes=" + index(alice, "2", pid)).body;
        // Guards against the index pointing at another row, for example after the list shifted.
        assertEquals(pid, hidden(page, "Pid"));
        return page;
    }
}
