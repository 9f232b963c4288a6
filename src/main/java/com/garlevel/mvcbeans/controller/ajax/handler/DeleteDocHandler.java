/*
 * Deletes one document from a workitem's folder through the DMS, then drops it from the workdesk's
 * cached document list and writes a log entry for the deletion. handleRequest finds the
 * WorkdeskModel in the "workitems.workItems" map under the key "pid_wid" and builds a one-document
 * request XML whose values pass through escapeXml. It sends that XML with
 * WFDms.getDeleteDocumentExt. A nonzero Status ends the request through
 * HandlerHelper.commitResponse and leaves the cache untouched. Otherwise the cached entry is
 * removed, action "93" is logged with the document's name, and an empty body is written.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DeleteDocHandler extends BaseBean implements AjaxHandler {

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest webRequest = (HttpServletRequest) context.getExternalContext()
                .getRequest();
        HttpServletResponse webResponse = (HttpServletResponse) FacesContext.getCurrentInstance()
                .getExternalContext().getResponse();
        HttpSession webSession = webRequest.getSession();
        Application application = context.getApplication();
        // The delete call uses the DMS session id, while the log call further down uses
        // getSessionId.
        String dmsSessId = getWfsession().getDMSSessionId();
        String pid = webRequest.getParameter("pid");
        String wid = webRequest.getParameter("wid");
        String DocIndex = webRequest.getParameter("docindex");
        LinkedHashMap workitemMap = (LinkedHashMap) application.createValueBinding("#{workitems.workItems}")
                .getValue(context);
        // For pid "P1" and wid "3" the key is "P1_3". If the map has no such entry,
        // currentworkdesk is null and the next line throws a NullPointerException.
        WorkdeskModel currentworkdesk = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
        String folderId = currentworkdesk.getWorkitem().getFolderId();
        ArrayList list = currentworkdesk.getDocumentList();
        boolean isDocOrgName = false;

        // Both values are escaped so that characters such as & or < cannot break the request XML.
        // A missing docindex parameter reaches the XML as the text "null".
        String docList = "<Document><DocumentIndex>" + escapeXml(DocIndex) + "</DocumentIndex><ParentFolderIndex>" + escapeXml(folderId) + "</ParentFolderIndex><ReferenceFlag>Y</ReferenceFlag></Document>";
        String outDocDeleteXml = WFDms.getDeleteDocumentExt(webSession, getWfsession().getEngineName(), dmsSessId, docList, "Y");
        WFXmlResponse deleteDocumentXml = new WFXmlResponse(outDocDeleteXml);
        // parseInt throws an uncaught NumberFormatException if Status is absent or not numeric.
        int ndeleteDocStatus = Integer.parseInt(deleteDocumentXml.getVal("Status"));
        // A failed delete returns here, before the cached list is changed, so the client still
        // sees the document.
        if (ndeleteDocStatus != 0) {
            HandlerHelper.commitResponse(response, deleteDocumentXml.getVal("Status"),
                    deleteDocumentXml.getVal("SubErrorCode"));
        	return;
        }

        try {
            try {
                // If the configuration lookup fails, isDocOrgName stays false and only the plain
                // name is logged.
                isDocOrgName = WFConfiguration.getConfValue("DocOrgName", "N").equalsIgnoreCase("Y");
            } catch (WFException ex) {
            }
            String documentAndDiskname = "";
            Iterator it = list.iterator();
            // This empty document is used if no cached entry matches, so the name lookup below
            // still runs.
            WFDocument doc = new WFDocument();
            // drop the deleted document from the workdesk's cached list
            while (it.hasNext()) {
                WFDocument tempdoc = (WFDocument) it.next();
                // The raw parameter is compared here, not the escaped text. Only the first
                // matching entry is removed.
                if (DocIndex.equals(tempdoc.getDocumentIndex())) {
                    doc = tempdoc;
                    // Removing through the iterator avoids a ConcurrentModificationException on
                    // the list being walked.
                    it.remove();
                    break;
                }
            }
            documentAndDiskname = doc.getDocumentName();
            if (isDocOrgName) {
                // With name "Invoice", comment "1024" and app name "pdf", the logged text is
                // "Invoice(1024.pdf)".
                documentAndDiskname = documentAndDiskname + "(" + doc.getComment() + "." + doc.getCreatedByAppName() + ")";
            }

            // A WFException from this log call is only printed; the client still gets the empty
            // success body.
            WFWorkitem.WFGenerateLog(getWfsession().getJtsIp(), getWfsession().getJtsPort(),
                    getWfsession().getDebugValue(), getWfsession().getEngineName(),
                    getWfsession().getSessionId(),
                    currentworkdesk.getWorkitem().getProcessInstanceId(),
                    currentworkdesk.getWorkitem().getWorkitemID(),
                    currentworkdesk.getWorkitem().getRouteId(),
                    currentworkdesk.getWorkitem().getWorkStageID(),
                    "93", documentAndDiskname);
        } catch (WFException ex) {
            ex.printStackTrace();
        }
        try {
            // An empty body means success to the caller; failures are answered earlier by
            // commitResponse.
            response.getWriter().write("");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Marks the JSF response complete so that no view is rendered after the written body.
        getFacesContext().responseComplete();

    }

    /**
     * Replaces the five XML special characters with entities; for example "a<b&c" becomes
     * "a&lt;b&amp;c". String.valueOf turns a null value into "null".
     */
    private static String escapeXml(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
