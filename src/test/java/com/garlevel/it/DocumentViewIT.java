package com.garlevel.it;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/**
 * A workitem's documents (DocumentView_1, ajaxgetdocument, docView, ajaxdocProperty, ajaxsetDefaultDoc, the getdocument
 * servlet) on Emma White (Approval), whose seed documents no other test changes: Application (PDF, 09:00), Conversation (10:00) and
 * Application(1) (text, 12:30). Run as bob, whose default document type it sets and clears.
 */
public class DocumentViewIT
{
    private Docs d;

    /**
     * Runs after the test, passed or failed, so the next run again starts with no default type and
     * shows the first document.
     */
    @After
    public void clearDefaultAndLogout() throws Exception
    {
        // An empty DocType clears the default type the test set.
        d.ajax("ajaxsetDefaultDoc", "GetSetOpr", "S", "DocType", "");
        d.logout();
    }

    @Test
    public void listedShownOpenedDownloadedAndTheDefaultTypeChanges() throws Exception
    {
        d = new Docs("bob", "Emma White");
        Map<String, String> docs = options(d.page);
        assertEquals("[Application, Conversation, Application(1)]", docs.keySet().toString());
        // no default type yet: the first document is shown, the PDF itself
        assertEquals(docs.get("Application"), shown(d.page));
        WebClient.Page pdf = d.c.get(frame(d.page));
        assertEquals("application/pdf", pdf.contentType);
        assertArrayEquals(seed("application.pdf"), pdf.bytes);
        // another one in the document window, downloaded with its own bytes
        String income = docs.get("Application(1)");
        // ISIndex comes back URL-encoded, so it is decoded before it goes to the window as a plain
        // value.
        String isIndex = URLDecoder.decode(Docs.value(d.ajax("ajaxgetdocument", "docindex", income, "getApplet", "N"), "ISIndex"), "UTF-8");
        String win = d.window("docview.jsp", "isIndex", isIndex, "docIndex", income, "noOFPage", "1", "createdByApp", "txt", "docType", "N",
                "docName", "Application(1)").body;
        Matcher src = Pattern.compile("<IFRAME[^>]* SRC='([^']*)'").matcher(win);
        assertTrue(win, src.find());
        // The SRC is HTML-escaped in the page, so &amp; is turned back into & before it is
        // requested.
        WebClient.Page text = d.c.get(src.group(1).replace("&amp;", "&") + "&Download=Y");
        assertTrue(text.contentType, text.contentType.startsWith("text/plain"));
        assertArrayEquals(seed("income.txt"), text.bytes);
        String props = d.ajax("ajaxdocProperty", "docIndex", income);
        assertEquals("Application(1) income txt 1.0", Docs.value(props, "DocumentName") + " " + Docs.value(props, "comments") + " "
                + Docs.value(props, "DocExt") + " " + Docs.value(props, "Version"));
        // the default type's latest document is shown next time: in this session and, from the server, after a new login
        d.ajax("ajaxsetDefaultDoc", "GetSetOpr", "S", "DocType", "Conversation");
        d.open("Emma White");
        assertEquals(docs.get("Conversation"), shown(d.page));
        // Application's latest document is Application(1) (12:30 against 09:00), so after the new
        // login its index, income, is shown.
        d.ajax("ajaxsetDefaultDoc", "GetSetOpr", "S", "DocType", "Application");
        d.logout();
        d = new Docs("bob", "Emma White");
        assertEquals(income, shown(d.page));
    }

    /** The documents of the panel's list: name -> index. */
    private static Map<String, String> options(String page)
    {
        // LinkedHashMap keeps the panel's order, which the test compares as a string.
        Map<String, String> m = new LinkedHashMap<String, String>();
        // Only the text between the docList select's id and its closing tag is searched, so
        // options of other lists are not taken.
        Matcher o = Pattern.compile("<option value=\"(\\d+)\"[^>]*>([^<]*)</option>").matcher(page.split("id=\"wdesk:docList\"")[1].split("</select>")[0]);
        while (o.find())
            m.put(o.group(2), o.group(1));
        return m;
    }

    private static String frame(String page)
    {
        // Docs.hidden reads value attributes; renaming src lets it read the frame's source URL.
        return Docs.hidden(page.replace(" src=", " value="), "docFrame");
    }

    private static String shown(String page)
    {
        // Keeps only the DocIndex digits, e.g. "getdocument?DocIndex=42&x=1" gives "42"; without a
        // DocIndex the URL comes back whole.
        return frame(page).replaceAll(".*[?&]DocIndex=(\\d+).*", "$1");
    }

    static byte[] seed(String name) throws Exception
    {
        // The path is relative to the working directory, so the tests run from the folder that
        // holds stubs.
        return Files.readAllBytes(Paths.get("stubs/src/main/resources/seeddocs", name));
    }
}
