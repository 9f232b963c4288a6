package stubs.imageserver;

import ISPack.ISUtil.JPISException;
import Jdts.DataObject.JPDBISAddress;
import Jdts.DataObject.JPDBISVolume;
import stubs.server.WorkflowServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.Vector;

/**
 * Stand-in image server storage: each document's content is a file
 * <volume folder>/<volume id>/<image index>; the index given back is
 * "imageIndex#volumeId#". Sites and volumes come from imageserver.properties;
 * the server answers at the stand-in workflow server's address and port.
 */
public class ImageStore
{
    private static final Properties settings = new Properties();

    static
    {
        try
        {
            InputStream in = ImageStore.class.getResourceAsStream("/imageserver.properties");
            settings.load(in);
            in.close();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("image server settings not found", e);
        }
    }

    public static String setting(String key)
    {
        return System.getProperty("imageserver." + key, settings.getProperty(key, ""));
    }

    public static String add(String filePath, short volumeId) throws IOException
    {
        return add(Files.readAllBytes(Paths.get(filePath)), volumeId);
    }

    public static synchronized String add(byte[] content, short volumeId) throws IOException
    {
        Path dir = Files.createDirectories(Paths.get(setting("volume"), String.valueOf(volumeId)));
        Path counter = dir.resolve("next.idx");
        int index = Files.exists(counter) ? Integer.parseInt(new String(Files.readAllBytes(counter), "US-ASCII").trim()) : 1;
        Files.write(dir.resolve(String.valueOf(index)), content);
        Files.write(counter, String.valueOf(index + 1).getBytes("US-ASCII"));
        return index + "#" + volumeId + "#";
    }

    /** The stored content, or null when there is none. */
    public static byte[] get(int imageIndex, short volumeId) throws IOException
    {
        File f = file(imageIndex, volumeId);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    public static byte[] get(String isIndex) throws IOException
    {
        String[] p = isIndex.split("#");
        return get(Integer.parseInt(p[0]), p.length > 1 ? Short.parseShort(p[1]) : 1);
    }

    public static boolean delete(int imageIndex, short volumeId)
    {
        return file(imageIndex, volumeId).delete();
    }

    public static boolean delete(String isIndex)
    {
        String[] p = isIndex.split("#");
        return delete(Integer.parseInt(p[0]), p.length > 1 ? Short.parseShort(p[1]) : 1);
    }

    private static File file(int imageIndex, short volumeId)
    {
        return new File(new File(setting("volume"), String.valueOf(volumeId)), String.valueOf(imageIndex));
    }

    /** Refuses a call for another server than the stand-in workflow server. */
    public static void connect(String ip, short port) throws JPISException
    {
        WorkflowServer s = WorkflowServer.get();
        if (!s.setting("address").equals(ip) || !s.setting("port").equals(String.valueOf(port)))
            throw new JPISException("No image server at " + ip + ":" + port);
    }

    public static void sites(Vector<Object> out)
    {
        for (String[] f : list("sites"))
        {
            JPDBISAddress a = new JPDBISAddress();
            a.m_nId = Short.parseShort(f[0]);
            a.m_strPath = f[1];
            a.m_strAddress = f[2];
            out.add(a);
        }
    }

    public static void volumes(Vector<Object> out)
    {
        for (String[] f : list("volumes"))
        {
            JPDBISVolume v = new JPDBISVolume();
            v.m_nVolumeId = Short.parseShort(f[0]);
            v.m_strVolumeName = f[1];
            v.m_nHomeSite = Short.parseShort(f[2]);
            out.add(v);
        }
    }

    private static Vector<String[]> list(String key)
    {
        Vector<String[]> v = new Vector<String[]>();
        for (String item : setting(key).split(","))
            if (item.trim().length() > 0)
                v.add(item.trim().split("/"));
        return v;
    }
}
