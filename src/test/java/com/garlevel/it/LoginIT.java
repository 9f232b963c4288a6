/*
 * Checks that the login form refuses bad input, and that a second client can take over a logged-in
 * user's session. It then checks that logging out ends the server session, so a new login goes
 * straight to the main page.
 */
package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevel.it.WebClient.Page;

import org.junit.Test;

/** Log in, wrong password, empty user name, forced login, log out. */
public class LoginIT
{
    @Test
    public void wrongPasswordAndEmptyUserAreRefused() throws Exception
    {
        WebClient c = new WebClient();
        Page p = c.login("bob", "nope");
        assertTrue(p.body, p.body.contains("The password is not valid.") && p.body.contains("loginForm"));
        p = c.login("", "x");
        assertTrue(p.body, p.body.contains("Please enter a user name and password.") && !p.body.contains("mainForm:logout"));
    }

    @Test
    public void forcedLoginThenLogoutEndsTheServerSession() throws Exception
    {
        WebClient first = new WebClient();
        assertTrue(first.login("alice", "alice123").body.contains("mainForm:logout"));
        WebClient second = new WebClient();
        // The form is submitted by hand rather than through login, so the ConfirmLogin page shown
        // for a user who is already logged in can be checked and then confirmed.
        Page confirm = second.submit(second.get("/faces/login/login_faces.jsp"), "loginForm", "loginForm:cabinet", "wfcab",
                "loginForm:userName", "alice", "loginForm:password", "alice123", "loginForm:login", "Log in");
        assertTrue(confirm.body, confirm.body.contains("ConfirmLogin"));
        Page main = second.submit(confirm, "ConfirmLogin", "ConfirmLogin:confirm", "Log in");
        assertTrue(main.body, main.body.contains("mainForm:logout"));
        // the first client's server session was replaced: its ajax calls are sent back to the login
        assertEquals(599, first.get("/faces/ajaxwicount.jsp?QueueId=1").status);
        Page out = second.submit(main, "mainForm", "mainForm:_idcl", "mainForm:logout");
        assertTrue(out.body, out.body.contains("loginForm"));
        // After logout the second client's session is gone too, and a fresh client logs alice in
        // straight to the main page.
        assertEquals(599, second.get("/faces/ajaxwicount.jsp?QueueId=1").status);
        assertTrue(new WebClient().login("alice", "alice123").body.contains("mainForm:logout"));
    }
}
