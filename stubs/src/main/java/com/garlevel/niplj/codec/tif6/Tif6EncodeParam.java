package com.garlevel.niplj.codec.tif6;

import com.garlevel.niplj.codec.EncodeParam;

/** Stand-in for the vendor imaging library's TIFF encode options: the TIFF compression tag value (1 none ... 6 JPEG). */
public class Tif6EncodeParam extends EncodeParam
{
    public final int compression;

    public Tif6EncodeParam(int compression)
    {
        super("tiff");
        this.compression = compression;
    }
}
