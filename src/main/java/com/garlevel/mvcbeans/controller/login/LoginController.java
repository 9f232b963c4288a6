/*
 * Logs a user into a workflow cabinet and fills the shared session object with server, user,
 * preference and time-zone data. authenticateUser reads the cabinet's server list from
 * configuration. It then either connects with the user's credentials or reuses a given session id,
 * fetches preferences, user properties and optional export and resize settings, and returns a
 * navigation outcome string. setDBparameters repeats the server setup for a session id taken from
 * the request. GetServerTZDiff fetches the database server's time offset and SetServerTZDiff
 * stores it, while resetWebSessionVariable swaps the HTTP session after a successful login and
 * carries the session object over.
 */
package com.garlevel.mvcbeans.controller.login;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.view.MainView;
import com.garlevel.omni.wf.util.misc.Utility;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFPreferences;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.BlowFish;
import com.garlevel.wfdesktop.util.CustomEncoder;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFCallBroker;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Every method works through getWfsession(), getFacesContext() and getApplication() inherited from
 * BaseBean, so results land in that session object rather than in fields of this class.
 */
public class LoginController extends BaseBean
{	
	/**
	 * Reset to false at the start of each authenticateUser call and read at its end to choose
	 * between "success" and "confirmchp".
	 */
	private boolean m_bPasswordExpiryFlag=false;
	private String m_strPasswordDaysLeft = "0";

	public LoginController()
	{
	}

	/**
	 * Passes an empty strCalledFrom, so the SSOContext and EXT branches are never taken here; a
	 * rejected login then yields a faces message and a result string rather than a thrown
	 * WFException.
	 */
	public String authenticateUser(String strUserName, String strPassword, String strCabinet, String strSessionId, String strUserIndex, String strUserExist) throws WFException
	{
		return authenticateUser(strUserName, strPassword, strCabinet, strSessionId, strUserIndex, strUserExist, "");
	}

