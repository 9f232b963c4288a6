/*
 * Builds a paged, activity-grouped history display for one workitem as JSF components, fetching
 * one batch at a time from the workflow server. The constructor reads the process instance id, the
 * paging option ("N" for next, "P" for previous) and a cursor (an action datetime and a log id)
 * from request parameters. When the history view ("H") is shown and no prevNext value came in, it
 * calls getWorkItemHistory and then generateView. getWorkItemHistory sets the next/previous flags
 * and the iteration direction that generateView reads to pick arrow images, build rows, and store
 * the first and last entries' cursors in hidden inputs for the following request. ActionPrint
 * turns each entry's action id into a localized sentence, and nextCmd and prevCmd repeat the
 * fetch-and-build for paging actions.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.wfobjects.WiSessionBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.faces.component.UIPanel;
import javax.faces.component.UIViewRoot;
import javax.faces.component.html.HtmlInputHidden;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.myfaces.custom.div.Div;

/**
 * Request-level view bean; getWfsession, getApplication and getFacesContext used below are
 * inherited through BaseBean.
 */
public class HistoryView extends BaseBean
{
/**
 * Response of the latest history fetch; generateView reads the entry list and the CreatedDateTime
 * and CreatedBy values from it, so this must be assigned before generateView runs.
 */
private WFXmlResponse workItemHistoryXmlResponse = new WFXmlResponse();
    
    /**
     * Field initializers run before the constructor body, so the session bundle must already be
     * reachable here; it supplies labels, the image path prefix and the separator that ActionPrint
     * splits on.
     */
    private ResourceBundle genRSB = getWfsession().getRSB();
	
	/**
	 * Replaced by generateView with the HistoryList/HistoryInfo entries of the current response.
	 */
	private WFXmlList workItemList = new WFXmlList();
	/**
	 * "N" asks for the batch after the cursor and "P" for the batch before it; null or empty means
	 * the first batch.
	 */
	private String historyBatchOption = "";
	/**
	 * Cursor sent to the server; after generateView it holds the datetime and log id of the last
	 * entry displayed, which the page posts back as lactDT and lastLId.
	 */
	private String LastActionDateTime="";
	/**
	 * Datetime and log id of the first entry displayed, posted back as startDT and startLId so a
	 * "P" request can fetch the entries before it.
	 */
	private String StartActionDateTime="";
	private String LastLogId="";
	private String StartLogId="";
	/**
	 * When non-empty, the constructor skips the fetch and leaves it to nextCmd or prevCmd.
	 */
	private String prevNext;
	/**
	 * Process instance id for the history query; when empty, getWorkItemHistory resolves it from
	 * the opener's request parameters.
	 */
	private String RegistrationNumber = "";
	private String pid;
	/**
	 * The four hidden inputs carry the cursor values between requests; their getters mark them
	 * transient so JSF keeps no view state for them.
	 */
	private HtmlInputHidden lactDT; // for last Action DateTime
	private HtmlInputHidden lastLId; //for logId
	private HtmlInputHidden startDT; // for start Action DateTime
	private HtmlInputHidden startLId; //for logId
   private String imgprevPath;
   private String imgnextPath;
   private String wid;
	
	public HistoryView() throws WFException
	{
		FacesContext context = FacesContext.getCurrentInstance();
		HttpServletRequest webRequest = (HttpServletRequest)context.getExternalContext().getRequest();
		// Each value is looked up first under its historyForm-prefixed name (a postback of the
		// history form) and then under the plain name used when the page is first opened.
		RegistrationNumber = webRequest.getParameter("historyForm:pid");
		
		if(RegistrationNumber ==null){
			RegistrationNumber = webRequest.getParameter("pid");
		}
		// Read for every request; only the "N" and "P" branches below replace these with their own
		// fallbacks.
		LastActionDateTime=webRequest.getParameter("historyForm:lactDT");
		LastLogId=webRequest.getParameter("historyForm:lastLId");
		prevNext=webRequest.getParameter("historyForm:prevNext");
		if(prevNext== null){
			prevNext=webRequest.getParameter("prevNext");
		}
		historyBatchOption=webRequest.getParameter("historyForm:hBOption");
		if(historyBatchOption == null){
			historyBatchOption=webRequest.getParameter("batchOption");
		}
		// Paging forward resumes from the last entry shown.
		if((historyBatchOption !=null) && historyBatchOption.equalsIgnoreCase("N"))
		{
			LastActionDateTime=webRequest.getParameter("historyForm:lactDT");
			if(LastActionDateTime==null){
			LastActionDateTime=webRequest.getParameter("lactDT");
			}
			LastLogId=webRequest.getParameter("historyForm:lastLId");
			if(LastLogId==null){
			   LastLogId=webRequest.getParameter("lastLId");
			}
		}
		else if((historyBatchOption !=null) && historyBatchOption.equalsIgnoreCase("P"))
		{
			// Paging back uses the first entry shown, stored into the same LastActionDateTime and
			// LastLogId fields because getWorkItemHistory sends only these to the server. Example:
			// a page showing log ids 11 to 20 sends 20 for "N" and 11 for "P".
			LastActionDateTime=webRequest.getParameter("historyForm:startDT");//StartActionDateTime
			if(LastActionDateTime==null){
			LastActionDateTime=webRequest.getParameter("startDT");//StartActionDateTime
			}
			LastLogId=webRequest.getParameter("historyForm:startLId");//StartLogId
			if(LastLogId==null){
			LastLogId=webRequest.getParameter("startLId");//StartLogId
			}
		}
		String tempPrev = webRequest.getParameter("historyForm:boolprev");
		
		// The plain parameter wins unless it is null or empty, in which case the form field is
		// used.
		String showview=webRequest.getParameter("showView");
		if((showview == null)||(showview.equalsIgnoreCase(""))){
		showview=webRequest.getParameter("historyForm:showView");
		}
		
		// Only the history view restores the arrow flags from the form; Boolean.valueOf yields
		// true only for "true" in any case, so any other non-empty value gives false.
		if ( (showview!=null) && (showview.equalsIgnoreCase("H"))){
		if(tempPrev!=null && !tempPrev.equalsIgnoreCase(""))
		boolPrev = (Boolean.valueOf(tempPrev)).booleanValue();
		else
			boolPrev = false;
		String temNext = webRequest.getParameter("historyForm:boolnext");
		if(temNext!=null && !temNext.equalsIgnoreCase(""))
		boolNext = (Boolean.valueOf(temNext)).booleanValue();
		else
			boolNext = false;
		
		// The fetch happens here only when no paging command is pending, i.e. on a plain load of
		// the history view.
		if(prevNext==null || prevNext.equalsIgnoreCase("")){
		workItemHistoryXmlResponse = getWorkItemHistory();
		generateView();
		}
		}
        // The flag is turned on only when the configured GraphicalView value equals "Y" ignoring
        // case.
        if ((WFConfiguration.getConfValue("GraphicalView", "")).equalsIgnoreCase("Y"))                                                      
        		graphicalView = true;
	}
	/**
	 * Filled from the ProcessName value of each history response.
	 */
	public String processName = "";
	boolean graphicalView = false;
	public void setGraphiCalView(boolean graphicalView) {
		this.graphicalView = graphicalView;
	}
	public boolean isGraphicalView() {
		return graphicalView;
	}
	public void setProcessName(String processName) {
		this.processName = processName;
	}
	public String getProcessName() {
		return processName;
	}
	public String getImgprevPath() {
		return imgprevPath;
	}
	public void setImgprevPath(String imgprevPath) {
		this.imgprevPath = imgprevPath;
	}
	public String getImgnextPath() {
		return imgnextPath;
	}
	public void setImgnextPath(String imgnextPath) {
		this.imgnextPath = imgnextPath;
	}
		public String getPrevNext() {
			return prevNext;
		}

