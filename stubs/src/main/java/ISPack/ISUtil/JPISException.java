package ISPack.ISUtil;

/** Stand-in for the image server client's error; the text is in m_strMsg. */
public class JPISException extends Exception
{
    public String m_strMsg;

    public JPISException(String msg)
    {
        super(msg);
        m_strMsg = msg;
    }
}
