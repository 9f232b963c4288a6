/*
 * The constructor scans the range once and records the start and end offsets of each top-level
 * element with the given tag. It counts depth so that nested elements with the same name stay
 * inside their outer element. The cursor nCurrent then indexes that offset list, and the getters
 * read within the current element's range. Matching is plain text search for "<tag>", so a start
 * tag that carries attributes is not found.
 */
package com.garlevel.wfdesktop.xmlapi;

import java.util.ArrayList;

/**
 * A cursor over the repeated <tag> elements between two offsets of an XML
 * string. It walks forward, or backward when a call is given false.
 */
public class WFXmlList
{
    private String strXml = "";
    /**
     * The scanned range [nStart, nEnd) within strXml; nEnd is clipped to the string length.
     */
    private int nStart;
    private int nEnd;
    private ArrayList elements = new ArrayList(); // int[]{start, end} of each element
    /**
     * Starts at 0, so a new list is already positioned on its first element.
     */
    private int nCurrent;

    /**
     * An empty list: it has no elements, hasMoreElements is false and every getter returns "".
     */
    public WFXmlList()
    {
    }

    public WFXmlList(String strXml, String strTag, int nStart, int nEnd)
    {
        this.strXml = strXml;
        this.nStart = nStart;
        this.nEnd = Math.min(nEnd, strXml.length());
        String open = "<" + strTag + ">";
        String close = "</" + strTag + ">";
        int pos = this.nStart;
        while (true)
        {
            int s = strXml.indexOf(open, pos);
            if (s == -1 || s >= this.nEnd)
                break;
            // Depth counting finds the matching close. For "<A><A></A></A>": start s=0, p=3; the
            // open at 3 comes before the close at 6, so depth=2 and p=6; the close at 6 gives
            // depth=1 and p=10; the close at 10 gives depth=0 and e=14, the whole string.
            int depth = 1;
            int p = s + open.length();
            int e = -1;
            while (depth > 0)
            {
                int nextOpen = strXml.indexOf(open, p);
                int nextClose = strXml.indexOf(close, p);
                // An element that is never closed ends the scan with e=-1, and the outer loop
                // stops.
                if (nextClose == -1)
                    break;
                if (nextOpen != -1 && nextOpen < nextClose)
                {
                    depth++;
                    p = nextOpen + open.length();
                }
                else
                {
                    depth--;
                    p = nextClose + close.length();
                    if (depth == 0)
                        e = p;
                }
            }
            // An element that ends beyond nEnd stops the scan. The elements found before it are
            // kept.
            if (e == -1 || e > this.nEnd)
                break;
            elements.add(new int[] { s, e });
            // The scan resumes after the element's end, so nested elements with the same tag are
            // not listed on their own.
            pos = e;
        }
    }

    /**
     * Takes the first opening tag in [nFrom, nTo) and the first closing tag after it. A nested
     * element with the same name therefore cuts the body short at the inner close. A missing tag,
     * or a close past nTo, gives "".
     */
    static String getVal(String strXml, String strTag, int nFrom, int nTo)
    {
        if (strXml == null)
            return "";
        String open = "<" + strTag + ">";
        int s = strXml.indexOf(open, nFrom);
        if (s == -1 || s >= nTo)
            return "";
        s += open.length();
        int e = strXml.indexOf("</" + strTag + ">", s);
        if (e == -1 || e > nTo)
            return "";
        return strXml.substring(s, e);
    }

    /**
     * The child scan runs from just after the parent's opening tag to its first closing tag. If
     * that close is missing or lies past nTo, the scan runs to nTo instead. If the parent is
     * absent, the list is empty.
     */
    static WFXmlList createList(String strXml, String strParentTag, String strChildTag, int nFrom, int nTo)
    {
        String open = "<" + strParentTag + ">";
        int s = strXml.indexOf(open, nFrom);
        if (s == -1 || s >= nTo)
            return new WFXmlList();
        int e = strXml.indexOf("</" + strParentTag + ">", s);
        if (e == -1 || e > nTo)
            e = nTo;
        return new WFXmlList(strXml, strChildTag, s + open.length(), e);
    }

    private int[] current()
    {
        return (int[]) elements.get(nCurrent);
    }

    public void reInitialize()
    {
        reInitialize(true);
    }

    public void reInitialize(boolean bAscending)
    {
        // When descending, the cursor starts at the last element. An empty list gives -1, which
        // hasMoreElements rejects.
        nCurrent = bAscending ? 0 : elements.size() - 1;
    }

    public boolean hasMoreElements()
    {
        return hasMoreElements(true);
    }

    public boolean hasMoreElements(boolean bAscending)
    {
        // Both bounds are checked, so the direction flag is not needed: stepping back past 0 gives
        // -1, and stepping forward past the end gives size; both return false.
        return nCurrent >= 0 && nCurrent < elements.size();
    }

    public void skip()
    {
        skip(true);
    }

    public void skip(boolean bAscending)
    {
        // Moves the cursor without a bounds check; the getters guard against reading out of range.
        nCurrent += bAscending ? 1 : -1;
    }

    /** The first <tag> of the current element; the element's own body for its own tag. */
    public String getVal(String strTag)
    {
        if (!hasMoreElements())
            return "";
        return getVal(strXml, strTag, current()[0], current()[1]);
    }

    public WFXmlList createList(String strParentTag, String strChildTag)
    {
        if (!hasMoreElements())
            return new WFXmlList();
        return createList(strXml, strParentTag, strChildTag, current()[0], current()[1]);
    }

    public String getCurrentXml()
    {
        if (!hasMoreElements())
            return "";
        return strXml.substring(current()[0], current()[1]);
    }

    public String toString()
    {
        // Returns the whole scanned range, or "" when no element was found, even if the range
        // itself holds text.
        return elements.isEmpty() ? "" : strXml.substring(nStart, nEnd);
    }
}
