/*
 * Returns JSON listing the documents of one workitem, found under "pid_wid" in
 * "workitems.workItems". The first pass keeps a document when
 * DocOperationHelper.findDocTypeAttribute gives a non-empty value other than "A", or when
 * showAllDoc holds for the workdesk. The second pass drops names containing the DOC_CONV_NAME
 * bundle text. The body has the form {"combo":[{DocName, DocIndex, DiskName}, ...]}.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.document.DocOperationHelper;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DocListHandler extends BaseBean implements AjaxHandler {

    /**
     * The bundle is read once, when the handler object is created, from the session object current
     * at that time.
     */
    private ResourceBundle genRSB = getWfsession().getRSB();

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest webRequest = (HttpServletRequest) context.getExternalContext()
                .getRequest();
        webRequest.getSession();
        Application application = context.getApplication();
        String pid = request.getParameter("pid");
        String wid = request.getParameter("wid");
        request.getParameter("docType");
        JSONObject mainObj = new JSONObject();
        LinkedHashMap workitemMap = (LinkedHashMap) application.createValueBinding("#{workitems.workItems}")
                .getValue(context);
        WorkdeskModel currentworkdesk = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
        ArrayList viewableDoc = null;
        viewableDoc = new ArrayList();
        ArrayList docList = currentworkdesk.getDocumentList();
        Iterator i = docList.iterator();
        while (i.hasNext()) {
            WFDocument doc = (WFDocument) i.next();
            String docTypeAttr = DocOperationHelper.findDocTypeAttribute(currentworkdesk.getDocTypeList(), doc.getDocumentName());
            boolean showalldoc = DocOperationHelper.showAllDoc(currentworkdesk);
            // An attribute of "A" or "" excludes the document unless showalldoc is true.
            if ((!docTypeAttr.equalsIgnoreCase("A") && !docTypeAttr.equals("")) || showalldoc) {
                viewableDoc.add(doc);
            }
        }

        Iterator it = viewableDoc.iterator();
        JSONArray docListObj = new JSONArray();
        String conv = genRSB.getString("DOC_CONV_NAME");
        while (it.hasNext()) {
            WFDocument docIt = (WFDocument) it.next();
            // Any name that contains the configured text anywhere is left out of the list.
            if (docIt.getDocumentName().indexOf(conv) == -1) {
                JSONObject responseObj1 = new JSONObject();
                responseObj1.put("DocName", docIt.getDocumentName());
                responseObj1.put("DocIndex", docIt.getDocumentIndex());
                // DiskName joins comment and app name with a dot, e.g. "1024" and "pdf" give
                // "1024.pdf".
                responseObj1.put("DiskName", docIt.getComment() + "." + docIt.getCreatedByAppName());
                docListObj.add(responseObj1);
            }
        }
        // When no document survives both filters, "combo" is an empty array rather than a missing
        // key.
        mainObj.put("combo", docListObj);
        try {
            response.getWriter().write(mainObj.toString());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The response is marked complete even if writing the body failed.
        getFacesContext().responseComplete();

    }
}
