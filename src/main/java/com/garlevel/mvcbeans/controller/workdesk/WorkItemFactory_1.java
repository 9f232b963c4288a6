/*
 * Builds the workdesk model for one workitem from the workflow server's XML responses and stores
 * it in the application's workitems map. createWorkItemModel resolves document ordering, resets
 * the workitem bean and calls getWorkItemDef, which loads attributes, process variables, activity
 * properties, external-interface definitions, preferences, documents, dynamic constants and rules,
 * then runs the rules and persists the model. Slow-changing definitions are cached as files under
 * a temp folder, or in an application-wide rules table, and reused until their cache time differs
 * from the workitem's. The wdmodel field is the model every private parser writes into, so it must
 * be set first. The request, JSF context and session bean are captured when the object is built,
 * which ties an instance to one request.
 */
package com.garlevel.mvcbeans.controller.workdesk;

import com.garlevel.mvcbeans.controller.ajax.handler.RulesHandler;
import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.session.WiSessionData;
import com.garlevel.mvcbeans.model.RulesBase;
import com.garlevel.mvcbeans.model.WiAttribHashMap;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.CustomTrigger;
import com.garlevel.mvcbeans.model.wfobjects.DataEntryTrigger;
import com.garlevel.mvcbeans.model.wfobjects.ExceptionHistory;
import com.garlevel.mvcbeans.model.wfobjects.ExceptionSeq;
import com.garlevel.mvcbeans.model.wfobjects.ExceptionTrigger;
import com.garlevel.mvcbeans.model.wfobjects.ExecuteTrigger;
import com.garlevel.mvcbeans.model.wfobjects.ExtInterface;
import com.garlevel.mvcbeans.model.wfobjects.GenrateResponseTrigger;
import com.garlevel.mvcbeans.model.wfobjects.LaunchApplicationTrigger;
import com.garlevel.mvcbeans.model.wfobjects.MailTrigger;
import com.garlevel.mvcbeans.model.wfobjects.SAPDataObject;
import com.garlevel.mvcbeans.model.wfobjects.SAPInterface;
import com.garlevel.mvcbeans.model.wfobjects.SetDataTrigger;
import com.garlevel.mvcbeans.model.wfobjects.ToDoList;
import com.garlevel.mvcbeans.model.wfobjects.TriggerInterface;
import com.garlevel.mvcbeans.model.wfobjects.WFActions;
import com.garlevel.mvcbeans.model.wfobjects.WFDoctype;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;
import com.garlevel.mvcbeans.model.wfobjects.WFDynamicConstant;
import com.garlevel.mvcbeans.model.wfobjects.WFForm;
import com.garlevel.mvcbeans.model.wfobjects.WFRule;
import com.garlevel.mvcbeans.model.wfobjects.WFRuleAction;
import com.garlevel.mvcbeans.model.wfobjects.WFRuleCondition;
import com.garlevel.mvcbeans.model.wfobjects.WFScanAction;
import com.garlevel.mvcbeans.model.wfobjects.WIComment;
import com.garlevel.mvcbeans.model.wfobjects.WiSessionBean;
import com.garlevel.mvcbeans.model.wfobjects.WorkFlowException;
import com.garlevel.mvcbeans.model.wfobjects.WorkItemBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.EncodeImage;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFAttribParser;
import com.garlevel.wfdesktop.xmlapi.WFProcess;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.Set;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * 
 * This 'factory' class is used to fetch all parameters and data associated with
 * the workitem and then generate a workitem model with all of these data.
 *
 */

public class WorkItemFactory_1 {
    /**
     * Model being filled; set only by createWorkItemModel(String, String, String, String,
     * WorkdeskModel), and every private parser reads and writes it, so none of them may run before
     * that call.
     */
    private WorkdeskModel wdmodel = null;
    /**
     * These initialisers read the FacesContext current at construction, so the object must be
     * created and used within the same JSF request.
     */
    FacesContext context = FacesContext.getCurrentInstance();
    HttpServletRequest webRequest = (HttpServletRequest) (FacesContext
	    .getCurrentInstance().getExternalContext().getRequest());
    Application application = context.getApplication();
    WFSession wfsession = null;
    /**
     * Holds the Option request attribute read in getWorkItemDef; refer and reassign values in it
     * force read mode. It stays empty until getWorkItemDef runs.
     */
    String strOption = "";
    /**
     * A class-wide log4j logger, shared by the instance methods and usable from the static
     * helpers.
     */
    public static Logger log = null;
    static {
	log = Logger.getLogger(WorkItemFactory_1.class);
    }
    /**
     * True when the InstrumentListCallFlag parameter is "S"; createWorkItemModel then opens the
     * workitem without a queue (queue id "-1", empty queue type).
     */
    boolean isSearch = false;
    /**
     * Option and CalledFrom come from request parameters here, while getWorkItemDef reads Option a
     * second time as a request attribute into strOption; the two can differ.
     */
    String option = webRequest.getParameter("Option");
    String strCalledFromFlag = webRequest.getParameter("CalledFrom");

    /**
     * Resolves the session bean through the #{wfsession} binding and replaces absent CalledFrom
     * and Option parameters with "P" and "", so later equalsIgnoreCase calls on them do not hit
     * null.
     */
    public WorkItemFactory_1() {
	wfsession = (WFSession) application.createValueBinding(
		"#{wfsession}").getValue(context);
	strCalledFromFlag = (strCalledFromFlag == null) ? "P"
		: strCalledFromFlag;
	option = (option == null) ? "" : option;
    }

    /**
     * This function accepts the following parameters:
     * <UL>
     * <LI>strProcessInstanceId is the process instance id of the
     * workitem to be opened
     * <LI>strWorkitemId is the workitem id of the workitem to be
     * opened
     * <LI>strQueueId is the queue id of the queue in which the
     * given workitem is to be found
     * <LI>strQueueType is the type of the queue in which the given
     * workitem is to be found
     * <LI>strLastProcessInstanceId
     * <LI>strLastWorkItemId are passed on to the workitem data call
     * <LI>docOrder is the ordering of documents as set in the user
     * preferences
     * <LI>sortOrder is the order of sorting as set in the user
     * preferences
     * <LI>strPrefList is the list of preference types to fetch
     * </UL>
     * Returns an empty string if successfully completed.
     *
     * @throws WFException
     */

