/*
 * Each public method opens the envelope through start and appends its own filter tags in a fixed
 * order. It then hands the buffer to execute, which closes the root and returns the server's reply
 * string. Every method uses one fresh WFInputXml, so the calls share no state. A null parameter
 * does not drop its tag; it writes an empty element. The order of the append calls is the order of
 * the elements the server receives.
 */
package com.garlevel.wfdesktop.xmlapi;

/**
 * WFProcess is a collection of static methods for the process-definition API
 * calls (process and activity lists, variables, activity properties, rules,
 * dynamic constants). They generate the input Xml Strings and pass them to
 * WFXmlWrapper.execute().
 */
public class WFProcess
{
    /**
     * The opening shared by all calls: the root "<Option_Input>", then Option, EngineName and
     * SessionId, always in that order and always first.
     */
    private static WFInputXml start(String strOption, String strEngineName, String strSessionId)
    {
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName(strOption, "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        return wfInputXml;
    }

    /**
     * This must be given the same strOption that start used, because the closing tag is built from
     * it. A different name would leave the root element unmatched.
     */
    private static String execute(WFInputXml wfInputXml, String strOption, String strJtsIp, int nJtsPort, int nDebug)
    {
        wfInputXml.appendEndCallName(strOption, "Input");
        return WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, null);
    }

    /**
     * The paging block. Each of its five tags is always written, even when its value is null.
     */
    private static void appendBatchInfo(WFInputXml wfInputXml, String strSortOrder, String strOrderBy, String strLastValue,
            String strLastIndex, String strNoOfRecordsToFetch)
    {
        wfInputXml.appendTagStart("BatchInfo");
        wfInputXml.appendTagAndValue("SortOrder", strSortOrder);
        wfInputXml.appendTagAndValue("OrderBy", strOrderBy);
        wfInputXml.appendTagAndValue("LastValue", strLastValue);
        wfInputXml.appendTagAndValue("LastIndex", strLastIndex);
        wfInputXml.appendTagAndValue("NoOfRecordsToFetch", strNoOfRecordsToFetch);
        wfInputXml.appendTagEnd("BatchInfo");
    }

    public static String WMGetProcessList(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strDataFlag, String strQueueName, String strState, String strFromDate, String strToDate, String strSortOrder,
            String strOrderBy, String strLastValue, String strLastIndex, String strNoOfRecordsToFetch, String strLatestVersionFlag,
            String strRightFlag)
    {
        // DataFlag comes before Filter, and Filter holds a nested DateRange. For example, a null
        // strToDate still yields "<DateRange><From>…</From><To></To></DateRange>".
        WFInputXml wfInputXml = start("WMGetProcessList", strEngineName, strSessionId);
        wfInputXml.appendTagAndValue("DataFlag", strDataFlag);
        wfInputXml.appendTagStart("Filter");
        wfInputXml.appendTagAndValue("QueueName", strQueueName);
        wfInputXml.appendTagAndValue("State", strState);
        wfInputXml.appendTagStart("DateRange");
        wfInputXml.appendTagAndValue("From", strFromDate);
        wfInputXml.appendTagAndValue("To", strToDate);
        wfInputXml.appendTagEnd("DateRange");
        wfInputXml.appendTagAndValue("LatestVersionFlag", strLatestVersionFlag);
        wfInputXml.appendTagAndValue("RightFlag", strRightFlag);
        wfInputXml.appendTagEnd("Filter");
        appendBatchInfo(wfInputXml, strSortOrder, strOrderBy, strLastValue, strLastIndex, strNoOfRecordsToFetch);
        // The option name passed here must match the one given to start above.
        return execute(wfInputXml, "WMGetProcessList", strJtsIp, nJtsPort, nDebug);
    }

    public static String WMGetActivityList(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strProcessDefId, String strProcessName, String strQueueId, String strActivityType, String strSortOrder,
            String strOrderBy, String strLastValue, String strLastIndex, String strNoOfRecordsToFetch)
    {
        WFInputXml wfInputXml = start("WMGetActivityList", strEngineName, strSessionId);
        // Unlike WMGetProcessList, this call writes no DataFlag; the Filter follows SessionId
        // directly.
        wfInputXml.appendTagStart("Filter");
        wfInputXml.appendTagAndValue("ProcessDefinitionID", strProcessDefId);
        wfInputXml.appendTagAndValue("ProcessName", strProcessName);
        wfInputXml.appendTagAndValue("QueueId", strQueueId);
        wfInputXml.appendTagAndValue("ActivityType", strActivityType);
        wfInputXml.appendTagEnd("Filter");
        appendBatchInfo(wfInputXml, strSortOrder, strOrderBy, strLastValue, strLastIndex, strNoOfRecordsToFetch);
        return execute(wfInputXml, "WMGetActivityList", strJtsIp, nJtsPort, nDebug);
    }

