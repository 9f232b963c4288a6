package com.garlevel.wfdesktop.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WFUtilityTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void decompressGivesBackWhatCompressTook() throws Exception
    {
        byte[] data = "a workitem note, a workitem note, a workitem note".getBytes("UTF-8");
        File in = tmp.newFile("in.txt");
        File packed = new File(tmp.getRoot(), "in.red");
        Files.write(in.toPath(), data);

        assertTrue(WFUtility.compressFile(in.getPath(), packed.getPath()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(WFUtility.decompressFile(Files.readAllBytes(packed.toPath()), out));
        assertArrayEquals(data, out.toByteArray());
        assertFalse(WFUtility.decompressFile(data, new ByteArrayOutputStream()));
    }
}
