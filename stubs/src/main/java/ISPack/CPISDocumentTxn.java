/*
 * Each call connects ImageStore to the given address and port, then reads, adds or deletes an
 * image there, and raises JPISException on failure.
 */
package ISPack;

import ISPack.ISUtil.JPISException;
import Jdts.DataObject.JPDBString;
import stubs.imageserver.ImageStore;

import java.io.IOException;
import java.io.OutputStream;

/** Stand-in for the image server client's document calls, on the stand-in store (stubs.imageserver.ImageStore). */
public class CPISDocumentTxn
{
    public static void GetDocInFile_MT(Object conn, String ip, short port, String cabinet, short siteId, short volumeId,
        int imageIndex, String lock, OutputStream out, JPDBString siteName) throws JPISException
    {
        ImageStore.connect(ip, port);
        try
        {
            byte[] content = ImageStore.get(imageIndex, volumeId);
            if (content == null)
                throw new JPISException("Image File was not found");
            out.write(content);
        }
        catch (IOException e)
        {
            throw new JPISException(e.toString());
        }
    }

    /** Stores a file on a volume; isIndex receives "imageIndex#volumeId#". */
    public static void AddDocument_MT(Object conn, String ip, short port, String cabinet, short volumeId, String filePath,
        JPDBString isIndex) throws JPISException
    {
        ImageStore.connect(ip, port);
        try
        {
            isIndex.m_strValue = ImageStore.add(filePath, volumeId);
        }
        catch (IOException e)
        {
            throw new JPISException(e.toString());
        }
    }

    public static void DeleteDocument_MT(Object conn, String ip, short port, String cabinet, short volumeId, int imageIndex)
        throws JPISException
    {
        ImageStore.connect(ip, port);
        if (!ImageStore.delete(imageIndex, volumeId))
            throw new JPISException("Image File was not found");
    }
}
