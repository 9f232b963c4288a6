package com.garlevel.niplj.io;

import java.io.IOException;
import java.io.RandomAccessFile;

/** Stand-in for the vendor imaging library's file output source. */
public class RandomOutputStreamSource
{
    private final String file;

    public RandomOutputStreamSource(String file)
    {
        this.file = file;
    }

    public RandomOutputStream getStream() throws IOException
    {
        return new RandomOutputStream(new RandomAccessFile(file, "rw"));
    }
}
