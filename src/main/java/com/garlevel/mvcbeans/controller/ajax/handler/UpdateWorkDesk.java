package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.exception.WFException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @class UpdateWorkDesk
 * @Description This handler class will receive request if a variable value in the
 * workdesk window of a workitem has changed and update the variable value
 * @See WorkdeskModel.UpdateClientAttribute
 */
public class UpdateWorkDesk extends BaseBean implements AjaxHandler
{
    public UpdateWorkDesk()
    {

    }

    public void handleRequest(HttpServletRequest req, HttpServletResponse response)
    {
        WorkdeskModel wdmodel = null;
        String pid = req.getParameter("pid");
        String wid = req.getParameter("wid");
        try 
        {
            wdmodel = HandlerHelper.getWorkdeskModel(pid, wid);
        } 
        catch (WFException wfe) 
        {
            //Workdesk could not be obtained: respond with -1
            try 
            {
                response.getWriter().write("-1");
            } catch (IOException ex) 
            {
                     ex.printStackTrace();
            }
            getFacesContext().responseComplete();
            return;
        }
        wdmodel.UpdateClientAttribute(req.getParameter("varName"), req.getParameter("varValue"));        
        try 
        {
            response.getWriter().write("0");
        } 
        catch (IOException ex) 
        {
            ex.printStackTrace();
        }
        getFacesContext().responseComplete();
    }
}
