package com.garlevel.niplj;

import com.garlevel.niplj.codec.DecodeParam;
import com.garlevel.niplj.codec.EncodeParam;
import com.garlevel.niplj.codec.tif6.Tif6EncodeParam;
import com.garlevel.niplj.fileformat.Tif6;
import com.garlevel.niplj.io.RandomInputStreamSource;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Stand-in for the vendor imaging library's facade (format detection, decode,
 * encode, rotate), handing on to javax.imageio.
 */
public class NIPLJ
{
    /** 1 TIFF, 2 BMP, 3 JPEG, 5 GIF, -1 other. */
    public static int getFileFormat(RandomInputStreamSource src) throws IOException
    {
        byte[] b = src.getStream().getByteSource();
        if (starts(b, 'I', 'I', 42, 0) || starts(b, 'M', 'M', 0, 42))
            return 1;
        if (starts(b, 'B', 'M'))
            return 2;
        if (starts(b, 0xFF, 0xD8))
            return 3;
        return starts(b, 'G', 'I', 'F') ? 5 : -1;
    }

    private static boolean starts(byte[] b, int... sig)
    {
        if (b.length < sig.length)
            return false;
        for (int i = 0; i < sig.length; i++)
            if ((b[i] & 0xFF) != sig[i])
                return false;
        return true;
    }

    public static Image decodeToImage(String file, DecodeParam p) throws IOException
    {
        ImageInputStream in = ImageIO.createImageInputStream(new File(file));
        try
        {
            Iterator<ImageReader> it = ImageIO.getImageReaders(in);
            if (!it.hasNext())
                throw new IOException("no reader for " + file);
            ImageReader r = it.next();
            r.setInput(in);
            return r.read(Math.max(p.page, 1) - 1);
        }
        finally
        {
            in.close();
        }
    }

    /** Rotates clockwise by angle degrees; the result holds the whole rotated image. */
    public static Image rotate(Image img, int angle)
    {
        BufferedImage src = toBuffered(img);
        AffineTransform t = angle % 90 == 0 ? AffineTransform.getQuadrantRotateInstance(angle / 90)
            : AffineTransform.getRotateInstance(Math.toRadians(angle));
        Rectangle2D r = t.createTransformedShape(new Rectangle(src.getWidth(), src.getHeight())).getBounds2D();
        t.preConcatenate(AffineTransform.getTranslateInstance(-r.getX(), -r.getY()));
        return new AffineTransformOp(t, AffineTransformOp.TYPE_NEAREST_NEIGHBOR).filter(src, null);
    }

    public static void encodeFromImage(Image img, String file, EncodeParam p) throws IOException
    {
        OutputStream out = new FileOutputStream(file);
        try
        {
            write(img, p, out);
        }
        finally
        {
            out.close();
        }
    }

    public static void write(Image img, EncodeParam p, OutputStream out) throws IOException
    {
        BufferedImage b = toBuffered(img);
        if (p instanceof Tif6EncodeParam)
            Tif6.write(Collections.singletonList(new IIOImage(b, null, null)), out, ((Tif6EncodeParam) p).compression);
        else if (!ImageIO.write(b, p.format, out) && !ImageIO.write(copy(b, BufferedImage.TYPE_INT_RGB), p.format, out))
            throw new IOException("cannot write " + p.format);
    }

    public static BufferedImage toBuffered(Image img)
    {
        return img instanceof BufferedImage ? (BufferedImage) img : copy(img, BufferedImage.TYPE_INT_RGB);
    }

    private static BufferedImage copy(Image img, int type)
    {
        BufferedImage b = new BufferedImage(img.getWidth(null), img.getHeight(null), type);
        b.createGraphics().drawImage(img, 0, 0, null);
        return b;
    }
}
