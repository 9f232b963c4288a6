/*
 * Backing bean for the main workflow page: it exposes JSF components and values that the page
 * binds to, and several getters read the current request and update the shared workflow session as
 * a side effect. The queue drop-down is filled by getQueueInfo, which calls the queue-list API
 * once and fills two outputs together: SelectItem entries in queueList and a JSON string with the
 * same queues under the key "combo". The custom launch link is rebuilt from configuration each
 * time it is read, while the cookie and client-offset getters copy request parameters into the
 * session.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.controller.main.MainController;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFQueue;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.faces.component.html.HtmlOutputLink;
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

public class MainView extends BaseBean {

    /**
     * Default constructor
     * @throws WFException
     */
    public MainView() throws WFException
    {
    }

    /**
     * called when user click on logout link.
     * @return result of the disconnect call.
     */
    public static String logout()
    {
        // A new controller is made on every call, and its disconnect result string is passed back
        // to the caller unchanged.
        MainController mainController = new MainController();
        String strLogout = mainController.sendDisconnect();
        return strLogout;
    }

        /* Next process link */
    private HtmlOutputLink nextCmd = new HtmlOutputLink();

    public HtmlOutputLink getNextCmd() {
        return nextCmd;
    }

    public void setNextCmd(HtmlOutputLink nextCmd) {
        this.nextCmd = nextCmd;
    }

    /* Prev Process link */
    private HtmlOutputLink prevCmd = new HtmlOutputLink();

    public HtmlOutputLink getPrevCmd() {
        return prevCmd;
    }

    public void setPrevCmd(HtmlOutputLink prevCmd) {
        this.prevCmd = prevCmd;
    }

    /*Queue Menu Object*/
    private HtmlSelectOneMenu    queueMenuObj = new HtmlSelectOneMenu();
    /**
     * Holds the select items for the queue menu; null means the list has not been loaded yet,
     * which getQueueInfo uses as its only cache check.
     */
    private ArrayList queueList;
    private String reminderWin;
    /**
     * JSON text with the same queues as queueList, built alongside it so both describe the same
     * server response.
     */
    private String queueInfo;

    /*Static variables for accumulating queue info.*/
    public static final  String    str_QN           = ",{'QN':'";
    public static final  String    str_QId          = "','QId':'";
    public static final  String    str_QT           = "','QT':'";
    public static final  String    str_RS           = "','RS':'";
    public static final  String    str_OBy          = "','OBy':'";
    public static final  String    str_FV           = "','FV':'";
    public static final  String    str_close        = "'}";
    public static final  String    str_QueN          = ",{'QueueName':'";
    public static final  String    str_QueId          = "','QueueId':'";
    public boolean renderLogout;

    public HtmlSelectOneMenu getQueueMenuObj() {
        return queueMenuObj;
    }

    public void setQueueMenuObj(HtmlSelectOneMenu queueMenuObj) {
        this.queueMenuObj = queueMenuObj;
    }

    public ArrayList getQueueList() {
        return queueList;
    }

    /**
     * method which set the arraylist containing the value of drop down menu
     * @param queueList
     */
    public void setQueueList(ArrayList queueList) {
        this.queueList = queueList;
    }

    public String getReminderWin() {
        return reminderWin;
    }

    public void setReminderWin(String reminderWin) {
        this.reminderWin = reminderWin;
    }


     /**
     * Fetches the queue list from the server and builds the queue combo JSON
     * @return
     * @throws WFException
     */
    public String  getQueueInfo() throws WFException
    {
            // Localised labels for the fixed menu entries come from the session's resource bundle,
            // so their text depends on the user's locale.
            ResourceBundle genRSB   = getWfsession().getRSB();
                int nMaincode = 0;
                WFXmlList queueXmlList = null;
                String strQueueProcessDefId;
                String strQueueBatchSize;
                HttpServletRequest request ;
                /****************************************************************
                 * populate the values
                 ***************************************************************/
                if(queueList == null)
                {
                    // Everything below runs once per bean: after queueList is set, later calls
                    // return the stored queueInfo without reading the request again.
                    request = (HttpServletRequest) getFacesContext().getExternalContext().getRequest();
                    queueList = new ArrayList();
                    queueInfo = "";
                    StringBuffer        sbQtype             = new StringBuffer();
                    strQueueBatchSize = getWfsession().getPrefObject().getBatchSize();
                    strQueueProcessDefId = request.getParameter("ProcessDefId");
                    String strQueueActivityId = request.getParameter("WorkStageId");
                    WFXmlResponse       queueXmlResponse        = null;
                        String strUserId = request.getParameter("QueueUserId");

                    // The literal text "null" (any case) and the empty string are treated like a
                    // missing parameter, so the API gets a real null for an unset filter.
                    if((strQueueProcessDefId == null) || strQueueProcessDefId.equalsIgnoreCase("null")|| strQueueProcessDefId.equalsIgnoreCase(""))
                        strQueueProcessDefId = null;
                        if((strUserId == null) || strUserId.equalsIgnoreCase("null")|| strUserId.equalsIgnoreCase(""))
                        strUserId = null;
                    if((strQueueActivityId == null) || strQueueActivityId.equalsIgnoreCase("null")|| strQueueActivityId.equalsIgnoreCase(""))
                        strQueueActivityId = null;


                    // The connection details and engine session come from the workflow session,
                    // and the batch size from the user's preferences; that same batch size is used
                    // later to decide whether a next-batch entry is added.
                    String strOutputXML = WFQueue.WMGetQueueList(this.getWfsession().getJtsIp(),this.getWfsession().getJtsPort(),this.getWfsession().getDebugValue(),this.getWfsession().getEngineName(),this.getWfsession().getDMSSessionId(),strQueueProcessDefId,"2",strQueueActivityId,null,"A","2",null,null ,strQueueBatchSize,"N",null,strUserId,"");

                    queueXmlResponse        = new WFXmlResponse("");
                    queueXmlResponse.setXmlString(strOutputXML);
                 JSONArray responseArray = new JSONArray();
                 JSONObject mainObj=new JSONObject();

                    // 18: no queues found, not treated as an error
                    nMaincode = Integer.parseInt(queueXmlResponse.getVal("MainCode"));
                    if( nMaincode > 0 && nMaincode != 18)
                    {
                        try
                        {
                            // The exception is thrown and caught at once so that
                            // GeneralFns.handleException receives it with the server's error
                            // fields and the page name.
                            throw (new WFException( queueXmlResponse.getVal("MainCode"), queueXmlResponse.getVal("SubErrorCode") , queueXmlResponse.getVal("TypeOfError") , queueXmlResponse.getVal("Subject") , queueXmlResponse.getVal("Description"), "queuelist_process.jsp" ));
                        }
                        catch(WFException ex)
                        {
                            GeneralFns.handleException(ex);
                        }
                    }
                    String queueCount       = queueXmlResponse.getVal("TotalCount");//total count of queues
                    queueXmlList            = queueXmlResponse.createList("QueueList", "QueueInfo");
                     // The two fixed entries always come first in both the JSON array and the
                     // menu: all queues with id "0" and the shared queue with id "-1".
                     JSONObject responseObj1 = new JSONObject();
                     responseObj1.put("QN", genRSB.getString("COMBO_ALL_QUEUES"));
                     responseObj1.put("QId", "0");
                     responseObj1.put("QT", "");
                     responseObj1.put("RS", "");
                     responseObj1.put("OBy", "");
                     responseObj1.put("FV", "");
                     responseArray.add(responseObj1);
                     JSONObject responseObj2 = new JSONObject();
                     responseObj2.put("QN", genRSB.getString("COMBO_SHARED_QUEUE"));
                     responseObj2.put("QId", "-1");
                     responseObj2.put("QT", "");
                     responseObj2.put("RS", "");
                     responseObj2.put("OBy", "");
                     responseObj2.put("FV", "");
                     responseArray.add(responseObj2);

                    queueList.add(new SelectItem("0", genRSB.getString("COMBO_ALL_QUEUES")));
                    queueList.add(new SelectItem("-1", genRSB.getString("COMBO_SHARED_QUEUE")));
                    // The list cursor is reset before iterating; each pass reads the current
                    // QueueInfo element and skip() moves to the next.
                    queueXmlList.reInitialize();
                   StringBuffer filterValue;
                    while (queueXmlList.hasMoreElements())
                    {
                        filterValue= new StringBuffer();
                        String filterOption = queueXmlList.getVal("FilterOption");
                         // Filter value rules: type "I" or option "1" give an empty filter; option
                         // "2" gives FilterValue=userIndex; option "3" gives
                         // FilterValue<>userIndex; any other option is empty. For example,
                         // FilterValue "AssignedTo", user index 15 and option "3" give
                         // "AssignedTo<>15".
                         if (queueXmlList.getVal("Type").equalsIgnoreCase("I") || "1".equals(filterOption) )
                            filterValue.append("");
                         else if (filterOption.equals("2"))
                         {
                              filterValue.append(queueXmlList.getVal("FilterValue"));
                              filterValue.append("=");
                              filterValue.append(this.getWfsession().getUserIndex());
                         }
                          else if (filterOption.equals("3"))
                         {
                              filterValue.append(queueXmlList.getVal("FilterValue"));
                              filterValue.append("<>");
                              filterValue.append(this.getWfsession().getUserIndex());
                         }
                         else
                         {
                              filterValue.append("");
                         }

                         // Each server queue adds one JSON object and one SelectItem with the same
                         // ID and name, so the two outputs keep the same order.
                         JSONObject responseObj = new JSONObject();
                         responseObj.put("QN", queueXmlList.getVal("Name"));
                         responseObj.put("QId", queueXmlList.getVal("ID"));
                         responseObj.put("QT", queueXmlList.getVal("Type"));
                         responseObj.put("RS", queueXmlList.getVal("AllowReassignment"));
                         responseObj.put("OBy", queueXmlList.getVal("OrderBy"));
                         responseObj.put("FV", filterValue.toString());
                         responseArray.add(responseObj);

                        queueList.add(new SelectItem(queueXmlList.getVal("ID"), queueXmlList.getVal("Name")));
                        queueXmlList.skip();
                    }
                    // A next-batch entry is added when the server reports more queues than one
                    // batch holds, e.g. TotalCount 120 with batch size 50. It uses the keys
                    // QueueName and QueueId with id "N", not the short keys used by the other
                    // entries.
                    if(!queueCount.equals("") && queueCount != null && Integer.parseInt(queueCount) > Integer.parseInt(strQueueBatchSize))
                    {
                        JSONObject responseObj = new JSONObject();
                        responseObj.put("QueueName", genRSB.getString("COMBO_NEXT_BATCH"));
                        responseObj.put("QueueId", "N");
                        responseArray.add(responseObj);
                        queueList.add(new SelectItem("N", genRSB.getString("COMBO_NEXT_BATCH")));
                    }
                    mainObj.put("combo", responseArray);
                    // queueInfo has the shape {"combo":[...]} and is what this getter returns on
                    // this call and on every later one.
                    queueInfo = mainObj.toString();

                    this.setQueueList(queueList);
                }
            return queueInfo;
}

