/*
 * Builds a two-page TIFF in memory, imports it into a workitem through Docs, and checks that the
 * workdesk viewer serves page two pixel for pixel. It then saves two edits through the crop page:
 * a turn of page one, and a cut of page two that is then turned. Each save returns a new document,
 * which is downloaded and decoded back into pages. `image` and `turn` produce the input and the
 * expected pixels, `tiff` and `pages` encode and decode through ImageIO, and `same` compares sizes
 * and then every pixel.
 */
package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.junit.After;
import org.junit.Test;

/**
 * Crop and rotate an image document (crop.jsp, CropDocumentServlet, NIPLJImageOperations.RotateAnyFile, ajaxCustomDoc) on
 * Oliver Stone (Approval), as alice; the test imports its own two-page TIFF as an Identity document.
 */
public class CropRotateIT
{
    private Docs d;

    @After
    public void logout() throws Exception
    {
        d.logout();
    }

    @Test
    public void pageOneTurnsAndACutOfPageTwoIsSavedAsNewDocuments() throws Exception
    {
        d = new Docs("alice", "Oliver Stone");
        // The sizes differ so that a turn is visible: page one goes from 40x20 to 20x40, which the
        // size check in `same` catches. The two seeds give the two pages different pixels.
        BufferedImage one = image(40, 20, 7), two = image(30, 30, 13);
        String src = d.importFile("Identity", "scan.tif", tiff(one, two));
        // The reply carries ISIndex URL-encoded, so it is decoded once here and passed raw to the
        // crop servlet by `save`.
        String isIndex = java.net.URLDecoder.decode(Docs.value(d.ajax("ajaxgetdocument", "docindex", src, "getApplet", "N"), "ISIndex"), "UTF-8");
        // the workdesk shows a page of a TIFF as PNG
        WebClient.Page view = d.c.get("/servlet/getdocument?DocExt=tif&PageNo=2&ISIndex=" + isIndex.replace("#", "%23"));
        // A page of a TIFF is served as PNG, and PNG is lossless, so the decoded image can be
        // compared pixel by pixel with the page that was written.
        assertEquals("image/png", view.contentType);
        same(two, ImageIO.read(new ByteArrayInputStream(view.bytes)));
        // The crop page supplies the hidden folderId, volumeId and servetUrl fields that `save`
        // reads; its type list must offer Identity.
        String crop = d.window("crop.jsp", "DocId", src, "strDocName", "Identity").body;
        assertTrue(crop, crop.contains(">Identity</option>"));
        // With no rectangle, only page 1 is turned by 90 degrees and page 2 comes back unchanged.
        List<BufferedImage> turned = pages(d.download(save(crop, isIndex, "Angle", "90", "PageNo", "1")));
        assertEquals(2, turned.size());
        same(turn(one), turned.get(0));
        same(two, turned.get(1));
        // the rectangle is drawn on the page as shown: cut first, then turned; page 1 stays
        List<BufferedImage> cut = pages(d.download(save(crop, isIndex, "PageNo", "2", "Angle", "90", "X", "5", "Y", "4", "Width", "10", "Height", "8")));
        assertEquals(2, cut.size());
        same(one, cut.get(0));
        // The rectangle covers x 5..14 and y 4..11, a 10x8 cut, which turns into an 8x10 page.
        same(turn(two.getSubimage(5, 4, 10, 8)), cut.get(1));
    }

    /** Posts the crop page's values to its servlet, then the NGOAddDocument output to ajaxCustomDoc; the new document, listed. */
    private String save(String crop, String isIndex, String... kv) throws Exception
    {
        // A flat key, value array: the first 12 slots hold six fixed pairs, and the caller's pairs
        // follow them.
        String[] all = new String[kv.length + 12];
        System.arraycopy(new String[] { "ISIndex", isIndex, "DocExt", "tif", "DocType", "Identity", "Comment", "scan-edit", "FolderId",
                Docs.hidden(crop, "folderId"), "VolumeId", Docs.hidden(crop, "volumeId") }, 0, all, 0, 12);
        System.arraycopy(kv, 0, all, 12, kv.length);
        // servetUrl is absolute; the regex strips the scheme, the host and the leading
        // /webdesktop, leaving a path like the ones the other posts use.
        WebClient.Page xml = d.c.post(Docs.hidden(crop, "servetUrl").replaceAll("^\\w+://[^/]*/webdesktop", ""), all);
        assertEquals(xml.body, 200, xml.status);
        // The crop servlet's XML reply is passed on as docXML to ajaxCustomDoc, which adds the new
        // document to the workitem.
        String added = d.ajax("ajaxCustomDoc", "docXML", xml.body);
        // The disk name is the Comment sent, scan-edit, plus the tif extension.
        assertEquals("scan-edit.tif", Docs.value(added, "DiskName"));
        String doc = Docs.value(added, "DocIndex");
        assertTrue(d.ajax("ajaxdocList").contains("\"DocIndex\":\"" + doc + "\""));
        return doc;
    }

    /**
     * The channels are ORed into one int. For x=3, y=2 and seed 7 this gives red 21, green 14 and
     * blue 25, so 0x150E19. Larger products exceed 255 and their bits reach into the next channel
     * up, which only changes the values being compared.
     */
    private static BufferedImage image(int w, int h, int seed)
    {
        BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                b.setRGB(x, y, (x * seed) << 16 | (y * seed) << 8 | (x + y) * 5);
        return b;
    }

    /** The image turned by 90 degrees clockwise. */
    private static BufferedImage turn(BufferedImage b)
    {
        // Width and height swap, and pixel (x, y) moves to (h-1-y, x). In a 40x20 image, the
        // top-left pixel (0,0) lands at (19,0), the top right of the 20x40 result.
        BufferedImage t = new BufferedImage(b.getHeight(), b.getWidth(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                t.setRGB(b.getHeight() - 1 - y, x, b.getRGB(x, y));
        return t;
    }

    private static byte[] tiff(BufferedImage... pages) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // next() throws NoSuchElementException if no TIFF writer is registered with ImageIO.
        ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        w.setOutput(ios);
        // ImageWriter requires prepareWriteSequence, then one writeToSequence per page, then
        // endWriteSequence; this order is what produces a single multi-page file.
        w.prepareWriteSequence(null);
        for (BufferedImage p : pages)
            w.writeToSequence(new IIOImage(p, null, null), null);
        w.endWriteSequence();
        // Closing the image stream flushes it into `out` before the bytes are taken.
        ios.close();
        return out.toByteArray();
    }

    private static List<BufferedImage> pages(byte[] tiff) throws Exception
    {
        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(tiff));
        ImageReader r = ImageIO.getImageReadersByFormatName("tiff").next();
        r.setInput(in);
        List<BufferedImage> l = new ArrayList<BufferedImage>();
        // getNumImages(true) scans the whole stream to count the pages, so every page of the
        // download is read.
        for (int i = 0; i < r.getNumImages(true); i++)
            l.add(r.read(i));
        return l;
    }

    private static void same(BufferedImage a, BufferedImage b)
    {
        // Sizes are compared first, as "WxH" strings, so a mismatch reports both sizes before any
        // pixel is read.
        assertEquals(a.getWidth() + "x" + a.getHeight(), b.getWidth() + "x" + b.getHeight());
        for (int x = 0; x < a.getWidth(); x++)
            for (int y = 0; y < a.getHeight(); y++)
                assertEquals(a.getRGB(x, y), b.getRGB(x, y));
    }
}
