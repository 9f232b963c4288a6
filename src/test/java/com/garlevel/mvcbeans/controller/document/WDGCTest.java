/*
 * Fills a field of an ODT template through WDGC and checks the status codes WDGC.read returns. The
 * template is first copied to a temp file so only the copy is changed. A fill against a path that
 * does not exist returns 2. A fill against the real copy afterwards returns 0, and the copy's
 * content.xml then contains the filled text.
 */
package com.garlevel.mvcbeans.controller.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.zip.ZipFile;

import org.junit.Test;

/** WDGC's status over LibreOffice (headless on 127.0.0.1:8100, as .ci/run starts it): a failed fill leaves later fills their own status. */
public class WDGCTest
{
    @Test
    public void aFillAfterAFailedOneSucceeds() throws Exception
    {
        File t = File.createTempFile("offer", ".odt");
        Files.copy(new File("stubs/src/main/resources/templates/LoanOffer.odt").toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ResourceBundle rsb = ResourceBundle.getBundle("wdgen");
        // The first call targets a path that does not exist, and the second call must still report
        // its own success.
        assertEquals(2, WDGC.read(WDGC.adaptURL(t.getAbsolutePath() + ".missing"), "&<CustomerName>&Ann@10", rsb));
        assertEquals(0, WDGC.read(WDGC.adaptURL(t.getAbsolutePath()), "&<CustomerName>&Ann@10", rsb));
        ZipFile zip = new ZipFile(t);
        // With the \A delimiter the Scanner returns the whole entry as one token.
        String content = new Scanner(zip.getInputStream(zip.getEntry("content.xml")), "UTF-8").useDelimiter("\\A").next();
        zip.close();
        t.delete();
        assertTrue(content, content.contains("Dear Ann,"));
    }
}