		public void setPrevNext(String prevNext) {
			this.prevNext = prevNext;
		}
	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getWid() {
		return wid;
	}
	public void setWid(String wid) {
		this.wid = wid;
	}

	/**
	 * Created on demand so the page can bind to it before generateView runs; generateView later
	 * replaces it with a new instance that holds the cursor value.
	 */
	public HtmlInputHidden getLactDT() { 
		if(lactDT == null)
		{
			lactDT = new HtmlInputHidden();
		}
		lactDT.setTransient(true);
		return lactDT;
	}

	public void setLactDT(HtmlInputHidden lactDT) {
	  this.lactDT = lactDT;
	}
	
	/**
	 * Same lazy, transient creation as the other cursor inputs; holds the first displayed entry's
	 * datetime.
	 */
	public HtmlInputHidden getStartDT() { 
		if(startDT == null)
		{
			startDT = new HtmlInputHidden();
		}
		startDT.setTransient(true);
		return startDT;
	}

	public void setStartDT(HtmlInputHidden startDT) {
	  this.startDT = startDT;
	}
	
	/**
	 * Holds the last displayed entry's log id, paired with lactDT for "N" requests.
	 */
	public HtmlInputHidden getLastLId() { 
		if(lastLId == null)
		{
			lastLId = new HtmlInputHidden();
		}
		lastLId.setTransient(true);
		return lastLId;
	}

	public void setLastLId(HtmlInputHidden lastLId) {
	  this.lastLId = lastLId;
	}
	/**
	 * Holds the first displayed entry's log id, paired with startDT for "P" requests.
	 */
	public HtmlInputHidden getStartLId() { 
		if(startLId == null)
		{
			startLId = new HtmlInputHidden();
		}
		startLId.setTransient(true);
		return startLId;
	}

	public void setStartLId(HtmlInputHidden startLId) {
	  this.startLId = startLId;
	}
	public String getHistoryBatchOption()
	{
		return historyBatchOption;
	}
	public void setHistoryBatchOption(String historyBatchOption)
	{
		this.historyBatchOption = historyBatchOption;
	}   
    
    /**
     * Starts true and is set false only for "P" batches; passed as the direction flag to the
     * list's reInitialize, hasMoreElements and skip in generateView.
     */
    private boolean isHistoryAscending = true;
    /**
     * Computed in getWorkItemHistory from the paging option and the counts, then copied into
     * boolNext and boolPrev.
     */
    private boolean boolNextHistoryBatch = false;
    private boolean boolPrevHistoryBatch = false;
    private ArrayList historyList;
    
    /**
     * generateView fills it with three children per row: a date, a blank and a description, plus a
     * header triple whenever the activity changes.
     */
    private UIPanel histPanel;
    /**
     * Holds the "created on ... by ..." block, also laid out in groups of three children.
     */
    private UIPanel createPanel;
    /**
     * generateView replaces it with an empty panel on each build; the getter does not create one,
     * so it is null before the first build.
     */
    public  UIPanel nextPrevPanel;
	
	public ArrayList getHistoryList()	{
		return historyList;
	}

	public void setHistoryList(ArrayList historyList)	{
		this.historyList = historyList;
	}

	/**
	 * Lazily created and transient; prevCmd inserts the instance that generateView built into the
	 * page.
	 */
	public UIPanel getHistPanel() {
		if(histPanel == null)	{
			histPanel = new UIPanel();
		}
		histPanel.setTransient(true);
		return histPanel;
	}

	public void setHistPanel(UIPanel histPanel) {
	    this.histPanel = histPanel;
	}
	public UIPanel getCreatePanel() {
		if(createPanel == null)	{
			createPanel = new UIPanel();
		}
		createPanel.setTransient(true);
		return createPanel;
	}
	public void setCreatePanel(UIPanel createPanel) {
	    this.createPanel = createPanel;
	}

	public UIPanel getNextPrevPanel() {
		return nextPrevPanel;
	}

	public void setNextPrevPanel(UIPanel nextPrevPanel) {
		this.nextPrevPanel = nextPrevPanel;
	}
	
