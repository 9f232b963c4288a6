/*
 * Maps checked list positions to process instance and work item ids. "CheckedIndexes" is a
 * "#"-separated list such as "0#2". Each token is parsed and used as an index into the session
 * list "#{wisessionbean.wiSessionList}". The reply is a JSON array of {pid, wid} objects in token
 * order, after which the JSF response is marked complete.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.wfobjects.WiSessionBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is used to get corresponding pid and wid for a list of checked
 * indexes
 */
public class PidWidHandler extends BaseBean implements AjaxHandler {

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        request.getSession();
        getWfsession().getDMSSessionId();
        String strCheckedIndexList = request.getParameter("CheckedIndexes");
        // A missing parameter makes the tokenizer constructor throw NullPointerException. Empty
        // tokens are skipped, so "1##2" yields two entries.
        StringTokenizer strCheckedIndexes = new StringTokenizer(strCheckedIndexList, "#");
        String strWorkitemId = "";
        String strProcessInstanceId = "";
        JSONArray responseArray = new JSONArray();
        while (strCheckedIndexes.hasMoreTokens()) {
            JSONObject obj = new JSONObject();
            String strCheckedIndex = strCheckedIndexes.nextToken();
            // A non-numeric token throws NumberFormatException. An index outside the list makes
            // the get calls throw IndexOutOfBoundsException.
            int nCheckedIndex = Integer.parseInt(strCheckedIndex);
            ArrayList wiDataList = (ArrayList) getApplication().createValueBinding("#{wisessionbean.wiSessionList}").getValue(getFacesContext());
            strProcessInstanceId = ((WiSessionBean) wiDataList.get(nCheckedIndex)).getProcessInstanceId();
            strWorkitemId = ((WiSessionBean) wiDataList.get(nCheckedIndex)).getWorkitemID();

            obj.put("pid", strProcessInstanceId);
            obj.put("wid", strWorkitemId);
            responseArray.add(obj);
        }

        try {
            response.getWriter().write(responseArray.toString());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // This runs even when writing the response failed, because the IOException is only
        // printed.
        getFacesContext().responseComplete();
    }
}
