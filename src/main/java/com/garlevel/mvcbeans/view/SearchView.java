/*
 * Backing bean that fills the drop-down lists of a search/filter screen or a lock screen from
 * workflow server calls. The constructor reads the request parameters and picks the mode: "Y" in
 * isSearch or isFilter means search mode, anything else means lock mode. Search mode styles the
 * queue combo and tabbed pane for the browser, then builds the process, workstep and queue lists;
 * lock mode builds only the process list. fetchProcessList records firstProcessId, which
 * fetchWorkstepList then queries, so the process list must be fetched first. Each fetch parses an
 * XML reply, throws WFException for a positive MainCode other than 18, and passes caught
 * exceptions to GeneralFns.handleException.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFProcess;
import com.garlevel.wfdesktop.xmlapi.WFQueue;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

import org.apache.myfaces.custom.tabbedpane.HtmlPanelTabbedPane;

/**
 * State is filled once during construction from the current request and then exposed to the page
 * through plain getters and setters; the lists hold SelectItem entries whose value is a server ID
 * or one of the special values "0", "-1" or "N".
 */
public class SearchView extends BaseBean {
    /**
     * Tab style classes are assigned in the constructor only in search/filter mode; in lock mode
     * the pane keeps its defaults.
     */
    HtmlPanelTabbedPane htpt = new HtmlPanelTabbedPane();
    public HtmlPanelTabbedPane getHtpt() {
        return htpt;
    }
    public void setHtpt(HtmlPanelTabbedPane htpt) {
        this.htpt = htpt;
    }
	/**
	 * Bundle that supplies every label used for the synthetic first and next-batch list entries.
	 */
	ResourceBundle genRSB=null;
	/**
	 * Captured once by the constructor and read again by fetchProcessList, so that method depends
	 * on construction having run first.
	 */
	HttpServletRequest request=null;
    HtmlPanelGrid queueGrid=null;
    HtmlPanelGrid lockGrid=null;
	HtmlSelectOneMenu lockCombo = null;
	String browser ="";
	String processQueueName=null;
    String queueId = null;
	/**
	 * After construction isSearch and isFilter are never null: a missing parameter becomes "",
	 * which counts as lock mode.
	 */
	String isSearch = "";
	String isFilter= "";
	/**
	 * True when the request carries no QueueId, which makes the constructor load real worksteps
	 * instead of only the all-activities entry.
	 */
	boolean fromSearch = false;
	String filterQueue;
	
    public HtmlPanelGrid getQueueGrid() {
		return queueGrid;
	}
	public HtmlSelectOneMenu getLockCombo() {
		return lockCombo;
	}
	public void setLockCombo(HtmlSelectOneMenu lockCombo) {
		this.lockCombo = lockCombo;
	}
	public void setQueueGrid(HtmlPanelGrid queueGrid) {
		this.queueGrid = queueGrid;
	}

	HtmlPanelGrid proGrid=new HtmlPanelGrid();
	public HtmlPanelGrid getProGrid() {
		return proGrid;
	}
	public void setProGrid(HtmlPanelGrid proGrid) {
		this.proGrid = proGrid;
	}
	
	public void setLockGrid(HtmlPanelGrid lockGrid) {
		this.lockGrid = lockGrid;
	}
	public HtmlPanelGrid getLockGrid() {
		return lockGrid;
	}

    HtmlPanelGrid regNoGrid =new HtmlPanelGrid();
	HtmlSelectOneMenu queueCombo= new HtmlSelectOneMenu(); 
    
