package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.ToDoList;
import com.garlevel.mvcbeans.model.wfobjects.TriggerInterface;
import com.garlevel.wfdesktop.exception.WFException;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @class TriggerHandler
 * @description Iterates over the triggers of the requested todo list item of a
 * workdesk and invokes the fire method on each trigger object; the JSON array
 * returned by a fire method is put into the response JSON object together with
 * the todo id
 */
public class TriggerHandler extends BaseBean implements AjaxHandler {
    public TriggerHandler() {
    }

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String parentIndex = request.getParameter("index");
        String pid = request.getParameter("pid");
        String wid = request.getParameter("wid");
        String strResponse = null;
        LinkedHashMap workitemMap;
        FacesContext context = FacesContext.getCurrentInstance();
        workitemMap = 
        (LinkedHashMap) context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
        // Workdesks are keyed as pid, underscore, wid; for example pid "7" and wid "3" look up
        // "7_3".
        WorkdeskModel currentworkdesk = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
        LinkedHashMap todoMap = currentworkdesk.getToDoMap();
        ToDoList todoListItem = (ToDoList) todoMap.get(parentIndex);
        List triggerList = todoListItem.getTriggerList();
        Iterator triggerIterator = triggerList.iterator();
        JSONObject responseObj = new JSONObject();
        JSONArray responseArray= new JSONArray();
        while (triggerIterator.hasNext()) {
            TriggerInterface trigger = (TriggerInterface) triggerIterator.next();
            try {
                // Each successful trigger replaces "trigRes", so the response holds only the array
                // from the last trigger that did not throw. A WFException is printed and the loop
                // goes on, keeping keys from earlier successes. With no successful trigger, the
                // object carries no keys.
                responseArray = trigger.fireTrigger(currentworkdesk);
                responseObj.put("trigRes", responseArray);
                responseObj.put("todoId",parentIndex);
            } catch (WFException ex) {
                ex.printStackTrace();
            }
        }
       
        try {
            response.getWriter().write(responseObj.toString());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Marks the JSF response complete so no view is rendered after the JSON already written.
        getFacesContext().responseComplete();
    }
}