	/**
	 * Possible results are "fail", "error", "loggedIn", "passwd", "failed", "success" and
	 * "confirmchp". Expects a configuration entry "<cabinet>$JTS" holding at least one entry of
	 * eight $-separated fields; with an empty entry the loop never runs and parsing the empty port
	 * below throws NumberFormatException.
	 */
	public String authenticateUser(String strUserName, String strPassword, String strCabinet, String strSessionId, String strUserIndex, String strUserExist, String strCalledFrom) throws WFException
	{
		// Clears expiry state left by an earlier call on this bean so it cannot steer this call's
		// outcome.
		this.m_bPasswordExpiryFlag=false;
		this.m_strPasswordDaysLeft = "0";
		String value = "fail";
		
		String strJtsList			= "";
		String strCabList			= "";
		String strTempName			= "";		
		String strJtsSite			= "";
		String strSiteId			= "";
		String strVolId				= "";
		String strVolName			= "";
		
		// The key is the cabinet name plus "$JTS", e.g. cabinet "cab1" is looked up as "cab1$JTS".
		strJtsList    = WFConfiguration.getCabConfValue(strCabinet + "$JTS");
		StringTokenizer strToken = new StringTokenizer(strJtsList,",");
		String strJts				= "";
		String strJtsIp				= "";
		String strJtsPort			= "";
		String strBeanEncoding		= "";
		String strAppServerName		= "";
		StringTokenizer inTok = null;
		int i=0;
		// each JTS entry: ip$port$siteId$siteName$volumeId$volumeName$encoding$appServerName
		while(strToken.hasMoreElements())
		{
			
			strJts					= (String) strToken.nextElement();
			// StringTokenizer skips empty tokens, so an empty field between two $ signs shifts
			// later fields left; fewer than eight non-empty fields make nextToken throw
			// NoSuchElementException.
			inTok					= new StringTokenizer(strJts,"$");		
			strJtsIp				= inTok.nextToken();		
			strJtsPort				= inTok.nextToken();
			strSiteId				= inTok.nextToken();
			strJtsSite				= inTok.nextToken();
			strVolId				= inTok.nextToken();
			strVolName				= inTok.nextToken();
			strBeanEncoding			= inTok.nextToken();
			strAppServerName		= inTok.nextToken();
			
			if (strJts.endsWith("Pref"))
			{
				strJts=strJts.substring(0, strJts.length()-4);
			}
		}		
		getWfsession().setJtsIp(strJtsIp);
		getWfsession().setJtsPort(Integer.parseInt(strJtsPort));
		getWfsession().setEngineName(strCabinet);
		getWfsession().setSiteName(strJtsSite);
		getWfsession().setSiteId(Integer.parseInt(strSiteId));
		getWfsession().setVolumeName(strVolName);
		getWfsession().setVolumeId(strVolId);
		getWfsession().setUserName(strUserName.trim());
		
		// Credentials are stored encoded, and only when given; session-id logins may pass a null
		// password.
		if (strPassword != null)
		{
			getWfsession().setUserPassword(Utility.encode(strPassword));
		}
		
		getWfsession().setAppServerName(strAppServerName);
		// The broker receives trimmed ip and port while the session keeps the ip as read; both
		// broker settings are made through static calls on the class, not on an instance.
		WFCallBroker.setAppServer(strAppServerName,strJtsIp.trim(),strJtsPort.trim());
		WFCallBroker.setEncoding(strBeanEncoding);
		
		try
		{
			// Any parse failure falls back to debug level 0, e.g. a configured "abc" gives 0.
			getWfsession().setDebugValue(Integer.parseInt(WFConfiguration.getConfValue("Debug",		"0")));
		}
		catch(Exception e)
		{
			getWfsession().setDebugValue(0);
		}
			
		HttpServletRequest webRequest = (HttpServletRequest) getFacesContext().getExternalContext().getRequest();		
		HttpSession webSession = webRequest.getSession();
		// Form values are copied only when the session still holds "", so values already set by an
		// earlier request are kept; both getters must return non-null.
		if (getWfsession().getCookieFlag().equals(""))
			getWfsession().setCookieFlag(webRequest.getParameter("loginForm:cookieFlag"));
		if (getWfsession().getSessionVal().equals(""))
			getWfsession().setSessionVal(webRequest.getParameter("loginForm:sessionVal"));		
		// The client offset is taken only with time zones enabled and a non-empty form value,
		// otherwise the session keeps its previous offset.
		if (getWfsession().isM_bEnableTimeZone() && webRequest.getParameter("loginForm:ClientGMTOffset") != null && webRequest.getParameter("loginForm:ClientGMTOffset").length() >0 )
		{
			getWfsession().setM_strClientGMTOffset(webRequest.getParameter("loginForm:ClientGMTOffset"));
		}
		String strClientId = webRequest.getRemoteAddr();
		
		// The request parameter CalledFrom differs from the strCalledFrom argument: "M" or empty
		// here controls password decryption and the page shown on failure, while the argument
		// controls exceptions and the hook value.
		String calledFrom = webRequest.getParameter("CalledFrom");
		if(calledFrom == null)
			calledFrom = "";
		
		if(strUserExist == null || strUserExist.equals(""))
			strUserExist = "Y";
				
		String strPopupReminder = "";
		WFXmlResponse xmlresponse = new WFXmlResponse("");
		String strHook="";
		// For SSOContext callers WMConnect receives "No" as its final argument; all others send
		// "".
		if(strCalledFrom.equalsIgnoreCase("SSOContext"))
			strHook="No";
		// A missing session id (null, empty, or the text "null" in any case) means a full
		// credential login; otherwise the given id and user index are reused and only the time
		// offset is refreshed.
		if (strSessionId == null || strSessionId.equalsIgnoreCase("") || strSessionId.equalsIgnoreCase("null"))
		{
			String strPwd = strPassword;
			// With encryption enabled and a non-empty token, the submitted password is first
			// decoded with the session encoding and then decrypted with that token; a decoding
			// failure leaves it as submitted before decryption.
			if (
					(calledFrom.equalsIgnoreCase("") || calledFrom.equalsIgnoreCase("M"))
					&& getWfsession().isM_bPwdEncrypt() && getWfsession().getM_strPwdToken().length() > 0
					)
			{
				BlowFish bf = new BlowFish();
				try {
					strPwd = CustomEncoder.decode(strPwd,getWfsession().getEncoding());
				} catch (UnsupportedEncodingException ex) {}
				strPwd = bf.decrypt(strPwd,getWfsession().getM_strPwdToken());
			}
			String strOutputXml=WFGeneral.WMConnect(getWfsession().getJtsIp(),getWfsession().getJtsPort(),getWfsession().getDebugValue(),getWfsession().getEngineName(),strUserName,strPwd,"","U",strUserExist,strClientId,getWfsession().getLocale(),strHook);
			xmlresponse=new WFXmlResponse(strOutputXml);
			String strMainCode = xmlresponse.getVal("MainCode");
			// A response without MainCode is treated as a failure: "M" callers get login.jsp
			// rendered and "error", others get the response's Error text as a faces message and
			// "fail".
			if(strMainCode == null || strMainCode.equalsIgnoreCase("null") || strMainCode.equalsIgnoreCase(""))
			{
				if(calledFrom.equalsIgnoreCase("M"))
				{
					UIViewRoot view = getApplication().getViewHandler().createView(getFacesContext(),"/webdesktop/login/login.jsp");
					getFacesContext().setViewRoot(view);
					getFacesContext().renderResponse();
					 return "error";
				}
				String message = xmlresponse.getVal("Error");
				getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, message,message));
			 return value;
			}
			int intCode = Integer.parseInt(strMainCode);
			// Codes 0 and 18 both count as success and fall through to reading the session id.
			if(intCode != 0 && intCode != 18)
			{
				// "M" callers get the looked-up description as a message and login_faces.jsp
				// rendered in place of the normal navigation.
				if(calledFrom.equalsIgnoreCase("M"))
				{
					String message = GeneralFns.getDescription(strMainCode, xmlresponse.getVal("SubErrorCode"));					
					getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, message,message));
					UIViewRoot view = getApplication().getViewHandler().createView(getFacesContext(),"/login/login_faces.jsp");
					getFacesContext().setViewRoot(view);
					getFacesContext().renderResponse();

