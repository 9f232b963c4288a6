/*
 * Sets up log4j logging. initialize records the log directory and creates it if absent, then loads
 * log4n.properties from the classpath, places every file property under that directory and passes
 * the result to PropertyConfigurator.
 */
package com.garlevel.wfdesktop.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

public final class WFLogger
{
	private static String logPath;
	private WFLogger()
	{
	}
	public static void initialize(String logDir,String logConfigDir)
	{
		File file = null;
		// create the log directory if it is missing
		logPath = logDir;
		file = new File(logPath);
		if(!file.exists())
		{
			// mkdir creates only the last directory level, so the directory is not created when
			// its parent is missing.
			file.mkdir();
		}
		loadConfiguration(logConfigDir,logDir);
	}
	// private method called to load log properties
	private static void loadConfiguration(String propPath, String logDir)
	{
		Properties props = new Properties();
		InputStream fIn = null;
		try{
			fIn = WFLogger.class.getClassLoader().getResourceAsStream("log4n.properties");
			props.load(fIn);
			props = loadProperties(props, logDir);
		}catch(IOException ioe)
		{
			ioe.printStackTrace();
		}catch(Exception e)
		{
			// Read errors are only printed; configure still runs with whatever properties were
			// loaded, possibly none.
			e.printStackTrace();
		}finally
		{
			try
			{
				if(fIn!=null)
				{
					fIn.close();
					fIn = null;
				}
			}catch(IOException ioe)
			{
				ioe.printStackTrace();
			}
		}
		// configure properties
		PropertyConfigurator.configure(props);
	}	
	private static Properties loadProperties(Properties prop, String logDir)
	{
		Properties props = prop;
        String strPropName;
		Enumeration ePropNames = props.propertyNames();
		while (ePropNames.hasMoreElements())
		{
		    strPropName = (String)ePropNames.nextElement();
			// Any key containing ".File" is treated as a file path; for example, value app.log
			// with logDir /logs becomes /logs/app.log on Unix.
			if (strPropName != null && strPropName.indexOf(".File") != -1)
			{
				String fileName = props.getProperty(strPropName);
				props.setProperty(strPropName, logDir + File.separator + fileName);
			}
		}
		return props;
	}
}
