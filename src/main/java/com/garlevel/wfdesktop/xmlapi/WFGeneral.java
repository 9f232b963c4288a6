/*
 * Builds request XML for workflow and document-management calls and returns the server's raw
 * response text. Each method creates its own WFInputXml and opens an element named after the call
 * with the suffix argument "Input". It then appends tags in a fixed order and closes the same
 * element before sending the text. Most calls go to WFXmlWrapper.execute; NGOIsAdmin and
 * GetServerTimeZone go to DMSXmlWrapper.execute, which also takes the call name. No state is kept
 * between calls. WFGetPreferences additionally reads a configuration flag before sending and
 * decompresses the response afterwards.
 */
package com.garlevel.wfdesktop.xmlapi;

import com.garlevel.wfdesktop.dmsinterface.DMSXmlWrapper;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.io.IOException;

/**
 * 
 * WFGeneral class is a collection of static methods for several API calls.
 * These methods generate the input Xml Strings and pass them to the execute()
 * method of WFXmlWrapper or DMSXmlWrapper.
 * 
 ***/
public class WFGeneral
{
    /**
     * Sends engine name and application info, then a nested Participant element with the
     * credentials and locale, then an optional Hook. It uses the five-argument
     * WFXmlWrapper.execute with null as the last argument. strHook must not be null because equals
     * is called on it; an empty string leaves Hook out. Tags appear in the output in call order,
     * so moving a line changes the element order sent to the server.
     */
    public static String WMConnect(String strJtsIp, int nJtsPort, int nDebug,
            String strEngineName, String strParticipantName,
            String strParticipantPassword, String strScope,
            String strParticipantType, String strUserExist,
            String strApplicationInfo, String strLocale, String strHook)
    {

        String strOutputXml;
        WFInputXml wfInputXml = new WFInputXml();

        wfInputXml.appendStartCallName("WMConnect", "Input");// Start Element
                                                             // and attribute
                                                             // appended
        wfInputXml.appendTagAndValue("EngineName", strEngineName); // Element
                                                                   // and
                                                                   // Element
                                                                   // value
                                                                   // appended
        wfInputXml
                .appendTagAndValue("ApplicationInfo", strApplicationInfo);
        // Participant groups Name, Password, Scope, UserExist, Locale and ParticipantType; its
        // matching appendTagEnd must come before Hook so that Hook stays outside the group.
        wfInputXml.appendTagStart("Participant"); // append only Tag Element
        wfInputXml.appendTagAndValue("Name", strParticipantName);
        // The password is written into the request text as given; nothing here masks or encodes
        // it.
        wfInputXml.appendTagAndValue("Password", strParticipantPassword);
        wfInputXml.appendTagAndValue("Scope", strScope);
        wfInputXml.appendTagAndValue("UserExist", strUserExist);
        wfInputXml.appendTagAndValue("Locale", strLocale);
        wfInputXml.appendTagAndValue("ParticipantType", strParticipantType);
        wfInputXml.appendTagEnd("Participant"); // append end Tag Element
        // An empty hook omits the tag entirely rather than sending an empty Hook element.
        if (!strHook.equals(""))
            wfInputXml.appendTagAndValue("Hook", strHook);
        wfInputXml.appendEndCallName("WMConnect", "Input"); // End Element
                                                            // appended

        strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp,
                nJtsPort, nDebug, null);
        return strOutputXml;

    }
    
    /**
     * Builds the same request as the twelve-argument overload but forwards selServer to the
     * six-argument WFXmlWrapper.execute. selServer sits before strLocale here, while the other
     * overload ends with strLocale and strHook; all are Strings, so arguments passed in the wrong
     * order still compile and end up in the wrong tags.
     */
    public static String WMConnect(String strJtsIp, int nJtsPort, int nDebug,
            String strEngineName, String strParticipantName,
            String strParticipantPassword, String strScope,
            String strParticipantType, String strUserExist,
            String strApplicationInfo, String selServer, String strLocale, String strHook)
    {

        String strOutputXml;
        WFInputXml wfInputXml = new WFInputXml();

        wfInputXml.appendStartCallName("WMConnect", "Input");// Start Element
                                                             // and attribute
                                                             // appended
        wfInputXml.appendTagAndValue("EngineName", strEngineName); // Element
                                                                   // and
                                                                   // Element
                                                                   // value
                                                                   // appended
        wfInputXml
                .appendTagAndValue("ApplicationInfo", strApplicationInfo);
        wfInputXml.appendTagStart("Participant"); // append only Tag Element
        wfInputXml.appendTagAndValue("Name", strParticipantName);
        wfInputXml.appendTagAndValue("Password", strParticipantPassword);
        wfInputXml.appendTagAndValue("Scope", strScope);
        wfInputXml.appendTagAndValue("UserExist", strUserExist);
        wfInputXml.appendTagAndValue("Locale", strLocale);
        wfInputXml.appendTagAndValue("ParticipantType", strParticipantType);
        wfInputXml.appendTagEnd("Participant"); // append end Tag Element
        if (!strHook.equals(""))
            wfInputXml.appendTagAndValue("Hook", strHook);
        wfInputXml.appendEndCallName("WMConnect", "Input"); // End Element
                                                            // appended

        strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp,
                nJtsPort, nDebug, null,selServer);
        return strOutputXml;

    }

    /**
     * Sends only the engine name and session id. The session tag is spelled SessionID here, unlike
     * the SessionId used by most other calls in this class. XML tag names are case-sensitive, so
     * each spelling must be kept as written when editing.
     */
    public static String WMDisConnect(String strJtsIp, int nJtsPort,
            int nDebug, String strEngineName, String strSessionId)
    {

        String strOutputXml;
        WFInputXml wfInputXml = new WFInputXml();

        wfInputXml.appendStartCallName("WMDisConnect", "Input");// Start Element
                                                                // and attribute
                                                                // appended
        wfInputXml.appendTagAndValue("EngineName", strEngineName); // Element
                                                                   // and
                                                                   // Element
                                                                   // value
                                                                   // appended
        wfInputXml.appendTagAndValue("SessionID", strSessionId);
        wfInputXml.appendEndCallName("WMDisConnect", "Input"); // End Element
                                                               // appended

        strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp,
                nJtsPort, nDebug, null);

        return strOutputXml;
    }

    /**
     * The element written is WFGetIdforName, with a lowercase f, even though the Java method name
     * capitalizes it; the element name, not the method name, is what reaches the server. The
     * process, object type and object name are written as given.
     */
    public static String WFGetIdForName(String strJtsIp, int nJtsPort,
            int nDebug, String strEngineName, String strSessionId,
            String strProcessDefId, String strObjectType, String strObjectName)
    {

        String strOutputXml;
        WFInputXml wfInputXml = new WFInputXml();

        wfInputXml.appendStartCallName("WFGetIdforName", "Input");// Start
                                                                  // Element
                                                                  // and
                                                                  // attribute
                                                                  // appended
        wfInputXml.appendTagAndValue("EngineName", strEngineName); // Element
                                                                   // and
                                                                   // Element
                                                                   // value
                                                                   // appended
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        // ProcessDefID ends in uppercase ID for this call, while WFGetTemplateFile writes
        // ProcessDefId and WFGetQuickSearchVariables writes ProcessDefinitionID; each tag keeps
        // its own spelling.
        wfInputXml.appendTagAndValue("ProcessDefID", strProcessDefId);
        wfInputXml.appendTagAndValue("ObjectType", strObjectType);
        wfInputXml.appendTagAndValue("ObjectName", strObjectName);

        wfInputXml.appendEndCallName("WFGetIdforName", "Input"); // End Element
                                                                 // appended
        strOutputXml = null;
        strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp,
                nJtsPort, nDebug, null);
        return strOutputXml;
    }

    /**
     * The request element is WFGetResponseFile; the file name goes in TemplateFileName.
     * nProcessDefId is a String and is written as-is without any numeric check.
     */
    public static String WFGetTemplateFile(String strJtsIp, int nJtsPort,
            int nDebug, String strEngineName, String strSessionId,
            String strFileName, String nProcessDefId)
    {

        String strOutputXml;
        WFInputXml wfInputXml = new WFInputXml();

        wfInputXml.appendStartCallName("WFGetResponseFile", "Input");// Start
                                                                     // Element
                                                                     // and
                                                                     // attribute
                                                                     // appended
        wfInputXml.appendTagAndValue("EngineName", strEngineName); // Element
                                                                   // and
                                                                   // Element
                                                                   // value
                                                                   // appended
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("TemplateFileName", strFileName);
        wfInputXml.appendTagAndValue("ProcessDefId", nProcessDefId);

        wfInputXml.appendEndCallName("WFGetResponseFile", "Input"); // End
                                                                    // Element
                                                                    // appended
        strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp,
                nJtsPort, nDebug, null);

        return strOutputXml;
    }

    /**
     * OperationFlag sits at the top level of the request. The object's id, name, type, the
     * NotifyByEmail flag and the Data payload are grouped inside ObjectInfo.
     */
    public static String WFSetPreferences(String strJtsIp, int nJtsPort,
            int nDebug, String strEngineName, String strSessionId,
            String strOperationFlag, String strObjectId, String strObjectName,
            String strObjectType, String strNotifyByEmail, String strObjectData)
    {

        String strOutputXml;
        WFInputXml wfInputXml = new WFInputXml();

        wfInputXml.appendStartCallName("WFSetPreferences", "Input");// Start
                                                                    // Element
                                                                    // and
                                                                    // attribute
                                                                    // appended
        wfInputXml.appendTagAndValue("EngineName", strEngineName); // Element
                                                                   // and
                                                                   // Element
                                                                   // value
                                                                   // appended
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("OperationFlag", strOperationFlag);
        // Every tag between this start and the matching appendTagEnd becomes a child of
        // ObjectInfo, so new object fields belong between them.
        wfInputXml.appendTagStart("ObjectInfo");
        wfInputXml.appendTagAndValue("ObjectID", strObjectId);
        wfInputXml.appendTagAndValue("ObjectName", strObjectName);
        wfInputXml.appendTagAndValue("ObjectType", strObjectType);
        wfInputXml.appendTagAndValue("NotifyByEmail", strNotifyByEmail);
        wfInputXml.appendTagAndValue("Data", strObjectData);
        wfInputXml.appendTagEnd("ObjectInfo");
        wfInputXml.appendEndCallName("WFSetPreferences", "Input"); // End
                                                                   // Element
                                                                   // appended
        strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp,
                nJtsPort, nDebug, null);
        return strOutputXml;
    }

    /**
     * Reads preferences for one object identified by id, name and type. It may ask the server to
     * compress the reply through a ZipBuffer tag, and it decompresses the response before
     * returning it.
     */
    public static String WFGetPreferences(String strJtsIp, int nJtsPort,
            int nDebug, String strEngineName, String strSessionId,
            String strObjectId, String strObjectName, String strObjectType)
    {

        String strOutputXml;
        WFInputXml wfInputXml = new WFInputXml();

        wfInputXml.appendStartCallName("WFGetPreferences", "Input");// Start
                                                                    // Element
                                                                    // and
                                                                    // attribute
                                                                    // appended
        wfInputXml.appendTagAndValue("EngineName", strEngineName); // Element
                                                                   // and
                                                                   // Element
                                                                   // value
                                                                   // appended
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        try{
          // The configuration value for key ZipBuffer, read with "Y" as the second argument,
          // becomes the tag value. Because the append is inside the try, a WFException from the
          // lookup leaves the ZipBuffer tag out entirely and the error is dropped.
          wfInputXml.appendTagAndValue("ZipBuffer",WFConfiguration.getConfValue("ZipBuffer","Y"));  
        }catch(WFException wf){}
       
        wfInputXml.appendTagAndValue("ObjectID", strObjectId);
        wfInputXml.appendTagAndValue("ObjectName", strObjectName);
        wfInputXml.appendTagAndValue("ObjectType", strObjectType);

        wfInputXml.appendEndCallName("WFGetPreferences", "Input"); // End
                                                                   // Element
                                                                   // appended
        strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp,
                nJtsPort, nDebug, null);

        try
        {
            // Every response goes through DeCompressData; if it throws IOException, the response
            // from execute is returned unchanged.
            strOutputXml = WFUtility.DeCompressData(strOutputXml);
        }
        catch (IOException ex)
        {}

        return strOutputXml;
    }

    /**
     * Goes through DMSXmlWrapper with the call name as the last argument. The engine name is sent
     * as CabinetName and the session id as UserDBId, the tag names this call uses for the same
     * values the workflow calls send as EngineName and SessionId.
     */
    public static String NGOIsAdmin(String strJtsIp, int nJtsPort, int nDebug,
            String strEngineName, String strSessionId)
    {
        WFInputXml wfInputXml = new WFInputXml();

        wfInputXml.appendStartCallName("NGOIsAdmin", "Input");// Start Element
                                                              // and attribute
                                                              // appended

        wfInputXml.appendTagAndValue("CabinetName", strEngineName); // Element
                                                                    // and
                                                                    // Element
                                                                    // value
                                                                    // appended
        wfInputXml.appendTagAndValue("UserDBId", strSessionId);
        wfInputXml.appendEndCallName("NGOIsAdmin", "Input"); // End Element
                                                             // appended

        String strOutputXml = DMSXmlWrapper.execute(wfInputXml.toString(),
                strJtsIp, nJtsPort, nDebug, "NGOIsAdmin");
        return strOutputXml;

    }
    
    /**
     * Also routed through DMSXmlWrapper, but the element and the call name passed are
     * WFGetServerTimeZone, and the tags use the workflow spellings EngineName and SessionId. Both
     * occurrences of the call name must stay identical.
     */
    public static String GetServerTimeZone(String strJtsIp, int nJtsPort, int nDebug,
            String strEngineName, String strSessionId)
    {
        WFInputXml wfInputXml = new WFInputXml();

        wfInputXml.appendStartCallName("WFGetServerTimeZone", "Input");// Start Element
                                                              // and attribute
                                                              // appended

        wfInputXml.appendTagAndValue("EngineName", strEngineName); // Element
                                                                    // and
                                                                    // Element
                                                                    // value
                                                                    // appended
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendEndCallName("WFGetServerTimeZone", "Input"); // End Element
                                                             // appended

        String strOutputXml = DMSXmlWrapper.execute(wfInputXml.toString(),
                strJtsIp, nJtsPort, nDebug, "WFGetServerTimeZone");
        return strOutputXml;

    }
        /**
         * Writes an explicit Option tag inside the element, repeating the call name, before the
         * engine and session tags. The process is identified by both ProcessDefinitionID and
         * ProcessName, written as given.
         */
        public static String WFGetQuickSearchVariables(String strJtsIp, int nJtsPort, int nDebug,
                String strEngineName, String strSessionId, String processDefId,String processName)
        {
            WFInputXml wfInputXml = new WFInputXml();
    
            wfInputXml.appendStartCallName("WFGetQuickSearchVariables", "Input");// Start Element
                                                                  // and attribute
                                                                  // appended
            wfInputXml.appendTagAndValue("Option", "WFGetQuickSearchVariables"); 
            wfInputXml.appendTagAndValue("EngineName", strEngineName); // Element
                                                                        // and
                                                                        // Element
                                                                        // value
                                                                        // appended
            wfInputXml.appendTagAndValue("SessionId", strSessionId);
            wfInputXml.appendTagAndValue("ProcessDefinitionID", processDefId);
            wfInputXml.appendTagAndValue("ProcessName", processName);
            wfInputXml.appendEndCallName("WFGetQuickSearchVariables", "Input"); // End Element
                                                                 // appended
    
            String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(),
                    strJtsIp, nJtsPort, nDebug, null);
      
            return strOutputXml;
    
        }
        
        /**
         * Delegates to the twelve-argument overload with an empty hook, so no Hook tag is sent. No
         * server type is passed, so the request uses the same five-argument execute path as that
         * overload.
         */
        public static String WMConnect(String strJtsIp, int nJtsPort, int nDebug,
                String strEngineName, String strParticipantName,
                String strParticipantPassword, String strScope,
                String strParticipantType, String strUserExist,
                String strApplicationInfo, String strLocale)
        {
            return WMConnect(strJtsIp,nJtsPort,nDebug,strEngineName,strParticipantName,strParticipantPassword,strScope,strParticipantType,
                    strUserExist,strApplicationInfo,strLocale,"");
        }

    /**
     * Sends only an explicit Option tag, the engine name and the session id inside a
     * WFGetExportCabinetInfo element.
     */
    public static String WFGetExportCabinetInfo(String strJtsIp, int nJtsPort, int nDebug,
            String strEngineName, String strSessionId)
    {
        WFInputXml wfInputXml = new WFInputXml();

        wfInputXml.appendStartCallName("WFGetExportCabinetInfo", "Input");// Start
                                                                            // Element
                                                                            // and
                                                                            // attribute
                                                                            // appended
        wfInputXml.appendTagAndValue("Option", "WFGetExportCabinetInfo"); 
        wfInputXml.appendTagAndValue("EngineName", strEngineName); // Element
                                                                    // and
                                                                    // Element
                                                                    // value
                                                                    // appended
        wfInputXml.appendTagAndValue("SessionId", strSessionId);       
        wfInputXml.appendEndCallName("WFGetExportCabinetInfo", "Input"); // End
                                                                            // Element
                                                                            // appended
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(),
                strJtsIp, nJtsPort, nDebug, null);
  
        return strOutputXml;

    }
    
    /**
     * Same shape as WFGetExportCabinetInfo; the call name appears three times, in the start
     * element, the Option tag and the end element, and all three must match.
     */
    public static String WFGetSourceCabinetInfo(String strJtsIp, int nJtsPort, int nDebug,
            String strEngineName, String strSessionId)
    {
        WFInputXml wfInputXml = new WFInputXml();

        wfInputXml.appendStartCallName("WFGetSourceCabinetInfo", "Input");// Start
                                                                            // Element
                                                                            // and
                                                                            // attribute
                                                                            // appended
        wfInputXml.appendTagAndValue("Option", "WFGetSourceCabinetInfo"); 
        wfInputXml.appendTagAndValue("EngineName", strEngineName); // Element
                                                                    // and
                                                                    // Element
                                                                    // value
                                                                    // appended
        wfInputXml.appendTagAndValue("SessionId", strSessionId);       
        wfInputXml.appendEndCallName("WFGetSourceCabinetInfo", "Input"); // End
                                                                            // Element
                                                                            // appended
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(),
                strJtsIp, nJtsPort, nDebug, null);
  
        return strOutputXml;

    }
}
