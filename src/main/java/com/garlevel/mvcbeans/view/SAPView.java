/*
 * Builds, for one SAP interface definition of the current workitem, the URL a page loads to open
 * the SAP web GUI with the session's SAP login, a transaction code and field values taken from the
 * workitem. Reading getStrSapDefId runs createSAPView, which resets every output field, reads the
 * SAP credentials from the "wfsession" HTTP session attribute, finds the workitem model and
 * appends a transaction segment for the matching interface. The two visibility strings tell the
 * page which div to show. getStrCompId relies on createSAPView having already set genRSB and
 * strSapDefId.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.SAPDataObject;
import com.garlevel.mvcbeans.model.wfobjects.SAPInterface;
import com.garlevel.mvcbeans.model.wfobjects.WFDynamicConstant;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Builds the SAP web GUI URL for the SAP application tab of a workitem.
 **/
public class SAPView extends BaseBean {


  // ************************************************
  // * VARIABLES FOR SAPView BEAN *
  // ************************************************
  // variable of WorkdeskModel class
  WorkdeskModel wdmodel;

  // instance of class ResourceBundle
  ResourceBundle genRSB;

  /**
   * URL built by createSAPView: host and login query first, then the transaction segment; it stays
   * empty when the session has no SAP user name or no interface matches the requested definition.
   */
  public String iframeString;

  /**
   * Getter for iframeString.
   */
  public String getIframeString() {
    return iframeString;
  }

  /**
   * Setter for iframeString.
   */
  public void setIframeString(String iframeString) {
    this.iframeString = iframeString;
  }

  /**
   * Username.
   */
  String usrName;

  /**
   * Methods returns the user name.
   *
   * @return String usrName
   */
  public String getUsrName() {
    return usrName;
  }

  /**
   * Password.
   */
  String passwd;

  /**
   * Methods returns the password.
   *
   * @return String passwd
   */
  public String getPasswd() {
    return passwd;
  }

  /**
   * Sets the User name.
   */
  public void setUsrName(String usrName) {
    this.usrName = usrName;
  }

  /**
   * Sets the Password.
   */
  public void setPasswd(String passwd) {
    this.passwd = passwd;
  }

  /**
   * Visibility for SAP div section.
   */
  public String sapDivVisbility;

  /**
   * Methods returns the SAP div visibility
   * 
   * @return String sapDivVisbility
   */
  public String getsapDivVisbility() {
    return sapDivVisbility;
  }

  /**
   * Visibility for CG div section.
   */
  public String cGDivVisbility;

  /**
   * Methods returns the CG div visibility
   * 
   * @return String cGDivVisbility
   */
  public String getcGDivVisbility() {
    return cGDivVisbility;
  }

  public void setSapDivVisbility(String SapDivVisbility) {
    sapDivVisbility = SapDivVisbility;
  }

  public void setCGDivVisbility() {
    cGDivVisbility = cGDivVisbility;
  }
  
  private String strSapDefId;
  
  /**
   * Each read rebuilds the whole view, so a page that reads this property twice runs createSAPView
   * twice; the value returned is the raw sapDefId request parameter.
   */
  public String getStrSapDefId() {
	  createSAPView();
	  return strSapDefId;
  }
	  
  public void setStrSapDefId(String strSapDefId) {
	  this.strSapDefId = strSapDefId;
  }
  
  public void createSAPView() {
	  String strDateFormat = "";
		try{
			// A failing DateFormat lookup is swallowed, which leaves an empty pattern for the
			// local-to-database date conversion further down.
			strDateFormat = WFConfiguration.getConfValue("DateFormat");
		}catch(WFException wfe){
		}
    // variable of WorkdeskModel class
    wdmodel = null;
    // instance of ResourceBundle class
    genRSB = getWfsession().getRSB();
    // Cleared on each call so that values from an earlier build do not carry into this one.
    iframeString = "";
    usrName = "";
    passwd = "";
    sapDivVisbility = "";
    cGDivVisbility = "";
    boolean isSapDivVisible = false;

    // get wdmodel from request scope
    wdmodel = (WorkdeskModel)FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}").getValue(FacesContext.getCurrentInstance());

