/*
 * Builds the label-value rows shown on a work item's properties view. The constructor runs only
 * when the request's showView (or historyForm:showView) is "P". It records which item was asked
 * for, calls getWorkitemData to fetch that item's data from the workflow server, then turns fields
 * of the returned XML into PropertyObj rows with labels from the session resource bundle.
 * getWorkitemData picks the item either from explicit pid and wid parameters, when openFrom is
 * "W", or from checked positions in the session's wisessionbean.wiSessionList. Server error codes
 * go to GeneralFns.handleException; date-formatting failures only drop the affected rows.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.wfobjects.PropertyObj;
import com.garlevel.mvcbeans.model.wfobjects.WiSessionBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class PropertiesView extends BaseBean {
	/**
	 * Holds the fetched work item response; starts as an empty response and is replaced in the
	 * constructor.
	 */
	public WFXmlResponse instrumentList = new WFXmlResponse("");
	/**
	 * Raw CheckedIndexes value, stored only when the item was chosen from the list rather than
	 * opened with explicit ids.
	 */
	private String chkindex;
	private ArrayList propList;
	private String processid;
	private String workitemid;

	public PropertiesView() throws Exception {
		FacesContext context = FacesContext.getCurrentInstance();
		HttpServletRequest webRequest = (HttpServletRequest) context.getExternalContext().getRequest();
		String showview = webRequest.getParameter("showView");
		// The plain parameter is checked first; the historyForm-prefixed name is used when it is
		// absent or empty.
		if(showview == null || showview.equalsIgnoreCase("")) 
			showview = webRequest.getParameter("historyForm:showView");
		if(showview != null && showview.equalsIgnoreCase("P")){
			String openFrom = webRequest.getParameter("openFrom");
			if(openFrom == null)
				openFrom = webRequest.getParameter("historyForm:openFrom");
			// openFrom must be present under one of its two names once showView is "P"; "W" means
			// the ids come directly from request parameters.
			if (openFrom.equalsIgnoreCase("W")) {
				String pid = webRequest.getParameter("wdesk:pid");
				String wid = webRequest.getParameter("wdesk:wid");
				// Only a missing wdesk:pid switches both ids to the historyForm fields, so pid and
				// wid are never mixed from the two sources.
				if(pid == null){
					pid = webRequest.getParameter("historyForm:pid");
					wid = webRequest.getParameter("historyForm:wid");
				}
				setProcessid(pid);
				setWorkitemid(wid);
			} else {
				String chIndex = webRequest.getParameter("CheckedIndexes");
				if (chIndex != null && !chIndex.equalsIgnoreCase(""))
					setChkindex(chIndex);
			}
			
			instrumentList = getWorkitemData();
			ResourceBundle genRSB = getWfsession().getRSB();
			String strCheckListStatus = "";
			strCheckListStatus = instrumentList.getVal("CheckListCompleteFlag");
			// Priority defaults to 1 (low) and is clamped to 1..4, so the switch below always
			// matches: "7" gives 4, "0" or "-2" gives 1, and "" or "abc" keeps 1.
			int priority = 1;
			String strPriority = "";
			try {
				if (!((instrumentList.getVal("PriorityLevel")).equals(""))) {
					priority = Integer.parseInt(instrumentList.getVal("PriorityLevel"));
					if (priority <= 0)
						priority = 1; // default low priority
					else if (priority > 4)
						priority = 4; // default very high priority
				}
			} catch (NumberFormatException numex) {
				// catching the exception not required as setting default value 1
			}
			switch (priority) {
				case (1):
					strPriority = genRSB.getString("ALT_PRIORITY_LOW");
					break;
				case (2):
					strPriority = genRSB.getString("ALT_PRIORITY_MEDIUM");
					break;
				case (3):
					strPriority = genRSB.getString("ALT_PRIORITY_HIGH");
					break;
				case (4):
					strPriority = genRSB.getString("ALT_PRIORITY_VERYHIGH");
					break;
			}
			// Rows are added in display order; each PropertyObj pairs a localized label with its
			// value.
			propList = new ArrayList();
			propList.add(new PropertyObj(genRSB.getString("WL_ROUTE_NAME"), instrumentList.getVal("RouteName")));
			propList.add(new PropertyObj(genRSB.getString("LABEL_QUEUE"), instrumentList.getVal("QueueName")));
			// Name rows combine the user name and personal name through WFUtility.getConcatFields.
			propList.add(new PropertyObj(genRSB.getString("D_CREATEBY"), WFUtility.getConcatFields(instrumentList.getVal("CreatedByUserName"), instrumentList.getVal("CreatedByPersonalName"))));
			propList.add(new PropertyObj(genRSB.getString("WL_INTRODUCED_BY"), WFUtility.getConcatFields(instrumentList.getVal("IntroducedBy"),
					instrumentList.getVal("IntroducedByPersonalName"))));
			propList.add(new PropertyObj(genRSB.getString("WL_STATE"), instrumentList.getVal("WorkitemState")));
			// A flag other than Y or N adds no checklist row at all.
			if ("Y".equalsIgnoreCase(strCheckListStatus)) {
				propList.add(new PropertyObj(genRSB.getString("WL_CHECKLIST_STATUS"), genRSB.getString("GEN_YES")));
			} else if ("N".equalsIgnoreCase(strCheckListStatus)) {
				propList.add(new PropertyObj(genRSB.getString("WL_CHECKLIST_STATUS"), genRSB.getString("GEN_NO")));
			}
			// Any InstrumentStatus other than "E" is shown as normal.
			if ("E".equalsIgnoreCase(instrumentList.getVal("InstrumentStatus"))) {
				propList.add(new PropertyObj(genRSB.getString("ALT_EXCEPTION_STATUS"), genRSB.getString("TC_IN_EXCEPTION")));
			} else {
				propList.add(new PropertyObj(genRSB.getString("ALT_EXCEPTION_STATUS"), genRSB.getString("TC_NORMAL")));
			}
			propList.add(new PropertyObj(genRSB.getString("WL_LOCKED_BY"), WFUtility.getConcatFields(instrumentList.getVal("LockedByUserName"), instrumentList.getVal("LockedByPersonalName"))));
			// If the lock time cannot be converted to the configured DateFormat, this row is
			// skipped and the later rows still follow.
			try {
				propList.add(new PropertyObj(genRSB.getString("WL_LOCKED_DATE"),WFUtility.dateDBtoLocal(instrumentList.getVal("LockedTime"),WFConfiguration.getConfValue("DateFormat"),"/",genRSB)));
			} catch (WFException ex) {
				ex.printStackTrace();
			}
			propList.add(new PropertyObj(genRSB.getString("TH_ASSIGNED_TO"), WFUtility.getConcatFields(instrumentList.getVal("AssignedTo"),instrumentList.getVal("AssignedToPersonalName"))));
			// These three share one try, so a failure on the introduction date also skips the
			// creation and entry date rows.
			try {
				propList.add(new PropertyObj(genRSB.getString("WL_INTRODUCED_ON"),WFUtility.dateDBtoLocal(instrumentList.getVal("IntroductionDateTime"),WFConfiguration.getConfValue("DateFormat"),"/",genRSB)));
				propList.add(new PropertyObj(genRSB.getString("D_CREATED_ON"),WFUtility.dateDBtoLocal(instrumentList.getVal("CreationDateTime"),WFConfiguration.getConfValue("DateFormat"),"/",genRSB)));
				propList.add(new PropertyObj(genRSB.getString("WL_ENTRY_DATE"),WFUtility.dateDBtoLocal(instrumentList.getVal("EntryDateTime"),WFConfiguration.getConfValue("DateFormat"),"/",genRSB)));
			} catch (WFException ex) {
				ex.printStackTrace();
			}
			propList.add(new PropertyObj(genRSB.getString("WL_REGISTRATION_NO"),instrumentList.getVal("ProcessInstanceId")));
			propList.add(new PropertyObj(genRSB.getString("WL_WORKSTEP_NAME"), instrumentList.getVal("ActivityName")));
			propList.add(new PropertyObj(genRSB.getString("ALT_PRIORITY"), strPriority));
			propList.add(new PropertyObj(genRSB.getString("LABEL_TURNAROUND_TIME"),instrumentList.getVal("Turnaroundtime")));
		}
	}
	
	public ArrayList getPropList() {
		return propList;
	}

	public void setPropList(ArrayList propList) {
		this.propList = propList;
	}

	public String getChkindex() {
		return chkindex;
	}

	public void setChkindex(String chkindex) {
		this.chkindex = chkindex;
	}

	public String getProcessid() {
		return processid;
	}

	public void setProcessid(String processid) {
		this.processid = processid;
	}

	public String getWorkitemid() {
		return workitemid;
	}

	public void setWorkitemid(String workitemid) {
		this.workitemid = workitemid;
	}

	/**
	 * Resolves which work item to load, asks the workflow server for its data using the session's
	 * connection settings and DMS session id, and returns the parsed response.
	 */
	public WFXmlResponse getWorkitemData() throws Exception {
		FacesContext context = FacesContext.getCurrentInstance();
		HttpServletRequest webRequest = (HttpServletRequest) context
				.getExternalContext().getRequest();
		webRequest.getSession();
		context.getApplication();
		String strSessionId = getWfsession().getDMSSessionId();
		String strProcessInstanceId = "";
		String strWorkitemId = "";
		String openFrom = webRequest.getParameter("openFrom");
		if(openFrom == null)
			openFrom = webRequest.getParameter("historyForm:openFrom");
		if(openFrom.equalsIgnoreCase("W")) {
			strProcessInstanceId = webRequest.getParameter("wdesk:pid");
			strWorkitemId = webRequest.getParameter("wdesk:wid");
			// Ids fall back from the wdesk fields to historyForm:pid and wid, then to
			// historyForm:processid and workitemid when the pid is still null or empty.
			if(strProcessInstanceId == null){
				strProcessInstanceId = webRequest.getParameter("historyForm:pid");
				strWorkitemId = webRequest.getParameter("historyForm:wid");
			}
			if(strProcessInstanceId == null || strProcessInstanceId.equals("")){
				strProcessInstanceId = webRequest.getParameter("historyForm:processid");
				strWorkitemId = webRequest.getParameter("historyForm:workitemid");
			}
		} else {
			String strCheckedIndexList = webRequest.getParameter("CheckedIndexes");
			if(strCheckedIndexList == null || strCheckedIndexList.equalsIgnoreCase(""))
				strCheckedIndexList = webRequest.getParameter("historyForm:chkindex");
			// Indexes here are separated by "#"; each token overwrites the ids, so with "1#4" the
			// item at position 4 is loaded.
			StringTokenizer strCheckedIndexes = new StringTokenizer(strCheckedIndexList, "#");
			while (strCheckedIndexes.hasMoreTokens()) {
				String strCheckedIndex = strCheckedIndexes.nextToken();
				int nCheckedIndex = Integer.parseInt(strCheckedIndex);
				ArrayList wiDataList = (ArrayList) getApplication().createValueBinding("#{wisessionbean.wiSessionList}").getValue(getFacesContext());
				strProcessInstanceId = ((WiSessionBean) wiDataList.get(nCheckedIndex)).getProcessInstanceId();
				strWorkitemId = ((WiSessionBean) wiDataList.get(nCheckedIndex)).getWorkitemID();
			}
		}
		String strInstrumentListOutputXml = "";
		WFXmlResponse instrumentList = new WFXmlResponse("");
		// With no process instance id, no server call is made and an empty response is returned.
		if (!(strProcessInstanceId.equalsIgnoreCase(""))) {
			strInstrumentListOutputXml = WFWorkitem.WFGetWorkitemData(
					  getWfsession().getJtsIp(),
					  getWfsession().getJtsPort(),
					  getWfsession().getDebugValue(),
					  getWfsession().getEngineName(), strSessionId,
					  strProcessInstanceId, strWorkitemId, "N", "N");
			instrumentList.setXmlString(strInstrumentListOutputXml);
			// Codes of 0 or below pass; any positive code other than 18 is sent to handleException
			// with the server's error details.
			int nGetWorkitemMainCode = Integer.parseInt(instrumentList.getVal("MainCode"));
			// main code 18 is not treated as an error
			if (nGetWorkitemMainCode > 0 && nGetWorkitemMainCode != 18) {
				GeneralFns.handleException((new WFException(instrumentList.getVal("MainCode"), instrumentList.getVal("SubErrorCode"), instrumentList.getVal("TypeOfError"), instrumentList.getVal("Subject"),
						instrumentList.getVal("Description"), "processlist_process.jsp")))										;
			}
		}
		return instrumentList;
	}
}
