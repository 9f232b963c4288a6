/*
 * Sends a preference change built from request parameters to the workflow engine via
 * WFGeneral.WFSetPreferences and answers with plain text. MainCode 0 or 18 counts as success; any
 * other code goes back through HandlerHelper.commitResponse, and a non-numeric code goes back as
 * "-1". On success the cached query preference is cleared, and the filter preference as well for
 * type "A". The reply is "success", or the response's ObjectId for types A/Q with operations I/U.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteFilterHandler extends BaseBean implements AjaxHandler {

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String StrResponse = "";
        String queryName = request.getParameter("ObjectName");
        String queryText = request.getParameter("Data");
        String strOperation = request.getParameter("Operation");
        // A missing Operation defaults to "I". With type "A" or "Q", the reply therefore carries
        // the ObjectId.
        strOperation = strOperation == null ? "I" : strOperation;
        String strObjectId = request.getParameter("ObjectId");
        String strObjectType = request.getParameter("ObjectType");
        String strSetPrefOutputXml = WFGeneral.WFSetPreferences(getWfsession().getJtsIp(),
                getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(),
                getWfsession().getDMSSessionId(), strOperation, strObjectId, queryName, strObjectType, null,
                queryText);
        WFXmlResponse SetPrefXmlResponse = new WFXmlResponse(strSetPrefOutputXml);
        int nSetPrefMainCode = 0;
        try {
            // A MainCode that does not parse is answered as main code "-1" with an empty sub error
            // code.
            nSetPrefMainCode = Integer.parseInt(SetPrefXmlResponse.getVal("MainCode"));
        } catch (NumberFormatException ex) {
            HandlerHelper.commitResponse(response, "-1", "");
            return;
        }
        // Code 18 is accepted like 0. Any other code is passed back verbatim together with its
        // SubErrorCode.
        if (nSetPrefMainCode != 0 && nSetPrefMainCode != 18) {
            HandlerHelper.commitResponse(response, SetPrefXmlResponse.getVal("MainCode"),
                    SetPrefXmlResponse.getVal("SubErrorCode"));
            return;
        }
        if (strObjectType != null && strObjectType.trim().equalsIgnoreCase("A")) {
            // The filter preference is emptied only for type "A"; the query preference below is
            // emptied for every type.
            getWfsession().setFilterPref("");
        }
        getWfsession().setQueryPref("");
        StrResponse = "success";
        // on insert/update of a filter or query preference, return the new object id
        if (strObjectType != null
                && (strObjectType.trim().equalsIgnoreCase("A") || strObjectType.trim().equalsIgnoreCase("Q"))
                && strOperation != null
                && (strOperation.trim().equalsIgnoreCase("I") || strOperation.trim().equalsIgnoreCase("U"))) {
            // Types and operations are trimmed and compared case-insensitively, so ObjectType " q
            // " with Operation "u" also returns the ObjectId.
            StrResponse = SetPrefXmlResponse.getVal("ObjectId");
        }
        try {
            response.getWriter().write(StrResponse);
            // Reached only when the write succeeds; after an IOException the response is not
            // marked complete.
            getFacesContext().responseComplete();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
