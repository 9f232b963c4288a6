package stubs.server;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Stand-in for the workflow and document server that the vendor's app-server
 * client (NGEjbClient) reaches. It runs in the web application's process,
 * keeps its state in memory (Store), seeded from the seed data file, and
 * answers each input XML from that state: the call named by <Option> is the
 * public method of that name in one of the call groups.
 */
public class WorkflowServer
{
    private static WorkflowServer instance;

    private final Properties settings = new Properties();
    public final Store store = new Store();
    private final Object[] groups;

    public static synchronized WorkflowServer get()
    {
        if (instance == null)
            instance = new WorkflowServer();
        return instance;
    }

    private WorkflowServer()
    {
        try
        {
            InputStream in = WorkflowServer.class.getResourceAsStream("/server.properties");
            settings.load(in);
            in.close();
            in = WorkflowServer.class.getResourceAsStream("/" + setting("seed"));
            Seed.load(store, in);
            in.close();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("stand-in server cannot start", e);
        }
        groups = new Object[] { new SessionCalls(store), new PreferenceCalls(store), new QueueCalls(store), new ProcessCalls(store), new WorkitemCalls(store), new CabinetCalls(this), new ExternalDataCalls(this), new SearchCalls(store), new RouteCalls(store), new DocumentCalls(store) };
    }

    /** A setting of server.properties; a system property "wfserver.<key>" overrides it. */
    public String setting(String key)
    {
        return System.getProperty("wfserver." + key, settings.getProperty(key, ""));
    }

    public synchronized String call(String inputXml)
    {
        Req r = new Req(inputXml);
        String option = r.option();
        boolean dms = option.startsWith("NGO");
        try
        {
            for (Object group : groups)
            {
                Method m;
                try
                {
                    m = group.getClass().getMethod(option, Req.class);
                }
                catch (NoSuchMethodException e)
                {
                    continue;
                }
                try
                {
                    return (String) m.invoke(group, r);
                }
                catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
            }
            throw new Fail(400, "Unknown option " + option);
        }
        catch (Fail f)
        {
            int code = dms && f.mainCode == 11 ? -50146 : f.mainCode;
            return (dms ? Out.dms(option) : Out.wf(option)).fail(code, f.subCode, f.getMessage());
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            return (dms ? Out.dms(option) : Out.wf(option)).fail(400, 0, String.valueOf(t));
        }
    }
}
