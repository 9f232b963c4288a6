/*
 * Fetches one batch of pick-list values for an index field from the workflow engine and sends them
 * back as a single-quoted object literal holding a 'combo' array. Request parameters are
 * normalised first: the literal "null" or blank counts as absent, and "0" ids become null.
 * Short-date and duration start values are converted from local to database form, and the batch
 * option is turned into a sort order before WFWorkitem.WFPickList is called. The MainCode in the
 * XML reply then decides between an error reply through HandlerHelper and the value list, framed
 * by 'prev' and 'next' marker slots.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class handle ajax requests generated when loading picklist values to
 * index fields which have constraint type PickList
 *
 */
public class PickListHandler extends BaseBean implements AjaxHandler {

    /**
     * Read once when the handler is built, so each instance keeps the session's resource bundle;
     * the short-date converters below use it.
     */
    private ResourceBundle genRSB = getWfsession().getRSB();

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String strProcessDefID = request.getParameter("ProcessDefID");
        String strQueueId = request.getParameter("QueueId");
        StringBuffer strResponse = new StringBuffer();
        String DateFormat = "";
        try {
            // If the lookup fails, the exception is ignored and DateFormat stays empty, and that
            // empty value is passed to the short-date converters.
            DateFormat = WFConfiguration.getConfValue("DateFormat");
        } catch (WFException ex) {
        }

        // ProcessDefID and QueueId are expected on every request; a value of "0" means no filter
        // and is sent to the engine as null.
        if (strProcessDefID.equalsIgnoreCase("0")) {
            strProcessDefID = null;
        }

        if (strQueueId.equalsIgnoreCase("0")) {
            strQueueId = null;
        }

        String strAttribute = request.getParameter("Attribute");
        String strPrefix = request.getParameter("Prefix");
        String fieldType = request.getParameter("FieldType");
        String startFrom = request.getParameter("StartFrom");
        getWfsession().getPrefObject().getBatchSize();

        String textBoxName = request.getParameter("TextBoxName");
        String strPickListBatchSize = request.getParameter("PickListBatchSize");
        String strBatchOption = request.getParameter("BatchOption");

        // Falls back to the user's preference batch size; the value is later parsed with
        // Integer.parseInt, so it must be numeric.
        if (strPickListBatchSize == null || strPickListBatchSize.equalsIgnoreCase("null") || strPickListBatchSize.equalsIgnoreCase("")) {
            strPickListBatchSize = getWfsession().getPrefObject().getBatchSize();
        }

        if (textBoxName == null || textBoxName.equalsIgnoreCase("null") || textBoxName.trim().equalsIgnoreCase("")) {
            textBoxName = "";
        }

        if (strPrefix == null || strPrefix.equalsIgnoreCase("null") || strPrefix.trim().equalsIgnoreCase("")) {
            strPrefix = null;
        }

        if (startFrom == null || startFrom.equals("null") || startFrom.equals("")) {
            startFrom = null;
        }

        // fieldType is expected whenever startFrom is given, because it picks how the start value
        // is converted to database form.
        if (startFrom != null && fieldType.equals(WFConstants.NG_VAR_SHORTDATE)) {
            startFrom = WFUtility.shortdateLocaltoDb(startFrom, DateFormat, "/", genRSB);
        } else if (startFrom != null && fieldType.equals(WFConstants.NG_VAR_DURATION)) {
            startFrom = WFUtility.durationLocaltoDb(startFrom);
        }

        /*
        # strBatchOption will have following values :
        #
        #	P	Previous Batch
        #	N	Next Batch
        #
        # strBatchOption will be null for the first batch
        */

        String strSortOrder = "A";
        boolean bAscending = true;

        // The first batch and "N" read ascending from startFrom, while "P" asks for descending
        // order; bAscending also steers how the returned list is walked below.
        if (strBatchOption == null || strBatchOption.equalsIgnoreCase("null") || strBatchOption.equalsIgnoreCase("") || strBatchOption.equalsIgnoreCase("N")) {
            strSortOrder = "A";
            bAscending = true;
        } else if (strBatchOption.equals("P")) {
            strSortOrder = "D";
            bAscending = false;
        }

