/*
 * Fetches one batch of distinct values for a work-item attribute through WFWorkitem.WFPickList and
 * exposes them as select items for a pick-list page. The request and resource bundle are captured
 * when the bean is built, and the constructor runs the fetch at once, so each instance reflects
 * the request that created it. Request parameters choose the process, queue, prefix, start point,
 * batch size and paging direction. Returned values are converted to display form by field type,
 * and next records whether more records exist than one batch holds.
 */
package com.garlevel.mvcbeans.model;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

public class PickListModel extends BaseBean {

    /**
     * Field initialisers run before the constructor body, so both are available when the
     * constructor calls fetchPickList.
     */
    private ResourceBundle genRSB = getWfsession().getRSB();
    HttpServletRequest request = (HttpServletRequest) getFacesContext().getExternalContext().getRequest();
    ArrayList pickList;
    /**
     * Only fetchPickList sets this, and only to true; it stays false when the server reports code
     * 18 or the total fits in one batch.
     */
    boolean next;

    public PickListModel() throws WFException {
        fetchPickList();
    }

    public void fetchPickList() throws WFException {
        // A fresh list is built on every call, so a repeated fetch replaces the earlier values
        // instead of adding to them.
        pickList = new ArrayList();
        String strProcessDefID = request.getParameter("ProcessDefId");
        String strQueueId = request.getParameter("QueueId");

        String strResponse = "";
        // "0" means no filter, so the value is passed to the server as null.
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

        String strFieldValue = "";
        String DateFormat = "";
        try {
            DateFormat = WFConfiguration.getConfValue("DateFormat");
        } catch (WFException ex) {
        }

        // Without a usable PickListBatchSize parameter, the user's preference batch size is used;
        // the value is later parsed as an integer.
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

        String strSortOrder = "A";
        boolean bAscending = true;
        // "N" or no option gives ascending order "A". "P" gives descending "D" and reverses the
        // list walk below. Any other value keeps the ascending defaults.
        if (strBatchOption != null && !strBatchOption.equalsIgnoreCase("null") && !strBatchOption.equalsIgnoreCase("")) {
            if (strBatchOption.equals("N")) {//next
                strSortOrder = "A";
                bAscending = true;
            } else if (strBatchOption.equals("P")) {//previous
                strSortOrder = "D";
                bAscending = false;
            }
        } else {
            strSortOrder = "A";
            bAscending = true;
        }
        /**
         * Now Calling WF_Pick_List
         */
        String usrSessionId = "";
        // If the session id cannot be read, the stack trace is printed and the call goes ahead
        // with an empty id.
        try {
            usrSessionId = getWfsession().getSessionId();
        } catch (WFException ex) {
            ex.printStackTrace();
        }
        try {
            String retXml = WFWorkitem.WFPickList(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), usrSessionId, strProcessDefID, strQueueId,
                    strAttribute, strPrefix, startFrom, strPickListBatchSize, strSortOrder);
            WFXmlResponse outputXml = new WFXmlResponse(retXml);

            // A MainCode above zero raises a WFException built from the response's error fields.
            // The exception is code 18, which ends the fetch quietly with an empty list.
            int nQueryValMainCode = Integer.parseInt(outputXml.getVal("MainCode"));
            if (nQueryValMainCode > 0) {
                if (!(nQueryValMainCode == 18)) {
                    throw new WFException(outputXml.getVal("MainCode"), outputXml.getVal("SubErrorCode"),
                            outputXml.getVal("TypeOfError"), outputXml.getVal("Subject"),
                            outputXml.getVal("Description"), "");
                }
            }
            if (nQueryValMainCode == 18) {
                return;
            }

            String totalNoOfRecords = outputXml.getVal("TotalCount");
            WFXmlList PickList = outputXml.createList("Values", "Value");

            String fieldValue = "";
            boolean boolNextBatch = false;
            boolean boolPrevBatch = false;

            // next is set when TotalCount exceeds the batch size; for example, 25 records with a
            // batch of 10 gives true. For a "P" request it is left unchanged.
            if (strBatchOption != null && !strBatchOption.equalsIgnoreCase("null") && !strBatchOption.equalsIgnoreCase("")) {
                if (strBatchOption.equals("N")) {  //next
                    boolPrevBatch = true;
                    if (Integer.parseInt(totalNoOfRecords) > Integer.parseInt(strPickListBatchSize)) {
                        next = true;
                    }
                }
            } else {
                if (Integer.parseInt(totalNoOfRecords) > Integer.parseInt(strPickListBatchSize)) {
                    next = true;
                }
            }

            // Walks the values in the same direction as the requested sort order.
            PickList.reInitialize(bAscending);
            while (PickList.hasMoreElements(bAscending)) {
                fieldValue = PickList.getVal("Value");
                
                // Date values are converted with the configured DateFormat and cut at the first
                // space, so only the date part is shown. Short dates and durations have their own
                // converters, and other types are shown as returned.
                if (fieldType.equals(WFConstants.NG_VAR_DATE)) {
                    strFieldValue = WFUtility.dateDBtoLocal(fieldValue, DateFormat, "/", genRSB);
                    int nIndex = strFieldValue.indexOf(" ");
                    strFieldValue = strFieldValue.substring(0, nIndex);
                } else if (fieldType.equals(WFConstants.NG_VAR_SHORTDATE)) {
                    strFieldValue = WFUtility.shortdateDBtoLocal(fieldValue, DateFormat, "/", genRSB);
                } else if (fieldType.equals(WFConstants.NG_VAR_DURATION)) {
                    strFieldValue = WFUtility.durationDBtoLocal(fieldValue);
                } else {
                    strFieldValue = fieldValue;
                }
                // The item value keeps the raw database form, while the label holds the converted
                // text.
                pickList.add(new SelectItem(fieldValue,strFieldValue));
                PickList.skip(bAscending);
            }
        } catch (WFException ex) {
            // WFExceptions, including the one raised above for an error MainCode, are passed to
            // GeneralFns.handleException rather than thrown to the caller.
            GeneralFns.handleException(ex);
        }
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }
   public void setPickList(ArrayList pickList){
        this.pickList=pickList;
    }

    public ArrayList getPickList() {
        return pickList;
    }
    
   
}
