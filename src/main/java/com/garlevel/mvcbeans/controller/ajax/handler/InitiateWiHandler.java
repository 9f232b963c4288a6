/*
 * Starts each selected work item in a batch and reports only whether every one succeeded. For each
 * comma-separated index, it takes the item from the session's work item list and runs a pre-hook.
 * It then refreshes a file cache of external data kept per process definition and work stage, and
 * checks that every mandatory to-do has a value. Finally it fetches the item, may set attributes,
 * starts the process instance and runs a post-hook. A failure stops only that item: it is added to
 * the failedwibean list with its message, and the loop goes on.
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

public class InitiateWiHandler extends BaseBean implements AjaxHandler{


    /**
     * Reads CheckedIndexes (positions in wisessionbean.wiSessionList) and an optional
     * AttributeXml. CheckedIndexes must be present, because the StringTokenizer constructor throws
     * on a null string before any item is handled.
     */
    public void handleRequest(HttpServletRequest request,HttpServletResponse response) {
    
        String StrResponse = "";
        String strCheckedIndexList  = request.getParameter("CheckedIndexes");
        String strAttributeXml  = request.getParameter("AttributeXml");
        StringTokenizer strCheckedIndexes = new StringTokenizer(strCheckedIndexList,",");
        String strPIAttributeValueXml = "";
        String strFolderId = "";
        
        // Set to "Y" by every failure path and never reset, so one failed item makes the whole
        // response "failure".
        String errorFlag = "N";
        String strDeleteHtml = "";
        String strErrorMessage = "";
        getWfsession().getErrRSB();
        FailedWorkItem failedWiObj=null;
        // The failure list lives in a managed bean, so it is cleared to hold only this request's
        // failures. Each failure path below adds one FailedWorkItem with status "Failed".
        ArrayList failedWiList= (ArrayList)getApplication().createValueBinding("#{failedwibean.failedWiList}").getValue(getFacesContext());
        failedWiList.clear();
        // Both parsers are reused across items. The Temp one holds whichever external-data XML,
        // cached or fresh, supplies the to-do definitions. The other holds each server reply in
        // turn.
        WFXmlResponse objWfXmlResponseTemp = new  WFXmlResponse("");
        WFXmlResponse objWfXmlResponse = new  WFXmlResponse("");
        while(strCheckedIndexes.hasMoreTokens()){
            String strCheckedIndex = strCheckedIndexes.nextToken();
            // A non-numeric token, or an index outside the list, throws here or at the get below.
            // That is outside the per-item try, so it ends the request rather than being recorded
            // as a failed item.
            int nCheckedIndex = Integer.parseInt(strCheckedIndex);
            ArrayList wiDataList = (ArrayList)getApplication().createValueBinding("#{wisessionbean.wiSessionList}").getValue(getFacesContext());
            WiSessionBean wiObj = (WiSessionBean)wiDataList.get(nCheckedIndex);
            String strProcessInstanceId = wiObj.getProcessInstanceId();
            // Completed items are rejected before any hook or server call.
            if(wiObj.isCompleted()){
                strErrorMessage=getWfsession().getRSB().getString("REQ_WORKITEM")+" "+getWfsession().getRSB().getString("PROCESSED");
                errorFlag = "Y";
                failedWiObj= new FailedWorkItem();
                failedWiObj.setProcessInstanceId(strProcessInstanceId);
                failedWiObj.setComments(strErrorMessage);
                failedWiObj.setStatus("Failed");  
                failedWiList.add(failedWiObj);
                continue;
            }
            String strProcessDefId = wiObj.getRouteId();
            String strWorkStageId = wiObj.getWorkStageID();
            String strWorkItemId = wiObj.getWorkitemID();
            String strCacheTime = null;
            String strDataFlag = "Y";
            String strWIFolder = "";
            try{
                // The pre-hook must return the string "true" to let the item go on; any other
                // value becomes that item's failure message.
                strErrorMessage=GeneralFns.callInroDonePreHook(wiObj);
                if(strErrorMessage.equalsIgnoreCase("true")){
                }
                else{
                    errorFlag = "Y";
                    failedWiObj= new FailedWorkItem();
                    failedWiObj.setProcessInstanceId(strProcessInstanceId);
                    failedWiObj.setComments(strErrorMessage);
                    failedWiObj.setStatus("Failed");  
                    failedWiList.add(failedWiObj);
                    continue;
                }
                
                // Cache folder per engine, process definition and work stage, under the TmpDir
                // configuration value and the session locale. For example, definition 12 at stage
                // 3 gives TmpDir/<locale>/<engine>_12_3, shared by every item of that definition
                // and stage.
                strWIFolder = WFConfiguration.getConfValue("TmpDir","wdtemp") + File.separator + getWfsession().getLocale()+File.separator+ getWfsession().getEngineName() + "_" +
                strProcessDefId + "_" + strWorkStageId;
                File fWI = new File(strWIFolder);
                if (!fWI.exists() || !fWI.isDirectory())
                    fWI.mkdirs();
                File extDataFile = new File(fWI, "extData.log");
                File ActivityDataFile = new File(fWI, "ActivityData.log");
                boolean cacheExists = false;
                // With a cached file, data flag "N" and the cached CacheTime are passed to
                // WFGetExternalData. Without one, the flag stays "Y" and the cache time stays
                // null.
                if (extDataFile.exists()) {
                    strDataFlag = "N";//Cached data is available
                    cacheExists = true;
                    FileInputStream fis=null;
                    String strExternalDataXml = "";
                    int nRead = 0;
                    byte [] buffer = new byte[1024];
                    fis = new FileInputStream(extDataFile);
                    // Reads the file in 1024-byte chunks, decoding each chunk with
                    // GeneralFns.getEncoding() and appending it to the XML string.
                    while ((nRead = fis.read(buffer)) != -1) {
                        String strTemp = new String(buffer,0,nRead,GeneralFns.getEncoding());
                        strExternalDataXml += strTemp;
                        buffer = new byte[1024];
                    }
                    fis.close();
                    objWfXmlResponseTemp.setXmlString(strExternalDataXml);
                    strCacheTime = objWfXmlResponseTemp.getVal("CacheTime").trim();
                    if(strCacheTime.equalsIgnoreCase("")) { strCacheTime = null; } //Empty cache time is sent as null
                }
                String strExternalDataXml = WFWorkitem.WFGetExternalData(getWfsession().getJtsIp(),getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(),
                        strProcessDefId, strWorkStageId, strProcessInstanceId, strWorkItemId, strDataFlag, strCacheTime);
                objWfXmlResponse.setXmlString(strExternalDataXml);
                // Any positive MainCode from the external-data call fails the item; unlike the
                // later calls, code 18 is not tolerated here.
                int nPIAttributeValueMainCode = Integer.parseInt(objWfXmlResponse.getVal("MainCode"));
                if(nPIAttributeValueMainCode>0){
                    throw new WFException(objWfXmlResponse.getVal("MainCode"),objWfXmlResponse.getVal("SubErrorCode"),
                      objWfXmlResponse.getVal("TypeOfError"),objWfXmlResponse.getVal("Subject"),
                      objWfXmlResponse.getVal("Description"),"introduceinstancesprocess.process");
                }
                
                // The cache is rewritten when there was none, or when the reply's CacheTime
                // differs from the cached one. Since equalsIgnoreCase(null) is false, a cached
                // file whose CacheTime was empty is replaced on every call. In these cases the
                // fresh XML also becomes the source of to-do definitions.
                if (!cacheExists || (!objWfXmlResponse.getVal("CacheTime").trim().equalsIgnoreCase(strCacheTime))) {
                    objWfXmlResponseTemp.setXmlString(strExternalDataXml);
                    if (cacheExists) {
                        // The old ActivityData.log in the same folder is removed together with the
                        // old extData.log.
                        extDataFile.delete();
                        if(ActivityDataFile.exists()) ActivityDataFile.delete();
                    }
                    extDataFile = new File(fWI, "extData.log");
                    FileOutputStream fosWI = new FileOutputStream(extDataFile);
                    fosWI.write(strExternalDataXml.getBytes(GeneralFns.getEncoding()));
                    fosWI.flush();
                    fosWI.close();
                }
                
                WFXmlList xmlList=objWfXmlResponseTemp.createList("ToDoListInterface","Definition");
                xmlList=xmlList.createList("ToDoListDefs","ToDoListDef");
                Hashtable hash = new Hashtable();
                xmlList.reInitialize(true);
                while(xmlList.hasMoreElements(true)){
                    if(xmlList.getVal("Mandatory").equalsIgnoreCase("Y") && xmlList.getVal("AdditionalToDoItem").equalsIgnoreCase("N")){
                        hash.put(xmlList.getVal("ToDoIndex"),"");
                    }
                    xmlList.skip(true);
                }
                // Status values come from the fresh reply. Only indexes already in the map are
                // filled, so values of optional or additional to-dos are ignored.
                xmlList=objWfXmlResponse.createList("ToDoListInterface","Status");
                xmlList=xmlList.createList("ToDoListStats","ToDoListStat");
                
                xmlList.reInitialize(true);
                while(xmlList.hasMoreElements(true)){
                    if(hash.get(xmlList.getVal("ToDoIndex")) != null) {
                        hash.put(xmlList.getVal("ToDoIndex"),xmlList.getVal("Value"));
                    }
                    xmlList.skip(true);
                }
                // A mandatory to-do still mapped to "" (no status entry, or an empty Value) fails
                // the item with code 4018. Example: to-do 1 is mandatory and only to-do 2 has a
                // status, so index 1 stays "" and the item fails.
                Iterator temp = hash.keySet().iterator();
                while(temp.hasNext()) {
                    if(((String)hash.get(temp.next())).equals("")) {
                        throw new WFException("4018","","","","","introduceinstancesprocess.process");
                    }
                }
                // The ITEMINDEX attribute of the instance is read as the folder id. Here and in
                // the calls below, MainCode 18 is let through and any other positive code fails
                // the item.
                strPIAttributeValueXml = WFWorkitem.WMGetProcessInstanceAttributeValue(getWfsession().getJtsIp(),getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), 
                            getWfsession().getSessionId(), strProcessInstanceId, "ITEMINDEX");
                objWfXmlResponse.setXmlString(strPIAttributeValueXml);
                nPIAttributeValueMainCode = Integer.parseInt(objWfXmlResponse.getVal("MainCode"));
                if(nPIAttributeValueMainCode>0&&nPIAttributeValueMainCode!=18){
                    throw new WFException(objWfXmlResponse.getVal("MainCode"),objWfXmlResponse.getVal("SubErrorCode"),
                      objWfXmlResponse.getVal("TypeOfError"),objWfXmlResponse.getVal("Subject"),
                      objWfXmlResponse.getVal("Description"),"introduceinstancesprocess.process");
                }
                strFolderId= objWfXmlResponse.getVal("Value");
                // An empty ITEMINDEX value fails the item with code 4003.
                if(strFolderId.equals("")){
                        throw new WFException("4003","","","","","yyy");
                    }
                if(!strFolderId.equals("")){
                    String strGetWorkItemXml = WFWorkitem.WMGetWorkItem(getWfsession().getJtsIp(),getWfsession().getJtsPort(), getWfsession().getDebugValue(),
                            getWfsession().getEngineName(), getWfsession().getSessionId(), strProcessInstanceId, strWorkItemId);
                    objWfXmlResponse.setXmlString(strGetWorkItemXml);
                    int nGetWorkItemMainCode = Integer.parseInt(objWfXmlResponse.getVal("MainCode"));
                    if(nGetWorkItemMainCode>0&&nGetWorkItemMainCode!=18){
                        throw new WFException(objWfXmlResponse.getVal("MainCode"),objWfXmlResponse.getVal("SubErrorCode"),
                            objWfXmlResponse.getVal("TypeOfError"),objWfXmlResponse.getVal("Subject"),
                            objWfXmlResponse.getVal("Description"),"completeworkitem_process.process");
                    }
                    // Attributes are set only when AttributeXml has more than one character; the
                    // same XML is applied to every selected item.
                    if(strAttributeXml!= null && strAttributeXml.length()>1){
                        strGetWorkItemXml = WFWorkitem.WFSetAttributes(getWfsession().getJtsIp(),getWfsession().getJtsPort(), getWfsession().getDebugValue(), 
                            getWfsession().getEngineName(), getWfsession().getSessionId(), 
                            strProcessInstanceId, strWorkItemId, "Y", strAttributeXml);
                        objWfXmlResponse.setXmlString(strGetWorkItemXml);
                        int nSetAttributeMainCode = Integer.parseInt(objWfXmlResponse.getVal("MainCode"));
                        if(nSetAttributeMainCode>0&&nSetAttributeMainCode!=18){
                            throw new WFException(objWfXmlResponse.getVal("MainCode"),objWfXmlResponse.getVal("SubErrorCode"),
                            objWfXmlResponse.getVal("TypeOfError"),objWfXmlResponse.getVal("Subject"),
                            objWfXmlResponse.getVal("Description"),"completeworkitem_process.process");
                        }
                    }
                    // The post-hook runs only after the start call returns zero or 18, so it never
                    // sees an item whose start was rejected.
                    String strStartPIValueXml = WFWorkitem.WMStartProcess(getWfsession().getJtsIp(),getWfsession().getJtsPort(), 
                    getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), strProcessInstanceId);
                    objWfXmlResponse.setXmlString(strStartPIValueXml);
                    int nPIStartMainCode = Integer.parseInt(objWfXmlResponse.getVal("MainCode"));
                    if(nPIStartMainCode>0&&nPIStartMainCode!=18){
                        throw new WFException(objWfXmlResponse.getVal("MainCode"),objWfXmlResponse.getVal("SubErrorCode"),
                            objWfXmlResponse.getVal("TypeOfError"),objWfXmlResponse.getVal("Subject"),
                            objWfXmlResponse.getVal("Description"),"introduceinstancesprocess.process");
                    }
                    GeneralFns.callIntroDonePostHook(wiObj);
                }
            }catch(Exception exp){
                // A WFException is turned into a message from its main and sub codes. Any other
                // exception, such as an I/O error or an unparsable MainCode, uses code "-1".
                if(exp instanceof WFException){
                    WFException wfe= (WFException)exp;
                    strErrorMessage=wfe.getDescription();
                    strErrorMessage=GeneralFns.getDescription(wfe.getMainCode(),wfe.getSubErrorCode());
                }
                else{
                    strErrorMessage = GeneralFns.getDescription("-1", "");
                }
                errorFlag = "Y";
                failedWiObj= new FailedWorkItem();
                failedWiObj.setProcessInstanceId(strProcessInstanceId);
                failedWiObj.setComments(strErrorMessage);
                failedWiObj.setStatus("Failed");  
                failedWiList.add(failedWiObj);
            }
        }

            try{
                // Only "success" or "failure" is written; the reasons for each item stay in
                // failedWiList.
                if(errorFlag.equalsIgnoreCase("N")){
                    strDeleteHtml = "success";
                }
                else{
                    strDeleteHtml = "failure";
                }

                response.getWriter().write(strDeleteHtml);
                // Tells JSF to skip rendering a view after the raw text has been written.
                getFacesContext().responseComplete();
            }catch(IOException ex){
                // An IOException while writing is only printed, so the client gets no status text.
                ex.printStackTrace();
            }
    }

 
}