    private ArrayList queueList;
	private ArrayList processList;
	public void setQueueCombo(HtmlSelectOneMenu queueCombo) {
		this.queueCombo = queueCombo;
	}
	public HtmlSelectOneMenu getQueueCombo() {
		return queueCombo;
	}
	public SearchView() throws WFException {
		isSearch = (isSearch!=null)?isSearch : "N";
		isFilter = (isFilter!=null)?isFilter : "N";
		genRSB=getWfsession().getRSB();
		request=(HttpServletRequest)getFacesContext().getExternalContext().getRequest();
		queueGrid  	=new HtmlPanelGrid();
		lockGrid    =new HtmlPanelGrid();
		lockCombo   =new HtmlSelectOneMenu();
		browser = request.getParameter("browser");
		processQueueName = request.getParameter("ProcessQueueName");
        queueId = request.getParameter("QueueId");
		isSearch = request.getParameter("isSearch");
		if (isSearch==null)
			isSearch="";
		isFilter = request.getParameter("isFilter");
		if (isFilter==null)
			isFilter="";
		// Search and filter share one path; the difference between them only matters later through
		// the same two flags inside fetchProcessList.
		if(isSearch.equalsIgnoreCase("Y")||isFilter.equalsIgnoreCase("Y"))
		{	
			// A "netscape" browser gets a 450px combo and the Moz tab classes; any other value
			// gets 435px and the plain tab classes.
			if(browser.equalsIgnoreCase("netscape"))
			{
				queueCombo.setStyle("position:relative; left :40px;width : 450px");
				htpt.setActiveTabStyleClass("TabClsInMoz");
				htpt.setInactiveTabStyleClass("TabClsMoz");
			}
			else
			{
				queueCombo.setStyle("position:relative; left :40px;width : 435px");
				htpt.setActiveTabStyleClass("TabClsIn");
				htpt.setInactiveTabStyleClass("TabCls");
			}
	        // With no QueueId the workstep list is loaded for the first process returned; with a
	        // QueueId it holds just the all-activities entry with value "0".
	        if (queueId == null) fromSearch = true;
			// Must precede fetchWorkstepList, because it sets firstProcessId, the process whose
			// activities are then requested.
			fetchProcessList();
	        if (fromSearch)     
	            fetchWorkstepList();
	        else
	        {
	            workstepList=new ArrayList();
	            workstepList.add(new SelectItem("0", genRSB.getString("COMBO_ALL_ACT")));
	        }
	        fetchQueueList();
		}
		else	//for LOCK
		{	
			// In lock mode queueList and workstepList are never built and stay null.
			fetchProcessList();
		}
	}
	
    /**
     * Loads the queue combo entries only when queueList is still null, so repeated calls keep the
     * first result instead of querying again.
     */
    public void fetchQueueList() throws WFException 
    {
		if (queueList==null)      
        {
    		// The list is created before the server call, so after a handled failure it stays
    		// non-null with whatever was added and later calls will not retry.
    		queueList= new ArrayList();
    		String strOutputXML = "";
    		// The preference batch size is both sent as the request size and used below to decide
    		// whether more queues exist.
    		String strQueueBatchSize = getWfsession().getPrefObject().getBatchSize();
            try {
                strOutputXML = WFQueue.WMGetQueueList(getWfsession().getJtsIp(), getWfsession().getJtsPort(),
    					getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(),
    					null, "2",null, null, "A", "2", null,null,
    					strQueueBatchSize, "N", null, null,"");
            
        		WFXmlList queueXmlList 	= null;
        		WFXmlResponse queueXmlResponse 	= new WFXmlResponse("");
        		queueXmlResponse.setXmlString(strOutputXML);
        		
        		int nQueueMainCode 	= Integer.parseInt(queueXmlResponse.getVal("MainCode"));
    			// A MainCode of 0 or 18 is accepted and parsing continues; any other positive code
    			// becomes a WFException carrying the reply's error fields.
    			if (nQueueMainCode > 0 && nQueueMainCode != 18)
    			{
    				throw new WFException(queueXmlResponse.getVal("MainCode"), queueXmlResponse.getVal("SubErrorCode"),queueXmlResponse.getVal("TypeOfError"), queueXmlResponse.getVal("Subject"), queueXmlResponse.getVal("Description"),"");
    			}
    			nQueueMainCode 	= Integer.parseInt(queueXmlResponse.getVal("MainCode"));
    			
    			String queueCount = 	queueXmlResponse.getVal("TotalCount");
    			queueXmlList = queueXmlResponse.createList("QueueList", "QueueInfo");
    			// The first entry, value "0", stands for all queues and precedes the queues
    			// returned by the server.
    			queueList.add(new SelectItem("0", genRSB.getString("COMBO_ALL_QUEUE")));
    			queueXmlList.reInitialize();
    			while(queueXmlList.hasMoreElements())
    			{
    				queueList.add(new SelectItem(queueXmlList.getVal("ID"), queueXmlList.getVal("Name")));
    				queueXmlList.skip();
    			}
    			// A next-batch entry with value "N" is appended when TotalCount exceeds the batch
    			// size, e.g. TotalCount 120 with batch size 50 adds it, while 40 with 50 does not.
    			if ((!queueCount.equals(""))&&(queueCount != null)&&(Integer.parseInt(queueCount) > Integer.parseInt(strQueueBatchSize)))
    				queueList.add(new SelectItem("N", genRSB.getString("COMBO_NEXT_BATCH")));
    			setQueueList(queueList);
            } catch(WFException ex)
            {
                GeneralFns.handleException(ex);
            }
        }
    }
    
