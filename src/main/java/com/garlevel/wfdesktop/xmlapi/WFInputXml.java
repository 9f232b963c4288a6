/*
 * Builds a call's input XML in one buffer, in the order the methods are called.
 * appendStartCallName opens the root, the tag methods add children, appendEndCallName closes the
 * root, and toString returns the text. Nothing is escaped or checked, so the result is well-formed
 * only if callers pair each start with its end.
 */
package com.garlevel.wfdesktop.xmlapi;

/**
 * Builds the input XML of a server call. Values are written as they are:
 * callers hand in XML fragments as values.
 */
public class WFInputXml
{
    private StringBuffer sbXml = new StringBuffer();

    public WFInputXml()
    {
    }

    public void appendStartCallName(String strCallName, String strInOut)
    {
        // The root is named call name + "_" + strInOut, for example "<WMGetQueueList_Input>". The
        // Option child repeats the call name.
        sbXml.append("<?xml version=\"1.0\"?><").append(strCallName).append("_").append(strInOut).append(">");
        sbXml.append("<Option>").append(strCallName).append("</Option>");
    }

    public void appendEndCallName(String strCallName, String strInOut)
    {
        sbXml.append("</").append(strCallName).append("_").append(strInOut).append(">");
    }

    public void appendTagStart(String strTag)
    {
        sbXml.append("<").append(strTag).append(">");
    }

    public void appendTagEnd(String strTag)
    {
        sbXml.append("</").append(strTag).append(">");
    }

    public void appendTagAndValue(String strTag, String strValue)
    {
        appendTagStart(strTag);
        // A null value still writes the tag pair, which gives an empty element such as
        // "<State></State>".
        if (strValue != null)
            sbXml.append(strValue);
        appendTagEnd(strTag);
    }

    public void appendTagAndValue(String strXml)
    {
        if (strXml != null)
            sbXml.append(strXml);
    }

    public String toString()
    {
        return sbXml.toString();
    }
}
