/*
 * Runs the register-cabinet pages against the server: a wrong port is refused, the first cabinet
 * other than wfcab is offered, a non-administrator's registration is refused, and an
 * administrator's registration adds an entry to cablist.ini. It then unregisters that cabinet and
 * checks the file holds the same properties as before. The raw bytes of cablist.ini are saved
 * first and always written back.
 */
package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlevel.it.WebClient.Page;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Connect to the server (a wrong port is refused), register the cabinet it offers besides wfcab, see it at login, unregister it. */
public class CabinetIT
{
    @Test
    public void registerThenUnregisterASecondCabinet() throws Exception
    {
        // Raw bytes are kept so the finally block can restore the file exactly even when an
        // assertion fails partway.
        byte[] before = Files.readAllBytes(WebClient.conf("cablist.ini").toPath());
        try
        {
            WebClient c = new WebClient();
            // Clicks the registerCabinet command link by posting its id in the JSF hidden field
            // loginForm:_idcl.
            Page cab = c.submit(c.get("/faces/login/login_faces.jsp"), "loginForm", "loginForm:_idcl", "loginForm:registerCabinet");
            // With `other` null no option is skipped, so the first app server listed is taken.
            String appServer = option(cab, "appServer", null);
            // Port 3334 is expected to be refused: the error text shows and no cabinet select is
            // rendered.
            Page p = c.submit(cab, "cab_form", "cab_form:ip", "127.0.0.1", "cab_form:port", "3334", "cab_form:appServer", appServer, "cab_form:connect", "Connect");
            assertTrue(p.body, p.body.contains("Cannot connect to the server.</span>") && !p.body.contains("cab_form:cabinet"));
            p = c.submit(p, "cab_form", "cab_form:ip", "127.0.0.1", "cab_form:port", "3333", "cab_form:appServer", appServer, "cab_form:connect", "Connect");
            // The first cabinet offered that is not wfcab, so the already-registered cabinet is
            // never registered again.
            String second = option(p, "cabinet", "wfcab");
            // a non-administrator is refused and keeps no session: her login then needs no forcing
            Page refused = c.submit(p, "cab_form", "cab_form:ip", "127.0.0.1", "cab_form:port", "3333", "cab_form:appServer", appServer, "cab_form:cabinet", second, "cab_form:site", option(p, "site", null), "cab_form:volume", option(p, "volume", null),
                    "cab_form:userName", "alice", "cab_form:password", "alice123", "cab_form:register", "Register");
            // A login as alice in a second client now succeeds without any forcing, which shows
            // the refused registration left no session for her.
            assertTrue(refused.body, refused.body.contains("id=\"cab_form:notAdmin\""));
            WebClient alice = new WebClient();
            Page login = alice.submit(alice.get("/faces/login/login_faces.jsp"), "loginForm", "loginForm:cabinet", "wfcab", "loginForm:userName", "alice", "loginForm:password", "alice123", "loginForm:login", "Log in");
            assertTrue(login.body, login.body.contains("mainForm:logout"));
            alice.get("/faces/ajaxinvalidate.jsp");
            // Connects again and takes the site and volume from the new page before registering as
            // admin.
            p = c.submit(refused, "cab_form", "cab_form:ip", "127.0.0.1", "cab_form:port", "3333", "cab_form:appServer", appServer, "cab_form:connect", "Connect");
            p = c.submit(p, "cab_form", "cab_form:ip", "127.0.0.1", "cab_form:port", "3333", "cab_form:appServer", appServer, "cab_form:cabinet", second, "cab_form:site", option(p, "site", null), "cab_form:volume", option(p, "volume", null),
                    "cab_form:userName", "admin", "cab_form:password", "admin123", "cab_form:register", "Register");
            // An empty error span and no cabinet select on the page mean the registration
            // succeeded.
            assertTrue(p.body, p.body.contains("<span id=\"cab_form:error\"></span>") && !p.body.contains("cab_form:cabinet"));
            // The value is '$'-separated: ip, port, 1, site, 1, volume, encoding, app server, then
            // a trailing comma; the key is the cabinet name plus "$JTS".
            assertEquals("127.0.0.1$3333$1$Site1$1$Volume1$UTF-8$" + appServer + "$,", cablist().getProperty(second + "$JTS"));
            assertTrue(c.get("/faces/login/login_faces.jsp").body.contains("<option value=\"" + second + "\""));

            p = c.submit(p, "cab_form", "cab_form:_idcl", "cab_form:showUnregister");
            assertTrue(p.body, p.body.contains("<td>" + second + "</td><td>127.0.0.1</td><td>3333</td><td>Site1</td><td>Volume1</td><td>" + appServer + "</td>"));
            // hiddenVar carries the name of the cabinet to unregister.
            p = c.submit(p, "cab_form", "cab_form:hiddenVar", second, "cab_form:unregUser", "admin", "cab_form:unregPassword", "admin123",
                    "cab_form:unregister", "Unregister");
            assertFalse(p.body, p.body.contains(">" + second + "</td>"));
            Properties was = new Properties();
            was.load(new ByteArrayInputStream(before));
            // Compared as Properties, so key order and file formatting are ignored and only the
            // entries must match.
            assertEquals(was, cablist());
            assertFalse(c.get("/faces/login/login_faces.jsp").body.contains("<option value=\"" + second + "\""));
        }
        finally
        {
            Files.write(WebClient.conf("cablist.ini").toPath(), before);
        }
    }

    /** The value of the first option of select cab_form:id that is not "other". */
    private static String option(Page p, String id, String other)
    {
        // `[^>]*` lets the name attribute sit anywhere in the opening tag; the lazy `[\s\S]*?`
        // stops at the first closing select tag, so options of later selects are not read.
        Matcher select = Pattern.compile("<select[^>]*name=\"cab_form:" + id + "\"[\\s\\S]*?</select>").matcher(p.body);
        assertTrue(p.body, select.find());
        Matcher o = Pattern.compile("<option value=\"([^\"]*)\"").matcher(select.group());
        // equals(null) is false for any value, so a null `other` skips nothing; the first value
        // that differs wins.
        while (o.find())
            if (!o.group(1).equals(other))
                return o.group(1);
        // No option at all, or only `other`, fails the test.
        throw new AssertionError("no option in " + select.group());
    }

    private static Properties cablist() throws Exception
    {
        Properties p = new Properties();
        // Read from disk on each call, so it reflects the server's latest write.
        p.load(new ByteArrayInputStream(Files.readAllBytes(WebClient.conf("cablist.ini").toPath())));
        return p;
    }
}
