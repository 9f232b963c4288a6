/*
 * Provides a JSF bean for the link-workitem dialog. The constructor picks the dialog title from
 * the OpenFrom request parameter. delink_action reads the linkfrm form fields and maps each
 * checked index to a process instance id in the session's linkPidList. It then calls
 * WFLinkWorkItems once for each distinct id, using the requested Operation. Failures are collected
 * into the shared failedWiList, and the returned outcome is "success" when at least one call
 * failed (so the failures can be shown) and "close" otherwise.
 */
package com.garlevel.mvcbeans.controller.workdesk.operations;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.FailedWorkItem;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.faces.application.Application;
import javax.faces.component.UIViewRoot;
import javax.faces.component.html.HtmlForm;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public class DelinkWi extends BaseBean {
    /**
     * Both bundles are read from the session resolved through BaseBean when the bean is created.
     */
    private ResourceBundle genRSB = getWfsession().getRSB();

    private ResourceBundle errRSB = getWfsession().getErrRSB();
    public DelinkWi() {
      FacesContext context = FacesContext.getCurrentInstance();
               HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getRequest();
               // Any OpenFrom value other than the text "null" selects the search title. A missing
               // parameter or "null" selects the linked-workitem title.
               if(request.getParameter("OpenFrom")!=null &&(!request.getParameter("OpenFrom").equalsIgnoreCase("null") || request.getParameter("OpenFrom").equalsIgnoreCase("Search")))
                   setTitleVal(genRSB.getString("OP_WI_SEARCH"));
               else
                   setTitleVal(genRSB.getString("OP_WI_LINKEDWI"));
    }

    private String titleVal = "";


    public String getTitleVal() {
        return titleVal;
    }

    public void setTitleVal(String titleVal) {
        this.titleVal = titleVal;
    }


    public String delink_action() throws IOException{

         FacesContext context = FacesContext.getCurrentInstance();
         HttpServletRequest webRequest = (HttpServletRequest)context.getExternalContext().getRequest();
         webRequest.getSession();
         Application app=context.getApplication();
         String strSessionId=getWfsession().getDMSSessionId();
         String pid = webRequest.getParameter("linkfrm:pid");
         String wid = webRequest.getParameter("linkfrm:wid");
        String strOperation=webRequest.getParameter("linkfrm:Operation");
        String strProcessInstanceIdList=webRequest.getParameter("linkfrm:PIdList");
         String strCheckedIndexList = webRequest.getParameter("linkfrm:ChkIndexes");
        // ChkIndexes is a comma-separated list of positions in linkPidList.
        StringTokenizer strCheckedIndexes = new StringTokenizer(strCheckedIndexList, ",");
         LinkedHashMap workitemMap = (LinkedHashMap)app.createValueBinding("#{workitems.workItems}").getValue(context);
         ArrayList  pidWidList=(ArrayList)getApplication().createValueBinding("#{wisessionbean.linkPidList}").getValue(getFacesContext());
         WorkdeskModel currentworkdesk = (WorkdeskModel)workitemMap.get(pid+"_"+wid);
         String strSeperator1=genRSB.getString("SEPERATOR1");
        String strLinkedProcessInstanceID  = "";
         StringTokenizer strProcessInstanceIds=new StringTokenizer(strProcessInstanceIdList,strSeperator1);
         String strErrorMessage = "";
         FailedWorkItem failedWiObj = null;
         ArrayList failedWiList = (ArrayList) getApplication().createValueBinding("#{failedwibean.failedWiList}").getValue(getFacesContext());
         // Cleared before the loop so the shared list holds only the results of this request.
         failedWiList.clear();
         ArrayList pidList = new ArrayList();
        boolean bShowFlag = false;
         while(strCheckedIndexes.hasMoreTokens())
         {
    
             // A token that is not a number throws NumberFormatException. Indexes out of range are
             // skipped, so "0,2,5" against a list of size 3 processes 0 and 2 and ignores 5.
             int nCheckedIndex = Integer.parseInt(strCheckedIndexes.nextToken());
             if(nCheckedIndex < 0 || nCheckedIndex >= pidWidList.size())
                continue;
             strLinkedProcessInstanceID=pidWidList.get(nCheckedIndex).toString();
               // Skips an id that has already been handled, so each linked instance gets only one
               // link call even if its index is checked twice.
               if(pidList.contains(strLinkedProcessInstanceID))
                continue;

             pidList.add(strLinkedProcessInstanceID);
             WFXmlResponse linkWIXmlResponse = new WFXmlResponse("");
             // Passes the session's server address, port, debug setting, engine and session id,
             // along with the operation, the source pid, the linked pid and the workitem id.
             String strLinkWIOutputXml = WFWorkitem.WFLinkWorkItems(getWfsession().getJtsIp(),getWfsession().getJtsPort(),getWfsession().getDebugValue(),getWfsession().getEngineName(),getWfsession().getDMSSessionId(),strOperation,pid,strLinkedProcessInstanceID,wid);
             linkWIXmlResponse.setXmlString(strLinkWIOutputXml);
             int nLinkWIMainCode = Integer.parseInt(linkWIXmlResponse.getVal("MainCode"));
             
             // A MainCode of 0 or below, or exactly 18, counts as success. Any other code records
             // a FAILED entry whose comment comes from GeneralFns.getDescription.
             if(!(nLinkWIMainCode <=0 || nLinkWIMainCode ==18))
             {
                    bShowFlag=true;
                    strErrorMessage = GeneralFns.getDescription(linkWIXmlResponse.getVal("MainCode"), linkWIXmlResponse.getVal("SubErrorCode"));
                    failedWiObj = new FailedWorkItem();
                    failedWiObj.setProcessInstanceId(strLinkedProcessInstanceID);
                    failedWiObj.setComments(strErrorMessage);
                    failedWiObj.setStatus(this.genRSB.getString("FAILED"));
                    failedWiList.add(failedWiObj);
             }
             else
             {
                failedWiObj = new FailedWorkItem();
                failedWiObj.setProcessInstanceId(strLinkedProcessInstanceID);
                failedWiObj.setComments("None");
                failedWiObj.setStatus(this.genRSB.getString("SUCCESS"));
             }
         }
         UIViewRoot view = context.getViewRoot();
         HtmlForm form = (HtmlForm) view.findComponent("linkfrm");

        // True only if some link call in the loop failed.
        if (bShowFlag){
             return "success";
        }else{
             return "close";
        }
     }
}
