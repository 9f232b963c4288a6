/*
 * Builds the work-item list part of a JSF-backed JSP page and streams it to the supplied
 * JspWriter. It reads paging, sort and filter parameters from the current request and calls the
 * workflow server through the WFWorkitem and WFProcess XML APIs. getWorkitemList,
 * getSearchitemList and getLinkedWiList are the entry points: each normalizes its parameters,
 * makes one server call, throws WFException for a positive MainCode other than 18, and passes the
 * result to setWorklistData or setWorklistData_Search. Those two turn every entry into a
 * WorkItemBean and refill the work-item lists reached through the wisessionbean value bindings.
 * They then write a row array, a paging descriptor and the HTML table from setTable, separated by
 * the SEPERATOR1 resource string. The variable-mapping lookups supply the extra queue-variable
 * columns that findSortValue and setTable read.
 */
package com.garlevel.mvcbeans.controller.main;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.wfobjects.WiSessionBean;
import com.garlevel.mvcbeans.model.wfobjects.WorkItemBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFPreferences;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFCallBroker;
import com.garlevel.wfdesktop.xmlapi.WFProcess;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.faces.component.html.HtmlOutputText;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * Inherits getWfsession, getFacesContext and getApplication, which every method here uses to reach
 * the workflow session, the current request and the JSF value bindings, so the class only works
 * inside a JSF request that has a workflow session.
 */
