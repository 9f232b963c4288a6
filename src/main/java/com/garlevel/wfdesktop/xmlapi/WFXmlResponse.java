package com.garlevel.wfdesktop.xmlapi;

/**
 * Reads the output XML of a server call by tag name: the first occurrence of
 * a tag wins and its body is given back as it stands.
 */
public class WFXmlResponse
{
    private String strXml;

    public WFXmlResponse()
    {
        this("");
    }

    public WFXmlResponse(String strXml)
    {
        this.strXml = strXml;
    }

    public String getXmlString()
    {
        return strXml;
    }

    public void setXmlString(String strXml)
    {
        this.strXml = strXml;
    }

    public String getVal(String strTag)
    {
        return WFXmlList.getVal(strXml, strTag, 0, strXml.length());
    }

    /** The XML (own XML when strXmlIn is empty) without the first <tag>..</tag>. */
    public String removeTagAndValue(String strXmlIn, String strTag)
    {
        String xml = (strXmlIn == null || strXmlIn.equals("")) ? strXml : strXmlIn;
        int start = xml.indexOf("<" + strTag + ">");
        if (start == -1)
            return xml;
        int end = xml.indexOf("</" + strTag + ">", start);
        if (end == -1)
            return xml;
        return xml.substring(0, start) + xml.substring(end + strTag.length() + 3);
    }

    /** A cursor over the <childTag> elements inside the first <parentTag>. */
    public WFXmlList createList(String strParentTag, String strChildTag)
    {
        return WFXmlList.createList(strXml, strParentTag, strChildTag, 0, strXml.length());
    }

    public String toString()
    {
        return strXml;
    }
}
