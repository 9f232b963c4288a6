/*
 * Adds documents to an open workitem in response to an AJAX call. It reads the document count,
 * document id list, PF id list and first document type from the request. It finds the workitem's
 * WorkdeskModel in the application-level workitems map and passes these values, with the
 * workitem's folder id, to DocumentFunctions.getAddDocument. The returned string becomes the
 * response body; a WFException is reported through HandlerHelper.commitResponse using its main and
 * sub error codes.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.document.DocumentFunctions;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.exception.WFException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * AddDocumentHandler This class handle for Add document button
 */
public class AddDocumentHandler extends BaseBean implements AjaxHandler{

    @Override
    public void handleRequest(HttpServletRequest request,
            HttpServletResponse response) {
        try {
            // The encoding must be set before the first getParameter call, or parameters would
            // already be decoded with the default charset.
            request.setCharacterEncoding("UTF-8");
         } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        String strResponse = "";
        String pid = request.getParameter("pid");
        String wid = request.getParameter("wid");
        String DocCount=request.getParameter("DocCount");
        String DocIdList="";
        String PFIdList="";
        DocIdList=request.getParameter("DocIdList");
        PFIdList=request.getParameter("PFIdList");
        String DocType0=request.getParameter("DocType0");
        FacesContext context = FacesContext.getCurrentInstance();
        LinkedHashMap workitemMap = (LinkedHashMap) context
                        .getApplication().createValueBinding("#{workitems.workItems}")
                        .getValue(context);

        // The map key is pid and wid joined by an underscore, for example pid "P1" and wid "3"
        // give "P1_3".
        WorkdeskModel currentworkdesk = (WorkdeskModel) workitemMap.get(pid + "_"
                + wid);
        DocumentFunctions docfunc = new DocumentFunctions();
        try {
                strResponse = docfunc.getAddDocument(request, currentworkdesk,DocCount,DocIdList,PFIdList,currentworkdesk.getWorkitem().getFolderId(),DocType0);
        } catch (WFException e) {
            // Returning here writes no body and skips responseComplete; the error codes are the
            // only output.
            HandlerHelper.commitResponse(response,e.getMainCode(),e.getSubErrorCode());
            return;
        }
        try {
            response.getWriter().write(strResponse);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Marks the JSF response complete so that no view is rendered after the body written
        // above.
        getFacesContext().responseComplete();
    }

}
