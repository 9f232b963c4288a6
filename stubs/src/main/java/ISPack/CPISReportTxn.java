package ISPack;

import ISPack.ISUtil.JPISException;
import Jdts.DataObject.JPDBInteger;
import stubs.imageserver.ImageStore;

import java.util.Vector;

/** Stand-in for the image server client's report calls: the sites and volumes the stand-in store is set up with. */
public class CPISReportTxn
{
    public static void GetSitesList_MT(Object conn, String ip, short port, String cabinet, JPDBInteger count,
        Vector sites, int n) throws JPISException
    {
        ImageStore.connect(ip, port);
        ImageStore.sites(sites);
    }

    public static void GetVolumesList_MT(Object conn, String ip, short port, String cabinet, JPDBInteger count,
        Vector volumes) throws JPISException
    {
        ImageStore.connect(ip, port);
        ImageStore.volumes(volumes);
    }
}