    public ArrayList getQueueList() {
		return queueList;
	}
	public void setQueueList(ArrayList queueList) {
		this.queueList = queueList;
	}
	
	public ArrayList getProcessList() {
		return processList;
	}
	public void setProcessList(ArrayList processList) {
		this.processList = processList;
	}
	
	/**
	 * Set to the ID of the first process in the most recent process reply; stays "" if no reply
	 * listed a process.
	 */
	String firstProcessId="";
	 public ArrayList workstepList;
	    /**
	     * Builds the process list from request parameters, filling defaults for every missing one,
	     * then calls the server only when ProcessListCallFlag resolves to "Y".
	     */
	    public void fetchProcessList() throws WFException 
        {
		boolean isFirstProcess=true;
		
		String strProcessVersionFlag="";           
		String strProcessQueueName="";                  
		String strProcessQueueId="";               
		String strProcessSortOrder="";             
		String strProcessOrderBy="";               
		String strProcessDataFlag="";              
		String strProcessState="";                 
		String strProcessBatchSize="";             
		String strProcessLastValue="";             
		String strProcessLastId="";                
		String strProcessListCallFlag="";          
		String strProcessBatchOption="";           
		String strProcessPrevOrNext="A";            
		String strProcessFromDate="";              
		String strProcessToDate="";                
		int nProcessMainCode=0;                     
		String strProcessOutputXml = "";
		String strRightString=null;
		
		String processRightsFlag = request.getParameter("processRightsFlag");
		// Search/filter mode defaults the rights flag to "N"; a ProcessBatchSize of "N" sends no
		// batch size, and a missing one uses the preference batch size. Lock mode always sends the
		// rights flag "Y" and no batch size.
		if (isSearch.equalsIgnoreCase("Y")||isFilter.equalsIgnoreCase("Y"))
		{
			if (processRightsFlag==null||processRightsFlag.equalsIgnoreCase("null")||processRightsFlag.equalsIgnoreCase(""))
				processRightsFlag = "N";
			strProcessBatchSize = request.getParameter("ProcessBatchSize");
			if (strProcessBatchSize!=null && !strProcessBatchSize.equalsIgnoreCase("null") &&!strProcessBatchSize.equalsIgnoreCase(""))
			{
				if (strProcessBatchSize.equalsIgnoreCase("N"))
					strProcessBatchSize = null;
			}
			else
				strProcessBatchSize = getWfsession().getPrefObject().getBatchSize();
		}
		else
		{	
			processRightsFlag = "Y";
			strProcessBatchSize = null;
		}
		// The rights string is passed only when the flag is "Y"; otherwise null is sent.
		if (processRightsFlag.equalsIgnoreCase("Y"))
			strRightString = "010000";
		
        String strTempProcessQueueName = "";
		strProcessVersionFlag=request.getParameter("LatestVersionFlag");
		strProcessQueueName=request.getParameter("ProcessQueueName");
		strProcessQueueId=request.getParameter("QueueId");
		strProcessSortOrder=request.getParameter("ProcessSortOrder");
		strProcessOrderBy=request.getParameter("ProcessOrderBy");
		strProcessDataFlag=request.getParameter("ProcessDataFlag");
		strProcessState=request.getParameter("ProcessState");
		strProcessLastValue=request.getParameter("ProcessLastValue");
		strProcessLastId=request.getParameter("ProcessLastId");
		strProcessListCallFlag=request.getParameter("ProcessListCallFlag");
		strProcessBatchOption=request.getParameter("ProcessBatchOption");
		strProcessFromDate=request.getParameter("ProcessFromDate");
		strProcessToDate=request.getParameter("ProcessToDate");
		{
			// A QueueId of "null" or "" is treated as absent. The queue name is used as a filter
			// only for a real queue: QueueId 7 with name "Inbox" filters by "Inbox", QueueId 0
			// leaves the filter "", and an empty name always sends null.
			if (strProcessQueueId == null ||strProcessQueueId.equalsIgnoreCase("null")||strProcessQueueId.equalsIgnoreCase(""))
				strProcessQueueId = null;
			if(strProcessQueueId != null && !strProcessQueueId.equalsIgnoreCase("0"))
				strTempProcessQueueName = strProcessQueueName;
			if (strProcessQueueName == null ||((strProcessQueueName != null)&&(strProcessQueueName.equalsIgnoreCase(""))))
			{
				strProcessQueueName = "";
				strTempProcessQueueName = null;
			}
			if (strProcessVersionFlag == null ||strProcessVersionFlag.equalsIgnoreCase("null")|| strProcessVersionFlag.equalsIgnoreCase(""))
				strProcessVersionFlag = "Y";
			if (strProcessSortOrder == null ||strProcessSortOrder.equalsIgnoreCase("null")|| strProcessSortOrder.equalsIgnoreCase(""))
				strProcessSortOrder = "A";
			if (strProcessOrderBy == null||strProcessOrderBy.equalsIgnoreCase("null")|| strProcessOrderBy.equalsIgnoreCase(""))
				strProcessOrderBy = "2";
			// Only null or "null" become "N"; an empty data flag stays "" and so produces no dates
			// below.
			if(strProcessDataFlag == null ||(strProcessDataFlag != null && strProcessDataFlag.equalsIgnoreCase("null")))
				strProcessDataFlag = "N";
			// With data flag "Y" a missing from date becomes today and a missing to date becomes
			// today plus one day, giving a one-day window; otherwise both are sent as null.
			if(strProcessFromDate == null || (strProcessFromDate != null &&strProcessFromDate.equalsIgnoreCase("null")))
			{	
				if(strProcessDataFlag.equals("Y"))
				{	
					GregorianCalendar gc = new GregorianCalendar();
					strProcessFromDate = WFUtility.convertDateToString(gc);
				}
				else
					strProcessFromDate = null;
			}
			if(strProcessToDate == null || (strProcessToDate != null && strProcessToDate.equalsIgnoreCase("null") ))
			{
				if(strProcessDataFlag.equals("Y"))
				{												
					GregorianCalendar gc = new GregorianCalendar();
					strProcessToDate = WFUtility.convertDateToString(gc);
					strProcessToDate = WFUtility.addDayToCalendar(strProcessToDate);
				}
				else 
					strProcessToDate = null;
			}
			// State defaults to "B" only when the parameter is absent; the text "null" is passed
			// through unchanged.
			if(strProcessState == null)
				strProcessState="B";
			if(strProcessLastValue != null && strProcessLastValue.equalsIgnoreCase("null"))
				strProcessLastValue = null;
			if( strProcessLastId != null && strProcessLastId.equalsIgnoreCase("null") )
				strProcessLastId = null;

			// A missing or empty call flag means "Y"; any other value skips the server call, so
			// processList keeps its previous value, which is null on a fresh bean.
			if (strProcessListCallFlag == null || strProcessListCallFlag.equals("") || strProcessListCallFlag.equalsIgnoreCase("Y"))
				strProcessListCallFlag = "Y";
			if( strProcessBatchOption != null && strProcessBatchOption.equalsIgnoreCase("null") )
				strProcessBatchOption = null;
			
			// With no batch option or option "N" the direction follows the sort order; any other
			// option reverses it, e.g. sort "A" with option "P" sends "D".
			if(strProcessBatchOption == null || strProcessBatchOption.equals("") || strProcessBatchOption.equals("N"))
				strProcessPrevOrNext = strProcessSortOrder;				
			else
				strProcessPrevOrNext = strProcessSortOrder.equals("A") ? "D" : "A";
		}
	
		try
		{
				WFXmlResponse ProcessListXmlResponse=new WFXmlResponse("");
				WFXmlList processXmlList=null;
			
				if (strProcessListCallFlag.equalsIgnoreCase("Y"))
				{	
						strProcessOutputXml = WFProcess.WMGetProcessList(getWfsession().getJtsIp(),getWfsession().getJtsPort(),getWfsession().getDebugValue(),getWfsession().getEngineName(),getWfsession().getSessionId(),strProcessDataFlag,strTempProcessQueueName,strProcessState,strProcessFromDate,strProcessToDate,strProcessPrevOrNext,strProcessOrderBy,strProcessLastValue,strProcessLastId,strProcessBatchSize,strProcessVersionFlag, strRightString);
						WFXmlResponse processListOutputXML = null;
			
						processListOutputXML = new WFXmlResponse("");
						// Unlike the queue list, the process list is rebuilt on every call that
						// reaches the server.
						processList = new ArrayList();
						
						String processCount     =       "";
						String retrievedCount   =       "";
						
						processListOutputXML.setXmlString(strProcessOutputXml);
						
						nProcessMainCode        = Integer.parseInt(processListOutputXML.getVal("MainCode"));
						if (nProcessMainCode > 0 && nProcessMainCode != 18)
						{
							throw new WFException(processListOutputXML.getVal("MainCode"), processListOutputXML.getVal("SubErrorCode"),processListOutputXML.getVal("TypeOfError"), processListOutputXML.getVal("Subject"), processListOutputXML.getVal("Description"),"processlist_process.jsp");
						}
						
						processCount            =       processListOutputXML.getVal("TotalCount");
						retrievedCount          =       processListOutputXML.getVal("RetrievedCount");
						
						processXmlList = processListOutputXML.createList("ProcessList", "ProcessInfo");
						// Lock mode starts with either value "-1" (all processes) or "0" (select a
						// process), depending on the SearchAllProcess setting, whose default is
						// "N"; search mode always starts with "0" for all processes.
						if(!(isSearch.equalsIgnoreCase("Y")||isFilter.equalsIgnoreCase("Y")))		// From Lock Tab
						{
							String searchAllProcess = WFConfiguration.getConfValue("SearchAllProcess","N");

							if (searchAllProcess.equalsIgnoreCase("Y"))
								processList.add(new SelectItem("-1", genRSB.getString("LABEL_ALL_PROCESS")));
							else
								processList.add(new SelectItem("0", genRSB.getString("LABEL_SELECT_PROCESS")));
						}
						else
							processList.add(new SelectItem("0", genRSB.getString("COMBO_ALL_PROCESS")));

						isFirstProcess = true;
						processXmlList.reInitialize();
						while(processXmlList.hasMoreElements())
						{
							// Only the first returned process sets firstProcessId, which
							// fetchWorkstepList reads next.
							if (isFirstProcess)
								firstProcessId = processXmlList.getVal("ID");
							processList.add(new SelectItem(processXmlList.getVal("ID"), processXmlList.getVal("Name")));
							isFirstProcess = false;
							processXmlList.skip();
						}
						// The next-batch entry appears when the server holds more processes than
						// it returned, e.g. TotalCount 80 with RetrievedCount 50.
						if (!processCount.equals("") && processCount != null &&Integer.parseInt(processCount) > Integer.parseInt(retrievedCount))
							processList.add(new SelectItem("N", genRSB.getString("COMBO_NEXT_BATCH")));
					
				}
    		} catch(WFException ex)
    		{
    			GeneralFns.handleException(ex);
    		}
        }
    
