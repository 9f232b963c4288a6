/*
 * Integration tests that log in, create a fresh workitem through NewWorkitemIT's helpers, post
 * form values to it, then reopen the workitem and read the rendered inputs back. The first test
 * mixes a full form save with a single client-side update followed by a save that posts no field,
 * and checks that both reach the stored data, including the Address XML fragment. The second test
 * checks that a malformed number is refused and leaves the earlier saved value in place.
 */
package com.garlevel.it;

import static com.garlevel.it.NewWorkitemIT.open;
import static com.garlevel.it.NewWorkitemIT.save;
import static com.garlevel.it.NewWorkitemIT.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Saving the data of an open workitem (SaveFormHandler, UpdateWorkDesk, GetAttributeHandler) on a workitem the test creates. */
public class DataSaveIT
{
    /**
     * JUnit 4 creates a new instance for each test method, so each test gets its own client and
     * session.
     */
    private final WebClient alice = new WebClient();

    @After
    public void logout() throws Exception
    {
        // Ends the server session after every test, pass or fail, so the next test's login starts
        // clean.
        alice.get("/faces/ajaxinvalidate.jsp");
    }

    @Test
    public void savedValuesShowWhenTheWorkitemIsOpenedAgain() throws Exception
    {
        alice.login("alice", "alice123");
        String pid = value(NewWorkitemIT.create(alice), "pid");
        // Installments-value is set to 2 alongside the two row entries Installments-0 and
        // Installments-1.
        WebClient.Page saved = save(alice, pid, "wdesk:CustomerName", "Ida Quest", "wdesk:Amount", "18500", "wdesk:LoanDate", "15/06/2024",
                "wdesk:Address-City", "Hull", "wdesk:Installments-value", "2", "wdesk:Installments-0", "120.5", "wdesk:Installments-1", "99");
        // The response body is also the failure message, so a refused save shows what the server
        // said.
        assertEquals(saved.body, "[\"success\"]", saved.body);
        // one value through the client-side update, then a save that posts no field
        assertEquals("0", alice.post("/faces/ajaxupdateclient.jsp", "pid", pid, "wid", "1", "varName", "Address-Street", "varValue", "4 Dock Road").body);
        // This save must still succeed and must keep the street set by the client-side update.
        assertEquals("[\"success\"]", save(alice, pid).body);
        String page = open(alice, pid, "1", "I", -1);
        assertEquals("Ida Quest", value(page, "CustomerName"));
        assertEquals("18500", value(page, "Amount"));
        // A date entered without a time comes back with 00:00:00 appended.
        assertEquals("15/06/2024 00:00:00", value(page, "LoanDate"));
        assertEquals("Hull", value(page, "Address-City"));
        assertEquals("4 Dock Road", value(page, "Address-Street"));
        assertEquals("2", value(page, "Installments-value"));
        assertEquals("99", value(page, "Installments-1"));
        String address = alice.post("/faces/ajaxgetAttribute.jsp", "pid", pid, "wid", "1", "IsFragment", "Y", "FieldName", "Address").body;
        // Street comes before City in the fragment, although City was posted first.
        assertTrue(address, address.contains("<Address><Street>4 Dock Road</Street><City>Hull</City></Address>"));
    }

    @Test
    public void anInvalidNumberIsRefused() throws Exception
    {
        alice.login("alice", "alice123");
        String page = NewWorkitemIT.create(alice);
        // the form check (FormView.getAttType: name, length, type 3 int) that the page's save runs first
        assertTrue(page, page.contains("var attType='") && page.contains("Amount%C3%BC4%C3%BC3%C2%B6"));
        String pid = value(page, "pid");
        // A valid value is saved first, so there is a known value to compare against after the
        // refusal.
        assertEquals(200, save(alice, pid, "wdesk:Amount", "700").status);
        // The letter O stands in place of a zero.
        WebClient.Page refused = save(alice, pid, "wdesk:Amount", "7O0");
        assertEquals(refused.body, 598, refused.status);
        // The refused save left the stored value unchanged.
        assertEquals("700", value(open(alice, pid, "1", "I", -1), "Amount"));
    }
}
