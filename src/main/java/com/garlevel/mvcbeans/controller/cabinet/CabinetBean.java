/*
 * Backs a JSF page that registers and unregisters cabinets on a server given by ip and port.
 * connect() asks that server for its cabinets and records each one's database type. It loads sites
 * and volumes through CPISReportTxn and fills the select lists; cabChangeReg and siteChange
 * refresh those lists as the user picks. authenticateUser logs in, checks admin rights and writes
 * a registration entry through WFConfiguration. unregisterCab and getCabList read entries keyed
 * "<cabinet><SEPERATOR9>JTS", whose values are SEPERATOR9-delimited fields. Flags such as error,
 * isAdminUser, cabAlreadyExists and noSites are shared view state that most actions reset first,
 * and connect must run before cabChangeReg or authenticateUser.
 */
package com.garlevel.mvcbeans.controller.cabinet;

import ISPack.CPISReportTxn;
import ISPack.ISUtil.JPISException;

import Jdts.DataObject.JPDBISAddress;
import Jdts.DataObject.JPDBISVolume;
import Jdts.DataObject.JPDBInteger;

import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFCallBroker;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

public class CabinetBean extends BaseBean
{
    /**
     * True when the volume menu for the current site is empty; connect and cabChangeReg start it
     * true and clear it once a volume homed on the first site is found.
     */
    boolean noVolsAssociated = false;
    public boolean noSites = true;
    HtmlPanelGrid mainGrid = new HtmlPanelGrid();
    /**
     * Holds the array from WFCallBroker.getSupportedAppServers, which getServerList turns into
     * select items.
     */
    String[] strCabList = null;
    /**
     * Read from the session while the object is being constructed; it supplies the SEPERATOR8 and
     * SEPERATOR9 separators and every message text used below.
     */
    ResourceBundle genRSB = getWfsession().getRSB();
    /**
     * Holds the DatabaseType of the last cabinet seen in connect's loop; authenticateUser falls
     * back to "mssql" when it is empty, then replaces it from dbTypeHashMap before a new
     * registration.
     */
    String strDBType = "";
    /**
     * Id of the first entry in siteList; connect and cabChangeReg list only the volumes whose home
     * site equals it, matching the first item shown in the site menu.
     */
    int firstSiteId ;
    boolean isFirstSite = true; 
    boolean renderReg = true;
    boolean renderUnReg = true;   
    String selSite = "";
    /**
     * Encoding reported by the cabinet listing, or the bundle's "Encoding" entry when none is
     * reported; it becomes one field of the registration value.
     */
    String strBeanEncoding = "";
    /**
     * Copies of ip and port saved by a successful connect, kept separately because
     * authenticateUser clears ip and port while cabChangeReg still needs the server.
     */
    String wfsIp = "";
    String nocabs = "";
    String wfsPort = "";
    String appServerType = "";
    
    
  /**
   * One CabinetObj per registered entry, replaced with a new list on every getCabList call.
   */
  private ArrayList cabinetArrayList;

public ArrayList getCabinetArrayList() {
	return cabinetArrayList;
}

public void setCabinetArrayList(ArrayList cabinetArrayList) {
	this.cabinetArrayList = cabinetArrayList;
}

public String getNocabs() {
	return nocabs;
}

public void setNocabs(String nocabs) {
	this.nocabs = nocabs;
}

public boolean isRenderUnReg() {
	return renderUnReg;
}

public void setRenderUnReg(boolean renderUnReg) {
	this.renderUnReg = renderUnReg;
}

public void setRenderReg(boolean renderReg) {
	this.renderReg = renderReg;
}

public boolean isRenderReg() {
	return renderReg;
}

    public String getSelSite()
    {
        return selSite;
    }

    public void setSelSite(String selSite)
    {
        this.selSite = selSite;
    }

	String userName;
    String password;
	
    String ip = "";
    String port = "";
    
	/**
	 * Select items of app server types, cleared and refilled on each getServerList call.
	 */
	ArrayList serverList = new ArrayList();
  
    HtmlSelectOneMenu menu = new HtmlSelectOneMenu();
    String selCab = "";  
    /**
     * Select items naming the registered cabinets; clearScreen creates it, which getCabList
     * depends on because it clears this list without checking for null.
     */
    ArrayList cabinetList;
    boolean renderCSV = false;
    
    

	/**
	 * Fields parsed from a registration value by getCabList and cabChange for display.
	 */
	String dip = "";
    String dport = "";
    String dtype = "";
    String dsite = "";
    String dvolume = "";
    Enumeration enumSite;
    Enumeration enumVol;
    /**
     * Filled by CPISReportTxn.GetSitesList_MT and GetVolumesList_MT with JPDBISAddress and
     * JPDBISVolume entries; siteChange filters volList as it was last loaded.
     */
    Vector siteList = new Vector();
    Vector volList = new Vector();
    
    String selAppServerType  = "";


	/**
	 * Maps upper-cased cabinet name to DatabaseType in listing order; it stays null until connect
	 * finds at least one cabinet, and authenticateUser reads it when registering.
	 */
	private LinkedHashMap dbTypeHashMap = null;


	
    
    
    public void setServerList(ArrayList serverList) {
        this.serverList = serverList;
    }
    
    
    public HtmlPanelGrid getMainGrid() {
        return mainGrid;
    }

