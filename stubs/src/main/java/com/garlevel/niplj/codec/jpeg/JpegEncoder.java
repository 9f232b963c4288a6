package com.garlevel.niplj.codec.jpeg;

import com.garlevel.niplj.NIPLJ;
import com.garlevel.niplj.io.RandomOutputStream;

import java.awt.Image;
import java.io.IOException;

/** Stand-in for the vendor imaging library's JPEG encoder: writes the image to the stream and closes it. */
public class JpegEncoder
{
    private final Image image;
    private final JpegEncodeParam param;
    private final RandomOutputStream out;

    public JpegEncoder(Image image, JpegEncodeParam param, RandomOutputStream out)
    {
        this.image = image;
        this.param = param;
        this.out = out;
    }

    public void startProduction() throws IOException
    {
        NIPLJ.write(image, param, out);
        out.close();
    }
}
