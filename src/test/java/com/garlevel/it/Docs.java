package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The document tests' steps: a workitem of the Approval queue opened in the workdesk, the ajax calls and pages on it. */
class Docs
{
    /**
     * One client per Docs; pid, wid and page hold the last workitem opened.
     */
    final WebClient c = new WebClient();
    String pid, wid, page;

    /** Logs the user in and opens the Approval workitem of the customer. */
    Docs(String user, String customer) throws Exception
    {
        // The test users' password is their name followed by 123.
        c.login(user, user + "123");
        open(customer);
    }

    void open(String customer) throws Exception
    {
        // The customer's row in queue 3 gives pid and wid through its wi_open call; the assertion
        // fails if the customer has none.
        Matcher m = Pattern.compile("wi_open\\(this,'([^']*)','([^']*)'").matcher(
                WorklistIT.row(WorklistIT.table(c, "QueueId", "3", "QueueType", "N"), customer));
        assertTrue(m.find());
        pid = m.group(1);
        wid = m.group(2);
        WebClient.Page p = c.get("/faces/workitem/view/workdesk.jsp?ProcessInstanceID=" + URLEncoder.encode(pid, "UTF-8") + "&WorkitemID=" + wid
                + "&QueueId=3&QueueType=N");
        assertEquals(p.body, 200, p.status);
        page = p.body;
    }

    /** An ajax call on the workitem (pid and wid added); its reply, which must be 200. */
    String ajax(String id, String... kv) throws Exception
    {
        // pid and wid come first, then the caller's name/value pairs.
        String[] all = new String[kv.length + 4];
        System.arraycopy(new String[] { "pid", pid, "wid", wid }, 0, all, 0, 4);
        System.arraycopy(kv, 0, all, 4, kv.length);
        WebClient.Page p = c.post("/faces/" + id + ".jsp", all);
        assertEquals(p.body, 200, p.status);
        return p.body;
    }

    /** A document window of /workitem/document/ for the workitem. */
    WebClient.Page window(String jsp, String... kv) throws Exception
    {
        StringBuilder q = new StringBuilder("?pid=" + URLEncoder.encode(pid, "UTF-8") + "&wid=" + wid);
        // kv must hold name/value pairs: only values are URL-encoded, and an odd length throws.
        for (int i = 0; i < kv.length; i += 2)
            q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        WebClient.Page p = c.get("/faces/workitem/document/" + jsp + q);
        assertEquals(p.body, 200, p.status);
        return p;
    }

    /** The content of a document as the getdocument servlet downloads it (its URL as ajaxgetdocument gives it). */
    byte[] download(String docIndex) throws Exception
    {
        // The docUrl already has a query string, so &Download=Y is appended to it.
        WebClient.Page p = c.get(value(ajax("ajaxgetdocument", "docindex", docIndex, "getApplet", "N"), "docUrl") + "&Download=Y");
        assertEquals(200, p.status);
        return p.bytes;
    }

    /** Imports a file as a document of the type (import.jsp); the index of the new document. */
    String importFile(String docType, String name, byte[] content) throws Exception
    {
        WebClient.Page p = c.submitFile(window("import.jsp"), "importForm", "importForm:docFile", name, content, "importForm:docType", docType,
                "importForm:addMode", "new", "importForm:ok", "Import");
        assertEquals(p.body, 200, p.status);
        // The index is empty when the import is refused.
        return hidden(p.body, "res_docIndex");
    }

    /** The value of a key of a JSON or single-quoted reply. */
    static String value(String reply, String key)
    {
        // The key goes into the pattern as is, and the value cannot contain a quote; JSON's \/ is
        // turned back into /.
        Matcher m = Pattern.compile("[\"']" + key + "[\"']:[\"']([^\"']*)[\"']").matcher(reply);
        assertTrue(key + " in " + reply, m.find());
        return m.group(1).replace("\\/", "/");
    }

    static String hidden(String page, String id)
    {
        // The id must come before the value attribute in the tag; only &amp; is unescaped.
        Matcher m = Pattern.compile("id=\"" + id + "\"[^>]* value=\"([^\"]*)\"").matcher(page);
        assertTrue(id + " in " + page, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    void logout() throws Exception
    {
        c.get("/faces/ajaxinvalidate.jsp");
    }
}
