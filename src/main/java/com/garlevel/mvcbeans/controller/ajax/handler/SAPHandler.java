package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.view.SAPView;
import com.garlevel.wfdesktop.exception.WFException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ajaxsap: keeps the SAP login posted by the SAP page (usrName, passwd) in WFSession and answers what SAPView
 * then shows for sapDefId of the workitem wdesk:pid/wdesk:wid: {"url": SAP frame URL, "compId": component id}.
 * Blank user name or password: status 598 with the text of error code 4022.
 */
public class SAPHandler extends BaseBean implements AjaxHandler {

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String usrName = request.getParameter("usrName");
        String passwd = request.getParameter("passwd");
        if (usrName == null || usrName.trim().equals("") || passwd == null || passwd.equals("")) {
            HandlerHelper.commitResponse(response, "4022", "");
            return;
        }
        String wid = request.getParameter("wdesk:wid");
        WorkdeskModel wdmodel;
        try {
            wdmodel = HandlerHelper.getWorkdeskModel(request.getParameter("wdesk:pid"), wid == null ? "1" : wid);
        } catch (WFException ex) {
            HandlerHelper.commitResponse(response, ex.getMainCode(), ex.getSubErrorCode());
            return;
        }
        getWfsession().setSapUserName(usrName.trim());
        getWfsession().setStrSapPasswd(passwd);
        request.setAttribute("currentworkitem", wdmodel);
        SAPView sapView = new SAPView();
        sapView.createSAPView();
        JSONObject obj = new JSONObject();
        obj.put("url", sapView.getIframeString());
        obj.put("compId", sapView.getStrCompId());
        try {
            response.getWriter().write(obj.toString());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        getFacesContext().responseComplete();
    }
}
