/*
 * Prepares the login page state from the current request and configuration, and handles the
 * confirm-login postback. The constructor reads the configured cabinets and matches any requested
 * cabinet against them. It then sets paired render flags that switch between the login form and a
 * no-cabinet view, and resolves an incoming error code to message text. getErrorMsg re-reads error
 * parameters on every call rather than using stored state. handlelogin authenticates through
 * LoginController only when the posted UserExist value is "N", and maps the result to a navigation
 * outcome string.
 */
package com.garlevel.mvcbeans.model;

import com.garlevel.mvcbeans.controller.login.LoginController;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class LoginModel extends BaseBean {

    String userName = "";
    String passWord = "";
    String cabinet = "";
    /**
     * Stays "0" unless handlelogin copies the remaining days from the controller after it reports
     * password expiry.
     */
    private String m_strPasswordDaysLeft = "0";
    private boolean loginRender;
    private ArrayList cabinetList;
    /**
     * True when the requested cabinet matches a configured one, or when no cabinet was requested;
     * it decides which message the constructor queues.
     */
    boolean isCabFound = false;
    private boolean nocabRender;
    private String errorMsg;
    private String sessionVal;
    private String cookieFlag;
    private boolean renderMsg;
    private boolean renderLbl;
    private String sessionOut;
    private boolean renderRegCab;

    public LoginModel() throws WFException {
        // The request is read once here; every value the constructor derives comes from its
        // parameters at bean creation.
        HttpServletRequest request = (HttpServletRequest) getFacesContext().getExternalContext().getRequest();
        cabinetList = new ArrayList();

        Properties cabList = WFConfiguration.getCabList();
        Enumeration ePropNames = cabList.propertyNames();
        String strCabinet = request.getParameter("CabinetName");

        String strCalledFrom = request.getParameter("CalledFrom");
        // Absent, empty and the literal text "null" all become an empty string, so later equals
        // checks need no null test.
        if (strCalledFrom == null || strCalledFrom.equals("") || strCalledFrom.equals("null")) {
            strCalledFrom = "";
        }
        while (ePropNames.hasMoreElements()) {
            String strCabName = (String) ePropNames.nextElement();
            // Each configuration key is expected to contain "$JTS", and only the part before it is
            // listed, so a key "Sales$JTS1" is shown as "Sales".
            strCabName = strCabName.substring(0, strCabName.indexOf("$JTS"));
            cabinetList.add(new SelectItem(strCabName, strCabName));

            // Matching ignores case and stores the configured spelling, so a request for "sales"
            // sets cabinet to "Sales"; with no CabinetName given, any configured entry counts as
            // found.
            if (strCabinet != null && !strCabinet.equals("")) {
                if (strCabName.equalsIgnoreCase(strCabinet)) {
                    cabinet = strCabName;
                    isCabFound = true;
                }
            } else {
                isCabFound = true;
            }
        }

        // With no cabinets configured and no CalledFrom value, the request is treated as found, so
        // the invalid-cabinet text is not queued.
        if (cabinetList.isEmpty() && strCalledFrom.equals("")) {
            isCabFound = true;
        }

        // The found branch still queues an error-severity message, but with an empty summary and
        // detail.
        if (isCabFound == true) {
            getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "", ""));

        } else {
            getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, getWfsession().getRSB().getString("TEXT_INVALID_CABINET_SPECIFIED"), getWfsession().getRSB().getString("TEXT_INVALID_CABINET_SPECIFIED")));
        }

        // loginRender and nocabRender are always set as opposites, so exactly one of the two views
        // is shown.
        if (cabinetList.isEmpty()) {
            setLoginRender(false);
            setNocabRender(true);
        } else {
            setLoginRender(true);
            setNocabRender(false);
        }

        setCabinetList(cabinetList);
       

        String strUser = request.getParameter("UserName");
        if (strUser != null) {
            setUserName(strUser);
        }
        
        // errorCode takes precedence, and error is read only when errorCode is absent or empty.
        // The value is used as a key into the error bundle, and a failed lookup falls back to
        // fixed text.
        String strMessage = request.getParameter("errorCode");
        if (strMessage == null || strMessage.equals("")) {
            strMessage = request.getParameter("error");
        }
        if (strMessage != null && !strMessage.equals("")) {
            try {
                strMessage = getWfsession().getErrRSB().getString(strMessage);
            } catch (Exception e) {
                strMessage = "Some error occured at server end";
            }
            // renderMsg and renderLbl are set as opposites. When an error code arrived, the label
            // shows sessionOut; otherwise the message area shows.
            setRenderMsg(false);
            setRenderLbl(true);
            setSessionOut(strMessage);
        } else {
            setRenderMsg(true);
            setRenderLbl(false);
        }
        
        // RegisterCabinet defaults to "Y". The register option is hidden when it is "N" or when
        // CalledFrom is "M", both compared ignoring case.
        String strRegCab = WFConfiguration.getConfValue("RegisterCabinet", "Y");
        if (strRegCab.equalsIgnoreCase("N") || strCalledFrom.equalsIgnoreCase("M")) {
        	renderRegCab = false;
        } else {
        	renderRegCab = true;
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getCabinet() {
        return cabinet;
    }

    public void setCabinet(String cabinet) {
        this.cabinet = cabinet;
    }

    public ArrayList getCabinetList() {
        return cabinetList;
    }

    public void setCabinetList(ArrayList cabinetList) {
        this.cabinetList = cabinetList;
    }

    public boolean getLoginRender() {
        return loginRender;
    }

    public void setLoginRender(boolean loginRender) {
        this.loginRender = loginRender;
    }

    public boolean getNocabRender() {
        return nocabRender;
    }

    public void setNocabRender(boolean nocabRender) {
        this.nocabRender = nocabRender;
    }

    /**
     * Resolves the text afresh from the request on each call and overwrites the stored errorMsg.
     * The Error parameter is used as given. Failing that, ErrorCode is looked up in the error
     * bundle, and a missing or null key leaves errorMsg null. Any remaining null, empty or "null"
     * value becomes the general TEXT_GENERAL_1 text.
     */
    public String getErrorMsg() {
        String strErrorCode = null;
        HttpServletRequest request = (HttpServletRequest) getFacesContext().getExternalContext().getRequest();
        errorMsg = request.getParameter("Error");
        ResourceBundle genRSB = getWfsession().getRSB();
        if (errorMsg == null || errorMsg.equalsIgnoreCase("null") || errorMsg.equalsIgnoreCase("")) {
            strErrorCode = request.getParameter("ErrorCode");
            try {
                errorMsg = getWfsession().getErrRSB().getString(strErrorCode);
            } catch (Exception e) {
                errorMsg = null;
            }
        }

        if (errorMsg == null || errorMsg.equalsIgnoreCase("null") || errorMsg.equalsIgnoreCase("")) {
            errorMsg = genRSB.getString("TEXT_GENERAL_1");
        }
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getSessionVal() {
        return sessionVal;
    }

    public void setSessionVal(String sessionVal) {
        this.sessionVal = sessionVal;
    }

    public String getCookieFlag() {
        return cookieFlag;
    }

    public void setCookieFlag(String cookieFlag) {
        this.cookieFlag = cookieFlag;
    }

    /**
     * @return the renderMsg
     */
    public boolean getRenderMsg() {
        return renderMsg;
    }

    /**
     * @param renderMsg the renderMsg to set
     */
    public void setRenderMsg(boolean renderMsg) {
        this.renderMsg = renderMsg;
    }

    /**
     * @return the renderLbl
     */
    public boolean getRenderLbl() {
        return renderLbl;
    }

    /**
     * @param renderLbl the renderLbl to set
     */
    public void setRenderLbl(boolean renderLbl) {
        this.renderLbl = renderLbl;
    }

    /**
     * @return the sessionOut
     */
    public String getSessionOut() {
        return sessionOut;
    }

    /**
     * @param sessionOut the sessionOut to set
     */
    public void setSessionOut(String sessionOut) {
        this.sessionOut = sessionOut;
    }

    /**
     * Returns "forcelogin" when no UserExist value was posted. When it is "N", the posted user
     * name, password and cabinet go to authenticateUser: "success" yields "forcelogin",
     * "confirmchp" passes through, and anything else yields "nologin". Any other UserExist value
     * also yields "nologin".
     */
    public String handlelogin() {
        try {
       
        FacesContext context = FacesContext.getCurrentInstance();
        context.getApplication();
        } catch (Exception ex) { 
        }

       
        HttpServletRequest request = (HttpServletRequest) getFacesContext().getExternalContext().getRequest();
        
        ServletResponse response = (javax.servlet.ServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
        String strUserExist = request.getParameter("ConfirmLogin:UserExist");
        if (strUserExist == null || strUserExist.equalsIgnoreCase("")) {
            return "forcelogin";  
        } else {
            if (strUserExist.equals("N")) {
                LoginController controller = new LoginController(); 
                String strReturn = "";
                try {
                    // The parameter names carry the ConfirmLogin: prefix, so these values come
                    // from that form's postback, not from the login page fields.
                    strReturn = controller.authenticateUser(request.getParameter("ConfirmLogin:UserName"), request.getParameter("ConfirmLogin:Password"), request.getParameter("ConfirmLogin:Cabinet"), null, null, "N");
                } catch (WFException ex) {
                    // On failure the exception text is queued as a page message and strReturn
                    // stays empty, which falls through to "nologin".
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(ex.getMessage()));
                }

                // Checked even after a failed authenticate call, so the days-left value is copied
                // whenever the controller has set its expiry flag.
                if (controller.isM_bPasswordExpiryFlag()) {
                    setM_strPasswordDaysLeft(controller.getM_strPasswordDaysLeft());
                }
                if (strReturn.equalsIgnoreCase("success")) {
                    return "forcelogin";
                } else if (strReturn.equalsIgnoreCase("confirmchp")) {
                    return "confirmchp";
                } else {
                    return "nologin";
                }
            } else {
                return "nologin";
            }
        }
    }

    /**
     * @return the m_strPasswordDaysLeft
     */
    public String getM_strPasswordDaysLeft() {
        return m_strPasswordDaysLeft;
    }

    /**
     * @param m_strPasswordDaysLeft the m_strPasswordDaysLeft to set
     */
    public void setM_strPasswordDaysLeft(String m_strPasswordDaysLeft) {
        this.m_strPasswordDaysLeft = m_strPasswordDaysLeft;
    }

    /**
     * @return the renderRegCab
     */
    public boolean getRenderRegCab() {
        return renderRegCab;
    }

    /**
     * @param renderRegCab the renderRegCab to set
     */
    public void setRenderRegCab(boolean renderRegCab) {
        this.renderRegCab = renderRegCab;
    }
}