    private String getWorkItemDef(String strProcessInstanceId,
	    String strWorkitemId, String strQueueId, String strQueueType,
	    String strLastProcessInstanceId, String strLastWorkItemId,
	    String docOrder, String sortOrder, String strPrefList)
	    throws WFException {
	// Looks up the session bean again so the call uses the session current for this request.
	wfsession = (WFSession) application.createValueBinding(
		"#{wfsession}").getValue(context);
	String strGetWIDataExtOutputXml = "";
	WFXmlResponse GetWIDataExtXmlResponse = new WFXmlResponse("");
	int nWorkitemMainCode = -1;

	// Read as a request attribute rather than a parameter; an absent attribute becomes "" so the
	// refer and reassign checks further down are plain string comparisons.
	strOption = (String) webRequest.getAttribute("Option");
	strOption = (strOption == null) ? "" : strOption;

	String strActivityFlag = "Y";
	// The bean was created and given its process instance and workitem ids by createWorkItemModel;
	// the parsers below fill in the rest of its fields.
	WorkItemBean workitemproperty = wdmodel.getWorkitem();
	String strActivityPropertyXml = "";
	String strRulesDataXml = "";
	String strWIFolder = "";
	String strProcessFolder = "";
	boolean staleCache = false;
	WFXmlResponse externalDefOutputXml = new WFXmlResponse();
	String strExternalDefXml = "";
	ArrayList docList = new ArrayList();
	DocumentWrapper docWrapper = new DocumentWrapper();
	WFXmlResponse activityPropertyXml = new WFXmlResponse("");
	WFXmlResponse rulesDataXml = new WFXmlResponse("");
	WFXmlResponse dynamicConstantResponse = new WFXmlResponse("");
	// One server call returns the workitem attributes, its data, its attribute values, its
	// documents in the requested order and the W and D preferences. ZipBuffer is read from
	// configuration and defaults to "Y".
	strGetWIDataExtOutputXml = WFWorkitem.WFGetWorkitemDataExt(
		wfsession.getJtsIp(), wfsession.getJtsPort(),
		wfsession.getDebugValue(), wfsession.getEngineName(),
		wfsession.getSessionId(), strProcessInstanceId, strWorkitemId,
		strQueueId, strQueueType, strLastProcessInstanceId,
		strLastWorkItemId, docOrder, sortOrder, strPrefList, "Y",
		WFConfiguration.getConfValue("ZipBuffer", "Y"), "Y");
	GetWIDataExtXmlResponse.setXmlString(strGetWIDataExtOutputXml);
	log.debug("output for call is " + strGetWIDataExtOutputXml);
	// MainCode decides the whole path below; a non-numeric value makes parseInt throw
	// NumberFormatException before any of the model is built.
	nWorkitemMainCode = Integer.parseInt(GetWIDataExtXmlResponse
		.getVal("MainCode"));
	// Main code 18 sends the user to the no-workitems page and returns without touching the model
	// further.
	if (nWorkitemMainCode == 18) {
	    GeneralFns.noMoreWorkitem("/workitem/list/nowileft.jsp");
	    return "";
	} else if (!((nWorkitemMainCode <= 0) || (nWorkitemMainCode == 16)
		|| (nWorkitemMainCode == 810) || (nWorkitemMainCode == 825))) {
	    // Zero, negative codes, 16, 810 and 825 go on; any other positive code becomes a
	    // WFException carrying the server's error fields. For example, code 5 throws here, while
	    // 16 loads the model but later forces read mode.
	    throw new WFException(GetWIDataExtXmlResponse.getVal("MainCode"),
		    GetWIDataExtXmlResponse.getVal("SubErrorCode"),
		    GetWIDataExtXmlResponse.getVal("TypeOfError"),
		    GetWIDataExtXmlResponse.getVal("Subject"),
		    GetWIDataExtXmlResponse.getVal("Description"),
		    "Open workitem");
	}
	// Codes 810 and 825 skip the whole load and go to the else branch, which either throws or
	// moves to a neighbouring workitem; all other accepted codes build the full model.
	if ((nWorkitemMainCode != 810) && (nWorkitemMainCode != 825)) {
	    String strWorkitemAttribute = GetWIDataExtXmlResponse
		    .getVal("Workitem");
	    String strWorkitemData = GetWIDataExtXmlResponse
		    .getVal("WorkitemData");
	    workitemproperty
		    .setCacheTime(GetWIDataExtXmlResponse.getVal("CacheTime"));
	    // Wraps the Attributes content in a single root element so WFAttribParser can read it as
	    // one XML document.
	    String strAttributeData = ("<Attributes>" + GetWIDataExtXmlResponse
		    .getVal("Attributes")) + "</Attributes>";
	    // Must run before the process-variable call, because it fills the route id, route name and
	    // activity id that the call uses, and it sets the first view mode.
	    parseWorkitemAttributeResponseXml(strWorkitemAttribute,
		    nWorkitemMainCode);
	    // The process variable definitions give the structure; fillDataStructure then returns a
	    // map filled with this workitem's values and records each variable's id in varIdMap.
	    String strProcessVariables = WFProcess.WFGetProcessVariablesExt(
		    wfsession.getJtsIp(), wfsession.getJtsPort(),
		    wfsession.getDebugValue(), wfsession.getEngineName(),
		    wfsession.getSessionId(), workitemproperty.getRouteId(),
		    workitemproperty.getRouteName(),
		    workitemproperty.getWorkStageID(), "", "", "Y");
	    // create structure using WFAttribParser
	    WiAttribHashMap structureMap = new WiAttribHashMap();
	    WFAttribParser.createStructure(strProcessVariables, structureMap);
	    LinkedHashMap varIdMap = new LinkedHashMap();
	    WiAttribHashMap cloneAttribMap = WFAttribParser.fillDataStructure(
		    strAttributeData, structureMap, varIdMap);
	    // An AssignmentType attribute of "A", on a workitem assigned to the current user (case
	    // ignored) and not already in read mode, switches the desk to audit mode. Either way the
	    // attribute value replaces the assignment type taken from the workitem XML.
	    WorkdeskAttribute wiAttrib = ((WorkdeskAttribute) cloneAttribMap
		    .get("AssignmentType"));
	    if (wiAttrib != null) {
		String strAssignmentType = (String) wiAttrib.getAttribValue();
		if (strAssignmentType.equalsIgnoreCase("A")
			&& workitemproperty.getAssignedTo().equalsIgnoreCase(
				wfsession.getUserName())
			&& !wdmodel.getViewMode().equalsIgnoreCase(
				WFConstants.READ_MODE)) {
		    wdmodel.setViewMode(WFConstants.AUDIT_MODE);
		}
		workitemproperty.setAssignmentType(strAssignmentType);
	    }
	    // The ItemIndex attribute value becomes the workitem's folder id.
	    wiAttrib = ((WorkdeskAttribute) cloneAttribMap.get("ItemIndex"));
	    if (wiAttrib != null) {
		workitemproperty.setFolderId((String) wiAttrib.getAttribValue());
	    }
	    wdmodel.setAttributeMap(cloneAttribMap);
	    wdmodel.setVariableIdMap(varIdMap);
	    // Fills the model's comment list from the CommentData section of the workitem data.
	    parseWorkitemDataResponseXml(strWorkitemData);
	    workitemproperty.setCacheTime(GetWIDataExtXmlResponse.getVal("CacheTime"));
	    WFXmlResponse WorkitemDataXmlResponse = new WFXmlResponse(
		    strWorkitemData);

	    try {
		// Cache folders are TmpDir/locale/engine_route_activity for per-activity data and
		// TmpDir/locale/engine_route for per-process data. For TmpDir "wdtemp", locale "en",
		// engine "cab", route "12" and activity "3" they are wdtemp/en/cab_12_3 and
		// wdtemp/en/cab_12.
		strWIFolder = WFConfiguration.getConfValue("TmpDir", "wdtemp")
			+ File.separator + wfsession.getLocale() + File.separator
			+ wfsession.getEngineName() + "_"
			+ workitemproperty.getRouteId() + "_"
			+ workitemproperty.getWorkStageID();
		strProcessFolder = WFConfiguration.getConfValue("TmpDir",
			"wdtemp")
			+ File.separator
			+ wfsession.getLocale()
			+ File.separator
			+ wfsession.getEngineName() + "_"
			+ workitemproperty.getRouteId();
	    } catch (WFException ex) {
		// A configuration failure is only logged, so both folder paths stay empty and the code
		// carries on with them.
		log.debug("error while creating directory", ex);
		ex.printStackTrace();
	    }
	    File fWI = new File(strWIFolder);
	    File fProcessDef = new File(strProcessFolder);
	    // Creates the process folder and the activity folder when they are missing or are not
	    // directories, before any cache file is opened in them.
	    if ((!fProcessDef.exists()) || (!fProcessDef.isDirectory())) {
		fProcessDef.mkdirs();
	    }
	    if ((!fWI.exists()) || (!fWI.isDirectory())) {
		fWI.mkdirs();
	    }
	    // ActivityData.log caches the activity properties. The whole file is read in
	    // 1024-character chunks using GeneralFns' encoding, and a read error is only printed.
	    File ActivityDataFile = new File(fWI, "ActivityData.log");
	    if (ActivityDataFile.exists()) {
		try {
		    strActivityPropertyXml = "";
		    StringBuffer strActivityPropertyBuff = new StringBuffer(1000);
		    int nRead = -1;
		    BufferedReader br = new BufferedReader(
			    new InputStreamReader(new FileInputStream(
				    ActivityDataFile), GeneralFns.getEncoding()));
		    char[] buffer = new char[1024];
		    while (true) {
			nRead = br.read(buffer, 0, 1024);
			if (nRead == -1) {
			    break;
			} else {
			    strActivityPropertyBuff.append(buffer, 0, nRead);
			    buffer = new char[1024];
			}
		    }
		    br.close();
		    strActivityPropertyXml = strActivityPropertyBuff.toString();
		    activityPropertyXml.setXmlString(strActivityPropertyXml);
		} catch (FileNotFoundException ex) {
		    ex.printStackTrace();
		} catch (UnsupportedEncodingException ex) {
		    ex.printStackTrace();
		} catch (IOException ex) {
		    ex.printStackTrace();
		}
		// A CacheTime that differs from the workitem's sets staleCache. The flag is never reset
		// afterwards, so it also forces the external data, dynamic constants and rules below to be
		// fetched again.
		if (!(activityPropertyXml.getVal("CacheTime"))
			.equalsIgnoreCase(workitemproperty.getCacheTime())) {
		    staleCache = true;
		}
	    }
	    if ((!ActivityDataFile.exists()) || (staleCache)) {
		// On a missing or stale cache the properties come from the server; a positive main code
		// throws, and a good response is written back to ActivityData.log so later opens of the
		// same activity can reuse it.
		strActivityPropertyXml = WFProcess.GetActivityProperty(
			wfsession.getJtsIp(), wfsession.getJtsPort(),
			wfsession.getDebugValue(), wfsession.getEngineName(),
			wfsession.getSessionId(), workitemproperty.getRouteId(),
			workitemproperty.getWorkStageID(), null);
		log.debug(strActivityPropertyXml);
		activityPropertyXml.setXmlString(strActivityPropertyXml);
		nWorkitemMainCode = Integer.parseInt(activityPropertyXml
			.getVal("MainCode"));
		if (nWorkitemMainCode > 0) {
		    throw new WFException(activityPropertyXml.getVal(
			    "MainCode")
			    , activityPropertyXml.getVal("SubErrorCode"),
			    activityPropertyXml.getVal("TypeOfError"),
			    activityPropertyXml.getVal("Subject"),
			    activityPropertyXml.getVal("Description"),
			    "getworkitem_process.jsp");
		}
		// Write failures are only printed; the properties already held in memory are still used
		// for this request.
		try {
		    FileOutputStream fosActivityWI = new FileOutputStream(
			    ActivityDataFile);
		    BufferedWriter bwa = new BufferedWriter(
			    new OutputStreamWriter(fosActivityWI, GeneralFns
				    .getEncoding()));
		    bwa.write(strActivityPropertyXml, 0, strActivityPropertyXml
			    .length());
		    bwa.flush();
		    bwa.close();
		} catch (UnsupportedEncodingException ex) {
		    ex.printStackTrace();
		} catch (FileNotFoundException ex) {
		    ex.printStackTrace();
		} catch (IOException ex) {
		    ex.printStackTrace();
		}
	    }
	    ResourceBundle genRSB = wfsession.getRSB();
	    // The bundle's Encoding entry is used both to URL-encode the interface parameters and as
	    // the charset of extData.log.
	    String strEncoding = genRSB.getString("Encoding");
	    String strActivityName = activityPropertyXml
		    .getVal("ActivityName");
	    String strActivityType = activityPropertyXml
		    .getVal("ActivityType");
	    String strInterfaceUrl = activityPropertyXml
		    .getVal("WebClientInterface");
	    // Doubles every backslash in the configured interface URL.
	    strInterfaceUrl = WFUtility.Replace(strInterfaceUrl, "\\", "\\\\");
	    // Builds the query string added to the interface URL. User name, cabinet and process
	    // instance id are URL-encoded; session id, workitem id, process definition id and activity
	    // id are appended as they are, e.g.
	    // "?userName=a&SessionId=77&CabinetName=cab&ProcessInstanceId=PI-1&WorkitemID=1&ProcessDefId=12&ActivityId=3".
	    String strUrl = "?userName="
		    + WFUtility.encode(strEncoding, wfsession.getUserName());
	    strUrl += "&SessionId=" + wfsession.getSessionId();
	    strUrl += "&CabinetName="
		    + WFUtility.encode(strEncoding, wfsession.getEngineName());
	    strUrl += "&ProcessInstanceId="
		    + WFUtility.encode(strEncoding, workitemproperty
			    .getProcessInstanceId());
	    strUrl += "&WorkitemID=" + workitemproperty.getWorkitemID();
	    strUrl += "&ProcessDefId=" + workitemproperty.getRouteId();
	    strUrl += "&ActivityId=" + workitemproperty.getWorkStageID();
	    // the session id is masked before logging
	    log.debug(WFUtility.Replace(strUrl, "&SessionId="
		    + wfsession.getSessionId(), "&SessionId=****"));
	    // The interface URL is set only when the activity defines a web client interface;
	    // otherwise the model keeps its previous value.
	    if (!(strInterfaceUrl.equals(""))) {
		wdmodel.setInterfaceURL(strInterfaceUrl + strUrl);
	    }
	    // Activity type "3", or a REFERSAVE, REFERNOSAVE, REASSIGNSAVE or REASSIGNNOSAVE option,
	    // forces read mode. Because this comes after the attribute parsing, it overrides write,
	    // new-workitem and audit modes.
	    if (strActivityType.equalsIgnoreCase("3")) {
		wdmodel.setViewMode(WFConstants.READ_MODE);
	    } else if ((strOption.equalsIgnoreCase("REFERSAVE"))
		    || (strOption.equalsIgnoreCase("REFERNOSAVE"))
		    || (strOption.equalsIgnoreCase("REASSIGNSAVE"))
		    || (strOption.equalsIgnoreCase("REASSIGNNOSAVE"))) {
		log.debug("case of refer save");
		wdmodel.setViewMode(WFConstants.READ_MODE);
	    }
	    // ExternalData holds this workitem's values, while extData.log caches the activity's
	    // external definitions, which are read with the bundle encoding and checked against the
	    // workitem's cache time just as the activity properties are.
	    String strExternalDataXml = WorkitemDataXmlResponse
		    .getVal("ExternalData");
	    File extDataFile = new File(fWI, "extData.log");
	    if (extDataFile.exists()) {
		try {
		    strExternalDefXml = "";
		    StringBuffer strExternalDefXmlBuff = new StringBuffer(1000);
		    int nRead = -1;
		    BufferedReader br = new BufferedReader(
			    new InputStreamReader(
				    new FileInputStream(extDataFile),
				    strEncoding));
		    char[] buffer = new char[1024];
		    while (true) {
			nRead = br.read(buffer, 0, 1024);
			if (nRead == -1) {
			    break;
			} else {
			    strExternalDefXmlBuff
				    .append(buffer, 0, nRead);
			    buffer = new char[1024];
			}
		    }
		    br.close();
		    strExternalDefXml = strExternalDefXmlBuff.toString();
		    externalDefOutputXml.setXmlString(strExternalDefXml);
		    if (!(externalDefOutputXml.getVal("CacheTime"))
			    .equalsIgnoreCase(workitemproperty.getCacheTime()))
			staleCache = true;
		    log.debug("file found" + strExternalDefXml);
		} catch (FileNotFoundException ex) {
		    ex.printStackTrace();
		} catch (UnsupportedEncodingException ex) {
		    ex.printStackTrace();
		} catch (IOException ex) {
		    ex.printStackTrace();
		}
	    }
	    // Stays true only when the cached definitions are used. parseFormDef reads it, and on
	    // false it empties the form cache folder and rewrites the form file.
	    boolean isExtFile = true;
	    if ((!extDataFile.exists()) || (staleCache)) {
		isExtFile = false;
		// Fetches fresh external definitions; a positive main code throws, and a good response is
		// written to extData.log, where write errors are only printed.
		strExternalDefXml = WFWorkitem.WFGetExternalData(wfsession
			.getJtsIp(), wfsession.getJtsPort(), wfsession
			.getDebugValue(), wfsession.getEngineName(),
			wfsession.getSessionId(), workitemproperty
				.getRouteId(), workitemproperty
				.getWorkStageID(), workitemproperty
				.getProcessInstanceId(), workitemproperty
				.getWorkitemID(), "Y", null);
		externalDefOutputXml.setXmlString(strExternalDefXml);
		nWorkitemMainCode = Integer.parseInt(externalDefOutputXml
			.getVal("MainCode"));
		if (nWorkitemMainCode > 0) {
		    throw new WFException(externalDefOutputXml
			    .getVal("MainCode"), externalDefOutputXml
			    .getVal("SubErrorCode"), externalDefOutputXml
			    .getVal("TypeOfError"), externalDefOutputXml
			    .getVal("Subject"), externalDefOutputXml
			    .getVal("Description"),
			    "getworkitem_process.process");
		}

		try {
		    BufferedWriter bw = new BufferedWriter(
			    new OutputStreamWriter(new FileOutputStream(
				    extDataFile), strEncoding));
		    log.debug("file found" + strExternalDefXml);
		    bw.write(strExternalDefXml, 0, strExternalDefXml.length());
		    bw.flush();
		    bw.close();
		} catch (FileNotFoundException ex) {
		    ex.printStackTrace();
		} catch (UnsupportedEncodingException ex) {
		    ex.printStackTrace();
		} catch (IOException ex) {
		    ex.printStackTrace();
		}
	    }
	    log.debug(strExternalDefXml);
	    log.debug(strExternalDataXml);
	    // Parses the definitions together with the workitem's values; the "Y" data flag lets
	    // parseFormDef write the form buffer to disk.
	    parseExternalData(strExternalDefXml, strExternalDataXml, "Y",
		    isExtFile);
	    // The form type is set by parseFormDef inside parseExternalData, so this check depends on
	    // that call having run; NGFORM forms keep the raw attribute XML on the model.
	    if (wdmodel.getWfForm().getFormType().equals("NGFORM"))
		wdmodel.setStrAttribData(strAttributeData);

	    // Only preferences with object type "W" are parsed. Each call overwrites the model's left
	    // and right sizes, so the last one wins. parsePrefrences counts the interfaces, so it must
	    // run after parseExternalData has filled the interface map.
	    WFXmlList prefList = GetWIDataExtXmlResponse.createList(
		    "Preferences", "Preference");
	    prefList.reInitialize(true);
	    while (prefList.hasMoreElements(true)) {
		if (prefList.getVal("ObjectType").equalsIgnoreCase("W")) {
		    parsePrefrences(prefList.getCurrentXml());
		}
		prefList.skip(true);
	    }

	    // Builds one WFDocument per Document element, in the order the server sorted them, and
	    // replaces the model's document list.
	    WFXmlList xmlList = GetWIDataExtXmlResponse.createList(
		    "Documents", "Document");
	    xmlList.reInitialize(true);
	    while (xmlList.hasMoreElements(true)) {
		WFDocument doc = docWrapper.createDocObj(xmlList);
		docList.add(doc);
		xmlList.skip(true);
	    }
	    wdmodel.setDocumentList(docList);

	    // Dynamic constants are cached per process, not per activity, and the file is reused only
	    // when staleCache is still false.
	    File dynamicConstFile = new File(fProcessDef, "dynamicConst.log");

	    if (dynamicConstFile.exists() && !staleCache) {
		FileInputStream fisDynConst = null;
		int nReadConst = 0;
		byte bufferConst[] = new byte[1024];
		String strConst;
		String strConstantOutputXml = "";
		try {
		    fisDynConst = new FileInputStream(dynamicConstFile);
		    ByteArrayOutputStream bosConst = new ByteArrayOutputStream();
		    // Reads raw bytes first and decodes them once with GeneralFns' encoding. Here any read
		    // error becomes a WFException with code "-1", unlike the activity and external-data
		    // caches, where read errors are only printed.
		    while ((nReadConst = fisDynConst.read(bufferConst)) != -1) {
			bosConst.write(bufferConst, 0, nReadConst);
		    }
		    strConst = bosConst.toString(GeneralFns.getEncoding());
		    strConstantOutputXml += strConst;
		} catch (UnsupportedEncodingException ex) {
		    throw new WFException("-1", "", "", "", "", "");
		} catch (FileNotFoundException ex) {
		    throw new WFException("-1", "", "", "", "", "");
		} catch (IOException ex) {
		    throw new WFException("-1", "", "", "", "", "");
		} finally {
		    if (fisDynConst != null) {
			try {
			    fisDynConst.close();
			} catch (IOException ex) {
			    ex.printStackTrace();
			}
		    }
		}
		dynamicConstantResponse.setXmlString(strConstantOutputXml);
	    } else {
		// Fetches the constants from the server. Main code 18 is accepted like success, and any
		// other positive code throws. The response is then written to dynamicConst.log whatever
		// its code, and write errors throw WFException "-1".
		String strConstantOutputXml = WFProcess.WFGetDynamicConstants(
			wfsession.getJtsIp(), wfsession.getJtsPort(),
			wfsession.getDebugValue(), wfsession.getEngineName(),
			wfsession.getSessionId(), workitemproperty
				.getProcessInstanceId(), workitemproperty
				.getRouteName(), "A", "1", null, "500", "Y");
		dynamicConstantResponse.setXmlString(strConstantOutputXml);
		int nConstantMainCode = Integer.parseInt(dynamicConstantResponse
			.getVal("MainCode"));
		if (nConstantMainCode > 0 && nConstantMainCode != 18) {
		    throw new WFException(dynamicConstantResponse
			    .getVal("MainCode"), dynamicConstantResponse
			    .getVal("SubErrorCode"), dynamicConstantResponse
			    .getVal("TypeOfError"), dynamicConstantResponse
			    .getVal("Subject"), dynamicConstantResponse
			    .getVal("Description"), "Constant List");
		}
		dynamicConstFile = new File(fProcessDef, "dynamicConst.log");
		try {
		    FileOutputStream fosProcess = new FileOutputStream(
			    dynamicConstFile);
		    fosProcess.write(strConstantOutputXml.getBytes(GeneralFns
			    .getEncoding()));
		    fosProcess.flush();
		    fosProcess.close();
		} catch (FileNotFoundException ex) {
		    throw new WFException("-1", "", "", "", "", "");
		} catch (UnsupportedEncodingException ex1) {
		    throw new WFException("-1", "", "", "", "", "");
		} catch (IOException ex2) {
		    throw new WFException("-1", "", "", "", "", "");
		}
	    }
	    // Constants are keyed by ConstantName in response order. A repeated name keeps its first
	    // position in the LinkedHashMap but takes the later value.
	    boolean isConstantAscending = true;
	    WFXmlList ConstantList = dynamicConstantResponse.createList(
		    "DynamicConstants", "DynamicConstant");
	    WFDynamicConstant dconstant;
	    LinkedHashMap constantmap = new LinkedHashMap();
	    ConstantList.reInitialize(isConstantAscending);
	    while (ConstantList.hasMoreElements(isConstantAscending)) {
		dconstant = new WFDynamicConstant(ConstantList
			.getVal("ConstantName"), ConstantList
			.getVal("ConstantValue"), ConstantList
			.getVal("LastModifiedOn"));
		constantmap.put(ConstantList.getVal("ConstantName"), dconstant);
		ConstantList.skip(isConstantAscending);
	    }
	    wdmodel.setDynamicConstantMap(constantmap);
	    RulesBase objRulesBase;
	    boolean bRuleExists = false;
	    // Rules are cached in the application-wide process rules table keyed by route id, so they
	    // are shared across sessions. An entry is reused unless its cache time differs from the
	    // workitem's or staleCache was already set.
	    if (wfsession.getWfapplication().getProcessRulesTable()
		    .containsKey(workitemproperty.getRouteId()))
		bRuleExists = true;
	    if (bRuleExists) {
		objRulesBase = (RulesBase) wfsession.getWfapplication()
			.getProcessRulesTable().get(workitemproperty.getRouteId());
		if (!(objRulesBase.getM_strCacheTime())
			.equalsIgnoreCase(workitemproperty.getCacheTime()))
		    staleCache = true;
	    }
	    if ((!(bRuleExists)) || (staleCache)) {
		strRulesDataXml = WFProcess.GetRulesList(wfsession.getJtsIp(),
			wfsession.getJtsPort(), wfsession.getDebugValue(),
			wfsession.getEngineName(), wfsession.getSessionId(),
			workitemproperty.getRouteId(), null);
		log.debug(strRulesDataXml);
		rulesDataXml.setXmlString(strRulesDataXml);
		nWorkitemMainCode = Integer.parseInt(rulesDataXml
			.getVal("MainCode"));
		// Main code 18 is tolerated and stores nothing, so the next open of that process fetches
		// the rules again; other positive codes throw.
		if (nWorkitemMainCode > 0 && nWorkitemMainCode != 18) {
		    throw new WFException(rulesDataXml.getVal("MainCode"),
			    rulesDataXml.getVal("SubErrorCode"), rulesDataXml
				    .getVal("TypeOfError"), rulesDataXml
				    .getVal("Subject"), rulesDataXml
				    .getVal("Description"),
			    "getworkitem_process.jsp");

		}
		if (nWorkitemMainCode != 18) {
		    objRulesBase = parseRuleListXml(rulesDataXml);
		    wfsession.getWfapplication().getProcessRulesTable().put(
			    workitemproperty.getRouteId(), objRulesBase);
		}
	    }
	    // Rules run only after the model is fully populated, and the model is stored in the
	    // workitems map only after the rules have run.
	    RulesHandler objRulesHandler = new RulesHandler(wdmodel);
	    objRulesHandler.ExecuteRules();
	    persistData(wdmodel);
	} else {
	    // Codes 810 and 825 reach this point. A CalledFrom of "M" or an OPENWI option turns them
	    // into a WFException; any other caller gets a message and is moved to a neighbouring
	    // workitem in the session list.
	    if (strCalledFromFlag.equalsIgnoreCase("M")
		    || option.equalsIgnoreCase("OPENWI")) {
		throw new WFException(GetWIDataExtXmlResponse.getVal("MainCode"),
			GetWIDataExtXmlResponse.getVal("SubErrorCode"),
			GetWIDataExtXmlResponse.getVal("TypeOfError"),
			GetWIDataExtXmlResponse.getVal("Subject"),
			GetWIDataExtXmlResponse.getVal("Description"),
			"Open workitem");
	    } else {
		if (option.equalsIgnoreCase("OPENWI")) {
		    webRequest.setAttribute("displayMessage", wfsession.getRSB()
			    .getString("REQ_WORKITEM")
			    + " "
			    + strProcessInstanceId
			    + " "
			    + wfsession.getRSB().getString("NOT_IN_QUEUE")
			    + " "
			    + wfsession.getRSB().getString("CLICK_ANOTHER"));
		    GeneralFns.noMoreWorkitem("/workitem/list/nowileft.jsp");
		    return "";
		}
		// Records the not-in-queue message for the next page to show.
		webRequest.setAttribute("displayMessage", wfsession.getRSB()
			.getString("REQ_WORKITEM")
			+ " "
			+ strProcessInstanceId
			+ " "
			+ wfsession.getRSB().getString("NOT_IN_QUEUE")
			+ " " + wfsession.getRSB().getString("OPEN_ANOTHER"));
		WiSessionBean workitemBean = null;
		// The current position comes from the wicount request attribute, else from the wi_count
		// parameter; one of them must be present, or parseInt throws.
		Object wicnt = webRequest.getAttribute("wicount");
		int wicount = 0;
		if (wicnt != null) {
		    wicount = ((Integer) webRequest.getAttribute("wicount"))
			    .intValue();
		} else {
		    wicount = Integer.parseInt(webRequest
			    .getParameter("wi_count"));
		}
		// Options starting with "prev" step back one entry and any other option steps forward one;
		// for example, wi_count 3 with option "prevwi" asks for entry 2.
		if (option.startsWith("prev")) {
		    wicount = wicount - 1;
		    workitemBean = getWorkitem(wicount);
		} else {
		    wicount = wicount + 1;
		    workitemBean = getWorkitem(wicount);
		}
		// With no workitem at the new position, the forward target is the no-workitems page;
		// otherwise it is the workdesk URL for that workitem, carrying the request's display
		// parameters and the new count.
		if (workitemBean == null) {
		    webRequest.setAttribute("newLocation",
			    "/webdesktop/faces/workitem/list/nowileft.jsp");
		} else {
		    webRequest.setAttribute("newLocation",
			    "/webdesktop/faces/workitem/view/workdesk.jsp?ProcessInstanceID="
				    + workitemBean.getProcessInstanceId()
				    + "&"
				    + "WorkitemID="
				    + workitemBean.getWorkitemID()
				    + "&"
				    + "QueueId="
				    + workitemBean.getQueueID()
				    + "&"
				    + "QueueType="
				    + workitemBean.getQueueType()
				    + "&"
				    + "allowreassignment="
				    + webRequest
					    .getParameter("allowreassignment")
				    + "&"
				    + "Option="
				    + webRequest.getParameter("Option")
				    + "&"
				    + "InstrumentListCallFlag="
				    + webRequest
					    .getParameter("instrumentListCallFlag")
				    + "&" + "wi_count=" + wicount + "&"
				    + "width=" + webRequest.getParameter("width")
				    + "&" + "height="
				    + webRequest.getParameter("height"));
		}
		// Forwards to the wait page, which reads newLocation; the method returns "" with the model
		// left unfilled.
		GeneralFns.noMoreWorkitem("/workitem/view/waitForward.jsp");
		return "";
	    }
	}
	return "";
    }

