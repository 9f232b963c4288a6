package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlevel.it.WebClient.Page;
import com.garlevel.wfdesktop.util.BlowFish;
import com.garlevel.wfdesktop.util.CustomEncoder;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The login with PWDENCRYPT: the login page's scripts (run by node) encrypt the password with the session's token as
 * BlowFish.decrypt reads it; with PWDENCRYPT=Y a login so encrypted gets in and a wrong password is refused.
 */
public class EncryptedLoginIT
{
    @Test
    public void loginPageEncryptsThePasswordWithTheSessionToken() throws Exception
    {
        WebClient c = new WebClient();
        String token = token(c.get("/faces/login/login_faces.jsp"));
        Properties ini = new Properties();
        ini.load(new FileInputStream(WebClient.conf("webdesktop.ini")));
        // The page carries a non-empty token exactly when PWDENCRYPT is Y.
        assertEquals(ini.getProperty("PWDENCRYPT", "N").equalsIgnoreCase("Y"), token.length() > 0);
        // A fixed token and a password with umlauts and a space check the script's encryption
        // against BlowFish.decrypt, whatever the server's setting.
        assertEquals("p\u00e4ss w\u00f6rd", new BlowFish().decrypt(CustomEncoder.decode(submitted(c, "8302715542", "p\u00e4ss w\u00f6rd"), "UTF-8"), "8302715542"));
        // Without a token the script must leave the password as typed; the logins below need
        // encryption on.
        if (token.length() == 0)
        {
            assertEquals("alice123", submitted(c, "", "alice123"));
            return;
        }
        Page p = login(c, "alice", "alice12");
        assertTrue(p.body, p.body.contains("The password is not valid."));
        p = login(c, "alice", "alice123");
        assertTrue(p.body, p.body.contains("mainForm:logout"));
        assertTrue(p.body, c.submit(p, "mainForm", "mainForm:_idcl", "mainForm:logout").body.contains("loginForm"));
    }

    /** Logs in as the login page does (the password encrypted when the page carries a token), taking over a live session. */
    static Page login(WebClient c, String user, String password) throws Exception
    {
        Page login = c.get("/faces/login/login_faces.jsp");
        Page p = c.submit(login, "loginForm", "loginForm:cabinet", "wfcab", "loginForm:userName", user, "loginForm:password",
                submitted(c, token(login), password), "loginForm:login", "Log in");
        // ConfirmLogin shows when the user already has a session; confirming takes that session
        // over.
        return p.body.contains("ConfirmLogin") ? c.submit(p, "ConfirmLogin", "ConfirmLogin:confirm", "Log in") : p;
    }

    private static String token(Page login)
    {
        Matcher m = Pattern.compile("id=\"pwdToken\" value=\"([^\"]*)\"").matcher(login.body);
        assertTrue(login.body, m.find());
        return m.group(1);
    }

    /** The password field's value after the page's submit handler ran on it. */
    private static String submitted(WebClient c, String token, String password) throws Exception
    {
        // Only what login.js reads here: the fields by id and navigator.cookieEnabled. The
        // password goes in encoded and decodeURIComponent restores it, so quotes and non-ASCII
        // characters do not break the string literal.
        String page = "var f={pwdToken:{value:'" + token + "'},'loginForm:password':{value:decodeURIComponent('" + CustomEncoder.encode(password, "UTF-8")
                + "')},cookieFlag:{},ClientGMTOffset:{}};var document={getElementById:function(id){return f[id];}},navigator={cookieEnabled:true};";
        String js = page + c.get("/webtop/scripts/blowfish.js").body + c.get("/webtop/scripts/login.js").body
                + ";submitLogin();console.log(f['loginForm:password'].value);";
        Process node = new ProcessBuilder("node", "-e", js).redirectErrorStream(true).start();
        InputStream out = node.getInputStream();
        // All output is read before waitFor; with stderr merged in, a script error becomes the
        // assertion message.
        String result = new Scanner(out, "UTF-8").useDelimiter("\\A").next().trim();
        assertEquals(result, 0, node.waitFor());
        return result;
    }
}
