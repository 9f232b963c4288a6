/*
 * Answers an Ajax request by emptying the list held by the failedwibean value binding, then
 * replies with the plain text "success" and ends the JSF response.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.model.BaseBean;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FailedWiList extends BaseBean implements AjaxHandler {

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        ArrayList failedWiList = (ArrayList) getApplication().createValueBinding("#{failedwibean.failedWiList}").getValue(getFacesContext());
        // Clears the list in place, so the bean that owns it sees it empty.
        failedWiList.clear();
        try {
            response.getWriter().write("success");
            // Tells JSF to skip rendering a view, so the body holds only the word written above.
            getFacesContext().responseComplete();
        } catch (IOException ex) {
        }
    }
}