	/**
	 * Resolves the process instance id if needed, calls the server for one batch using the cursor
	 * and direction, raises server errors, and derives the paging flags from the retrieved and
	 * total counts. Returns the parsed response, which the callers store in
	 * workItemHistoryXmlResponse before generateView.
	 */
	public WFXmlResponse getWorkItemHistory() throws WFException
	{
		FacesContext context = FacesContext.getCurrentInstance();
		HttpServletRequest webRequest = (HttpServletRequest)context.getExternalContext().getRequest();
		webRequest.getSession();
		context.getApplication();

		String strProcessInstanceId;
		String strWorkitemId;
		String strHistoryListOutputXml = "";


		strProcessInstanceId = "";
		strWorkitemId = "";
       	
		// Session id passed to the history query along with the server connection values from the
		// session.
		String strSessionId = getWfsession().getDMSSessionId();
		
		// No id came with the request, so it is taken from whatever screen opened the history.
		if ((RegistrationNumber ==null)||(RegistrationNumber.equalsIgnoreCase(""))){
		
		String openFrom = webRequest.getParameter("openFrom");
		if(openFrom == null)
			openFrom = webRequest.getParameter("historyForm:openFrom");
		
		// Opened from the workitem screen: ids come from the wdesk form, falling back to the
		// history form's hidden fields when the wdesk process id is absent.
		if (openFrom.equalsIgnoreCase("W"))
		{
			strProcessInstanceId = webRequest.getParameter("wdesk:pid");
			strWorkitemId = webRequest.getParameter("wdesk:wid");
			if (strProcessInstanceId==null)
			{
				strProcessInstanceId = webRequest.getParameter("historyForm:processid");
				strWorkitemId = webRequest.getParameter("historyForm:workitemid");
			}
		}
		else
		{
			// Opened from a list: CheckedIndexes holds "#"-separated positions in
			// wisessionbean.wiSessionList. Each token overwrites the ids, so with "2#5" the entry
			// at position 5 is used. A non-numeric token makes Integer.parseInt throw
			// NumberFormatException.
			String strCheckedIndexList = webRequest.getParameter("CheckedIndexes");
			 String showView=webRequest.getParameter("historyForm:showView");
			 // On a postback of the history view, the indexes come from the form's chkindex field
			 // instead.
			 if ((showView!=null) && (showView.equalsIgnoreCase("H")))				 
			 strCheckedIndexList = webRequest.getParameter("historyForm:chkindex");
			StringTokenizer strCheckedIndexes = new StringTokenizer(strCheckedIndexList, "#");		 
			while ( strCheckedIndexes.hasMoreTokens() ) 
			{
				String strCheckedIndex = strCheckedIndexes.nextToken();
				int nCheckedIndex =  Integer.parseInt(strCheckedIndex);
				ArrayList wiDataList = (ArrayList)getApplication().createValueBinding("#{wisessionbean.wiSessionList}").getValue(getFacesContext());
					
				strProcessInstanceId = ((WiSessionBean)wiDataList.get(nCheckedIndex)).getProcessInstanceId();
				strWorkitemId = ((WiSessionBean)wiDataList.get(nCheckedIndex)).getWorkitemID();
			}	
		}
			
		// Keeps the resolved ids in the pid and wid properties so the page can send them with
		// later requests.
		RegistrationNumber = strProcessInstanceId;
		setPid(RegistrationNumber);
		setWid(strWorkitemId);
		}
		
		
		String strLastValueActionDateTime = LastActionDateTime;
		String strLastValueLogId = LastLogId;
		String strBatchSize = "";
		
		// Batch size is taken from the session's preference object.
		if(strBatchSize == null || strBatchSize.equalsIgnoreCase("null") || strBatchSize.equalsIgnoreCase(""))
		{
			strBatchSize=getWfsession().getPrefObject().getBatchSize();
		}

        
		// Empty strings and the literal text "null" (as posted back from a hidden field) become
		// real nulls, so the server receives no cursor and returns the first batch.
		if(strLastValueActionDateTime == null || strLastValueActionDateTime.equalsIgnoreCase("null") || strLastValueActionDateTime.equalsIgnoreCase(""))
		{
			strLastValueActionDateTime = null;
		}
		
		if(strLastValueLogId == null || strLastValueLogId.equalsIgnoreCase("null") || strLastValueLogId.equalsIgnoreCase(""))
		{
			strLastValueLogId = null;
		}
		
		if(RegistrationNumber == null || RegistrationNumber.equalsIgnoreCase("null") || RegistrationNumber.equalsIgnoreCase(""))
		{
			RegistrationNumber = null;
		}
		int nProcessInstanceMainCode = 0;
		// Direction "A" is used for the first batch and for "N"; "D" for "P". Any other non-empty
		// option that is not "null" also gives "D" in the first check, and the second check only
		// pins "N" and "P". Example: option "X" sends "D".
		String strHistoryPrevOrNext = "A";
		
		if(historyBatchOption != null && !historyBatchOption.equals("") && !historyBatchOption.equals("null") && !historyBatchOption.equals("N"))
		{
			strHistoryPrevOrNext = "D";
		}
		else
		{
			strHistoryPrevOrNext = "A";
		}
		 
		if((historyBatchOption!=null) && (historyBatchOption.equalsIgnoreCase("N")))
			strHistoryPrevOrNext = "A";
		else if((historyBatchOption!=null) && (historyBatchOption.equalsIgnoreCase("P")))
			strHistoryPrevOrNext = "D";	
		
		WFXmlResponse tmpworkItemHistoryXmlResponse1 = new WFXmlResponse();
		
		// Sends the server address, port, debug setting, engine name, session, process id, cursor,
		// batch size and direction; the returned XML is parsed into a new response object.
		strHistoryListOutputXml = WFWorkitem.WFGetWorkItemHistory(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), strSessionId, RegistrationNumber,strLastValueActionDateTime,strLastValueLogId,strBatchSize,strHistoryPrevOrNext);
		tmpworkItemHistoryXmlResponse1.setXmlString(strHistoryListOutputXml);

		// MainCode must be numeric, otherwise Integer.parseInt throws NumberFormatException.
		nProcessInstanceMainCode = Integer.parseInt(tmpworkItemHistoryXmlResponse1.getVal( "MainCode"));
		
