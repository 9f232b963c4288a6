package reduce32;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Stand-in for the vendor's file compression library, on gzip: 0 = success, -1 = failure. */
public class Reduce32
{
    public short NGAP_CompressFile(String in, String out)
    {
        try
        {
            return copy(new FileInputStream(in), new GZIPOutputStream(new FileOutputStream(out)));
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    public short NGAP_ExpandFile(String in, String out)
    {
        try
        {
            return copy(new GZIPInputStream(new FileInputStream(in)), new FileOutputStream(out));
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    private static short copy(InputStream in, OutputStream out) throws Exception
    {
        try
        {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; )
                out.write(b, 0, n);
        }
        finally
        {
            in.close();
            out.close();
        }
        return 0;
    }
}
