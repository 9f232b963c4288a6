package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Linking two workitems the test creates (the linked page's search by registration number, DelinkWi with WFLinkWorkitem),
 * the linked list (TableController.getLinkedWiList, WFGetLinkedWorkitems) and delinking.
 */
public class LinkedIT
{
    private final WebClient alice = new WebClient();

    @After
    public void logout() throws Exception
    {
        alice.get("/faces/ajaxinvalidate.jsp");
    }

    @Test
    public void linkSeeTheLinkedListAndDelink() throws Exception
    {
        alice.login("alice", "alice123");
        String a = NewWorkitemIT.newLoan(alice, "wdesk:CustomerName", "Lena Park"), b = NewWorkitemIT.newLoan(alice, "wdesk:CustomerName", "Lena Park Jr");
        // A new workitem has no links.
        assertTrue(list(a).contains("No workitems."));

        // The link page opened for search; its form linkfrm is submitted below.
        WebClient.Page search = alice.get("/faces/workitem/linked/linkedwi.jsp?pid=" + a + "&wid=1&OpenFrom=Search");
        // The search fills the session list that ChkIndexes 0 refers to; only b matches its
        // registration number.
        String found = alice.post("/faces/workitem/search/searchtable.jsp", "Option", "", "FilterString", "<RegistrationNo>" + b + "</RegistrationNo>", "InstrumentListCallFlag",
                "L").body;
        assertEquals(1, WorklistIT.rows(found).size());
        assertTrue(found, found.contains("wiTable:0:chk") && found.contains("wi_open(this,'" + b + "'"));
        // The link page closes itself after linking row 0, b.
        assertTrue(operation(search, "A").contains("id=\"closed\""));
        // A link shows from both sides.
        assertTrue(list(a).contains("wi_open(this,'" + b + "'"));
        assertTrue(list(b).contains("wi_open(this,'" + a + "'"));

        WebClient.Page linked = alice.get("/faces/workitem/linked/linkedwi.jsp?pid=" + a + "&wid=1");
        // list(a) fills the session list before row 0 is delinked.
        assertEquals(1, WorklistIT.rows(list(a)).size());
        assertTrue(operation(linked, "D").contains("id=\"closed\""));
        assertTrue(list(a).contains("No workitems."));
        assertTrue(list(b).contains("No workitems."));
    }

    @Test
    public void workitemsFoundComeInBatchesAndSortByTheHeader() throws Exception
    {
        alice.login("alice", "alice123");
        // Returns the previous size, restored in finally.
        String size = PreferencesIT.batchSize(alice, "2");
        try
        {
            // A new login, so the session takes up batch size 2.
            logout();
            alice.login("alice", "alice123");
            // Find * in the window linking to a seed workitem: two, Next two more, then the Registration No. header: the last ones first
            String[] shown = alice.script("/faces/workitem/linked/linkedwi.jsp?pid=LoanRequest-0000002-process&wid=1&OpenFrom=Search",
                    "byId('regNo').value = '*'; findWorkitems();", "console.log('@@' + byId('listNext').style.visibility + byId('list').innerHTML); listPage('N');",
                    "console.log('@@' + byId('list').innerHTML); refreshListSort('2');", "console.log('@@' + byId('list').innerHTML);").split("@@");
            List<String> first = WorklistIT.ids(shown[1]), next = WorklistIT.ids(shown[2]), sorted = WorklistIT.ids(shown[3]);
            assertTrue(shown[1], shown[1].startsWith("visible") && first.size() == 2 && next.size() == 2 && sorted.size() == 2);
            // Ids rise from the first batch to the next; sorted by Registration No. they come
            // highest first, from beyond the next batch.
            assertTrue(first.get(1).compareTo(next.get(0)) < 0 && sorted.get(0).compareTo(next.get(1)) > 0 && sorted.get(0).compareTo(sorted.get(1)) > 0);
        }
        finally
        {
            PreferencesIT.batchSize(alice, size);
        }
    }

    /** The linked workitems of the page's fragment (it fills the session list the checked indexes refer to). */
    private String list(String pid) throws Exception
    {
        WebClient.Page p = alice.post("/faces/workitem/linked/linkedtable.jsp", "pid", pid, "InstrumentListCallFlag", "L");
        assertEquals(p.body, 200, p.status);
        return p.body;
    }

    /** Links (A) or delinks (D) the first row listed, as the page's button does; the page it leads to. */
    private String operation(WebClient.Page page, String operation) throws Exception
    {
        // Row 0 of the session list filled last, by the search or by list().
        WebClient.Page p = alice.submit(page, "linkfrm", "linkfrm:Operation", operation, "linkfrm:ChkIndexes", "0", "linkfrm:ok", operation);
        assertEquals(p.body, 200, p.status);
        return p.body;
    }
}
