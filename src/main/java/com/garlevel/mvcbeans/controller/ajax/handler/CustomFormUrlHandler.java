/*
 * Answers an AJAX request for a queue's custom form page. It looks for a JSP named
 * Queue_<QueueId>.jsp in the CustomForms/Queue folder under the application path and returns a
 * JSON array. The array is empty when that folder is missing; otherwise it holds one object with
 * QueueID plus either FormURL, a relative link that passes QueueId and CheckedIndexes on, or
 * FormNotFound set to "True".
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.session.WFSession;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import javax.faces.application.Application;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CustomFormUrlHandler extends BaseBean implements AjaxHandler {

    @Override
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        FacesContext context = FacesContext.getCurrentInstance();
        // Parameters are read from the JSF external context's request, while the reply is written
        // to the response passed in as an argument.
        HttpServletRequest webRequest = (HttpServletRequest) context.getExternalContext().getRequest();
        HttpServletResponse webResponse = (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
        webRequest.getSession();
        Application application = context.getApplication();

        String strQueueId = webRequest.getParameter("QueueId");
        String strCheckedIndexList = webRequest.getParameter("CheckedIndexes");

        WFSession wfsession = (WFSession) application.createValueBinding("#{wfsession}").getValue(FacesContext.getCurrentInstance());

        String strCustomFormFolder = GeneralFns.getApplicationPath() + "CustomForms" + File.separator + "Queue";
        // For QueueId "12" the file looked for is Queue_12.jsp.
        String strFormFile = "Queue_" + strQueueId + ".jsp";
        File fCustomForm = new File(strCustomFormFolder);
        HtmlPanelGrid formPanel = new HtmlPanelGrid();

        JSONArray formUrlObj = new JSONArray();
        JSONObject responseObj1 = new JSONObject();

        responseObj1.put("QueueID", strQueueId);
        if (fCustomForm.exists() && fCustomForm.isDirectory()) {
            File jspFormFile = new File(fCustomForm, strFormFile);
            if (jspFormFile.exists()) {

                //relative URL of the queue's custom form
                String formviewUrl = null;
                try {
                    // String.valueOf turns a missing parameter into the text "null" before
                    // encoding; UTF-8 URL encoding turns CheckedIndexes "0,3" into "0%2C3". If
                    // encoding throws, formviewUrl stays null.
                    formviewUrl = "CustomForms/Queue/" + strFormFile + "?QueueId=" + URLEncoder.encode(String.valueOf(strQueueId), "UTF-8") + "&CheckedIndexes=" + URLEncoder.encode(String.valueOf(strCheckedIndexList), "UTF-8");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                responseObj1.put("FormURL", formviewUrl);
            } else {
                responseObj1.put("FormNotFound", "True");
            }
            // The object is added only inside the folder check, so a missing or non-directory
            // folder yields "[]".
            formUrlObj.add(responseObj1);
        }

        try {
            // A failed write is only printed, and the lifecycle is ended regardless.
            response.getWriter().write(formUrlObj.toString());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        //ends the JSF lifecycle
        this.getFacesContext().responseComplete();
    }
}
