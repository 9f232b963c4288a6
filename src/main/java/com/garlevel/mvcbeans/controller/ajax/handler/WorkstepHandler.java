/*
 * Builds the workstep (activity) drop-down for an Ajax request and writes it straight to the
 * servlet response. handleRequest reads paging and filter parameters and turns missing or literal
 * "null" values into null or defaults. It picks a fetch direction, calls
 * WFProcess.WMGetActivityList, and stops with an error reply for any failing MainCode. Otherwise
 * it decides whether previous and next batch entries are needed and emits a single-quoted
 * JSON-like list: an "all" entry, an optional "P" entry, one entry per activity and an optional
 * "N" entry. genRSB, taken from the session when the handler is built, supplies the localized
 * labels.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFProcess;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * @Class Name: WorkstepHandler
 * @Description: Ajax Handler
 *
**/
public class WorkstepHandler extends BaseBean implements AjaxHandler {
    
    ResourceBundle genRSB=getWfsession().getRSB();
    
    public static final String str_close="'}";
    public static final String str_WN=",{'WorkstepName':'";
    public static final String str_WId="','WorkstepId':'";

    @Override
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        StringBuffer strResponse=new StringBuffer();
        String          strActivityProcessDefId     =   request.getParameter("ActivityProcessDefId"), 
                        strActivityProcessDefName   =   request.getParameter("ActivityProcessDefName"), 
                        strActivitySortOrder        =   request.getParameter("ActivitySortOrder"),
                        strActivityOrderBy          =   request.getParameter("ActivityOrderBy"),
                        strActivityBatchOption      =   request.getParameter("ActivityBatchOption"),
                        strActivityBatchSize        =   request.getParameter("ActivityBatchSize"),
                        strActivityPrevOrNext       =   "A",
                        strActivityLastValue        =   request.getParameter("ActivityLastValue"),
                        strActivityLastId           =   request.getParameter("ActivityLastId"),
                        strActivityListCallFlag     =   request.getParameter("ActivityListCallFlag"),
                        strActivityType             =   request.getParameter("ActivityType"),
                        strActivityQueueId          =   request.getParameter("ActivityQueueId");
                        request.getParameter("ActivityLastProcessDefId");
                        int nActivityMainCode       =   0;
                        
        // Clients may send the text "null" or an empty string; both are treated like an absent
        // parameter.
        if(strActivityQueueId == null || strActivityQueueId.equalsIgnoreCase("null") || strActivityQueueId.equalsIgnoreCase("")){
            strActivityQueueId = null;
        }
        
        if(strActivityType == null || strActivityType.equalsIgnoreCase("null") || strActivityType.equalsIgnoreCase("")){
            strActivityType = null;
        } 
        
        // An absent batch size falls back to the user's preference, while the explicit value "N"
        // clears it to null.
        if(strActivityBatchSize == null || strActivityBatchSize.equalsIgnoreCase("null") || strActivityBatchSize.equalsIgnoreCase("")){
            strActivityBatchSize = getWfsession().getPrefObject().getBatchSize();
        }else if(strActivityBatchSize.equalsIgnoreCase("N")){
            strActivityBatchSize = null;
        }
                
        if(strActivityProcessDefId != null && strActivityProcessDefId.equalsIgnoreCase("null")){
            strActivityProcessDefId = null;
        }
        
        // Blank sort order defaults to "A" and blank order-by to "2"; later steps compare both
        // with equals, so they must not stay null.
        if(strActivitySortOrder == null || strActivitySortOrder.equalsIgnoreCase("null") || strActivitySortOrder.trim().equals("")){
            strActivitySortOrder = "A";
        }
        
        if(strActivityOrderBy == null || strActivityOrderBy.equalsIgnoreCase("null") || strActivityOrderBy.trim().equals("")){
            strActivityOrderBy = "2";
        }
        
        if(strActivityBatchOption != null && strActivityBatchOption.equalsIgnoreCase("null")){
            strActivityBatchOption = null;
        }
        
        if(strActivityLastValue != null && strActivityLastValue.equalsIgnoreCase("null")){
            strActivityLastValue = null;
        }
        
        if(strActivityLastId != null && strActivityLastId.equalsIgnoreCase("null")){
            strActivityLastId = null;
        }        

        // Only a missing, "null" or "Y" flag becomes "Y". Any other value, including an empty
        // string, is kept, and the server call below is skipped.
        if(strActivityListCallFlag == null || strActivityListCallFlag.equalsIgnoreCase("null") || strActivityListCallFlag.equalsIgnoreCase("Y")){
            strActivityListCallFlag = "Y";
        }
        
        // For any batch option other than empty or "N", such as "P", the fetch runs against the
        // sort order: sort "A" gives "D" and vice versa. With no option or "N", it follows the
        // sort order.
        if(strActivityBatchOption != null && !strActivityBatchOption.equals("") && !strActivityBatchOption.equals("N")){
            strActivityPrevOrNext = (strActivitySortOrder.equals("A")?"D":"A");
        }else{
            strActivityPrevOrNext = strActivitySortOrder;
        }
        