public void setQueueInfo(String queueInfo) {
        this.queueInfo = queueInfo;
    }

 public void setRenderLogout(boolean renderLogout) {
        this.renderLogout = renderLogout;
    }

    /**
     * Method to check is logout link visible or not
     * @return
     */
    public boolean getRenderLogout() {
        // Computed from the session on every call; the logout link is shown only when the session
        // flag getFromSessionId is false.
        return !getWfsession().getFromSessionId();
    }

     /**
      * customLinkName starts as "Custom" and keeps whatever name an earlier getCustomLink call
      * set, so a later LaunchUrl without "&" reuses that earlier name.
      */
     HtmlOutputLink  customLink = new HtmlOutputLink();
    private String customLinkName = "Custom";
    public void setCustomLink(HtmlOutputLink customLink) {
        this.customLink = customLink;
    }

    public HtmlOutputLink getCustomLink() throws WFException {
        // Backslashes are doubled because the URL is placed inside a single-quoted JavaScript
        // string in the onclick handler.
        String strLaunchUrl =  WFConfiguration.getConfValue("LaunchUrl","");
        strLaunchUrl = WFUtility.Replace(strLaunchUrl, "\\", "\\\\");
       String strLaunchUrlTMP = "";
        // Text before the first "&" becomes the link name and the rest becomes the URL; for
        // "Help&/docs/index" the name is "Help" and the target is "/docs/index".
        if(strLaunchUrl.indexOf("&")!=-1)
        {
            customLinkName = strLaunchUrl.substring(0,strLaunchUrl.indexOf("&"));
            strLaunchUrlTMP = strLaunchUrl.substring(strLaunchUrl.indexOf("&")+1);
        }
        else
          strLaunchUrlTMP = strLaunchUrl;
       // An empty target hides the link; otherwise its onclick opens the URL through OpenUrl and
       // returns false so the link's own navigation does not run.
       if(strLaunchUrlTMP.equals("")){
           customLink.setRendered(false);
       }
       else{
           customLink.setRendered(true);
           customLink.setOnclick("OpenUrl('"+strLaunchUrlTMP+"','"+customLinkName+"'); return false;");
       }
       return customLink;
    }
