/*
 * Builds the input XML of the queue-list call in one method and returns the server's reply. The
 * steps run in a fixed order: open the root, add the session fields and DataFlag, then the Filter
 * block, then the BatchInfo block, and finally close the root. A null parameter still writes its
 * tag as an empty element.
 */
package com.garlevel.wfdesktop.xmlapi;

/**
 * WFQueue is a collection of static methods for the queue API calls. They
 * generate the input Xml Strings and pass them to WFXmlWrapper.execute().
 */
public class WFQueue
{
    public static String WMGetQueueList(String strJtsIp, int nJtsPort, int nDebug, String strEngineName, String strSessionId,
            String strProcessDefId, String strQueueAssociation, String strActivityId, String strQueueType, String strSortOrder,
            String strOrderBy, String strLastValue, String strLastIndex, String strNoOfRecordsToFetch, String strDataFlag,
            String strQueueName, String strUserId, String strQueuePrefix)
    {
        // A fresh buffer for each call, so concurrent calls share nothing.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName("WMGetQueueList", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("DataFlag", strDataFlag);
        // The Filter children are written in this fixed order; any of them may be null and then
        // appear empty.
        wfInputXml.appendTagStart("Filter");
        wfInputXml.appendTagAndValue("ProcessDefinitionID", strProcessDefId);
        wfInputXml.appendTagAndValue("ActivityID", strActivityId);
        wfInputXml.appendTagAndValue("QueueAssociation", strQueueAssociation);
        wfInputXml.appendTagAndValue("QueueType", strQueueType);
        wfInputXml.appendTagAndValue("QueueName", strQueueName);
        wfInputXml.appendTagAndValue("UserId", strUserId);
        wfInputXml.appendTagAndValue("QueuePrefix", strQueuePrefix);
        wfInputXml.appendTagEnd("Filter");
        wfInputXml.appendTagStart("BatchInfo");
        wfInputXml.appendTagAndValue("SortOrder", strSortOrder);
        wfInputXml.appendTagAndValue("OrderBy", strOrderBy);
        wfInputXml.appendTagAndValue("LastValue", strLastValue);
        wfInputXml.appendTagAndValue("LastIndex", strLastIndex);
        wfInputXml.appendTagAndValue("NoOfRecordsToFetch", strNoOfRecordsToFetch);
        wfInputXml.appendTagEnd("BatchInfo");
        // The closing name must match the one used at the opening, or the root stays unclosed.
        wfInputXml.appendEndCallName("WMGetQueueList", "Input");
        return WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, null);
    }
}
