package com.garlevel.niplj.codec;

/** Stand-in for the vendor imaging library's encode options: names the javax.imageio format to write. */
public abstract class EncodeParam
{
    public final String format;

    protected EncodeParam(String format)
    {
        this.format = format;
    }
}
