package com.garlevel.omni.wf.util.excp;

/**
 * Stand-in for the vendor's app-server client exception: an error with a
 * numeric code.
 */
public class NGException extends Exception
{
    private final int errCode;

    public NGException(int errCode, String message)
    {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode()
    {
        return errCode;
    }
}
