package com.garlevel.wfdesktop.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL-style encoding in a given character set; a space is written as %20.
 */
public class CustomEncoder
{
    public static String encode(String s, String strEncoding) throws UnsupportedEncodingException
    {
        return URLEncoder.encode(s, strEncoding).replace("+", "%20");
    }

    public static String decode(String s, String strEncoding) throws UnsupportedEncodingException
    {
        return URLDecoder.decode(s, strEncoding);
    }
}