    public void setMainGrid(HtmlPanelGrid mainGrid) {
        this.mainGrid = mainGrid;
    }

    
    public ArrayList getCabinetList() {
        return cabinetList;
    }


    public void setCabinetList(ArrayList cabinetList) {
        this.cabinetList = cabinetList;
    }


    public String getSelCab() {
        return selCab;
    }

    public void setSelCab(String selCab) {
        this.selCab = selCab;
    }
    

    public String getIp() {
        return ip;
    }
    public String getPort() {
        return port;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
    public void setPort(String port) {
        this.port = port;
    }

	public boolean isRenderCSV() {
		return renderCSV;
	}
	public void setRenderCSV(boolean renderCSV) {
		this.renderCSV = renderCSV;
	}	
	public ArrayList getCl() {
		return cl;
	}
	public void setCl(ArrayList cablist) {
		this.cl = cablist;
	}	
	public String getPassword() {
		return password;
	}

	public String getUserName() {
		return userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
    public String strCabName = "";

	public String getStrCabName() {
		return strCabName;
	}

	public void setStrCabName(String strCabName) {
		this.strCabName = strCabName;
	}
	
	/**
	 * Select items of the cabinet names returned by the server in connect, for the register view.
	 */
	ArrayList cl = new ArrayList();
	public String getDip() {
		return dip;
	}

	public String getDport() {
		return dport;
	}

	public String getDtype() {
		return dtype;
	}

	public String getDsite() {
		return dsite;
	}

	public String getDvolume() {
		return dvolume;
	}

	public void setDip(String dip) {
		this.dip = dip;
	}

	public void setDport(String dport) {
		this.dport = dport;
	}

	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	public void setDsite(String dsite) {
		this.dsite = dsite;
	}

	public void setDvolume(String dvolume) {
		this.dvolume = dvolume;
	}
	
	
    
    public boolean isNoSites() {
		return noSites;
	}

	public void setNoSites(boolean nosite) {
		this.noSites = nosite;
	}
	
	/**
	 * Site select items whose value is "siteId<SEPERATOR8>siteName" and whose label is the site
	 * name; siteChange splits the value back at SEPERATOR8.
	 */
	ArrayList siteItems = new ArrayList();
	public ArrayList getSiteItems() {
		return siteItems;
	}

	public void setSiteItems(ArrayList siteItems) {
		this.siteItems = siteItems;
	}
	
	/**
	 * Volume select items built the same way, "volumeId<SEPERATOR8>volumeName", restricted to
	 * volumes homed on the chosen site.
	 */
	ArrayList volItems = new ArrayList();
	
    public ArrayList getVolItems() {
		return volItems;
	}


	public void setVolItems(ArrayList volItems) {
		this.volItems = volItems;
	}


	


	/**
	 * Volume value chosen in the menu; authenticateUser rewrites its separator and substitutes a
	 * placeholder when it is empty.
	 */
	String currentVol = "";

	
	public void volChange(ValueChangeEvent vce)
    {
      this.currentVol = ((String)vce.getNewValue());
    }
	
        
    public String getSelAppServerType() {
    	return selAppServerType;
    }

    public void setSelAppServerType(String selAppServerType) {
    	this.selAppServerType = selAppServerType;
    }
    
    public String selVolName= "";
    
    public void setSelVolName(String selVolName) {
        this.selVolName = selVolName;
    }

    public String getSelVolName() {
    return selVolName ;
    }

	/**
	 * Starts true and becomes false only when NGOIsAdmin reports the user is not an admin.
	 */
	boolean isAdminUser = true;
	
	public boolean isIsAdminUser() {
		return isAdminUser;
	}

	public void setIsAdminUser(boolean isAdminUser) {
		this.isAdminUser = isAdminUser;
	}
	
	/**
	 * Set by authenticateUser when the cabinet already has a different stored registration value.
	 */
	boolean cabAlreadyExists = false;

	public boolean isCabAlreadyExists() {
		return cabAlreadyExists;
	}

	public void setCabAlreadyExists(boolean cabAlreadyExists) {
		this.cabAlreadyExists = cabAlreadyExists;
	}
	
	public String error = "";

	public void setError(String error) {
		this.error = error;
	}

	public String getError() {
		return error;
	}

	public void setNoVolsAssociated(boolean noVolsAssociated) {
		this.noVolsAssociated = noVolsAssociated;
	}

	public boolean isNoVolsAssociated() {
		return noVolsAssociated;
	}

	public HtmlSelectOneMenu getMenu() {
		return menu;
	}

	public void setMenu(HtmlSelectOneMenu menu) {
		this.menu = menu;
	}
	
	HtmlPanelGrid CSVGrid = new HtmlPanelGrid();
	
    public HtmlPanelGrid getCSVGrid() {
		return CSVGrid;
	}


	public void setCSVGrid(HtmlPanelGrid grid) {
		CSVGrid = grid;
	}


	
	boolean noCabsExist = false;
	boolean changeView;
	
	

	public boolean isNoCabsExist() {
		return noCabsExist;
	}

	public void setNoCabsExist(boolean noCabsExist) {
		this.noCabsExist = noCabsExist;
	}


	/**
	 * The field initializers, including mainGrid and outerGrid, run before this body, so
	 * clearScreen can size those grids here.
	 */
	public CabinetBean()
    {
    	clearScreen();
    }
    
    
	/**
	 * Reads the chosen cabinet from the request parameter "cab_form:hiddenVar", takes ip and port
	 * from the first two fields of its registration value, and logs in to that cabinet. Only a
	 * user whom NGOIsAdmin reports as an admin removes the registration, after which the list is
	 * rebuilt.
	 */
	public void unregisterCab() throws WFException
    {
		error = "";
		if(userName!="" && password!="") 
		{
    		Properties props = new Properties();
    		props = WFConfiguration.getCabList();
    		HttpServletRequest webRequest = (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
    		String qryStr = webRequest.getQueryString();
    		StringBuffer url = webRequest.getRequestURL();    		
    		selCab = webRequest.getParameter("cab_form:hiddenVar");
			String prop = props.getProperty(selCab+genRSB.getString("SEPERATOR9")+"JTS");
			StringTokenizer tz = new StringTokenizer(prop,genRSB.getString("SEPERATOR9"));
			String cabIp = "";
			String cabPort = "";
			if(tz.hasMoreTokens()) 
			{
				cabIp = tz.nextToken();
			}
			if(tz.hasMoreTokens()) 
			{
				cabPort = tz.nextToken();
			}
			// The response's MainCode decides the path; when it is absent, the Status field is
			// used further down instead.
			String strOutputXml = WFGeneral.WMConnect(cabIp, Integer.parseInt(cabPort), 1, selCab, userName, password, "", "U", "N", "", null,"");
        	WFXmlResponse xmlresponse = new WFXmlResponse(strOutputXml);
        	error = "";
        	String strMainCode = xmlresponse.getVal("MainCode");
            if(strMainCode!=null && !strMainCode.equalsIgnoreCase("null") && !strMainCode.equalsIgnoreCase("")) 
            {
        		int nConnectMainCode = Integer.parseInt(xmlresponse.getVal("MainCode"));
        		// MainCode 0 and 18 are both handled as an open session here; any other code shows
        		// the Description text.
        		if(nConnectMainCode == 0 || nConnectMainCode == 18) 
        		{
        			userName = "";
        			String strSessionId = xmlresponse.getVal("SessionId");
					strSessionId = xmlresponse.getVal("SessionId");										    
					String response = WFGeneral.NGOIsAdmin(cabIp, Integer.parseInt(cabPort), 1, selCab, strSessionId);
					WFXmlResponse xmlresponse1 = new WFXmlResponse(response);
					String isAdmin=xmlresponse1.getVal("IsAdmin");
					// An IsAdmin value of empty or "N" means the user is not an admin; the session
					// is disconnected in both branches before any state changes.
					if(isAdmin.equals("") || isAdmin.equalsIgnoreCase("N")) 
					{
				        WFGeneral.WMDisConnect(cabIp, Integer.parseInt(cabPort), 1, selCab, strSessionId);
				        isAdminUser = false;
				        cabAlreadyExists = false;
					}
					else 
				    {
	 			       WFGeneral.WMDisConnect(cabIp, Integer.parseInt(cabPort), 1, selCab, strSessionId);
	 			       noSites = true;
	 			       isAdminUser = true;
	 			       cabAlreadyExists = false;
	 			       // Removes the registration first so the getCabList call that follows no
	 			       // longer lists this cabinet and resets the view flags.
	 			       WFConfiguration.unRegisterCab(selCab);
	 			       
	 				   getCabList();
				    }
        		}
        		else 
        		{
        			error = xmlresponse.getVal("Description");
					renderCSV = false;
        		}
        	}
            else 
				{
					String status = xmlresponse.getVal("Status");
					// Status "-1011" is reported on the page and clears userName; any other status
					// becomes a WFException built from the response's fields.
					if(status.equalsIgnoreCase("-1011")) 
					{
						error = xmlresponse.getVal("Error");
						userName = "";
					}
					else 
					{
						throw new WFException(xmlresponse.getVal("MainCode"),xmlresponse.getVal("SubErrorCode"),xmlresponse.getVal("TypeOfError"),xmlresponse.getVal("Subject"),xmlresponse.getVal("Description"),"");
					}
				}
		}
    }
    
	/**
	 * Walks every registered key, strips the "<SEPERATOR9>JTS" suffix to get the cabinet name, and
	 * builds cabinetList and cabinetArrayList. A key "Sales<SEPERATOR9>JTS" becomes "Sales".
	 */
	public void getCabList()
    {
		error = "";
		isAdminUser = true;
		cabAlreadyExists = false;
		noSites = true;
		Properties props = new Properties();
		boolean anyCabRegd = false;
		String strTempName = "";
		props = WFConfiguration.getCabList();
	   	Enumeration ePropNames = WFConfiguration.getCabList().propertyNames();
	   	String strCabName ;
	   	
	   	String prop = "";
	   	cabinetList.clear();
	   	cabinetArrayList = new ArrayList();
		StringTokenizer tz;
	   	
	   	while(ePropNames.hasMoreElements())
	   	{
	   		
	   		strCabName = (String)ePropNames.nextElement();
	   		prop = props.getProperty(strCabName);
	   		
	   		strTempName = strCabName.substring(0,strCabName.indexOf(genRSB.getString("SEPERATOR9")+"JTS"));
	   		cabinetList.add(new SelectItem(strTempName , strTempName));
	   		
			anyCabRegd = true;
			// value layout: ip, port, site id, site name, volume id, volume name, ...
			tz = new StringTokenizer(prop,genRSB.getString("SEPERATOR9"));
			// Following that layout, the 3rd, 5th and 7th tokens are skipped, so dsite gets the
			// 4th, dvolume the 6th and dtype the 8th. A missing token leaves the field with the
			// value it held for the previous entry.
			if(tz.hasMoreTokens())
			dip = tz.nextToken();
			if(tz.hasMoreTokens()) 
			dport = tz.nextToken();
			if(tz.hasMoreTokens()) 
			tz.nextToken();
			if(tz.hasMoreTokens()) 
			dsite = tz.nextToken();
			if(tz.hasMoreTokens()) 
			tz.nextToken();
			if(tz.hasMoreTokens())
			dvolume = tz.nextToken();
			if(tz.hasMoreTokens())
			tz.nextToken();
			if(tz.hasMoreTokens())
			dtype = tz.nextToken();
			
			CabinetObj cabObj = new CabinetObj(strTempName,dip,dport,dsite,dvolume,dtype);
			
			cabinetArrayList.add(cabObj);
			
	   	}
	   	// With no entries, both views are hidden and unRegGrid is emptied and shown so that only
	   	// the "no cabinet" message in nocabs is visible.
	   	if(!anyCabRegd) 
	   	{
	   		renderReg = false;
	   		renderUnReg = false;
	   		unRegGrid.getChildren().clear();
	   		nocabs = genRSB.getString("NO_CAB_CURRENTLY_REGISTERED");
	   		unRegGrid.setRendered(true);
	   		
	   	}
	   	else 
	   	{
	   		// The last enumerated cabinet becomes the selection. Each pair of checks below assigns
	   		// twice, so the field keeps the later token: dsite gets token 4, dvolume token 6 and
	   		// dtype token 8, the same as the loop above when all eight tokens exist.
	   		selCab = strTempName;
	   		tz = new StringTokenizer(prop,genRSB.getString("SEPERATOR9"));
			if(tz.hasMoreTokens())
			dip = tz.nextToken();
			if(tz.hasMoreTokens()) 
			dport = tz.nextToken();
			if(tz.hasMoreTokens()) 
			dsite = tz.nextToken();
			if(tz.hasMoreTokens())
			dsite = tz.nextToken();
			if(tz.hasMoreTokens())
			dvolume = tz.nextToken();
			if(tz.hasMoreTokens())
			dvolume = tz.nextToken();
			if(tz.hasMoreTokens())
			dtype = tz.nextToken();
			if(tz.hasMoreTokens())
			dtype = tz.nextToken();
			
	   	}
    	
    }
    
   
    /**
     * Looks up the registration value of the newly chosen cabinet and fills the d* fields with the
     * same pairwise parsing that getCabList uses, so each field ends on the second token of its
     * pair.
     */
    public void cabChange(ValueChangeEvent vce)
    
    {
    	error = "";
		isAdminUser = true;
		cabAlreadyExists = false;
		
    	
    	
    boolean anyCabRegd = false;
		String strTempName = "";
		Properties props = new Properties();
		props = WFConfiguration.getCabList();
	   	props.propertyNames();
	   	String prop;
	   	prop = props.getProperty(vce.getNewValue()+genRSB.getString("SEPERATOR9")+"JTS");
		if(prop!="")
		{
    			StringTokenizer tz = new StringTokenizer(prop,genRSB.getString("SEPERATOR9"));
    				if(tz.hasMoreTokens())
    				dip = tz.nextToken();
    				if(tz.hasMoreTokens()) 
    				dport = tz.nextToken();
    				if(tz.hasMoreTokens()) 
    				dsite = tz.nextToken();
    				dsite = tz.nextToken();
    				if(tz.hasMoreTokens())
    				dvolume = tz.nextToken();
    				if(tz.hasMoreTokens())
    				dvolume = tz.nextToken();
    				if(tz.hasMoreTokens())
    				dtype = tz.nextToken();
    				if(tz.hasMoreTokens())
    				dtype = tz.nextToken();
		}
    	
    	}
    
    /**
     * Returns the page to the register view (renderReg on, renderUnReg off) with empty ip, port
     * and userName and a fresh cabinetList.
     */
    public void clearScreen()
    {
    	ip = "";
    	port = "";
        userName = "";
        renderCSV = false;
   		cabinetList = new ArrayList();
   		renderReg = true;
   		renderUnReg = false;
		mainGrid.getChildren().clear();    		
		outerGrid.setWidth("100%");
  	    mainGrid.setWidth("100%");
   		mainGrid.setBorder(1);
   		error="";
    }

    

	

    /**
     * Fetches the server's cabinets, then the sites and volumes of the last listed cabinet, and
     * fills siteItems and volItems. Every failure path sets error, turns renderCSV off and returns
     * before the site and volume lists are rebuilt.
     */
    public void connect()
    {
       
    	noSites = true;
		noVolsAssociated = true;
    	selVolName = "";
		isAdminUser = true;
		cabAlreadyExists = false;
		renderCSV = true;
		appServerType = selAppServerType ;
		error = "";
		
		
		String strInputXml = "<?xml version='1.0'?><NGOGetListOfCabinets_Input>" + "<Option>NGOGetListOfCabinets</Option></NGOGetListOfCabinets_Input>"; 
		
		String strOutputXml = "";
		try
		{
			WFXmlResponse xResp = null;
			try
			{
				// An IOException and any other exception, including a port that is not a number,
				// are told apart only by the message chosen.
				strOutputXml = WFCallBroker.execute(strInputXml, ip, Integer.parseInt(port), 1, selAppServerType);
				xResp = new WFXmlResponse(strOutputXml);
			}
			catch(IOException iexp)
			{
				error = genRSB.getString("IO_ERR_CONNECTING_JTS");
				renderCSV = false;
				return;	
				
			}
			catch(Exception exp)
			{
				error = genRSB.getString("GENERAL_ERR_CONNECTING_JTS");
				renderCSV = false;
				return;	
	
			}
			

				error = "";		 
				// A non-zero Status means the server refused the request; its Error text is shown.
				int nStatus = Integer.parseInt(xResp.getVal("Status"));				
				if(nStatus != 0)
				{
					error = xResp.getVal("Error");
					renderCSV = false;
					return; 
					
				}
				wfsIp = ip;
				wfsPort = port;
				WFXmlList cabList = xResp.createList("Cabinets", "CabinetStructure");
				
				strBeanEncoding = xResp.getVal("Encoding");
				
				if(strBeanEncoding==null || strBeanEncoding.equalsIgnoreCase("") || (strBeanEncoding.equalsIgnoreCase("null"))) {
					strBeanEncoding = genRSB.getString("Encoding");
				}
				
				String strTempName = "";
				// cl is cleared and dbTypeHashMap recreated only when at least one
				// CabinetStructure is present; reInitialize restarts the list and skip advances it
				// on each pass.
				if(cabList.hasMoreElements())
				{
					
					cl.clear();
					dbTypeHashMap = new LinkedHashMap<String, String>();
					
					cabList.reInitialize();
					while(cabList.hasMoreElements())
					{
						strTempName = cabList.getVal("CabinetName");
						// strCabName ends holding the last cabinet listed; that cabinet is the one
						// whose sites and volumes are loaded below and which authenticateUser logs
						// in to.
						strCabName = strTempName;
						cl.add(new SelectItem(strTempName));

						String strCabType = cabList.getVal("CabinetType");
						strDBType = cabList.getVal("DatabaseType");
						
						// The key is upper-cased so that authenticateUser can find it with
						// strCabName.toUpperCase() whatever case the name has.
						dbTypeHashMap.put(strCabName.toUpperCase(), strDBType);
						cabList.skip();
					}
					
				}
				if(cl.isEmpty()) 
				{
					noCabsExist = true;
				}
				
				
				int intNumber = 0;
				JPDBInteger NoOfvolumes = new JPDBInteger();
				JPDBInteger NoOfSites = new JPDBInteger();
				
				siteList.clear();
				volList.clear();
				try {
		   	        // The port is parsed as a short, so a value above 32767 throws here and is
		   	        // only logged by the second handler, leaving siteList and volList empty.
		   	        CPISReportTxn.GetSitesList_MT(null,ip,Short.parseShort(port),strCabName,NoOfSites,siteList,intNumber);
					CPISReportTxn.GetVolumesList_MT(null,ip,Short.parseShort(port),strCabName,NoOfvolumes,volList);
	    	  	    }
	    	      	catch(JPISException e) {

	    	      		// A JPISException is logged to the webxml log and rethrown, so the outer
	    	      		// handler turns its message into the page error; other exceptions are only
	    	      		// logged and the method goes on with the lists it has.
	    	      		WFCallBroker.generateLog("webxml", new Date() + "\r\n"
	    			    		+"JPISException "+e.m_strMsg + "\r\n");
	    	      		throw new Exception("JPIS Exception while communicating with Image Server. Please see webxml.log for details");
	    	      	}
	    	      	
	    	      	
	    	      	catch(Exception ge){
 				    	      WFCallBroker.generateLog("webxml", new Date() + "\r\n"
 		    				    		+"Exception "+ge.getMessage() + "\r\n");
	    	      		
	    	      	}
	    	
	    }
		
		catch (Exception e)
		{
			// Uses the exception's message when it has one, otherwise the general connection error
			// text.
			error = (e.getMessage() != null) ? e.getMessage() : genRSB.getString("GENERAL_ERR_CONNECTING_JTS");
			renderCSV = false;
			return;
		}
		
		
		
	  	// The enumerations only count iterations; each entry is read by index i or jj, which
	  	// advance in step with them.
	  	enumSite = siteList.elements();
	    enumVol = volList.elements();
	   	int i = 0;
		HashMap sitesMap = new HashMap();
		int volCount = 0;
		
		
   	    // Without sites the method returns before siteItems and volItems are rebuilt.
   	    if (siteList.isEmpty())
      	{
   	    	noSites = true;
   	    	return;
      	}
   	    else
       	{
   	    	noSites = false;
       	}
		siteItems.clear();
		isFirstSite = true;
   		while (enumSite.hasMoreElements())
		{
			String strSiteName = ((JPDBISAddress)this.siteList.elementAt(i)).m_strPath;
			short siteId = ((JPDBISAddress)this.siteList.elementAt(i)).m_nId;
			if(isFirstSite)
			{
				firstSiteId = siteId;
				isFirstSite = false;
  			}
			siteItems.add(new SelectItem(siteId+genRSB.getString("SEPERATOR8")+strSiteName, strSiteName));
			String strSiteAdd = ((JPDBISAddress)this.siteList.elementAt(i)).m_strAddress;
			enumSite.nextElement();
			i++;
		}
   		int jj = 0;
		volItems.clear();
		noVolsAssociated = true;
		selVolName = "";
   		
		// Only volumes homed on the first site are listed. With sites 1 and 2 and volumes homed on
		// 1, 2 and 1, two items are added and noVolsAssociated becomes false.
		while (enumVol.hasMoreElements())
		{
			String strVolName = ((JPDBISVolume)this.volList.elementAt(jj)).m_strVolumeName;
			short volumeid = ((JPDBISVolume)this.volList.elementAt(jj)).m_nVolumeId;
			short homeSiteid = ((JPDBISVolume)this.volList.elementAt(jj)).m_nHomeSite;
			if(homeSiteid == firstSiteId)	
			{
				noVolsAssociated = false;
				volItems.add(new SelectItem(volumeid+genRSB.getString("SEPERATOR8")+strVolName, strVolName));
			}
			enumVol.nextElement();
			jj++;
		}
   		
   		
		
    }
    
    
   
    /**
     * Rebuilds the app server select list from the strCabList array on every call; a failed lookup
     * is printed and the array from the previous call is used.
     */
    public ArrayList getServerList()
    {
		try
		{
			strCabList = WFCallBroker.getSupportedAppServers();
		}
		catch (Exception e)
		{
			
			e.printStackTrace();
		}
    	serverList.clear();
    	for( int i=0;i<strCabList.length;i++)
		
    	serverList.add(new SelectItem(strCabList[i],strCabList[i]));
    	return serverList;
    }
   
    /**
     * Resets the form and returns the navigation outcome "showloginpage".
     */
    public String loginClick()
    {
    error = "";
    clearScreen();
    return "showloginpage";
    }
    
    
    /**
     * Switches to the unregister view with a five-column grid and an outer width of 90%, then
     * loads the registered cabinets.
     */
    public void unregister()
    {
      userName = "";
      isAdminUser = true;
      cabAlreadyExists = false;
      renderReg = false;
      renderUnReg = true;
      renderCSV = false;
      outerGrid.setWidth("90%");
      mainGrid.setWidth("100%");
      mainGrid.setColumns(5);
      error="";
      getCabList();
    }
    
    public void register()
    {
    	isAdminUser = true;
		cabAlreadyExists = false;
    	clearScreen();
    	
    }
    
    HtmlPanelGrid regCabgrid = new HtmlPanelGrid();
    public HtmlPanelGrid getRegCabgrid() {
		return regCabgrid;
	}


	public void setRegCabgrid(HtmlPanelGrid regCabgrid) {
		this.regCabgrid = regCabgrid;
	}

	HtmlPanelGrid outerGrid = new HtmlPanelGrid();
    public HtmlPanelGrid getOuterGrid() {
		return outerGrid;
	}


	public void setOuterGrid(HtmlPanelGrid outerGrid) {
		this.outerGrid = outerGrid;
	}

	HtmlPanelGrid unRegGrid = new HtmlPanelGrid();
    
    public void setUnRegGrid(HtmlPanelGrid unRegGrid) {
		this.unRegGrid = unRegGrid;
	}


	public HtmlPanelGrid getUnRegGrid() {
		return unRegGrid;
	}
   
	/**
	 * Reloads sites and volumes for the newly chosen cabinet using wfsIp and wfsPort from connect.
	 * Both lists are cleared first and failures are only logged, so a failed lookup leaves empty
	 * menus and noSites true.
	 */
	public void cabChangeReg(ValueChangeEvent vce) throws Exception
    {
	    error = "";
		cabAlreadyExists = false;
	    
		isAdminUser = true;
		noVolsAssociated = true;
    	siteList.clear();
    	volList.clear();
    	selVolName = "";
    	
		
		JPDBInteger NoOfvolumes = new JPDBInteger();
		JPDBInteger NoOfSites = new JPDBInteger();
    	String cabinetName = (String)vce.getNewValue();
		int intNumber = 0;
	    
   	    try {
  	 	   CPISReportTxn.GetSitesList_MT(null,wfsIp,Short.parseShort(wfsPort),cabinetName,NoOfSites,siteList,intNumber);
	       CPISReportTxn.GetVolumesList_MT(null,wfsIp,Short.parseShort(wfsPort),cabinetName,NoOfvolumes,volList);
		}
  	    catch(JPISException e) {
  		 WFCallBroker.generateLog("webxml", new Date() + "\r\n"
    		    		+"JPISException "+e.m_strMsg + "\r\n");
  	    }
  	    catch(Exception ge){
  	    	WFCallBroker.generateLog("webxml", new Date() + "\r\n"
   		    		+"Exception "+ge.getMessage() + "\r\n");
  		
  	    }
  	    Enumeration enumSites = siteList.elements();
  	    Enumeration enumVols = volList.elements();
  	    int i = 0;
  	    HashMap sitesMap = new HashMap();
  	    int volCount = 0;
	   
  	    // Items are cleared before the empty-site check, so on that early return both menus show
  	    // nothing from the previous cabinet.
  	    siteItems.clear();
  	    volItems.clear();
  	    isFirstSite = true;
  	    if (siteList.isEmpty()) {
		// no sites, so no volumes to display
		selVolName = "";
		currentVol = "";
		noSites = true;
		return;
	  }
   	  else{
   		noSites = false;
   		}
   	 
	   	 while (enumSites.hasMoreElements())
	 	{
	 		String strSiteName = ((JPDBISAddress)this.siteList.elementAt(i)).m_strPath;
	 		short siteId = ((JPDBISAddress)this.siteList.elementAt(i)).m_nId;
	 		if(isFirstSite)
	 		{
	 			firstSiteId = siteId;
	 			isFirstSite = false;
				}
	 		siteItems.add(new SelectItem(siteId+genRSB.getString("SEPERATOR8")+strSiteName, strSiteName));
	 		String strSiteAdd = ((JPDBISAddress)this.siteList.elementAt(i)).m_strAddress;
	 		enumSites.nextElement();
	 		i++;
	 	}
    	int jj = 0;
		volItems.clear();
		while (enumVols.hasMoreElements())
		{
			String strVolName = ((JPDBISVolume)this.volList.elementAt(jj)).m_strVolumeName;
			short volumeid = ((JPDBISVolume)this.volList.elementAt(jj)).m_nVolumeId;
			short homeSiteid = ((JPDBISVolume)this.volList.elementAt(jj)).m_nHomeSite;
			if(homeSiteid == firstSiteId)	
			{
				noVolsAssociated = false;
				volItems.add(new SelectItem(volumeid+genRSB.getString("SEPERATOR8")+strVolName, strVolName));
			}
			enumVols.nextElement();
			jj++;
		}
		
		
    }

	
	/**
	 * Lists the volumes homed on the chosen site. The id is the text before SEPERATOR8:
	 * "2<SEPERATOR8>East" gives "2", which matches a volume whose home site prints as "2".
	 */
	public void siteChange(ValueChangeEvent vce)
	{
		error = "";
		isAdminUser = true;
		cabAlreadyExists = false;
		
		
		String siteId = (String)vce.getNewValue();
		siteId = siteId.substring(0,siteId.indexOf(genRSB.getString("SEPERATOR8")));
    	int jj = 0;
		enumVol = volList.elements();
		volItems.clear();
		
		while (enumVol.hasMoreElements())
		{
			String strVolName = ((JPDBISVolume)this.volList.elementAt(jj)).m_strVolumeName;
			short volumeid = ((JPDBISVolume)this.volList.elementAt(jj)).m_nVolumeId;
			short homeSiteid = ((JPDBISVolume)this.volList.elementAt(jj)).m_nHomeSite;
			
			String selSiteId = homeSiteid+"";
			if(selSiteId.equalsIgnoreCase(siteId)) 
			{
				volItems.add(new SelectItem(volumeid+genRSB.getString("SEPERATOR8")+strVolName, strVolName));
			}
			enumVol.nextElement();
			jj++;
		}
		
		// Derived from the result, so picking a site without volumes sets the flag that hides the
		// volume choice.
		if(volItems.isEmpty()) {
			noVolsAssociated = true;
		}
		else 
		{
			noVolsAssociated = false;
		}
		

		
		
	}
    /**
     * Logs in to strCabName with the entered credentials and selected app server type, checks
     * admin rights with NGOIsAdmin, and for an admin registers the cabinet when it has no stored
     * entry yet. It returns "success" on those paths and "" on any error.
     */
    public String authenticateUser()
    {
       error = "";
       
       if(userName!="" && password!="") 
       {
        String strOutputXml = WFGeneral.WMConnect(ip, Integer.parseInt(port), 1, strCabName,userName,password,"", "U", "N", "", selAppServerType,null,"");
        WFXmlResponse xmlresponse = new WFXmlResponse(strOutputXml);

            String strMainCode = xmlresponse.getVal("MainCode");
            if(strMainCode!=null && !strMainCode.equalsIgnoreCase("null") && !strMainCode.equalsIgnoreCase("")) 
            {
            int nConnectMainCode = Integer.parseInt(xmlresponse.getVal("MainCode"));
            
			    // The app server is recorded only for MainCode exactly "0", not for 18, even
			    // though both continue below.
			    if(strMainCode.equalsIgnoreCase("0"))					
					WFCallBroker.setAppServer(selAppServerType, ip, port);
			     
			   if(nConnectMainCode == 0 || nConnectMainCode == 18)
			   {
				    error = "";
					String strSessionId = xmlresponse.getVal("SessionId");
					strSessionId = xmlresponse.getVal("SessionId");										    
					String response = WFGeneral.NGOIsAdmin(ip, Integer.parseInt(port), 1, strCabName, strSessionId);
					WFXmlResponse xmlresponse1 = new WFXmlResponse(response);
					String isAdmin=xmlresponse1.getVal("IsAdmin");
					if(isAdmin.equals("") || isAdmin.equalsIgnoreCase("N")) 
					{
				        WFGeneral.WMDisConnect(ip, Integer.parseInt(port), 1, strCabName, strSessionId);
				        isAdminUser = false;
				        cabAlreadyExists = false;
				        clearScreen();
					}
					else 
				    {
								
						isAdminUser = true;
						
						// With no volumes or no sites, the stale selections are dropped so the
						// "<None>" placeholders below apply.
						if(noVolsAssociated) 
						{
							currentVol="";
						}
						if(noSites) 
						{
							currentVol = "";
							selSite = "";
						}
						
						
						
						WFGeneral.WMDisConnect(ip, Integer.parseInt(port), 1, strCabName, strSessionId);
						
						// turn "id<SEPERATOR8>name" into "id<SEPERATOR9>name"
						if(selSite!="")
						selSite =selSite.substring(0,selSite.indexOf(genRSB.getString("SEPERATOR8")))+genRSB.getString("SEPERATOR9")+selSite.substring(selSite.indexOf(genRSB.getString("SEPERATOR8"))+1,selSite.length());
						// The check for SEPERATOR9 keeps a value already rewritten by an earlier
						// call from being rewritten again.
						if(currentVol!="" && currentVol.indexOf(genRSB.getString("SEPERATOR9"))==-1) 
						{
							currentVol =currentVol.substring(0,currentVol.indexOf(genRSB.getString("SEPERATOR8")))+genRSB.getString("SEPERATOR9")+currentVol.substring(currentVol.indexOf(genRSB.getString("SEPERATOR8"))+1,currentVol.length());
						}
						WFInputXml inXml = new WFInputXml();
						
				        if((strDBType == null) || strDBType.equalsIgnoreCase("null") || strDBType.equalsIgnoreCase("")) {
				        	strDBType = "mssql";
				        }
		                           
           			Properties props = new Properties();
					// Reads WFConfiguration.getCabProps, not getCabList; the cabinet is treated as
					// registered only when both its plain key and its JTS key hold a value.
					props = WFConfiguration.getCabProps();
					
					String strPropCab = props.getProperty(strCabName);
					String strPropJts = props.getProperty(strCabName+genRSB.getString("SEPERATOR9")+"JTS");
					String strTempVal="";
					
					// Empty selections are stored as id 0 with the name "<None>", so the value
					// always keeps its field count.
					if(selSite == "") {
                    	selSite = "0"+genRSB.getString("SEPERATOR9")+"<None>";
                    }
                	if(currentVol == "") {
                    	currentVol = "0"+genRSB.getString("SEPERATOR9")+"<None>";
                    }
					// Value layout: ip, port, site id, site name, volume id, volume name, encoding
					// and app server type, each followed by SEPERATOR9.
					strTempVal = ip+genRSB.getString("SEPERATOR9")+port+genRSB.getString("SEPERATOR9")+selSite+genRSB.getString("SEPERATOR9")+currentVol+
												genRSB.getString("SEPERATOR9")+strBeanEncoding+genRSB.getString("SEPERATOR9")+selAppServerType+genRSB.getString("SEPERATOR9");
															
					if(strPropCab == null || strPropCab.equalsIgnoreCase("null")
							|| strPropJts == null || strPropJts.equalsIgnoreCase("null")) {
						// The database type comes from the cabinet listing and replaces the
						// "mssql" default; it is null when the name was not in that listing.
						strDBType = (String)dbTypeHashMap.get(strCabName.toUpperCase());
						WFConfiguration.registerCab(strCabName, strTempVal, strDBType, strBeanEncoding);
					}
					else if((strPropJts.indexOf(strTempVal) == -1 
										|| strTempVal.indexOf(strPropJts) == -1) && strPropJts.indexOf(strTempVal+"Pref") == -1) {
						// A stored value counts as the same when it equals the new one, since each
						// then contains the other, or when it contains the new value followed by
						// "Pref"; anything else is reported as already registered.
						cabAlreadyExists = true;
						return "";
					}
				    }
			    
		        // Both the non-admin branch, after its clearScreen, and an admin path that finds
		        // no conflict reach this point and return "success".
		        renderCSV = false;
		        ip = "";
		        port = "";
			    return "success";
			    
			}
			else if(xmlresponse.getVal("SubErrorCode").equalsIgnoreCase("")) 
			{
				// Without a SubErrorCode only the Description text is shown.
				error = xmlresponse.getVal("Description");
				return "";
				
			}
			else
			{
				// For MainCode 1, SubErrorCode 805 clears both credentials and 807 clears only the
				// password; any other MainCode turns renderCSV off, and every case shows
				// Description.
				int nSubErrorCode = Integer.parseInt(xmlresponse.getVal("SubErrorCode"));
				if(nConnectMainCode == 1)
				{
					if(nSubErrorCode == 805)
					{
					     userName = "";
						 password = "";
					}
					else if (nSubErrorCode == 807)
					{
						 password = "";
					}
					
				}				
				else
				{
					renderCSV = false;
				}
				
				error = xmlresponse.getVal("Description");
				return "";
			}
            }
            // Reached when the response has no MainCode; its Error field is shown instead.
            error = xmlresponse.getVal("Error");
            return "";
        }
        return "";
    }
	
}
