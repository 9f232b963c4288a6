package com.garlevel.it;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Import (ImportDocController), delete (ajaxdeleteDoc), check-out (the getdocument servlet), check-in and undo
 * (CheckInDocController, closeChk.jsp), versions, add (ajaxaddDoc), scan actions. On Oliver Stone (Approval, where Correspondence is addable,
 * Identity addable and changeable, Application view only), as alice; the test works on the documents it adds.
 */
public class DocumentChangeIT
{
    private Docs d;

    @After
    public void logout() throws Exception
    {
        d.logout();
    }

    @Test
    public void importDeleteCheckOutCheckInAndUndo() throws Exception
    {
        d = new Docs("alice", "Oliver Stone");
        // Imported bytes are compared to downloads, so the content must come back byte for byte.
        byte[] pdf = DocumentViewIT.seed("application.pdf"), text = "Passport of Oliver Stone\r\n".getBytes("UTF-8");
        String offer = d.importFile("Correspondence", "offer.pdf", pdf), passport = d.importFile("Identity", "passport.txt", text);
        assertArrayEquals(pdf, d.download(offer));
        assertArrayEquals(text, d.download(passport));
        String listed = d.ajax("ajaxdocList");
        assertTrue(listed, listed.contains("\"DocIndex\":\"" + passport + "\""));
        // a type that is not addable here is not offered, and refused when posted
        String importPage = d.window("import.jsp").body;
        assertTrue(importPage, importPage.contains(">Identity</option>") && !importPage.contains(">Application</option>"));
        WebClient.Page refused = d.c.submitFile(d.window("import.jsp"), "importForm", "importForm:docFile", "x.txt", text,
                "importForm:docType", "Application", "importForm:addMode", "new", "importForm:ok", "Import");
        // A refused import gives no index and leaves the document list as it was.
        assertEquals("", Docs.hidden(refused.body, "res_docIndex"));
        assertEquals(listed, d.ajax("ajaxdocList"));
        // A file with no name and no bytes is answered with a message, not imported.
        WebClient.Page empty = d.c.submitFile(d.window("import.jsp"), "importForm", "importForm:docFile", "", new byte[0],
                "importForm:docType", "Identity", "importForm:addMode", "new", "importForm:ok", "Import");
        assertTrue(empty.body, empty.body.contains("The file is empty."));
        // delete: gone from the workdesk and from the server
        assertEquals("success", d.ajax("ajaxDocTypeObj", "docType", "Correspondence"));
        assertEquals("", d.ajax("ajaxdeleteDoc", "docindex", offer));
        assertEquals("failed", d.ajax("ajaxDocTypeObj", "docType", "Correspondence"));
        d.open("Oliver Stone");
        // Still failed after reopening, so the delete reached the server and not only the page.
        assertEquals("failed", d.ajax("ajaxDocTypeObj", "docType", "Correspondence"));
        // check out, check in a new version: the version list grows and the new content is served
        checkOut(passport);
        byte[] scan = "Passport of Oliver Stone, second scan\r\n".getBytes("UTF-8");
        WebClient.Page closed = d.c.submitFile(checkInWindow(passport), "checkInForm", "checkInForm:docFile", "passport2.txt", scan,
                "checkInForm:txtVComments", "second scan", "checkInForm:checkIn", "Check in");
        // The check-in page ends with Operation C, an undo with UC.
        assertEquals("C", Docs.hidden(closed.body, "Operation"));
        String versions = d.window("versions.jsp", "DocId", passport).body;
        assertTrue(versions, versions.contains("id=\"version1.0\"") && versions.contains("id=\"version1.1\"") && versions.contains("value=\"second scan\""));
        assertArrayEquals(scan, d.download(passport));
        // After check-in the document is no longer checked out.
        assertEquals("N", Docs.value(d.ajax("ajaxdocProperty", "docIndex", passport), "ChkOutStatus"));
        // undo a check-out
        checkOut(passport);
        closed = d.c.submit(checkInWindow(passport), "checkInForm", "checkInForm:undo", "Undo check-out");
        assertEquals("UC", Docs.hidden(closed.body, "Operation"));
        // After the undo the panel offers check-out again, and the content is still the checked-in
        // scan.
        assertEquals("1", Docs.value(d.ajax("ajaxgetdocument", "docindex", passport, "getApplet", "N"), "checkout"));
        assertArrayEquals(scan, d.download(passport));
        // add: the add window lists a folder's documents; the one chosen is copied in as a document of the type chosen
        String folder = Docs.hidden(d.window("crop.jsp").body, "folderId");
        assertTrue(d.window("adddoc.jsp", "FolderIndex", folder).body.contains("name=\"addDoc\" value=\"" + passport + "\""));
        // DocIdList and PFIdList are comma-terminated, one entry for each of DocCount; DocType0 is
        // the type of the first.
        String copied = d.ajax("ajaxaddDoc", "DocCount", "1", "DocIdList", passport + ",", "PFIdList", folder + ",", "DocType0", "Identity", "DataDefList", "");
        assertTrue(copied, copied.contains("\"status\":\"success\""));
        assertArrayEquals(scan, d.download(Docs.value(copied, "docIndex")));
        // a document deleted meanwhile is answered as failed
        String failed = d.ajax("ajaxaddDoc", "DocCount", "1", "DocIdList", offer + ",", "PFIdList", folder + ",", "DocType0", "Identity", "DataDefList", "");
        assertTrue(failed, failed.contains("\"status\":\"failed\""));
        // the scan actions of a document type set the workitem's variables
        String scanned = d.ajax("ajaxscanAction", "DocType", "Application");
        assertTrue(scanned, scanned.contains("\"ScanAct\":\"Success\"") && scanned.contains("\"value\":\"Documents received\""));
        // a file name with an apostrophe: the page's script still reads the document's properties
        String named = d.importFile("Identity", "Oliver's passport.txt", text);
        // The page's own script parses the reply; @@ marks the logged line in the output.
        String shown = d.c.script("/faces/main.jsp", "ajaxCall('ajaxdocProperty', {pid: '" + d.pid + "', wid: '" + d.wid + "', docIndex: '" + named
                + "'}, function (t) { console.log('@@' + parseJs(t).document[0].comments); });");
        assertTrue(shown, shown.contains("@@Oliver's passport\n"));
        // a file name longer than 32 characters without an extension
        assertArrayEquals(text, d.download(d.importFile("Identity", "PassportOfOliverStoneScannedCopy2", text)));
    }

    private void checkOut(String docIndex) throws Exception
    {
        // Posting the document to the servlet checks it out.
        WebClient.Page p = d.c.post("/servlet/getdocument", "pid", d.pid, "wid", d.wid, "DocIndex", docIndex);
        assertEquals(p.body, "success", p.body);
        String panel = d.ajax("ajaxgetdocument", "docindex", docIndex, "getApplet", "N");
        // While checked out, the panel offers check-in and not check-out.
        assertEquals("1", Docs.value(panel, "checkin"));
        assertFalse(panel, panel.contains("\"checkout\":\"1\""));
        // A second check-out of the same document is refused with 598.
        assertEquals(598, d.c.post("/servlet/getdocument", "pid", d.pid, "wid", d.wid, "DocIndex", docIndex).status);
    }

    private WebClient.Page checkInWindow(String docIndex) throws Exception
    {
        return d.window("checkin/checkin.jsp", "DocId", docIndex, "DocName", "Identity", "ISIndex", "");
    }
}
