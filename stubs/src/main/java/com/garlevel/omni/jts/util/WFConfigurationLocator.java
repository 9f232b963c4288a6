package com.garlevel.omni.jts.util;

/**
 * Stand-in for the vendor's configuration locator: the configuration folder
 * is the working directory unless the system property of the same name says
 * otherwise (the code then appends "webdesktopconf/", "OFWeb_logs").
 */
public class WFConfigurationLocator
{
    private static final WFConfigurationLocator sharedInstance = new WFConfigurationLocator();

    public static WFConfigurationLocator getSharedInstance()
    {
        return sharedInstance;
    }

    public String getPath(String key)
    {
        return System.getProperty(key, "");
    }
}
