package Jdts.DataObject;

/** Stand-in for the image server client's volume record. */
public class JPDBISVolume
{
    public short m_nVolumeId;
    public String m_strVolumeName;
    public short m_nHomeSite;
}
