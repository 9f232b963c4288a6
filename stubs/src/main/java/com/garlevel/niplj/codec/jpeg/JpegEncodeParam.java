package com.garlevel.niplj.codec.jpeg;

import com.garlevel.niplj.codec.EncodeParam;

/** Stand-in for the vendor imaging library's JPEG encode options. */
public class JpegEncodeParam extends EncodeParam
{
    public JpegEncodeParam()
    {
        super("jpeg");
    }
}
