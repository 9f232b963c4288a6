package com.garlevel.it;

import static org.junit.Assert.assertTrue;

import com.garlevel.it.WebClient.Page;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

/**
 * The export page asks (IsExportCabinet=Y) which cabinet keeps the documents of the cabinet logged in to and
 * shows what the session then holds; once the server session was taken over by a forced login the lookup is refused.
 */
public class ExportCabinetIT
{
    @Test
    public void exportPageShowsTheSourceCabinet() throws Exception
    {
        Properties ini = new Properties();
        ini.load(new FileInputStream(WebClient.conf("webdesktop.ini")));
        // The expected page depends on IsExportCabinet; both settings are checked.
        boolean on = ini.getProperty("IsExportCabinet", "N").equalsIgnoreCase("Y");
        WebClient first = new WebClient();
        assertTrue(EncryptedLoginIT.login(first, "bob", "bob123").body.contains("mainForm:logout"));
        Page p = first.get("/faces/export/exportcabinet.jsp");
        assertTrue(p.body, p.body.contains("<span id=\"exportCabinet\">wfcab</span>"));
        assertTrue(p.body, p.body.contains(on ? "<span id=\"sourceCabinet\">wfarchive</span>" : "<span id=\"sourceCabinet\"></span>"));
        assertTrue(p.body, !on || p.body.contains("<span id=\"sourceServer\">127.0.0.1:3333</span>") && p.body.contains("<span id=\"sourceSite\">1</span>"));

        WebClient second = new WebClient();
        // A second login as bob confirms the takeover, so first's server session is no longer
        // bob's.
        Page main = EncryptedLoginIT.login(second, "bob", "bob123");
        p = first.get("/faces/export/exportcabinet.jsp");
        // With the lookup on, the old session gets a 500 error page; with it off the page still
        // shows, with no source cabinet.
        assertTrue(p.body, on ? p.status == 500 && p.body.contains("<h3>Error</h3>") : p.body.contains("<span id=\"sourceCabinet\"></span>"));
        assertTrue(main.body, second.submit(main, "mainForm", "mainForm:_idcl", "mainForm:logout").body.contains("loginForm"));
    }
}
