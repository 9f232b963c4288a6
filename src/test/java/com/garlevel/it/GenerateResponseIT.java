package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Test;

/**
 * A response generated from the seed template LoanOffer.odt (genresp.jsp, ajaxGenrespObj, FetchAndUploadTemplate, WDGC over
 * LibreOffice listening on 127.0.0.1:8100) on Emma White (Approval), as alice; it adds a Correspondence document, which Approval lists not.
 */
public class GenerateResponseIT
{
    private Docs d;

    @After
    public void logout() throws Exception
    {
        d.logout();
    }

    @Test
    public void templatePlaceholdersGetTheWorkitemValues() throws Exception
    {
        d = new Docs("alice", "Emma White");
        // Each placeholder asked for is written as &<Name>&; Signature is not among them.
        String args = "&<CustomerName>&&<Amount>&&<InterestRate>&&<LoanDate>&&<Address.City>&&<BranchName>&";
        // The window must offer Correspondence as a document type before a response is generated.
        assertTrue(d.window("genresp.jsp", "fileName", "LoanOffer.odt", "ArgList", args).body.contains(">Correspondence</option>"));
        // A name with & checks that it reaches the document as & and not escaped.
        d.ajax("ajaxworkdeskwindowsave", "dummysave", "Y", "wdesk:CustomerName", "Lee & Sons");
        String r = d.ajax("ajaxGenrespObj", "DocType", "Correspondence", "fileName", "LoanOffer.odt", "ArgList", args, "Option", "G");
        // flag 0 is success; the reply itself is the message.
        assertEquals(r, "0", Docs.value(r, "flag"));
        assertEquals("LoanOffer.odt", Docs.value(r, "diskName"));
        // BranchName has no variable: blank; Signature is not asked for: "**Not known**"
        assertEquals("[Loan offer, Dear Lee & Sons,, we offer you a loan of 15000 at 4.3 % from 22/02/2024., Address: Manchester, Branch:,"
                + " Signed: **Not known**]", paragraphs(d.download(Docs.value(r, "docIndex"))).toString());
    }

    /** The text of the paragraphs of an ODT document. */
    private static List<String> paragraphs(byte[] odt) throws Exception
    {
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(odt));
        ZipEntry e;
        // Skips entries until content.xml, the ODT's text; with no such entry getNextEntry returns
        // null and the loop throws.
        while (!(e = zip.getNextEntry()).getName().equals("content.xml"))
            ;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // read returns -1 at the entry's end.
        for (int n; (n = zip.read(b)) > 0;)
            out.write(b, 0, n);
        List<String> l = new ArrayList<String>();
        for (String p : out.toString("UTF-8").split("</text:p>"))
            if (p.contains("<text:p"))
                l.add(p.substring(p.lastIndexOf("<text:p")).replaceAll("<[^>]*>", "").replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").trim());
        return l;
    }
}
