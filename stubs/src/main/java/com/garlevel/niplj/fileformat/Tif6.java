package com.garlevel.niplj.fileformat;

import com.garlevel.niplj.NIPLJ;
import com.garlevel.niplj.codec.jpeg.JpegEncodeParam;
import com.garlevel.niplj.io.RandomInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Stand-in for the vendor imaging library's multi-page TIFF utilities (pages are 1-based). */
public class Tif6
{
    public static int getPageCount(RandomInputStream in) throws IOException
    {
        return reader(in.getByteSource()).getNumImages(true);
    }

    /** The TIFF compression tag of the page (1 none, 2-4 CCITT, 5 LZW, 6/7 JPEG, 32773 PackBits). */
    public static int getCompressionType(RandomInputStream in, int page) throws IOException
    {
        IIOMetadata m = reader(in.getByteSource()).getImageMetadata(page - 1);
        NodeList fields = ((Element) m.getAsTree(m.getNativeMetadataFormatName())).getElementsByTagName("TIFFField");
        for (int i = 0; i < fields.getLength(); i++)
        {
            Element f = (Element) fields.item(i);
            if (f.getAttribute("number").equals("259"))
                return Integer.parseInt(((Element) f.getElementsByTagName("TIFFShort").item(0)).getAttribute("value"));
        }
        return 1;
    }

    /** The page as JPEG bytes when it is JPEG-compressed, else null. */
    public static byte[] isTifJpegCompressed(RandomInputStream in, int page) throws IOException
    {
        int c = getCompressionType(in, page);
        if (c != 6 && c != 7)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        NIPLJ.write(reader(in.getByteSource()).read(page - 1), new JpegEncodeParam(), out);
        return out.toByteArray();
    }

    public static void deletePageTif6(String file, int page) throws IOException
    {
        List<IIOImage> pages = pages(file);
        pages.remove(page - 1);
        save(pages, file);
    }

    /** Inserts the pages of src after page `page` of dest. */
    public static void insertTif6IntoTif6(String src, String dest, int page) throws IOException
    {
        List<IIOImage> pages = pages(dest);
        pages.addAll(page, pages(src));
        save(pages, dest);
    }

    private static ImageReader reader(byte[] b) throws IOException
    {
        ImageReader r = ImageIO.getImageReadersByFormatName("tiff").next();
        r.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(b)));
        return r;
    }

    private static List<IIOImage> pages(String file) throws IOException
    {
        ImageReader r = reader(Files.readAllBytes(Paths.get(file)));
        List<IIOImage> pages = new ArrayList<IIOImage>();
        for (int i = 0, n = r.getNumImages(true); i < n; i++)
            pages.add(r.readAll(i, null));
        return pages;
    }

    private static void save(List<IIOImage> pages, String file) throws IOException
    {
        OutputStream out = new FileOutputStream(file);
        try
        {
            write(pages, out, 0);
        }
        finally
        {
            out.close();
        }
    }

    /** Writes the pages as one TIFF; compression 0 keeps each page's own (from its metadata). */
    public static void write(List<IIOImage> pages, OutputStream out, int compression) throws IOException
    {
        ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
        ImageWriteParam p = w.getDefaultWriteParam();
        if (compression == 1)
            p.setCompressionMode(ImageWriteParam.MODE_DISABLED);
        else if (compression > 1)
        {
            p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            p.setCompressionType(compression == 32773 ? "PackBits"
                : new String[] { "CCITT RLE", "CCITT T.4", "CCITT T.6", "LZW", "JPEG", "JPEG" }[compression - 2]);
        }
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        w.setOutput(ios);
        w.prepareWriteSequence(null);
        for (IIOImage page : pages)
            w.writeToSequence(page, p);
        w.endWriteSequence();
        ios.close();
        w.dispose();
    }
}