					return "error";
				}
				else if(strCalledFrom.equalsIgnoreCase("SSOContext") || strCalledFrom.equalsIgnoreCase("EXT"))
				{
					// SSOContext and EXT callers receive every error detail in the exception and
					// handle the failure themselves.
					throw new WFException(strMainCode,xmlresponse.getVal("SubErrorCode"),xmlresponse.getVal("TypeOfError"),xmlresponse.getVal("Subject"),xmlresponse.getVal("Description"),"");
				}
				else
				{
					// ForcedLogin defaults to "Y"; sub-error -50167 with "Y" returns "loggedIn"
					// before any session id, user index or preferences are stored.
					String ForceLogin = WFConfiguration.getConfValue("ForcedLogin","Y");
					if( xmlresponse.getVal("SubErrorCode").equals("-50167") && ForceLogin.equals("Y"))
		            {
		                 value="loggedIn";
						 return value;
		           	}
                    else if(intCode == 1 && (xmlresponse.getVal("SubErrorCode").equals("-50222")))
                    {
                        // Code 1 with sub-error -50222 redirects to the change-password page with
                        // Opt=1 (and -50223 below with Opt=2); responseComplete stops JSF from
                        // rendering after the redirect, and a failed redirect still returns
                        // "passwd".
                        FacesContext context = FacesContext.getCurrentInstance();
                        String strRedirectUrl = "../general/odchangepass.jsp?Opt=1";
                        HttpServletResponse response = (HttpServletResponse) context.getExternalContext().getResponse();
                        try {
                            response.sendRedirect(strRedirectUrl);
                        } catch (IOException ex) {
                        }
			getWfsession().newEToken();
                        context.responseComplete();
                        return "passwd";
                    }
                    else if(intCode == 1 && xmlresponse.getVal("SubErrorCode").equals("-50223"))
                    {
                        FacesContext context = FacesContext.getCurrentInstance();
                        String strRedirectUrl = "../general/odchangepass.jsp?Opt=2";
                        HttpServletResponse response = (HttpServletResponse) context.getExternalContext().getResponse();
                        try {
                            response.sendRedirect(strRedirectUrl);
                        } catch (IOException ex) {
                        }
			getWfsession().newEToken();
                        context.responseComplete();
                        return "passwd";
                    }
                    // Every other failure becomes a looked-up description shown as a faces
                    // message, a fresh token in the session, and the result "failed".
                    String message = GeneralFns.getDescription(strMainCode, xmlresponse.getVal("SubErrorCode"));
					if( xmlresponse.getVal("SubErrorCode").equals("-50167") && ForceLogin.equals("N"))
						message = GeneralFns.getDescription(strMainCode, xmlresponse.getVal("SubErrorCode"));
					getWfsession().newEToken();
					getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, message,message));

					value = "failed";
					return value;
				}				
			}
			// On success the session id and numeric user index come from the connect response, and
			// a new token is generated for the session.
			strSessionId  = xmlresponse.getVal("SessionId");
			strUserIndex = xmlresponse.getVal("ID");
			getWfsession().newEToken();
			if (getWfsession().isM_bEnableTimeZone())
			{
				// The offset is nested two levels deep: TimeZoneInfo holds DBServer, which holds
				// OffSet, so the text is parsed twice.
				String strTemp = xmlresponse.getVal("TimeZoneInfo");
				WFXmlResponse subparser = new WFXmlResponse(strTemp);				
				strTemp = subparser.getVal("DBServer");
				subparser = new WFXmlResponse(strTemp);
				String strServerTZOffset = subparser.getVal("OffSet");
				SetServerTZDiff(strServerTZOffset);
			}
			// Records which path supplied the session id: false for a credential login, true when
			// an existing id is reused.
			getWfsession().setFromSessionId(false);
		}
		else
		{
			getWfsession().setFromSessionId(true);
			if (getWfsession().isM_bEnableTimeZone())
			{
				// The reuse path has no connect response, so the offset is fetched with a separate
				// call using the given session id.
				String strServerTZ = GetServerTZDiff(strSessionId);
				SetServerTZDiff(strServerTZ);
			}
		}
		
		// On the reuse path the caller must pass a numeric strUserIndex; null or non-numeric text
		// throws NumberFormatException.
		getWfsession().setUserIndex(Integer.parseInt(strUserIndex));
		getWfsession().setSessionId(strSessionId);
		
		String strDateFormat = "";
		try {
			strDateFormat = WFConfiguration.getConfValue("DateFormat");
		} catch (WFException ex) {
			ex.printStackTrace();
		}
		// On the reuse path xmlresponse is still the empty response created above, so the
		// last-login values are read from it rather than from a server reply.
		getWfsession().setStrLastLoginTime(WFUtility.dateDBtoLocal(xmlresponse.getVal("LastLoginTime"),strDateFormat,"/",getWfsession().getRSB()));
		getWfsession().setStrLastLoginFailureTime(WFUtility.dateDBtoLocal(xmlresponse.getVal("LastLoginFailureTime"),strDateFormat,"/",getWfsession().getRSB()));
		getWfsession().setStrFailureAttemptCount(xmlresponse.getVal("FailureAttemptCount"));
				
		// For export cabinets the source cabinet is queried; positive codes other than 18 throw,
		// and only IsSourceIS "Y" switches image and document calls to the returned server,
		// cabinet and site.
		if(WFConfiguration.getConfValue( "IsExportCabinet", "N").equals("Y"))
		{
			WFXmlResponse exportXmlResponse = new WFXmlResponse("");
			String sExportXml = WFGeneral.WFGetSourceCabinetInfo(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId() );
			exportXmlResponse.setXmlString(sExportXml);
			int nExportMainCode = Integer.parseInt(exportXmlResponse.getVal("MainCode"));
			if( nExportMainCode!=18 && nExportMainCode > 0 )
				throw new WFException(exportXmlResponse.getVal("MainCode"), exportXmlResponse.getVal("SubErrorCode"), exportXmlResponse.getVal("TypeOfError"), exportXmlResponse.getVal("Subject"), exportXmlResponse.getVal("Description"), "WFGetSourceCabinetInfo");
			String sKeepSourceIS = exportXmlResponse.getVal("IsSourceIS");
			if( sKeepSourceIS==null || sKeepSourceIS.equalsIgnoreCase("null") )
				sKeepSourceIS = "N";
			if( sKeepSourceIS.equals("Y") )
			{
				getWfsession().setImgDocJtsIp(exportXmlResponse.getVal("AppServerIP"));
				getWfsession().setImgDocJtsPort(Integer.parseInt(exportXmlResponse.getVal("AppServerPort")));
				getWfsession().setImgDocEngineName(exportXmlResponse.getVal("SourceCabinet"));
				getWfsession().setImgDocSiteId(Integer.parseInt(exportXmlResponse.getVal("SiteId")));
			}
		}
		String objType = "";		
		// User-level preferences; any positive MainCode aborts the login with a WFException
		// carrying the response details.
		String strPrefOutputXml = WFGeneral.WFGetPreferences(getWfsession().getJtsIp(),getWfsession().getJtsPort(),getWfsession().getDebugValue(),getWfsession().getEngineName(),getWfsession().getSessionId(),null,"U","U");
		xmlresponse=new WFXmlResponse(strPrefOutputXml);
		
		if(Integer.parseInt(xmlresponse.getVal("MainCode")) > 0)
			throw new WFException(xmlresponse.getVal("MainCode"),xmlresponse.getVal("SubErrorCode"),xmlresponse.getVal("TypeOfError"),xmlresponse.getVal("Subject"),xmlresponse.getVal("Description"),"");
		
		String strObjectId = xmlresponse.getVal("ObjectId");
		String strNotifyByEmail = xmlresponse.getVal("NotifyByEmail");
		strPopupReminder=xmlresponse.getVal("ReminderPopup");
		MainView mainView=null;
			// The JSF bean "mainbean" is resolved through a value binding so the reminder popup
			// setting reaches the main view.
			mainView=(MainView)FacesContext.getCurrentInstance().getApplication().createValueBinding("#{mainbean}").getValue(FacesContext.getCurrentInstance());
			mainView.setReminderWin(strPopupReminder);
		// An empty NotifyByEmail value is stored as "N".
		if(!strNotifyByEmail.equals(""))
			getWfsession().setNotifyByEmail(strNotifyByEmail);
		else
			getWfsession().setNotifyByEmail("N");
					
		WFPreferences wfpref = null;
		
		// A non-empty ObjectId means stored preferences exist and are built from Data; otherwise
		// the default file webdesktopconf/preferences.xml, resolved against the working directory,
		// is used.
		if (!strObjectId.equalsIgnoreCase(""))
		{
			wfpref = new WFPreferences(xmlresponse.getVal("Data"), strObjectId);
		}
		else
		{
			File f = new File("webdesktopconf/preferences.xml");			
			try {
				if (!f.exists())
				{
					// A missing or unreadable default file ends the login with WFException code
					// "4019".
					throw new WFException("4019","","","","","");
				}
				
				FileInputStream fis = new FileInputStream(f);		
				byte[] input = new byte[(int)f.length()];
				
				// The whole file is read by one read call into a buffer sized from the file length
				// and converted with the platform default charset.
				fis.read(input);
				fis.close();
				wfpref = new WFPreferences(new String(input));
			} catch (FileNotFoundException ex) {
				throw new WFException("4019","","","","","");
			} catch (IOException ex) {
				throw new WFException("4019","","","","","");
			}
		}
		getWfsession().setPrefObject(wfpref);													
		
		// The document service shares the workflow session id; the following user-property call
		// supplies the family and personal names.
		getWfsession().setDMSSessionId(getWfsession().getSessionId());
		String resp = WFDms.NGOGetUserProperty(webSession, getWfsession().getEngineName(), getWfsession().getSessionId(), ""+getWfsession().getUserIndex());
		xmlresponse = new WFXmlResponse(resp);		
		String familyName = xmlresponse.getVal("FamilyName");
		getWfsession().setUserFamilyName(familyName);
		getWfsession().setStrPersonalName(xmlresponse.getVal("PersonalName"));
		
		//For storing Resize workitem Values
		if(WFConfiguration.getConfValue("ResizeWorkitem","N").equals("Y"))
		{
			// A second preferences call with type "WH" fetches the stored workitem window position
			// and size, kept in the session only when ResizeWorkitem is "Y".
			String strResizePrefOutputXml =  WFGeneral.WFGetPreferences(getWfsession().getJtsIp(),getWfsession().getJtsPort(),getWfsession().getDebugValue(),getWfsession().getEngineName(),getWfsession().getSessionId(),null,"","WH");			
			WFXmlResponse resizeXmlResponse = new WFXmlResponse(strResizePrefOutputXml);
			String strResizeObjectId = resizeXmlResponse.getVal("ObjectId");
			getWfsession().setResizeObjectID(strResizeObjectId);
			getWfsession().setWidthWI(resizeXmlResponse.getVal("FinalWidth"));	
			getWfsession().setHeightWI(resizeXmlResponse.getVal("FinalHeight"));
			getWfsession().setTopWI(resizeXmlResponse.getVal("FinalTop"));
			getWfsession().setLeftWI(resizeXmlResponse.getVal("FinalLeft"));
				
		}
	
		//check for password expiry
		if (m_bPasswordExpiryFlag==false)
		{
			// Only this outcome replaces the HTTP session; "confirmchp" keeps the current one.
			value="success";
			resetWebSessionVariable();
		}
		else
		{
			value="confirmchp";
		}
		//end password expiry logic
		
		return value;
	}
	
	/**
	 * Sets up the server settings like authenticateUser but takes the session id from the
	 * "SessionId" request parameter and always fetches the server offset. A configuration lookup
	 * error is only printed, which leaves an empty list so parsing the port throws
	 * NumberFormatException.
	 */
	public void setDBparameters(String strCabinet) throws WFException
	{
		String value = "fail";
		
		String strJtsList			= "";
		String strCabList			= "";
		String strTempName			= "";		
		String strJtsSite			= "";
		String strSiteId			= "";
		String strVolId				= "";
		String strVolName			= "";
		
		try
		{
			strJtsList    = WFConfiguration.getCabConfValue(strCabinet + "$JTS");
		}
		catch(WFException ex)
		{
			ex.printStackTrace();
		}
		StringTokenizer strToken = new StringTokenizer(strJtsList,",");
		String strJts				= "";
		String strJtsIp				= "";
		String strJtsPort			= "";
		String strBeanEncoding		= "";
		String strAppServerName		= "";
		StringTokenizer inTok = null;
		int i=0;
		// each JTS entry: ip$port$siteId$siteName$volumeId$volumeName$encoding$appServerName
		while(strToken.hasMoreElements())
		{
			strJts					= (String) strToken.nextElement();
			inTok					= new StringTokenizer(strJts,"$");		
			strJtsIp				= inTok.nextToken();		
			strJtsPort				= inTok.nextToken();
			strSiteId				= inTok.nextToken();
			strJtsSite				= inTok.nextToken();
			strVolId				= inTok.nextToken();
			strVolName				= inTok.nextToken();
			strBeanEncoding			= inTok.nextToken();
			strAppServerName		= inTok.nextToken();
			
			if (strJts.endsWith("Pref"))
			{
				strJts=strJts.substring(0, strJts.length()-4);
			}			
		}		
		getWfsession().setJtsIp(strJtsIp);
		getWfsession().setJtsPort(Integer.parseInt(strJtsPort));
		getWfsession().setEngineName(strCabinet);
		getWfsession().setSiteName(strJtsSite);
		getWfsession().setSiteId(Integer.parseInt(strSiteId));
		getWfsession().setVolumeName(strVolName);
		getWfsession().setVolumeId(strVolId);		
		FacesContext context = FacesContext.getCurrentInstance();
		HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getRequest();
		getWfsession().setSessionId(request.getParameter("SessionId"));

		// The offset call uses the ip, port and engine name stored just above and the session id
		// from the request.
		String strServerTZ = GetServerTZDiff(getWfsession().getSessionId());
		SetServerTZDiff(strServerTZ);  
		getWfsession().setAppServerName(strAppServerName);		
		WFCallBroker.setAppServer(strAppServerName,strJtsIp.trim(),strJtsPort.trim());
		WFCallBroker.setEncoding(strBeanEncoding);		
		try
		{
			getWfsession().setDebugValue(Integer.parseInt(WFConfiguration.getConfValue("Debug",		"0")));
		}
		catch(Exception e)
		{
			getWfsession().setDebugValue(0);
		}
	}
	
	
	//for getting and setting password expiry flag
	public boolean isM_bPasswordExpiryFlag() {
		return m_bPasswordExpiryFlag;
	}
	public void setM_bPasswordExpiryFlag(boolean passwordExpiryFlag) {
		m_bPasswordExpiryFlag = passwordExpiryFlag;
	}

	//for getting and setting password days Left
	public String getM_strPasswordDaysLeft() {
		return m_strPasswordDaysLeft;
	}

	public void setM_strPasswordDaysLeft(String passwordDaysLeft) {
		m_strPasswordDaysLeft = passwordDaysLeft;
	}

	/**
	 * Stores the offset as an integer, falling back to 0 for null, empty or non-numeric text, e.g.
	 * "330" stores 330 and "abc" stores 0; the return value is always "".
	 */
	public String SetServerTZDiff(String strServerTZ)
	{
		if (strServerTZ != null && strServerTZ.length() > 0)
		{
			try
			{
				int iServerTimeDiff = Integer.parseInt(strServerTZ);
				getWfsession().setM_iServerTimeDiff(iServerTimeDiff);
			}
			catch (Exception e)
			{
				getWfsession().setM_iServerTimeDiff(0);
			}			
		}
		else
		{
			getWfsession().setM_iServerTimeDiff(0);
		}
		return "";
	}
	
	/**
	 * Returns the nested DBServer/OffSet value, or "" when MainCode is non-zero; a response
	 * without a numeric MainCode throws NumberFormatException.
	 */
	public String GetServerTZDiff(String strSessionId)
	{
		String strServerTimeDiff = "";
		String strOutputXml = "";
		strOutputXml = WFGeneral.GetServerTimeZone(getWfsession().getJtsIp(),getWfsession().getJtsPort(),getWfsession().getDebugValue(),getWfsession().getEngineName(),strSessionId);			
		WFXmlResponse xmlresponse = new WFXmlResponse(strOutputXml);
		if (Integer.parseInt(xmlresponse.getVal("MainCode")) != 0)
		{
			strServerTimeDiff = "";
		}
		else
		{
			String strTemp = xmlresponse.getVal("DBServer");
			WFXmlResponse xmlsubparser = new WFXmlResponse(strTemp);
			strServerTimeDiff = xmlsubparser.getVal("OffSet");
		}
		return strServerTimeDiff;
	}
	
	/**
	 * Replaces the current HTTP session with a new one so the session id changes after login,
	 * moving the WFSession object across. An existing session holding "wfsession" is required,
	 * since getSession(false) returns null otherwise.
	 */
	private void resetWebSessionVariable() throws WFException
	{
		FacesContext context = FacesContext.getCurrentInstance();
		HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();
		HttpSession session = req.getSession(false);
		WFSession wfsession = (WFSession) session.getAttribute("wfsession");
		String strSessionID=wfsession.getSessionId();
		
		// The WFSession object outlives the invalidated session: it holds no workflow session id
		// while the old session is invalidated and gets the same id back before joining the new
		// session.
		wfsession.setSessionId(null);
		session.invalidate();
		
		session = req.getSession(true);
		wfsession.setSessionId(strSessionID);
		HttpServletResponse res = (HttpServletResponse) context.getExternalContext().getResponse();		
		String bHttpOnlyCookie = "N";
		try
		{
			// The setting is read per cabinet with default "N", and a lookup error also keeps "N";
			// "Y" stores the new session id as a ";jsessionid=" string.
			bHttpOnlyCookie = WFConfiguration.getCabConfValue("HttpOnlyCookie","N");
		}
		catch (WFException ex) {}
		
		if (bHttpOnlyCookie.equalsIgnoreCase("Y"))
		{
			wfsession.setStrSessionStr(";jsessionid="+session.getId());
		}
		
		// If the client sent its session id in the URL, URL rewriting continues with
		// ";jsessionid=" plus the new id; otherwise a session cookie is written and the flag
		// records cookie use.
		if ( req.isRequestedSessionIdFromURL() ) 
		{
			wfsession.setCookieFlag("N");
			wfsession.setSessionVal(";jsessionid="+session.getId());
		} 
		else 
		{
			WFUtility.setSessionCookie(req, res);
			wfsession.setCookieFlag("Y");
			wfsession.setSessionVal("");
		}
		// Stored under the same attribute name so later requests find it in the new session.
		session.setAttribute("wfsession",wfsession);
	}
}
