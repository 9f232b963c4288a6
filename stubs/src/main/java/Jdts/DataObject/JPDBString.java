package Jdts.DataObject;

/** Stand-in for the image server client's string out-parameter holder. */
public class JPDBString
{
    public String m_strValue;
}
