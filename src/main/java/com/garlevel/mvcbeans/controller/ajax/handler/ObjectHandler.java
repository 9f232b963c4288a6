/*
 * Handles an ajax request: when the Option parameter equals "Preferences" (any case), it looks up
 * the preferencesbean through a JSF value binding and then removes that entry from the session
 * map, setting the reply text to "Success". The reply is written straight to the servlet response,
 * and the JSF response is then marked complete.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.PreferencesModel;

import java.io.IOException;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class handles ajax requests concerning session objects such as the preferences bean.
 */
public class ObjectHandler extends BaseBean implements AjaxHandler {

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String Option = request.getParameter("Option");
        String strResponse = null;

        // The null check comes first because a request without Option returns null from
        // getParameter.
        if (Option != null && Option.equalsIgnoreCase("Preferences")) {
            PreferencesModel prefModel = (PreferencesModel) FacesContext.getCurrentInstance().getApplication().createValueBinding("#{preferencesbean}").getValue(FacesContext.getCurrentInstance());
            prefModel = null;
            FacesContext.getCurrentInstance().getExternalContext().getSessionMap().remove("preferencesbean");
            strResponse = "Success";
        }
        try {
            response.getWriter().write(strResponse);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // This tells JSF to skip view rendering, so the text written above is the whole reply.
        getFacesContext().responseComplete();
    }
}