        String usrSessionId = "";
        try {
            usrSessionId = getWfsession().getSessionId();
        } catch (WFException ex) {
            ex.printStackTrace();
        }
        String retXml = WFWorkitem.WFPickList(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(),
                getWfsession().getEngineName(), usrSessionId,
                strProcessDefID, strQueueId, strAttribute, strPrefix,
                startFrom, strPickListBatchSize, strSortOrder);

        WFXmlResponse outputXml = new WFXmlResponse(retXml);

        // A MainCode of 0 means success, 18 is handled as an empty result, and any other positive
        // code is returned as an error reply.
        int nQueryValMainCode = Integer.parseInt(outputXml.getVal("MainCode"));
        int totalNoOfRecords = 0;

        if (nQueryValMainCode > 0 && nQueryValMainCode != 18) {
            HandlerHelper.commitResponse(response, outputXml.getVal("MainCode"), outputXml.getVal("SubErrorCode"));
            return;
        }

        if (nQueryValMainCode == 18) {
            totalNoOfRecords = 0;
        } else {
            totalNoOfRecords = Integer.parseInt(outputXml.getVal("TotalCount"));
        }

        boolean boolNextBatch = false;
        boolean boolPrevBatch = false;
        // Example with batch size 10 and TotalCount 25: the first batch gets next=true and
        // prev=false; "N" gets prev=true and next=true; "P" gets next=true and prev=true.
        if (strBatchOption == null || strBatchOption.equalsIgnoreCase("null") || strBatchOption.equalsIgnoreCase("")) {
            if (totalNoOfRecords > Integer.parseInt(strPickListBatchSize)) {
                boolNextBatch = true;
            }
        } else if (strBatchOption.equals("N")) {
            boolPrevBatch = true;
            if (totalNoOfRecords > Integer.parseInt(strPickListBatchSize)) {
                boolNextBatch = true;
            }
        } else if (strBatchOption.equals("P")) {
            boolNextBatch = true;
            if (totalNoOfRecords > Integer.parseInt(strPickListBatchSize)) {
                boolPrevBatch = true;
            }
        }

        WFXmlList pickList = outputXml.createList("Values", "Value");
        String fieldValue = "";

        // The array always opens with a blank entry and then a prev slot (either 'prev' or blank),
        // so values always start at index 2.
        strResponse.append("{'combo':[{'varName':''}");

        if (boolPrevBatch) {
            strResponse.append(",{'varName':'prev'}");
        } else {
            strResponse.append(",{'varName':''}");
        }

        pickList.reInitialize(bAscending);

        while (pickList.hasMoreElements(bAscending)) {
            fieldValue = pickList.getVal("Value");

            // Date values pass through unchanged, while short-date and duration values are turned
            // back into local form for display.
            if (!fieldType.equals(WFConstants.NG_VAR_DATE)) {
                if (fieldType.equals(WFConstants.NG_VAR_SHORTDATE)) {
                    fieldValue = WFUtility.shortdateDBtoLocal(fieldValue, DateFormat, "/", genRSB);
                } else if (fieldType.equals(WFConstants.NG_VAR_DURATION)) {
                    fieldValue = WFUtility.durationDBtoLocal(fieldValue);
                }
            }

            strResponse.append(",{'varName':'");
            // escape quotes so values cannot break out of the single-quoted literal
            strResponse.append(fieldValue == null ? null : fieldValue.replace("\\", "\\\\").replace("'", "\\'"));
            strResponse = strResponse.append("'}");
            // skip moves in the same direction as the rest of the walk, so every value is visited
            // once before hasMoreElements returns false.
            pickList.skip(bAscending);
        }

        // The closing slot is either 'next' or blank, so the array always has exactly one entry
        // after the values.
        if (boolNextBatch) {
            strResponse.append(",{'varName':'next'}");
        } else {
            strResponse.append(",{'varName':''}");
        }

        strResponse = strResponse.append("]}");

        // responseComplete is reached only if the write succeeds; an IOException is printed and
        // the request is left to normal JSF processing.
        try {
            response.getWriter().write(strResponse.toString());
            getFacesContext().responseComplete();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
