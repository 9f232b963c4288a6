package com.garlevel.niplj.generic;

/** Stand-in for the vendor imaging library's error with a numeric code. */
public class NGIMException extends Exception
{
    public NGIMException(int code)
    {
        super("imaging error " + code);
    }
}
