package com.garlevel.niplj.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Stand-in for the vendor imaging library's file input source. */
public class RandomInputStreamSource
{
    private final String file;

    public RandomInputStreamSource(String file)
    {
        this.file = file;
    }

    public RandomInputStream getStream() throws IOException
    {
        return new RandomInputStream(Files.readAllBytes(Paths.get(file)));
    }
}
