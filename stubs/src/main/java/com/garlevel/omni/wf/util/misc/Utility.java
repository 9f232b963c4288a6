package com.garlevel.omni.wf.util.misc;

/**
 * Stand-in for the vendor's utility that keeps the login password in the web
 * session in a reversible, not plain, form: each character shifted by 13
 * (the shift WFUtility.decode undoes).
 */
public class Utility
{
    public static String encode(String s)
    {
        return shift(s, 13);
    }

    public static String decode(String s)
    {
        return shift(s, -13);
    }

    private static String shift(String s, int n)
    {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
            sb.append((char) (s.charAt(i) + n));
        return sb.toString();
    }
}
