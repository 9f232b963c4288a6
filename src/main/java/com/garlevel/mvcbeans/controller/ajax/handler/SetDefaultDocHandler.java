package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SetDefaultDocHandler extends BaseBean implements AjaxHandler {
    public SetDefaultDocHandler() {
    }

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String strResponse = "";
        String pid = request.getParameter("pid");
        String wid = request.getParameter("wid");
        String getSetPref = request.getParameter("GetSetOpr");
        String DocType = request.getParameter("DocType");
        String strOperation = request.getParameter("Operation");
        strOperation = strOperation == null ? "I" : strOperation;
        LinkedHashMap workitemMap;
        FacesContext context = FacesContext.getCurrentInstance();
        workitemMap = (LinkedHashMap)context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
        // Workdesk found under pid + "_" + wid in the workitems map, so that entry must exist.
        WorkdeskModel currentworkdesk = (WorkdeskModel)workitemMap.get(pid + "_" + wid);

        Hashtable docPrefArray = this.getWfsession().getdocPrefTable();
        if (docPrefArray == null)
            docPrefArray = new Hashtable();
        String strProcessDefId = currentworkdesk.getWorkitem().getRouteId();
        String strActivityId = currentworkdesk.getWorkitem().getWorkStageID();
        String strVal = strProcessDefId + "@" + strActivityId;
        // Appending "" turns a missing cache entry into the text "null", which the next test
        // treats as a cache miss.
        String docTypeName = docPrefArray.get(strProcessDefId + "@" + strActivityId) + "";
        String objectId = "";
        if (docTypeName != null) {
            if (docTypeName == null || docTypeName.equalsIgnoreCase("") || docTypeName.equalsIgnoreCase("null")) {
                // On a miss, the preference is read for object name routeId@workStageId with
                // object type "D". Data holds the document type name and ObjectId its id, and an
                // empty or "null" Data becomes "".
                String strGetPrefOutputXml = WFGeneral.WFGetPreferences(this.getWfsession().getJtsIp(), this.getWfsession().getJtsPort(),this.getWfsession().getDebugValue(), this.getWfsession().getEngineName(),this.getWfsession().getDMSSessionId(), "*", strVal,"D");
                WFXmlResponse GetPrefXmlResponse = new WFXmlResponse(strGetPrefOutputXml);
                int nMainCode = Integer.parseInt(GetPrefXmlResponse.getVal("MainCode"));
                docTypeName = GetPrefXmlResponse.getVal("Data");
                objectId = GetPrefXmlResponse.getVal("ObjectId");
                if (docTypeName == null || docTypeName.equalsIgnoreCase("null") || docTypeName.equalsIgnoreCase("")) {
                    docTypeName = "";
               }
            } else {
                // A cached value splits at its first "@", so "Invoice@42" gives docTypeName
                // "Invoice" and objectId "42".
                objectId = docTypeName.substring(docTypeName.indexOf("@") + 1);
                docTypeName = docTypeName.substring(0,docTypeName.indexOf("@"));
            }
        }
        if (DocType == null || DocType.equalsIgnoreCase(""))
            DocType = "";
        if (DocType.equalsIgnoreCase("")) {
            strOperation = "D";
        } else if (docTypeName.equalsIgnoreCase("")) {
            strOperation = "I";
            objectId = "";
        } else
            strOperation = "U";

        // Only "S" sends anything; getSetPref must be present, since it is compared without a null
        // check.
        if (getSetPref.equalsIgnoreCase("S")) {
           setPreference(request,strVal,DocType,strOperation,objectId);
        } else if (getSetPref.equalsIgnoreCase("G")) {
        }
        try {
            response.getWriter().write(strResponse);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        getFacesContext().responseComplete();
    }

     /**
      * Sends the preference change for one object name, with the document type as the stored text
      * and object type "D".
      */
     private void setPreference(HttpServletRequest request,String ObjectName, String DocType, String Operation,String ObjectId) {
         String queryName = ObjectName;
         String queryText = DocType;
         String strOperation = Operation;
         String strObjectId = ObjectId;
         String strObjectType = "D";
         String strSetPrefOutputXml =WFGeneral.WFSetPreferences(this.getWfsession().getJtsIp(), this.getWfsession().getJtsPort(),this.getWfsession().getDebugValue(), this.getWfsession().getEngineName(),this.getWfsession().getDMSSessionId(), strOperation,strObjectId, queryName, strObjectType, null,queryText);
         WFXmlResponse SetPrefXmlResponse = new WFXmlResponse(strSetPrefOutputXml);
         int nMainCode = Integer.parseInt(SetPrefXmlResponse.getVal("MainCode"));
         // Only MainCode 0 or 18 continues; any other code returns and leaves the session cache
         // unchanged.
         if (nMainCode != 0 && nMainCode != 18)
             return;
             if (strObjectType != null && strObjectType.trim().equalsIgnoreCase("A"))
                 this.getWfsession().setFilterPref("");
             if (strObjectType != null && strObjectType.trim().equalsIgnoreCase("Q"))
                 this.getWfsession().setQueryPref("");
             // On success, the cache entry becomes DocType@ObjectId using the id the server
             // returned, such as "Invoice@42". This is the same form the handler splits when
             // reading.
             String objectId = SetPrefXmlResponse.getVal("ObjectId");
             Hashtable docPrefArray = this.getWfsession().getdocPrefTable();
             if (docPrefArray == null)
                  docPrefArray = new Hashtable();
             docPrefArray.put(queryName, queryText + "@" + objectId);
                // Stored back so that a table created here, when the session had none, becomes the
                // session's table.
                this.getWfsession().setDocPrefTable(docPrefArray);
      }

}
