package Jdts.DataObject;

/** Stand-in for the image server client's site record. */
public class JPDBISAddress
{
    public short m_nId;
    public String m_strPath;
    public String m_strAddress;
}
