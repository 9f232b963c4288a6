/*
 * Answers an ajax check with "success" or "failed" from one of two DocOperationHelper checks on
 * the workdesk found under "pid_wid" in "workitems.workItems". A non-empty docType is checked with
 * isdocTypedocPresent against the document list; otherwise isAnyDocTypeAddable is asked about the
 * whole workdesk.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.document.DocOperationHelper;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;

import java.io.IOException;
import java.util.LinkedHashMap;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DocTypeHandler extends BaseBean implements AjaxHandler {

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String strResponse = "";
        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest webRequest = (HttpServletRequest) context.getExternalContext()
                .getRequest();
        webRequest.getSession();
        Application application = context.getApplication();
        String pid = request.getParameter("pid");
        String wid = request.getParameter("wid");
        String docType = request.getParameter("docType");
        LinkedHashMap workitemMap = (LinkedHashMap) application.createValueBinding("#{workitems.workItems}")
                .getValue(context);
        // If the map has no entry for this key, currentworkdesk is null and either helper call
        // receives null.
        WorkdeskModel currentworkdesk = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
        boolean resp = false;
        // A null or empty docType selects the check over the whole workdesk.
        if (docType != null && !docType.equalsIgnoreCase("")) {
            resp = DocOperationHelper.isdocTypedocPresent(currentworkdesk.getDocumentList(), docType, currentworkdesk);
        } else {
            resp = DocOperationHelper.isAnyDocTypeAddable(currentworkdesk);
        }
        if (resp) {
            strResponse = "success";
        } else {
            strResponse = "failed";
        }
        try {
            response.getWriter().write(strResponse);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The response is marked complete even if writing the body failed.
        getFacesContext().responseComplete();

    }
}
