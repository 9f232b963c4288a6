/*
 * Removes the entry named by the modelKey parameter from the workdesk map held by HandlerHelper
 * and writes "true" or "false" as the whole response, depending on whether something was removed.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.model.BaseBean;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoveModelFromMap extends BaseBean implements AjaxHandler {

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String modelKey = request.getParameter("modelKey");
        boolean result = removeFromMap(modelKey);
        Boolean b = new Boolean(result);
        try {
            response.getWriter().write(b.toString());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        this.getFacesContext().responseComplete();
    }

    public boolean removeFromMap(String modelKey) {
        HashMap workitemModelMap = HandlerHelper.getWorkdeskMap();
        Object obj = workitemModelMap.remove(modelKey);
        // A key that was absent, or that mapped to null, gives false.
        return (obj != null);
    }
}