    /**
     * Copies the workitem XML fields into the workitem bean and decides the first view mode. The
     * route id, route name and activity id set here feed every later server call.
     */
    private void parseWorkitemAttributeResponseXml(String strWorkitemAttribute,
	    int nWorkitemMainCode) {
	WorkItemBean workitemproperty = wdmodel.getWorkitem();
	WFXmlResponse WorkitemAttributeXmlResponse = new WFXmlResponse(
		strWorkitemAttribute);
	workitemproperty.setProcessInstanceId(WorkitemAttributeXmlResponse
		.getVal("ProcessInstanceId"));
	workitemproperty.setWorkitemID(WorkitemAttributeXmlResponse
		.getVal("WorkitemId"));
	workitemproperty.setRouteId(WorkitemAttributeXmlResponse
		.getVal("ProcessDefId"));
	workitemproperty.setRouteName(WorkitemAttributeXmlResponse
		.getVal("ProcessName"));
	workitemproperty.setWorkStageID(WorkitemAttributeXmlResponse
		.getVal("ActivityId"));
	workitemproperty.setActivityName(WorkitemAttributeXmlResponse
		.getVal("ActivityName"));
	workitemproperty.setQueueType(WorkitemAttributeXmlResponse
		.getVal("QueueType"));
	workitemproperty.setQueueId(WorkitemAttributeXmlResponse
		.getVal("QueueId"));
	workitemproperty.setQueueName(WorkitemAttributeXmlResponse
		.getVal("QueueName"));
	workitemproperty.setAssignedTo(WorkitemAttributeXmlResponse
		.getVal("AssignedTo"));
	workitemproperty.setAssignmentType(WorkitemAttributeXmlResponse
		.getVal("AssignmentType"));
	// Clamps priority into 1 to 4, leaving an empty value as it is: -2 becomes "1", 7 becomes "4",
	// and 3 stays "3". A non-numeric value makes parseInt throw.
	String strPriorityLevel = WorkitemAttributeXmlResponse
		.getVal("PriorityLevel");
	if (!(strPriorityLevel.trim().equals(""))) {
	    if (Integer.parseInt(strPriorityLevel) <= 0) {
		strPriorityLevel = "1";
	    } else if (Integer.parseInt(strPriorityLevel) > 4) {
		strPriorityLevel = "4";
	    }
	}
	workitemproperty.setPriorityLevel(strPriorityLevel);
	workitemproperty.setExpiryDateTime(WorkitemAttributeXmlResponse
		.getVal("ValidTill"));
	workitemproperty.setWorkitemState(WorkitemAttributeXmlResponse
		.getVal("WorkitemState"));
	workitemproperty.setInstrumentStatus(WorkitemAttributeXmlResponse
		.getVal("InstrumentStatus"));
	workitemproperty.setLockStatus(WorkitemAttributeXmlResponse
		.getVal("LockStatus"));
	workitemproperty.setLockedTime(WorkitemAttributeXmlResponse
		.getVal("LockedTime"));
	workitemproperty.setCheckListCompleteFlag(WorkitemAttributeXmlResponse
		.getVal("CheckListCompleteFlag"));
	workitemproperty.setIntroducedBy(WorkitemAttributeXmlResponse
		.getVal("IntroducedBy"));
	workitemproperty.setIntroductionDateTime(WorkitemAttributeXmlResponse
		.getVal("IntroductionDateTime"));
	workitemproperty.setReferredto(WorkitemAttributeXmlResponse
		.getVal("ReferredTo"));
	workitemproperty.setReferredby(WorkitemAttributeXmlResponse
		.getVal("ReferredBy"));
	// Edit rights need a main code other than 16, a workitem unassigned or assigned to the current
	// user, and one of these: not referred, not Suspended, or queue type "I". Queue type "I" then
	// gives new-workitem mode and any other queue gives write mode; everything else gives read
	// mode.
	if ((nWorkitemMainCode != 16
		&& (((workitemproperty.getAssignedTo().equals("")) || (workitemproperty
			.getAssignedTo().equalsIgnoreCase(wfsession.getUserName()))) && ((workitemproperty
			.getReferredto().equals(""))
			|| (!("Suspended".equalsIgnoreCase(workitemproperty
				.getWorkitemState()))) || ("I"
			.equalsIgnoreCase(workitemproperty.getQueueType())))))) {
	    if (workitemproperty.getQueueType().equalsIgnoreCase("I")) {
		wdmodel.setViewMode(WFConstants.NEW_WI_MODE);
	    } else {
		wdmodel.setViewMode(WFConstants.WRITE_MODE);
	    }
	} else {
	    wdmodel.setViewMode(WFConstants.READ_MODE);
	}
    }

