package com.garlevel.niplj.operations;

import com.garlevel.niplj.codec.tif6.Tif6Encoder;
import com.garlevel.niplj.generic.NG_BufferedImageOperations;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;

/** Stand-in for the vendor imaging library's image producer: hands the source region of a pixel buffer to an encoder. */
public class NG_ImageProducer
{
    private final BufferedImage image;

    public NG_ImageProducer(NG_BufferedImageOperations src, Rectangle from, Rectangle to, int n)
    {
        image = src.image.getSubimage(from.x, from.y, from.width, from.height);
    }

    public void startProduction(Tif6Encoder consumer) throws IOException
    {
        consumer.encode(image);
    }
}
