/*
 * Hooks into the JSF lifecycle after the restore-view phase and routes each request by its view
 * id. Views whose id contains "ajax" go to a handler chosen by AjaxHandlerFactory, but only when
 * the session's WFSession has a non-empty user name; otherwise the request ends with an error
 * header and status. The new-workitem page gets a process combo built from a fetched process list.
 * The workdesk page gets a WorkdeskModel in requestScope.currentworkitem, either newly built or
 * reused from the session-level workitems.workItems map that persistData fills under the same
 * pid_wid key. Before that, setConfValue can rebuild the WFSession's preferences, locale bundles,
 * server address and login state from request parameters and two files under webdesktopconf.
 */
package com.garlevel.mvcbeans.controller.ajax;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.login.LoginController;
import com.garlevel.mvcbeans.controller.workdesk.GetProcessList;
import com.garlevel.mvcbeans.controller.workdesk.WorkItemFactory_1;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WorkItemBean;
import com.garlevel.mvcbeans.view.newWIView;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFPreferences;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class AjaxPhaseListener implements PhaseListener {
	/**
	 * Assigned once by the static initializer below and shared by all instances.
	 */
	public static Logger log = null;
	
	static{
		
		log = Logger.getLogger(AjaxPhaseListener.class); 
	}
	
	public void beforePhase(PhaseEvent event) {
		log.debug("in before phase of  ajax phase listener");
	}
	
	/**
	 * A WFException from model building goes straight to GeneralFns.handleException; any other
	 * exception is printed and replaced by a new WFException before being handled, so nothing
	 * escapes into the JSF lifecycle.
	 */
	public void afterPhase(PhaseEvent event) {
		log.debug("in after phase of  ajax phase listener");
		FacesContext context = event.getFacesContext();
		String rootId = context.getViewRoot().getViewId();
		log.debug("in ajax phaselistener for rootid" + rootId);
		// Substring match anywhere in the view id, so both "/ajax/list.jsp" and
		// "/pages/myajaxview.jsp" take the ajax path.
		if(rootId.indexOf("ajax") != -1){
			handleAjaxRequest(event);	
		}else{
			try{
				createModel(event);
				}catch(WFException ex){
				com.garlevel.mvcbeans.controller.helper.GeneralFns.handleException(ex);
			}
			catch(Exception e){
				e.printStackTrace();
				com.garlevel.mvcbeans.controller.helper.GeneralFns.handleException(new WFException("400","400","unknown","","",""));
			}
		}
	}
	
	private void handleAjaxRequest(PhaseEvent event){
		AjaxHandlerFactory handlerFactory = new AjaxHandlerFactory();
		FacesContext context = event.getFacesContext();
		String name = "";
		WFSession wfsession = null;
		HttpServletResponse response = (HttpServletResponse)context.getExternalContext().getResponse();
		HttpServletRequest request = (HttpServletRequest)context.getExternalContext().getRequest();
		// Passing false means no session is created here; a missing session, a missing wfsession
		// attribute or a null or empty user name all lead to the not-logged-in branch.
		HttpSession session = request.getSession(false);
		if(session != null){
			wfsession = (WFSession)session.getAttribute("wfsession");
		}
		if(wfsession != null){
		 name = wfsession.getUserName();
		}
		if (name != null && !name.equalsIgnoreCase("")) {
			String rootId = event.getFacesContext().getViewRoot().getViewId();
			AjaxHandler ajaxHandler = null;
			ajaxHandler = handlerFactory.getAjaxHandler(rootId);
			// When the factory has no handler for this view id, nothing is written and
			// responseComplete is not called, so the normal lifecycle continues.
			if(ajaxHandler != null){
				try {
					// Set before the handler reads any parameter, because the request encoding
					// only affects body parsing that has not happened yet.
					request.setCharacterEncoding("UTF-8");
					response.setContentType("text/html;charset=UTF-8");
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
				ajaxHandler.handleRequest(request, response);
			}
			
		}
		else{
//			user not logged in
			response.addHeader("ngerror","4020");
			try {
				response.sendError(599);
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			// Stops JSF from rendering the view after the error response has already been sent.
			context.responseComplete();
		}
		
	}
	/**
	 * Restricting both callbacks to RESTORE_VIEW means they run once per request, and by
	 * afterPhase the view root and its id exist.
	 */
	public PhaseId getPhaseId() {
		return PhaseId.RESTORE_VIEW;
	}
	/**
	 * Acts only for two exact view ids, compared ignoring case; any other non-ajax view returns
	 * without doing anything.
	 */
	void createModel(PhaseEvent event)throws WFException {

		FacesContext context = event.getFacesContext();
		HttpServletResponse response = (HttpServletResponse) context.getExternalContext().getResponse();
		HttpServletRequest req = (HttpServletRequest)context.getExternalContext().getRequest();
		com.garlevel.wfdesktop.xmlapi.WFXmlList plist = null;
		newWIView view = null;
		String rootId = event.getFacesContext().getViewRoot().getViewId();
		if(rootId.equalsIgnoreCase("/workitem/list/newwi.jsp")){
			GetProcessList list = new GetProcessList();
			String ProcessState = req.getParameter("ProcessState");
			String ProcessQueueName = req.getParameter("ProcessQueueName");
			String QueueId = req.getParameter("QueueId");
			req.getParameter("ActivityListCallFlag");
			String ProcessBatchSize = req.getParameter("ProcessBatchSize");
			String newWi = req.getParameter("processform:fromview");
			// A present fromview parameter marks a postback from the page's own form, so the
			// process list is fetched only on the first display.
			if(newWi == null){
				try {
					plist = list.getProsessList("", ProcessQueueName, QueueId, "", "", "", ProcessState, ProcessBatchSize, "", "", "", "", "", "", "");
					// The bean is resolved through EL so the combo is built on the same managed
					// instance the page renders.
					ValueBinding valBinding = context.getApplication().createValueBinding("#{newWIView}");
					view = (newWIView)valBinding.getValue(context);
					view.createProcessCombo(plist);
				} catch (WFException ex) {
					GeneralFns.handleException(ex);
				}

			}}
		else if (rootId.equalsIgnoreCase("/workitem/view/workdesk.jsp")){
			updateWDModel();
		}
	}
	/**
	 * Picks one of three model sources: a new model built from wi_count or OPENWI, a new model
	 * from ProcessInstanceID and WorkitemID, or the session map entry for the wdesk:pid and
	 * wdesk:wid form fields.
	 */
	public void updateWDModel() throws WFException{
		String ProcessInstanceID;
		String WorkItemID;
		String CabName;
		WorkdeskModel wdmodel = null;
		WorkItemFactory_1 workItemCallBroker = null;
		FacesContext context = FacesContext.getCurrentInstance();
		ServletRequest req = (javax.servlet.ServletRequest)context.getExternalContext().getRequest();
		String strCalledFromFlag = req.getParameter("CalledFrom");
		// Defaults to "P" and is upper-cased, so "e" and "E" both match below; "P" matches none of
		// the E, M or DB branches.
		strCalledFromFlag = (strCalledFromFlag == null) ? "P"	: strCalledFromFlag;
		strCalledFromFlag = strCalledFromFlag.toUpperCase();
		ProcessInstanceID = req.getParameter("ProcessInstanceID");
		WorkItemID = req.getParameter("WorkitemID");
		String wi_count = req.getParameter("wi_count");
		CabName = req.getParameter("EngineName"); 
		String searchFlag = "";
		searchFlag = req.getParameter("InstrumentListCallFlag");//a value of "S" indicates search..
		int count = -1;
		// A non-numeric wi_count throws NumberFormatException, which reaches the generic handler
		// in afterPhase.
		if(wi_count != null)
			count = Integer.parseInt(wi_count);
		if (strCalledFromFlag.equals("E")){
			setConfValue();
		}
		
		if (strCalledFromFlag.equals("M")) {
			String result = launchFromMail(ProcessInstanceID, WorkItemID, 
					req.getParameter("UserName"), req.getParameter("Password"),
					req.getParameter("EngineName"));
			// Any casing of "error" ends the method before a model is created or the Option
			// attribute is set.
			if(result.equalsIgnoreCase("error"))
				return;
		}
		String option = req.getParameter("Option");
			
		if(strCalledFromFlag.equalsIgnoreCase("DB")){
			LoginController controller = new LoginController();
			// DB parameters for the engine must be set before setConfValue runs for a DB launch.
			controller.setDBparameters(CabName);
			setConfValue();
		}
		if(option == null){
			option = "";
		}
		
		req.setAttribute("Option", option);
		ValueBinding valBinding = context.getApplication().createValueBinding("#{workitems.workItems}");
		LinkedHashMap workitemMap = (LinkedHashMap)valBinding.getValue(context);
		// Worked cases: count=0 with any flag, or count=3 with no search flag, builds from the
		// count; count=3 with flag "S", or OPENWI with no wi_count, builds from pid and wid with
		// queue id "-1".
		if(option.equalsIgnoreCase("OPENWI")|| (count != -1) ){
			wdmodel = new WorkdeskModel();
			// set the model in request scope
			ValueBinding builder =FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}");
			builder.setValue(FacesContext.getCurrentInstance(),wdmodel);
			workItemCallBroker = new WorkItemFactory_1();
			if(count != -1&&(count == 0 || !"S".equalsIgnoreCase(searchFlag))){
				workItemCallBroker.createWorkItemModel(count, wdmodel);
			}
			else{
				 workItemCallBroker.createWorkItemModel(ProcessInstanceID, WorkItemID, "-1", "", wdmodel);
			}
			
		}else{
			
		
		// A fresh model is built when both ids arrive as plain parameters; the queue id defaults
		// to "-1" and the queue type to "".
		if(ProcessInstanceID != null && WorkItemID != null){
			wdmodel = new WorkdeskModel();
			ValueBinding builder =FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}");
			builder.setValue(FacesContext.getCurrentInstance(),wdmodel);
			workItemCallBroker = new WorkItemFactory_1();
			String strQueueId = req.getParameter("QueueId");
			strQueueId = (strQueueId == null) ? "-1" : strQueueId;
			String strQueueType = req.getParameter("QueueType");
			strQueueType = (strQueueType == null) ? "" : strQueueType;
			workItemCallBroker.createWorkItemModel(ProcessInstanceID, WorkItemID, strQueueId, strQueueType, wdmodel);
		}
		else{
			String pid = req.getParameter("wdesk:pid");
			String wid = req.getParameter("wdesk:wid");
			log.debug("call back from previous opened workitem with option value = " + option);
			// The lookup key joins pid and wid with "_", matching the key persistData writes, so a
			// page opened earlier in the session reuses its stored model.
			if(!((pid == null || wid == null) ||(!workitemMap.containsKey(pid+"_"+wid)))){
				log.debug("got model  for workitem in workitem map for key = " + pid+"_"+wid);
				wdmodel = (WorkdeskModel)workitemMap.get(pid+"_"+wid);
				ValueBinding builder =FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}");
				builder.setValue(FacesContext.getCurrentInstance(),wdmodel);
			}
			else{	
				log.fatal("**** this should never be the case call from previously opened workitem but value in map not found= " + pid+"_"+wid);
				wdmodel = new WorkdeskModel();
				ValueBinding builder =FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}");
				builder.setValue(FacesContext.getCurrentInstance(),wdmodel);
				workItemCallBroker = new WorkItemFactory_1();
				log.fatal("**** going to create new model= " + pid+"_"+wid);
				// The queue parameters are passed here without the defaults applied in the branch
				// above.
				workItemCallBroker.createWorkItemModel(pid, wid, req.getParameter("QueueId"), req.getParameter("QueueType"), wdmodel);
			}
			}
		}
	}
	/**
	 * Configures the session bean in order: preferences, locale bundles, server address and
	 * engine, then user and login state only after the session id check passes.
	 */
	public void setConfValue() {
		  
		Properties props;
        int i; 
		WFPreferences wfpref;
		byte[] input = null;

		FacesContext context = FacesContext.getCurrentInstance();
		HttpServletRequest request = (HttpServletRequest)context.getExternalContext().getRequest();
		ValueBinding vb = FacesContext.getCurrentInstance().getApplication().createValueBinding("#{wfsession}");
		WFSession wfsession = (WFSession)vb.getValue(FacesContext.getCurrentInstance()); 
		// Email notification is switched off for every session configured here.
		wfsession.setNotifyByEmail("N");
		
		try {	
			// The relative path resolves against the server process's working directory.
			File f = new File("webdesktopconf/preferences.xml");
			FileInputStream fis = new FileInputStream(f);
			// The buffer is sized to the file length and filled by a single read call.
			input = new byte[(int) f.length() ];
			fis.read(input);   // Reads bytes
			fis.close();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		wfpref = null;
		// new String(byte[]) decodes with the platform default charset.
		wfpref = new WFPreferences(new String(input));
		wfsession.setPrefObject(wfpref);
		String strLocale =request.getParameter("Locale");
		// Precedence is the Locale parameter, then the Accept-Language header, then the configured
		// "Locale" value with default "en-us"; an empty value or the literal "null" counts as
		// absent.
		strLocale =((strLocale == null) || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? request.getHeader("Accept-Language"):strLocale;
		try { 
			strLocale =((strLocale == null) || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")) ? WFConfiguration.getConfValue("Locale","en-us"):strLocale;
		} catch (WFException ex) {
			ex.printStackTrace();
		}
		
		Locale userLocale = null;
        // Example: "en-US,en;q=0.9" keeps "en-US" and becomes Locale("en","US"), while "fr"
        // becomes Locale("fr","").
        StringTokenizer st = new StringTokenizer(strLocale,",");
        if(st.hasMoreTokens()){
        	strLocale = st.nextToken();
        }
        
		i = strLocale.indexOf("-");

		if (i == -1){
			userLocale = new Locale(strLocale, "");
		}				
		else{
			userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i + 1));
        }

		// ResourceBundle.getBundle falls back through less specific locales and then the default
		// bundle when no exact match exists.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wdgen",userLocale);
		
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("wderrorCodes",userLocale);
		wfsession.setErrRSB(errRSB1);
		
		String strCabinet =request.getParameter("EngineName");  
		String strIsPref = "";
		props = new Properties();
		File fIni = new File("webdesktopconf/cablist.ini");
		try {

			// When the file is missing, the exception is only printed and props stay empty, so no
			// server entry is found below.
			if (fIni.isFile() && fIni.exists()) {  
				FileInputStream is = new FileInputStream(fIni);
				props.load(is);
				is.close();
			}else{
				throw new Exception("cablist.ini file not present.");
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		String strJtsList = "";
		String strCabList = "";
		String strTempName = "";
		Enumeration ePropNames = props.propertyNames();

		while (ePropNames.hasMoreElements()) {
			String strCabName = (String) ePropNames.nextElement();
			// Keys look like <cabinet>$JTS...; the part before "$JTS" is compared to EngineName
			// ignoring case, and when several keys match, the last one enumerated wins, in
			// Properties order.
			if (strCabName != null && strCabName.indexOf("$JTS") != -1 )
				if ( strCabinet!=null && strCabinet.equalsIgnoreCase(strCabName.substring(0,strCabName.indexOf("$JTS")))){
					strJtsList = props.getProperty(strCabName);
				}
		}

		// The value is a comma list of ip$port with an optional $Pref suffix. For
		// "hostA$3333,hostB$4444$Pref", the loop ends with ip hostB, port 4444 and strIsPref
		// "true", because each entry overwrites the previous one.
		StringTokenizer strToken = new StringTokenizer(strJtsList,",");
		String strJtsPref = "";
		String strJts = "";
		String strJtsIp  = "";
		String strJtsPort = "";
		StringTokenizer inTok = null;
	
		i = 0;
		while(strToken.hasMoreElements()){
			strJts = (String)strToken.nextElement();
			inTok = new StringTokenizer(strJts,"$");
            strJtsIp = inTok.nextToken();
			strJtsPort = inTok.nextToken();

			if(inTok.hasMoreTokens()){ 
				strJtsPref = inTok.nextToken(); 
			}
			else{ 
				strJtsPref = ""; 
			} 
			if (strJts.endsWith("Pref")){
				strJts = strJts.substring(0,strJts.length() - 4); 
			}

			i++;
			if(strJtsPref != null && strJtsPref.equalsIgnoreCase("Pref") ) {
				strIsPref = "true";
			}
		}
		
		
		String strUserName = request.getParameter("UserName");
        String strPassword = request.getParameter("Password");
        String strEngineName = request.getParameter("EngineName");
		wfsession.setJtsIp(strJtsIp);
		// The port from the last list entry; no catch surrounds this parse, so a non-numeric port
		// leaves setConfValue with a NumberFormatException.
		wfsession.setJtsPort(Integer.parseInt(strJtsPort));
		wfsession.setEngineName(strEngineName);
		// a session the server does not know is not logged in
		if (new LoginController().GetServerTZDiff(request.getParameter("SessionId")).equals("")) {
			return;
		}
		wfsession.setUserName(strUserName.trim());
		wfsession.setUserPassword(strPassword);
		
		try{
		// Any failure while reading or parsing the Debug setting falls back to level 0.
		wfsession.setDebugValue(Integer.parseInt(WFConfiguration.getConfValue("Debug","0")));
		}catch(Exception e){
		wfsession.setDebugValue(0);
		}
		
		wfsession.setLoggedIn(true);
		// The same SessionId parameter fills both the workflow session id and the DMS session id.
		wfsession.setSessionId(request.getParameter("SessionId"));
		wfsession.setDMSSessionId(request.getParameter("SessionId"));
		
	}

	/**
	 * Delegates to LoginController.authenticateUser with empty strings and "N" for the last three
	 * arguments and returns its result string unchanged, so updateWDModel can compare it with
	 * "error".
	 */
	public String launchFromMail(String pid,String wid,String userName,
			String password,String cabinetName) throws WFException{
		LoginController controller = new LoginController();
		String result = controller.authenticateUser(userName, password, cabinetName, "", "", "N");
		return result;
	}
	 /**
	  * Stores the model under processInstanceId_workitemID, the key updateWDModel looks up later;
	  * a model with the same key replaces the old one, and the LinkedHashMap keeps the key's
	  * original insertion position.
	  */
	 public void persistData(WorkdeskModel model){
			WorkItemBean currentworkitem = model.getWorkitem();
			FacesContext context = FacesContext.getCurrentInstance();
			ValueBinding valBinding = context.getApplication().createValueBinding("#{workitems.workItems}");
			LinkedHashMap workitemMap = (LinkedHashMap)valBinding.getValue(context);
			
			workitemMap.put(currentworkitem.getProcessInstanceId()+"_"+currentworkitem.getWorkitemID(), model);
		}
}