    /**
     * Builds the model's comment list from the CommentInfo elements. The list is created only when
     * there is at least one comment, so a workitem without comments leaves null on the model.
     */
    private void parseWorkitemDataResponseXml(String strWorkitemData) {
	WFXmlList commentList;
	WFXmlResponse wfResponse = new WFXmlResponse("");
	wfResponse.setXmlString(strWorkitemData);
	WIComment comment;
	ArrayList comments = null;
	String commentType = "";
	ResourceBundle genRSB = wfsession.getRSB();
	commentList = wfResponse.createList("CommentData", "CommentInfo");
	commentList.reInitialize(true);
	while (commentList.hasMoreElements(true)) {

	    if (comments == null) {
		comments = new ArrayList();
	    }
	    comment = new WIComment();
	    comment.setComment(commentList.getVal("Comment"));
	    comment.setCommentBy(commentList.getVal("CommentByName"));
	    comment.setCommentByPersonalName(commentList
		    .getVal("CommentByPersonalName"));
	    comment.setCommentDateTime(commentList.getVal("CommentDateTime"));
	    // Comment types "1", "2" and "3" are shown with the localized refer, reassign and reject
	    // labels.
	    if (commentList.getVal("CommentType").equalsIgnoreCase("1")) {
		commentType = genRSB.getString("BUTTON_REFER");
	    } else if (commentList.getVal("CommentType").equalsIgnoreCase("2")) {
		commentType = genRSB.getString("OP_WI_REASSIGN");
	    } else if (commentList.getVal("CommentType").equalsIgnoreCase("3")) {
		commentType = genRSB.getString("OP_WI_REJECTWI");
	    }
	    comment.setCommentType(commentType);
	    comment.setCommentTo(commentList.getVal("CommentToName"));
	    comment.setCommentToPersonalName(commentList
		    .getVal("CommentToPersonalName"));
	    comments.add(comment);
	    commentList.skip(true);
	}
	wdmodel.setCommentList(comments);
    }

    /**
     * Builds a RulesBase holding the response's cache time and the rules in response order, each
     * with its conditions and external interfaces. The cache time is what getWorkItemDef later
     * compares with the workitem's to decide whether the entry is stale.
     */
    private RulesBase parseRuleListXml(WFXmlResponse ruleDataXml) {
	RulesBase objRulesBase = new RulesBase();
	String strRuleId, strRuleOrderId;
	ArrayList listRules = new ArrayList();
	ArrayList listRuleCondition = null;
	WFRuleCondition objRuleCondition = null;
	WFRule objRule = null;
	ArrayList listExtInterfaces = null;
	ExtInterface objExtInterface = null;
	String strCacheTime = ruleDataXml.getVal("CacheTime");
	WFXmlList xmlList = ruleDataXml.createList("Rules", "Rule");
	WFXmlList subXmlList = null;

	xmlList.reInitialize(true);
	while (xmlList.hasMoreElements(true)) {
	    strRuleId = xmlList.getVal("RuleId");
	    strRuleOrderId = xmlList.getVal("RuleOrderID");
	    listRuleCondition = new ArrayList();
	    subXmlList = xmlList.createList("RuleConditions", "RuleCondition");
	    subXmlList.reInitialize(true);
	    // ConditionOrderId,Param1,Operator,Param2,LogicalOp
	    while (subXmlList.hasMoreElements(true)) {
		objRuleCondition = new WFRuleCondition();
		objRuleCondition.setConditionOrderId(subXmlList.getVal
			("ConditionOrderID"));
		objRuleCondition.setOperand1(subXmlList.getVal("Param1"));
		objRuleCondition.setType1(subXmlList.getVal("Type1"));
		objRuleCondition.setExtObjId1(subXmlList.getVal("ExtObjId1"));
		// Variable references are stored as "VariableId#VarFieldId", e.g. "5#0"; the second
		// operand is built the same way.
		objRuleCondition.setVariableId1(subXmlList.getVal("VariableId_1")+"#"+subXmlList.getVal("VarFieldId_1"));
		objRuleCondition.setOperator(subXmlList.getVal("Operator"));
		objRuleCondition.setOperand2(subXmlList.getVal("Param2"));
		objRuleCondition.setType2(subXmlList.getVal("Type2"));
		objRuleCondition.setExtObjId2(subXmlList.getVal("ExtObjId2"));
		objRuleCondition.setVariableId2(subXmlList.getVal("VariableId_2")+"#"+subXmlList.getVal("VarFieldId_2"));
		objRuleCondition.setLog_flag(subXmlList.getVal("LogicalOp"));
		listRuleCondition.add(objRuleCondition);
		subXmlList.skip(true);
	    }
	    listExtInterfaces = new ArrayList();
	    subXmlList = xmlList
		    .createList("ExtInterfaces", "ExtInterface");
	    subXmlList.reInitialize(true);
	    while (subXmlList.hasMoreElements(true)) {
		objExtInterface = new ExtInterface(subXmlList
			.getVal("InterfaceElementId"), subXmlList
			.getVal("InterfaceType"));
		listExtInterfaces.add(objExtInterface);
		subXmlList.skip(true);
	    }
	    objRule = new WFRule(strRuleId, strRuleOrderId, listRuleCondition,
		    listExtInterfaces);
	    listRules.add(objRule);
	    xmlList.skip(true);
	}
	objRulesBase.setM_strCacheTime(strCacheTime);
	objRulesBase.setM_listRules(listRules);
	return objRulesBase;
    }

