/*
 * Completes each work item the client selected and reports "success" or "failure". CheckedIndexes
 * is a comma-separated list of positions in the session's wiSessionList. For each item the code
 * runs the done pre-hook, refreshes a cached external-data file, checks that mandatory to-do items
 * have values, then fetches, optionally updates and completes the work item before running the
 * post-hook. A failure on one item does not stop the loop; it is added to the failedwibean list
 * (cleared at the start) with the process instance id and a message.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.wfobjects.FailedWorkItem;
import com.garlevel.mvcbeans.model.wfobjects.WiSessionBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DoneWiHandler extends BaseBean implements AjaxHandler {
    
    /**
     * The server calls for each item must stay in this order: external data, to-do check,
     * WMGetWorkItem, WFSetAttributes, WMCompleteWorkItem. Any error thrown inside the per-item try
     * only marks that item as failed.
     */
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String StrResponse = "";
        String strDeleteHtml ="";
        String strErrorMessage = "";
        String strCheckedIndexList = request.getParameter("CheckedIndexes");
        String strAttributeXml=request.getParameter("AttributeXml");
        // CheckedIndexes must be non-null. Each token is parsed outside the per-item try, so a
        // non-numeric token or an out-of-range index ends the whole request instead of being
        // recorded as a failed item.
        StringTokenizer strCheckedIndexes = new StringTokenizer(strCheckedIndexList, ",");
        FailedWorkItem failedWiObj = null;
        String strCheckedIndex = "";
    	String errorFlag="N";
        int nCheckedIndex = -1;
        getWfsession().getErrRSB();
        String strProcessDefId = "", strProcessInstanceId = "", strWorkStageId = "", strWorkItemId = "";
        String strDataFlag = "Y";
        String strCacheTime = null;
        FileInputStream fis = null;
        File extDataFile = null;
        String strExternalDataXml = "";
        File fileActivityDataWI = null;
        File fWI = null;
        String strExternalDataXmlTemp = "";
        boolean cacheExists = false;
        // Cleared first so the failed list reflects only this request.
        ArrayList failedWiList = (ArrayList) getApplication().createValueBinding("#{failedwibean.failedWiList}").getValue(getFacesContext());
        failedWiList.clear();
        // Reused across items: externalDataOutputXmlTemp holds the external data the to-do
        // definitions are read from, either from the cache file or from the fresh server reply.
        WFXmlResponse externalDataOutputXmlTemp = new WFXmlResponse("");
        WFXmlResponse ProcessInstanceXmlResponse = new WFXmlResponse("");
        while (strCheckedIndexes.hasMoreTokens()) {

            // Checked Index
            strCheckedIndex = strCheckedIndexes.nextToken();
            nCheckedIndex = Integer.parseInt(strCheckedIndex);

            // Processdefid getting from WiObj
            ArrayList wiDataList = (ArrayList) getApplication().createValueBinding("#{wisessionbean.wiSessionList}").getValue(getFacesContext());
            WiSessionBean wiObj = (WiSessionBean) wiDataList.get(nCheckedIndex);
            strProcessDefId = wiObj.getRouteId();
            strProcessInstanceId = wiObj.getProcessInstanceId();
            // ---------------validating for already submitted workitems -----------------//

            if (wiObj.isCompleted()) {
                // Items already marked completed are recorded as failed and skipped without any
                // server call.
                strErrorMessage = getWfsession().getRSB().getString("REQ_WORKITEM") + " " + getWfsession().getRSB().getString("PROCESSED");
                errorFlag="Y";
                failedWiObj = new FailedWorkItem();
                failedWiObj.setProcessInstanceId(strProcessInstanceId);
                failedWiObj.setComments(strErrorMessage);
                failedWiObj.setStatus("Failed");
                failedWiList.add(failedWiObj);
                continue;
            }

            // Validating for Done Workitems with normal Stages
            strWorkStageId = wiObj.getWorkStageID();
            strWorkItemId = wiObj.getWorkitemID();
            // Reset per item so one item's cache time or data flag does not carry over to the
            // next.
            strCacheTime = null;
            strDataFlag = "Y";
            String strWIFolder = "";

            try {
                // Call Done Pre Hook
                strErrorMessage = GeneralFns.callInroDonePreHook(wiObj);
                // The pre-hook returns "true" to proceed; any other string is taken as the error
                // message for the failed-item record in the else branch.
                if (strErrorMessage.equalsIgnoreCase("true")) {

                    // Cache folder per locale, engine, process and stage. For example, TmpDir
                    // "wdtemp", locale "en_US", engine "eng", process 5 and stage 7 give
                    // wdtemp/en_US/eng_5_7, shared by every item of that process and stage.
                    strWIFolder = WFConfiguration.getConfValue("TmpDir", "wdtemp") + File.separator + getWfsession().getLocale() + File.separator + getWfsession().getEngineName() + "_" + strProcessDefId + "_" + strWorkStageId;

                    fWI = new File(strWIFolder);

                    if (!fWI.exists() || !fWI.isDirectory()) {
                        fWI.mkdirs();
                    }

                    extDataFile = new File(fWI, "extData.log");
                    fileActivityDataWI = new File(fWI, "ActivityData.log");
                    cacheExists = false;

                    // If extData.log File Exists then go in the if block
                    if (extDataFile.exists()) {
                        // With a cache file present, WFGetExternalData gets data flag "N" and the
                        // cached CacheTime; without one it gets "Y" and null.
                        strDataFlag = "N";
                        cacheExists = true;

                        fis = null;
                        strExternalDataXml = "";

                        int nRead = 0;
                        byte[] buffer = new byte[1024];

                        fis = new FileInputStream(extDataFile);
                        // Reads the file in 1024-byte chunks and decodes each chunk on its own
                        // with the configured encoding before concatenating.
                        while ((nRead = fis.read(buffer)) != -1) {
                            strExternalDataXmlTemp = new String(buffer, 0, nRead, GeneralFns.getEncoding());
                            strExternalDataXml += strExternalDataXmlTemp;
                            buffer = new byte[1024];
                        }
                        fis.close();

                        externalDataOutputXmlTemp.setXmlString(strExternalDataXml);
                        strCacheTime = externalDataOutputXmlTemp.getVal("CacheTime").trim();
                        // An empty CacheTime is treated as having no cache time.
                        if (strCacheTime.equalsIgnoreCase("")) {
                            strCacheTime = null;
                        }
                    }




                    strExternalDataXml = WFWorkitem.WFGetExternalData(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), strProcessDefId, strWorkStageId, strProcessInstanceId, strWorkItemId, strDataFlag, strCacheTime);

                    WFXmlResponse externalDataOutputXml = new WFXmlResponse(strExternalDataXml);

                    // A positive MainCode is an error and is turned into a WFException, which the
                    // catch below records as a failed item.
                    int nWorkitemMainCode = Integer.parseInt(externalDataOutputXml.getVal("MainCode"));
                    if (nWorkitemMainCode > 0) {
                        throw new WFException(externalDataOutputXml.getVal("MainCode"), externalDataOutputXml.getVal("SubErrorCode"), externalDataOutputXml.getVal("TypeOfError"), externalDataOutputXml.getVal("Subject"), externalDataOutputXml.getVal("Description"), "completeworkitemprocess.process");
                    }

                    // If CacheTime of extData.log is same than Don't replace data
                    // otherwise replace data
                    if (!cacheExists || !externalDataOutputXml.getVal("CacheTime").trim().equalsIgnoreCase(strCacheTime)) {
                        externalDataOutputXmlTemp.setXmlString(strExternalDataXml);

                        if (cacheExists) {
                            extDataFile.delete();
                            if (fileActivityDataWI.exists()) {
                                fileActivityDataWI.delete();
                            }
                        }
                        extDataFile = new File(fWI, "extData.log");

                        FileOutputStream fosWI = new FileOutputStream(extDataFile);
                        fosWI.write(strExternalDataXml.getBytes(GeneralFns.getEncoding()));
                        fosWI.flush();
                        fosWI.close();
                    }

                    // To Check whether required fields are filled by user or not.
                    WFXmlList xmlList = externalDataOutputXmlTemp.createList("ToDoListInterface", "Definition");
                    xmlList = xmlList.createList("ToDoListDefs", "ToDoListDef");
                    Hashtable hash = new Hashtable();

                    xmlList.reInitialize(true);
                    while (xmlList.hasMoreElements(true)) {
                        // Only items that are mandatory ("Y") and not additional ("N") are
                        // tracked, each starting with an empty value.
                        if (xmlList.getVal("Mandatory").equalsIgnoreCase("Y") && xmlList.getVal("AdditionalToDoItem").equalsIgnoreCase("N")) {
                            hash.put(xmlList.getVal("ToDoIndex"), "");
                        }
                        xmlList.skip(true);
                    }

                    xmlList = externalDataOutputXml.createList("ToDoListInterface", "Status");
                    xmlList = xmlList.createList("ToDoListStats", "ToDoListStat");
                    xmlList.reInitialize(true);
                    while (xmlList.hasMoreElements(true)) {
                        // Statuses fill in values only for keys that were tracked above; other
                        // status entries are ignored.
                        if (hash.get(xmlList.getVal("ToDoIndex")) != null) {
                            hash.put(xmlList.getVal("ToDoIndex"), xmlList.getVal("Value"));
                        }
                        xmlList.skip(true);
                    }

                        // Any tracked item still empty raises error 4018. For example, if items 1
                        // and 2 are mandatory but the status list has only item 1 with "Done",
                        // item 2 stays "" and the item fails.
                        Iterator temp = hash.keySet().iterator();
                        while(temp.hasNext())
                        {
                            if(((String) hash.get(temp.next())).equals(""))
                            {
                                throw new WFException("4018", "", "", "", "", "completeworkitem_process.process");
                            }
                        }
                        
                        

                   // ----------------------WMGetWorkItem------------------------------------//
                    String strGetWorkItemXml = WFWorkitem.WMGetWorkItem(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), strProcessInstanceId, strWorkItemId);
                    ProcessInstanceXmlResponse.setXmlString(strGetWorkItemXml);
                    int nGetWorkItemMainCode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));
                    // Here and in the two calls below, MainCode 0, 18 or a negative value lets
                    // processing continue; any other positive code fails the item.
                    if (nGetWorkItemMainCode > 0 && nGetWorkItemMainCode != 18) {
                        throw new WFException(ProcessInstanceXmlResponse.getVal("MainCode"), ProcessInstanceXmlResponse.getVal("SubErrorCode"), ProcessInstanceXmlResponse.getVal("TypeOfError"), ProcessInstanceXmlResponse.getVal("Subject"), ProcessInstanceXmlResponse.getVal("Description"), "completeworkitem_process.process");
                    }
                    
                    // ----------------------WFSetAttribute------------------------------------//
                    if (strAttributeXml!=null && strAttributeXml.length()>1){
                    strGetWorkItemXml = WFWorkitem.WFSetAttributes(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), strProcessInstanceId, strWorkItemId, "Y", strAttributeXml);
                    ProcessInstanceXmlResponse.setXmlString(strGetWorkItemXml);
                    int nSetAttributeMainCode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));
                    if (nSetAttributeMainCode > 0 && nSetAttributeMainCode!=18) {
                        throw new WFException(ProcessInstanceXmlResponse.getVal("MainCode"), ProcessInstanceXmlResponse.getVal("SubErrorCode"), ProcessInstanceXmlResponse.getVal("TypeOfError"), ProcessInstanceXmlResponse.getVal("Subject"), ProcessInstanceXmlResponse.getVal("Description"), "completeworkitem_process.process");
                    }
                    }


                    // ----------------------WMCompleteWorkItem------------------------------------//
                    String strCompleteWorkItemXml = WFWorkitem.WMCompleteWorkItem(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), strProcessInstanceId, strWorkItemId, "");
                    ProcessInstanceXmlResponse.setXmlString(strCompleteWorkItemXml);
                    int nCompleteWICode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));
                    if (nCompleteWICode > 0 && nCompleteWICode != 18) {
                        throw new WFException(ProcessInstanceXmlResponse.getVal("MainCode"), ProcessInstanceXmlResponse.getVal("SubErrorCode"), ProcessInstanceXmlResponse.getVal("TypeOfError"), ProcessInstanceXmlResponse.getVal("Subject"), ProcessInstanceXmlResponse.getVal("Description"), "completeworkitem_process.process");
                    }

                    // Call Done post hook
                    GeneralFns.callIntroDonePostHook(wiObj);
                } else {
                    errorFlag="Y";
                    failedWiObj = new FailedWorkItem();
                    failedWiObj.setProcessInstanceId(strProcessInstanceId);
                    failedWiObj.setComments(strErrorMessage);
                    failedWiObj.setStatus("Failed");
                    failedWiList.add(failedWiObj);
                }
            } catch (Exception exp) {
                // The message is looked up by main and sub error code for a WFException, and by
                // code "-1" for any other exception.
                if (exp instanceof WFException) {
                    WFException wfe = (WFException) exp;
                    strErrorMessage = wfe.getDescription();
                    strErrorMessage = GeneralFns.getDescription(wfe.getMainCode(), wfe.getSubErrorCode());
                } else {
                    strErrorMessage = GeneralFns.getDescription("-1", "");
                }
                errorFlag="Y";
                failedWiObj = new FailedWorkItem();
                failedWiObj.setProcessInstanceId(strProcessInstanceId);
                failedWiObj.setComments(strErrorMessage);
                failedWiObj.setStatus("Failed");
                failedWiList.add(failedWiObj);
            }
        }
        try {
            // "success" means no selected item failed; the details of any failures are in the
            // failedwibean list.
            if(errorFlag.equalsIgnoreCase("N"))
                strDeleteHtml = "success";
            else
                strDeleteHtml = "failure";
            response.getWriter().write(strDeleteHtml);
            // Ends the JSF life cycle so only the status word is sent.
            getFacesContext().responseComplete();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