		// Main codes above zero other than 18 are handled as errors; zero and 18 go on to build
		// the result.
		if(nProcessInstanceMainCode > 0 && nProcessInstanceMainCode != 18)
		{
		  // ajax requests get the exception thrown back instead of being redirected
		  String strReqUrl = webRequest.getRequestURI(); 
               // Requests whose URI contains "ajax" get a WFException built from the response's
               // error fields; other requests pass the same data to GeneralFns.handleException
               // with the process list page as target.
               if(strReqUrl.indexOf("ajax")!=-1){         
				throw new WFException(tmpworkItemHistoryXmlResponse1.getVal("MainCode"), 
						tmpworkItemHistoryXmlResponse1.getVal("SubErrorCode"),
						tmpworkItemHistoryXmlResponse1.getVal("TypeOfError"),
						tmpworkItemHistoryXmlResponse1.getVal("Subject"),
						tmpworkItemHistoryXmlResponse1.getVal("Description"), "");
		  }
               else{
                GeneralFns.handleException(new WFException( 
						tmpworkItemHistoryXmlResponse1.getVal("MainCode"), 
						tmpworkItemHistoryXmlResponse1.getVal("SubErrorCode"),
						tmpworkItemHistoryXmlResponse1.getVal("TypeOfError"),
						tmpworkItemHistoryXmlResponse1.getVal("Subject"),
						tmpworkItemHistoryXmlResponse1.getVal("Description"),"processlist_process.jsp"));
               }
               }
		
		String strHistoryTotalCount = "";
		String strHistoryRetrievedCount = "";
		
		// The counts are compared as strings; equal values mean this batch holds every remaining
		// entry in the requested direction.
		strHistoryTotalCount = tmpworkItemHistoryXmlResponse1.getVal("TotalCount");
		strHistoryRetrievedCount = tmpworkItemHistoryXmlResponse1.getVal("RetrievedCount");

//If the historyBatchOption is set, it means that either the next or previous button has been clicked

		if(historyBatchOption != null && !historyBatchOption.equals(""))
		{	
			// After moving forward, an earlier batch always exists, so previous is enabled; next
			// is enabled only if entries remain. Example: TotalCount 25 and RetrievedCount 10
			// enable both arrows.
			if( historyBatchOption.equals("N") )
			{	
				boolPrevHistoryBatch = true;
				if(!(strHistoryRetrievedCount.equals(strHistoryTotalCount)))
					boolNextHistoryBatch = true;
			}
			else if( historyBatchOption.equals("P") )
			{
				// After moving back, a later batch always exists, so next is enabled; previous
				// depends on the counts in the same way.
				boolNextHistoryBatch = true;
				if(!(strHistoryRetrievedCount.equals(strHistoryTotalCount)))
					boolPrevHistoryBatch = true;
			}
		}
		//when historyBatchOption is empty, check if more records are present and accordingly set next
		else
		{	
			// On the first batch, previous stays false and only next can be enabled.
			if(!(strHistoryRetrievedCount.equals(strHistoryTotalCount)))
				boolNextHistoryBatch = true;
		}
		
		// Previous batches are walked in the opposite list order by generateView.
		if(historyBatchOption != null && historyBatchOption.equals("P"))
		{
			isHistoryAscending = false;
		}

