/*
 * Builds XML request strings for two server calls, one listing users and one listing groups, and
 * returns each reply unparsed. Each static method opens the call element, appends session, filter
 * and batch tags through a fresh WFInputXml, closes the call, and sends the text with
 * WFXmlWrapper.execute to the given host and port; the methods share no state.
 */
package com.garlevel.wfdesktop.xmlapi;

public class WFUser {


	/**
	 * The caller supplies every value as a string, so paging, sort and filter settings reach the
	 * request as passed.
	 */
	public static String WMGetUserList (
			String strJtsIp,
			int nJtsPort,
			int nDebug,
			String strEngineName,
			String strSessionId,
			String strProcessDefID,
			String strActivityIndex, 
			String strQueueIndex, 
			String strDataFlag,
			String strDateFrom,
			String strDateTo,
			String strUserStatus,
			String strSortOrder,
			String strOrderBy,
			String strLastValue,
			String strLastIndex,
			String strNoOfRecordsToFetch,
			String strGroupIndex,
			String strPrefix
			) {

		WFInputXml wfInputXml = new WFInputXml();
		wfInputXml.appendStartCallName("WMGetUserList", "Input"); //Start the structure of XML
		wfInputXml.appendTagAndValue("EngineName", strEngineName);
		wfInputXml.appendTagAndValue("SessionId", strSessionId);

		wfInputXml.appendTagAndValue("DataFlag", strDataFlag);


		// The Filter element is written only when at least one of these seven arguments is
		// non-null; with all seven null no Filter appears, whatever strDataFlag or strPrefix hold.
		if ((strProcessDefID != null) || (strActivityIndex != null) || (strQueueIndex != null) || (strUserStatus != null) || (strDateFrom != null) || (strDateTo != null) || (strGroupIndex != null)){
			wfInputXml.appendTagStart("Filter");
			wfInputXml.appendTagAndValue("ProcessDefinitionID", strProcessDefID);
			wfInputXml.appendTagAndValue("ActivityID", strActivityIndex);
			wfInputXml.appendTagAndValue("QueueID", strQueueIndex);
			wfInputXml.appendTagAndValue("UserStatus", strUserStatus);
			wfInputXml.appendTagAndValue("GroupID", strGroupIndex);

			// DateRange nests inside Filter and needs just one date, so passing only strDateFrom
			// still appends both the From and To tags.
			if ((strDateFrom != null) || (strDateTo != null)) {
				wfInputXml.appendTagStart("DateRange");
				wfInputXml.appendTagAndValue("From", strDateFrom);
				wfInputXml.appendTagAndValue("To", strDateTo);
				wfInputXml.appendTagEnd("DateRange");
			}
			wfInputXml.appendTagEnd("Filter");
		}
		// Tags come out in call order, so Prefix always follows any Filter and precedes BatchInfo.
		wfInputXml.appendTagAndValue("Prefix", strPrefix);
		wfInputXml.appendTagStart("BatchInfo");
		wfInputXml.appendTagAndValue("SortOrder", strSortOrder);
		wfInputXml.appendTagAndValue("OrderBy", strOrderBy);
		wfInputXml.appendTagAndValue("LastValue", strLastValue);
		wfInputXml.appendTagAndValue("LastIndex", strLastIndex);
		wfInputXml.appendTagAndValue("NoOfRecordsToFetch", strNoOfRecordsToFetch);
		wfInputXml.appendTagEnd("BatchInfo");

		// The closing name must match the one passed to appendStartCallName, or the call element
		// would not close correctly.
		wfInputXml.appendEndCallName("WMGetUserList", "Input");

		String strOutputXml = null;
		// The request goes to strJtsIp and nJtsPort with nDebug passed through.
		strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, null);
		return strOutputXml;
	}

	public static String WFGetGroupList (
			String strJtsIp,
			int nJtsPort,
			int nDebug,
			String strEngineName, 
			String strSessionId, 
			String strSortOrder, 
			String strOrderBy,
			String strLastValue,
			String strLastIndex, 
			String strNoOfRecordsToFetch, 
			String strQueueIndex
			) {

		WFInputXml wfInputXml = new WFInputXml();
		wfInputXml.appendStartCallName("WFGetGroupList", "Input"); //Start the structure of XML
		wfInputXml.appendTagAndValue("EngineName", strEngineName);
		wfInputXml.appendTagAndValue("SessionId", strSessionId);
		// With no Filter block here, QueueID sits directly after SessionId, before the BatchInfo
		// paging tags.
		wfInputXml.appendTagAndValue("QueueID",strQueueIndex);

		wfInputXml.appendTagStart("BatchInfo");
		wfInputXml.appendTagAndValue("SortOrder", strSortOrder);
		wfInputXml.appendTagAndValue("OrderBy", strOrderBy);
		wfInputXml.appendTagAndValue("LastValue", strLastValue);
		wfInputXml.appendTagAndValue("LastIndex", strLastIndex);
		wfInputXml.appendTagAndValue("NoOfRecordsToFetch", strNoOfRecordsToFetch);
		wfInputXml.appendTagEnd("BatchInfo");

		wfInputXml.appendEndCallName("WFGetGroupList", "Input");

		String strOutputXml = null;
		strOutputXml = WFXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, null);
		return strOutputXml;
	}

}