    /**
     * Loads the activity properties from ActivityData.log, or from the server when the file is
     * absent, and applies the interface URL and read-mode rules. Unlike getWorkItemDef it makes no
     * cache-time comparison, so an existing file is always reused.
     */
    private void executeActivityPropertyHandler() throws WFException {
	int nRead;
	StringBuffer strActivityPropertyBuff;
	String strActivityFlag = "Y";
	WorkItemBean workitemproperty = wdmodel.getWorkitem();
	String strActivityPropertyXml = "";
	String strWIFolder = WFConfiguration.getConfValue("TmpDir", "wdtemp")
		+ File.separator + wfsession.getLocale() + File.separator
		+ wfsession.getEngineName() + "_" + workitemproperty.getRouteId()
		+ "_" + workitemproperty.getWorkStageID();
	WFXmlResponse activityPropertyXml = new WFXmlResponse("");
	File fWI = new File(strWIFolder);
	if ((!fWI.exists()) || (!fWI.isDirectory())) {
	    fWI.mkdirs();
	}
	File ActivityDataFile = new File(fWI, "ActivityData.log");
	if (!(ActivityDataFile.exists())) {
	    strActivityPropertyXml = WFProcess.GetActivityProperty(wfsession
		    .getJtsIp(), wfsession.getJtsPort(), wfsession
		    .getDebugValue(), wfsession.getEngineName(), wfsession
		    .getSessionId(), workitemproperty.getRouteId(),
		    workitemproperty.getWorkStageID(), null);
	    activityPropertyXml.setXmlString(strActivityPropertyXml);
	    int nWorkitemMainCode = Integer.parseInt(activityPropertyXml
		    .getVal("MainCode"));
	    // A positive main code throws before anything is cached, so a failed response is never
	    // written to ActivityData.log.
	    if (nWorkitemMainCode > 0) {
		throw new WFException(activityPropertyXml.getVal("MainCode"),
			activityPropertyXml.getVal("SubErrorCode"),
			activityPropertyXml.getVal("TypeOfError"),
			activityPropertyXml.getVal("Subject"),
			activityPropertyXml.getVal("Description"),
			"getworkitem_process.jsp");
	    }
	    try {
		FileOutputStream fosActivityWI = new FileOutputStream(
			ActivityDataFile);
		BufferedWriter bwa = new BufferedWriter(new OutputStreamWriter(
			fosActivityWI, GeneralFns.getEncoding()));
		bwa.write(strActivityPropertyXml, 0, strActivityPropertyXml
			.length());
		bwa.flush();
		bwa.close();
	    } catch (UnsupportedEncodingException ex) {
		ex.printStackTrace();
	    } catch (FileNotFoundException ex) {
		ex.printStackTrace();
	    } catch (IOException ex) {
		ex.printStackTrace();
	    }
	} else {
	    try {
		strActivityPropertyXml = "";
		strActivityPropertyBuff = new StringBuffer(1000);
		nRead = -1;
		BufferedReader br = new BufferedReader(new InputStreamReader(
			new FileInputStream(ActivityDataFile), GeneralFns
				.getEncoding()));
		char[] buffer = new char[1024];
		while (true) {
		    nRead = br.read(buffer, 0, 1024);
		    if (nRead == -1) {
			break;
		    } else {
			strActivityPropertyBuff.append(buffer, 0, nRead);
			buffer = new char[1024];
		    }
		}
		br.close();
		strActivityPropertyXml = strActivityPropertyBuff.toString();
		activityPropertyXml.setXmlString(strActivityPropertyXml);
	    } catch (FileNotFoundException ex) {
		ex.printStackTrace();
	    } catch (UnsupportedEncodingException ex) {
		ex.printStackTrace();
	    } catch (IOException ex) {
		ex.printStackTrace();
	    }
	}
	// Same URL and view-mode logic as in getWorkItemDef. The refer and reassign check reads
	// strOption, which getWorkItemDef fills, so it stays empty until getWorkItemDef has run.
	ResourceBundle genRSB = wfsession.getRSB();
	String strEncoding = genRSB.getString("Encoding");
	String strActivityName = activityPropertyXml.getVal("ActivityName");
	String strActivityType = activityPropertyXml.getVal("ActivityType");
	String strInterfaceUrl = activityPropertyXml
		.getVal("WebClientInterface");
	strInterfaceUrl = WFUtility.Replace(strInterfaceUrl, "\\", "\\\\");
	String strUrl = "?userName="
		+ WFUtility
			.encode(strEncoding, wfsession.getUserName());
	strUrl += "&SessionId=" + wfsession.getSessionId();
	strUrl += "&CabinetName="
		+ WFUtility.encode(strEncoding, wfsession.getEngineName());
	strUrl += "&ProcessInstanceId="
		+ WFUtility
			.encode(strEncoding, workitemproperty
				.getProcessInstanceId());
	strUrl += "&WorkitemID=" + workitemproperty.getWorkitemID();
	strUrl += "&ProcessDefId=" + workitemproperty.getRouteId();
	strUrl += "&ActivityId=" + workitemproperty.getWorkStageID();
	if (!(strInterfaceUrl.equals(""))) {
	    wdmodel.setInterfaceURL(strInterfaceUrl + strUrl);
	}
	if (strActivityType.equalsIgnoreCase("3")) {
	    wdmodel.setViewMode(WFConstants.READ_MODE);
	} else if ((strOption.equalsIgnoreCase("REFERSAVE"))
		|| (strOption.equalsIgnoreCase("REFERNOSAVE"))
		|| (strOption.equalsIgnoreCase("REASSIGNSAVE"))
		|| (strOption.equalsIgnoreCase("REASSIGNNOSAVE"))) {
	    wdmodel.setViewMode(WFConstants.READ_MODE);
	}
    }

