package com.garlevel.niplj.codec.tif6;

import com.garlevel.niplj.NIPLJ;
import com.garlevel.niplj.codec.EncodeParam;
import com.garlevel.niplj.io.RandomOutputStream;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Stand-in for the vendor imaging library's TIFF encoder, fed by NG_ImageProducer:
 * encodes synchronously, closes the stream and raises the flag callers poll.
 */
public class Tif6Encoder
{
    public static boolean m_isCompleteImageDataEncoded;

    private final EncodeParam param;
    private final RandomOutputStream out;

    public Tif6Encoder(EncodeParam param, RandomOutputStream out, String fileName)
    {
        this.param = param;
        this.out = out;
        m_isCompleteImageDataEncoded = false;
    }

    public void encode(BufferedImage image) throws IOException
    {
        NIPLJ.write(image, param, out);
        out.close();
        m_isCompleteImageDataEncoded = true;
    }
}