        String strActivityInfoOutputXml = "";
        WFXmlResponse ActivityInfoXmlResponse     =   new WFXmlResponse("");
        String sessionId = "";
        // If the session id cannot be read, the error is printed and the call goes ahead with an
        // empty session id.
        try{
            sessionId = getWfsession().getSessionId();
        } catch (WFException ex) {
            ex.printStackTrace();
        }
        
        //Get Activity Info.
        if(strActivityListCallFlag.equalsIgnoreCase("Y")){
            strActivityInfoOutputXml = WFProcess.WMGetActivityList(getWfsession().getJtsIp(), 
                                                                    getWfsession().getJtsPort(), 
                                                                    getWfsession().getDebugValue(), 
                                                                    getWfsession().getEngineName(), 
                                                                    sessionId, 
                                                                    strActivityProcessDefId, 
                                                                    strActivityProcessDefName, 
                                                                    strActivityQueueId, 
                                                                    strActivityType, 
                                                                    strActivityPrevOrNext, 
                                                                    strActivityOrderBy, 
                                                                    strActivityLastValue, 
                                                                    strActivityLastId, 
                                                                    strActivityBatchSize );
            ActivityInfoXmlResponse.setXmlString(strActivityInfoOutputXml);
            // MainCode 0 means success, and 18 is also let through. Any other positive code is
            // returned to the client by HandlerHelper and ends the request.
            nActivityMainCode = Integer.parseInt(ActivityInfoXmlResponse.getVal("MainCode"));

            if(nActivityMainCode >0 && nActivityMainCode !=18 ){
                HandlerHelper.commitResponse(response, ActivityInfoXmlResponse.getVal("MainCode"), ActivityInfoXmlResponse.getVal("SubErrorCode"));
                return;
            }
        }
        String strActivityTotalCount = ActivityInfoXmlResponse.getVal("TotalCount");
        String strActivityRetrievedCount = ActivityInfoXmlResponse.getVal("RetrievedCount");
        
        boolean boolPrevActivityBatch = false, boolNextActivityBatch = false;
        
        // With option "N", a previous batch always exists, and a next batch exists only if the
        // retrieved count differs from the total. "P" is the mirror case. With no option, only
        // next is possible; for example, total "25" and retrieved "10" adds the next entry. The
        // counts are compared as strings.
        if((strActivityBatchOption != null && !strActivityBatchOption.equals(""))){
            if(strActivityBatchOption.equals("N")){
                boolPrevActivityBatch = true;
                if(!strActivityRetrievedCount.equals(strActivityTotalCount)){
                    boolNextActivityBatch =true;
                }
            }else if(strActivityBatchOption.equals("P")){
                boolNextActivityBatch = true;
                if(!strActivityRetrievedCount.equals(strActivityTotalCount)){
                    boolPrevActivityBatch =true;
                }
            }
        }else{
            if(!strActivityRetrievedCount.equals(strActivityTotalCount)){
                boolNextActivityBatch = true;
            }
        }
        
        boolean isActivityAscending = true;
        
        // A "P" page was fetched in reverse direction, so its list is read from the end to show
        // entries in sort order.
        if(strActivityBatchOption != null && strActivityBatchOption.equals("P")){
            isActivityAscending = false;
        }
        
        String strActivityOrderByFld = "Name";
        if(strActivityOrderBy.equals("2")){
            strActivityOrderByFld = "Name";
        }

      // The first entry is always the localized "all" choice with id -1.
      strResponse.append("{'combo':[{'WorkstepName':'");
      strResponse.append(genRSB.getString("COMBO_ALL_ACT"));
      strResponse.append("','WorkstepId':'");
      strResponse.append("-1");
      strResponse.append("'}");
      WFXmlList activityList= null;
       activityList=ActivityInfoXmlResponse.createList("ActivityList","ActivityInfo");
        // The "P" and "N" ids of the batch entries match the batch option values this method tests
        // for.
        if (boolPrevActivityBatch) {
            strResponse.append(",{'WorkstepName':'");
            strResponse.append(genRSB.getString("COMBO_PREV_BATCH"));
            strResponse.append("','WorkstepId':'");
            strResponse.append("P");
            strResponse.append("'}");
        }

        
        // Rewind the list in the chosen direction; skip must use the same direction, or the loop
        // walks the wrong way.
        activityList.reInitialize(isActivityAscending);
        while (activityList.hasMoreElements(isActivityAscending)) {
            strResponse.append(",{'WorkstepName':'");
            // Names pass through escapeJs because they sit inside single quotes; IDs are appended
            // unescaped.
            strResponse.append(WFUtility.escapeJs(activityList.getVal("Name")));
            strResponse.append("','WorkstepId':'");
            strResponse.append(activityList.getVal("ID"));
            strResponse.append("'}");
            activityList.skip(isActivityAscending);
        }

        
        if (boolNextActivityBatch) {
            strResponse.append(",{'WorkstepName':'");
            strResponse.append(genRSB.getString("COMBO_NEXT_BATCH"));
            strResponse.append("','WorkstepId':'");
            strResponse.append("N");
            strResponse.append("'}");
        }
        strResponse.append("]}");

       try {
            // responseComplete tells JSF that the response is already written, so no view is
            // rendered after this raw output.
            response.getWriter().write(strResponse.toString());
            getFacesContext().responseComplete();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
