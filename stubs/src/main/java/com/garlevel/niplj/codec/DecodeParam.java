package com.garlevel.niplj.codec;

/** Stand-in for the vendor imaging library's decode options: the page to decode (1-based; 0 = first). */
public class DecodeParam
{
    public final int page;

    public DecodeParam(int page)
    {
        this.page = page;
    }

    public DecodeParam(int page, int flag)
    {
        this(page);
    }
}
