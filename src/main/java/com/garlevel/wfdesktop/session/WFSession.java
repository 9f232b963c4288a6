/*
 * Holds one desktop user's per-session state: connection target (host, port, engine name, session
 * id), identity, window geometry strings, preferences, locale and time-zone settings. The
 * constructor looks up the application bean through the JSF expression "#{wfapplication}", takes
 * the locale from the request's Accept-Language header, reads the EnableTimeZone and PWDENCRYPT
 * configuration flags, and issues the first password token. The "wdgen" and "wderrorCodes"
 * resource bundles are resolved for the current request's locale and cached in the application
 * bean's getAppObject() map. When the container unbinds the object from its HTTP session, it
 * unlocks work items and disconnects with the stored connection fields unless the from-session-id
 * flag is set. Most other members are plain accessors, and a few getters substitute defaults for
 * null.
 */
package com.garlevel.wfdesktop.session;

import com.garlevel.omni.wf.util.misc.Utility;
import com.garlevel.wfdesktop.application.WFApplication;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class WFSession implements HttpSessionBindingListener, Serializable {

    /**
     * Host, together with nJtsPort, strEngineName and strSessionId, that valueUnbound passes to
     * the unlock and disconnect calls, so all four must be set before the session ends for that
     * cleanup to reach the right server.
     */
    private String strJtsIp;
    private int nJtsPort;
    private WFApplication wfapplication;
    private String sSiteName;
    private int iSiteId;
    private String sVolName;
    private String sVolId;
    private String strSessionId;
    /**
     * Set in the constructor from the request locale with underscores turned into dashes; setRSB
     * and setErrRSB build their cache keys from this value, not from the live request locale.
     */
    private String strLocale = null;
    private int nUserIndex;
    private String strUserName;
    private String strUserPassword;
    private String strUserFamilyName;
    private String strEngineName;
    private String strDatabaseType;
    private int nDebugValue = 0;
    private String strDMSSessionId;
    /**
     * Starts as "0" and is replaced through the one-argument getStartFolderId(String).
     */
    private String strStartFolderId = "0";
    /**
     * Stays null until getPrefObject first runs or setPrefObject assigns it.
     */
    private WFPreferences PrefObject;
    /**
     * No default table: getQueueTable returns null until setQueueTable has been called.
     */
    private Hashtable htQueueTable = null;
    boolean boolLoggedIn = false;
    boolean boolCalleePage = true;
    private String strNotifyByEmail = "N";
    /**
     * The window-position strings start empty, and their setters leave them unchanged when given
     * null or the text "null".
     */
    private String strWinObjectId = "";
    private String strWinWidth = "";
    private String strWinHeight = "";
    private String strWinRight = "";
    private String strWinLeft = "";
    private String strMailWinLeft = "";
    private String strMailWinRight = "";
    private String strEncoding = "";
    private String strAppServerName = "";
    private String strSessionVal = "";
    private String strSessionStr = "";
    private String strCookieFlag = "";
    /**
     * When true, valueUnbound skips the unlock and disconnect calls entirely.
     */
    private boolean strFromSessionId;
    private String strSapPasswd = "";
    private String strSapUserName = "";
    private String noOfQueues = "";

    private String webServerInfo = "";
    private String exportCabinetName = "";
    private String exportWebServerName = "";

    private String strJtsSite = "";
    private String strJtsVol = "";

    private int siteId;
    private String siteName = "";
    private String volName = "";
    private String volId = "";

    private String cabType = "";
    private String imgDocJtsIp = "";
    private int imgDocJtsPort = 0;
    private String imgDocEngineName = "";
    private String exportSessionID = "";
    private int imgDocSiteId = 0;

    Hashtable docPrefTable = new Hashtable();
    Hashtable winPrefTable = new Hashtable();
    private String strQueryPreferenceXml = "";
    private String strFilterPreferenceXml = "";
    private String strPersonalName = "";
    private String personalAndFamilyName = "";
    /**
     * Filled by the constructor from the EnableTimeZone configuration value; false whenever that
     * value is not "Y" or the lookup throws.
     */
    private boolean m_bEnableTimeZone = false;
    /**
     * Written by setM_strClientGMTOffset from the parsed offset string, or 0 for an empty string.
     */
    private int m_iClientTimeDiff = 0;
    private int m_iServerTimeDiff = 0;
    private int m_iLocalTimeDiff = 0;
    private String m_strClientGMTOffset = "";
    private String strLastLoginTime = "";
    private String strLastLoginFailureTime = "";
    private String strFailureAttemptCount = "";
    private String topWI = "";
    private String leftWI = "";
    private String widthWI = "";
    private String heightWI = "";
    private String resizeObjectID = "";

    /**
     * Empty until newEToken runs with m_bPwdEncrypt true; with encryption off it stays empty
     * unless setM_strPwdToken assigns it.
     */
    private String m_strPwdToken = "";
    private boolean m_bPwdEncrypt = false;

    /**
     * Null until set or first read; getClientWidth and getClientHeight then store "1024" and "600"
     * as defaults.
     */
    private String clientWidth;
    private String clientHeight;

    public WFSession() {
        // Without an active FacesContext (for example when built outside a JSF request)
        // wfapplication stays null, and getRSB and getErrRSB then load bundles without caching.
        FacesContext context = FacesContext.getCurrentInstance();

        if (context != null) {
            // Resolves the application bean through the JSF value binding so bundle caching can
            // use its shared getAppObject() map.
            wfapplication = (WFApplication) context.getApplication().createValueBinding("#{wfapplication}").getValue(context);
        }
        // getRequestLocale returns "en-us" when there is no FacesContext; a header value such as
        // "en_GB" is stored as "en-GB".
        String locale = getRequestLocale();
        strLocale = locale.replaceAll("_", "-");

        //Read the EnableTimeZone flag from the configuration
        try {
            // A value of "Y" in any case enables the flag; any other value keeps the field's false
            // default, and a WFException also leaves it false.
            String strEnableTimeZone = WFConfiguration.getConfValue("EnableTimeZone", "N");
            if (strEnableTimeZone.equalsIgnoreCase("Y")) {
                m_bEnableTimeZone = true;
            }
        } catch (WFException ex) {
            m_bEnableTimeZone = false;
        }

        try {
            String strPwdEncrypt = WFConfiguration.getConfValue("PWDENCRYPT", "N");
            if (strPwdEncrypt.equalsIgnoreCase("Y")) {
                m_bPwdEncrypt = true;
            }
        } catch (WFException ex) {
            m_bPwdEncrypt = false;
        }

        // Must run after the PWDENCRYPT flag is read, because newEToken only creates a token when
        // m_bPwdEncrypt is true; called earlier it would return the empty default.
        newEToken();
    }

    /**
     * Reads the first language entry of the current request's Accept-Language header, falling back
     * to "en-us" when there is no FacesContext or no header; for "en-US,en;q=0.9" it returns
     * "en-US".
     */
    String getRequestLocale() {
        FacesContext context = FacesContext.getCurrentInstance();
        String requestLocale = "en-us";
        if (context != null) {
            HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getRequest();
            String templocale = request.getHeader("Accept-Language");
            if (templocale == null) {
                templocale = "en-us";
            }
            // Splitting on commas keeps only the first preference; an empty header yields no
            // tokens, so the "en-us" default survives.
            StringTokenizer st = new StringTokenizer(templocale, ",");
            if (st.hasMoreTokens()) {
                requestLocale = st.nextToken();
            }
            int i = requestLocale.indexOf("-");

            if (i != -1) {
                requestLocale = (new StringBuilder()).append(requestLocale.substring(0, i)).append("-").append(requestLocale.substring(i + 1)).toString();
            }
        }
        return requestLocale;
    }

    /**
     * Returns the current token, and when password encryption is enabled it first replaces it with
     * a new WFUtility.MakeUniqueNumber value, so a token handed out earlier no longer equals
     * getM_strPwdToken after another call.
     */
    public String newEToken() {
        if (m_bPwdEncrypt == true) {
            // Generate an automatic token for all forms
            String strTokenValue = WFUtility.MakeUniqueNumber();
            // If the generated value contains a dash anywhere, its first character is dropped;
            // "-4821" becomes "4821".
            int index = strTokenValue.indexOf('-');
            if (index != -1) {
                strTokenValue = strTokenValue.substring(1);
            }
            m_strPwdToken = strTokenValue;
        }
        return m_strPwdToken;
    }

    public void setJtsIp(String strJtsIp) {

        this.strJtsIp = strJtsIp;
    }

    public String getJtsIp() {
        return strJtsIp;
    }

    public void setDebugValue(int debugValue) {
        nDebugValue = debugValue;
    }

    public int getDebugValue() {

        return nDebugValue;
    }

    public void setJtsPort(int nJtsPort) {
        this.nJtsPort = nJtsPort;
    }

    public int getJtsPort() {
        return nJtsPort;
    }

    public void setSessionId(String strSessionId) {
        this.strSessionId = strSessionId;
    }

    /**
     * Callers must handle WFException: a session that never received an id, or whose id was set to
     * null, reports code "4002" with "SESSION_TIMEOUT" instead of returning null.
     */
    public String getSessionId() throws WFException {
        if (strSessionId == null) {
            throw new WFException("4002", "", "", "", "", "SESSION_TIMEOUT");
        } else {
            return strSessionId;
        }
    }

    public void setUserIndex(int nUserIndex) {
        this.nUserIndex = nUserIndex;
    }

    public int getUserIndex() {
        return nUserIndex;
    }

    public void setUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public String getUserName() {
        return strUserName;
    }

    public void setUserPassword(String strUserPassword) {
        this.strUserPassword = strUserPassword;
    }

    /**
     * The stored string goes through Utility.decode on every read, so this getter never returns
     * the raw value given to setUserPassword.
     */
    public String getUserPassword() {
        return Utility.decode(strUserPassword);
    }

    public void setEngineName(String strEngineName) {
        this.strEngineName = strEngineName;
    }

    public String getEngineName() {
        return strEngineName;
    }

    public void setDMSSessionId(String strDMSSessionId) {
        this.strDMSSessionId = strDMSSessionId;
    }

    public String getDMSSessionId() {
        return strDMSSessionId;
    }

    public String getStartFolderId() {
        return strStartFolderId;

    }

    /**
     * This overload takes an argument and stores it as the value the no-argument getStartFolderId
     * returns.
     */
    public void getStartFolderId(String strStartFolderId) {
        this.strStartFolderId = strStartFolderId;
    }

    public String getNotifyByEmail() {
        return strNotifyByEmail;
    }

    public void setNotifyByEmail(String strFlag) {
        strNotifyByEmail = strFlag;
    }

    /**
     * Method to get user preferences from the session, creating them if absent
     *
     * @return the user preferences
     */
    public com.garlevel.wfdesktop.session.WFPreferences getPrefObject() {
        if (PrefObject == null) {
            PrefObject = new com.garlevel.wfdesktop.session.WFPreferences("");
        }
        return PrefObject;
    }

    public void setPrefObject(com.garlevel.wfdesktop.session.WFPreferences wfpref) {

        PrefObject = wfpref;

    }

    /*
     * The Method to get WorkItem/Queue table
     */
    public Hashtable getQueueTable() {
        // May return null, because htQueueTable has no default and setQueueTable accepts null.
        return htQueueTable;
    }

    /**
     * The Method to set WorkItem/Queue table
     */
    public void setQueueTable(Hashtable htQueueTable) {

        this.htQueueTable = htQueueTable;
    }

    public void setLoggedIn(boolean boolLoggedIn) {

        this.boolLoggedIn = boolLoggedIn;
    }

    public boolean getLoggedIn() {

        return boolLoggedIn;
    }

    /**
     * Method to set the callee page flag
     *
     * @param boolCalleePage
     */
    public void setCalleePage(boolean boolCalleePage) {
        this.boolCalleePage = boolCalleePage;
    }

    /**
     * Method to get the callee page flag
     *
     * @return boolean
     */
    public boolean getcalleePage() {
        return boolCalleePage;
    }

    /**
     * Method to get Win Object Id
     *
     * @return String
     */
    public String getWinObjectId() {
        return strWinObjectId;
    }

    /**
     * Method to set Win Object Id
     *
     * @param strWinObjectId
     */
    public void setWinObjectId(String strWinObjectId) {
        this.strWinObjectId = strWinObjectId;
    }

    /**
     * Method to get Win Width
     *
     * @return String
     */
    public String getWinWidth() {
        return strWinWidth;
    }

    /**
     * Method to set Win Width
     */
    public void setWinWidth(String strWinWidth) {
        // Both a real null and the literal text "null" in any case are ignored, so the earlier
        // width stays; "NULL" keeps it, while "" replaces it with an empty string.
        if ((strWinWidth != null) && (!strWinWidth.equalsIgnoreCase("null"))) {
            this.strWinWidth = strWinWidth;
        }
    }

    /**
     * Method to get Win Height
     *
     * @return String
     */
    public String getWinHeight() {
        return strWinHeight;
    }

    /**
     * Method to set Win Height
     *
     * @param strWinHeight
     */
    public void setWinHeight(String strWinHeight) {

        // Same rule as setWinWidth: null or "null" in any case leaves the stored height unchanged.
        if ((strWinHeight != null) && (!strWinHeight.equalsIgnoreCase("null"))) {
            this.strWinHeight = strWinHeight;
        }
    }

    /**
     * Method to get Win right
     *
     * @return String
     */
    public String getWinRight() {
        return strWinRight;
    }

    /**
     * Method to set Win right
     *
     * @param strWinRight
     */
    public void setWinRight(String strWinRight) {

        // Follows the same null and "null" filter as the other window setters.
        if ((strWinRight != null) && (!strWinRight.equalsIgnoreCase("null"))) {
            this.strWinRight = strWinRight;
        }
    }

    /**
     * Method to get Win left
     *
     * @return String
     */
    public String getWinLeft() {
        return strWinLeft;
    }

    /**
     * Method to set Win left
     *
     * @param strWinLeft
     */
    public void setWinLeft(String strWinLeft) {

        // Follows the same null and "null" filter as the other window setters.
        if ((strWinLeft != null) && (!strWinLeft.equalsIgnoreCase("null"))) {
            this.strWinLeft = strWinLeft;
        }
    }

    /**
     * Method to get Mail Win left
     *
     * @return String
     */
    public String getMailWinLeft() {
        return strMailWinLeft;
    }

    /**
     * Method to set Mail Win left
     *
     * @param strMailWinLeft
     */
    public void setMailWinLeft(String strMailWinLeft) {
        // Mail window coordinates follow the same null and "null" filter as the main window
        // setters.
        if ((strMailWinLeft != null) && (!strMailWinLeft.equalsIgnoreCase("null"))) {
            this.strMailWinLeft = strMailWinLeft;
        }
    }

    /**
     * Method to get Mail Win right
     *
     * @return String
     */
    public String getMailWinRight() {
        return strMailWinRight;
    }

    /**
     * Method to set Mail Win right
     *
     * @param strMailWinRight
     */
    public void setMailWinRight(String strMailWinRight) {

        // Follows the same null and "null" filter as the other window setters.
        if ((strMailWinRight != null) && (!strMailWinRight.equalsIgnoreCase("null"))) {
            this.strMailWinRight = strMailWinRight;
        }
    }

    public void setSiteId(int SiteId) {
        iSiteId = SiteId;
    }

    public int getSiteId() {
        return iSiteId;
    }

    public void setSiteName(String sSiteName) {
        this.sSiteName = sSiteName;

    }

    public String getSiteName() {
        return sSiteName;

    }

    public void setVolumeId(String VolumeId) {
        sVolId = VolumeId;
    }

    public String getVolumeId() {
        return sVolId;
    }

    public void setVolumeName(String sVolumeName) {
        sVolName = sVolumeName;
    }

    public String getVolumeName() {
        return sVolName;
    }

    public void setQueryPref(String sQueryPref) {

        this.strQueryPreferenceXml = sQueryPref;
    }

    public String getQueryPref() {
        return strQueryPreferenceXml;
    }

    public void setFilterPref(String sFilterPref) {

        this.strFilterPreferenceXml = sFilterPref;

    }

    public String getFilterPref() {
        return strFilterPreferenceXml;
    }

    public void setDocPrefTable(Hashtable docPrefTable) {

        this.docPrefTable = docPrefTable;
    }

    /**
     * Unlike getWinPrefTable, this getter does not replace a null table, so it returns null after
     * setDocPrefTable(null).
     */
    public Hashtable getdocPrefTable() {
        return docPrefTable;
    }

    /**
     * Method to store Window Preferences
     *
     * @param winPrefTable
     */
    public void setWinPrefTable(Hashtable winPrefTable) {

        this.winPrefTable = winPrefTable;
    }

    /**
     * Method to retrieve Window Preferences
     *
     * @return winPrefTable
     */
    public Hashtable getWinPrefTable() {

        // Recreates an empty table if setWinPrefTable was given null, so callers always receive a
        // non-null table.
        if (winPrefTable == null) {
            winPrefTable = new Hashtable();
        }
        return winPrefTable;
    }

    /**
     * The servlet container calls this when the object is stored as a session attribute; nothing
     * is done on binding.
     */
    @Override
    public void valueBound(HttpSessionBindingEvent evt) {
    }

    /**
     * The container calls this when the attribute is removed or the session is invalidated or
     * times out.
     */
    @Override
    public void valueUnbound(HttpSessionBindingEvent evt) {
        // Cleanup runs only when the from-session-id flag is false and a session id is present;
        // with a null id there is nothing to release.
        if (!getFromSessionId()) {
            if (strSessionId != null) {
                // The unlock is issued before the disconnect, both with the same host, port,
                // engine and session id.
                WFWorkitem.WMUnlockWorkItem(strJtsIp, nJtsPort, 1, strEngineName, strSessionId, null, null, "U");
                WFGeneral.WMDisConnect(strJtsIp, nJtsPort, 1, strEngineName, strSessionId);
            }
        }
    }

    public void setUserFamilyName(String strUserFamilyName) {
        this.strUserFamilyName = strUserFamilyName;
    }

    public String getUserFamilyName() {
        return strUserFamilyName;
    }

    /**
     * @param strFromSessionId the strFromSessionId to set
     */
    public void setFromSessionId(boolean strFromSessionId) {
        this.strFromSessionId = strFromSessionId;
    }

    /**
     * @return the strFromSessionId
     */
    public boolean getFromSessionId() {
        return strFromSessionId;
    }

    /**
     * @param strEncoding the strEncoding to set
     */
    public void setEncoding(String strEncoding) {
        this.strEncoding = strEncoding;
    }

    /**
     * @return the Encoding entry of the general resource bundle
     */
    public String getEncoding() {
        // Reads the "Encoding" key from the general bundle for the current request locale;
        // ResourceBundle.getString throws MissingResourceException if the key is absent.
        return getRSB().getString("Encoding");
    }

    /**
     * @param strAppServerName the strAppServerName to set
     */
    public void setAppServerName(String strAppServerName) {
        this.strAppServerName = strAppServerName;
    }

    /**
     * @return the strAppServerName
     */
    public String getAppServerName() {
        return strAppServerName;
    }

    /**
     * @param strSessionVal the strSessionVal to set
     */
    public void setSessionVal(String strSessionVal) {
        this.strSessionVal = strSessionVal;
    }

    /**
     * @return the strSessionVal
     */
    public String getSessionVal() {
        // A null from setSessionVal is normalised to "" and stored, so callers never see null.
        if (strSessionVal == null) {
            strSessionVal = "";
        }
        return strSessionVal;
    }

    /**
     * @param strCookieFlag the strCookieFlag to set
     */
    public void setCookieFlag(String strCookieFlag) {
        this.strCookieFlag = strCookieFlag;
    }

    /**
     * @return the strCookieFlag
     */
    public String getCookieFlag() {
        // Same normalisation as getSessionVal: null becomes a stored "".
        if (strCookieFlag == null) {
            strCookieFlag = "";
        }
        return strCookieFlag;
    }

    /**
     * @param strLocale the strLocale to set
     */
    public void setLocale(String strLocale) {
        this.strLocale = strLocale;
    }

    /**
     * @return the strLocale
     */
    public String getLocale() {
        return strLocale;
    }

    /**
     * @return the wfapplication
     */
    public WFApplication getWfapplication() {
        return wfapplication;
    }

    /**
     * @param wfapplication the wfapplication to set
     */
    public void setWfapplication(WFApplication wfapplication) {
        this.wfapplication = wfapplication;
    }

    /**
     * Uses the live request locale, not strLocale, so a user whose browser language changes gets
     * the bundle for the new language.
     */
    public ResourceBundle getRSB() {

        String currentLocale = getRequestLocale();
        if (wfapplication != null) {
            // The first request for a locale loads "wdgen" and stores it under "genRSB_" plus that
            // locale; later calls for the same locale reuse the cached bundle.
            if (!wfapplication.getAppObject().containsKey("genRSB_" + currentLocale)) {
                PropertyResourceBundle genRSB = (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", getUserLocale(currentLocale));
                wfapplication.getAppObject().put("genRSB_" + currentLocale, genRSB);
            }
            return (PropertyResourceBundle) wfapplication.getAppObject().get("genRSB_" + currentLocale);
        } else {
            // Without an application bean nothing is cached, and every call loads the bundle
            // again.
            return (PropertyResourceBundle) ResourceBundle.getBundle("wdgen", getUserLocale(currentLocale));
        }
    }

    public void setRSB(ResourceBundle genRSB) {
        // Keys by the stored strLocale, while getRSB looks up by the request locale, so the stored
        // bundle is returned only when the two strings match; with wfapplication null this call
        // throws NullPointerException.
        wfapplication.getAppObject().put("genRSB_" + strLocale, genRSB);
    }

    public ResourceBundle getErrRSB() {
        String currentLocale = getRequestLocale();
        if (wfapplication != null) {
            // Works like getRSB but for the "wderrorCodes" bundle under keys starting with
            // "errRSB_".
            if (!wfapplication.getAppObject().containsKey("errRSB_" + currentLocale)) {
                PropertyResourceBundle errRSB = (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", getUserLocale(currentLocale));
                wfapplication.getAppObject().put("errRSB_" + currentLocale, errRSB);
            }
            return (PropertyResourceBundle) wfapplication.getAppObject().get("errRSB_" + currentLocale);
        } else {
            return (PropertyResourceBundle) ResourceBundle.getBundle("wderrorCodes", getUserLocale(currentLocale));
        }
    }

    public void setErrRSB(ResourceBundle errRSB) {
        // Keys by strLocale as setRSB does, and likewise needs a non-null wfapplication.
        wfapplication.getAppObject().put("errRSB_" + strLocale, errRSB);
    }

    /**
     * @return the clientWidth
     */
    public String getClientWidth() {
        if (clientWidth == null) {
            // The default is stored, so later calls return "1024" until setClientWidth replaces
            // it.
            clientWidth = "1024";
        }
        return clientWidth;
    }

    /**
     * @param clientWidth the clientWidth to set
     */
    public void setClientWidth(String clientWidth) {
        this.clientWidth = clientWidth;
    }

    /**
     * @return the clientHeight
     */
    public String getClientHeight() {
        if (clientHeight == null) {
            // The default is stored, so later calls return "600" until setClientHeight replaces
            // it.
            clientHeight = "600";
        }
        return clientHeight;
    }

    /**
     * @param clientHeight the clientHeight to set
     */
    public void setClientHeight(String clientHeight) {
        this.clientHeight = clientHeight;
    }

    /**
     * Keeps only the text before the first comma, then splits at the first dash into language and
     * upper-cased country; "en-us" gives language "en", country "US", "fr" gives language "fr"
     * with no country, and an empty string gives an empty locale.
     */
    public Locale getUserLocale(String strLocale) {
        Locale userLocale = null;
        StringTokenizer st = new StringTokenizer(strLocale, ",");
        if (st.hasMoreTokens()) {
            strLocale = st.nextToken();
        }
        int i = strLocale.indexOf("-");
        if (i == -1) {
            userLocale = new Locale(strLocale, "");
        } else {
            String subLocale = strLocale.substring(i + 1).toUpperCase();
            userLocale = new Locale(strLocale.substring(0, i), subLocale);
        }
        return userLocale;
    }

    /**
     * @return the cabinet's database type from the configuration, mssql by default
     */
    public String getStrDatabaseType() {
        try {
            // Looks up the cabinet setting for strEngineName with "mssql" as the default, and also
            // returns "mssql" if the configuration lookup throws.
            return WFConfiguration.getCabConfValue(strEngineName, "mssql");
        } catch (WFException ex) {
            return "mssql";
        }
    }

    /**
     * @param strDatabaseType the strDatabaseType to set
     */
    public void setStrDatabaseType(String strDatabaseType) {
        this.strDatabaseType = strDatabaseType;
    }

    public void setStrSapPasswd(String strSapPasswd) {
        this.strSapPasswd = strSapPasswd;
    }

    public void setSapUserName(String strSapUserName) {
        this.strSapUserName = strSapUserName;
    }

    public String getStrSapPasswd() {
        return strSapPasswd;
    }

    public String getStrSapUserName() {
        return strSapUserName;
    }

    /**
     * @return the noOfQueues
     */
    public String getNoOfQueues() {
        return noOfQueues;
    }

    /**
     * @param noOfQueues the noOfQueues to set
     */
    public void setNoOfQueues(String noOfQueues) {
        this.noOfQueues = noOfQueues;
    }

    /**
     * Read-only after construction unless setM_bEnableTimeZone is called; the constructor derives
     * it from configuration.
     */
    public boolean isM_bEnableTimeZone() {
        return m_bEnableTimeZone;
    }

    public void setM_bEnableTimeZone(boolean m_bEnableTimeZone) {
        this.m_bEnableTimeZone = m_bEnableTimeZone;
    }

    public int getM_iClientTimeDiff() {
        return m_iClientTimeDiff;
    }

    public void setM_iClientTimeDiff(int m_iClientTimeDiff) {
        this.m_iClientTimeDiff = m_iClientTimeDiff;
    }

    public int getM_iServerTimeDiff() {
        return m_iServerTimeDiff;
    }

    public void setM_iServerTimeDiff(int m_iServerTimeDiff) {
        this.m_iServerTimeDiff = m_iServerTimeDiff;
    }

    public int getM_iLocalTimeDiff() {
        return m_iLocalTimeDiff;
    }

    public void setM_iLocalTimeDiff(int m_iLocalTimeDiff) {
        this.m_iLocalTimeDiff = m_iLocalTimeDiff;
    }

    public String getStrPersonalName() {
        return strPersonalName;
    }

    public void setStrPersonalName(String strPersonalName) {
        this.strPersonalName = strPersonalName;
    }

    /**
     * @return the personal name followed by the family name in brackets, if any
     */
    public String getPersonalAndFamilyName() {
        // Builds the personal name with the family name in square brackets; personal "Admin" with
        // family "Ops" gives "Admin[Ops]".
        StringBuffer strPersonalFamilyName = new StringBuffer("");
        // StringBuffer.append writes "null" for a null string, so an unset personal name shows as
        // "null".
        strPersonalFamilyName.append(strPersonalName);
        // The family name is left out when it is null, empty, or exactly "null" (the check for
        // "null" is case-sensitive), so "Admin" with family "null" gives "Admin".
        if ((strUserFamilyName == null) || strUserFamilyName.equals("null") || strUserFamilyName.equalsIgnoreCase("")) {
            strPersonalFamilyName.append("");
        } else {
            strPersonalFamilyName.append("[");
            strPersonalFamilyName.append(strUserFamilyName);
            strPersonalFamilyName.append("]");
        }
        return strPersonalFamilyName.toString();
    }

    /**
     * @param personalAndFamilyName the personalAndFamilyName to set
     */
    public void setPersonalAndFamilyName(String personalAndFamilyName) {
        this.personalAndFamilyName = personalAndFamilyName;
    }

    /**
     * @return the m_strClientGMTOffset
     */
    public String getM_strClientGMTOffset() {
        return m_strClientGMTOffset;
    }

    /**
     * @param m_strClientGMTOffset the m_strClientGMTOffset to set
     */
    public void setM_strClientGMTOffset(String m_strClientGMTOffset) {
        // A null argument throws NullPointerException here; "-330" sets the client difference to
        // -330, and "" resets it to 0.
        if (m_strClientGMTOffset.length() > 0) {
            // Integer.parseInt throws NumberFormatException for text such as "5:30", and because
            // this happens before the assignment below, both fields then keep their old values.
            setM_iClientTimeDiff(Integer.parseInt(m_strClientGMTOffset));
        } else {
            setM_iClientTimeDiff(0);
        }
        this.m_strClientGMTOffset = m_strClientGMTOffset;
    }

    /**
     * @return the strLastLoginTime
     */
    public String getStrLastLoginTime() {
        return strLastLoginTime;
    }

    /**
     * @param strLastLoginTime the strLastLoginTime to set
     */
    public void setStrLastLoginTime(String strLastLoginTime) {
        this.strLastLoginTime = strLastLoginTime;
    }

    /**
     * @return the strLastLoginFailureTime
     */
    public String getStrLastLoginFailureTime() {
        return strLastLoginFailureTime;
    }

    /**
     * @param strLastLoginFailureTime the strLastLoginFailureTime to set
     */
    public void setStrLastLoginFailureTime(String strLastLoginFailureTime) {
        this.strLastLoginFailureTime = strLastLoginFailureTime;
    }

    /**
     * @return the strFailureAttemptCount
     */
    public String getStrFailureAttemptCount() {
        return strFailureAttemptCount;
    }

    /**
     * @param strFailureAttemptCount the strFailureAttemptCount to set
     */
    public void setStrFailureAttemptCount(String strFailureAttemptCount) {
        this.strFailureAttemptCount = strFailureAttemptCount;
    }

    /**
     * @return the exportCabinetName
     */
    public String getExportCabinetName() {
        return exportCabinetName;
    }

    /**
     * @param exportCabinetName the exportCabinetName to set
     */
    public void setExportCabinetName(String exportCabinetName) {
        this.exportCabinetName = exportCabinetName;
    }

    /**
     * @return the exportWebServerName
     */
    public String getExportWebServerName() {
        return exportWebServerName;
    }

    /**
     * @param exportWebServerName the exportWebServerName to set
     */
    public void setExportWebServerName(String exportWebServerName) {
        this.exportWebServerName = exportWebServerName;
    }

    /**
     * @return the cabType
     */
    public String getCabType() {
        return cabType;
    }

    /**
     * @param cabType the cabType to set
     */
    public void setCabType(String cabType) {
        this.cabType = cabType;
    }

    /**
     * @return the imgDocJtsIp
     */
    public String getImgDocJtsIp() {
        return imgDocJtsIp;
    }

    /**
     * @param imgDocJtsIp the imgDocJtsIp to set
     */
    public void setImgDocJtsIp(String imgDocJtsIp) {
        this.imgDocJtsIp = imgDocJtsIp;
    }

    /**
     * @return the imgDocEngineName
     */
    public String getImgDocEngineName() {
        return imgDocEngineName;
    }

    /**
     * @param imgDocEngineName the imgDocEngineName to set
     */
    public void setImgDocEngineName(String imgDocEngineName) {
        this.imgDocEngineName = imgDocEngineName;
    }

    /**
     * @return the imgDocSiteId
     */
    public int getImgDocSiteId() {
        return imgDocSiteId;
    }

    /**
     * @param imgDocSiteId the imgDocSiteId to set
     */
    public void setImgDocSiteId(int imgDocSiteId) {
        this.imgDocSiteId = imgDocSiteId;
    }

    /**
     * @return the imgDocJtsPort
     */
    public int getImgDocJtsPort() {
        return imgDocJtsPort;
    }

    /**
     * @param imgDocJtsPort the imgDocJtsPort to set
     */
    public void setImgDocJtsPort(int imgDocJtsPort) {
        this.imgDocJtsPort = imgDocJtsPort;
    }

    /**
     * @return the exportSessionID
     */
    public String getExportSessionID() {
        return exportSessionID;
    }

    /**
     * @param exportSessionID the exportSessionID to set
     */
    public void setExportSessionID(String exportSessionID) {
        this.exportSessionID = exportSessionID;
    }

    /**
     * @param topWI the topWI to set
     */
    public void setTopWI(String topWI) {
        this.topWI = topWI;
    }

    /**
     * @return the topWI
     */
    public String getTopWI() {
        return topWI;
    }

    /**
     * @param leftWI the leftWI to set
     */
    public void setLeftWI(String leftWI) {
        this.leftWI = leftWI;
    }

    /**
     * @return the leftWI
     */
    public String getLeftWI() {
        return leftWI;
    }

    /**
     * @param widthWI the widthWI to set
     */
    public void setWidthWI(String widthWI) {
        this.widthWI = widthWI;
    }

    /**
     * @return the widthWI
     */
    public String getWidthWI() {
        return widthWI;
    }

    /**
     * @param heightWI the heightWI to set
     */
    public void setHeightWI(String heightWI) {
        this.heightWI = heightWI;
    }

    /**
     * @return the heightWI
     */
    public String getHeightWI() {
        return heightWI;
    }

    /**
     * @param resizeObjectID the resizeObjectID to set
     */
    public void setResizeObjectID(String resizeObjectID) {
        this.resizeObjectID = resizeObjectID;
    }

    /**
     * @return the resizeObjectID
     */
    public String getResizeObjectID() {
        return resizeObjectID;
    }

    /**
     * @return the m_strPwdToken
     */
    public String getM_strPwdToken() {
        return m_strPwdToken;
    }

    /**
     * @param m_strPwdToken the m_strPwdToken to set
     */
    public void setM_strPwdToken(String m_strPwdToken) {
        // Overwrites the token directly; newEToken replaces it again on its next call if
        // encryption is enabled.
        this.m_strPwdToken = m_strPwdToken;
    }

    /**
     * @return the m_bPwdEncrypt
     */
    public boolean isM_bPwdEncrypt() {
        return m_bPwdEncrypt;
    }

    /**
     * @param m_bPwdEncrypt the m_bPwdEncrypt to set
     */
    public void setM_bPwdEncrypt(boolean m_bPwdEncrypt) {
        // Changing this flag does not create or clear a token; the next newEToken call follows the
        // new value.
        this.m_bPwdEncrypt = m_bPwdEncrypt;
    }

    /**
     * @return the strSessionStr
     */
    public String getStrSessionStr() {
        return strSessionStr;
    }

    /**
     * @param strSessionStr the strSessionStr to set
     */
    public void setStrSessionStr(String strSessionStr) {
        this.strSessionStr = strSessionStr;
    }
}