public class TableController extends BaseBean
{
	/**
	 * Caches the session's resource bundle, which supplies the SEPERATOR1 delimiter, the column
	 * captions, their _ORDER codes and the no-items text used by the writers below; getWfsession()
	 * must already return a session when the bean is built.
	 */
	public TableController()
	{
		genRSB=getWfsession().getRSB();
	}
	/**
	 * Although it is declared after the constructor, this initializer runs before the constructor
	 * body, so the bundle assigned there is not overwritten with null.
	 */
	ResourceBundle genRSB=null;
	/**
	 * Entry point for a queue's list. When QueueName is given and a CustomWorkList/<QueueName>.jsp
	 * file exists under the application path, it writes only a small JSON object that points at
	 * that page. Otherwise it normalizes the paging, sort and filter parameters, fetches one batch
	 * from the server and leaves all output to setWorklistData.
	 */
	public void getWorkitemList(JspWriter out) throws WFException, IOException {
		HttpServletRequest request = (HttpServletRequest) getFacesContext()
				.getExternalContext().getRequest();
		HttpServletResponse response = (HttpServletResponse) getFacesContext()
		.getExternalContext().getResponse();
		String strQueueID = request.getParameter("QueueId");
		String strQueueName = request.getParameter("QueueName");
		String strCustomFormFolder = "";
		String strFormFile = "";
		String aliasProcessDefId="";
		String strProcessAlias="";
		File fCustomForm;
		File jspFormFile;
		boolean isCustomWorkList = false;
		JSONObject responseObj = null;
		// The custom-page probe runs only when QueueName is present; without it responseObj stays
		// null, which does no harm because isCustomWorkList also stays false and the object is
		// never written.
		if((strQueueName!=null)){
			strCustomFormFolder = GeneralFns.getApplicationPath()+ "CustomWorkList";
			strFormFile = strQueueName + ".jsp";
			
			fCustomForm = new File(strCustomFormFolder);
			
			responseObj = new JSONObject();
			responseObj.put("QueueID", strQueueID);
			// A missing CustomWorkList folder or a missing page both leave isCustomWorkList false,
			// so the standard list is produced and the partly built responseObj is dropped.
			if (fCustomForm.exists() && fCustomForm.isDirectory()) {
				jspFormFile = new File(fCustomForm,strFormFile);
				
				if (jspFormFile.exists()) {
					String formviewUrl = null;
					try {
						// Example: QueueId 7 and QueueName Claims give
						// CustomWorkList/Claims.jsp?QueueId=7&QueueName=Claims, a relative path
						// that matches the file just found.
						formviewUrl = "CustomWorkList/" + strFormFile +"?QueueId="+strQueueID+"&QueueName="+strQueueName;
															
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
					isCustomWorkList = true;
					
					responseObj.put("FormURL", formviewUrl);
					responseObj.put("FormFound", "True");
				} else {
					isCustomWorkList = false;
				}
			} 
		}

		 // The custom branch writes the JSON object alone, with no SEPERATOR1 chunks and no table,
		 // so the client receives a different response shape in this case.
		 if(isCustomWorkList) {
			 
			 out.write(responseObj.toString());		 
		 }
		 else{
			 String strTable = "";
			 String strFilterString = request.getParameter("FilterString");
			 WFXmlResponse workitemXmlResponse=null;
			 WFXmlList attributeList=null;
			 String strInstrumentListSortOrder = request.getParameter("SortOrder");
			 
			 boolean isAscending = true;
			 String strType = request.getParameter("Type");
			 String strComparison = request.getParameter("Comparison");
			 String strQueueType = request.getParameter("QueueType");
		
			 String strInstrumentListLastValue = request.getParameter("LastWIValue");
			 String strInstrumentListLastProcessInstance = request.getParameter("LastWIName");
			 String strInstrumentListLastWorkItemId = request.getParameter("LastWIId");
			 String strInstrumentListOrderBy = request.getParameter("OrderBy");
			 String strOption = request.getParameter("Option");
			 String strHideFlag = request.getParameter("HideFlag");
			 
			 String prevnextFlag = request.getParameter("PrevNextFlag");
			 String strProcessDefId = request.getParameter("ProcessId");
			 // An absent or empty ProcessId becomes "-1" before the rest of the defaulting runs.
			 if(strProcessDefId == null || strProcessDefId.equalsIgnoreCase(""))
				 strProcessDefId="-1";
				// Missing flags and the literal text "null" are treated alike here and in the
				// checks that follow: HideFlag defaults to N, which selects the full column set in
				// setTable, and PrevNextFlag defaults to an empty string.
				if(strHideFlag == null || strHideFlag.equalsIgnoreCase("null") || strHideFlag.equalsIgnoreCase(""))
					strHideFlag = "N";
				if(prevnextFlag == null || prevnextFlag.equalsIgnoreCase("null") ||	prevnextFlag.equalsIgnoreCase(""))
					prevnextFlag = "";
				// Without a queue the list falls back to queue "0", which the filter step below
				// restricts to the current user's index, and the process id is reset to "-1" even
				// if the client sent one.
				if(strQueueID == null || strQueueID.equalsIgnoreCase("null") || strQueueID.equalsIgnoreCase("")){
					strQueueID = "0";
					strProcessDefId = "-1";
				}
				if( (strProcessDefId == null || strProcessDefId.equalsIgnoreCase("")) && strQueueID.equals("0")){		
					if(prevnextFlag.equalsIgnoreCase("N") || prevnextFlag.equalsIgnoreCase(""))
						strProcessDefId = "-1";
					else
						strProcessDefId = "";
				}
				
				// Option drives paging (prev_Click, next_Click), refreshList and filterChange;
				// defaulting it to an empty string lets every equalsIgnoreCase call below run
				// without a null check.
				if(strOption == null)
					strOption = "";
				
				String strFilter;
				// Paging and refresh reuse the client's FilterString as sent, which is null if the
				// parameter is absent. Any other option rebuilds the filter: queue "0" starts from
				// Q_UserId = <user index>, and filterChange appends a non-empty client filter.
				// Example: user index 42, queue 0, FilterString X=1 and filterChange give Q_UserId
				// = 42 and X=1, while queue 5 gives just X=1.
				if(strOption.equalsIgnoreCase("prev_Click") || strOption.equalsIgnoreCase("next_Click")|| strOption.equalsIgnoreCase("refreshList"))
				{
					strFilter = request.getParameter("FilterString");
				}
				else{
					if(strQueueID.equals("0"))
						strFilter ="Q_UserId = "+ getWfsession().getUserIndex();
					else
						strFilter="";

					if(strOption.equalsIgnoreCase("filterChange") && strFilterString!=null && !strFilterString.equalsIgnoreCase("null") && !strFilterString.equalsIgnoreCase(""))
					{
						if(strFilter.equals(""))
							strFilter = strFilterString;
						else
							strFilter = strFilter + " and " + strFilterString;
					}
				}


				// Blank or "null" bookmark values become real nulls, so the first page is
				// requested with no last value, last name or last id; the queue type gets the same
				// treatment so the F checks below can test it for null.
				if((strInstrumentListLastValue != null && (strInstrumentListLastValue.trim().equals("")|| strInstrumentListLastValue.equalsIgnoreCase("null"))))
					strInstrumentListLastValue = null;

				if(strInstrumentListLastProcessInstance != null && (strInstrumentListLastProcessInstance.trim().equals("")|| strInstrumentListLastProcessInstance.equalsIgnoreCase("null")))
					strInstrumentListLastProcessInstance = null;

				if(strInstrumentListLastWorkItemId != null && (strInstrumentListLastWorkItemId.trim().equals("")|| strInstrumentListLastWorkItemId.equalsIgnoreCase("null")))
					strInstrumentListLastWorkItemId = null;

				if(strQueueType != null && (strQueueType.trim().equals("")|| strQueueType.equalsIgnoreCase("null")))
					strQueueType = null;

				// Type and Comparison fall back to "256" and "0"; both are passed unchanged to the
				// server fetch.
				if(strType == null || strType.equalsIgnoreCase("null") || strType.equalsIgnoreCase(""))
					strType = "256";
				
				if (strComparison == null || strComparison.equalsIgnoreCase("null")|| strComparison.equalsIgnoreCase(""))
					strComparison = "0";

			
				
				// The page size comes from the user's preferences when a preference object exists,
				// otherwise 10. It stays a string because the server calls take strings, and
				// setWorklistData repeats the same lookup to cap the rendered rows.
				String strInstrumentListBatchSize ;
				if (getWfsession().getPrefObject() != null)
					strInstrumentListBatchSize = getWfsession().getPrefObject().getBatchSize();
				
				else
					strInstrumentListBatchSize = "10";

				// The default ordering depends on the queue type: F queues get order code 10,
				// which findSortValue reads as the entry date-time, and every other queue gets 1,
				// the priority level. An explicit OrderBy always wins.
				if (strInstrumentListOrderBy == null || strInstrumentListOrderBy.equalsIgnoreCase("null") || strInstrumentListOrderBy.equalsIgnoreCase(""))
				{
					if(strQueueType != null && !strQueueType.equalsIgnoreCase("null") && !strQueueType.equalsIgnoreCase(""))
					{
						if(strQueueType.equalsIgnoreCase("F"))
							strInstrumentListOrderBy = "10";
						else
							strInstrumentListOrderBy = "1";
					}
					else
						strInstrumentListOrderBy = "1";
				}

				// The default sort direction follows the same split: ascending for F queues,
				// descending for the rest.
				if (strInstrumentListSortOrder == null || strInstrumentListSortOrder.equalsIgnoreCase("null") || strInstrumentListSortOrder.equalsIgnoreCase(""))
				{
					if(strQueueType != null && !strQueueType.equalsIgnoreCase("null") && !strQueueType.equalsIgnoreCase(""))
					{
						if(strQueueType.equalsIgnoreCase("F"))
							strInstrumentListSortOrder = "A";
						else
							strInstrumentListSortOrder = "D";
					}
					else
						strInstrumentListSortOrder = "D";
				}

				// strOrder keeps the direction the user asked for, and setTable uses it for the
				// header arrow. For prev_Click the server is queried in the opposite direction and
				// isAscending becomes false, the flag setWorklistData hands to the WFXmlList
				// traversal. Example: a requested D with prev_Click sends A to the server while
				// the arrow still follows D.
				String strOrder = strInstrumentListSortOrder;
				if (strOption.equalsIgnoreCase("prev_Click"))
				{
					isAscending = false;
					strInstrumentListSortOrder = strInstrumentListSortOrder.equalsIgnoreCase("A")?"D":"A";
				}
				
					String outputXml="";
					int nMainCode=0;
					// The ProcessAlias setting is read only for queue "0" and only selects which
					// WFFetchInstrumentsList overload is called; any other queue behaves as if it
					// were off.
					if(strQueueID.equals("0")){
						strProcessAlias = WFConfiguration.getConfValue("ProcessAlias","N");
					}
					else strProcessAlias="";
						workitemXmlResponse=new WFXmlResponse("");
						// F queues use WFGetNextUnlockedWorkItem with the DMS session id and null
						// bookmark arguments, so they get no last-value paging. The
						// WFFetchInstrumentsList path below uses the plain session id and passes
						// the bookmarks.
						if(strQueueType!=null && strQueueType.equalsIgnoreCase("F")){
							outputXml = WFWorkitem.WFGetNextUnlockedWorkItem(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getDMSSessionId(), "Y", strType, strComparison,strFilter, 
									strInstrumentListBatchSize, strInstrumentListOrderBy, strInstrumentListSortOrder,  "Y", null, null, null, strQueueID);
							workitemXmlResponse.setXmlString(outputXml);
							
							// A MainCode that is not a number makes parseInt throw
							// NumberFormatException, which leaves this method just as a
							// WFException would.
							nMainCode = Integer.parseInt(workitemXmlResponse.getVal("MainCode"));
							
							// Any positive code except 18 becomes a WFException that carries the
							// server's error fields; 0 and 18 go on to be rendered.
							if (nMainCode > 0 && nMainCode != 18)
							{
								throw new WFException(workitemXmlResponse.getVal("MainCode"),
										workitemXmlResponse.getVal("SubErrorCode"),
										workitemXmlResponse.getVal("TypeOfError"),
										workitemXmlResponse.getVal("Subject"),
										workitemXmlResponse.getVal("Description"),
										"instrumentlist_process.jsp");
							}
						}
						else{
							// With ProcessAlias=Y on queue "0" the overload also receives the
							// alias flag and the process id; otherwise the same request is sent
							// without them.
							if(strQueueID.equals("0") && strProcessAlias.equalsIgnoreCase("Y"))
								outputXml = WFWorkitem.WFFetchInstrumentsList(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), "Y", strQueueID, strType, strComparison,strFilter,
										strInstrumentListBatchSize, strInstrumentListOrderBy, strInstrumentListSortOrder, strInstrumentListLastValue,
										strInstrumentListLastProcessInstance, strInstrumentListLastWorkItemId, "Y", strProcessAlias, strProcessDefId, Integer.toString(getWfsession().getUserIndex()), strQueueType);						
							else
								outputXml = WFWorkitem.WFFetchInstrumentsList(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), "Y", strQueueID, strType, strComparison,strFilter,
									strInstrumentListBatchSize, strInstrumentListOrderBy, strInstrumentListSortOrder, strInstrumentListLastValue,
									strInstrumentListLastProcessInstance, strInstrumentListLastWorkItemId, "Y", Integer.toString(getWfsession().getUserIndex()), strQueueType);
							workitemXmlResponse.setXmlString(outputXml);
							nMainCode = Integer.parseInt(workitemXmlResponse.getVal("MainCode"));
							// On this path the process id is replaced by the server's
							// AliasProcessDefId, whatever default was set above. That value is
							// echoed back in the paging JSON and chooses the variable-mapping call
							// below.
							aliasProcessDefId = workitemXmlResponse.getVal("AliasProcessDefId");				
							strProcessDefId = aliasProcessDefId;
							if(strQueueID.equals("0") && prevnextFlag.equalsIgnoreCase("Y"))
							strProcessDefId = aliasProcessDefId;
							
							if (nMainCode > 0 && nMainCode != 18)
								{
									throw new WFException(workitemXmlResponse.getVal("MainCode"),
											workitemXmlResponse.getVal("SubErrorCode"),
											workitemXmlResponse.getVal("TypeOfError"),
											workitemXmlResponse.getVal("Subject"),
											workitemXmlResponse.getVal("Description"),
											"instrumentlist_process.jsp");
								}	
						}
					
					// Only codes 0 and 18 produce output: 0 renders rows and 18 renders the empty
					// list. A negative code is not thrown above and matches neither branch, so
					// nothing at all is written.
					if (nMainCode == 0)
					{
						// F queues pass no attribute list and empty order and sort values, so
						// setTable draws plain, non-clickable headers and no queue-variable
						// columns.
						if(strQueueType!=null && strQueueType.equalsIgnoreCase("F"))
						{
							setWorklistData(outputXml, isAscending, null, strOption, strFilter, strQueueID, strQueueType,
								strHideFlag, "",  "", strProcessDefId, out);
						}
						else
						{
							// For queue "0", a process id other than "0" narrows the variable
							// mapping to that process; every other case asks for the queue's
							// mapping alone. The list returned supplies the queue-variable columns
							// and the order codes above 100.
							if(strQueueID.equalsIgnoreCase("0"))
							{
								if(!strProcessDefId.equalsIgnoreCase("0"))
									attributeList = variableMapping(strQueueID, strProcessDefId);
								else attributeList =variableMapping(strQueueID);
							}
							else
								attributeList =variableMapping(strQueueID);
							
							setWorklistData(outputXml, isAscending, attributeList, strOption, strFilter, strQueueID, strQueueType,
									strHideFlag, strInstrumentListOrderBy,  strOrder, strProcessDefId, out);
						}
					}
					
					else if (nMainCode == 18)
					{
						setWorklistData(outputXml, isAscending, null, strOption, strFilter, strQueueID, strQueueType,
							strHideFlag, "",  "", strProcessDefId, out);
					}
						
		 }
	}
	
	/**
	 * Fetches the queue's variable mapping through WFGetVariableMapping with the DMS session id.
	 * Code 0 returns the VarList/Var entries, code 18 returns the empty list created first, and
	 * any other positive code throws. Callers read Alias, Name, Type, OrderBy, AliasRule and Other
	 * from these entries.
	 */
	public WFXmlList variableMapping(String strQueueID)throws WFException
	{
		WFXmlList attributeList=new WFXmlList();
		String strGetVariableMapping = WFProcess.WFGetVariableMapping(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(),getWfsession().getDMSSessionId(),strQueueID,"Y");
		WFXmlResponse variableMappingRes=new WFXmlResponse(strGetVariableMapping);
		int nWorkitemMainCode = Integer.parseInt(variableMappingRes.getVal("MainCode"));
		if(nWorkitemMainCode > 0 && nWorkitemMainCode != 18)
		{
			throw new WFException(variableMappingRes.getVal("MainCode"),
					variableMappingRes.getVal("SubErrorCode"),
					variableMappingRes.getVal("TypeOfError"),
					variableMappingRes.getVal("Subject"),
					variableMappingRes.getVal("Description"),
					"processvariables_process.process");
		}
		if(nWorkitemMainCode == 0)
			attributeList = variableMappingRes.createList("VarList", "Var");
		return attributeList;
	}
	
	/**
	 * Same contract as the single-argument form, but the server call also receives the process
	 * definition id.
	 */
	public WFXmlList variableMapping(String strQueueID, String strProcessDefId)throws WFException
	{
		WFXmlList attributeList=new WFXmlList();
		String strGetVariableMapping = WFProcess.WFGetVariableMapping(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(),getWfsession().getDMSSessionId(),strQueueID, strProcessDefId, "Y");
		WFXmlResponse variableMappingRes=new WFXmlResponse(strGetVariableMapping);
		int nWorkitemMainCode = Integer.parseInt(variableMappingRes.getVal("MainCode"));
		if(nWorkitemMainCode > 0 && nWorkitemMainCode != 18)
		{
			throw new WFException(variableMappingRes.getVal("MainCode"),
					variableMappingRes.getVal("SubErrorCode"),
					variableMappingRes.getVal("TypeOfError"),
					variableMappingRes.getVal("Subject"),
					variableMappingRes.getVal("Description"),
					"processvariables_process.process");
		}
		if(nWorkitemMainCode == 0)
			attributeList = variableMappingRes.createList("VarList", "Var");
		return attributeList;
	}
	
	/**
	 * Fetches a process definition's variables through WFGetProcessVariables with the plain
	 * session id and returns the Attributes/Attribute entries, or an empty list for code 18.
	 * getSearchitemList uses it for process searches, where setTable reads Name instead of Alias
	 * and drops the first two characters of Type.
	 */
	public WFXmlList processVariableMapping(String strProcessDefId)throws WFException
	{
		WFXmlList attributeList=new WFXmlList();
		String strGetVariableMapping = WFProcess.WFGetProcessVariables(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), strProcessDefId,"",null,"1", "'R'");
		WFXmlResponse variableMappingRes=new WFXmlResponse(strGetVariableMapping);
		int nWorkitemMainCode = Integer.parseInt(variableMappingRes.getVal("MainCode"));
		if(nWorkitemMainCode > 0 && nWorkitemMainCode != 18)
		{
			throw new WFException(variableMappingRes.getVal("MainCode"),
					variableMappingRes.getVal("SubErrorCode"),
					variableMappingRes.getVal("TypeOfError"),
					variableMappingRes.getVal("Subject"),
					variableMappingRes.getVal("Description"),
					"WFGetProcessVariables");
		}
		if(nWorkitemMainCode == 0)
			attributeList = variableMappingRes.createList("Attributes", "Attribute");
		
		return attributeList;
	}


	/**
	 * Renders one fetched batch. It parses outputXml again, turns each entry into a WorkItemBean
	 * and writes, in order: the row array from createJSONArray, SEPERATOR1, the paging JSON,
	 * SEPERATOR1, and then whatever setTable writes. It also resets the shared work-item list so
	 * that it mirrors the rows just rendered.
	 */
	public void setWorklistData(String outputXml, boolean isAscending, WFXmlList attributeList, String strOption, String strFilter, 
		String strQueueID, String strQueueType, String strHideFlag, 
			String strInstrumentListOrderBy, String strInstrumentListSortOrder, 
			String strProcessDefId, JspWriter out) throws WFException, IOException
	{

		HttpServletResponse response = (HttpServletResponse) getFacesContext().getExternalContext().getResponse();
		String strTable = "";
		WFXmlList workitemXmlList=null;
		WFXmlList dataXmlList=null;
		WorkItemBean workitemObj = null;
		HashMap dataMap = new HashMap();
		WFXmlResponse workitemXmlResponse=new WFXmlResponse("");
		workitemXmlResponse.setXmlString(outputXml);
		int nMainCode = Integer.parseInt(workitemXmlResponse.getVal("MainCode"));
		String strJSON="";
		int noOfItems =1;
		ArrayList workitemList = new ArrayList();
		
		// This list is reached through the #{wisessionbean.wiSessionList} binding and changed in
		// place; the code expects the binding to give a non-null ArrayList.
		ArrayList wiSessionList=(ArrayList)getApplication().createValueBinding("#{wisessionbean.wiSessionList}").getValue(getFacesContext());
		
		HttpServletRequest request = (HttpServletRequest) getFacesContext()
		.getExternalContext().getRequest();
		
		// InstrumentListCallFlag=L marks a linked-items request: the list is read from
		// LinkedWorkItems, the shared work-item list is left as it is, and process instance ids go
		// to linkPidList instead.
		String strInstrumentListCallFlag = request.getParameter("InstrumentListCallFlag");
		
		if (nMainCode == 0)
		{
			String strWorkitemRetrievedCount="";
			// tableJSON is an array of objects: two yes/no flags, a name/value/sortBy entry for
			// the first row and one for the last, then the filter, queue id, queue type and
			// process id.
			String showPrevNext = "{\"tableJSON\":[";
			if(strQueueType!=null && strQueueType.equalsIgnoreCase("F"))
			{
				// F queues always report no for both flags and keep noOfItems at 1, so the row
				// array has room for a single entry.
				showPrevNext += "{\"value\":\"no\"},";
				showPrevNext += "{\"value\":\"no\"},";
				workitemXmlList = workitemXmlResponse.createList("WFGetNextUnlockedWorkitem_Output", "Instrument");
				wiSessionList.clear();
			}
			else 
			{
				// Linked results take their count from TotalNoOfRecords and normal results from
				// Count; only the normal path clears the shared work-item list before refilling
				// it.
				if(strInstrumentListCallFlag!=null && (strInstrumentListCallFlag.equalsIgnoreCase("L")))
				{
					workitemXmlList = workitemXmlResponse.createList("LinkedWorkItems", "WorkItem");
					strWorkitemRetrievedCount = workitemXmlResponse.getVal("TotalNoOfRecords");
				}
				else
				{
					wiSessionList.clear();
					workitemXmlList = workitemXmlResponse.createList("Instruments", "Instrument");
					strWorkitemRetrievedCount = workitemXmlResponse.getVal("Count");
				}
				String strInstrumentListBatchSize;
                showPrevNext = "{\"tableJSON\":[";
				if (getWfsession().getPrefObject() != null)
					strInstrumentListBatchSize = getWfsession().getPrefObject().getBatchSize();
				else
					strInstrumentListBatchSize = "10";
				
				// The rendered row count is the smaller of the server count and the page size.
				// Example: Count 25 with page size 10 gives 10, and Count 4 gives 4. A count that
				// is not a number makes parseInt throw.
				if (Integer.parseInt(strWorkitemRetrievedCount) > Integer.parseInt(strInstrumentListBatchSize))
					noOfItems = Integer.parseInt(strInstrumentListBatchSize);
				else	
					noOfItems = Integer.parseInt(strWorkitemRetrievedCount);
				
	
				// Both flags depend only on the option and on whether the count exceeds the page
				// size. Example with page size 10: prev_Click and Count 11 give yes, yes; no
				// option and Count 11 give yes, no; next_Click and Count 3 give no, yes.
				if (strOption.equalsIgnoreCase("prev_Click"))
				{
					showPrevNext += "{\"value\":\"yes\"},";
					if(!strWorkitemRetrievedCount.equals("") && strWorkitemRetrievedCount!=null && (Integer.parseInt(strWorkitemRetrievedCount) > Integer.parseInt(strInstrumentListBatchSize)))
                       	showPrevNext += "{\"value\":\"yes\"},";
					else
						showPrevNext += "{\"value\":\"no\"},";
				}
				else 
				{
					if(!strWorkitemRetrievedCount.equals("") && strWorkitemRetrievedCount!=null && (Integer.parseInt(strWorkitemRetrievedCount) > Integer.parseInt(strInstrumentListBatchSize)))
						showPrevNext += "{\"value\":\"yes\"},";
					else
                       	showPrevNext += "{\"value\":\"no\"},";
					
					
					if (strOption.equalsIgnoreCase("next_Click"))
                       	showPrevNext += "{\"value\":\"yes\"},";
					else
						showPrevNext += "{\"value\":\"no\"},";
				}
			}
			
			// One row of 12 cells per rendered item. Each row is replaced by the bean's
			// getOptionString() array, and createJSONArray reads exactly 12 cells from it. The
			// count-th entry fills row count-1, so the list is expected to hold no more entries
			// than noOfItems.
			String optionString[][] = new String[noOfItems][12];
			int count=1;
			ArrayList pidAry=new ArrayList();
			// Reset, test and skip all use the same isAscending flag, so a prev_Click page is
			// traversed in one direction throughout.
			workitemXmlList.reInitialize(isAscending);
			while (workitemXmlList.hasMoreElements(isAscending))
			{
				workitemObj = new WorkItemBean();
				workitemObj.setWorkitemID(workitemXmlList.getVal("WorkItemId"));
				workitemObj.setWorkitemName(workitemXmlList.getVal("WorkItemName"));
				workitemObj.setProcessInstanceId(workitemXmlList.getVal("ProcessInstanceId"));
				workitemObj.setPriorityLevel(workitemXmlList.getVal("PriorityLevel"));
	
				workitemObj.setRouteId(workitemXmlList.getVal("RouteId"));
				workitemObj.setRouteName(workitemXmlList.getVal("RouteName"));
				
				workitemObj.setWorkStageID(workitemXmlList.getVal("WorkStageId"));
				workitemObj.setActivityName(workitemXmlList.getVal("ActivityName"));
				
				workitemObj.setInstrumentStatus(workitemXmlList.getVal("InstrumentStatus"));
				workitemObj.setLockStatus(workitemXmlList.getVal("LockStatus"));
				workitemObj.setLockedByUserName(workitemXmlList.getVal("LockedByUserName"));
				workitemObj.setLockedByPersonalName(workitemXmlList.getVal("LockedByPersonalName"));
				workitemObj.setLockedTime(workitemXmlList.getVal("LockedTime"));
				workitemObj.setExpiryDateTime(workitemXmlList.getVal("ExpiryDateTime"));
				workitemObj.setCreatedByUserName(workitemXmlList.getVal("CreatedByUserName"));
				workitemObj.setCreatedByPersonalName(workitemXmlList.getVal("CreatedByPersonalName"));
				workitemObj.setCreationDateTime(workitemXmlList.getVal("CreationDateTime"));
				workitemObj.setWorkitemState(workitemXmlList.getVal("WorkitemState"));
				workitemObj.setCheckListCompleteFlag(workitemXmlList.getVal("CheckListCompleteFlag"));
				workitemObj.setEntryDateTime(workitemXmlList.getVal("EntryDateTime"));
				workitemObj.setIntroductionDateTime(workitemXmlList.getVal("IntroductionDateTime"));
				workitemObj.setIntroducedBy(workitemXmlList.getVal("IntroducedBy"));
				workitemObj.setIntroducedByPersonalName(workitemXmlList.getVal("IntroducedByPersonalName"));
				workitemObj.setAssignedTo(workitemXmlList.getVal("AssignedTo"));
				workitemObj.setStrTAT(workitemXmlList.getVal("TurnAroundDateTime"));
				workitemObj.setAssignedToPersonalName(workitemXmlList.getVal("AssignedToPersonalName"));
				workitemObj.setQueueName(workitemXmlList.getVal("QueueName"));
				workitemObj.setAssignmentType(workitemXmlList.getVal("AssignmentType"));
				workitemObj.setProcessedBy(workitemXmlList.getVal("ProcessedBy"));
				workitemObj.setProcessedByPersonalName(workitemXmlList.getVal("ProcessedByPersonalName"));
				workitemObj.setProcessInstanceState(workitemXmlList.getVal("ProcessInstanceState"));
				workitemObj.setQueueType(workitemXmlList.getVal("QueueType"));
				workitemObj.setStatus(workitemXmlList.getVal("Status"));
				workitemObj.setQueueId(workitemXmlList.getVal("QueueId"));
				workitemObj.setTurnaroundtime(workitemXmlList.getVal("Turnaroundtime"));
				workitemObj.setReferredby(workitemXmlList.getVal("Referredby"));
				workitemObj.setReferredto(workitemXmlList.getVal("Referredto"));
					
				if (workitemObj.getProcessInstanceState().equalsIgnoreCase("4"))
				{
					boolean isDisabled = true;
				}
				else
				{
					boolean isDisabled = false;
				}
				// Queue data pairs are gathered into a fresh map keyed by upper-cased Name.
				// findSortValue and setTable look values up by the upper-cased alias, or by name
				// ignoring case, so the case of the server's names does not matter.
				dataXmlList=workitemXmlList.createList("Data", "QueueData");
				if(dataXmlList!=null)
				{
					dataMap = new HashMap();
					while (dataXmlList.hasMoreElements())
					{
						dataMap.put(dataXmlList.getVal("Name").toUpperCase(), dataXmlList.getVal("Value"));
						dataXmlList.skip();
					}
				}
				workitemObj.setData(dataMap);
				
				// The first and last rendered rows add their name, id and sort value to tableJSON.
				// When only one row is rendered both conditions hold on that row, so it is written
				// twice with the same sort value.
				String sortValue = "";
				if(count == 1)
				{
					// An empty order code skips the lookup for the first row and leaves its sortBy
					// empty.
					if(!strInstrumentListOrderBy.equals(""))
					sortValue = findSortValue(workitemObj, strInstrumentListOrderBy, attributeList, dataMap);
					
					showPrevNext +="{\"name\":\""+workitemObj.getWorkitemName()+"\",\"value\":\""+workitemObj.getWorkitemID()+"\",\"sortBy\":\""+ sortValue+"\"},";
				}
				
				if(count == noOfItems)
				{
					if(count!=1)
					sortValue = findSortValue(workitemObj, strInstrumentListOrderBy, attributeList, dataMap);
					showPrevNext +="{\"name\":\""+workitemObj.getWorkitemName()+"\",\"value\":\""+workitemObj.getWorkitemID()+"\",\"sortBy\":\""+ sortValue+"\"},";
				}
	
			 	// count is 1-based while the array is 0-based, hence count-1.
			 	optionString[count-1] = workitemObj.getOptionString();
				count+=1;
				workitemList.add(workitemObj);
				
				
				// Linked calls only collect process instance ids. Normal calls append a
				// WiSessionBean holding the routing fields, one for each rendered row, in
				// traversal order.
				if(strInstrumentListCallFlag!=null && (strInstrumentListCallFlag.equalsIgnoreCase("L")))
				{
					if(strInstrumentListCallFlag.equalsIgnoreCase("L"))
					{
						pidAry.add(workitemXmlList.getVal("ProcessInstanceId"));
					}
				}
				else
				{
					WiSessionBean wiSessionObj=null;
					wiSessionObj=new WiSessionBean();
					wiSessionObj.setAssignedTo(workitemXmlList.getVal("AssignedTo"));
					wiSessionObj.setPriorityLevel(workitemXmlList.getVal("PriorityLevel"));
					wiSessionObj.setProcessInstanceId(workitemXmlList.getVal("ProcessInstanceId"));
					wiSessionObj.setRouteId(workitemXmlList.getVal("RouteId"));
					wiSessionObj.setWorkStageID(workitemXmlList.getVal("WorkStageId"));
					wiSessionObj.setWorkitemID(workitemXmlList.getVal("WorkItemId"));
					wiSessionObj.setQueueType(workitemXmlList.getVal("QueueType"));
					wiSessionObj.setQueueID(workitemXmlList.getVal("QueueId"));
					wiSessionObj.setStrQueueName(workitemXmlList.getVal("QueueName"));
					wiSessionObj.setStrProcessName(workitemXmlList.getVal("RouteName"));
					wiSessionList.add(wiSessionObj);
				}
				// skip must run on every pass; without it hasMoreElements would keep seeing the
				// same entry.
				workitemXmlList.skip(isAscending);
			}
			
			// linkPidList is replaced only after the loop, so it ends up holding the ids of this
			// batch alone.
			if(strInstrumentListCallFlag!=null && (strInstrumentListCallFlag.equalsIgnoreCase("L")))
			{
				setPidWidAry(pidAry);
			}
			// The trailing values pass through WFUtility.escapeJs before they go into the string.
			showPrevNext += "{\"value\":\""+WFUtility.escapeJs(strFilter)+"\"},";
			showPrevNext += "{\"value\":\""+WFUtility.escapeJs(strQueueID)+"\"},";
			showPrevNext += "{\"value\":\""+WFUtility.escapeJs(strQueueType)+"\"},";
			showPrevNext += "{\"value\":\""+WFUtility.escapeJs(strProcessDefId)+"\"}]}";
			if(request.getParameter("Option")==null)
			{
				// createJSONArray is told 12 columns, matching the width of optionString.
				createJSONArray(optionString, noOfItems, 12,out);
				out.write(genRSB.getString("SEPERATOR1"));
				out.write(showPrevNext);
				out.write(genRSB.getString("SEPERATOR1"));
			}
			else
			{
				createJSONArray(optionString, noOfItems, 12, out);
				out.write(genRSB.getString("SEPERATOR1"));
				out.write(showPrevNext);
				out.write(genRSB.getString("SEPERATOR1"));
			}
			
			// isSearch "N" makes setTable draw queue-variable headers as sortable links using each
			// attribute's OrderBy code, because its plain-header branch excludes N.
			setTable(workitemList, attributeList, strHideFlag, strInstrumentListOrderBy, strInstrumentListSortOrder,"N", out);
		}
		else if (nMainCode == 18)
		{
			// Code 18 clears the shared work-item list and writes a one-cell placeholder array
			// ['99'] and a tableJSON that holds only the two no flags. It then calls setTable with
			// a null list, which prints the TEXT_NO_WI message.
			wiSessionList.clear();
			String showPrevNext = "{\"tableJSON\":[";
			showPrevNext += "{\"value\":\"no\"},";
			showPrevNext += "{\"value\":\"no\"}]}";
			if(request.getParameter("Option")==null)
			{
				out.write("{'JSONArray':[['99']]}");
				out.write(genRSB.getString("SEPERATOR1"));
				out.write(showPrevNext);
				out.write(genRSB.getString("SEPERATOR1"));
			}
			else
			{
				out.write("{'JSONArray':[['99']]}");
				out.write(genRSB.getString("SEPERATOR1"));
				out.write(showPrevNext);
				out.write(genRSB.getString("SEPERATOR1"));
			}
			setTable(null, null, strHideFlag, strInstrumentListOrderBy, strInstrumentListSortOrder,"N", out);
		}
	}
	
	/**
	 * Clears and refills the list reached through #{wisessionbean.linkPidList} in place, so
	 * anything holding that same list object sees the new ids; an empty argument leaves it empty.
	 */
	public void setPidWidAry(ArrayList pidWidAry)
	{
		ArrayList linkPidList=(ArrayList)getApplication().createValueBinding("#{wisessionbean.linkPidList}").getValue(getFacesContext());
		linkPidList.clear();
		linkPidList.addAll(pidWidAry);
	}
	
	/**
	 * Returns the value of the row field that the given order code sorts on, for use as the sortBy
	 * entry in tableJSON. Codes 1 to 20 select fixed WorkItemBean fields, and codes with no
	 * branch, such as 0, 15 or 18, return the empty string. Codes above 100 are looked up in
	 * attributeList. A non-numeric code that matches no branch makes parseInt throw
	 * NumberFormatException.
	 */
	public String findSortValue(WorkItemBean workitemObj, String strInstrumentListOrderBy,WFXmlList attributeList,HashMap dataMap)
	{
		String sortValue = "";
		if(strInstrumentListOrderBy.equals("1"))
			sortValue = workitemObj.getPriorityLevel();
		else if(strInstrumentListOrderBy.equals("2"))
			sortValue = workitemObj.getWorkitemName();
		else if(strInstrumentListOrderBy.equals("14"))
			sortValue = workitemObj.getQueueName();
		else if(strInstrumentListOrderBy.equals("3"))
			sortValue = workitemObj.getActivityName();
		else if(strInstrumentListOrderBy.equals("9"))
			sortValue =  workitemObj.getWorkitemState();
		else if(strInstrumentListOrderBy.equals("6"))
			sortValue =  workitemObj.getInstrumentStatus();	
		else if(strInstrumentListOrderBy.equals("7"))
			sortValue =  workitemObj.getCheckListCompleteFlag();
		else if(strInstrumentListOrderBy.equals("10"))
			sortValue =  workitemObj.getEntryDateTime();
		else if(strInstrumentListOrderBy.equals("11"))
			sortValue = workitemObj.getExpiryDateTime();
		else if(strInstrumentListOrderBy.equals("8"))
			sortValue =  workitemObj.getLockStatus();
		else if(strInstrumentListOrderBy.equals("4"))
			sortValue = workitemObj.getLockedByUserName();
		else if(strInstrumentListOrderBy.equals("12"))
			sortValue =  workitemObj.getLockedTime();
		else if(strInstrumentListOrderBy.equals("13"))
			sortValue =  workitemObj.getIntroductionDateTime();
		else if(strInstrumentListOrderBy.equals("5"))
			sortValue = workitemObj.getIntroducedBy();
		else if(strInstrumentListOrderBy.equals("17"))
			sortValue =  workitemObj.getStatus();
		else if(strInstrumentListOrderBy.equals("16"))
			sortValue = workitemObj.getAssignedTo();
		else if(strInstrumentListOrderBy.equals("19"))
			sortValue =  workitemObj.getStrTAT();
		else if(strInstrumentListOrderBy.equals("20"))
			sortValue =  workitemObj.getProcessedBy();
		else if(Integer.parseInt(strInstrumentListOrderBy)>100){
			// queue variable columns: the order-by index maps to an alias in the data map
			attributeList.reInitialize();
		// For a code above 100, the entry whose OrderBy matches supplies an Alias, and the row's
		// data map is read under that alias upper-cased. Example: code 102 matching an entry with
		// Alias amount, and data {AMOUNT=500}, gives 500. No match leaves the empty string, and a
		// matched alias missing from the map gives null. attributeList must be non-null on this
		// path.
		while(attributeList.hasMoreElements())
		{
			if(attributeList.getVal("OrderBy").equals(strInstrumentListOrderBy))
			{
				attributeList.getVal("Alias");
				sortValue=(String)dataMap.get(attributeList.getVal("Alias").toUpperCase());
				break;
			}
			attributeList.skip();
		}
		}
		return sortValue;
	}
	/**
	 * Holds the paging JSON for JSF rendering; setShowPrevNext fills it with escaping turned off.
	 */
	private HtmlOutputText prevNext = new HtmlOutputText();

	public HtmlOutputText getPrevNext() {
		return prevNext;
	}


	/**
	 * JSF text component filled by setShowPrevNext; the locals and parameters named optionString
	 * in setWorklistData and createJSONArray are String arrays that hide this field.
	 */
	private HtmlOutputText optionString = new HtmlOutputText();


	/**
	 * HTML fragments that setTable joins together in a fixed order, so a fragment that opens a tag
	 * or an attribute relies on the fragment written after it to close it.
	 */
	public static final String table_TR="<TR>";
	public static final String hdr_1 ="<th background=/webdesktop/webtop/images/green1.gif scope=col><a href='' onclick=\"refreshListSort('";
	public static final String hdr_2 ="');return false;\" class=ettila>";
	public static final String hdr_3 ="</a></th>";
	public static final String hdr_sort1 ="<th background=/webdesktop/webtop/images/green1.gif style=\"padding:0px\"><img src=/webdesktop/webtop/images/";
	public static final String hdr_sort2 =" width=\"22\"/></th>";
	public static final String hdr_6 ="<th background=/webdesktop/webtop/images/bck.gif scope=col><a href='' onclick=\"refreshListSort('";
	public static final String hdr_4 ="<th background=/webdesktop/webtop/images/bck.gif scope=col class=ettilanone >";
	public static final String hdr_5 ="</th>";
	public static final String spc ="&nbsp;&nbsp;";
	public static final String link_red ="Red";
	public static final String link_blue ="Blue";
	public static final String link_teal ="Teal";
	public static final String link_olive ="Olive";
	public static final String link_green ="Green";
	
	/**
	 * chk_1 to chk_4 build the row checkbox around the row index, which is written three times.
	 * Example for index 0: id and name wiTable:0:chk and onclick=setSelection('0').
	 */
	public static final String chk_1 ="<td style='padding:0px;' class=EWTableWi><input id=wiTable:";
	public static final String chk_2 =":chk type=checkbox name=wiTable:";
	public static final String chk_3 =":chk onclick=setSelection('";
	public static final String chk_4 ="');></input></td>"; 
	/**
	 * disp_in and disp_n are the style values written after styl inside an icon's img tag.
	 */
	public static final String disp_in="display:inline";
	public static final String disp_n="display:none";
	/**
	 * img_0 opens an icon cell in the sorted column's style and img_1 in the normal style. img_2,
	 * the file name, styl, the display style and img_3 form the icon tag, and img_4 closes the
	 * cell.
	 */
	public static final String img_0 ="<td style='padding-left:2px; padding-right:2px;' class=EWTableWiSort>";
	public static final String img_1 ="<td style='padding-left:2px; padding-right:2px;' class=EWTableWi>";
	public static final String img_2 ="<img src=/webdesktop/webtop/images/";
	public static final String img_3 =" alt='' />";
	public static final String img_4 ="</td>";
	public static final String styl =" style=";
	public static final String empty_str ="";
	public static final String pri_1="priority_low.gif";
	public static final String pri_2="priority_high.gif";
	public static final String pri_3="priority_veryhigh.gif";
	public static final String lock_1="lock.gif";
	public static final String bulb_1="bulb.gif";
	
	/**
	 * A link cell is lnk_1 (lnk_7 for the sorted column), then pid, wid, row index, process name
	 * and activity name separated by lnk_2, then lnk_3, an optional colour style, lnk_id with the
	 * row index and lnk_5, the text and lnk_6. Example:
	 * wi_open(this,'PI-1','1','0','Loan','Review').
	 */
	public static final String lnk_1 ="<td class=EWTableLinkWi><a href=# onclick=\"javascript:wi_open(this,'";
	public static final String lnk_2 ="','";
	public static final String lnk_3 ="');return false;\"><span class=EWTableContents";
	public static final String lnk_id =" id=linkid";
	public static final String lnk_5 =">";
	public static final String lnk_6 ="</span></a></td>";
	public static final String lnk_7 ="<td class=EWTableLinkWiSort><a href=# onclick=\"javascript:wi_open(this,'";
	/**
	 * The sorted column's header spans two cells, caption and arrow, so its body cells are
	 * followed by a filler cell: lnk_empty after a sorted link, txt_3 after sorted text and num_2
	 * after a sorted number.
	 */
	public static final String lnk_empty ="<td class=EWTableLinkWiSort style=\"padding:0px\">&nbsp;</td>";
	/**
	 * txt_1 and txt_4 open sorted and normal text cells up to the span's attributes, which lnk_5
	 * closes; txt_2 closes both span and cell.
	 */
	public static final String txt_1 ="<td class=EWTableTextWiSort><span class=EWTableContentsText";
	public static final String txt_2 ="</span></td>";
	public static final String txt_3 ="<td class=EWTableTextWiSort style=\"padding:0px\">&nbsp;</td>";
	public static final String txt_4 ="<td class=EWTableTextWi><span class=EWTableContentsText";

	/**
	 * Numeric cells mirror the text cells with Num classes; setTable uses them for INT, FLOAT and
	 * LONG queue variables.
	 */
	public static final String num_1 ="<td class=EWTableNumWiSort><span class=EWTableContentsNum";
	public static final String num_2 ="<td class=EWTableNumWiSort style=\"padding:0px\">&nbsp;</td>";
	public static final String num_3 ="<td class=EWTableNumWi><span class=EWTableContentsNum";
	
	/**
	 * Text cells get padding_0 when the row has no colour, and padding_color, the colour and
	 * style_close when it has one; link and number cells use style_color instead.
	 */
	public static final String padding_0=" style=\"padding:0px\";";
	
	public static final String lnk_1_num="<td class=EWTableLinkWiNum><a href=# onclick=\"javascript:wi_open(this,'";
	public static final String lnk_7_num="<td class=EWTableLinkWiSortNum><a href=# onclick=\"javascript:wi_open(this,'";
	public static final String style_close=";\"";
	public static final String style_color=" style=\"color:";
	
	public static final String padding_color=" style=\"padding:0px; color:";
	

	public HtmlOutputText getOptionString() {
		return optionString;
	}
	/**
	 * Puts the paging JSON and the row JSON into the two JSF text components and turns escaping
	 * off, so their markup and quotes reach the page as written.
	 */
	public void setShowPrevNext(String showPrevNext, String strJSON)
	{
		prevNext.setValue(showPrevNext);
		prevNext.setEscape(false);
		optionString.setValue(strJSON);
		optionString.setEscape(false);		
	}
	
	/**
	 * Writes rows of already formatted cells as {'JSONArray':[[c0,...,c11],[...]]}. Cells are
	 * written raw, so each must already be a valid literal, and the key uses single quotes, so the
	 * reader must accept that form. The last row has no trailing comma. Example: two rows of three
	 * cells a to f give {'JSONArray':[[a,b,c],[d,e,f]]}, and zero rows give {'JSONArray':[]}.
	 */
	public void createJSONArray(String [][]optionString, int noOfRows, int noOfCols, JspWriter out) throws IOException
	{
		out.write("{'JSONArray':[");
		for(int rows=0; rows<noOfRows;rows++)
		{
			out.write("[");
			for(int cols=0;cols<noOfCols-1; cols++)
			{
					out.write(optionString[rows][cols]);
					out.write(",");
				
			}
			if(rows==noOfRows-1)
			{
				out.write(optionString[rows][noOfCols-1]);
				out.write("]");
			}
			else
			{
				out.write(optionString[rows][noOfCols-1]);
				out.write("],");
			}
		}
		out.write("]}");
	}

	/**
	 * Entry point for search results. The FilterString parameter must be present, because indexOf
	 * is called on it directly; it carries XML-like tags from which the queue id and process
	 * definition id are cut. After normalizing the paging and sort values the method calls
	 * WFSearchWorkItem and picks the variable columns by search kind before passing the result to
	 * setWorklistData_Search.
	 */
	public void getSearchitemList(JspWriter out) throws WFException, IOException {
		HttpServletRequest request = (HttpServletRequest) getFacesContext()
				.getExternalContext().getRequest();
		HttpServletResponse response = (HttpServletResponse) getFacesContext()
		.getExternalContext().getResponse();
		
		boolean isAscending = true;
		String strOption = "";
		
		String strQueueID="";
		String ProcessDefId="";
		String strQueueType="";
		String strFilter = request.getParameter("FilterString");
		// 9 and 21 are the lengths of <QueueId> and <ProcessDefinitionID>, so each substring
		// starts right after its opening tag. Example: <QueueId>12</QueueId> gives 12. An opening
		// tag without its closing tag makes substring throw.
		int index=strFilter.indexOf("<QueueId>");
		if(index!=-1)
				strQueueID=strFilter.substring(index+9, strFilter.indexOf("</QueueId>"));

		index=strFilter.indexOf("<ProcessDefinitionID>");
		if(index!=-1)
			ProcessDefId=strFilter.substring(index+21, strFilter.indexOf("</ProcessDefinitionID>"));
		
		String strLength = request.getParameter("Length");
		String strHideFlag = request.getParameter("HideFlag");
		
		if(strQueueID==null)
			strQueueID="";
		strQueueType = request.getParameter("QueueType");
		if(strQueueType==null)
			strQueueType="";
		
		strOption = request.getParameter("Option");
		if(strOption == null)
			strOption = "";
		if(strHideFlag == null || strHideFlag.equalsIgnoreCase("null") || strHideFlag.equalsIgnoreCase(""))
			strHideFlag = "N";
		// An explicit InstrumentListBatchSize request value is sent to the server; without one,
		// the preferences and then 10 are used.
		String strInstrumentListBatchSize = request.getParameter("InstrumentListBatchSize");
		if(strInstrumentListBatchSize == null || strInstrumentListBatchSize.equalsIgnoreCase("null") || strInstrumentListBatchSize.equalsIgnoreCase(""))
		{
			if (getWfsession().getPrefObject() != null)
				strInstrumentListBatchSize = getWfsession().getPrefObject().getBatchSize();
			
			else
				strInstrumentListBatchSize = "10";
		}
		
		String strInstrumentListSortOrder = request.getParameter("SortOrder");
	
		String strInstrumentListOrderBy = request.getParameter("OrderBy");
	
		String strInstrumentListBatchOption = request.getParameter("InstrumentListBatchOption");
		String strInstrumentListLastValue = request.getParameter("LastWIValue");
		String strInstrumentListLastProcessInstance = request.getParameter("LastWIName");
		String strInstrumentListLastProcessDefId = request.getParameter("InstrumentListLastProcessDefId");
		String strInstrumentListLastWorkItemId = request.getParameter("LastWIId");
		
		String strInstrumentListOutputXml = "";
		WFXmlResponse InstrumentListXmlResponse = new WFXmlResponse("");
		WFXmlList instrumentList = new WFXmlList();
		String strTotalCount = "";
		int nInstrumentListMainCode = 0;
		WFXmlList attributeList = null;
		String strWorkitemRetrievedCount = "";
		
		String strInstrumentListPrevOrNext = "A";
		
		if (strInstrumentListLastValue != null && (strInstrumentListLastValue.trim().equals("") || strInstrumentListLastValue.equalsIgnoreCase("null")))
			strInstrumentListLastValue = null;

		if(strInstrumentListLastProcessInstance != null && (strInstrumentListLastProcessInstance.trim().equals("")||  strInstrumentListLastProcessInstance.equalsIgnoreCase("null")))
			strInstrumentListLastProcessInstance = null;

		if(strInstrumentListLastWorkItemId != null && (strInstrumentListLastWorkItemId.trim().equals("")|| strInstrumentListLastWorkItemId.equalsIgnoreCase("null")))
			strInstrumentListLastWorkItemId = null;
		
		if(strInstrumentListLastProcessDefId != null && (strInstrumentListLastProcessDefId.trim().equals("")|| strInstrumentListLastProcessDefId.equalsIgnoreCase("null")))
			strInstrumentListLastProcessDefId = null;

		// Searches default to order code 2, the work item name in findSortValue, in descending
		// order.
		if(strInstrumentListOrderBy == null || strInstrumentListOrderBy.equalsIgnoreCase("null") || strInstrumentListOrderBy.equalsIgnoreCase(""))
			strInstrumentListOrderBy = "2";
		if(strInstrumentListSortOrder == null || strInstrumentListSortOrder.equalsIgnoreCase("null") || strInstrumentListSortOrder.equalsIgnoreCase(""))
			strInstrumentListSortOrder = "D";
		
		String strOrder = strInstrumentListSortOrder;
		// As in getWorkitemList, strOrder keeps the requested direction for the header arrow while
		// prev_Click queries the reverse and traverses with isAscending false.
		if (strOption.equalsIgnoreCase("prev_Click") )
		{
			isAscending = false;
			strInstrumentListSortOrder = strInstrumentListSortOrder.equalsIgnoreCase("A")?"D":"A";
		}

		if (strInstrumentListBatchOption != null && !strInstrumentListBatchOption.equals("null") && !strInstrumentListBatchOption.equals("") && !strInstrumentListBatchOption.equals("N"))
			if(strInstrumentListSortOrder.equals("A")) strInstrumentListPrevOrNext = "D";
			else strInstrumentListPrevOrNext = "A";
		else
			strInstrumentListPrevOrNext = strInstrumentListSortOrder;
		
		// Any value but N (case-insensitive), including a missing one, becomes Y. The flag goes to
		// WFSearchWorkItem and is echoed as the last tableJSON value.
		String userDefFlag = request.getParameter("UserDefFlag");
		if(userDefFlag == null || !userDefFlag.equalsIgnoreCase("N"))
			userDefFlag = "Y";
		strInstrumentListOutputXml = WFWorkitem.WFSearchWorkItem(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), strFilter, strInstrumentListBatchSize, strInstrumentListOrderBy, strInstrumentListSortOrder, strInstrumentListLastValue, strInstrumentListLastProcessInstance, strInstrumentListLastWorkItemId, strInstrumentListLastProcessDefId, "Y", userDefFlag);
		
		InstrumentListXmlResponse.setXmlString(strInstrumentListOutputXml);
		// TotalCount is read only on success; for code 18 the count stays empty and is set to 0
		// below before rendering.
		nInstrumentListMainCode = Integer.parseInt(InstrumentListXmlResponse.getVal("MainCode"));
		if(nInstrumentListMainCode==0)
		strWorkitemRetrievedCount = InstrumentListXmlResponse.getVal("TotalCount");
		
		if(nInstrumentListMainCode > 0 && nInstrumentListMainCode != 18)
		{
			throw new WFException(InstrumentListXmlResponse.getVal("MainCode"),
					InstrumentListXmlResponse.getVal("SubErrorCode"),
					InstrumentListXmlResponse.getVal("TypeOfError"),
					InstrumentListXmlResponse.getVal("Subject"),
					InstrumentListXmlResponse.getVal("Description"),
					"instrumentlist_process.jsp");
		}
		else
		{
			// The result list is built from WorkItemList/WorkItemInfo for both 0 and 18.
			instrumentList = InstrumentListXmlResponse.createList("WorkItemList", "WorkItemInfo");
			if(strWorkitemRetrievedCount=="")
			{
				strWorkitemRetrievedCount="0";
			}
		}
		

		if(nInstrumentListMainCode==0)
		{
			// No queue id and no <FilterString> tag means a process search. It uses the process's
			// variables when a ProcessDefinitionID was found (processSearch) and no variable
			// columns otherwise (empty kind). Any other filter is a queue search on the found
			// queue id, or 0, using the queue's variable mapping (queueSearch). The kind later
			// decides header text and sorting in setTable.
			if(strQueueID.equals("") && strFilter.indexOf("<FilterString>")==-1){
				if(!ProcessDefId.equals(""))
				{
					attributeList = processVariableMapping(ProcessDefId);
					setWorklistData_Search(attributeList, instrumentList, isAscending,strWorkitemRetrievedCount, strOption, strFilter,strQueueID, strQueueType,strHideFlag,nInstrumentListMainCode,strInstrumentListOrderBy,strOrder,"processSearch", out,userDefFlag);
				}
				else
					setWorklistData_Search(null, instrumentList, isAscending,strWorkitemRetrievedCount, strOption, strFilter,strQueueID, strQueueType,strHideFlag,nInstrumentListMainCode,strInstrumentListOrderBy,strOrder,"", out,userDefFlag);
			}
			else{
				strQueueID = strQueueID.equals("") ? "0" :strQueueID;
				attributeList = variableMapping(strQueueID);
				setWorklistData_Search(attributeList, instrumentList, isAscending,strWorkitemRetrievedCount, strOption, strFilter,strQueueID, strQueueType,strHideFlag,nInstrumentListMainCode,strInstrumentListOrderBy,strOrder,"queueSearch", out,userDefFlag);
			}
		}
		else if (nInstrumentListMainCode == 18)
		{
			// Code 18 renders the empty result with no attribute list.
			setWorklistData_Search(null, instrumentList, isAscending,strWorkitemRetrievedCount, strFilter, strOption, strQueueID, strQueueType,strHideFlag, nInstrumentListMainCode,strInstrumentListOrderBy,strOrder,"", out,userDefFlag);
		}
	}

	/**
	 * Search counterpart of setWorklistData; here the list is already parsed and the code is
	 * passed in. The field names differ from the queue fetch: RegistrationNo serves as both name
	 * and process instance id, ProcessDefinitionId as route id, ActivityId as workstep id and
	 * ValidTill as expiry. WorkItemStateId, CheckListStatus and PendingSince fill the state,
	 * checklist flag and entry date. Output order and shared-list handling match setWorklistData.
	 */
	public void setWorklistData_Search(WFXmlList attributeList, WFXmlList instrumentList, boolean isAscending,
			String retrievedCount, String strOption, String strFilter, String strQueueID, String strQueueType,
			String strHideFlag, int nMainCode, String strInstrumentListOrderBy, String strInstrumentListSortOrder,
			String isSearch, JspWriter out, String strUserDefFlag) throws WFException, IOException
	{
		String strTable = "";
		ArrayList workitemList = new ArrayList();
		ArrayList wiSessionList=(ArrayList)getApplication().createValueBinding("#{wisessionbean.wiSessionList}").getValue(getFacesContext());
		HashMap dataMap = new HashMap();
		WFXmlList workitemXmlList=null;
		WFXmlList dataXmlList=null;
		WorkItemBean workitemObj = null;
		WFXmlResponse workitemXmlResponse=new WFXmlResponse("");
		String strJSON="";
		HttpServletRequest request = (HttpServletRequest) getFacesContext()
		.getExternalContext().getRequest();
		
		String strInstrumentListCallFlag = request.getParameter("InstrumentListCallFlag");
		
		if (nMainCode == 0)
		{
			// Only non-linked calls clear the shared work-item list.
			if(strInstrumentListCallFlag==null || !strInstrumentListCallFlag.equalsIgnoreCase("L"))
			{
				wiSessionList.clear();
			}
			String showPrevNext = "{\"tableJSON\":[";
			String strInstrumentListBatchSize;
			if (getWfsession().getPrefObject() != null)
				strInstrumentListBatchSize = getWfsession().getPrefObject().getBatchSize();
			else
				strInstrumentListBatchSize = "10";
			
			int noOfItems;
			// Rows rendered are the smaller of the total and the page size from preferences.
			// Example: TotalCount 0 gives an empty array, an empty row list and the TEXT_NO_WI
			// message from setTable.
			if (Integer.parseInt(retrievedCount) > Integer.parseInt(strInstrumentListBatchSize))
				noOfItems = Integer.parseInt(strInstrumentListBatchSize);
			else	
				noOfItems = Integer.parseInt(retrievedCount);
			
			String optionString[][] = new String[noOfItems][12];
			// The two flags follow the same rules as in setWorklistData, compared against the
			// search total.
			if (strOption.equalsIgnoreCase("prev_Click"))
			{
				showPrevNext += "{\"value\":\"yes\"},";
				if(!retrievedCount.equals("") && retrievedCount!=null && (Integer.parseInt(retrievedCount) > Integer.parseInt(strInstrumentListBatchSize)))
					showPrevNext += "{\"value\":\"yes\"},";
				else
					showPrevNext += "{\"value\":\"no\"},";
			}
			else 
			{
				if(!retrievedCount.equals("") && retrievedCount!=null && (Integer.parseInt(retrievedCount) > Integer.parseInt(strInstrumentListBatchSize)))
					showPrevNext += "{\"value\":\"yes\"},";
				else
					showPrevNext += "{\"value\":\"no\"},";
				
				if (strOption.equalsIgnoreCase("next_Click"))
					showPrevNext += "{\"value\":\"yes\"},";
				else
					showPrevNext += "{\"value\":\"no\"},";
			}
			workitemXmlList = workitemXmlResponse.createList("Instruments", "Instrument");
			int count=1;
			ArrayList pidAry=new ArrayList();
			instrumentList.reInitialize(isAscending);
			while (instrumentList.hasMoreElements(isAscending))
			{
				workitemObj = new WorkItemBean();
				workitemObj.setWorkitemID(instrumentList.getVal("WorkItemId"));
				workitemObj.setWorkitemName(instrumentList.getVal("RegistrationNo"));
				workitemObj.setProcessInstanceId(instrumentList.getVal("RegistrationNo"));
				workitemObj.setPriorityLevel(instrumentList.getVal("PriorityLevel"));
				
				workitemObj.setRouteId(instrumentList.getVal("ProcessDefinitionId"));
				workitemObj.setRouteName(instrumentList.getVal("ProcessName"));
				
				workitemObj.setWorkStageID(instrumentList.getVal("ActivityId"));
				workitemObj.setActivityName(instrumentList.getVal("ActivityName"));
				
				workitemObj.setInstrumentStatus(instrumentList.getVal("InstrumentStatus"));
				workitemObj.setLockStatus(instrumentList.getVal("LockStatus"));
				workitemObj.setLockedByUserName(instrumentList.getVal("LockedByUserName"));
				workitemObj.setLockedByPersonalName(instrumentList.getVal("LockedByPersonalName"));
				workitemObj.setLockedTime(instrumentList.getVal("LockedTime"));
				workitemObj.setExpiryDateTime(instrumentList.getVal("ValidTill"));
				workitemObj.setCreatedByUserName(instrumentList.getVal("CreatedByUserName"));
				workitemObj.setCreatedByPersonalName(instrumentList.getVal("CreatedByPersonalName"));
				workitemObj.setCreationDateTime(instrumentList.getVal("CreationDateTime"));
				workitemObj.setWorkitemState(instrumentList.getVal("WorkItemStateId"));
				workitemObj.setCheckListCompleteFlag(instrumentList.getVal("CheckListStatus"));
				workitemObj.setEntryDateTime(instrumentList.getVal("PendingSince"));
				workitemObj.setIntroductionDateTime(instrumentList.getVal("IntroductionDateTime"));
				workitemObj.setIntroducedBy(instrumentList.getVal("IntroducedBy"));
				workitemObj.setIntroducedByPersonalName(instrumentList.getVal("IntroducedByPersonalName"));
				workitemObj.setAssignedTo(instrumentList.getVal("AssignedTo"));
				workitemObj.setStrTAT(instrumentList.getVal("TurnAroundDateTime"));
				workitemObj.setAssignedToPersonalName(instrumentList.getVal("AssignedToPersonalName"));
				workitemObj.setQueueName(instrumentList.getVal("QueueName"));
				workitemObj.setAssignmentType(instrumentList.getVal("AssignmentType"));
				workitemObj.setProcessInstanceState(instrumentList.getVal("ProcessInstanceState"));
				workitemObj.setQueueType(instrumentList.getVal("QueueType"));
				workitemObj.setStatus(instrumentList.getVal("Status"));
				workitemObj.setQueueId(instrumentList.getVal("QueueId"));
				workitemObj.setTurnaroundtime(instrumentList.getVal("Turnaroundtime"));
				workitemObj.setReferredby(instrumentList.getVal("Referredby"));
				workitemObj.setReferredto(instrumentList.getVal("Referredto"));
				workitemObj.setProcessedBy(instrumentList.getVal("ProcessedBy"));
				workitemObj.setProcessedByPersonalName(instrumentList.getVal("ProcessedByPersonalName"));
				
				if (workitemObj.getProcessInstanceState().equalsIgnoreCase("4"))
				{
					boolean isDisabled = true;
				}
				else
				{
					boolean isDisabled = false;
				}
				dataXmlList=instrumentList.createList("Data", "QueueData");
				if(dataXmlList!=null)
				{
					dataMap = new HashMap();
					while (dataXmlList.hasMoreElements())
					{
						dataMap.put(dataXmlList.getVal("Name").toUpperCase(), dataXmlList.getVal("Value"));
						dataXmlList.skip();
					}
				}
				workitemObj.setData(dataMap);
				
				String sortValue = "";
				if(count == 1)
				{
					// Unlike the queue path, the first row's sort value is always looked up, since
					// the search order code is defaulted to 2 and never left empty.
					sortValue = findSortValue(workitemObj, strInstrumentListOrderBy, attributeList, dataMap);
					showPrevNext +="{\"name\":\""+workitemObj.getWorkitemName()+"\",\"value\":\""+workitemObj.getWorkitemID()+"\",\"sortBy\":\""+ sortValue+"\"},";
				}
				
				if(count == noOfItems)
				{
					if(count!=1)
					sortValue = findSortValue(workitemObj, strInstrumentListOrderBy, attributeList, dataMap);
					showPrevNext +="{\"name\":\""+workitemObj.getWorkitemName()+"\",\"value\":\""+workitemObj.getWorkitemID()+"\",\"sortBy\":\""+ sortValue+"\"},";
				}
				
				optionString[count-1] = workitemObj.getOptionString();
				count+=1;
				workitemList.add(workitemObj);
				
				// Linked calls collect RegistrationNo values for linkPidList; otherwise each row
				// adds a WiSessionBean built from the search fields.
				if(strInstrumentListCallFlag!=null && (strInstrumentListCallFlag.equalsIgnoreCase("L")))
				{
					if(strInstrumentListCallFlag.equalsIgnoreCase("L"))
					{
						pidAry.add(instrumentList.getVal("RegistrationNo"));
					}
				}
				else
				{
					WiSessionBean wiSessionObj=new WiSessionBean();
					wiSessionObj.setAssignedTo(instrumentList.getVal("AssignedTo"));
					wiSessionObj.setPriorityLevel(instrumentList.getVal("PriorityLevel"));
					wiSessionObj.setProcessInstanceId(instrumentList.getVal("RegistrationNo"));
					wiSessionObj.setRouteId(instrumentList.getVal("ProcessDefinitionId"));
					wiSessionObj.setWorkStageID(instrumentList.getVal("ActivityId"));
					wiSessionObj.setWorkitemID(instrumentList.getVal("WorkItemId"));
					wiSessionObj.setQueueType(instrumentList.getVal("QueueType"));
					wiSessionObj.setQueueID(instrumentList.getVal("QueueId"));
					wiSessionObj.setStrQueueName(instrumentList.getVal("QueueName"));
					wiSessionObj.setStrProcessName(instrumentList.getVal("ProcessName"));
					wiSessionList.add(wiSessionObj);
				}
				instrumentList.skip(isAscending);
			}
			
			if(strInstrumentListCallFlag!=null && (strInstrumentListCallFlag.equalsIgnoreCase("L")))
			{
				setPidWidAry(pidAry);
			}
			// The last tableJSON value is the user-defined flag rather than the process id that
			// setWorklistData writes there.
			showPrevNext += "{\"value\":\""+WFUtility.escapeJs(strFilter)+"\"},";
			showPrevNext += "{\"value\":\""+WFUtility.escapeJs(strQueueID)+"\"},";
			showPrevNext += "{\"value\":\""+WFUtility.escapeJs(strQueueType)+"\"},";
			showPrevNext += "{\"value\":\""+strUserDefFlag+"\"}]}";
			createJSONArray(optionString, noOfItems, 12, out);
			out.write(genRSB.getString("SEPERATOR1"));
			out.write(showPrevNext);
			out.write(genRSB.getString("SEPERATOR1"));
			// isSearch (processSearch, queueSearch or empty) is passed on so setTable chooses the
			// header text and whether variable columns sort.
			setTable(workitemList, attributeList, strHideFlag, strInstrumentListOrderBy, strInstrumentListSortOrder, isSearch, out);
		}
		else if (nMainCode == 18)
		{
			wiSessionList.clear();
			String showPrevNext = "{\"tableJSON\":[";
			showPrevNext += "{\"value\":\"no\"},";
			showPrevNext += "{\"value\":\"no\"}]}";
			out.write("{'JSONArray':[['99']]}");
			out.write(genRSB.getString("SEPERATOR1"));
			out.write(showPrevNext);
			out.write(genRSB.getString("SEPERATOR1"));
			setTable(null, null, strHideFlag, strInstrumentListOrderBy, strInstrumentListSortOrder, isSearch, out);
		}
	}

	/**
	 * Entry point for work items linked to process instance pid. It normalizes the bookmark, the
	 * order code (default 2) and the direction (default A), and reverses the direction on
	 * prev_Click. It then calls WFGetLinkedWorkitems and renders through setWorklistData with
	 * empty filter, queue and process values. setWorklistData reads the LinkedWorkItems element
	 * only when the request also carries InstrumentListCallFlag=L.
	 */
	public void getLinkedWiList(JspWriter out) throws WFException, IOException
	{
		HttpServletRequest request = (HttpServletRequest) getFacesContext()
				.getExternalContext().getRequest();
		HttpServletResponse response = (HttpServletResponse) getFacesContext()
		.getExternalContext().getResponse();
		
		String strProcessInstanceID = "";
		String strTable = "";
		strProcessInstanceID = request.getParameter("pid");
		String strInstrumentListSortOrder = request.getParameter("SortOrder");
		String strInstrumentListLastValue = request.getParameter("LastWIValue");
		String strInstrumentListLastProcessInstance = request.getParameter("LastWIName");
		String strInstrumentListLastWorkItemId = request.getParameter("LastWIId");
		String strInstrumentListOrderBy = request.getParameter("OrderBy");
		String strOption = request.getParameter("Option");
		if(strOption == null)
			strOption = "";
		boolean isAscending = true;
		String strHideFlag = request.getParameter("HideFlag");
		String strAttributeName = null;
		String outputXml = "";
		if(strHideFlag == null || strHideFlag.equalsIgnoreCase("null") || strHideFlag.equalsIgnoreCase(""))
			strHideFlag = "N";
		WFXmlResponse workitemXmlResponse=new WFXmlResponse("");
		if (strInstrumentListLastValue != null && (strInstrumentListLastValue.trim().equals("")|| strInstrumentListLastValue.equalsIgnoreCase("null")))
			strInstrumentListLastValue = null;

		if(strInstrumentListLastProcessInstance != null && (strInstrumentListLastProcessInstance.trim().equals("")||  strInstrumentListLastProcessInstance.equalsIgnoreCase("null")))
			strInstrumentListLastProcessInstance = null;

		if(strInstrumentListLastWorkItemId != null && (strInstrumentListLastWorkItemId.trim().equals("")|| strInstrumentListLastWorkItemId.equalsIgnoreCase("null")))
			strInstrumentListLastWorkItemId = null;

		String strInstrumentListBatchSize ;
		if (getWfsession().getPrefObject() != null)
			strInstrumentListBatchSize = getWfsession().getPrefObject().getBatchSize();
		
		else
			strInstrumentListBatchSize = "10";
		
		if(strInstrumentListOrderBy == null || strInstrumentListOrderBy.equalsIgnoreCase("null") || strInstrumentListOrderBy.equalsIgnoreCase(""))
			strInstrumentListOrderBy = "2";
		if(strInstrumentListSortOrder == null || strInstrumentListSortOrder.equalsIgnoreCase("null") || strInstrumentListSortOrder.equalsIgnoreCase(""))
			strInstrumentListSortOrder = "A";
		
		String strOrder = strInstrumentListSortOrder;
		if (strOption.equalsIgnoreCase("prev_Click") )
		{
			isAscending = false;
			strInstrumentListSortOrder = strInstrumentListSortOrder.equalsIgnoreCase("A")?"D":"A";
		}
		
		// The argument order differs from WFFetchInstrumentsList: the sort order comes before the
		// order code, and the last work item id comes before the last name.
		outputXml = WFWorkitem.WFGetLinkedWorkitems(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), strProcessInstanceID, strInstrumentListSortOrder, 
			strInstrumentListOrderBy, strInstrumentListLastValue, strInstrumentListLastWorkItemId, strInstrumentListLastProcessInstance, strInstrumentListBatchSize);

		int nMainCode=0;
		workitemXmlResponse.setXmlString(outputXml);
		nMainCode = Integer.parseInt(workitemXmlResponse.getVal("MainCode"));
		if(nMainCode > 0 && nMainCode != 18)
		{
			throw new WFException(workitemXmlResponse.getVal("MainCode"),
					workitemXmlResponse.getVal("SubErrorCode"),
					workitemXmlResponse.getVal("TypeOfError"),
					workitemXmlResponse.getVal("Subject"),
					workitemXmlResponse.getVal("Description"),
					"instrumentlist_process.jsp");
		}
		
		if (nMainCode == 0)
		{
			// Code 0 passes a freshly built, unfilled list instead of a variable mapping, so no
			// queue-variable columns come from a server lookup; code 18 passes null and empty
			// order values.
			WFXmlList attributeList=new WFXmlList();
			setWorklistData(outputXml, isAscending, attributeList, strOption, 
					"", "", "", strHideFlag, strInstrumentListOrderBy, strOrder, "", out);
		}
		else if (nMainCode == 18)
		{
			setWorklistData(outputXml, isAscending, null, strOption, 
					"", "", "", strHideFlag, "", "", "", out);
		}
		
		
	}

	/**
	 * Writes the table part of the response: first {"value":"false"} and SEPERATOR1, then either
	 * the TEXT_NO_WI message for a null or empty list, or the HTML table. Columns come from the
	 * user's DISPLAY worklist settings. HideFlag N gives a checkbox, three icon columns and the
	 * configured columns; any other value gives a reduced set. A header whose order code equals
	 * strOrderBy gets the highlighted background and an arrow cell.
	 */
	public void setTable(ArrayList workitemList, WFXmlList attributeList, String strHideFlag, 
			String strOrderBy, String sortOrder, String isSearch, JspWriter out) throws WFException, IOException
			{
		HttpServletRequest request = (HttpServletRequest) getFacesContext()
		.getExternalContext().getRequest();
		boolean isIE = false;
		int queueCount=0;
		int fixOrderBy = 0;
		// SortOnAlias=Y makes queue-search variable headers sortable.
		String sortOnAlias = WFConfiguration.getConfValue("SortOnAlias", "N");
		// MSIE user agents get the header row wrapped in thead, followed by an opening tbody.
		if(request.getHeader("user-agent").indexOf("MSIE")!=-1)
			isIE = true;
		
		request.getParameter("Option");
		out.write("{\"value\":\"" + "false" + "\"}");
		out.write(genRSB.getString("SEPERATOR1"));
		// Each heading is a resource key; the key with _ORDER appended gives its order code, and
		// QUEUE_VARIABLES stands for all the variable columns from attributeList.
		String[] heads = getWfsession().getPrefObject().getWorklistSettings(WFPreferences.DISPLAY);
		
		if (workitemList == null || workitemList.isEmpty() )
		{
			out.write("<table cellpadding='0' cellspacing='0' width='100%'><tr><td class=EWLabelGreen>");
			out.write(genRSB.getString("TEXT_NO_WI"));
			out.write("</td></tr></table>");
		}
		else
		{
			String dtFormat = WFConfiguration.getConfValue("DateFormat");
			out.write("<span id='witable'>");
			
			String style="";
			String value="";
			String sortOrderImg="";
			// Ascending shows arrow_down.gif; any other direction shows arrow_up.gif.
			if(sortOrder.equalsIgnoreCase("A")) sortOrderImg = "arrow_down.gif";
			else sortOrderImg="arrow_up.gif";
			if(isIE)
				out.write("<div><TABLE cellpadding='0' cellspacing='0' style=\"border-collapse: collapse\"><thead>");
			else
				out.write("<div><TABLE cellpadding='0' cellspacing='0' style=\"border-collapse: collapse\">");
			out.write(table_TR);
			out.write("<th style='padding:0px;' background=/webdesktop/webtop/images/bck.gif scope=col><input id=wiTable:hdrChk type=checkbox name=wiTable:hdrChk onclick=allChecked();></input></th>");
			if(strHideFlag.equalsIgnoreCase("N")){
				// The three icon headers sort by the WL_PRIORITY_ORDER, WL_LOCKSTATUS_ORDER and
				// WL_EXCP_STATUS_ORDER codes and turn green when that code is the current order.
				if(genRSB.getString("WL_PRIORITY_ORDER").equalsIgnoreCase(strOrderBy))
					out.write("<th style='padding-left:2px; padding-right:2px;' background=/webdesktop/webtop/images/green1.gif scope=col><a href='' onclick=\"refreshListSort('"+ genRSB.getString("WL_PRIORITY_ORDER") +"');return false;\"><img src=/webdesktop/webtop/images/priority.gif style=border:0 alt='' /></a></th>");
				else
					out.write("<th style='padding-left:2px; padding-right:2px;' background=/webdesktop/webtop/images/bck.gif scope=col><a href='' onclick=\"refreshListSort('"+ genRSB.getString("WL_PRIORITY_ORDER") +"');return false;\"><img src=/webdesktop/webtop/images/priority.gif style=border:0 alt='' /></a></th>");
			
				if(genRSB.getString("WL_LOCKSTATUS_ORDER").equalsIgnoreCase(strOrderBy))
					out.write("<th style='padding-left:2px; padding-right:2px;' background=/webdesktop/webtop/images/green1.gif scope=col><a href='' onclick=\"refreshListSort('"+ genRSB.getString("WL_LOCKSTATUS_ORDER") +"');return false;\"><img src=/webdesktop/webtop/images/lock.gif style=border:0 alt='' /></a></th>");
				else
					out.write("<th style='padding-left:2px; padding-right:2px;' background=/webdesktop/webtop/images/bck.gif scope=col><a href='' onclick=\"refreshListSort('"+ genRSB.getString("WL_LOCKSTATUS_ORDER") +"');return false;\"><img src=/webdesktop/webtop/images/lock.gif style=border:0 alt='' /></a></th>");
			
				if(genRSB.getString("WL_EXCP_STATUS_ORDER").equalsIgnoreCase(strOrderBy))
					out.write("<th style='padding-left:2px; padding-right:2px;' background=/webdesktop/webtop/images/green1.gif scope=col><a href='' onclick=\"refreshListSort('"+  genRSB.getString("WL_EXCP_STATUS_ORDER")+"');return false;\"><img src=/webdesktop/webtop/images/bulb.gif style=border:0 alt='' /></a></th>");
				else
					out.write("<th style='padding-left:2px; padding-right:2px;' background=/webdesktop/webtop/images/bck.gif scope=col><a href='' onclick=\"refreshListSort('"+ genRSB.getString("WL_EXCP_STATUS_ORDER")+"');return false;\"><img src=/webdesktop/webtop/images/bulb.gif style=border:0 alt='' /></a></th>");
				for (int i = 0; i < heads.length; i++)
				{	
					
					// Headers take one of four forms: order code 16 is never clickable, the
					// current order gets a green link plus an arrow cell, an empty strOrderBy
					// makes every header plain, and anything else becomes a normal sortable link.
					if(!heads[i].equalsIgnoreCase("QUEUE_VARIABLES"))
					{
						value = genRSB.getString(heads[i]);
						String sortBy = genRSB.getString(heads[i]+"_ORDER");
						if(genRSB.getString(heads[i]+"_ORDER").equalsIgnoreCase("16"))
						{
							out.write("<th background=/webdesktop/webtop/images/bck.gif scope=col class=ettilanone >");
							out.write(value);
							out.write("&nbsp;&nbsp;");
							out.write("</th>");
						}
						else if(genRSB.getString(heads[i]+"_ORDER").equalsIgnoreCase(strOrderBy))
						{
							out.write("<th background=/webdesktop/webtop/images/green1.gif scope=col><a href='' onclick=\"refreshListSort('");
							out.write(sortBy);
							out.write("');return false;\" class=ettila>");
							out.write(value);
							out.write("&nbsp;&nbsp;");
							out.write("</a></th>");
							out.write("<th background=/webdesktop/webtop/images/green1.gif style=\"padding:0px\"><img src=/webdesktop/webtop/images/");
							out.write(sortOrderImg);
							out.write(" width=\"22\"/></th>");
						}
						else if(strOrderBy.equals("")){
							out.write("<th background=/webdesktop/webtop/images/bck.gif scope=col class=ettilanone >");
							out.write(value);
							out.write("&nbsp;&nbsp;");
							out.write("</th>");
						}
						else
						{
							out.write("<th background=/webdesktop/webtop/images/bck.gif scope=col><a href='' onclick=\"refreshListSort('");
							out.write(sortBy);
							out.write("');return false;\" class=ettila>");
							out.write(value);
							out.write("&nbsp;&nbsp;");
							out.write("</a></th>");
						}
					}
					else
					{
						// queueCount counts the variable columns drawn in this pass; the body
						// later uses it to tell whether QUEUE_VARIABLES as the first heading
						// produced any columns.
						int nCount=100;
						if(attributeList!=null && !attributeList.toString().equals(""))
						{
							attributeList.reInitialize();
							while(attributeList.hasMoreElements())
							{
								nCount++;
								queueCount++;
								// Plain headers are used for every isSearch value except N, unless
								// SortOnAlias=Y and the kind is queueSearch. Example: N sorts by
								// alias. queueSearch with SortOnAlias N shows the alias unsorted,
								// and with Y it sorts. processSearch and the empty kind show Name
								// unsorted. Sortable headers link to the attribute's numeric
								// OrderBy.
								if(!isSearch.equalsIgnoreCase("N") && !(sortOnAlias.equalsIgnoreCase("Y") && isSearch.equalsIgnoreCase("queueSearch"))){
									if(isSearch.equalsIgnoreCase("queueSearch")){
										value=attributeList.getVal("Alias");
									}
									else
									{
										value = attributeList.getVal("Name");
									}
									out.write("<th background=/webdesktop/webtop/images/bck.gif scope=col class=ettilanone >");
									out.write(value);
									out.write("&nbsp;&nbsp;");
									out.write("</th>");
								}
								else{
									value=attributeList.getVal("Alias");
									fixOrderBy = Integer.parseInt(attributeList.getVal("OrderBy"));
								if(Integer.toString(fixOrderBy).equals(strOrderBy))
								{
									out.write("<th background=/webdesktop/webtop/images/green1.gif scope=col><a href='' onclick=\"refreshListSort('");
									out.write(Integer.toString(fixOrderBy));
									out.write("');return false;\" class=ettila>");
									out.write(value);
									out.write("&nbsp;&nbsp;");
									out.write("</a></th>");
									out.write("<th background=/webdesktop/webtop/images/green1.gif style=\"padding:0px\"><img src=/webdesktop/webtop/images/");
									out.write(sortOrderImg);
									out.write(" width=\"22\"/></th>");
								}
								else if(strOrderBy.equals("")){
									out.write("<th background=/webdesktop/webtop/images/bck.gif scope=col class=ettilanone >");
									out.write(value);
									out.write("&nbsp;&nbsp;");
									out.write("</th>");
								}
								else
								{
									out.write("<th background=/webdesktop/webtop/images/bck.gif scope=col><a href='' onclick=\"refreshListSort('");
									out.write(Integer.toString(fixOrderBy));
									out.write("');return false;\" class=ettila>");
									out.write(value);
									out.write("&nbsp;&nbsp;");
									out.write("</a></th>");
								}
								}
								attributeList.skip();
								
							}
						}

					}
					
				}
			}
			else
			{	
				
				// Reduced header for the non-N hide flag: registration number, workstep name and
				// turnaround date, each in the sorted, plain or sortable form.
				String sortBy = genRSB.getString("WL_REGISTRATION_NO_ORDER");
				value = genRSB.getString("WL_REGISTRATION_NO");
				if(genRSB.getString("WL_REGISTRATION_NO_ORDER").equalsIgnoreCase(strOrderBy))
				{
					out.write("<th background=/webdesktop/webtop/images/green1.gif scope=col><a href='' onclick=\"refreshListSort('");
					out.write(sortBy);
					out.write("');return false;\" class=ettila>");
					out.write(value);
					out.write("&nbsp;&nbsp;");
					out.write("</a></th>");
					out.write("<th background=/webdesktop/webtop/images/green1.gif style=\"padding:0px\"><img src=/webdesktop/webtop/images/");
					out.write(sortOrderImg);
					out.write(" width=\"22\"/></th>");
				}
				else if(strOrderBy.equals("")){
					out.write("<th background=/webdesktop/webtop/images/bck.gif scope=col class=ettilanone >");
					out.write(value);
					out.write("&nbsp;&nbsp;");
					out.write("</th>");
				}
				else{
					out.write("<th background=/webdesktop/webtop/images/bck.gif scope=col><a href='' onclick=\"refreshListSort('");
					out.write(sortBy);
					out.write("');return false;\" class=ettila>");
					out.write(value);
					out.write("&nbsp;&nbsp;");
					out.write("</a></th>");
				}
				sortBy = genRSB.getString("WL_WORKSTEP_NAME_ORDER");
				value = genRSB.getString("WL_WORKSTEP_NAME");
				if(genRSB.getString("WL_WORKSTEP_NAME_ORDER").equalsIgnoreCase(strOrderBy))
				{
					out.write("<th background=/webdesktop/webtop/images/green1.gif scope=col><a href='' onclick=\"refreshListSort('");
					out.write(sortBy);
					out.write("');return false;\" class=ettila>");
					out.write(value);
					out.write("&nbsp;&nbsp;");
					out.write("</a></th>");
					out.write("<th background=/webdesktop/webtop/images/green1.gif style=\"padding:0px\"><img src=/webdesktop/webtop/images/");
					out.write(sortOrderImg);
					out.write(" width=\"22\"/></th>");
				}
				else if(strOrderBy.equals("")){
					out.write("<th background=/webdesktop/webtop/images/bck.gif scope=col class=ettilanone >");
					out.write(value);
					out.write("&nbsp;&nbsp;");
					out.write("</th>");
				}
				else {
				out.write("<th background=/webdesktop/webtop/images/bck.gif scope=col><a href='' onclick=\"refreshListSort('");
				out.write(sortBy);
				out.write("');return false;\" class=ettila>");
				out.write(value);
				out.write("&nbsp;&nbsp;");
				out.write("</a></th>");
				}
				sortBy = genRSB.getString("WL_TURNAROUND_DATETIME_ORDER");
				value = genRSB.getString("WL_TURNAROUND_DATETIME");
				if(genRSB.getString("WL_TURNAROUND_DATETIME_ORDER").equalsIgnoreCase(strOrderBy))
				{
					out.write("<th background=/webdesktop/webtop/images/green1.gif scope=col><a href='' onclick=\"refreshListSort('");
					out.write(sortBy);
					out.write("');return false;\" class=ettila>");
					out.write(value);
					out.write("&nbsp;&nbsp;");
					out.write("</a></th>");
					out.write("<th background=/webdesktop/webtop/images/green1.gif style=\"padding:0px\"><img src=/webdesktop/webtop/images/");
					out.write(sortOrderImg);
					out.write(" width=\"22\"/></th>");
				}
				else if(strOrderBy.equals("")){
					out.write("<th background=/webdesktop/webtop/images/bck.gif scope=col class=ettilanone >");
					out.write(value);
					out.write("&nbsp;&nbsp;");
					out.write("</th>");
				}
				else {
				out.write("<th background=/webdesktop/webtop/images/bck.gif scope=col><a href='' onclick=\"refreshListSort('");
				out.write(sortBy);
				out.write("');return false;\" class=ettila>");
				out.write(value);
				out.write("&nbsp;&nbsp;");
				out.write("</a></th>");
				}
			}
			if(isIE)
				out.write("</TR></thead><tbody>");
			else
				out.write("</TR>");
			
			// Rows are written in list order, which is the traversal order used when the list was
			// built.
			Iterator listIt = workitemList.iterator();
			int nTemp = 0;
			WorkItemBean workitemObj = new WorkItemBean();
			String linkColor=empty_str;
			
			String pid = "";
			String wid = "";
			String processName = "";
			String activityName = "";
			
			String rowColor ="";
			
			// Today's date in DB and local form. A failure is ignored and leaves empty strings;
			// the local form is the base for the date colour rules.
			String currentDBDate="";
			String currentLocalDate="";
			try{
			currentDBDate = WFUtility.getCurrentTimeStamp();
			currentLocalDate = WFUtility.dateDBtoLocal(WFUtility.getCurrentTimeStamp(), dtFormat, "/", genRSB);
			}
			catch(Exception ex){}
			
			// The row colour starts at DefaultColor; the next four lookups have Red, Blue, Teal
			// and Olive as their fallbacks.
			String strDefaultColor = WFConfiguration.getConfValue("DefaultColor", "Green");
			String strExitColor = WFConfiguration.getConfValue("ExitColor", "Red");
			String strAuditColor = WFConfiguration.getConfValue("ExitColor", "Blue");
			String strReferredToColor = WFConfiguration.getConfValue("ExitColor", "Teal");
			String strReferredByColor = WFConfiguration.getConfValue("ExitColor", "Olive");
			while (listIt.hasNext())
			{
				out.write(table_TR);
				// count holds this row's zero-based index, used for the checkbox, the wi_open row
				// argument and the link id.
				Integer count = new Integer(nTemp);
				workitemObj = (WorkItemBean)listIt.next();
				// The row id is processInstanceId-workitemId, for example PI-7-1.
				out.write("<TR id='"+workitemObj.getProcessInstanceId()+"-"+workitemObj.getWorkitemID()+"'>");
				rowColor="";
			
				rowColor=strDefaultColor;
				// Colour precedence: assignment type R uses strExitColor and A uses strAuditColor.
				// A suspended state (SUSPENDED or 3) with a non-empty referredto uses
				// strReferredByColor, and assignment type E with a non-empty referredby uses
				// strReferredToColor. Alias rules are tried only when none of these holds.
				if(workitemObj.getAssignmentType().equalsIgnoreCase("R")){
					rowColor=strExitColor;
				}
				else if(workitemObj.getAssignmentType().equalsIgnoreCase("A")){
					rowColor=strAuditColor;
				}
				else if((workitemObj.getWorkitemState().equalsIgnoreCase("SUSPENDED") || workitemObj.getWorkitemState().equalsIgnoreCase("3")) && !workitemObj.getReferredto().equals("")){
					rowColor=strReferredByColor;
				}
				else if(workitemObj.getAssignmentType().equalsIgnoreCase("E") && !workitemObj.getReferredby().equals("")){
					rowColor=strReferredToColor;
				}
				else {
					// colour the row by the first matching alias rule
					rowColor="";
					// Attributes are visited in list order and the scan stops once one yields a
					// colour; any exception is logged through WFCallBroker and the default colour
					// is used.
					try{
						HashMap aliasDataMap=workitemObj.getData();
						String varType="";
						if(attributeList!=null && !attributeList.toString().equals(""))
						{
							
							attributeList.reInitialize();
							while(attributeList.hasMoreElements())
							{
								String varName="";
								
									// processSearch attributes are matched by Name, with the first
									// two characters of Type dropped; all others are matched by
									// Alias with the full Type.
									if(isSearch.equalsIgnoreCase("processSearch"))
									{
										varName=attributeList.getVal("Name");
										varType=attributeList.getVal("Type").substring(2);
										
									}
									
									else
									{
										varName=attributeList.getVal("Alias");
										varType=attributeList.getVal("Type");
										
									}
									
									value=(String)aliasDataMap.get(varName.toUpperCase());
									// An empty data map ends the scan at the first attribute.
									if(!aliasDataMap.isEmpty())
									{
										WFXmlList ruleList=new WFXmlList();
										WFXmlResponse aliasRuleRes=new WFXmlResponse("");
										String strAliasRule="";
										int intRelOp1=0;
										int intRelOp2=0;
										int intOp1=0;
										int intOp2=0;
										
										String strParam1="";
										String strParam2="";
										String strParam3="";
										String strParam4="";
										
										// AliasRule is itself an XML fragment, parsed into
										// Rules/Rule. Only rules with DisplayType C can set a
										// colour, and the DisplayValue of the first one that
										// matches is kept.
										strAliasRule=attributeList.getVal("AliasRule");
										aliasRuleRes.setXmlString(strAliasRule);
										ruleList = aliasRuleRes.createList("Rules", "Rule");
										if(ruleList!=null && !ruleList.toString().equals(""))
										{
											ruleList.reInitialize();
											while(ruleList.hasMoreElements())
											{
												if(ruleList.getVal("DisplayType").equalsIgnoreCase("C"))
												{				
													strParam1=ruleList.getVal("Value1");
													strParam2=ruleList.getVal("Value2");
													strParam3=ruleList.getVal("Value3");
													strParam4=ruleList.getVal("Value4");
													try{
													if(!ruleList.getVal("RelOp1").equals(""))
														intRelOp1=Integer.parseInt(ruleList.getVal("RelOp1"));
													if(!ruleList.getVal("RelOp2").equals(""))
														intRelOp2=Integer.parseInt(ruleList.getVal("RelOp2"));
													}
													catch(Exception ex){}
													// For date variables the rule's Value1 and Value3
													// are discarded. Each operand is today's local date
													// passed through IncrementDate when the operator is
													// 11, DecrementDate when it is 12, and dateLocaltoDb
													// otherwise, with Value2 or Value4 as the count (0
													// if not a number). Example: Opr1 11 and Value2 3
													// use IncrementDate(today, 3). Anything after the
													// first space is cut from operands and row value,
													// and compareObject gets type 8.
													if(varType.equals(WFConstants.NG_VAR_DATE)){
														
														if(!ruleList.getVal("Opr1").equals(""))
															intOp1=Integer.parseInt(ruleList.getVal("Opr1"));
														if(!ruleList.getVal("Opr2").equals(""))
															intOp2=Integer.parseInt(ruleList.getVal("Opr2"));
														
														strParam1="";
														strParam3="";
														strParam1=currentLocalDate;
														
														int intParm2=0;
														if(!strParam2.equals(""))
														{
															try{
															intParm2=Integer.parseInt(strParam2);
															}
															catch(Exception ex){intParm2=0;}
														}
														if(intOp1==11)
															strParam1=GeneralFns.IncrementDate(strParam1,intParm2,"N","","");
														else if(intOp1==12)
															strParam1=GeneralFns.DecrementDate(strParam1,intParm2,"N","","");
														else
															strParam1=WFUtility.dateLocaltoDb(strParam1,dtFormat,"/",genRSB);
														if(strParam1.indexOf(" ")!=-1)
														strParam1=strParam1.substring(0, strParam1.indexOf(" "));
														
														if(!ruleList.getVal("RelOp2").equals("")){
															strParam3=currentLocalDate;
															int intParm4=0;
															if(!strParam4.equals(""))
															{
																try{
																intParm4=Integer.parseInt(strParam4);
																}
																catch(Exception ex){intParm4=0;}
															}
															if(intOp2==11)
																strParam3=GeneralFns.IncrementDate(strParam3,intParm4,"N","","");
															else if(intOp2==12)
																strParam3=GeneralFns.DecrementDate(strParam3,intParm4,"N","","");
															else
																strParam3=WFUtility.dateLocaltoDb(strParam3,dtFormat,"/",genRSB);
															if(strParam3.indexOf(" ")!=-1)
															strParam3=strParam3.substring(0, strParam3.indexOf(" "));
														}
														
														if(value.indexOf(" ")!=-1){
														value=value.substring(0, value.indexOf(" "));
														}
														
														// With both JoinCondition and RelOp2 set, the two
														// comparisons are joined by AND or OR; otherwise
														// only the first is tested, and only when RelOp1 is
														// non-empty.
														if(!ruleList.getVal("JoinCondition").equals("") && !ruleList.getVal("RelOp2").equals("")){
															if(ruleList.getVal("JoinCondition").equals("AND")){
																if((GeneralFns.compareObject(value, strParam1, 8, intRelOp1, genRSB)) && (GeneralFns.compareObject(value, strParam3, 8, intRelOp2, genRSB)))
																	rowColor=ruleList.getVal("DisplayValue");
															
															}
															else if(ruleList.getVal("JoinCondition").equals("OR")){
																if((GeneralFns.compareObject(value, strParam1, 8, intRelOp1, genRSB)) || (GeneralFns.compareObject(value, strParam3, 8, intRelOp2, genRSB)))
																	rowColor=ruleList.getVal("DisplayValue");
															
															}
														}
														else if(!ruleList.getVal("RelOp1").equals("")){
															if(GeneralFns.compareObject(value, strParam1, 8, intRelOp1, genRSB))
																rowColor=ruleList.getVal("DisplayValue");
														}
														}
													else
													{
														// Other types compare the row value with Value1 and
														// Value3 as given, passing Type as an integer type
														// code (0 when it is not numeric).
														int intVarType=0;
														try{
														intVarType=Integer.parseInt(varType);
														}
														catch(Exception ex){intVarType=0;}
														if(!ruleList.getVal("JoinCondition").equals("") && !ruleList.getVal("RelOp2").equals(""))
														{
															if(ruleList.getVal("JoinCondition").equals("AND")){
																if((GeneralFns.compareObject(value, strParam1, intVarType, intRelOp1, genRSB)) && (GeneralFns.compareObject(value, strParam3, intVarType, intRelOp2, genRSB)))
																	rowColor=ruleList.getVal("DisplayValue");
															
															}
															else if(ruleList.getVal("JoinCondition").equals("OR")){
																if((GeneralFns.compareObject(value, strParam1, intVarType, intRelOp1, genRSB)) || (GeneralFns.compareObject(value, strParam3, intVarType, intRelOp2, genRSB)))
																	rowColor=ruleList.getVal("DisplayValue");
															
															}
														}
														else if(!ruleList.getVal("RelOp1").equals("")){
															if(GeneralFns.compareObject(value, strParam1, intVarType, intRelOp1, genRSB))
																rowColor=ruleList.getVal("DisplayValue");
														}
													}
												}
												// The first rule that sets a colour ends the rule
												// scan.
												if(!rowColor.trim().equals(""))
													break;
												ruleList.skip();						
											}
										}
										// When no rule matched, the attribute's Other fragment
										// supplies the colour if its DisplayType is C.
										if(rowColor.trim().equals(""))
										{
											WFXmlResponse aliasOtherRes=null;
											if(!attributeList.getVal("Other").equals(""))
											{
												aliasOtherRes=new WFXmlResponse(attributeList.getVal("Other"));
												if(aliasOtherRes.getVal("DisplayType").equalsIgnoreCase("C"))
													rowColor=aliasOtherRes.getVal("DisplayValue");
											}
										}
										if(!rowColor.trim().equals(""))
											break;
									}
									else break;
									// Reached only while no colour is set, so the scan moves on to
									// the next attribute.
									attributeList.skip();
								}
							}
					}
					catch(Exception ex){
						WFCallBroker.generateLog("webxml", "Exception in exceuting alias rule= "+ex.getMessage());
					}
					// When the rules produce nothing, the row falls back to the default colour.
					if(rowColor.trim().equals(""))
						rowColor=strDefaultColor;
				}
				
				// The checkbox uses the index before nTemp is incremented, so the checkbox, the
				// link and linkid share one index per row.
				out.write(chk_1+count.toString()+chk_2+count.toString()+chk_3+count.toString()+chk_4);
				nTemp++;
				if(strHideFlag.equalsIgnoreCase("N"))
				{
					// Priorities 1, 3 and 4 show the low, high and very high icons; 2 leaves the
					// cell empty.
					if(workitemObj.getPriorityLevel().equals("1"))
					{
						value=pri_1;
						style = disp_in;
					}
					else if(workitemObj.getPriorityLevel().equals("2"))
					{
						value=empty_str;
						style = disp_n;
					}
					else if(workitemObj.getPriorityLevel().equals("3"))
					{
						value=pri_2;
						style = disp_in;
					}
					else if(workitemObj.getPriorityLevel().equals("4"))
					{
						value=pri_3;
						style = disp_in;
					}
					if(genRSB.getString("WL_PRIORITY_ORDER").equalsIgnoreCase(strOrderBy))
						out.write(img_0);
					else
						out.write(img_1);
					if (!workitemObj.getPriorityLevel().equals("2"))
					{
						
						out.write(img_2);
						out.write(value);
						out.write(styl);
						out.write(style);
						out.write(img_3);
	
					}
					out.write(img_4);
				
					if(genRSB.getString("WL_LOCKSTATUS_ORDER").equalsIgnoreCase(strOrderBy))
						out.write(img_0);
					else
						out.write(img_1);
				
					// The lock icon appears only for LockStatus Y and the exception bulb only for
					// InstrumentStatus E; otherwise these cells stay empty.
					if (workitemObj.getLockStatus().equalsIgnoreCase("Y"))
					{
						value=lock_1;
						style = disp_in;
						out.write(img_2);
						out.write(value);
						out.write(styl);
						out.write(style);
						out.write(img_3);
					}
					else
					{
						value="";
						style = disp_n;
					}
					out.write(img_4);
				
					if(genRSB.getString("WL_EXCP_STATUS_ORDER").equalsIgnoreCase(strOrderBy))
						out.write(img_0);
					else
						out.write(img_1);
					if (workitemObj.getInstrumentStatus().equalsIgnoreCase("E"))
					{
						value = bulb_1;
						style = disp_in;
						out.write(img_2);
						out.write(value);
						out.write(styl);
						out.write(style);
						out.write(img_3);
	
					}
					else 
					{
						value = "";
						style = disp_n;
					}
					out.write(img_4);
			
				// Body cells follow heads in the same order as the header, so the columns line up.
				for (int i = 0; i < heads.length; i++)
				{
					if(!heads[i].equalsIgnoreCase("QUEUE_VARIABLES"))
					{
						if (heads[i].equalsIgnoreCase("WL_REGISTRATION_NO")){
							value=workitemObj.getProcessInstanceId();
						}
						else if (heads[i].equalsIgnoreCase("WL_WORKSTEP_NAME"))
							value=workitemObj.getActivityName();
						else if (heads[i].equalsIgnoreCase("WL_STATUS"))
							value=workitemObj.getStatus();
						else if (heads[i].equalsIgnoreCase("WL_LOCKED_BY"))
						{
							// User names are joined with the personal name by getConcatFields and
							// then passed to getShortName with 30.
							if (workitemObj.getLockedByUserName().equals("") || workitemObj.getLockedByUserName().equalsIgnoreCase("null") || workitemObj.getLockedByUserName() == null)
								value = "";
							else
							{
								value=WFUtility.getConcatFields(workitemObj.getLockedByUserName(), workitemObj.getLockedByPersonalName());
								value=WFUtility.getShortName(value,30);
							}
						}else if (heads[i].equalsIgnoreCase("WL_CHECKLIST_STATUS"))
						{
							value=workitemObj.getCheckListCompleteFlag();
							// The checklist flag shows the bundle's YES for Y and NO for any other
							// value.
							if (value.equalsIgnoreCase("Y")){
								value=genRSB.getString("YES");
							}
							else{
								value=genRSB.getString("NO");
							}
						}
						else if (heads[i].equalsIgnoreCase("WL_ENTRY_DATE"))
						{
							// Date columns are converted from DB form using the configured
							// DateFormat.
							value=WFUtility.dateDBtoLocal(workitemObj.getEntryDateTime(), dtFormat, "/", genRSB);
						}
						else if (heads[i].equalsIgnoreCase("WL_VALID_TILL"))
						{
							value=WFUtility.dateDBtoLocal(workitemObj.getExpiryDateTime(), dtFormat, "/", genRSB);
						}
						else if (heads[i].equalsIgnoreCase("WL_TURNAROUND_DATETIME"))
						{
							if(workitemObj.getStrTAT()==null)
								value="";
							else value=WFUtility.dateDBtoLocal(workitemObj.getStrTAT(), dtFormat, "/", genRSB);
						}
						else if (heads[i].equalsIgnoreCase("WL_LOCKED_DATE"))
						{
							value=WFUtility.dateDBtoLocal(workitemObj.getLockedTime(), dtFormat, "/", genRSB);
						}
						else if (heads[i].equalsIgnoreCase("WL_INTRODUCED_ON"))
						{
							value=WFUtility.dateDBtoLocal(workitemObj.getIntroductionDateTime(), dtFormat, "/", genRSB);
						}
						else if (heads[i].equalsIgnoreCase("WL_INTRODUCED_BY"))
						{
							if (workitemObj.getIntroducedBy().equals("") || workitemObj.getIntroducedBy().equalsIgnoreCase("null") || workitemObj.getIntroducedBy() == null)
								value = "";
							else
							{
								value=WFUtility.getConcatFields(workitemObj.getIntroducedBy(), workitemObj.getIntroducedByPersonalName());
								value=WFUtility.getShortName(value,30);
							}
						}
						else if (heads[i].equalsIgnoreCase("WL_ASSIGNED_TO"))
						{
							if (workitemObj.getAssignedTo() == null || workitemObj.getAssignedTo().equals("") || workitemObj.getAssignedTo().equalsIgnoreCase("null"))
							{
								value = "";
							}
							else
							{
								value=WFUtility.getConcatFields(workitemObj.getAssignedTo(), workitemObj.getAssignedToPersonalName());
								value=WFUtility.getShortName(value,30);
							}
						}
						else if (heads[i].equalsIgnoreCase("WL_PROCESSED_BY"))
						{
							if (workitemObj.getProcessedBy() == null || workitemObj.getProcessedBy().equals("") || workitemObj.getProcessedBy().equalsIgnoreCase("null"))
							{
								value = "";
							}
							else
							{
								value=WFUtility.getConcatFields(workitemObj.getProcessedBy(), workitemObj.getProcessedByPersonalName());
								value=WFUtility.getShortName(value,30);
							}
						}
					
					
						// the first visible column carries the link that opens the workitem
						if(heads[0].equalsIgnoreCase("QUEUE_VARIABLES") && queueCount==0 && i==1 ||
								!heads[0].equalsIgnoreCase("QUEUE_VARIABLES") && i==0)
						{	
							// Reached for heading 0 when it is a normal field, or for heading 1
							// when heading 0 is QUEUE_VARIABLES and produced no columns; when it
							// did produce columns, the first variable cell gets the link instead.
							pid = workitemObj.getProcessInstanceId();
							wid = workitemObj.getWorkitemID();
							processName = workitemObj.getRouteName();
							activityName = workitemObj.getActivityName();
							
							// Empty link text becomes _ so the cell always has something to click.
							if(value==null || value.equals("") || value.equals(null))
								value="_";
							// The sorted column gets the Sort cell class and a filler cell under
							// its arrow header.
							if(genRSB.getString(heads[i]+"_ORDER").equalsIgnoreCase(strOrderBy))
							{
								out.write(lnk_7);
								out.write(pid);
								out.write(lnk_2);
								out.write(wid);
								out.write(lnk_2);
								out.write(count.toString());
								out.write(lnk_2);
								out.write(processName);
								out.write(lnk_2);
								out.write(activityName);
								out.write(lnk_3);
								
								out.write(linkColor);
								if(!rowColor.equals(""))
								{	
									out.write(style_color);
									out.write(rowColor);
									out.write(style_close);
								}
								out.write(lnk_id);
								out.write(count.toString()+lnk_5);
								out.write(value);
								out.write(lnk_6);
								out.write(lnk_empty);
							}
							else
							{
								out.write(lnk_1);
								out.write(pid);
								out.write(lnk_2);
								out.write(wid);
								out.write(lnk_2);
								out.write(count.toString());
								out.write(lnk_2);
								out.write(processName);
								out.write(lnk_2);
								out.write(activityName);
								out.write(lnk_3);
								
								out.write(linkColor);
								if(!rowColor.equals(""))
								{
									out.write(style_color);
									out.write(rowColor);
									out.write(style_close);
								}
								out.write(lnk_id);
								out.write(count.toString()+lnk_5);
								out.write(value);
								out.write(lnk_6);
							}
						}
						else
						{
								// The remaining fixed columns are plain text cells, and the sorted
								// one adds its filler cell.
								if(genRSB.getString(heads[i]+"_ORDER").equalsIgnoreCase(strOrderBy))
								{
									out.write(txt_1);
									out.write(linkColor);
									if(!rowColor.equals(""))
									{	
										out.write(padding_color);
										out.write(rowColor);
										out.write(style_close);
									}
									else out.write(padding_0);
									out.write(lnk_5);
									out.write(value);
									out.write(txt_2);
									out.write(txt_3);
									
								}
								else{
									out.write(txt_4);
									out.write(linkColor);
									if(!rowColor.equals(""))
									{	
										out.write(padding_color);
										out.write(rowColor);
										out.write(style_close);
									}
									else out.write(padding_0);
									out.write(lnk_5);
									out.write(value);
									out.write(txt_2);
							}
						}
					}
					
					else
					{
						// For each attribute, the data key equal to its name or alias, ignoring
						// case, supplies the cell value. Dates go through dateDBtoLocal or
						// shortdateDBtoLocal, and other values longer than 30 characters through
						// getShortName. A missing value gives an empty cell, and nCount rises by
						// one per attribute, so 101 marks the first.
						HashMap dataMap = workitemObj.getData();
						int nCount=100;
						if(attributeList!=null && !attributeList.toString().equals(""))
						{
							attributeList.reInitialize();
							while(attributeList.hasMoreElements())
							{
								String varName = "";
								String varType = "";
									if(isSearch.equalsIgnoreCase("processSearch"))
									{
										varName=attributeList.getVal("Name");
										varType=attributeList.getVal("Type").substring(2);
									}
									else
									{
										varName=attributeList.getVal("Alias");
										varType=attributeList.getVal("Type");
									}
								
								boolean isVar=false;
								if(!dataMap.isEmpty())
								{
									Set dataKey = dataMap.keySet();
									Iterator itData = dataKey.iterator();
									while (itData.hasNext())
									{
										HashMap queueDataMap=new HashMap();
										String dataName = (String)itData.next();
										if(dataName.equalsIgnoreCase(varName))
										{
											isVar=true;
											nCount++;
											if (varType.equals(WFConstants.NG_VAR_DATE))
											{
												value = WFUtility.dateDBtoLocal((String) dataMap.get(dataName), dtFormat, "/", genRSB);
											}
											else if (varType.equals(WFConstants.NG_VAR_SHORTDATE))
											{
												value = WFUtility.shortdateDBtoLocal((String) dataMap.get(dataName), dtFormat, "/", genRSB);
												
											}
											else
											{
												value= (String) dataMap.get(dataName.toUpperCase());
												if(value.length()>30)
													value=WFUtility.getShortName(value,30);
											}
											break;
										}
									}
									if(!isVar)
									{
										nCount++;
										value=empty_str;
									}
								}
								else
								{	
									nCount++;
									value=empty_str;
								}
								
								{
									// When QUEUE_VARIABLES is the first heading, the first
									// variable cell carries the work-item link.
									if(heads[0].equalsIgnoreCase("QUEUE_VARIABLES") && nCount==101)
									{
										pid = workitemObj.getProcessInstanceId();
										wid = workitemObj.getWorkitemID();
										processName = workitemObj.getRouteName();
										activityName = workitemObj.getActivityName();
										
										if(value==null || value.equals("") || value.equals(null))
											value="_";
										
										
										if(attributeList.getVal("OrderBy").equals(strOrderBy))
										{
											// INT, FLOAT and LONG variables use the Num link
											// class; all others use the standard one.
											if(varType.equals(WFConstants.NG_VAR_INT) || varType.equals(WFConstants.NG_VAR_FLOAT) || varType.equals(WFConstants.NG_VAR_LONG))
											{
												out.write(lnk_7_num);
											}
											else
											{
												out.write(lnk_7);
											}
											out.write(pid);
											out.write(lnk_2);
											out.write(wid);
											out.write(lnk_2);
											out.write(count.toString());
											out.write(lnk_2);
											out.write(processName);
											out.write(lnk_2);
											out.write(activityName);
											out.write(lnk_3);
											
											out.write(linkColor);
											if(!rowColor.equals(""))
											{	
												out.write(style_color);
												out.write(rowColor);
												out.write(style_close);
											}
											out.write(lnk_id);
											out.write(count.toString()+lnk_5);
											out.write(value);
											out.write(lnk_6);
											out.write(lnk_empty);
										}
										else
										{
											if(varType.equals(WFConstants.NG_VAR_INT) || varType.equals(WFConstants.NG_VAR_FLOAT) || varType.equals(WFConstants.NG_VAR_LONG))
											{
												out.write(lnk_1_num);
											}
											else
											{
												out.write(lnk_1);
											}
											out.write(pid);
											out.write(lnk_2);
											out.write(wid);
											out.write(lnk_2);
											out.write(count.toString());
											out.write(lnk_2);
											out.write(processName);
											out.write(lnk_2);
											out.write(activityName);
											out.write(lnk_3);
											
											out.write(linkColor);
											if(!rowColor.equals(""))
											{
												out.write(style_color);
												out.write(rowColor);
												out.write(style_close);
											}
											out.write(lnk_id);
											out.write(count.toString()+lnk_5);
											out.write(value);
											out.write(lnk_6);
										}
									}
									else
									{
										// Numeric cells without the link use num_1 or num_3 and
										// text cells use txt_1 or txt_4; the sorted forms are
										// followed by their filler cell.
										if(varType.equals(WFConstants.NG_VAR_INT) || varType.equals(WFConstants.NG_VAR_FLOAT) || varType.equals(WFConstants.NG_VAR_LONG))
										{
											if(attributeList.getVal("OrderBy").equals(strOrderBy))
											{
												out.write(num_1);
												out.write(linkColor);
												if(!rowColor.equals(""))
												{	
													out.write(style_color);
													out.write(rowColor);
													out.write(style_close);
												}
												out.write(lnk_5);
												out.write(value);
												out.write(txt_2);
												out.write(num_2);
											}
											else
											{
												
												out.write(num_3);
												out.write(linkColor);
												if(!rowColor.equals(""))
												{	
													out.write(style_color);
													out.write(rowColor);
													out.write(style_close);
												}
												out.write(lnk_5);
												out.write(value);
												out.write(txt_2);
										
											}
										}
										else
										{
											
											if(attributeList.getVal("OrderBy").equals(strOrderBy))
											{
												out.write(txt_1);
												out.write(linkColor);
												if(!rowColor.equals(""))
												{	
													out.write(padding_color);
													out.write(rowColor);
													out.write(style_close);
												}
												else out.write(padding_0);
												out.write(lnk_5);
												out.write(value);
												out.write(txt_2);
												out.write(txt_3);
												
											}
											else
											{
												out.write(txt_4);
												out.write(linkColor);
												if(!rowColor.equals(""))
												{	
													out.write(padding_color);
													out.write(rowColor);
													out.write(style_close);
												}
												else out.write(padding_0);
												out.write(lnk_5);
												out.write(value);
												out.write(txt_2);
											
											}
										}
										
									}
									
								}
								
								attributeList.skip();
							}
							
						}
						
					}
							
				}
			}
			else
			{
				// Reduced row for the non-N hide flag: the registration number as the link cell,
				// then the workstep name as text.
				value=workitemObj.getProcessInstanceId();
				
				pid = workitemObj.getProcessInstanceId();
				wid = workitemObj.getWorkitemID();
				processName = workitemObj.getRouteName();
				activityName = workitemObj.getActivityName();
				
				if(value==null || value.equals("") || value.equals(null))
					value="_";
				if(genRSB.getString("WL_REGISTRATION_NO_ORDER").equalsIgnoreCase(strOrderBy))
				{
					out.write(lnk_7);
					out.write(pid);
					out.write(lnk_2);
					out.write(wid);
					out.write(lnk_2);
					out.write(count.toString());
					out.write(lnk_2);
					out.write(processName);
					out.write(lnk_2);
					out.write(activityName);
					out.write(lnk_3);
					
					out.write(linkColor);
					if(!rowColor.equals(""))
					{
						out.write(style_color);
						out.write(rowColor);
						out.write(style_close);
					}
					out.write(lnk_id);
					out.write(count.toString()+lnk_5);
					out.write(value);
					out.write(lnk_6);
					out.write(lnk_empty);
				}
				else
				{
					out.write(lnk_1);
					out.write(pid);
					out.write(lnk_2);
					out.write(wid);
					out.write(lnk_2);
					out.write(count.toString());
					out.write(lnk_2);
					out.write(processName);
					out.write(lnk_2);
					out.write(activityName);
					out.write(lnk_3);
					
					out.write(linkColor);
					if(!rowColor.equals(""))
					{
						out.write(style_color);
						out.write(rowColor);
						out.write(style_close);
					}
					out.write(lnk_id);
					out.write(count.toString()+lnk_5);
					out.write(value);
					out.write(lnk_6);
				}
						
				value=workitemObj.getActivityName();
				
					if(genRSB.getString("WL_WORKSTEP_NAME_ORDER").equalsIgnoreCase(strOrderBy))
					{
						out.write(txt_1);
						out.write(linkColor);
						if(!rowColor.equals(""))
						{	
							out.write(padding_color);
							out.write(rowColor);
							out.write(style_close);
						}
						else out.write(padding_0);
						out.write(lnk_5);
						out.write(value);
						out.write(txt_2);
						out.write(txt_3);
						
					}
					else{
						out.write(txt_4);
						out.write(linkColor);
						if(!rowColor.equals(""))
						{	
							out.write(padding_color);
							out.write(rowColor);
							out.write(style_close);
						}
						else out.write(padding_0);
						out.write(lnk_5);
						out.write(value);
						out.write(txt_2);
				}
			}
		
			}
			// Closes the body, the table, the wrapper div and the witable span opened before the
			// header.
			out.write("</tbody></TABLE></div>");
			out.write("</span>");
		}
	}
}