    /**
     * Turns the external definitions and this workitem's external values into model objects, in
     * this order: interfaces, to-do lists, SAP interfaces, exceptions, actions, the form and
     * document types. Definitions come from extDefnition; current values such as to-do statuses
     * and exception histories come from extData.
     */
    private void parseExternalData(String extDefnition, String extData,
	    String strDataFlag, boolean isExtFile) {
	boolean isEncodedData = false;
	ResourceBundle genRSB = wfsession.getRSB();
	String conv_Name = genRSB.getString("DOC_CONV_NAME");
	WFXmlResponse externalDataOutputXmlData = new WFXmlResponse("");
	WFXmlResponse externalDataOutputXmlDef = new WFXmlResponse("");
	externalDataOutputXmlData.setXmlString(extData);
	externalDataOutputXmlDef.setXmlString(extDefnition);
	String strEncodedFormData = externalDataOutputXmlDef
		.getVal("EncodedBinaryData");
	// A literal "null" or an empty value is treated as absent; only "Y" marks the form data as
	// encoded.
	if (strEncodedFormData.equalsIgnoreCase("null")
		|| strEncodedFormData == null || strEncodedFormData.equals("")) {
	    strEncodedFormData = "";
	}
	if (strEncodedFormData.equalsIgnoreCase("Y")) {
	    isEncodedData = true;
	}
	WFXmlList interfaceList = externalDataOutputXmlDef.createList(
		"WFGetExternalData_Output", "Interface");
	WFXmlResponse triggerXml = new WFXmlResponse();
	TriggerInterface trigger = null;
	String strInterfaceList = "todolist,document,exceptions,formview";
	String strSeperator1 = genRSB.getString("SEPERATOR1");
	String strSeperator2 = genRSB.getString("SEPERATOR2");
	InterfaceType interfaceObj = null;
	// for traversing interface def
	interfaceList.reInitialize(true);
	// Most interfaces are keyed by their Name. The SAPGUIAdapter entry instead adds one interface
	// per associated T-code, keyed by SAPDefName and using the adapter's Url and Class. A later
	// entry with the same key replaces the earlier one.
	while (interfaceList.hasMoreElements(true)) {
	    if (!(interfaceList.getVal("Name")).equalsIgnoreCase("SAPGUIAdapter")) {

		interfaceObj = new InterfaceType(interfaceList.getVal("Name"),
			interfaceList.getVal("Url"), interfaceList
				.getVal("Coordinates"), "", "");
		wdmodel.getInterfaceMap()
			.put(interfaceList.getVal("Name"), interfaceObj);
	    } else {
		String sapDefXml = externalDataOutputXmlDef
			.getVal("SAPGUITool");
		sapDefXml = "<SAPGUITool>" + sapDefXml + "</SAPGUITool>";
		WFXmlResponse sapDefResponse = new WFXmlResponse(sapDefXml);
		String strlanguage = sapDefResponse.getVal("SAPLanguage");
		WFXmlList sapInterfaceList = sapDefResponse.createList(
			"SAPGUITool", "AssociatedTCodes");
		sapInterfaceList.reInitialize(true);
		while (sapInterfaceList.hasMoreElements(true)) {
		    interfaceObj = new InterfaceType(sapInterfaceList
			    .getVal("SAPDefName"), interfaceList.getVal("Url"),
			    sapInterfaceList.getVal("Coordinates"),
			    sapInterfaceList.getVal("SAPDefName"), interfaceList
				    .getVal("Class"));
		    wdmodel.getInterfaceMap().put(
			    sapInterfaceList.getVal("SAPDefName"), interfaceObj);
		    sapInterfaceList.skip(true);
		}
	    }
	    interfaceList.skip(true);
	}
	WFXmlList xmlToDoDefinitionList = externalDataOutputXmlDef.createList(
		"ToDoListInterface", "Definition");
	xmlToDoDefinitionList = xmlToDoDefinitionList.createList("ToDoListDefs",
		"ToDoListDef");
	LinkedHashMap todoListMap = new LinkedHashMap();
	ToDoList todoList = null;
	ArrayList valList = null;
	String strPickListCount = "";
	xmlToDoDefinitionList.reInitialize(true);
	while (xmlToDoDefinitionList.hasMoreElements(true)) {
	    valList = new ArrayList();
	    valList.add("");
	    // A definition with a TriggerIndex gets the trigger built from its XML attached, and no
	    // value list; one without a TriggerIndex gets the value list instead.
	    triggerXml.setXmlString(xmlToDoDefinitionList.getCurrentXml());
	    if (triggerXml.getVal("TriggerIndex").equals("")
		    || triggerXml.getVal("TriggerIndex") == null)
		;
	    else
		trigger = getAssociatedTrigger(triggerXml);
	    strPickListCount = xmlToDoDefinitionList
		    .getVal("PickListCount");
	    // With no picklist and view type "M", the list gets the Yes, No and N/A labels, and the
	    // count becomes "4": the leading empty option plus the three labels. With a picklist, the
	    // PickList values are appended after the empty option.
	    if ((strPickListCount.equals("")) || (strPickListCount.equals("0"))) {
		if (xmlToDoDefinitionList.getVal("ViewType").equals("M")) {
		    valList.add(genRSB.getString("PICKLIST_VAL_YES"));
		    valList.add(genRSB.getString("PICKLIST_VAL_NO"));
		    valList.add(genRSB.getString("PICKLIST_VAL_NA"));
		    strPickListCount = "4";
		}
	    } else {
		WFXmlList subXmlList = xmlToDoDefinitionList.createList("PickLists",
		"PickList");
		subXmlList.reInitialize(true);
		    while (subXmlList.hasMoreElements(true)) {
		valList.add(subXmlList.getVal("PickList"));
			subXmlList.skip(true);
		    }
		}
	    todoList = new ToDoList(xmlToDoDefinitionList
		    .getVal("ToDoIndex"), xmlToDoDefinitionList
		    .getVal("ToDoExternalObjectIndex"), strPickListCount,
		    xmlToDoDefinitionList.getVal("Mandatory"),
		    xmlToDoDefinitionList.getVal("ViewType"),
		    xmlToDoDefinitionList.getVal("Name"),
		    xmlToDoDefinitionList.getVal("Description"),
		    xmlToDoDefinitionList.getVal("AssociatedField"),
		    xmlToDoDefinitionList.getVal("AdditionalToDoItem"),
		    xmlToDoDefinitionList.getVal("VariableId")+"#"+xmlToDoDefinitionList
		    .getVal("VarFieldId"), xmlToDoDefinitionList
		    .getVal("Attribute"));
	    if (triggerXml.getVal("TriggerIndex").equals("")
		    || triggerXml.getVal("TriggerIndex") == null)
		todoList.setValueList(valList);
	    else
		todoList.getTriggerList().add(trigger);
	    todoListMap.put(xmlToDoDefinitionList.getVal("ToDoIndex"), todoList);	
	    xmlToDoDefinitionList.skip(true);
	}
	
	xmlToDoDefinitionList = null;
	WFXmlList xmlTodoDataList = externalDataOutputXmlData.createList(
		"ToDoListInterface", "Status");
	xmlTodoDataList = xmlTodoDataList.createList("ToDoListStats",
		"ToDoListStat");
	xmlTodoDataList.reInitialize();
	while (xmlTodoDataList.hasMoreElements()) {
	    todoList = (ToDoList) todoListMap.get(xmlTodoDataList
		    .getVal("ToDoIndex"));
	    if (todoList != null) {
		todoList.setCurrentValue(xmlTodoDataList.getVal("Value"));
	    }
	    xmlTodoDataList.skip();
	}
	xmlTodoDataList = null;
	wdmodel.setToDoMap(todoListMap);
	SAPInterface sapInterface = null;
	int icount = 0;
	LinkedHashMap sapInterfaceMap = new LinkedHashMap();
	// The SAPGUITool connection settings (port, client, host, flags, instance, protocol, language)
	// are copied into every T-code's SAPInterface, together with that T-code's own fields.
	WFXmlResponse xmlSAPDefinitionResp = new WFXmlResponse(
		externalDataOutputXmlDef.getVal("SAPGUITool"));
	try {
	    WFXmlList sapTCodeList = externalDataOutputXmlDef.createList(
		    "SAPGUITool", "AssociatedTCodes");
	    sapTCodeList.reInitialize();
	    while (sapTCodeList.hasMoreElements()) {
		icount++;
		sapInterface = new SAPInterface();
		// A non-numeric SAPHttpPort or field-mapping VariableId throws here. The catch below then
		// ends the loop, and the map keeps only the T-codes already added.
		sapInterface.setIntSAPHttpPort(Integer
			.parseInt(xmlSAPDefinitionResp.getVal("SAPHttpPort")));
		sapInterface.setStrSAPClient(xmlSAPDefinitionResp
			.getVal("SAPClient"));
		sapInterface.setStrSAPHostName(xmlSAPDefinitionResp
			.getVal("SAPHostName"));
		sapInterface.setStrSAPITSFlag(xmlSAPDefinitionResp
			.getVal("SAPITSFlag"));
		sapInterface.setStrSAPInstance(xmlSAPDefinitionResp
			.getVal("SAPInstance"));
		sapInterface.setStrSAPProtocol(xmlSAPDefinitionResp
			.getVal("SAPHttpProtocol"));
		sapInterface.setStrSAPLanguage(xmlSAPDefinitionResp
			.getVal("SAPLanguage"));
		sapInterface.setStrSAPDefId(sapTCodeList.getVal("SAPDefId"));
		sapInterface
			.setStrSAPDefName(sapTCodeList.getVal("SAPDefName"));
		sapInterface.setStrSAPTCode(sapTCodeList.getVal("SAPTCode"));
		sapInterface.setStrSAPTCodeType(sapTCodeList
			.getVal("TCodeType"));
		sapInterface.setStrSAPTCodeVarId(sapTCodeList
			.getVal("VariableId"));
		sapInterface.setStrSAPTCodeVarFieldId(sapTCodeList
			.getVal("VarFieldId"));

		LinkedHashMap sapDataMap = new LinkedHashMap();
		SAPDataObject sapData = null;
		WFXmlList SapDataList = sapTCodeList.createList(
			"SAPFieldMappings", "SAPFieldMapping");
		int count = 0;
		SapDataList.reInitialize();
		while (SapDataList.hasMoreElements()) {
		    sapData = new SAPDataObject();
		    sapData
			    .setStrSAPFieldName(SapDataList.getVal("SAPFieldName"));
		    sapData.setStrMappedField(SapDataList
			    .getVal("MappedFieldName"));
		    sapData.setStrMappedFieldType(SapDataList
			    .getVal("MappedFieldType"));
		    sapData.setIntVariableId(Integer.parseInt(SapDataList
			    .getVal("VariableId")));
		    sapData.setVariableFieldId(SapDataList
			    .getVal("VarFieldId"));
		    // Field mappings are keyed by position as strings: "0", "1", "2" and so on.
		    sapDataMap.put(count + "", sapData);
		    count++;
		    SapDataList.skip();
		}
		sapInterface.setSapDataMap(sapDataMap);
		sapInterfaceMap.put(sapTCodeList.getVal("SAPDefName"),
			sapInterface);

		sapTCodeList.skip();
	    }
	} catch (Exception ex) {
	    System.out.println("exception in SAOP");
	}
	wdmodel.setSapIntefaceMap(sapInterfaceMap);
	WorkFlowException exception = null;
	WFXmlList xmlList = externalDataOutputXmlDef.createList(
		"ExceptionInterface", "Definition");
	xmlList = xmlList.createList("ExceptionDefs", "ExceptionDef");
	WorkFlowException.RightsInfo expRightsInfo = null;
	int nExceptionCount = 0;
	LinkedHashMap exceptionMap = new LinkedHashMap();
	ArrayList expRightsList = null;
	xmlList.reInitialize(true);
	while (xmlList.hasMoreElements(true)) {
	    // Exception definitions are keyed by ExceptionDefIndex. Each attribute adds a rights
	    // entry, and a non-empty Trigger is wrapped in a Trigger element so its TriggerIndex can
	    // be read.
	    exception = new WorkFlowException(xmlList
		    .getVal("ExceptionDefIndex"), xmlList
		    .getVal("ExceptionDefName"), xmlList.getVal("Description"));
	    WFXmlList subXmlList = xmlList.createList("Attributes",
		    "Attribute");
	    expRightsList = new ArrayList();
	    subXmlList.reInitialize(true);
	    while (subXmlList.hasMoreElements(true)) {
		String trigXml = subXmlList.getVal("Trigger");
		expRightsInfo = new WorkFlowException.RightsInfo();
		expRightsInfo.setExceptionType(subXmlList.getVal("Type"));
		if (!trigXml.equals("")) {
		    triggerXml.setXmlString("<Trigger>" + trigXml + "</Trigger>");
		    if (triggerXml.getVal("TriggerIndex").equals("")
			    || triggerXml.getVal("TriggerIndex") == null)
			;
		    else {
			trigger = getAssociatedTrigger(triggerXml);
			expRightsInfo.setTrigger(trigger);
		    }
		}
		expRightsList.add(expRightsInfo);
		subXmlList.skip(true);
	    }
	    exception.setExpRightsList(expRightsList);
	    exceptionMap.put(xmlList.getVal("ExceptionDefIndex"), exception);
	    xmlList.skip(true);
	    nExceptionCount++;
	}

	xmlList = null;
	xmlList = externalDataOutputXmlData.createList("ExceptionInterface",
		"Status");
	xmlList = xmlList.createList("ExceptionStats", "ExceptionStat");
	xmlList.reInitialize(true);
	// Groups each exception's history entries by ExcpSeqId; status entries for unknown definitions
	// are skipped.
	while (xmlList.hasMoreElements(true)) {
	    exception = null;
	    exception = (WorkFlowException) exceptionMap.get(xmlList
		    .getVal("ExceptionDefIndex"));
	    if (exception != null) {
		WFXmlList subXmlList = xmlList.createList("ExceptionHistories",
			"ExceptionHistory");
		int seqCount = 0;
		subXmlList.reInitialize(true);
		while (subXmlList.hasMoreElements(true)) {
		    String expSeqId = subXmlList.getVal("ExcpSeqId");
		    ExceptionHistory excepHistoryObj = new ExceptionHistory(
			    subXmlList.getVal("ActionIndex"), subXmlList
				    .getVal("ActivityName"), subXmlList
				    .getVal("UserName"), subXmlList
				    .getVal("ActionDateTime"), subXmlList
				    .getVal("ExceptionComments"));
		    String status = null;
		    // ActionIndex "9" gives status "R", "104" gives "Rs", "105" gives "Rj", and any other
		    // value gives "C".
		    if (subXmlList.getVal("ActionIndex").equals("9")) {
			status = "R";
		    } else if (subXmlList.getVal("ActionIndex").equals("104")) {
			status = "Rs";
		    } else if (subXmlList.getVal("ActionIndex").equals("105")) {
			status = "Rj";
		    } else
			status = "C";
		    // The first entry of a sequence creates it with that entry's status. Later entries
		    // change the status only for "C", "Rs" or "Rj", so an "R" never overrides: histories
		    // 104 then 9 end as "Rs".
		    if (exception.getExpSeqMap() == null) {
			ArrayList excepHistoryList = new ArrayList();
			excepHistoryList.add(excepHistoryObj);
			LinkedHashMap expSeqMap = new LinkedHashMap();
			ExceptionSeq exceptionSeq = new ExceptionSeq();
			exceptionSeq.setExpSeqID(expSeqId);
			exceptionSeq.setExceptionHistories(excepHistoryList);
			exceptionSeq.setStatus(status);
			expSeqMap.put(expSeqId, exceptionSeq);
			exception.setExpSeqMap(expSeqMap);
			seqCount++;
		    } else if (exception.getExpSeqMap().get(expSeqId) == null) {
			ArrayList excepHistoryList = new ArrayList();
			excepHistoryList.add(excepHistoryObj);
			ExceptionSeq exceptionSeq = new ExceptionSeq();
			exceptionSeq.setExpSeqID(expSeqId);
			exceptionSeq.setExceptionHistories(excepHistoryList);
			exceptionSeq.setStatus(status);
			exception.getExpSeqMap().put(expSeqId, exceptionSeq);
			seqCount++;
		    } else {
			ExceptionSeq exceptionSeq = (ExceptionSeq) exception
				.getExpSeqMap().get(expSeqId);
			if (status.equals("C") || status.equals("Rs")
				|| status.equals("Rj"))
			    exceptionSeq.setStatus(status);
			exceptionSeq.getExceptionHistories().add(excepHistoryObj);
		    }
		    subXmlList.skip(true);
		}
		// seqCount counts only the sequences first created under this status element.
		exception.setTotalSeq(seqCount);
	    }
	    xmlList.skip(true);
	}

	wdmodel.setExceptionMap(exceptionMap);
	xmlList = null;
	// Each action keeps its own XML, and gets condition and rule-action lists only when they are
	// non-empty.
	xmlList = externalDataOutputXmlDef.createList("Actions", "Action");
	int nActionCount = 0;
	WFXmlList subXmlList;
	int nRuleCondCount = 0;
	int nRuleActionCount = 0;
	LinkedHashMap actionMap = new LinkedHashMap();
	WFActions action = null;
	WFRuleCondition ruleCondition = null;
	WFRuleAction ruleAction = null;
	String strActionName = "";
	ArrayList condList;
	ArrayList actionList = new ArrayList();
	ArrayList actionTriggerList;
	xmlList.reInitialize(true);
	while (xmlList.hasMoreElements(true)) {
	    strActionName = xmlList.getVal("ActionName");
	    action = new WFActions(xmlList.getVal("ActionIndex"),
		    strActionName, xmlList.getVal("ActionViewAs") , xmlList.getCurrentXml());
	    subXmlList = xmlList.createList("RuleConditions",
		    "RuleCondition");
	    nRuleCondCount = 0;
	    condList = new ArrayList();
	    subXmlList.reInitialize(true);
	    while (subXmlList.hasMoreElements(true)) {
		ruleCondition = new WFRuleCondition(subXmlList
			.getVal("Operator"), subXmlList.getVal("Operand1"),
			subXmlList.getVal("Operand2"), subXmlList
				.getVal("LogFlag"), subXmlList.getVal("Type1"),
			subXmlList.getVal("Type2"),subXmlList.getVal("VariableId1")+"#"+subXmlList
			.getVal("VarFieldId1"),subXmlList.getVal("VariableId2")+"#"+subXmlList
			.getVal("VarFieldId2"));
		condList.add(ruleCondition);
		subXmlList.skip(true);
	    }
	    if (condList.size() > 0) {
		action.setRule_condition_list(condList);
	    }
	    subXmlList = xmlList.createList("RuleActions",
		    "RuleAction");
	    ruleAction = null;
	    actionTriggerList = new ArrayList();
	    subXmlList.reInitialize(true);
	    while (subXmlList.hasMoreElements(true)) {
		ruleAction = new WFRuleAction(subXmlList
			.getVal("OperatorIndex"), subXmlList
			.getVal("Operator"), subXmlList
			.getVal("ExprOperator"), subXmlList
			.getVal("Operand1"), subXmlList.getVal("Operand2"),
			subXmlList.getVal("Operand3"), subXmlList
				.getVal("Type1"), subXmlList.getVal("Type2"),
			subXmlList.getVal("Type3"), subXmlList
				.getVal("ActionCalFlag"),subXmlList.getVal("VariableId1")+"#"+subXmlList
				.getVal("VarFieldId1"),subXmlList.getVal("VariableId2")+"#"+subXmlList
				.getVal("VarFieldId2"),subXmlList.getVal("VariableId3")+"#"+subXmlList
				.getVal("VarFieldId3"));
		// Rule actions with operator "15" also build a trigger from their own XML.
		if (subXmlList.getVal("Operator").equals("15")) {
		    triggerXml.setXmlString(subXmlList.getCurrentXml());
		    trigger = getAssociatedTrigger(triggerXml);
		    ruleAction.setRuleActionTrigger(trigger);
		}
		actionTriggerList.add(ruleAction);
		subXmlList.skip(true);
	    }
	    if (actionTriggerList.size() > 0) {
		action.setRule_action_list(actionTriggerList);
	    }
	    actionList.add(action);
	    nActionCount++;
	    xmlList.skip(true);
	}
	// With no actions, the model keeps whatever action list it already had.
	if (actionList.size() > 0) {
	    wdmodel.setActionList(actionList);
	}
	// A form-definition WFException is only logged, so the rest of the model is still built
	// without the form details.
	try {
	    parseFormDef(wdmodel, externalDataOutputXmlDef, strDataFlag,
		    isExtFile);
	} catch (WFException ex) {
	    log.debug("error in parsing form definition");
	}
	WFDoctype doctype = null;
	ArrayList docTypeList = wdmodel.getDocTypeList();
	// The document-type list first gets an entry with index "0", the DOC_CONV_NAME label and
	// attribute "V", then one entry per defined type with its scan actions. All of them are
	// appended to the list the model already holds.
	doctype = new WFDoctype("0", conv_Name, "V");
	docTypeList.add(doctype);
	xmlList = externalDataOutputXmlDef.createList("DocumentTypeInterface",
		"Definition");
	xmlList = xmlList.createList("DocumentTypes", "DocumentType");
	int nDocumentTypes = 0;
	int nScanActions = 0;
	subXmlList = null;
	String strType = "S";
	String strOperator = "=";
	WFScanAction scanAction = null;
	xmlList.reInitialize(true);
	while (xmlList.hasMoreElements(true)) {
	    doctype = new WFDoctype(xmlList.getVal("DocumentTypeDefIndex"),
		    xmlList.getVal("DocumentTypeDefName"), xmlList
			    .getVal("Attribute"));
	    subXmlList = xmlList.createList("ScanActions", "ScanAction");
	    subXmlList.reInitialize(true);
	    while (subXmlList.hasMoreElements(true)) {
		scanAction = new WFScanAction(subXmlList
			.getVal("ExternalObjectId1"), subXmlList
			.getVal("ExternalObjectId2"), subXmlList
			.getVal("Parameter1"), subXmlList
			.getVal("Parameter2"), subXmlList.getVal("Type1"),
			subXmlList.getVal("Type2"),subXmlList.getVal("VariableId1")+"#"+subXmlList
			.getVal("VarFieldId1"),subXmlList.getVal("VariableId2")+"#"+subXmlList
			.getVal("VarFieldId2"));
		doctype.getScanActionList().add(scanAction);
		subXmlList.skip(true);
	    }
	    docTypeList.add(doctype);
	    xmlList.skip(true);
	}
    }

