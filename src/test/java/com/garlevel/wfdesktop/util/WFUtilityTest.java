/*
 * Checks three WFUtility helpers. The first test compresses a file and decompresses its bytes back
 * to the same content. It also shows that decompressFile returns false for bytes that were never
 * compressed. The second test converts a DB date-time to the pattern d/M/yyyy and back, and the
 * third turns an ISO duration into six colon-separated fields.
 */
package com.garlevel.wfdesktop.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
        // Plain text is not in the compressed form, so decompressFile reports false.
        assertFalse(WFUtility.decompressFile(data, new ByteArrayOutputStream()));
    }

    @Test
    public void aOneLetterMonthBetweenDayAndYearIsWrittenAndRead()
    {
        // Day 5 and month 3 give "5/3" with one digit each, and the time is kept after a space.
        assertEquals("5/3/2024 10:20:30", WFUtility.dateDBtoLocal("2024-03-05 10:20:30", "d/M/yyyy", "/", null));
        // The local form has no time, so the DB value ends in 00:00:00.
        assertEquals("2024-03-05 00:00:00", WFUtility.dateLocaltoDb("5/3/2024", "d/M/yyyy", "/", null));
    }

    @Test
    public void aDurationOfMinutesOnlyShowsItsMinutes()
    {
        // PT30M puts 30 only in the fifth of the six fields and 0 in the others.
        assertEquals("0:0:0:0:30:0", WFUtility.durationDBtoLocal("PT30M"));
    }
}