    public static String WFGetVariableMapping(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strQueueId, String strDataFlag)
    {
        // The short overload passes null for the process definition, so the request carries an
        // empty ProcessDefinitionID element and filters by QueueId only.
        return WFGetVariableMapping(strJtsIp, nJtsPort, nDebug, strEngineName, strSessionId, strQueueId, null, strDataFlag);
    }

    public static String WFGetVariableMapping(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strQueueId, String strProcessDefId, String strDataFlag)
    {
        // The order of the children is QueueId, ProcessDefinitionID, DataFlag.
        WFInputXml wfInputXml = start("WFGetVariableMapping", strEngineName, strSessionId);
        wfInputXml.appendTagAndValue("QueueId", strQueueId);
        wfInputXml.appendTagAndValue("ProcessDefinitionID", strProcessDefId);
        wfInputXml.appendTagAndValue("DataFlag", strDataFlag);
        return execute(wfInputXml, "WFGetVariableMapping", strJtsIp, nJtsPort, nDebug);
    }

    public static String WFGetProcessVariables(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strProcessDefId, String strActivityId, String strVariableName, String strSortOrder, String strVariableScope)
    {
        WFInputXml wfInputXml = start("WFGetProcessVariables", strEngineName, strSessionId);
        wfInputXml.appendTagAndValue("ProcessDefinitionID", strProcessDefId);
        wfInputXml.appendTagAndValue("ActivityID", strActivityId);
        wfInputXml.appendTagAndValue("VariableName", strVariableName);
        wfInputXml.appendTagAndValue("SortOrder", strSortOrder);
        wfInputXml.appendTagAndValue("VariableScope", strVariableScope);
        return execute(wfInputXml, "WFGetProcessVariables", strJtsIp, nJtsPort, nDebug);
    }

    public static String WFGetProcessVariablesExt(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strProcessDefId, String strProcessName, String strActivityId, String strSortOrder, String strVariableScope,
            String strUserDefVarFlag)
    {
        // The same leading fields as WFGetProcessVariables, but with ProcessName and
        // UserDefVarFlag, and without VariableName.
        WFInputXml wfInputXml = start("WFGetProcessVariablesExt", strEngineName, strSessionId);
        wfInputXml.appendTagAndValue("ProcessDefinitionID", strProcessDefId);
        wfInputXml.appendTagAndValue("ProcessName", strProcessName);
        wfInputXml.appendTagAndValue("ActivityID", strActivityId);
        wfInputXml.appendTagAndValue("SortOrder", strSortOrder);
        wfInputXml.appendTagAndValue("VariableScope", strVariableScope);
        wfInputXml.appendTagAndValue("UserDefVarFlag", strUserDefVarFlag);
        return execute(wfInputXml, "WFGetProcessVariablesExt", strJtsIp, nJtsPort, nDebug);
    }

    public static String GetActivityProperty(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strProcessDefId, String strActivityId, String strActivityName)
    {
        // Either ActivityID or ActivityName can identify the activity; both tags are always sent,
        // and an absent one is empty.
        WFInputXml wfInputXml = start("GetActivityProperty", strEngineName, strSessionId);
        wfInputXml.appendTagAndValue("ProcessDefinitionID", strProcessDefId);
        wfInputXml.appendTagAndValue("ActivityID", strActivityId);
        wfInputXml.appendTagAndValue("ActivityName", strActivityName);
        return execute(wfInputXml, "GetActivityProperty", strJtsIp, nJtsPort, nDebug);
    }

    public static String GetRulesList(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strProcessDefId, String strRuleType)
    {
        // ProcessDefinitionID and RuleType are the only children after the session fields.
        WFInputXml wfInputXml = start("GetRulesList", strEngineName, strSessionId);
        wfInputXml.appendTagAndValue("ProcessDefinitionID", strProcessDefId);
        wfInputXml.appendTagAndValue("RuleType", strRuleType);
        return execute(wfInputXml, "GetRulesList", strJtsIp, nJtsPort, nDebug);
    }

    public static String WFGetDynamicConstants(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strProcessInstanceId, String strProcessName, String strSortOrder, String strOrderBy, String strLastValue,
            String strNoOfRecordsToFetch, String strDataFlag)
    {
        // ProcessInstanceId, ProcessName and DataFlag come before the paging block.
        WFInputXml wfInputXml = start("WFGetDynamicConstants", strEngineName, strSessionId);
        wfInputXml.appendTagAndValue("ProcessInstanceId", strProcessInstanceId);
        wfInputXml.appendTagAndValue("ProcessName", strProcessName);
        wfInputXml.appendTagAndValue("DataFlag", strDataFlag);
        // No LastIndex is taken for this call, so a null is passed and the BatchInfo holds an
        // empty "<LastIndex></LastIndex>".
        appendBatchInfo(wfInputXml, strSortOrder, strOrderBy, strLastValue, null, strNoOfRecordsToFetch);
        return execute(wfInputXml, "WFGetDynamicConstants", strJtsIp, nJtsPort, nDebug);
    }
}