    // get the instance of servletRequest
    ServletRequest request = (ServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
    String strEncoding = "";
    HttpSession session = ( (HttpServletRequest)request).getSession();
    
    WFSession wfsession = (WFSession)session.getAttribute("wfsession");
    String strSapPassword = wfsession.getStrSapPasswd();
    String strUsrName = wfsession.getStrSapUserName();
    
    String sapDefId = request.getParameter("sapDefId");
    strSapDefId = sapDefId;
    
    // With no SAP user name the SAP div is hidden and the method returns before any URL is built;
    // otherwise the other div is hidden and the SAP login goes into the URL.
    if (strUsrName.equalsIgnoreCase("")) {
      sapDivVisbility = "display:none";
      return;
    } else {
       cGDivVisbility = "visibility:hidden";
      isSapDivVisible = true;
    }
    // Fallback lookup keyed by pid + "_" + wid, with wid defaulting to "1" when only pid is sent;
    // for example pid "P7" alone gives the key "P7_1".
    if (wdmodel == null || wdmodel.getWorkitem() == null) {
      String pid = request.getParameter("wdesk:pid");
      String wid = request.getParameter("wdesk:wid");
      if (pid != null) {
        if (wid == null) {
          wid = "1";
        }

        LinkedHashMap workitemMap = (LinkedHashMap)getFacesContext().getApplication().createValueBinding("#{workitems.workItems}").getValue(getFacesContext());

        if (workitemMap.containsKey(pid + "_" + wid)) {
          wdmodel = (WorkdeskModel)workitemMap.get(pid + "_" + wid);

        } else {
          // error page for incorrect pid and wid combination
          UIViewRoot view = getFacesContext().getApplication().getViewHandler().createView(getFacesContext(), "/error/error.jsp");
          getFacesContext().addMessage(null, new FacesMessage("Invalid Processinstance Id or workItem ID"));
          getFacesContext().setViewRoot(view);
          getFacesContext().renderResponse();
          return;
        }
      } else {
        // Without a pid parameter the request-scope binding is read again.
        wdmodel = (WorkdeskModel)getApplication().createValueBinding("#{requestScope.currentworkitem}").getValue(FacesContext.getCurrentInstance());
      }
    }
    LinkedHashMap sapMap = wdmodel.getSapIntefaceMap();

    Set sapIdSet = sapMap.keySet();
    Iterator sapIterator = sapIdSet.iterator();

    SAPInterface sap = null;
    while (sapIterator.hasNext()) {

      sap = (SAPInterface)sapMap.get((sapIterator.next()));
      
      String sapDefName = sap.getStrSAPDefName();
      
      // Only definitions whose name equals the sapDefId parameter, ignoring case, are used; each
      // match overwrites iframeString before appending its segment, so if several match, the last
      // one in map order wins.
      if(!sapDefName.equalsIgnoreCase(sapDefId))
    	  continue;

      String strProtocol = sap.getStrSAPProtocol();
      String strSAPITSFlag = sap.getStrSAPITSFlag();
      String strSAPHostName = sap.getStrSAPHostName();
      String strSAPInstance = sap.getStrSAPInstance();
      String strSAPClient = sap.getStrSAPClient();
      int intSAPHttpPort = sap.getIntSAPHttpPort();
      String strPassword = "";
      String strUserName = "";
      // This branch always runs, because the method has already returned when the SAP user name is
      // empty.
      if (isSapDivVisible) {
        strPassword = strSapPassword;
        strUserName = strUsrName;
        // ITS flag "E" selects the /sap/bc/gui webgui path with sap-client, sap-user and
        // sap-password parameters; any other value uses the wgate path with ~client, ~login,
        // ~password and language.
        if (strSAPITSFlag.equalsIgnoreCase("E")) {
          iframeString = strProtocol + "://" + strSAPHostName + ":" + intSAPHttpPort + "/sap/bc/gui/sap/its/webgui/!?sap-client=" + strSAPClient + "&sap-user=" + strUsrName + "&sap-password="  + strSapPassword;

        } else {
          iframeString = strProtocol + "://" + strSAPHostName + ":" + intSAPHttpPort + "/scripts/wgate/webgui/!?~client=" + strSAPClient + "&~login=" + strUsrName + "&~password=" + strSapPassword + "&language=" + sap.getStrSAPLanguage();
        }
      }


      LinkedHashMap variableIdMap = wdmodel.getVariableIdMap();
      String strTCodeVal = "";
      // Choosing the transaction code: type "F" reads the dynamic constant named by the code, "C"
      // uses the code as written, any other non-empty type reads the workitem variable keyed
      // varId#fieldId, and an empty type also uses the code as written.
      if (sap.getStrSAPTCodeType().length() > 0) {
        if (sap.getStrSAPTCodeType().equalsIgnoreCase("F")) {
          strTCodeVal = ((WFDynamicConstant)wdmodel.getDynamicConstantMap().get(sap.getStrSAPTCode())).getConstantValue();
        } else if (sap.getStrSAPTCodeType().equalsIgnoreCase("C")) {
          strTCodeVal = sap.getStrSAPTCode();
        } else {
          // Variable
          WorkdeskAttribute wa = (WorkdeskAttribute)variableIdMap.get(sap.getStrSAPTCodeVarId() + "#" + sap.getStrSAPTCodeVarFieldId());
          strTCodeVal = wa.getValue();
        }
      } else {
        strTCodeVal = sap.getStrSAPTCode();
      }
      // The segment starts with the code followed by a space, then NAME=value; pairs; for example
      // code "VA03" with fields A=1 and B=2 builds "&~transaction=*VA03 A=1;B=2;".
      String strTransaction = "&~transaction=*" + strTCodeVal + " ";
      LinkedHashMap SapDataMap = sap.getSapDataMap();
      Set keySet = SapDataMap.keySet();
      Iterator DataMapIterator = keySet.iterator();
      WorkdeskAttribute wa = null;
      while (DataMapIterator.hasNext()) {
        SAPDataObject dataObj = (SAPDataObject)SapDataMap.get((String)DataMapIterator.next());
        // Type "F" fields take a dynamic constant's value; all other types take the workitem
        // variable keyed intVariableId#variableFieldId.
        if (dataObj.getStrMappedFieldType().equalsIgnoreCase("F")) {
          String strConstVal = ((WFDynamicConstant)wdmodel.getDynamicConstantMap().get(dataObj.getStrMappedField())).getConstantValue();
          strTransaction += dataObj.getStrSAPFieldName() + "=" + strConstVal + ";";
        } else {
          wa = (WorkdeskAttribute)variableIdMap.get(dataObj.getIntVariableId() + "#" + dataObj.getVariableFieldId());
          String sapParamValue = wa.getValue();
          // Date variables are reformatted only when the constant CONST_SAP_DATE_FORMAT exists. A
          // non-system value is first converted from the configured local format to database form,
          // then parsed as yyyy-MM-dd HH:mm:ss and formatted with the constant's pattern. A value
          // that fails to parse is sent as it stood after the conversion.
          if (wa.getVarType().equals(WFConstants.NG_VAR_DATE)) {
              WFDynamicConstant dtDynamic = (WFDynamicConstant)wdmodel.getDynamicConstantMap().get("CONST_SAP_DATE_FORMAT");
              if(dtDynamic != null){
            	String dtFormat = dtDynamic.getConstantValue();
        		if(!wa.isSysVariable()){
        			sapParamValue = WFUtility.dateLocaltoDb(sapParamValue, strDateFormat,"/",getWfsession().getRSB());
        		}
        		DateFormat dbformatter  = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        		DateFormat formatter = new SimpleDateFormat(dtFormat);
        		try{
        		Date dbDate = dbformatter.parse(sapParamValue);
        		sapParamValue = formatter.format(dbDate);
        		}catch(ParseException pe){
        		}
              }
        	}
          strTransaction += dataObj.getStrSAPFieldName() + "=" + sapParamValue + ";";
        }
      }
      // drop the trailing separator
      if (strTransaction.indexOf(";") != -1) {
        // Removes the trailing ';' so "...*VA03 A=1;B=2;" becomes "...*VA03 A=1;B=2"; with no
        // fields there is no ';' and the trailing space after the code is kept.
        strTransaction = strTransaction.substring(0, (strTransaction.length() - 1));
      } 
      iframeString += strTransaction;
    }
  }

  /**
   * @return the strCompId
   */
  public String getStrCompId() {
	  // Replaces each space in the definition id with the SEPERATOR4 resource string. genRSB and
	  // strSapDefId are set only by createSAPView, so that method has to run first, for example
	  // through getStrSapDefId.
	  strCompId = strSapDefId.replaceAll(" ", genRSB.getString("SEPERATOR4"));
	  return strCompId;
  }

  /**
   * @param strCompId the strCompId to set
   */
  public void setStrCompId(String strCompId) {
	  this.strCompId = strCompId;
  }
  
  private String strCompId;

}
