package com.garlevel.niplj.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/** Stand-in for the vendor imaging library's output over a RandomAccessFile; close ends the file where writing ended. */
public class RandomOutputStream extends OutputStream
{
    private final RandomAccessFile file;

    public RandomOutputStream(RandomAccessFile file)
    {
        this.file = file;
    }

    public void write(int b) throws IOException
    {
        file.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        file.write(b, off, len);
    }

    public void close() throws IOException
    {
        file.setLength(file.getFilePointer());
        file.close();
    }
}
