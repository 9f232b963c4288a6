package com.garlevel.niplj.codec.gif;

import com.garlevel.niplj.codec.EncodeParam;

/** Stand-in for the vendor imaging library's GIF encode options. */
public class GifEncodeParam extends EncodeParam
{
    public GifEncodeParam()
    {
        super("gif");
    }
}