public String cookie;
     public void setCookie(String cookie) {
        this.cookie = cookie;
    }
      public String getCookie() {
 // The value of this getter is always the empty string; calling it exists for its side effect on
 // the session.
 HttpServletRequest request = (HttpServletRequest) getFacesContext().getExternalContext().getRequest();
    // When cookieFlag is "N" (any case), the HTTP session id and the flag are stored, but only
    // while the session's stored value is still empty, so an id already recorded is not
    // overwritten.
    if("N".equalsIgnoreCase(request.getParameter("cookieFlag"))){
    if(getWfsession().getSessionVal().equalsIgnoreCase("")){
        getWfsession().setSessionVal(request.getSession().getId());
        getWfsession().setCookieFlag(request.getParameter("cookieFlag"));
        }
    }
         return "";
    }
private String strInitClientDiff = "";
    public String getCustomLinkName() {
        return customLinkName;
    }

    public void setCustomLinkName(String customLinkName) {
        this.customLinkName = customLinkName;
    }

    public String getStrInitClientDiff() {
         // Defaults to "0"; the request's ClientGMTOffset is used only if it is present, non-empty
         // and time-zone support is on for the session.
         HttpServletRequest request = (HttpServletRequest) getFacesContext().getExternalContext().getRequest();
            String strClientOffset = "0";
            if((request.getParameter("ClientGMTOffset")!=null) && request.getParameter("ClientGMTOffset").length() >0 && getWfsession().isM_bEnableTimeZone()){
                strClientOffset = request.getParameter("ClientGMTOffset");
                // Besides being returned, the accepted offset is saved in the workflow session.
                getWfsession().setM_strClientGMTOffset(strClientOffset);
           }
        return strClientOffset;
    }

    public void setStrInitClientDiff(String strInitClientDiff) {
        this.strInitClientDiff = strInitClientDiff;
    }

} // end class MainView