    /**
     * Sets the model's left and right pane sizes and template preference. The preference is cached
     * in the session's window preference table under "route@activity" as "preferenceXml@objectId".
     */
    private void parsePrefrences(String prefrenceXML) {
	String strRight = "456";
	String strLeft = "304";
	String winPref;
	String strObjectId = "";
	String strObjectName;
	String strProcessDefId = wdmodel.getWorkitem().getRouteId();
	String strActivityId = wdmodel.getWorkitem().getWorkStageID();
	WFXmlResponse GetPrefXmlResponse = null;
	strRight = "";
	strLeft = "200";
	Hashtable winPrefArray = wfsession.getWinPrefTable();
	if (winPrefArray == null)
	    winPrefArray = new Hashtable();
	strObjectName = strProcessDefId + "@" + strActivityId;
	winPref = "";
	// A missing key yields the text "null" after the string concatenation, which is why that text
	// is treated as absent.
	winPref = winPrefArray.get(strProcessDefId + "@" + strActivityId) + "";
	if (winPref != null && !winPref.equalsIgnoreCase("")
		&& !winPref.equalsIgnoreCase("null")) {
	    // Splits the cached value at the first "@": the part after it is the object id and the
	    // part before it is the preference XML.
	    strObjectId = winPref.substring((winPref.indexOf("@") + 1));
	    winPref = winPref.substring(0, winPref.indexOf("@"));
	    GetPrefXmlResponse = new WFXmlResponse(winPref);
	    strRight = GetPrefXmlResponse.getVal("Right");
	    strLeft = GetPrefXmlResponse.getVal("Left");
	    wdmodel.setTempletePref(GetPrefXmlResponse.getVal("TempletePref"));
	} else {
	    // With no cached entry, the Data of the server preference is used and cached. Without
	    // Data, defaults are built: Right "" becomes "456" and Left stays "200", because it is
	    // non-empty and not below 4.
	    GetPrefXmlResponse = new WFXmlResponse(prefrenceXML);
	    winPref = GetPrefXmlResponse.getVal("Data");
	    strObjectId = GetPrefXmlResponse.getVal("ObjectId");
	    if (winPref != null && !winPref.equalsIgnoreCase("null")
		    && !winPref.equalsIgnoreCase("")) {
		winPrefArray.put(strProcessDefId + "@" + strActivityId, winPref
			+ "@" + strObjectId);
		wfsession.setWinPrefTable(winPrefArray);
		GetPrefXmlResponse = new WFXmlResponse(winPref);
		strRight = GetPrefXmlResponse.getVal("Right");
		strLeft = GetPrefXmlResponse.getVal("Left");
		wdmodel.setTempletePref(GetPrefXmlResponse
			.getVal("TempletePref"));
	    } else {
		winPref = "";
		if (strRight != null && !strRight.equalsIgnoreCase("null")
			&& !strRight.equalsIgnoreCase("")) {
		    if (Integer.parseInt(strRight) < 4)
			strRight = "4";
		} else
		    strRight = "456";
		winPref += "<Right>" + strRight + "</Right>";
		if (strLeft != null && !strLeft.equalsIgnoreCase("null")
			&& !strLeft.equalsIgnoreCase("")) {
		    if (Integer.parseInt(strLeft) < 4)
			strLeft = "4";
		} else
		    strLeft = "304";
		winPref += "<Left>" + strLeft + "</Left>";
		winPrefArray.put(strProcessDefId + "@" + strActivityId, winPref
			+ "@" + strObjectId);
	    }
	}
	int nInterfaceCount = 0;
	Set interfaces = wdmodel.getInterfaceMap().keySet();
	Iterator InterfaceIterator = interfaces.iterator();
	InterfaceType interfaceObj = null;
	String strInterfaceName = "";
	while (InterfaceIterator.hasNext()) {
	    interfaceObj = (InterfaceType) wdmodel.getInterfaceMap().get(
		    (String) InterfaceIterator.next());
	    strInterfaceName = interfaceObj.getStrInterfaceName();
	    if ((!strInterfaceName.equalsIgnoreCase("Action"))
		    && (!strInterfaceName.equalsIgnoreCase("ScanTool"))) {
		nInterfaceCount++;
	    }
	}
	if (nInterfaceCount > 1) {
	    wdmodel.setStrLeft(strLeft);
	    wdmodel.setStrRight(strRight);
	} else {
	    wdmodel.setStrLeft("100%");
	    wdmodel.setStrRight("100%");
	}
    }

    /**
     * Entry point for one workitem. It stores the model in the field, resets its workitem bean
     * with the given ids and loads everything through getWorkItemDef with the W and D preference
     * types.
     */
    public void createWorkItemModel(String processInstanceId,
	    String workitemId, String queueId, String queueType,
	    WorkdeskModel wdmodel) throws WFException {
	String DocOrder = wfsession.getPrefObject().getDocOrder();
	String SortOrder = wfsession.getPrefObject().getDocOrderBy();
	String strInstrumentListCallFlag = GeneralFns.getParameter(webRequest,
		"InstrumentListCallFlag", "");
	isSearch = ((strInstrumentListCallFlag.equalsIgnoreCase("S")) ? true
		: false);
	this.wdmodel = wdmodel;
	// Empty, null or "null" preferences fall back to the configured DocOrder (default "5") and
	// SortOrder (default "A").
	if (DocOrder == null || DocOrder.equalsIgnoreCase("null")
		|| DocOrder.equalsIgnoreCase(""))
	    DocOrder = WFConfiguration.getConfValue("DocOrder", "5");
	if (SortOrder == null || SortOrder.equalsIgnoreCase("null")
		|| SortOrder.equalsIgnoreCase(""))
	    SortOrder = WFConfiguration.getConfValue("SortOrder", "A");
	// Maps the numeric document order to the field name sent to the server. For example, the
	// default "5" becomes RevisedDateTime, 18 becomes DocumentOrderNo, and an unlisted code such
	// as 7 also becomes RevisedDateTime; a non-numeric value makes parseInt throw.
	switch (Integer.parseInt(DocOrder)) {
	case 2:
	    DocOrder = "Name";
	    break;

	case 3:
	    DocOrder = "Owner";
	    break;

	case 5:
	    DocOrder = "RevisedDateTime";
	    break;

	case 9:
	    DocOrder = "CreatedByApplication";
	    break;

	case 10:
	    DocOrder = "NoOfPages";
	    break;

	case 11:
	    DocOrder = "DocumentSize";
	    break;

	case 18:
	    DocOrder = "DocumentOrderNo";
	    break;

	default:
	    DocOrder = "RevisedDateTime";
	    break;
	}
	log.debug("going to set empty workitembean in a workitem with pid and wid= " + processInstanceId +
                "  " + workitemId);
	wdmodel.setWorkitem(new WorkItemBean());
	wdmodel.getWorkitem().setProcessInstanceId(processInstanceId);
	wdmodel.getWorkitem().setWorkitemID(workitemId);
	// A search open ignores the caller's queue and passes queue id "-1" with an empty queue type.
	if (isSearch) {	
	    getWorkItemDef(processInstanceId, workitemId, "-1", "", null, null,
		    DocOrder, SortOrder, "W,D");
	} else {	
	    getWorkItemDef(processInstanceId, workitemId, queueId, queueType,
		    null, null, DocOrder, SortOrder, "W,D");
	}
    }

    /**
     * Opens the workitem at a given index of the session's workitem list. A missing entry throws
     * WFException "4020". A completed entry shows a processed message and moves to a neighbour, as
     * getWorkItemDef does for codes 810 and 825.
     */
    public void createWorkItemModel(int wi_count, WorkdeskModel wdmodel)
	    throws WFException {
	HttpServletRequest req = (HttpServletRequest) (FacesContext
		.getCurrentInstance().getExternalContext().getRequest());
	WiSessionBean wi_open = getWorkitem(wi_count);
	if (wi_open == null) {
	    throw new WFException("4020", "", "", "", "", "");
	}
	if (wi_open.isCompleted()) {
	    // With OPENWI the user is sent to the no-workitems page; other options step back one for
	    // options starting with "prev" and forward one otherwise, then forward through the wait
	    // page.
	    if (option.equalsIgnoreCase("OPENWI")) {
		req.setAttribute("displayMessage", wfsession.getRSB()
			.getString("REQ_WORKITEM")
			+ " "
			+ wi_open.getProcessInstanceId()
			+ " "
			+ wfsession.getRSB().getString("PROCESSED")
			+ " "
			+ wfsession.getRSB().getString("CLICK_ANOTHER"));
		GeneralFns.noMoreWorkitem("/workitem/list/nowileft.jsp");
	    } else {
		req.setAttribute("displayMessage", wfsession.getRSB()
			.getString("REQ_WORKITEM")
			+ " "
			+ wi_open.getProcessInstanceId()
			+ " "
			+ wfsession.getRSB().getString("PROCESSED")
			+ " " + wfsession.getRSB().getString("OPEN_ANOTHER"));
		if (option.startsWith("prev")) {
		    wi_count--;
		    wi_open = getWorkitem(wi_count);
		} else {
		    wi_count++;
		    wi_open = getWorkitem(wi_count);
		}
		if (wi_open == null) {
		    req
			    .setAttribute("newLocation",
				    "/webdesktop/faces/workitem/list/nowileft.jsp");
		} else {
		    req
			    .setAttribute(
				    "newLocation",
				    "/webdesktop/faces/workitem/view/workdesk.jsp?ProcessInstanceID="
					    + wi_open.getProcessInstanceId()
					    + "&"
					    + "WorkitemID="
					    + wi_open.getWorkitemID()
					    + "&"
					    + "QueueId="
					    + wi_open.getQueueID()
					    + "&"
					    + "QueueType="
					    + wi_open.getQueueType()
					    + "&"
					    + "allowreassignment="
					    + req
						    .getParameter("allowreassignment")
					    + "&"
					    + "Option="
					    + req.getParameter("Option")
					    + "&"
					    + "InstrumentListCallFlag="
					    + req
						    .getParameter("instrumentListCallFlag")
					    + "&" + "wi_count=" + wi_count + "&"
					    + "width=" + req.getParameter("width")
					    + "&" + "height="
					    + req.getParameter("height"));
		}
		GeneralFns.noMoreWorkitem("/workitem/view/waitForward.jsp");
	    }
	} else {
	    // Records the entry's queue on the request before delegating, and the delegate replaces
	    // the workitem bean again.
	    wdmodel.setWorkitem(new WorkItemBean());
	    req.setAttribute("QueueId", wi_open.getQueueID());
	    req.setAttribute("QueueType", wi_open.getQueueType());
	    createWorkItemModel(wi_open.getProcessInstanceId(), wi_open
		    .getWorkitemID(), wi_open.getQueueID(), wi_open
		    .getQueueType(), wdmodel);
	}
    }

