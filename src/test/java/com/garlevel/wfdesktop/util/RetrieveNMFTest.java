/*
 * Points the image store at a temp folder through the imageserver.volume property and stores a
 * file with AddDocument_MT, which fills isIndex with an "imageIndex#volumeId#" string. It then
 * sets the session's server address, port, cabinet and site to the values used for the store.
 * Given that index, RetrieveNMF.getMainMessageFile must write the file's exact bytes to the
 * stream. Given "99#1#", an index with no stored image, it must throw WFException with main code
 * 4005.
 */
package com.garlevel.wfdesktop.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ISPack.CPISDocumentTxn;
import Jdts.DataObject.JPDBString;

/** A document stored on the image server comes back by its "img#vol#" index; a missing one is refused. */
public class RetrieveNMFTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void resetVolume()
    {
        // Removes the property so later tests do not see this test's volume folder.
        System.clearProperty("imageserver.volume");
    }

    @Test
    public void writesTheStoredDocumentAndRefusesAMissingOne() throws Exception
    {
        System.setProperty("imageserver.volume", tmp.newFolder("volume").getPath());
        File doc = tmp.newFile("letter.txt");
        Files.write(doc.toPath(), "a stored letter".getBytes("UTF-8"));
        JPDBString isIndex = new JPDBString();
        // Address, port and cabinet here must equal the session values set below for the lookup to
        // reach this store.
        CPISDocumentTxn.AddDocument_MT(null, "127.0.0.1", (short) 3333, "wfcab", (short) 1, doc.getPath(), isIndex);
        WFSession session = new WFSession();
        session.setJtsIp("127.0.0.1");
        session.setJtsPort(3333);
        session.setEngineName("wfcab");
        session.setSiteId(1);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RetrieveNMF.getMainMessageFile(null, "", out, isIndex.m_strValue, session);
        assertArrayEquals(Files.readAllBytes(doc.toPath()), out.toByteArray());
        try
        {
            // Image 99 on volume 1 was never added.
            RetrieveNMF.getMainMessageFile(null, "", new ByteArrayOutputStream(), "99#1#", session);
            fail("a missing image was found");
        }
        catch (WFException e)
        {
            assertEquals("4005", e.getMainCode());
        }
    }
}
