package com.garlevel.niplj.io;

import java.io.ByteArrayInputStream;

/** Stand-in for the vendor imaging library's random-access input: the whole file in memory. */
public class RandomInputStream extends ByteArrayInputStream
{
    RandomInputStream(byte[] bytes)
    {
        super(bytes);
    }

    public byte[] getByteSource()
    {
        return buf;
    }
}
