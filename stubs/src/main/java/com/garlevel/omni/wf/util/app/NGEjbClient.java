package com.garlevel.omni.wf.util.app;

import com.garlevel.omni.wf.util.excp.NGException;

import stubs.server.WorkflowServer;

/**
 * Stand-in for the vendor's app-server client. Instead of reaching a workflow
 * server over the network it hands the input XML to the in-process stand-in
 * server (stubs.server.WorkflowServer). A call to any other address, port or
 * app-server type than the one the stand-in server's settings name is refused,
 * as a connection to a server that is not there would be.
 */
public class NGEjbClient
{
    private static NGEjbClient sharedInstance;

    public static synchronized NGEjbClient getSharedInstance() throws NGException
    {
        if (sharedInstance == null)
            sharedInstance = new NGEjbClient();
        return sharedInstance;
    }

    public String makeCall(String appServerIp, String appServerPort, String appServerType, String inputXml) throws NGException
    {
        WorkflowServer server = WorkflowServer.get();
        if (!server.setting("address").equals(appServerIp) || !server.setting("port").equals(appServerPort))
            throw new NGException(-1, "Connection refused: " + appServerIp + ":" + appServerPort);
        if (!server.setting("appServer").equalsIgnoreCase(appServerType))
            throw new NGException(-2, "Unsupported application server: " + appServerType);
        return server.call(inputXml);
    }

    public String[] getSupportedAppServers()
    {
        return new String[] { WorkflowServer.get().setting("appServer") };
    }
}