        /**
         * Queries the activities of firstProcessId in ascending order with the preference batch
         * size and replaces workstepList with an all-activities entry, the returned activities
         * and, when needed, a next-batch entry.
         */
        public void fetchWorkstepList() throws WFException 
        {
    		String strActivityInfoOutputXml 	= "";
    		workstepList=new ArrayList();
    		WFXmlResponse ActivityInfoXmlResponse 	= new WFXmlResponse("");
	        try {
        		strActivityInfoOutputXml  = WFProcess.WMGetActivityList(getWfsession().getJtsIp(),getWfsession().getJtsPort(),getWfsession().getDebugValue(),getWfsession().getEngineName(),getWfsession().getSessionId(),firstProcessId,null,null,null,"A","2",null,null,getWfsession().getPrefObject().getBatchSize());
        		ActivityInfoXmlResponse.setXmlString(strActivityInfoOutputXml);
        		int nActivityMainCode = Integer.parseInt(ActivityInfoXmlResponse.getVal("MainCode"));
        		if (nActivityMainCode > 0 && nActivityMainCode != 18)
        		{
        			throw new WFException(ActivityInfoXmlResponse.getVal("MainCode"), ActivityInfoXmlResponse.getVal("SubErrorCode"),ActivityInfoXmlResponse.getVal("TypeOfError"), ActivityInfoXmlResponse.getVal("Subject"), ActivityInfoXmlResponse.getVal("Description"),"activitylist_process.process");
        		}
        			
        		String strActivityTotalCount 		= ActivityInfoXmlResponse.getVal("TotalCount");
        		String strActivityRetrievedCount	= ActivityInfoXmlResponse.getVal("RetrievedCount");
        		
        		
        		String strResponse 				= "";
        		boolean boolNextActivityBatch 	= false;
        		// The batch option is always "" here, so the else branch decides paging: a
        		// next-batch entry is added whenever RetrievedCount and TotalCount differ, and
        		// traversal stays ascending.
        		String strActivityBatchOption	= "";
    			if (strActivityBatchOption != null && !strActivityBatchOption.equals(""))
    			{
    				if (strActivityBatchOption.equals("N") && !(strActivityRetrievedCount.equals(strActivityTotalCount)))
    					boolNextActivityBatch = true;
    			}
    			else		//when there is no batchoption specified
    				if (!strActivityRetrievedCount.equals(strActivityTotalCount))
    					boolNextActivityBatch = true;
    			
    			boolean isActivityAscending=true;
    			if (strActivityBatchOption != null && strActivityBatchOption.equals("P"))
    				isActivityAscending = false;
    			workstepList.add(new SelectItem("0", genRSB.getString("COMBO_ALL_ACT")));
    			WFXmlList activityList = ActivityInfoXmlResponse.createList("ActivityList", "ActivityInfo");
    	        // The same direction flag must be passed to reInitialize, hasMoreElements and skip
    	        // so the walk covers the list consistently.
    	        activityList.reInitialize(isActivityAscending);
				
				while(activityList.hasMoreElements(isActivityAscending))
				{
					workstepList.add(new SelectItem(activityList.getVal("ID"), activityList.getVal("Name")));
					activityList.skip(isActivityAscending);
				}

    			
    			if (boolNextActivityBatch)
    				workstepList.add(new SelectItem("N", genRSB.getString("COMBO_NEXT_BATCH")));
    			
	        } catch(WFException ex)
	        {
	            GeneralFns.handleException(ex);
	        }
        }

		public ArrayList getWorkstepList() {
			return workstepList;
		}
		public void setWorkstepList(ArrayList workstepList) {
			this.workstepList = workstepList;
		}
	 public HtmlPanelGrid getRegNoGrid() {
			return regNoGrid;
		}
		public void setRegNoGrid(HtmlPanelGrid regNoGrid) {
			this.regNoGrid = regNoGrid;
		}	
	/**
	 * Returns the ProcessQueueName parameter captured by the constructor, overwriting any value
	 * stored through setFilterQueue before returning.
	 */
	public String getFilterQueue() {
    	filterQueue = processQueueName;
		return filterQueue;
	}
	public void setFilterQueue(String filterQueue) {
		this.filterQueue = filterQueue;
	}
    
}
