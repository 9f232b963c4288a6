/*
 * Posts a conversation note through ajaxConversationObj and checks it is stored as a UTF-8 text
 * document. A second note, also with addAsNew False, goes into the same document with the new text
 * in front, and the workdesk lists that document by its name.
 */
package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** A conversation note (conversation.jsp, ajaxConversationObj) on Oliver Stone (Approval), as alice; the test adds its own note. */
public class ConversationIT
{
    private Docs d;

    @After
    public void logout() throws Exception
    {
        d.logout();
    }

    @Test
    public void noteIsSavedAsADocumentAndAppendedTo() throws Exception
    {
        d = new Docs("alice", "Oliver Stone");
        assertTrue(d.window("conversation.jsp").body.contains("id=\"textForm:textMessage\""));
        // not added as new, but there is no conversation yet
        String added = d.ajax("ajaxConversationObj", "txtArea", "Please call the customer back.", "addAsNew", "False");
        String doc = Docs.value(added, "docIndex");
        String text = new String(d.download(doc), "UTF-8");
        assertTrue(text, text.startsWith("Please call the customer back.\r\nAdded by : alice") && text.contains("Activity Name : Approval"));
        String appended = d.ajax("ajaxConversationObj", "txtArea", "The customer called back.", "addAsNew", "False");
        // The same docIndex shows the second note was appended rather than saved as a new
        // document.
        assertEquals(doc, Docs.value(appended, "docIndex"));
        String both = new String(d.download(doc), "UTF-8");
        // The new text comes first and the first note's full text is the tail, so notes are
        // prepended.
        assertTrue(both, both.startsWith("The customer called back.\r\nAppended by : alice") && both.endsWith(text));
        d.open("Oliver Stone");
        // (?s) lets .* cross line breaks; Pattern.quote makes the document name match literally.
        assertTrue(d.page, d.page.matches("(?s).*<option value=\"" + doc + "\"[^>]*>" + java.util.regex.Pattern.quote(Docs.value(added, "docName")) + "</option>.*"));
    }
}
