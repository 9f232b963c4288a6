package stubs.imageserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageStoreTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void resetVolume()
    {
        System.clearProperty("imageserver.volume");
    }

    @Test
    public void givesBackStoredBytesByIndexUntilDeleted() throws Exception
    {
        System.setProperty("imageserver.volume", tmp.newFolder("volume").getPath());
        File doc = tmp.newFile("doc.txt");
        Files.write(doc.toPath(), "first".getBytes("UTF-8"));
        String first = ImageStore.add(doc.getPath(), (short) 1);
        String second = ImageStore.add("second".getBytes("UTF-8"), (short) 1);
        assertTrue(first.matches("\\d+#1#") && !first.equals(second));

        assertArrayEquals("first".getBytes("UTF-8"), ImageStore.get(first));
        assertArrayEquals("second".getBytes("UTF-8"), ImageStore.get(second));
        assertTrue(ImageStore.delete(first));
        assertNull(ImageStore.get(first));
        assertArrayEquals("second".getBytes("UTF-8"), ImageStore.get(second));
    }
}
