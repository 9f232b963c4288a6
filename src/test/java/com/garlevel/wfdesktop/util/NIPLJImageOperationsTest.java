package com.garlevel.wfdesktop.util;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writes two-page TIFF files with ImageIO, rotates only page 1 by 90 degrees with
 * NIPLJImageOperations.RotateAnyFile into a second file, and reads that file back. Each test then
 * checks that two pages remain, that the first page's width and height are swapped, and that the
 * 30x10 second page is unchanged. The second test compresses the first page with JPEG, so the same
 * check covers a compressed page next to an uncompressed one. writeTiff builds both inputs with a
 * single ImageWriter sequence, and the writer taken in each test is the first TIFF writer ImageIO
 * offers.
 */
public class NIPLJImageOperationsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rotatesOnlyTheGivenPageOfATiff() throws Exception
    {
        File in = tmp.newFile("in.tif");
        File out = new File(tmp.getRoot(), "out.tif");
        ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
        // A null param writes the first page with the writer's default settings.
        writeTiff(in, w, new BufferedImage(40, 20, BufferedImage.TYPE_BYTE_GRAY), null);

        // Page numbers here start at 1, so page 1 is reader index 0; the call is expected to
        // return 1.
        assertEquals(1, new NIPLJImageOperations().RotateAnyFile(in.getPath(), out.getPath(), 1, 90));

        ImageInputStream iis = ImageIO.createImageInputStream(out);
        ImageReader r = ImageIO.getImageReaders(iis).next();
        r.setInput(iis);
        // getNumImages(true) scans the whole file, so a dropped or added page would be counted.
        assertEquals(2, r.getNumImages(true));
        // 40x20 turned by 90 degrees gives 20x40.
        assertEquals("20x40", r.getWidth(0) + "x" + r.getHeight(0));
        assertEquals("30x10", r.getWidth(1) + "x" + r.getHeight(1));
        iis.close();
    }

    @Test
    public void rotatingAJpegCompressedPageKeepsTheOtherPages() throws Exception
    {
        File in = tmp.newFile("jpeg.tif");
        File out = new File(tmp.getRoot(), "jpegout.tif");
        ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
        ImageWriteParam jpeg = w.getDefaultWriteParam();
        // Explicit mode is required before a compression type can be set on the param.
        jpeg.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        jpeg.setCompressionType("JPEG");
        writeTiff(in, w, new BufferedImage(40, 24, BufferedImage.TYPE_INT_RGB), jpeg);

        try
        {
            assertEquals(1, new NIPLJImageOperations().RotateAnyFile(in.getPath(), out.getPath(), 1, 90));
        }
        finally
        {
            // Removes any ~rotated.tif from the working directory, even when the assertion fails.
            new File("~rotated.tif").delete();
        }

        ImageInputStream iis = ImageIO.createImageInputStream(out);
        ImageReader r = ImageIO.getImageReaders(iis).next();
        r.setInput(iis);
        assertEquals(2, r.getNumImages(true));
        // 40x24 turned by 90 degrees gives 24x40, while page 2 stays 30x10.
        assertEquals("24x40", r.getWidth(0) + "x" + r.getHeight(0));
        assertEquals("30x10", r.getWidth(1) + "x" + r.getHeight(1));
        iis.close();
    }

    /** Writes a two-page TIFF: the first page with the param (null: the writer's default), then a grey 30x10 page. */
    private static void writeTiff(File file, ImageWriter w, BufferedImage first, ImageWriteParam param) throws Exception
    {
        ImageOutputStream ios = ImageIO.createImageOutputStream(file);
        w.setOutput(ios);
        // A write sequence must be prepared before writeToSequence adds pages.
        w.prepareWriteSequence(null);
        w.writeToSequence(new IIOImage(first, null, null), param);
        w.writeToSequence(new IIOImage(new BufferedImage(30, 10, BufferedImage.TYPE_BYTE_GRAY), null, null), null);
        // Ends the sequence before the stream is closed.
        w.endWriteSequence();
        ios.close();
    }
}
