package stubs.server;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nu.xom.Builder;
import nu.xom.Element;
import nu.xom.Elements;

/**
 * Part of the stand-in workflow server: the cabinets it holds (the seed's
 * <Cabinet> elements) for the cabinet-registration page, and the export
 * lookup: a cabinet with ExportCabinet="x" keeps the documents of cabinet x.
 */
public class CabinetCalls
{
    private final WorkflowServer server;
    private final List<Element> cabinets = new ArrayList<Element>();

    public CabinetCalls(WorkflowServer server)
    {
        this.server = server;
        try
        {
            InputStream in = CabinetCalls.class.getResourceAsStream("/" + server.setting("seed"));
            Elements e = new Builder().build(in).getRootElement().getChildElements("Cabinet");
            in.close();
            for (int i = 0; i < e.size(); i++)
                cabinets.add(e.get(i));
        }
        catch (Exception e)
        {
            throw new IllegalStateException("seed cabinets cannot be read", e);
        }
    }

    public String NGOGetListOfCabinets(Req r)
    {
        Out o = Out.dms("NGOGetListOfCabinets").open("Cabinets");
        for (Element c : cabinets)
            o.open("CabinetStructure").tag("CabinetName", c.getAttributeValue("Name")).tag("CabinetType", c.getAttributeValue("Type"))
                    .tag("DatabaseType", c.getAttributeValue("DatabaseType")).close("CabinetStructure");
        return o.close("Cabinets").ok();
    }

    /** Which cabinet keeps the documents of the export cabinet EngineName (IsSourceIS=N: itself). */
    public String WFGetSourceCabinetInfo(Req r)
    {
        Element source = find("ExportCabinet", cabinet(r));
        Out o = Out.wf("WFGetSourceCabinetInfo").tag("IsSourceIS", source == null ? "N" : "Y");
        if (source != null)
            o.tag("SourceCabinet", source.getAttributeValue("Name")).tag("AppServerIP", server.setting("address"))
                    .tag("AppServerPort", server.setting("port")).tag("SiteId", source.getAttributeValue("SiteId"));
        return o.ok();
    }

    /** The export cabinet whose documents the cabinet EngineName keeps (IsExportCabinet=N: none). */
    public String WFGetExportCabinetInfo(Req r)
    {
        Element export = find("Name", find("Name", cabinet(r)).getAttributeValue("ExportCabinet"));
        Out o = Out.wf("WFGetExportCabinetInfo").tag("IsExportCabinet", export == null ? "N" : "Y");
        if (export != null)
            o.tag("ExportCabinet", export.getAttributeValue("Name")).tag("AppServerIP", server.setting("address")).tag("AppServerPort", server.setting("port"));
        return o.ok();
    }

    /** The cabinet the call names, after its session is checked. */
    private String cabinet(Req r)
    {
        server.store.session(r);
        if (find("Name", r.val("EngineName")) == null)
            throw new Fail(400, "Cabinet " + r.val("EngineName") + " does not exist.");
        return r.val("EngineName");
    }

    private Element find(String attribute, String value)
    {
        for (Element c : cabinets)
            if (value != null && value.equalsIgnoreCase(c.getAttributeValue(attribute)))
                return c;
        return null;
    }
}