    /**
     * Stores the model in the #{workitems.workItems} map under "processInstanceId_workitemId", for
     * example "PI-1_1", replacing any earlier model for the same workitem.
     */
    public void persistData(WorkdeskModel model) {
	WorkItemBean currentworkitem = model.getWorkitem();
	FacesContext context = FacesContext.getCurrentInstance();
	LinkedHashMap workitemMap = (LinkedHashMap) context.getApplication()
		.createValueBinding("#{workitems.workItems}").getValue(context);
	workitemMap.put(currentworkitem.getProcessInstanceId() + "_"
		+ currentworkitem.getWorkitemID(), model);
    }

    /**
     * Returns the session list entry at wi_count, or null when there is no wisessionbean or the
     * index falls outside 0 to size minus one; with three entries, -1 and 3 both give null.
     */
    public static WiSessionBean getWorkitem(int wi_count) {
	HttpServletRequest webRequest = (HttpServletRequest) (FacesContext
		.getCurrentInstance().getExternalContext().getRequest());
	Object session_bean = webRequest.getSession().getAttribute(
		"wisessionbean");
	if (session_bean == null) {
	    return null;
	}
	ArrayList wilist = ((WiSessionData) session_bean).getWiSessionList();
	if ((wi_count >= 0) && (wi_count <= wilist.size() - 1)) {
	    return (WiSessionBean) wilist.get(wi_count);
	} else {
	    return null;
	}
    }

    /**
     * Builds the trigger object matching TriggerType. The mail type is compared with case, the
     * others without it, and an unmatched type returns null. Variable references are combined as
     * "VariableId#VarFieldId".
     */
    public TriggerInterface getAssociatedTrigger(WFXmlResponse triggerXml) {
	TriggerInterface triggerInterface = null;
	String strTriggerType = null;
	String strTriggerName = null;
	String strTriggerClassName = null;
	String strTriggerIndex = null;

	strTriggerIndex = triggerXml.getVal("TriggerIndex");
	strTriggerName = triggerXml.getVal("TriggerName");
	strTriggerType = triggerXml.getVal("TriggerType");
	strTriggerClassName = triggerXml.getVal("ClassName");

	if (strTriggerType.equals(WFConstants.MAIL_TRIGGER)) {
	    triggerInterface = new MailTrigger(strTriggerIndex, strTriggerName,
		    strTriggerType, strTriggerClassName,
		    triggerXml.getVal("ExternalObjectIdFrom"), triggerXml
			    .getVal("ExternalObjectIdTo"), triggerXml
			    .getVal("ExternalObjectIdCC"), triggerXml
			    .getVal("FromType"), triggerXml.getVal("ToType"),
		    triggerXml.getVal("CCType"), triggerXml.getVal("Subject"),
		    triggerXml.getVal("FromUser"), triggerXml.getVal("ToUser"),
		    triggerXml.getVal("CCUser"), triggerXml.getVal("Message"),
		    triggerXml.getVal("VariableIdFromUser")+"#"+triggerXml.getVal("VarFieldIdFromUser"), triggerXml
			    .getVal("VariableIdTo")+"#"+triggerXml.getVal("VarFieldIdTo"), triggerXml.getVal("VariableIdCC")+"#"+triggerXml
			    .getVal("VarFieldIdCC"));
	} else if (strTriggerType.equalsIgnoreCase(WFConstants.EXECUTE_TRIGGER)) {

	    triggerInterface = new ExecuteTrigger(strTriggerIndex,
		    strTriggerName, strTriggerType, strTriggerClassName,
		    triggerXml.getVal("HTTPPath"),
		    triggerXml.getVal("FunctionName"), triggerXml
			    .getVal("ArgList"));
	} else if (strTriggerType
		.equalsIgnoreCase(WFConstants.LAUNCH_APPLICATION_TRIGGER)) {

	    triggerInterface = new LaunchApplicationTrigger(strTriggerIndex,
		    strTriggerName, strTriggerType, strTriggerClassName,
		    triggerXml.getVal("ApplicationName"), triggerXml
			    .getVal("ArgumentList"));
	} else if (strTriggerType
		.equalsIgnoreCase(WFConstants.DATA_ENTRY_TRIGGER)) {

	    triggerInterface = new DataEntryTrigger(strTriggerIndex,
		    strTriggerName, strTriggerType, strTriggerClassName,
		    triggerXml);
	} else if (strTriggerType.equalsIgnoreCase(WFConstants.SET_TRIGGER)) {

	    triggerInterface = new SetDataTrigger(strTriggerIndex,
		    strTriggerName, strTriggerType, strTriggerClassName,
		    triggerXml);
	} else if (strTriggerType
		.equalsIgnoreCase(WFConstants.GENRATE_RESPONSE_TRIGGER)) {

	    triggerInterface = new GenrateResponseTrigger(strTriggerIndex,
		    strTriggerName, strTriggerType, strTriggerClassName,
		    triggerXml.getVal("FileName"), triggerXml
			    .getVal("GenAppName"), triggerXml
			    .getVal("GenArgList"), triggerXml
			    .getVal("GenDocType"));
	} else if (strTriggerType.equalsIgnoreCase(WFConstants.EXCEPTION_TRIGGER)) {

	    triggerInterface = new ExceptionTrigger(strTriggerIndex,
		    strTriggerName, strTriggerType, strTriggerClassName,
		    triggerXml.getVal("ExceptionID"), triggerXml
			    .getVal("ExceptionName"), triggerXml
			    .getVal("ExceptionType"), triggerXml
			    .getVal("RaiseViewComment"));
	} else if (strTriggerType.equalsIgnoreCase(WFConstants.CUSTOM_TRIGGER)) {

	    triggerInterface = new CustomTrigger(strTriggerIndex,
		    strTriggerName, strTriggerType, strTriggerClassName,
		    triggerXml.getVal("Httppath"));

	}
	return triggerInterface;

    }

    /**
     * Sets the form type, index, name and buffer length on the model's form and, for indexed
     * forms, writes the form buffer to a per-activity folder. It resolves the session bean itself
     * instead of using the field.
     */
    public void parseFormDef(WorkdeskModel model,
	    WFXmlResponse externalDataOutputXmlTemp, String strDataFlag,
	    boolean isExtFile) throws WFException {
	boolean isEncodedData = false, FormJspFound = false;
	String strFormData = "";
	FacesContext context = FacesContext.getCurrentInstance();
	WFForm wfForm = model.getWfForm();
	Application application = context.getApplication();
	WFSession wfsession = (WFSession) application.createValueBinding(
		"#{wfsession}").getValue(FacesContext.getCurrentInstance());
	String strCustomFormFolder = GeneralFns.getApplicationPath()
		+ "CustomForms" + File.separator + "Forms_"
		+ wfsession.getEngineName() + "_"
		+ model.getWorkitem().getRouteId();
	String strFormFile = externalDataOutputXmlTemp.getVal("FormName")
		+ ".jsp";
	wfForm.setFormName(strFormFile);
	File fCustomForm = new File(strCustomFormFolder);

	// A custom JSP named FormName.jsp in CustomForms/Forms_engine_route wins and gives CUSTOMFORM.
	// Otherwise a non-empty FormIndex gives NGFORM, and no index gives HTMLFORM.
	if (fCustomForm.exists() && fCustomForm.isDirectory()) {
	    File jspFormFile = new File(fCustomForm, strFormFile);
	    if (jspFormFile.exists()) {
		FormJspFound = true;
	    }

	}
	String strEncodedFormData = externalDataOutputXmlTemp
		.getVal("EncodedBinaryData");
	if (strEncodedFormData.equalsIgnoreCase("null")
		|| strEncodedFormData == null || strEncodedFormData.equals("")) {
	    strEncodedFormData = "";
	}
	if (strEncodedFormData.equalsIgnoreCase("Y")) {
	    isEncodedData = true;
	}
	String strFormIndex = externalDataOutputXmlTemp.getVal("FormIndex");
	if (FormJspFound) {
	    wfForm.setFormType("CUSTOMFORM");
	} else if (!(strFormIndex.equals(""))) {
	    wfForm.setFormType("NGFORM");
	} else {
	    wfForm.setFormType("HTMLFORM");
	}
	wfForm.setFormIndex(externalDataOutputXmlTemp.getVal("FormIndex"));
	if (!(strFormIndex.equals(""))) {
	    if (!FormJspFound && strDataFlag.equalsIgnoreCase("Y")) {

		strFormData = externalDataOutputXmlTemp.getVal("FormBuffer");

		// This form folder lies under the application path with TmpDir but no locale, unlike the
		// definition caches. Freshly fetched definitions (isExtFile false) empty it first, so a
		// stale form never survives.
		String strFormFolder = GeneralFns.getApplicationPath()
			+ WFConfiguration.getConfValue("TmpDir")
			+ File.separator + wfsession.getEngineName() + "_"
			+ model.getWorkitem().getRouteId() + "_"
			+ model.getWorkitem().getWorkStageID();
		File f = new File(strFormFolder);
		if (!isExtFile && f.exists() && f.isDirectory()) {

		    String fList[] = f.list();
		    for (int j = 0; j < fList.length; j++) {
			File f1 = new File(f, fList[j]);
			f1.delete();
		    }
		}
		if ((!f.exists()) || (!f.isDirectory())) {
		    f.mkdirs();
		}
		// The form file is named by FormIndex. It is rewritten whenever the definitions were
		// fetched again, and otherwise only when it is missing.
		File formFile = new File(f, externalDataOutputXmlTemp
			.getVal("FormIndex"));
		if (formFile.exists() && !isExtFile) {
		    formFile.delete();
		}
		if (!formFile.exists() || !isExtFile) {

		    try {
			formFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(formFile);
			// Encoded buffers are decoded with EncodeImage; plain buffers are written as ISO8859_1
			// bytes, one byte per character. Any I/O error becomes WFException "-1".
			if (isEncodedData) {
			    fos.write(EncodeImage.decodeImageData(strFormData));
			} else {
			    fos.write(strFormData.getBytes("ISO8859_1"));
			}
			fos.close();
		    } catch (FileNotFoundException ex) {
			throw new WFException("-1", "", "", "", "", "");
		    } catch (UnsupportedEncodingException ex) {
			throw new WFException("-1", "", "", "", "", "");
		    } catch (IOException ex) {
			throw new WFException("-1", "", "", "", "", "");
		    }
		}
	    }
	    // For indexed forms the name becomes FormName without ".jsp", replacing the name set at
	    // the start of the method.
	    wfForm.setFormIndex(externalDataOutputXmlTemp.getVal("FormIndex"));
	    wfForm.setFormName(externalDataOutputXmlTemp.getVal("FormName"));
	    wfForm.setLengthFormBuffer(externalDataOutputXmlTemp
		    .getVal("LengthFormBuffer"));
	}
    }

    /**
     * Marks the session list entry at wi_count as completed, so createWorkItemModel(int,
     * WorkdeskModel) later treats it as processed and moves past it. An index out of range, or no
     * wisessionbean, changes nothing.
     */
    public static void setWorkitemComplete(int wi_count) {
	HttpServletRequest webRequest = (HttpServletRequest) (FacesContext
		.getCurrentInstance().getExternalContext().getRequest());
	Object session_bean = webRequest.getSession().getAttribute(
		"wisessionbean");
	if (session_bean != null) {
	    ArrayList wilist = ((WiSessionData) session_bean)
		    .getWiSessionList();
	    if ((wi_count >= 0) && (wi_count <= wilist.size() - 1)) {
		WiSessionBean wiBean = (WiSessionBean) wilist.get(wi_count);
		wiBean.setCompleted(true);
	    }
	}
    }
}
