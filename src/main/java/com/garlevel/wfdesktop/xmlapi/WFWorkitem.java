/*
 * Builds request XML for workflow engine calls, sends each request to a server and returns the raw
 * reply text. Every public static method follows the same path: a new WFInputXml gets an opening
 * call name, then EngineName and SessionId, then the call's own tags (some grouped in Filter or
 * BatchInfo), then a closing call name. Its string form goes to WFXmlWrapper.execute with the
 * host, port and debug level. Some methods add flags read from WFConfiguration, and some pass the
 * reply through WFUtility.DeCompressData before returning it. Nothing is kept between calls: each
 * call builds and drops its own WFInputXml.
 */
package com.garlevel.wfdesktop.xmlapi;

import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.io.IOException;

/**
 * Holds only static methods and no fields, so it is never instantiated. Each method takes the
 * connection details strJtsIp, nJtsPort and nDebug as its first three parameters and passes them
 * unchanged to WFXmlWrapper.execute. Session tags are always EngineName and SessionId, appended in
 * that order right after the opening call name.
 */
public class WFWorkitem {

    /**
     * WMAssignProcessInstanceAttribute
     */
    public static String WMAssignProcessInstanceAttribute(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strProcessInstanceId, String strName, String strType, String strLength, String strValue) {
        // The builder is a local variable created fresh for each call, so one request's tags never
        // carry into another request from this class.
        WFInputXml wfInputXml = new WFInputXml();
        // The opening call name must come first and the matching appendEndCallName must come last.
        // Every tag for this call has to be appended between the two, and both must use the same
        // call name and the same "Input" suffix.
        wfInputXml.appendStartCallName("WMAssignProcessInstanceAttribute", "Input");
        // EngineName and SessionId are passed as given. Nothing here checks for null or empty
        // values; that is left to the builder and the server.
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        // Name, Type, Length and Value are grouped inside an Attribute element. The appendTagEnd
        // below must use the same name as this appendTagStart so the group is closed before the
        // call name ends.
        wfInputXml.appendTagStart("Attribute");
        wfInputXml.appendTagAndValue("Name", strName);
        wfInputXml.appendTagAndValue("Type", strType);
        // Length is sent exactly as the caller gives it. Nothing here compares it with the length
        // of strValue or parses it as a number.
        wfInputXml.appendTagAndValue("Length", strLength);
        wfInputXml.appendTagAndValue("Value", strValue);
        wfInputXml.appendTagEnd("Attribute");
        wfInputXml.appendEndCallName("WMAssignProcessInstanceAttribute", "Input");
        // execute receives the finished XML text, the server address and port, the debug level and
        // the call name. Its return value is handed back with no parsing here, so any status check
        // is left to the caller.
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WMAssignProcessInstanceAttribute");
        return strOutputXml;
    }

    /**
     * WMReassignWorkItem
     */
    public static String WMReassignWorkItem(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, String strProcessInstanceId,
            String strWorkItemId, String strSourceUser, String strTargetUser, String reassignComment) {
        // Identifies the work item by ProcessInstanceId and WorkItemId and sends both SourceUser
        // and TargetUser. reassignComment goes in a Comments tag, the same tag name used by
        // WFReferWorkItem and by the longer WMCompleteWorkItem overload.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WMReassignWorkItem", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        wfInputXml.appendTagAndValue("WorkItemId", strWorkItemId);
        wfInputXml.appendTagAndValue("SourceUser", strSourceUser);
        wfInputXml.appendTagAndValue("TargetUser", strTargetUser);
        // Comments is the last tag before the closing call name. Its order matches the parameter
        // order, so adding a tag means choosing its place in the sequence explicitly.
        wfInputXml.appendTagAndValue("Comments", reassignComment);
        wfInputXml.appendEndCallName("WMReassignWorkItem", "Input");
        // The call name literal appears three times: in the opening, in the closing and in the
        // execute argument. Renaming one without the others makes the three disagree.
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WMReassignWorkItem");
        return strOutputXml;
    }

