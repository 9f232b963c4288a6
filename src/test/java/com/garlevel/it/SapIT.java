/*
 * Opens a free Review workitem, checks that its workdesk offers the tab of the seeded tool, then
 * drives that tab. The login prompt shows first, and a blank user name is refused with status 598
 * while the prompt stays. A valid login returns JSON with the screen URL, built from the posted
 * login and the workitem's customer name, and the component id; the tab page then shows that URL
 * in an iframe. open() is shared with other tests: it picks the first unlocked Review row and
 * loads its workdesk as wi_open would. json() reads a string member and undoes escaped slashes.
 */
package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** The SAP tab of a Review workitem (seed SAPGUITool "Customer Credit"): SAPView's login prompt, ajaxsap (SAPHandler), the SAP screen URL. */
public class SapIT
{
    private final WebClient alice = new WebClient();

    @After
    public void logout() throws Exception
    {
        alice.get("/faces/ajaxinvalidate.jsp");
    }

    @Test
    public void theSapLoginIsKeptAndTheTabShowsTheSapScreenOfTheWorkitem() throws Exception
    {
        alice.login("alice", "alice123");
        String[] wi = open(alice);
        assertTrue(wi[2], wi[2].contains("javascript:SAPClick()?openSAPWin('Customer Credit')"));
        // The customer name is the value attribute that follows the CustomerName id; the expected
        // URL embeds it.
        String customer = wi[2].split("id=\"wdesk:CustomerName\"")[1].split("value=\"")[1].split("\"")[0];
        String tab = "/faces/workitem/sap/sap.jsp?sapDefId=Customer+Credit&wdesk:pid=" + URLEncoder.encode(wi[0], "UTF-8") + "&wdesk:wid=" + wi[1];
        String prompt = alice.get(tab).body;
        // Before any login, the credentials div is shown and the screen div is hidden.
        assertTrue(prompt, prompt.contains("<div id=\"cgDiv\" style=\"\">") && prompt.contains("<div id=\"sapDiv\" style=\"display:none\">"));

        // A user name of a single space counts as blank.
        WebClient.Page blank = alice.post("/faces/ajaxsap.jsp", "usrName", " ", "passwd", "secret", "sapDefId", "Customer Credit", "wdesk:pid", wi[0], "wdesk:wid", wi[1]);
        assertEquals(598, blank.status);
        assertEquals("Enter the SAP user name and password.", blank.body);
        // After the refused login, the tab still hides the screen.
        assertTrue(alice.get(tab).body.contains("<div id=\"sapDiv\" style=\"display:none\">"));

        WebClient.Page ok = alice.post("/faces/ajaxsap.jsp", "usrName", "SAPUSER", "passwd", "secret", "sapDefId", "Customer Credit", "wdesk:pid", wi[0], "wdesk:wid", wi[1]);
        assertEquals(ok.body, 200, ok.status);
        // The expected URL carries the user and password posted above and the customer name read
        // from the workdesk.
        String url = "https://sap.loans.example:8443/sap/bc/gui/sap/its/webgui/!?sap-client=800&sap-user=SAPUSER&sap-password=secret"
                + "&~transaction=*FD32 KNA1-NAME1=" + customer + ";KNKK-KLIMK=50000";
        assertEquals(url, json(ok.body, "url"));
        // The tool name's space becomes the micro sign in the component id, which is also the
        // iframe's id.
        assertEquals("Customer\u00b5Credit", json(ok.body, "compId"));
        String shown = alice.get(tab).body;
        // In the iframe's src every & is HTML-escaped as &amp;.
        assertTrue(shown, shown.contains("<div id=\"cgDiv\" style=\"visibility:hidden\">")
                && shown.contains("<iframe id=\"Customer\u00b5Credit\" src=\"" + url.replace("&", "&amp;") + "\""));
    }

    /** A string member of a JSON object (json-simple writes / as \/). */
    static String json(String body, String name)
    {
        // The captured value stops at the first quote, so only members without escaped quotes read
        // whole.
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(body);
        assertTrue(name + " in " + body, m.find());
        // json-simple writes / as \/, which is turned back so URLs compare as written.
        return m.group(1).replace("\\/", "/");
    }

    /**
     * Opens in the workdesk, as wi_open does, the first Review workitem of the worklist that nobody holds: {pid, wid, page}.
     * Only read: the lock it takes is freed by the logout.
     */
    static String[] open(WebClient c) throws Exception
    {
        for (String row : WorklistIT.rows(WorklistIT.table(c, "QueueId", "2", "QueueType", "N")))
        {
            Matcher m = Pattern.compile("wi_open\\(this,'([^']*)','([^']*)','([^']*)'").matcher(row);
            // Rows with the lock icon are held by someone, and rows without wi_open can't be
            // opened; both are skipped.
            if (row.contains("lock.gif") || !m.find())
                continue;
            // The wi_open arguments give pid, wid and the row count, passed as wi_open passes
            // them.
            WebClient.Page p = c.get("/faces/workitem/view/workdesk.jsp?ProcessInstanceID=" + URLEncoder.encode(m.group(1), "UTF-8")
                    + "&WorkitemID=" + m.group(2) + "&QueueId=2&QueueType=N&wi_count=" + m.group(3) + "&allowreassignment=Y&InstrumentListCallFlag=N");
            assertEquals(p.body, 200, p.status);
            return new String[] { m.group(1), m.group(2), p.body };
        }
        // Reached when every Review row is locked or the list has none.
        throw new AssertionError("no Review workitem free to open");
    }
}
