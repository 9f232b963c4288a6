/*
 * Sends XML request strings to an application server through the shared NGEjbClient and writes
 * call traces to size-rotated log files. The static initializer resolves the log directory once
 * and creates it. When the configured OmniFlow_Config_Location path is set, it is prefixed to that
 * directory. The execute overloads that look up a server type need setAppServer to have registered
 * the IP and port first; otherwise they return a -7001 error XML instead of calling out. Each
 * execute overload logs the request according to the debug flag, delegates to getOutputXML, then
 * logs elapsed time and response size.
 */
package com.garlevel.wfdesktop.xmlapi;

import com.garlevel.omni.jts.util.WFConfigurationLocator;
import com.garlevel.omni.wf.util.app.NGEjbClient;
import com.garlevel.omni.wf.util.excp.NGException;
import com.garlevel.wfdesktop.exception.WFException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class WFCallBroker
{
    static WFConfigurationLocator config;

    /**
     * Starts as a relative directory name; after a successful static initializer it ends with
     * File.separator, so generateLog can append a file name to it directly.
     */
    static String sAppPath = "OFWeb_logs";

    static NGEjbClient ngEjbClient;

    /**
     * Charset name used to build the empty starting buffers and to convert between bytes and
     * strings in the byte[] execute overload; setEncoding replaces it for every later call.
     */
    private static String strEncoding = "ISO8859_1";

    private static HashMap strAppServer = new HashMap();

    static
    {
        try
        {
            
            ngEjbClient = NGEjbClient.getSharedInstance();
            config = WFConfigurationLocator.getSharedInstance();
            // The configured path is concatenated without a separator, so it must end with one:
            // "/opt/cfg/" + "OFWeb_logs" gives "/opt/cfg/OFWeb_logs".
            if (!(config.getPath("OmniFlow_Config_Location") == null || config
                    .getPath("OmniFlow_Config_Location").equals("")))
            {
                sAppPath = config.getPath("OmniFlow_Config_Location")
                        + sAppPath;
            }

            File dir = new File(sAppPath);
            if (!(dir.exists() && dir.isDirectory()))
            {
                dir.mkdirs();
            }
            // Appending the separator only after the directory exists keeps the mkdirs path free
            // of a trailing separator.
            sAppPath = sAppPath + File.separator;
        }
        catch (NGException e)
        {
            // Runs while the class is still initializing, so the log goes to whatever sAppPath
            // held when the exception was thrown.
            generateLog("webxml", "NGException = " + e.getErrCode() + "    "
                    + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Resolves the server type from the map registered by setAppServer, then calls getOutputXML.
     * With debug 1 the full request is logged before the call and the full response after it. With
     * debug 0 only one summary line with timing and sizes is written after the call. Any other
     * debug value logs nothing.
     */
    public static String execute(String inputXMLString, String jtsIP,
            int jtsPort, int debug) throws IOException, Exception,WFException
    {
        // Decoding an empty byte array with strEncoding throws UnsupportedEncodingException, an
        // IOException, when setEncoding was given an unknown charset name, so a bad encoding fails
        // here before any network call.
        String recieveBuffer = new String(new byte[0], strEncoding);

        long startTime = System.currentTimeMillis();
        String strTemp;

        WFXmlResponse wf = new WFXmlResponse(inputXMLString);

        // The Option value selects the masking branch below and labels the timing log line.
        String tempName = wf.getVal("Option");
        String tempXML = "";

        if (debug == 1)
        {
            // password-bearing calls are logged only with the password tags stripped
            if (tempName.equals("WMConnect")
                    || tempName.equals("NGOChangeUserProperty")
                    || tempName.equals("NGOChangeUserPassword"))
            {
                // When the call name matches but neither password tag is present, no request line
                // is written for this call.
                if (inputXMLString.indexOf("<Password>") != -1
                        || inputXMLString.indexOf("<OldPassword>") != -1)
                {
                    tempXML = wf.removeTagAndValue("", "Password");
                    // The second removal works on the result of the first, so the logged text
                    // lacks both tags, and the logged byte count is that of the stripped text.
                    tempXML = wf.removeTagAndValue(tempXML, "OldPassword");
                    generateLog("webxml", "\r\n Omniflow Web Client Call "
                            + tempName + "\r\n Data Sent in bytes= "
                            + tempXML.length() + "\r\n" + tempXML + "\r\n\r\n");
                }
            }
            else
                generateLog("webxml", "\r\n Omniflow Web Client Call "
                        + tempName + "\r\n Data Sent in bytes= "
                        + inputXMLString.length() + "\r\n" + inputXMLString
                        + "\r\n\r\n");
        }

        // The IP is trimmed before building the key, so setAppServer must be given a trimmed IP
        // for the lookup to match.
        String appserver = (String) strAppServer.get(jtsIP.trim() + jtsPort);
        if (appserver == null)
        {
            // The failure comes back as ordinary response XML with MainCode -7001 rather than as
            // an exception, so callers must inspect the returned text.
            String outputXML = "<?xml version=\"1.0\"?><WMError_Output><Option>WMError</Option><MainCode>-7001</MainCode><description>Application server type cannot be determined</description></WMError_Output>";
            generateLog("webxml", outputXML);
            return outputXML;
        }
        recieveBuffer = getOutputXML(inputXMLString, jtsIP.trim(),
                jtsPort + "", appserver);

        // Elapsed milliseconds include parsing the request and writing the debug log, not only the
        // server round trip.
        strTemp = " Time Taken in " + tempName + " is  :   "
                + (System.currentTimeMillis() - startTime);

        if (debug == 0)
            generateLog("webxml", "\n Omniflow Web Client Call - " + strTemp
                    + "\nData Sent in bytes= " + inputXMLString.length()
                    + "  Data Received= " + recieveBuffer.length());
        if (debug == 1)
            generateLog("webxml", strTemp + "\r\n Data Received= "
                    + recieveBuffer.length() + "\r\n\r\n" + recieveBuffer
                    + "\r\n\r\n");
        return recieveBuffer;
    }
    
    public static String execute(String inputXMLString, String jtsIP,
            int jtsPort, int debug,String selServer) throws IOException, Exception,WFException
    {
        String recieveBuffer = new String(new byte[0], strEncoding);

        long startTime = System.currentTimeMillis();

        WFXmlResponse wf = new WFXmlResponse(inputXMLString);

        String tempName = wf.getVal("Option");
        String tempXML = "";
        // The caller-chosen server type replaces the map lookup; a null or empty selServer skips
        // the call and falls through to the -7001 error response below.
        if(selServer !=null && !selServer.equals("")){
 

        if (debug == 1)
        {
            // password-bearing calls are logged only with the password tags stripped
            if (tempName.equals("WMConnect")
                    || tempName.equals("NGOChangeUserProperty")
                    || tempName.equals("NGOChangeUserPassword"))
            {
                if (inputXMLString.indexOf("<Password>") != -1
                        || inputXMLString.indexOf("<OldPassword>") != -1)
                {
                    tempXML = wf.removeTagAndValue("", "Password");
                    tempXML = wf.removeTagAndValue(tempXML, "OldPassword");
                    generateLog("webxml", "\r\n Omniflow Web Client Call "
                            + tempName + "\r\n Data Sent in bytes= "
                            + tempXML.length() + "\r\n" + tempXML + "\r\n\r\n");
                }
            }
            else
                generateLog("webxml", "\r\n Omniflow Web Client Call "
                        + tempName + "\r\n Data Sent in bytes= "
                        + inputXMLString.length() + "\r\n" + inputXMLString
                        + "\r\n\r\n");
        }


        recieveBuffer = getOutputXML(inputXMLString, jtsIP.trim(),
                jtsPort + "", selServer);

        String strTemp1 = " Time Taken in " + tempName + " is  :   "
                + (System.currentTimeMillis() - startTime);

        if (debug == 0)
            generateLog("webxml", "\n Omniflow Web Client Call - " + strTemp1
                    + "\nData Sent in bytes= " + inputXMLString.length()
                    + "  Data Received= " + recieveBuffer.length());
        if (debug == 1)
            generateLog("webxml", strTemp1 + "\r\n Data Received= "
                    + recieveBuffer.length() + "\r\n\r\n" + recieveBuffer
                    + "\r\n\r\n");
        return recieveBuffer;
    }
    String outputXML = "<?xml version=\"1.0\"?><WMError_Output><Option>WMError</Option><MainCode>-7001</MainCode><description>Application server type cannot be determined</description></WMError_Output>";
    generateLog("webxml", outputXML);
    return outputXML;
}

    /**
     * Decodes the request bytes and re-encodes the response with strEncoding, so both directions
     * use the same charset.
     */
    public static byte[] execute(byte[] inputXMLString, String jtsIP,
            int jtsPort, int debug) throws IOException,WFException
    {
        String recieveBuffer = new String(new byte[0], strEncoding);

        if (debug == 1)
            generateLog("webxml", inputXMLString + "\r\n");

        String appserver = (String) strAppServer.get(jtsIP.trim() + jtsPort);
        if (appserver == null)
        {
            String outputXML = "<?xml version=\"1.0\"?><WMError_Output><Option>WMError</Option><MainCode>-7001</MainCode><description>Application server type cannot be determined</description></WMError_Output>";
            generateLog("webxml", outputXML);
            // This error path converts with the platform default charset rather than strEncoding.
            return outputXML.getBytes();
        }
        recieveBuffer = getOutputXML(new String(inputXMLString, strEncoding), jtsIP.trim(),
                jtsPort + "", appserver);
        if (debug == 1)
            generateLog("webxml", recieveBuffer + "\r\n\r\n");

        return recieveBuffer.getBytes(strEncoding);
    }

    /**
     * NGException is rethrown as WFException code 4001 carrying the server error code and message.
     * Any other Throwable, Errors included, becomes the same code with its toString text. The
     * method either returns a response or throws; it never returns null on failure.
     */
    public static String getOutputXML(String inputXML, String appServerIP,
            String appServerPort, String appServerType) throws WFException
    {
        String outputXML = null;
        try
        {
            outputXML = ngEjbClient.makeCall(appServerIP, appServerPort,
                    appServerType, inputXML);
            return outputXML;
        }
        catch (NGException e)
        {
            generateLog("webxml", "NGException = " + e.getErrCode() + "    "
                    + e.getMessage());
            throw new WFException("4001",e.getErrCode()+"","","",e.getMessage(),"makeCall","1");
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
            throw new WFException("4001","","","",ex.toString(),"makeCall","1");
        }
    }

    /**
     * Returns null when the client lookup throws, after logging the failure, so callers must check
     * for null.
     */
    public static String[] getSupportedAppServers() throws IOException,
            Exception
    {
        String[] appServer = null;
        try
        {
            appServer = ngEjbClient.getSupportedAppServers();
        }
        catch (Exception e)
        {
            generateLog("webxml", "unable to connect to Application server.");
            e.printStackTrace();
        }
        return appServer;
    }

    /**
     * Writes to sAppPath + fileName + ".log". Once that file passes 2,048,000 bytes (2048 * 1000)
     * it rotates: webxml.log becomes webxml_1.log, the old _1 becomes _2, and any previous _2 is
     * deleted. IOExceptions print a single console line and are not rethrown.
     */
    public static void generateLog(String fileName, String dataToDump)
    {
        File file;
        if (!sAppPath.equals(""))
        {
            fileName = sAppPath + fileName;
        }
        // Recreating the directory on every call keeps logging working if the directory is removed
        // after class initialization.
        File dir = new File(sAppPath);
        if (!(dir.exists() && dir.isDirectory()))
        {
            dir.mkdirs();
        }
        try
        {
            file = new File(fileName + ".log");
            // rotate: .log -> _1.log -> _2.log, dropping the oldest
            if (file.length() > 2048 * 1000)
            {
                File firstBackup = new File(fileName + "_1.log");
                if (firstBackup.exists())
                {
                    File secondBackup = new File(fileName + "_2.log");
                    if (secondBackup.exists())
                    {
                        secondBackup.delete();
                        secondBackup = new File(fileName + "_2.log");
                    }
                    // The first backup moves to the second before the live file takes its name; in
                    // the reverse order the live log would overwrite the only backup.
                    firstBackup.renameTo(secondBackup);
                }
                file.renameTo(firstBackup);
                file = new File(fileName + ".log");
            }
            RandomAccessFile logFile = new RandomAccessFile(file, "rw");

            if (file.length() < 2048 * 1000)
            {
                // Seeking to the end makes the write append instead of overwriting from offset 0.
                logFile.seek(logFile.length());
            }
            // Bytes are produced with the platform default charset, not strEncoding.
            logFile.write(dataToDump.getBytes());

            logFile.close();
        }
        catch (IOException e)
        {
            System.out.println("Log File Error");
        }
    }

    public static void setEncoding(String encoding)
    {
        strEncoding = encoding;
    }

    /**
     * The key is strip and strPort joined with nothing between them; a later registration for the
     * same pair replaces the earlier type.
     */
    public static void setAppServer(String appServer, String strip,
            String strPort)
    {

        strAppServer.put(strip + strPort, appServer);
    }
}