    /**
     * WFGetWorkItemHistory
     */
    public static String WFGetWorkItemHistory(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, String strProcessInstanceId,
            String strLastValue, String strLogId, String strNoOfRecordsToFetch, String strSortOrder) {
        // Sends ProcessInstanceId with no WorkItemId. LastValue, LogId, NoOfRecordsToFetch and
        // SortOrder are flat top-level tags here, not inside a BatchInfo group as in the list
        // calls further down.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFGetWorkItemHistory", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        wfInputXml.appendTagAndValue("LastValue", strLastValue);
        wfInputXml.appendTagAndValue("LogId", strLogId);
        // NoOfRecordsToFetch is a String, so a count such as 50 is passed as "50". Nothing here
        // parses it or bounds it.
        wfInputXml.appendTagAndValue("NoOfRecordsToFetch", strNoOfRecordsToFetch);
        wfInputXml.appendTagAndValue("SortOrder", strSortOrder);
        wfInputXml.appendEndCallName("WFGetWorkItemHistory", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFGetWorkItemHistory");
        return strOutputXml;
    }

    /**
     * WMGetWorkItem
     */
    public static String WMGetWorkItem(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, String strProcessInstanceId,
            String strWorkItemId) {
        // The smallest lookup in the class: only the two ids follow the session tags. The reply is
        // returned as is, without the decompression step that several fetch methods apply.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WMGetWorkItem", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        wfInputXml.appendTagAndValue("WorkItemId", strWorkItemId);
        wfInputXml.appendEndCallName("WMGetWorkItem", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WMGetWorkItem");
        return strOutputXml;
    }

    /**
     * WMFetchWorkItemAttribute
     */
    public static String WMFetchWorkItemAttribute(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strProcessInstanceId, String strWorkItemId, String strCountFlag, String strType, String strComparison,
            String strFilterString, String strLength, String strNoOfRecordsToFetch, String strLastValue,
            String strActivityId, String strProcessDefId) {
        // Sends the instance and work item ids, then the ActivityID and ProcessDefinitionId of the
        // step, a configuration-driven ZipBuffer flag and CountFlag. A Filter group and a
        // BatchInfo group follow, and the reply is passed through decompression before it is
        // returned.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WMFetchWorkItemAttribute", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        wfInputXml.appendTagAndValue("WorkItemId", strWorkItemId);
        // ActivityID uses a capital D in this overload, while the twelve-argument overload at the
        // end of the class sends ActivityId. Each tag name is its own string literal, so the two
        // spellings are kept separately.
        wfInputXml.appendTagAndValue("ActivityID", strActivityId);
        wfInputXml.appendTagAndValue("ProcessDefinitionId", strProcessDefId);
        try
        {
            // ZipBuffer is read from configuration, with "Y" passed as the fallback argument. If
            // getConfValue throws WFException, the argument is never produced, so
            // appendTagAndValue does not run and the tag is left out. The catch is empty, so
            // building continues with CountFlag.
            wfInputXml.appendTagAndValue("ZipBuffer", WFConfiguration.getConfValue("ZipBuffer", "Y"));
        }catch(WFException wf)
        {
        }
        // CountFlag sits at the top level, after ZipBuffer and before the Filter group.
        wfInputXml.appendTagAndValue("CountFlag", strCountFlag);
        // Filter holds Type, Comparison, FilterString and Length. Unlike the Filter in
        // WMFetchProcessInstance, this one has no AttributeName.
        wfInputXml.appendTagStart("Filter");
        wfInputXml.appendTagAndValue("Type", strType);
        wfInputXml.appendTagAndValue("Comparison", strComparison);
        wfInputXml.appendTagAndValue("FilterString", strFilterString);
        wfInputXml.appendTagAndValue("Length", strLength);
        wfInputXml.appendTagEnd("Filter");
        // BatchInfo here puts NoOfRecordsToFetch before LastValue, the reverse of
        // WMFetchProcessInstance. Each method keeps its own tag order, so it must not be copied
        // between methods.
        wfInputXml.appendTagStart("BatchInfo");
        wfInputXml.appendTagAndValue("NoOfRecordsToFetch", strNoOfRecordsToFetch);
        wfInputXml.appendTagAndValue("LastValue", strLastValue);
        wfInputXml.appendTagEnd("BatchInfo");
        wfInputXml.appendEndCallName("WMFetchWorkItemAttribute", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WMFetchWorkItemAttribute");
        
        try
        {
            // The reply goes through DeCompressData on every call, whatever ZipBuffer was sent. If
            // DeCompressData throws IOException, the empty catch leaves strOutputXml holding the
            // text returned by execute.
            strOutputXml = WFUtility.DeCompressData(strOutputXml);
        } catch (IOException ex) {
            
        }
        // Returns the decompressed text, or the reply from execute when decompression threw
        // IOException.
        return strOutputXml;
    }

    /**
     * WFGetExternalData
     */
    public static String WFGetExternalData(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strProcessDefId, String strActivityId, String strProcessInstanceId, String strWorkItemId,String strDefinitionFlag,
            String strCacheTime) {
        // Identifies the step by ProcessDefinitionID and ActivityID as well as by the instance and
        // work item. ProcessDefinitionID is spelled with a capital D here but ProcessDefinitionId
        // in WMFetchWorkItemAttribute, because each tag name is a separate literal.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFGetExternalData", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessDefinitionID", strProcessDefId);
        wfInputXml.appendTagAndValue("ActivityID", strActivityId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        wfInputXml.appendTagAndValue("WorkItemId", strWorkItemId);
        try
        {
            // Same ZipBuffer lookup as in WMFetchWorkItemAttribute. On WFException the tag is
            // skipped, and DefinitionFlag and CacheTime are still appended after it.
            wfInputXml.appendTagAndValue("ZipBuffer", WFConfiguration.getConfValue("ZipBuffer", "Y"));
        }catch(WFException wf)
        {
        }
        // DefinitionFlag and CacheTime follow ZipBuffer and are passed through as given. CacheTime
        // is a String, so no unit or range is checked here.
        wfInputXml.appendTagAndValue("DefinitionFlag", strDefinitionFlag);
        wfInputXml.appendTagAndValue("CacheTime", strCacheTime);
        wfInputXml.appendEndCallName("WFGetExternalData", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFGetExternalData");
        try
        {
            // As in WMFetchWorkItemAttribute, decompression is tried on every reply, and an
            // IOException leaves the raw reply in place.
            strOutputXml = WFUtility.DeCompressData(strOutputXml);
        } catch (IOException ex) {
            
        }
        return strOutputXml;
    }

    /**
     * WMFetchProcessInstance
     */
    public static String WMFetchProcessInstance(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strCountFlag, String strType, String strAttributeName, String strComparison, 
            String strFilterString, String strLength, String strLastValue,
            String strNoOfRecordsToFetch, String strPriority) {
        // Names no single instance. Only CountFlag, a Filter group and a BatchInfo group follow
        // the session tags, and there is no ZipBuffer tag.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WMFetchProcessInstance", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("CountFlag", strCountFlag);
        wfInputXml.appendTagStart("Filter");
        wfInputXml.appendTagAndValue("Type", strType);
        // AttributeName is part of the Filter here, placed between Type and Comparison. The Filter
        // in WMFetchWorkItemAttribute has no such tag.
        wfInputXml.appendTagAndValue("AttributeName", strAttributeName);
        wfInputXml.appendTagAndValue("Comparison", strComparison);
        wfInputXml.appendTagAndValue("FilterString", strFilterString);
        wfInputXml.appendTagAndValue("Length", strLength);
        wfInputXml.appendTagEnd("Filter");
        wfInputXml.appendTagStart("BatchInfo");
        // In this BatchInfo, LastValue comes before NoOfRecordsToFetch.
        wfInputXml.appendTagAndValue("LastValue", strLastValue);
        wfInputXml.appendTagAndValue("NoOfRecordsToFetch", strNoOfRecordsToFetch);
        // Priority is sent inside BatchInfo, after LastValue and NoOfRecordsToFetch, not with the
        // filter tags.
        wfInputXml.appendTagAndValue("Priority", strPriority);
        wfInputXml.appendTagEnd("BatchInfo");
        wfInputXml.appendEndCallName("WMFetchProcessInstance", "Input");
        // There is no decompression step, so the reply is returned exactly as execute gives it.
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WMFetchProcessInstance");
        return strOutputXml;
    }

    /**
     * WMGetProcessInstanceAttributeValue
     */
    public static String WMGetProcessInstanceAttributeValue(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strProcessInstanceId, String strAttributeName) {
        // Reads one attribute. strAttributeName is sent in a tag called Name.
        // WMAssignProcessInstanceAttribute uses the same tag inside its Attribute group, but here
        // it sits at the top level.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WMGetProcessInstanceAttributeValue", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        wfInputXml.appendTagAndValue("Name", strAttributeName);
        wfInputXml.appendEndCallName("WMGetProcessInstanceAttributeValue", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WMGetProcessInstanceAttributeValue");
        return strOutputXml;
    }

    /**
     * WMTerminateProcessInstance
     */
    public static String WMTerminateProcessInstance(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, String strProcessInstanceId) {
        // Needs only the instance id. The tag is ProcessInstanceID with a capital D, as in
        // WFDeleteWorkItem and WMStartProcess, while most work item calls here send
        // ProcessInstanceId.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WMTerminateProcessInstance", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceID", strProcessInstanceId);
        wfInputXml.appendEndCallName("WMTerminateProcessInstance", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WMTerminateProcessInstance");
        return strOutputXml;
    }

    /**
     * WFDeleteWorkItem
     */
    public static String WFDeleteWorkItem(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, String strProcessInstanceId, String sDeleteHistoryFlag, String sReturnDMSInfo) {
        // This overload sends the caller's sDeleteHistoryFlag as DeleteHistoryFlag. The
        // nine-argument overload instead takes that flag from configuration and adds ActivityId.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFDeleteWorkItem", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceID", strProcessInstanceId);
        // ReturnDMSInfo is appended before DeleteHistoryFlag, the reverse of the parameter order.
        // A caller that swaps the two String arguments gets no compile error.
        wfInputXml.appendTagAndValue("ReturnDMSInfo", sReturnDMSInfo);
        wfInputXml.appendTagAndValue("DeleteHistoryFlag", sDeleteHistoryFlag);
        wfInputXml.appendEndCallName("WFDeleteWorkItem", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFDeleteWorkItem");
        return strOutputXml;
    }

    /**
     * WFDeleteWorkItem
     */
    public static String WFDeleteWorkItem(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, String strProcessInstanceId, String sDeleteHistoryFlag, String sReturnDMSInfo, String strActivityId) {
        // Builds the same request as the eight-argument overload up to ReturnDMSInfo. After that,
        // the history flag and an extra ActivityId tag differ.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFDeleteWorkItem", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceID", strProcessInstanceId);
        wfInputXml.appendTagAndValue("ReturnDMSInfo", sReturnDMSInfo);
        
        // The history flag is taken from configuration; sDeleteHistoryFlag is not used here
        String strWIDeleteHistoryFlag = "Y";
        // The value starts at "Y", so a value exists even before the configuration lookup runs.
        try
        {
            // WIDeleteHistoryFlag from configuration replaces the default, with "Y" passed as the
            // fallback argument.
            strWIDeleteHistoryFlag =  WFConfiguration.getConfValue("WIDeleteHistoryFlag", "Y");
        } catch (WFException ex) {
            // On WFException the flag is set back to "Y". The DeleteHistoryFlag tag is therefore
            // always sent, unlike the ZipBuffer lookups elsewhere, which drop their tag on
            // failure.
            strWIDeleteHistoryFlag = "Y";
        }
        wfInputXml.appendTagAndValue("DeleteHistoryFlag", strWIDeleteHistoryFlag);
        // ActivityId follows DeleteHistoryFlag and is the only tag this overload adds.
        wfInputXml.appendTagAndValue("ActivityId", strActivityId);
        
        wfInputXml.appendEndCallName("WFDeleteWorkItem", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFDeleteWorkItem");
        return strOutputXml;
    }

    /**
     * WMStartProcess
     */
    public static String WMStartProcess(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, String strProcessInstanceId) {
        // Same request shape as WMTerminateProcessInstance, differing only in the call name, and
        // with the same ProcessInstanceID spelling.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WMStartProcess", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceID", strProcessInstanceId);
        wfInputXml.appendEndCallName("WMStartProcess", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WMStartProcess");
        return strOutputXml;
    }

    /**
     * WMFetchWorkList
     */
    public static String WFFetchInstrumentsList(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strCountFlag, String strQueueId, String strType, String strComparison, String strFilterString,
            String strNoOfRecordsToFetch, String strOrderBy, String strSortOrder, String strLastValue,
            String strLastProcessInstance, String strLastWorkItemId, String strDataFlag, String strProcessAlias,
            String strProcessDefId, String strUserIndex, String strQueueType) {
        // The Java name differs from the request, which is the WMFetchWorkList call. This
        // twenty-one-argument overload adds ProcessAlias and ProcessDefId; the nineteen-argument
        // overload below builds the same request without them.
        WFInputXml wfInputXml = new WFInputXml();

        // The call name WMFetchWorkList is repeated in the opening, the closing and the execute
        // argument, and all three must match.
        wfInputXml.appendStartCallName("WMFetchWorkList", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("CountFlag", strCountFlag);
        
        // DataFlag is placed right after CountFlag, before the two configuration flags.
        wfInputXml.appendTagAndValue("DataFlag", strDataFlag);
        
        
        try
        {
            
            // ZipBuffer falls back to "Y" and FetchLockedFlag to "N". Both lookups share one try.
            // If the ZipBuffer lookup throws, FetchLockedFlag is never read or sent either. If
            // only the FetchLockedFlag lookup throws, ZipBuffer has already been appended.
            wfInputXml.appendTagAndValue("ZipBuffer", WFConfiguration.getConfValue("ZipBuffer", "Y"));
            wfInputXml.appendTagAndValue("FetchLockedFlag", WFConfiguration.getConfValue("FetchLockedFlag", "N"));
        }catch(WFException wf)
        {
        }
        
        // This Filter carries QueueId first and has no Length tag, unlike the Filter in
        // WMFetchWorkItemAttribute.
        wfInputXml.appendTagStart("Filter");
        wfInputXml.appendTagAndValue("QueueId", strQueueId);
        wfInputXml.appendTagAndValue("Type", strType);
        wfInputXml.appendTagAndValue("Comparison", strComparison);
        wfInputXml.appendTagAndValue("FilterString", strFilterString);
        wfInputXml.appendTagEnd("Filter");
        // BatchInfo carries six tags in a fixed order. The parameter strLastWorkItemId goes out
        // under the tag name LastWorkItem, and strLastProcessInstance under LastProcessInstance.
        wfInputXml.appendTagStart("BatchInfo");
        wfInputXml.appendTagAndValue("NoOfRecordsToFetch", strNoOfRecordsToFetch);
        wfInputXml.appendTagAndValue("OrderBy", strOrderBy);
        wfInputXml.appendTagAndValue("SortOrder", strSortOrder);
        wfInputXml.appendTagAndValue("LastValue", strLastValue);
        wfInputXml.appendTagAndValue("LastProcessInstance", strLastProcessInstance);
        wfInputXml.appendTagAndValue("LastWorkItem", strLastWorkItemId);
        wfInputXml.appendTagEnd("BatchInfo");
        // ProcessAlias and ProcessDefId sit after BatchInfo and exist only in this overload.
        // UserIndex and QueueType follow them.
        wfInputXml.appendTagAndValue("ProcessAlias", strProcessAlias);
        wfInputXml.appendTagAndValue("ProcessDefId", strProcessDefId);
        wfInputXml.appendTagAndValue("UserIndex", strUserIndex);
        wfInputXml.appendTagAndValue("QueueType", strQueueType);
        wfInputXml.appendEndCallName("WMFetchWorkList", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WMFetchWorkList");
        try
        {
            // Every reply goes through DeCompressData. If it throws IOException, the raw reply
            // from execute is kept.
            strOutputXml = WFUtility.DeCompressData(strOutputXml);
        } catch (IOException ex) {
            
        }
        return strOutputXml;
    }    

    /**
     * WMFetchWorkList
     */
    public static String WFFetchInstrumentsList(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strCountFlag, String strQueueId, String strType, String strComparison, String strFilterString,
            String strNoOfRecordsToFetch, String strOrderBy, String strSortOrder, String strLastValue,
            String strLastProcessInstance, String strLastWorkItemId, String strDataFlag
            , String strUserIndex, String strQueueType) {
        // Sends the same WMFetchWorkList request as the twenty-one-argument overload, minus
        // ProcessAlias and ProcessDefId. UserIndex and QueueType follow BatchInfo directly.
        WFInputXml wfInputXml = new WFInputXml();

        wfInputXml.appendStartCallName("WMFetchWorkList", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("CountFlag", strCountFlag);
        
        wfInputXml.appendTagAndValue("DataFlag", strDataFlag);
        
        
        try
        {
            
            // Same shared try as in the longer overload: a failure reading ZipBuffer also means
            // FetchLockedFlag is not sent.
            wfInputXml.appendTagAndValue("ZipBuffer", WFConfiguration.getConfValue("ZipBuffer", "Y"));
            wfInputXml.appendTagAndValue("FetchLockedFlag", WFConfiguration.getConfValue("FetchLockedFlag", "N"));
        }catch(WFException wf)
        {
        }
        
        // Filter holds QueueId, Type, Comparison and FilterString, matching the longer overload
        // tag for tag.
        wfInputXml.appendTagStart("Filter");
        wfInputXml.appendTagAndValue("QueueId", strQueueId);
        wfInputXml.appendTagAndValue("Type", strType);
        wfInputXml.appendTagAndValue("Comparison", strComparison);
        wfInputXml.appendTagAndValue("FilterString", strFilterString);
        wfInputXml.appendTagEnd("Filter");
        wfInputXml.appendTagStart("BatchInfo");
        wfInputXml.appendTagAndValue("NoOfRecordsToFetch", strNoOfRecordsToFetch);
        wfInputXml.appendTagAndValue("OrderBy", strOrderBy);
        wfInputXml.appendTagAndValue("SortOrder", strSortOrder);
        wfInputXml.appendTagAndValue("LastValue", strLastValue);
        wfInputXml.appendTagAndValue("LastProcessInstance", strLastProcessInstance);
        wfInputXml.appendTagAndValue("LastWorkItem", strLastWorkItemId);
        wfInputXml.appendTagEnd("BatchInfo");
        wfInputXml.appendTagAndValue("UserIndex", strUserIndex);
        wfInputXml.appendTagAndValue("QueueType", strQueueType);
        wfInputXml.appendEndCallName("WMFetchWorkList", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WMFetchWorkList");
        try
        {
            // Decompression follows the same rule as in the longer overload, keeping the raw reply
            // on IOException.
            strOutputXml = WFUtility.DeCompressData(strOutputXml);
        } catch (IOException ex) {
            
        }
        return strOutputXml;
    }    
    
    /**
     * WFGetNextUnlockedWorkitem
     */
    public static String WFGetNextUnlockedWorkItem(String strJtsIp, int nJtsPort, int nDebug, String strEngineName,
            String strSessionId, String strCountFlag, String strType, String strComparison, String strFilterString,
            String strNoOfRecordsToFetch, String strOrderBy, String strSortOrder, String strDataFlag,
            String strLastValue, String strLastProcessInstanceId, String strLastWorkItemId, String strQueueId) throws WFException {
        // The only method in this class declared to throw WFException. Callers must catch or
        // declare it because of the throws clause, even though the body reads no configuration.
        WFInputXml wfInputXml = new WFInputXml();

        // The call name uses a lower-case i in Workitem, unlike the Java method name
        // WFGetNextUnlockedWorkItem. The string literals, not the method name, are what gets sent.
        wfInputXml.appendStartCallName("WFGetNextUnlockedWorkitem", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("CountFlag", strCountFlag);
        
        wfInputXml.appendTagAndValue("DataFlag", strDataFlag);
        // QueueId is a top-level tag here, whereas WFFetchInstrumentsList puts it inside Filter.
        wfInputXml.appendTagAndValue("QueueId", strQueueId);
        
        
        // This Filter has only Type, Comparison and FilterString.
        wfInputXml.appendTagStart("Filter");
        wfInputXml.appendTagAndValue("Type", strType);
        wfInputXml.appendTagAndValue("Comparison", strComparison);
        wfInputXml.appendTagAndValue("FilterString", strFilterString);
        wfInputXml.appendTagEnd("Filter");
        wfInputXml.appendTagStart("BatchInfo");
        wfInputXml.appendTagAndValue("NoOfRecordsToFetch", strNoOfRecordsToFetch);
        wfInputXml.appendTagAndValue("OrderBy", strOrderBy);
        wfInputXml.appendTagAndValue("SortOrder", strSortOrder);
        wfInputXml.appendTagAndValue("LastValue", strLastValue);
        wfInputXml.appendTagAndValue("LastProcessInstance", strLastProcessInstanceId);
        wfInputXml.appendTagAndValue("LastWorkItem", strLastWorkItemId);
        wfInputXml.appendTagEnd("BatchInfo");
        wfInputXml.appendEndCallName("WFGetNextUnlockedWorkitem", "Input");
        // No ZipBuffer tag is sent and no decompression is done, so the reply is returned as
        // execute gives it.
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFGetNextUnlockedWorkitem");
        return strOutputXml;
    }
    
    /**
     * WMCompleteWorkItem
     */
    public static String WMCompleteWorkItem(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, String strProcessInstanceId,
            String strWorkItemId, String strAuditStatus) {
        // Sends the two ids and AuditStatus. The nine-argument overload below adds a Comments tag
        // after AuditStatus and is otherwise identical.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WMCompleteWorkItem", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        wfInputXml.appendTagAndValue("WorkItemId", strWorkItemId);
        wfInputXml.appendTagAndValue("AuditStatus", strAuditStatus);
        wfInputXml.appendEndCallName("WMCompleteWorkItem", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WMCompleteWorkItem");
        return strOutputXml;
    }

    /**
     * WMCompleteWorkItem
     */
    public static String WMCompleteWorkItem(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, String strProcessInstanceId,
            String strWorkItemId, String strAuditStatus, String strComment) {
        // Adds strComment as a Comments tag after AuditStatus. That tag is the only difference
        // from the eight-argument form.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WMCompleteWorkItem", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        wfInputXml.appendTagAndValue("WorkItemId", strWorkItemId);
        wfInputXml.appendTagAndValue("AuditStatus", strAuditStatus);
        wfInputXml.appendTagAndValue("Comments", strComment);
        wfInputXml.appendEndCallName("WMCompleteWorkItem", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WMCompleteWorkItem");
        return strOutputXml;
    }

    

    /**
     * WFSetExternalData
     */
    public static String WFSetExternalData(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strUserName, String strUserIndex, String strProcessDefID, String strActivityId, String strProcessInstanceId,
            String strWorkItemId, String strExceptionData, String strToDoListData, String strActionData, String strDocumentTypeData) {
        // Writes four data strings for one work item, identified by its process definition,
        // activity, instance and work item ids.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFSetExternalData", "Input");

        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        // This is the only method here that sends UserName. It is paired with UserIndex right
        // after the session tags.
        wfInputXml.appendTagAndValue("UserName", strUserName);
        wfInputXml.appendTagAndValue("UserIndex", strUserIndex);
        wfInputXml.appendTagAndValue("ProcessDefinitionID", strProcessDefID);
        wfInputXml.appendTagAndValue("ActivityID", strActivityId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        wfInputXml.appendTagAndValue("WorkItemId", strWorkItemId);
        wfInputXml.appendTagAndValue("Exceptions", strExceptionData);
        wfInputXml.appendTagAndValue("ToDoLists", strToDoListData);
        wfInputXml.appendTagAndValue("Actions", strActionData);
        wfInputXml.appendTagAndValue("DocumentTypes", strDocumentTypeData);
        wfInputXml.appendEndCallName("WFSetExternalData", "Input");

        // There is no decompression step, so the reply is returned as execute gives it.
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFSetExternalData");
        return strOutputXml;
    }

    /**
     * WMAssignWorkItemAttributes
     */
    public static String WFSetAttributes(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strProcessInstanceId, String strWorkItemId, String strAttributeData) {
        // The Java method is named WFSetAttributes, but this request and its execute argument both
        // use the name WMAssignWorkItemAttributes.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WMAssignWorkItemAttributes", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        wfInputXml.appendTagAndValue("WorkItemId", strWorkItemId);
        // strAttributeData goes whole into a single Attributes tag, so any structure inside it has
        // to be built by the caller.
        wfInputXml.appendTagAndValue("Attributes", strAttributeData);
        wfInputXml.appendEndCallName("WMAssignWorkItemAttributes","Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WMAssignWorkItemAttributes");
        return strOutputXml;
    }
    
    /**
     * WMAssignWorkItemAttributes
     */
    public static String WFSetAttributes(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strProcessInstanceId, String strWorkItemId, String strUserDefFlag, String strAttributeData) {
        // Adds UserDefVarFlag, taken from strUserDefFlag, between WorkItemId and Attributes. The
        // tags are otherwise the same as in the eight-argument overload.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WMAssignWorkItemAttributes", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        wfInputXml.appendTagAndValue("WorkItemId", strWorkItemId);
        wfInputXml.appendTagAndValue("UserDefVarFlag", strUserDefFlag);
        
        // Attributes stays the last tag before the closing call name, as in the shorter overload.
        wfInputXml.appendTagAndValue("Attributes", strAttributeData);
        wfInputXml.appendEndCallName("WMAssignWorkItemAttributes","Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFSetAttributes");
        return strOutputXml;
    }
    
    

    /**
     * WMCreateProcessInstance
     */
    public static String WMCreateProcessInstance(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, String strProcessId, 
            String sQueueId, String sActivityId) {
        // Sends strProcessId under ProcessDefinitionID, followed by QueueId and ActivityId. No
        // instance or work item id is sent.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WMCreateProcessInstance", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessDefinitionID", strProcessId);
        wfInputXml.appendTagAndValue("QueueId",sQueueId);
        wfInputXml.appendTagAndValue("ActivityId",sActivityId);
        
        wfInputXml.appendEndCallName("WMCreateProcessInstance", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WMCreateProcessInstance");
        return strOutputXml;
    }

    /**
     * WMUnlockWorkItem
     */
    public static String WMUnlockWorkItem(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, String strProcessInstanceId, String strWorkItemId, String sUnlockOption) {
        // Uses the capitalised ProcessInstanceID and WorkItemID tags and adds UnlockOption as
        // given. Nothing here checks which values UnlockOption may take.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WMUnlockWorkItem", "Input");
        wfInputXml.appendTagAndValue("EngineName",strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceID",strProcessInstanceId);
        wfInputXml.appendTagAndValue("WorkItemID",strWorkItemId);
        wfInputXml.appendTagAndValue("UnlockOption", sUnlockOption);
        wfInputXml.appendEndCallName("WMUnlockWorkItem", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WMUnlockWorkItem");
        return strOutputXml;
    }

    /**
     * Sends cOperation as Operation, two instance ids (the second under LinkedProcessInstanceID)
     * and a WorkItemID. The call name is WFLinkWorkitem, singular and with a lower-case i, and the
     * Java method name is not sent.
     */
    public static String WFLinkWorkItems(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, String cOperation, String nProcessInstanceId, String nLinkedProcessInstanceID, String strWorkitemId) {
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFLinkWorkitem", "Input");
        wfInputXml.appendTagAndValue("EngineName",strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("Operation",cOperation);
        wfInputXml.appendTagAndValue("ProcessInstanceID",nProcessInstanceId);
        wfInputXml.appendTagAndValue("LinkedProcessInstanceID",nLinkedProcessInstanceID);
        wfInputXml.appendTagAndValue("WorkItemID", strWorkitemId);
        wfInputXml.appendEndCallName("WFLinkWorkitem", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFLinkWorkitem");
        return strOutputXml;
    }    

    /**
     * WFGetLinkedWorkitems
     */
    public static String WFGetLinkedWorkitems(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, String strProcessInstanceId, String strSortOrder, String strOrderBy, String strLastValue, String strLastWorkitemId,       String strLastProcessInstance, String strNoOfRecordsToFetch) {
        // Only ProcessInstanceID and a BatchInfo group are sent. BatchInfo holds SortOrder,
        // OrderBy, LastValue, LastWorkItem, LastProcessInstance and NoOfRecordsToFetch, in that
        // order.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFGetLinkedWorkitems", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceID", strProcessInstanceId);
        wfInputXml.appendTagStart("BatchInfo");
        wfInputXml.appendTagAndValue("SortOrder", strSortOrder);
        wfInputXml.appendTagAndValue("OrderBy", strOrderBy);
        wfInputXml.appendTagAndValue("LastValue", strLastValue);
        wfInputXml.appendTagAndValue("LastWorkItem", strLastWorkitemId);
        wfInputXml.appendTagAndValue("LastProcessInstance", strLastProcessInstance);
        wfInputXml.appendTagAndValue("NoOfRecordsToFetch", strNoOfRecordsToFetch);
        wfInputXml.appendTagEnd("BatchInfo");
        wfInputXml.appendEndCallName("WFGetLinkedWorkitems", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFGetLinkedWorkitems");
        return strOutputXml;
    }

    /**
    * WFSearchWorkItemList
    */
    public static String WFSearchWorkItem(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, String strFilterXml, String strNoOfRecordsToFetch, String strOrderBy, String strSortOrder, String strLastValue, String strLastProcessInstanceId, String strLastWorkitemId, String strLastProcessDefId, String strDataFlag) {
        // Runs the WFSearchWorkItemList call with a filter string built by the caller, two values
        // from configuration and a BatchInfo group. The reply is then passed through
        // decompression.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFSearchWorkItemList", "Input");
        wfInputXml.appendTagAndValue("EngineName",strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        // The value starts at "Y", so the ShowAllWorkItemsFlag tag always has a value even when
        // the configuration lookup fails.
        String showAllWorkItemsFlag="Y";
        try
        {
            
            // Both lookups share one try. If ZipBuffer throws, that tag is skipped and
            // showAllWorkItemsFlag stays "Y". If only the second lookup throws, ZipBuffer is
            // already appended and the flag still stays "Y".
            wfInputXml.appendTagAndValue("ZipBuffer", WFConfiguration.getConfValue("ZipBuffer", "Y"));
            showAllWorkItemsFlag=WFConfiguration.getConfValue("ShowAllWorkItemsFlag", "Y");
        }catch(WFException wf)
        {
        }
        // strFilterXml is sent as the value of a single Filter tag. The list calls instead build
        // Filter from separate Type and Comparison tags.
        wfInputXml.appendTagAndValue("Filter", strFilterXml);
        
        wfInputXml.appendTagAndValue("DataFlag", strDataFlag);
        wfInputXml.appendTagStart("BatchInfo");
        wfInputXml.appendTagAndValue("SortOrder", strSortOrder);
        wfInputXml.appendTagAndValue("OrderBy", strOrderBy);
        wfInputXml.appendTagAndValue("LastValue", strLastValue);
        // Inside BatchInfo, strLastWorkitemId and strLastProcessInstanceId go out under WorkitemID
        // and ProcessInstanceId, not under the LastWorkItem and LastProcessInstance names that
        // WMFetchWorkList uses.
        wfInputXml.appendTagAndValue("LastProcessDefId", strLastProcessDefId);
        wfInputXml.appendTagAndValue("WorkitemID", strLastWorkitemId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strLastProcessInstanceId);
        wfInputXml.appendTagAndValue("NoOfRecordsToFetch", strNoOfRecordsToFetch);
        wfInputXml.appendTagEnd("BatchInfo");
        // ShowAllWorkItemsFlag is appended after BatchInfo, so it carries the value settled in the
        // try above: "Y" unless configuration supplied another.
        wfInputXml.appendTagAndValue("ShowAllWorkItemsFlag", showAllWorkItemsFlag);
        wfInputXml.appendEndCallName("WFSearchWorkItemList", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFSearchWorkItemList");
        try
        {
            // Decompression runs on every reply, and an IOException keeps the raw reply from
            // execute.
            strOutputXml = WFUtility.DeCompressData(strOutputXml);
        } catch (IOException ex) {
           
        }
        return strOutputXml;
    }
  
    /**
    * WFSearchWorkItemList
    */
    public static String WFSearchWorkItem(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, String strFilterXml, String strNoOfRecordsToFetch, String strOrderBy, String strSortOrder, String strLastValue, String strLastProcessInstanceId, String strLastWorkitemId, String strLastProcessDefId, String strDataFlag, String strUserDefFlag) {
        // Same as the fourteen-argument overload, with UserDefVarFlag added after BatchInfo. The
        // flag variable is declared before the builder here, which does not change the request.
        String showAllWorkItemsFlag="Y";
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFSearchWorkItemList", "Input");
        wfInputXml.appendTagAndValue("EngineName",strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        try
        {
            
            // Same shared try as in the fourteen-argument overload: a ZipBuffer failure also
            // leaves showAllWorkItemsFlag at "Y".
            wfInputXml.appendTagAndValue("ZipBuffer", WFConfiguration.getConfValue("ZipBuffer", "Y"));
            showAllWorkItemsFlag=WFConfiguration.getConfValue("ShowAllWorkItemsFlag", "Y");
        }catch(WFException wf)
        {
        }
        wfInputXml.appendTagAndValue("Filter", strFilterXml);
        wfInputXml.appendTagAndValue("DataFlag", strDataFlag);
        wfInputXml.appendTagStart("BatchInfo");
        wfInputXml.appendTagAndValue("SortOrder", strSortOrder);
        wfInputXml.appendTagAndValue("OrderBy", strOrderBy);
        wfInputXml.appendTagAndValue("LastValue", strLastValue);
        wfInputXml.appendTagAndValue("LastProcessDefId", strLastProcessDefId);
        wfInputXml.appendTagAndValue("WorkitemID", strLastWorkitemId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strLastProcessInstanceId);
        wfInputXml.appendTagAndValue("NoOfRecordsToFetch", strNoOfRecordsToFetch);
        wfInputXml.appendTagEnd("BatchInfo");
        // UserDefVarFlag sits between BatchInfo and ShowAllWorkItemsFlag. That is the only
        // position where this request differs from the shorter overload.
        wfInputXml.appendTagAndValue("UserDefVarFlag", strUserDefFlag);
        wfInputXml.appendTagAndValue("ShowAllWorkItemsFlag", showAllWorkItemsFlag);
        wfInputXml.appendEndCallName("WFSearchWorkItemList", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFSearchWorkItemList");
        try
        {
            // Decompression follows the same rule as in the shorter overload.
            strOutputXml = WFUtility.DeCompressData(strOutputXml);
        } catch (IOException ex) {
           
        }
        return strOutputXml;
    }
  
    /**
     * WFReferWorkItem
     */
    public static String WFReferWorkItem(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, 
            String strProcessInstanceId, String strWorkItemId, String strTargetUser, String referComment) {
        // Like WMReassignWorkItem, but with TargetUser only and no SourceUser. referComment goes
        // in the Comments tag.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFReferWorkItem", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        wfInputXml.appendTagAndValue("WorkItemId", strWorkItemId);
        wfInputXml.appendTagAndValue("TargetUser", strTargetUser);
        wfInputXml.appendTagAndValue("Comments", referComment);
        wfInputXml.appendEndCallName("WFReferWorkItem", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFReferWorkItem");
        return strOutputXml;
    }
  
    /**
     * WFWithdrawWorkitem
     */
    public static String WFWithdrawWorkitem(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, 
            String strProcessInstanceId, String strWorkItemId) {
        // Sends only the instance and work item ids after the session tags, the same shape as
        // WMGetWorkItem and WMUnAssignWorkitem under another call name.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFWithdrawWorkitem", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        wfInputXml.appendTagAndValue("WorkItemId", strWorkItemId);
        wfInputXml.appendEndCallName("WFWithdrawWorkitem", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFWithdrawWorkitem");
        return strOutputXml;
    }  
    
    /**
     * WFSetReminders
     */
    public static String WFSetReminder(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, 
            String strReminderData) {
        // The Java name is singular, but the call is WFSetReminders. strReminderData is placed
        // whole in a Reminders tag, and no item ids are sent separately.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFSetReminders", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("Reminders", strReminderData);
        wfInputXml.appendEndCallName("WFSetReminders", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFSetReminders");
        return strOutputXml;
    }  
    
    /**
     * WFGetReminders
     */
    public static String WFGetReminder(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, 
            String strCurrDateTime, String strLastReminderIndex, String strSortOrder, String strLastReminderValue,String strNoOfRecordsToFetch, String strDataFlag, String strOrderBy) {
        // strCurrDateTime is sent as CurrentDateTime exactly as given, with no date formatting
        // here. LastIndex and LastValue come from strLastReminderIndex and strLastReminderValue
        // and are flat tags, not grouped in BatchInfo.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFGetReminders", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("CurrentDateTime", strCurrDateTime);
        wfInputXml.appendTagAndValue("LastIndex", strLastReminderIndex);
        wfInputXml.appendTagAndValue("SortOrder", strSortOrder);
        wfInputXml.appendTagAndValue("LastValue", strLastReminderValue);
        // NoOfRecordsToFetch, DataFlag and OrderBy follow in that order, although in the parameter
        // list OrderBy is last and SortOrder comes much earlier.
        wfInputXml.appendTagAndValue("NoOfRecordsToFetch",strNoOfRecordsToFetch);
        wfInputXml.appendTagAndValue("DataFlag",strDataFlag);
        wfInputXml.appendTagAndValue("OrderBy",strOrderBy);
        wfInputXml.appendEndCallName("WFGetReminders", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFGetReminders");
        return strOutputXml;
    }   
    
    
    /**
     * WFPickList
     */
    public static String WFPickList(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, 
            String strProcessDefID,String strQueueId,String strAttribute,String strPrefix,String startFrom,
            String noOfRecordsToFetch,String strSortOrder)
    {
        // Sends ProcessDefID, QueueId, Attribute and Prefix, then paging values at the top level.
        // startFrom goes out under the LastValue tag.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFPickList", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessDefID", strProcessDefID);
        wfInputXml.appendTagAndValue("QueueId", strQueueId);
        wfInputXml.appendTagAndValue("Attribute", strAttribute);
        wfInputXml.appendTagAndValue("Prefix", strPrefix);
        wfInputXml.appendTagAndValue("LastValue",startFrom);
        wfInputXml.appendTagAndValue("SortOrder", strSortOrder);
        // NoOfRecordsToFetch is appended after SortOrder, although the parameter list has
        // noOfRecordsToFetch before strSortOrder.
        wfInputXml.appendTagAndValue("NoOfRecordsToFetch",noOfRecordsToFetch);
        wfInputXml.appendEndCallName("WFPickList", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFPickList");
        return strOutputXml;
    }
    
    /**
     * WFGetWorkitemData
     */
    public static String WFGetWorkitemData(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, 
            String strProcessInstanceId,String strWorkitemId,String strDataFlag,String strQueryWorkstep)
    {
        // QueryWorkstep is appended before DataFlag, although the parameters come in the opposite
        // order.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFGetWorkitemData", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceID", strProcessInstanceId);
        wfInputXml.appendTagAndValue("WorkItemID", strWorkitemId);
        wfInputXml.appendTagAndValue("QueryWorkstep", strQueryWorkstep);
        wfInputXml.appendTagAndValue("DataFlag", strDataFlag);
        wfInputXml.appendEndCallName("WFGetWorkitemData", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFGetWorkitemData");
        return strOutputXml;
    }
    
    
    /**
     * WFAddToMailQueue
     */
    public static String WFAddToMailQueue(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, 
            String strProcessDefId,String strActivityId,String strProcessInstanceId,String strWorkitemId,String strFrom,
            String strTo,String strCCList,String strSubject,String strMessage,String StrMailActionType,String strAgentName)
    {
        // Each mail field is sent as a plain tag: strFrom as MailFrom, strTo as MailTo, strCCList
        // as MailCC, then MailSubject, MailMessage and MailActionType. No address parsing or
        // checks are done here.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFAddToMailQueue", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessDefId", strProcessDefId);
        wfInputXml.appendTagAndValue("ActivityId", strActivityId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        wfInputXml.appendTagAndValue("WorkItemId", strWorkitemId);
        wfInputXml.appendTagAndValue("MailFrom", strFrom);
        wfInputXml.appendTagAndValue("MailTo", strTo);
        wfInputXml.appendTagAndValue("MailCC", strCCList);
        wfInputXml.appendTagAndValue("MailSubject",strSubject);
        wfInputXml.appendTagAndValue("MailMessage", strMessage);
        wfInputXml.appendTagAndValue("MailActionType", StrMailActionType);
        // AgentName comes after the mail fields and is the last tag before the closing call name.
        wfInputXml.appendTagAndValue("AgentName", strAgentName);
        wfInputXml.appendEndCallName("WFAddToMailQueue", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFAddToMailQueue");
        return strOutputXml;
    }
    
    /**
     * WFGenerateLog
     */
    public static String WFGenerateLog(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, 
            String strProcessInstanceId,String strWorkitemId,String strProcessDefId,String strActivityId,String strActionId,String strFieldName)
    {
        // ProcessDefID and ActivityID are appended before ProcessInstanceID and WorkItemID, the
        // reverse of the parameter order. ActionID and FieldName follow.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFGenerateLog", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessDefID", strProcessDefId);
        wfInputXml.appendTagAndValue("ActivityID", strActivityId);
        wfInputXml.appendTagAndValue("ProcessInstanceID", strProcessInstanceId);
        wfInputXml.appendTagAndValue("WorkItemID", strWorkitemId);
        wfInputXml.appendTagAndValue("ActionID", strActionId);
        wfInputXml.appendTagAndValue("FieldName", strFieldName);
        wfInputXml.appendEndCallName("WFGenerateLog", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFGenerateLog");
        return strOutputXml;
    }
    
    /**
     * WFFetchWorkItemCount
     */
    public static String WFFetchWorkItem(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, 
            String strQueueId)
    {
        // The Java name leaves out Count, but the call is WFFetchWorkItemCount. Its only tag after
        // the session tags is QueueID.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFFetchWorkItemCount", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("QueueID", strQueueId);
        wfInputXml.appendEndCallName("WFFetchWorkItemCount", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFFetchWorkItemCount");
        return strOutputXml;
    }
    /**
     * WFGetWorkitemDataExt
     */
    public static String WFGetWorkitemDataExt(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, 
            String strProcessInstanceId,String strWorkitemId,String strQueueId, String strQueueType
            ,String strLastProcessInstanceId,String strLastWorkItemId,String strDocOrder,String strSortOrder,
            String strPrefList, String strGenerateLogFlag,String sZipBuffer)
    {
        // Unlike the other methods that decompress, ZipBuffer here comes from the caller's
        // sZipBuffer, not from configuration. The same value then decides whether the reply is
        // decompressed.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFGetWorkitemDataExt", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        wfInputXml.appendTagAndValue("WorkitemId", strWorkitemId);
        wfInputXml.appendTagAndValue("QueueId", strQueueId);
        wfInputXml.appendTagAndValue("QueueType", strQueueType);
        wfInputXml.appendTagAndValue("LastProcessInstance", strLastProcessInstanceId);
        wfInputXml.appendTagAndValue("LastWorkItem", strLastWorkItemId);
        wfInputXml.appendTagAndValue("DocOrderBy", strDocOrder);
        wfInputXml.appendTagAndValue("DocSortOrder", strSortOrder);
        wfInputXml.appendTagAndValue("ObjectPreferenceList", strPrefList);
        wfInputXml.appendTagAndValue("GenerateLog", strGenerateLogFlag);
        // sZipBuffer is sent as given, and its value is checked again once the reply arrives.
        wfInputXml.appendTagAndValue("ZipBuffer", sZipBuffer);
        wfInputXml.appendEndCallName("WFGetWorkitemDataExt", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFGetWorkitemDataExt");
        try
        {
            // Decompression runs only when sZipBuffer equals "Y" ignoring case: "y" or "Y"
            // decompresses, while "N" returns the reply unchanged. sZipBuffer must not be null
            // here, because equalsIgnoreCase is called on it and the catch handles only
            // IOException.
            if(sZipBuffer.equalsIgnoreCase("Y"))
                strOutputXml = WFUtility.DeCompressData(strOutputXml);
            
        } catch (IOException ex) {
           
        }
        return strOutputXml;
    }     
    
    /**
     * WFGetWorkitemDataExt
     */
    public static String WFGetWorkitemDataExt(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, 
            String strProcessInstanceId,String strWorkitemId,String strQueueId, String strQueueType
            ,String strLastProcessInstanceId,String strLastWorkItemId,String strDocOrder,String strSortOrder,
            String strPrefList, String strGenerateLogFlag,String sZipBuffer, String strUserDefFlag)
    {
        // Same request as the sixteen-argument overload, plus UserDefVarFlag after ZipBuffer.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFGetWorkitemDataExt", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        wfInputXml.appendTagAndValue("WorkitemId", strWorkitemId);
        wfInputXml.appendTagAndValue("QueueId", strQueueId);
        wfInputXml.appendTagAndValue("QueueType", strQueueType);
        wfInputXml.appendTagAndValue("LastProcessInstance", strLastProcessInstanceId);
        wfInputXml.appendTagAndValue("LastWorkItem", strLastWorkItemId);
        wfInputXml.appendTagAndValue("DocOrderBy", strDocOrder);
        wfInputXml.appendTagAndValue("DocSortOrder", strSortOrder);
        wfInputXml.appendTagAndValue("ObjectPreferenceList", strPrefList);
        wfInputXml.appendTagAndValue("GenerateLog", strGenerateLogFlag);
        wfInputXml.appendTagAndValue("ZipBuffer", sZipBuffer);
        wfInputXml.appendTagAndValue("UserDefVarFlag", strUserDefFlag);
        wfInputXml.appendEndCallName("WFGetWorkitemDataExt", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFGetWorkitemDataExt");
        try
        {
            // Same case-insensitive "Y" test, and the same requirement that sZipBuffer is not
            // null.
            if(sZipBuffer.equalsIgnoreCase("Y"))
                strOutputXml = WFUtility.DeCompressData(strOutputXml);
            
        } catch (IOException ex) {
           
        }
        return strOutputXml;
    }     

    
    
    /**
     * WFNextDate
     */
    public static String WFNextDate(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, 
            String strProcessDefinitionId,String strActivityId,String strSourceDate,String strDateOperator,String strOperand,
            String strType)
    {
        // Every date input is a String sent as given: SourceDate, DateOperator, Operand and Type,
        // preceded by ProcessDefinitionId and ActivityId. No date arithmetic is done in this
        // method.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFNextDate", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessDefinitionId", strProcessDefinitionId);
        wfInputXml.appendTagAndValue("ActivityId", strActivityId);
        wfInputXml.appendTagAndValue("SourceDate", strSourceDate);
        wfInputXml.appendTagAndValue("DateOperator", strDateOperator);
        wfInputXml.appendTagAndValue("Operand",strOperand);
        wfInputXml.appendTagAndValue("Type", strType);
        wfInputXml.appendEndCallName("WFNextDate", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFNextDate");
        return strOutputXml;
    }
    
    /**
     * WMUnAssignWorkitem
     */
    public static String WMUnAssignWorkitem(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, 
            String strProcessInstanceId, String strWorkItemId) {
        // Sends only the instance and work item ids under ProcessInstanceId and WorkItemId. The
        // reply is returned without decompression.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WMUnAssignWorkitem", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        wfInputXml.appendTagAndValue("WorkItemId", strWorkItemId);
        wfInputXml.appendEndCallName("WMUnAssignWorkitem", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WMUnAssignWorkitem");
        return strOutputXml;
    }
   
    /**
     * WFCompleteWithSet
     */
    public static String WFCompleteWithSet(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, 
            String strNoOfRecordsToComplete,String strCompleteAlso, String inputXml) {
        // strNoOfRecordsToComplete and strCompleteAlso come first, right after the session tags.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFCompleteWithSet", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("NoOfRecordsToComplete", strNoOfRecordsToComplete);
        wfInputXml.appendTagAndValue("CompleteAlso", strCompleteAlso);
        // inputXml goes through the one-argument appendTagAndValue, so no tag name is supplied for
        // it here. It must already be in the form the call expects, and it lands just before the
        // closing call name.
        wfInputXml.appendTagAndValue(inputXml);
        wfInputXml.appendEndCallName("WFCompleteWithSet", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFCompleteWithSet");
        return strOutputXml;
    }
    
    /**
     * WFGetFragmentInfo
     */
    public static String WFGetFragmentInfo(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId, 
            String strProcessDefId,String strFormFragmentName) {
        // Sends ProcessDefId and FragmentName after the session tags, with no ZipBuffer tag.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WFGetFragmentInfo", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessDefId", strProcessDefId);
        wfInputXml.appendTagAndValue("FragmentName", strFormFragmentName);
        wfInputXml.appendEndCallName("WFGetFragmentInfo", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WFGetFragmentInfo");
        try
        {
            // The reply goes through DeCompressData as in the fetch calls, and an IOException
            // leaves the raw reply from execute.
            strOutputXml = WFUtility.DeCompressData(strOutputXml);
        } catch (IOException ex) {
            
        }
        return strOutputXml;
    }
    
    /**
     * WMFetchWorkItemAttribute
     */
    public static String WMFetchWorkItemAttribute(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strProcessDefId, String strProcessName, String strActivityId, String strPid, String strWid, String strUserDefVarFlag, String strAttributeName) {
        // This overload names one attribute through AttributeName and adds ProcessName and
        // UserDefVarFlag. Unlike the sixteen-argument overload, it has no Filter or BatchInfo
        // group, no ZipBuffer tag and no decompression step.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WMFetchWorkItemAttribute", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessDefinitionId", strProcessDefId);
        wfInputXml.appendTagAndValue("ProcessName", strProcessName);
        // ActivityId is sent with a lower-case d here, while the sixteen-argument overload sends
        // ActivityID. ProcessDefinitionId is spelled the same in both.
        wfInputXml.appendTagAndValue("ActivityId", strActivityId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strPid);
        wfInputXml.appendTagAndValue("WorkItemId", strWid);
        wfInputXml.appendTagAndValue("UserDefVarFlag", strUserDefVarFlag);
        wfInputXml.appendTagAndValue("AttributeName", strAttributeName );
        wfInputXml.appendEndCallName("WMFetchWorkItemAttribute", "Input");
        String strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "WMFetchWorkItemAttribute");

        // Returns the reply exactly as execute gave it.
        return strOutputXml;
    }
}