		// Overwrites the flags that the constructor restored from the form, so the arrows reflect
		// this fetch.
		boolNext = boolNextHistoryBatch;
		boolPrev = boolPrevHistoryBatch;
		processName = tmpworkItemHistoryXmlResponse1.getVal("ProcessName");
		return tmpworkItemHistoryXmlResponse1;
	}


	/**
	 * Builds the display text for one history entry by testing the action id against each
	 * supported value. Most branches combine a bundle label with the user and personal name joined
	 * by WFUtility.getConcatFields. Ids with no branch, such as 11, 12, 23 and 24, return an empty
	 * string.
	 */
	public String ActionPrint(int nActionID, WFXmlList workItemHistoryXmlResponse, ResourceBundle rsb) throws WFException
	{
		String strActionDesc = "";
		String strPageMsg = "";
		
		String strUserAndPersonalName = "";
		String strUserAndPersonalFieldName = "";
		if (nActionID == 1) {
			strActionDesc = rsb.getString("WI_ACTION_1");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName;
		}
		else if (nActionID == 2) {
			strActionDesc = rsb.getString("WI_ACTION_2");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName;
		}
		else if (nActionID == 3) {
			strActionDesc = rsb.getString("WI_ACTION_3");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName ;
		}
		else if (nActionID == 4) {	//Modified for displaying user and personal name (if user name exists)
			// Actions 4 and 6 append the field name, and add the "assigned to" label and the names
			// only when Username is non-empty.
			String strUserName = workItemHistoryXmlResponse.getVal("Username");
			strActionDesc =  rsb.getString("WI_ACTION_4");
			strActionDesc +=  " " + workItemHistoryXmlResponse.getVal("FieldName");
			if(!strUserName.equalsIgnoreCase("")) {
				strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
				strActionDesc +=  " " + rsb.getString("WI_ACTION_ASSIGNTO");
				strActionDesc += " " + strUserAndPersonalName;
			}
		}
		else if (nActionID == 5) {
			strActionDesc = rsb.getString("WI_ACTION_5");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName ;
		}
		else if (nActionID == 6) {			//Modified for displaying user and personal name (if user name exists)
			String strUserName = workItemHistoryXmlResponse.getVal("Username");
			strActionDesc = rsb.getString("WI_ACTION_6");
			strActionDesc +=  " " + workItemHistoryXmlResponse.getVal("FieldName");
			if(!strUserName.equalsIgnoreCase("")) {
				strActionDesc +=  " " + rsb.getString("WI_ACTION_ASSIGNTO");
				strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
				strActionDesc += " " + strUserAndPersonalName ;
			}
		}
		else if (nActionID == 7) {
			strActionDesc = rsb.getString("WI_ACTION_7");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName ;
		}
		else if (nActionID == 8) {
			strActionDesc = rsb.getString("WI_ACTION_8");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName ;
		}
		else if(nActionID == 9)	{
			// Action 9 quotes the exception name and, when present, the exception comments; action
			// 10 below leaves the comments unquoted.
			strActionDesc = rsb.getString("WI_ACTION_USER_EXP");
			strActionDesc += " '" ;
			strActionDesc += workItemHistoryXmlResponse.getVal("ExceptionName") ;
			strActionDesc += "'" ;
			strActionDesc += " " ;
			strActionDesc += rsb.getString("WI_ACTION_9") ;
			strActionDesc += " " ;
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += strUserAndPersonalName ;
			
			String strExceptionCommemnts = workItemHistoryXmlResponse.getVal("ExceptionComments");
			if(! strExceptionCommemnts.equalsIgnoreCase("")) {
				strActionDesc += " " ;
				strActionDesc += rsb.getString("WI_ACTION_COMMENTS") ;
				strActionDesc += " " ;
				strActionDesc += "'" ;
				strActionDesc += workItemHistoryXmlResponse.getVal("ExceptionComments");
				strActionDesc += "'" ;
			}
		}
		else if(nActionID == 10) {
			strActionDesc = rsb.getString("WI_ACTION_USER_EXP");
			strActionDesc += " '" ;
			strActionDesc += workItemHistoryXmlResponse.getVal("ExceptionName") ;
			strActionDesc += "' ";
			strActionDesc += rsb.getString("WI_ACTION_10");
			strActionDesc += " " ;
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += strUserAndPersonalName ;
			strActionDesc += " " ;
			String strExceptionCommemnts = workItemHistoryXmlResponse.getVal("ExceptionComments");
			if(! strExceptionCommemnts.equalsIgnoreCase("")) {
				strActionDesc += rsb.getString("WI_ACTION_COMMENTS") ;
				strActionDesc += " " ;
				strActionDesc += workItemHistoryXmlResponse.getVal("ExceptionComments");
			}
		}
		else if (nActionID == 13)	{
			strActionDesc = rsb.getString("WI_ACTION_13");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName ;
		}
		else if (nActionID == 14) {
			strActionDesc = rsb.getString("WI_ACTION_14");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName ;
		}
		else if(nActionID == 15) {
			String strTemp;
			strTemp = rsb.getString("WI_ACTION_15");
			strTemp = WFUtility.Replace(strTemp, "<TODOITEMNAME>", "'"+workItemHistoryXmlResponse.getVal("Name")+"'") ;
			strTemp = WFUtility.Replace(strTemp, "<TODOITEMVALUE>", "'"+workItemHistoryXmlResponse.getVal("Value")+"'") ;
			strActionDesc = strTemp + " " ;
			strActionDesc += rsb.getString("WI_ACTION_BY");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName;
		}
		else if(nActionID == 16) {
			strActionDesc = rsb.getString("WI_ACTION_VAR");
			strActionDesc += " ' ";
			strActionDesc += workItemHistoryXmlResponse.getVal("Name");
			strActionDesc += " ' ";
			strActionDesc += rsb.getString("WI_ACTION_16");
			strActionDesc += " ' ";
			strActionDesc += workItemHistoryXmlResponse.getVal("Value");
			strActionDesc += " ' ";
			strActionDesc += rsb.getString("WI_ACTION_BY");
			strActionDesc += " " ;
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += strUserAndPersonalName ;
		}
		else if (nActionID == 17) {
			strActionDesc = rsb.getString("WI_ACTION_17");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			// Action 17's label holds <FROM> and <TO>, filled with the acting user's names and the
			// target's field and personal field names.
			strActionDesc = WFUtility.Replace(strActionDesc, "<FROM>", strUserAndPersonalName);
			strUserAndPersonalFieldName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("FieldName"),workItemHistoryXmlResponse.getVal("PersonalFieldName"));
			strActionDesc = WFUtility.Replace(strActionDesc, "<TO>", strUserAndPersonalFieldName);
		}	//shows the document name in the history list
		else if( nActionID == 18) {
			strActionDesc = rsb.getString("LABEL_DOCUMENTTYPE"); 
			// Action 18 keeps only the part of FieldName before the first separator from the
			// session bundle; without a separator the whole value is shown.
			if(workItemHistoryXmlResponse.getVal("FieldName").indexOf(genRSB.getString("SEPERATOR9"))!= -1)
				strActionDesc += " "+ workItemHistoryXmlResponse.getVal("FieldName").substring(0,workItemHistoryXmlResponse.getVal("FieldName").indexOf(genRSB.getString("SEPERATOR9")));
			else
				strActionDesc += " "+ workItemHistoryXmlResponse.getVal("FieldName");		
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + rsb.getString("WI_ACTION_18") + " "  +strUserAndPersonalName ;
	}
		else if(nActionID == 19) {			
			strPageMsg = workItemHistoryXmlResponse.getVal("FieldName");
			// Actions 19 and 92 split FieldName at the separator: the text before it leads the
			// sentence and the text after it follows the page-number label. Example: a document
			// name, the separator and "3" gives "<name> <label> <user> <page label>3". FieldName
			// must contain the separator, otherwise substring throws
			// StringIndexOutOfBoundsException.
			strActionDesc = strPageMsg.substring(0,strPageMsg.indexOf(genRSB.getString("SEPERATOR9")));
			strActionDesc +=" "+rsb.getString("WI_ACTION_19");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName ;
			strActionDesc += " "+ genRSB.getString("AT_PAGE_NO") + strPageMsg.substring(strPageMsg.indexOf(genRSB.getString("SEPERATOR9"))+1,strPageMsg.length());
		}
		else if(nActionID == 20) {		
			strActionDesc = rsb.getString("WI_ACTION_20");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName ;
		}
		else if(nActionID == 21) {
			strActionDesc = rsb.getString("WI_ACTION_21"); 
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc = strActionDesc + " " +strUserAndPersonalName;
		}	//23 and 24 produce no description
		else if(nActionID == 22) {  
			strActionDesc = rsb.getString("WI_ACTION_22"); 	
			// The <ACTIONNAME> placeholder is replaced only when FieldName is non-blank; otherwise
			// the label text is kept as it is.
			if(workItemHistoryXmlResponse.getVal("FieldName")!= null && !workItemHistoryXmlResponse.getVal("FieldName").trim().equalsIgnoreCase(""))
				strActionDesc = WFUtility.Replace(strActionDesc, "<ACTIONNAME>",  "'" + workItemHistoryXmlResponse.getVal("FieldName") + "' ");			
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName ;
		}
		else if(nActionID == 25) { 
			strActionDesc = rsb.getString("WI_ACTION_25");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName ;
		}
		else if(nActionID == 26) {
			strActionDesc = rsb.getString("WI_ACTION_26");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName ;
		}
		else if(nActionID == 27) {
			strActionDesc = rsb.getString("WI_ACTION_27");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName ;
		}
		else if(nActionID == 28) {
			strActionDesc = rsb.getString("WI_ACTION_28");
		}
		else if(nActionID == 32) {
			strActionDesc = rsb.getString("WI_ACTION_32");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName ;
		}
		else if(nActionID == 33) {
			strActionDesc = rsb.getString("WI_ACTION_33");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName ;
		}
		else if ( nActionID == 34) {
			strActionDesc = rsb.getString("WI_ACTION_34");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc = strActionDesc + " "+ strUserAndPersonalName;
		}
		else if ( nActionID == 36) { 
			strActionDesc = rsb.getString("WI_ACTION_36");
			strActionDesc += " "+ workItemHistoryXmlResponse.getVal("FieldName") ;
			strActionDesc += " "+ rsb.getString("WI_ACTION_BY") ;
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " "+ strUserAndPersonalName;
		}
		else if (nActionID == 37) { 
			strActionDesc = rsb.getString("WI_ACTION_37");
			strActionDesc += " "+ workItemHistoryXmlResponse.getVal("FieldName") ;
			strActionDesc += " "+ rsb.getString("WI_ACTION_BY") ;
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " "+ strUserAndPersonalName;
		}
		else if (nActionID == 38) { 
			strActionDesc = rsb.getString("WI_ACTION_38");
			strActionDesc += " "+ workItemHistoryXmlResponse.getVal("FieldName") ;
			strActionDesc += " "+ rsb.getString("WI_ACTION_BY")+ " "; 
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc = strActionDesc + strUserAndPersonalName;
		}
		else if( nActionID == 41) {
			strActionDesc = rsb.getString("WI_ACTION_41");
			strUserAndPersonalFieldName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("FieldName"),workItemHistoryXmlResponse.getVal("PersonalFieldName"));
			strActionDesc = strActionDesc + " " + strUserAndPersonalFieldName;
			strActionDesc += " "+ rsb.getString("WI_ACTION_BY");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc = strActionDesc + " " + strUserAndPersonalName;
		}
		else if( nActionID == 42) {
			strActionDesc = rsb.getString("WI_ACTION_42");
			strUserAndPersonalFieldName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("FieldName"),workItemHistoryXmlResponse.getVal("PersonalFieldName"));
			strActionDesc += " "+ strUserAndPersonalFieldName;
		}
		else if( nActionID == 43) {		
			strActionDesc = rsb.getString("WI_ACTION_43");
			strActionDesc += " "+ rsb.getString("WI_ACTION_BY");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " "+ strUserAndPersonalName;
		}
		else if( nActionID == 44) {
			strActionDesc = rsb.getString("WI_ACTION_44");
			strActionDesc += " "+ workItemHistoryXmlResponse.getVal("FieldName");
		}
		else if( nActionID == 45) {
			strActionDesc = rsb.getString("WI_ACTION_45");
			strActionDesc += " "+ workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc += " "+rsb.getString("WI_ACTION_BY");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " "+ strUserAndPersonalName;
		}
		else if( nActionID == 46) {
			strActionDesc = rsb.getString("WI_ACTION_46");
			strActionDesc += " "+ workItemHistoryXmlResponse.getVal("FieldName");
		}
		else if( nActionID == 47) {
			strActionDesc = rsb.getString("WI_ACTION_47_1");
			// Action 47 shows the entry's own ActionDateTime in the configured date format between
			// two labels.
			strActionDesc += " '" +  WFUtility.dateDBtoLocal(workItemHistoryXmlResponse.getVal("ActionDateTime"), WFConfiguration.getConfValue("DateFormat") , "/", rsb);			
			strActionDesc += "' " +  rsb.getString("WI_ACTION_47_2");
			strActionDesc += " " +  rsb.getString("WI_ACTION_BY");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " "+ strUserAndPersonalName;			
		}
		else if( nActionID == 73) {
			strActionDesc = rsb.getString("WI_ACTION_73_1" );
			// Action 73 uses ConcernedAuthInfo and Mode and adds no user name.
			strActionDesc += " '" + workItemHistoryXmlResponse.getVal("ConcernedAuthInfo") + "' " + rsb.getString("BY");			
			strActionDesc += " " + workItemHistoryXmlResponse.getVal("Mode");
		}
		else if( nActionID == 75 ) {
			strActionDesc = rsb.getString("WI_ACTION_75" );
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " "+ strUserAndPersonalName;
		}
		else if( nActionID == 79 ) { 
			strActionDesc = rsb.getString("WI_ACTION_79_1" );
			strActionDesc += " "+ rsb.getString("AT") +" '"+workItemHistoryXmlResponse.getVal("ActivityName") + "' ";
			strActionDesc += rsb.getString("WI_ACTION_79_2" ) + " " + workItemHistoryXmlResponse.getVal("FieldName");

		}
		else if( nActionID == 83 ) {
			strActionDesc = rsb.getString("WI_ACTION_83" );
			strActionDesc += " " + workItemHistoryXmlResponse.getVal("FieldName");
		}
		else if( nActionID == 89 ) { 
		    // Actions 89 to 91 and 93 to 95 start from the empty description, so FieldName comes
		    // first, followed by the action label and the names.
		    strActionDesc += workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc += " " + rsb.getString("WI_ACTION_89" );
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " "+ strUserAndPersonalName;

		}
		else if( nActionID == 90 ) { 
		    strActionDesc += workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc += " " + rsb.getString("WI_ACTION_90" );
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " "+ strUserAndPersonalName;

		}
		else if( nActionID == 91 ) { 
		    strActionDesc += workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc += " " + rsb.getString("WI_ACTION_91" );
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " "+ strUserAndPersonalName;
	
		}
		else if(nActionID == 92) {
			strPageMsg = workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc = strPageMsg.substring(0,strPageMsg.indexOf(genRSB.getString("SEPERATOR9")));
			strActionDesc +=" "+rsb.getString("WI_ACTION_92");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName ;
			strActionDesc += " "+ genRSB.getString("AT_PAGE_NO") + strPageMsg.substring(strPageMsg.indexOf(genRSB.getString("SEPERATOR9"))+1,strPageMsg.length());
		}
		else if(nActionID == 93) {			
			strActionDesc += workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc +=" "+rsb.getString("WI_ACTION_93");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " " + strUserAndPersonalName ;
		}
		else if(nActionID == 94) {
			strActionDesc += workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc +=" "+rsb.getString("WI_ACTION_94");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " "+ strUserAndPersonalName;
		}
		else if(nActionID == 95) {
			strActionDesc += workItemHistoryXmlResponse.getVal("FieldName");
			strActionDesc +=" "+rsb.getString("WI_ACTION_95");
			strUserAndPersonalName = WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("Username"),workItemHistoryXmlResponse.getVal("PersonalName"));
			strActionDesc += " "+ strUserAndPersonalName;
		}
		else if( nActionID == 200) {
			strActionDesc = rsb.getString("WI_ACTION_200");
		}
		else if( nActionID == 1001) {
			// Action 1001 ends with the quoted FieldName followed by a space.
			strActionDesc = rsb.getString("SCREENHEADER_WORKITEM");
			strActionDesc += " " + rsb.getString("WI_ACTION_1001");
			strActionDesc +=" '"+ workItemHistoryXmlResponse.getVal("FieldName")+"' ";
		}
		
		return  strActionDesc;
	}
	

	/**
	 * Drives the next arrow; restored from the boolnext field by the constructor and replaced by
	 * getWorkItemHistory after each fetch.
	 */
	private boolean boolNext = false;

	public boolean isBoolNext() {
		return boolNext;
	}

	public void setBoolNext(boolean boolNext) {
		this.boolNext = boolNext;
	}
	
	/**
	 * Fetches the batch given by the cursor and option the constructor read for this request, then
	 * rebuilds the panels.
	 */
	public WFXmlResponse nextCmd() throws WFException
	{
		workItemHistoryXmlResponse = getWorkItemHistory();
		generateView();
	return workItemHistoryXmlResponse;
	}
	private boolean boolPrev = false;
	public boolean isBoolPrev() {
		return boolPrev;
	}

	public void setBoolPrev(boolean boolPrev) {
		this.boolPrev = boolPrev;
	}

	/**
	 * Rebuilds like nextCmd, then replaces the children of the page's histOption Div with the
	 * freshly built history panel so the rendered tree shows the new rows, and returns "prev" as
	 * the navigation outcome.
	 */
	public String prevCmd() throws WFException
	{
	
		workItemHistoryXmlResponse = getWorkItemHistory();
		generateView();
	FacesContext context = FacesContext.getCurrentInstance();
	UIViewRoot view = context.getViewRoot();
	Div panel123 = (Div)(view.findComponent("historyForm:histOption"));
	panel123.getChildren().clear();
	panel123.getChildren().add(getHistPanel());
	return "prev";
	}

	/**
	 * Rebuilds every panel from workItemHistoryXmlResponse and records the first and last entries
	 * as cursors. Uses boolNext, boolPrev and isHistoryAscending as set by getWorkItemHistory, so
	 * the fetch must come first.
	 */
	public void generateView()
	{
		this.workItemList = workItemHistoryXmlResponse.createList( "HistoryList", "HistoryInfo");
		// New panels on each build keep rows from an earlier batch from piling up.
		createPanel = new UIPanel();
		histPanel = new UIPanel();
		nextPrevPanel = new UIPanel();
		int nLoopIndex;
		nLoopIndex = 0;
		String strTextToPrint;
		int nLastActivityId=0;
		String strLastActionDateTime = "";
		String strStartActionDateTime = "";
		String strLastLogId = "";
		String strStartLogId = "";
		String strLogId = "";
		String strActionDateTime = "";
		String sdateFormat = "";
		 
		// If the date format cannot be read, the exception is printed and the empty format is
		// passed to the date conversion below.
		try {
			sdateFormat = WFConfiguration.getConfValue("DateFormat");
		} catch (WFException ex) {
			ex.printStackTrace();
		}
	
        	// The created block is six children: the bold label and two blanks, then the date, a
        	// non-breaking space and the "by" text with the escaped creator names. Escaping is off
        	// so the markup renders.
        	HtmlOutputText createListOP  = new HtmlOutputText();
		createListOP.setEscape(false);
		createListOP.setValue("<strong>" + genRSB.getString("D_CREATED_ON") + "</strong>");
		HtmlOutputText createListOP1  = new HtmlOutputText();
		createListOP1.setEscape(false);
		createListOP1.setValue("");
		HtmlOutputText createListOP2  = new HtmlOutputText();
		createListOP1.setEscape(false);
		createListOP1.setValue("");
		createPanel.getChildren().add(createListOP);
		createPanel.getChildren().add(createListOP1);
		createPanel.getChildren().add(createListOP2);

		HtmlOutputText createListOP3  = new HtmlOutputText();
		createListOP3.setEscape(false);
		//Date format should be in local system format
		createListOP3.setValue(WFUtility.dateDBtoLocal(workItemHistoryXmlResponse.getVal("CreatedDateTime"),sdateFormat,"/",genRSB));
		HtmlOutputText createListOP4  = new HtmlOutputText();
		createListOP4.setEscape(false);
		createListOP4.setValue("&nbsp;");
		HtmlOutputText createListOP5  = new HtmlOutputText();
		createListOP5.setEscape(false);
		
		//displays both the created-by user name and personal name
		createListOP5.setValue(genRSB.getString("BY") + "&nbsp;&nbsp;<b>" + escapeHtml(WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("CreatedBy"),workItemHistoryXmlResponse.getVal("CreatedByPersonalName"))) + "</b>");
		
		createPanel.getChildren().add(createListOP3);
		createPanel.getChildren().add(createListOP4);
		createPanel.getChildren().add(createListOP5);
		// Both flags are reset and set to true only when the matching arrow is disabled.
		prevdis = false;
		nextdis = false;
		
		if(boolPrev){
			// Image paths combine a fixed prefix with the bundle's Path value, choosing the
			// enabled or disabled arrow.
			setImgprevPath("/webdesktop/webtop/"+genRSB.getString("Path")+"images/prev.gif");
		}else{
			setImgprevPath("/webdesktop/webtop/"+genRSB.getString("Path")+"images/prev_dis.gif");
			prevdis = true;
		}		
		if(boolNext){
			setImgnextPath("/webdesktop/webtop/"+genRSB.getString("Path")+"images/next.gif");
		}else{
			setImgnextPath("/webdesktop/webtop/"+genRSB.getString("Path")+"images/next_dis.gif");
			nextdis = true;
		}
		
		// Puts the list cursor at the start for the chosen direction; hasMoreElements and skip
		// below must get the same flag.
		workItemList.reInitialize(isHistoryAscending);
		
	while(workItemList.hasMoreElements(isHistoryAscending))
	{
			strActionDateTime = workItemList.getVal("ActionDateTime");
			strLogId = workItemList.getVal("LogId");

			// The first visited entry becomes the start cursor used by a later "P" request.
			if( nLoopIndex == 0)
			{
				strStartActionDateTime = strActionDateTime;
				strStartLogId = strLogId;
			}

			// activity header row on the first entry and whenever the activity changes
			if ( (nLoopIndex == 0) || ( nLastActivityId != Integer.parseInt(workItemList.getVal("ActivityId")) ) )
			{
				// Both branches add the same header triple: the escaped activity name in bold, a
				// non-breaking space and a blank. Entries with ActivityId 0 get no header.
				// Example: activity ids 3, 3, 5 produce headers before the first and third
				// entries.
				if ( nLoopIndex ==0 )
				{
					if( Integer.parseInt(workItemList.getVal("ActivityId")) != 0)
					{
						HtmlOutputText emptyListOutput = new HtmlOutputText();
						emptyListOutput.setEscape(false);
						emptyListOutput.setValue( "<b>" + escapeHtml(workItemList.getVal("ActivityName")) + "</b>" );
						HtmlOutputText emptyListOutput1 = new HtmlOutputText();
						emptyListOutput1.setEscape(false);
						emptyListOutput1.setValue( "" );
						HtmlOutputText emptyListOutput2 = new HtmlOutputText();
						emptyListOutput2.setEscape(false);
						emptyListOutput2.setValue( "&nbsp;" );

						histPanel.getChildren().add(emptyListOutput);
						histPanel.getChildren().add(emptyListOutput2);
						histPanel.getChildren().add(emptyListOutput1);
					}
				}
				else
				{
					if ( Integer.parseInt(workItemList.getVal("ActivityId")) != 0)
					{
						HtmlOutputText emptyListOutput = new HtmlOutputText();
						emptyListOutput.setEscape(false);
						emptyListOutput.setValue( "<b>" + escapeHtml(workItemList.getVal("ActivityName")) + "</b>" );
						HtmlOutputText emptyListOutput1 = new HtmlOutputText();
						emptyListOutput1.setEscape(false);
						emptyListOutput1.setValue( "" );
						HtmlOutputText emptyListOutput2 = new HtmlOutputText();
						emptyListOutput2.setEscape(false);
						emptyListOutput2.setValue( "&nbsp;" );

						histPanel.getChildren().add(emptyListOutput);
						histPanel.getChildren().add(emptyListOutput2);
						histPanel.getChildren().add(emptyListOutput1);
					}

				}
			}
			HtmlOutputText histListOutput = new HtmlOutputText();
			histListOutput.setEscape(false);
			// Date cell, converted to the configured local format.
			histListOutput.setValue(WFUtility.dateDBtoLocal(strActionDateTime ,sdateFormat,"/",genRSB));
		

			// A non-numeric ActionId or a WFException from ActionPrint leaves the description
			// empty, and the row is still added.
			try {
				strTextToPrint = ActionPrint(Integer.parseInt(workItemList.getVal("ActionId")), workItemList, genRSB);
            } catch(NumberFormatException ex) {
	            strTextToPrint = "";
                ex.printStackTrace();
			}
            catch(WFException ex) {
	            strTextToPrint = "";
                ex.printStackTrace();
			}
			
			
	        // Remembered so the next entry gets a header only when its activity differs;
	        // ActivityId must be numeric here and in the header check above.
	        nLastActivityId = Integer.parseInt(workItemList.getVal("ActivityId"));
	        
	        HtmlOutputText histListOutput1 = new HtmlOutputText();
	        // Unlike the date and header cells, the description is escaped by JSF, since
	        // ActionPrint inserts field values unchanged.
	        histListOutput1.setEscape(true);
			histListOutput1.setValue(strTextToPrint);

			HtmlOutputText emptyListOutput = new HtmlOutputText();
	        emptyListOutput.setEscape(false);
	        emptyListOutput.setValue("");

	        // Each entry adds one date, blank and description triple, matching the header rows.
	        histPanel.getChildren().add(histListOutput);
		    histPanel.getChildren().add(emptyListOutput);
	        histPanel.getChildren().add(histListOutput1);
            
            nLoopIndex++;

            strLastActionDateTime = strActionDateTime;
	        strLastLogId = strLogId;
            // Advances in the same direction the list was initialized with.
            workItemList.skip(isHistoryAscending);
		}
		// After the loop, the Last fields hold the last visited entry and the Start fields the
		// first. For an empty list all four stay empty, which the next request turns back into a
		// null cursor.
		LastActionDateTime = strLastActionDateTime;
		StartActionDateTime = strStartActionDateTime;
		
		LastLogId = strLastLogId;
		StartLogId = strStartLogId;
		
		// New hidden inputs replace any bound instances so the page posts these cursor values back
		// with the next paging request.
		lactDT = new HtmlInputHidden();
		lastLId = new HtmlInputHidden();
		startDT = new HtmlInputHidden();
		startLId = new HtmlInputHidden();
		
		lactDT.setValue(LastActionDateTime);
		lastLId.setValue(LastLogId);
		startDT.setValue(StartActionDateTime);
		startLId.setValue(StartLogId);
		
	}  
	
	/**
	 * Replaces the five characters &lt; &gt; &amp; &quot; and the apostrophe with entities and
	 * copies the rest; null returns null. Example: "A&B <x>" becomes "A&amp;B &lt;x&gt;". Used for
	 * names placed in output whose JSF escaping is turned off.
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * True when the matching arrow is shown disabled; set by generateView from boolNext and
	 * boolPrev.
	 */
	private boolean nextdis;
	private boolean prevdis;
	
	public boolean isNextdis() {
		return nextdis;
	}
	public void setNextdis(boolean nextdis) {
		this.nextdis = nextdis;
	}
	public boolean isPrevdis() {
		return prevdis;
	}
	public void setPrevdis(boolean prevdis) {
		this.prevdis = prevdis;
	}
	
}
