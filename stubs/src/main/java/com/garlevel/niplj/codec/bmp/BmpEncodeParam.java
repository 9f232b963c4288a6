package com.garlevel.niplj.codec.bmp;

import com.garlevel.niplj.codec.EncodeParam;

/** Stand-in for the vendor imaging library's BMP encode options. */
public class BmpEncodeParam extends EncodeParam
{
    public BmpEncodeParam()
    {
        super("bmp");
    }
}
