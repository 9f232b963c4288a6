/*
 * Builds an XML summary of the workitems a user selected in a list. CheckedIndexes is a
 * comma-separated list of positions in the session list wisessionbean.wiSessionList. For each
 * position, the matching WiSessionBean's queue, process, instance, workitem and activity values
 * are written as one Workitem element. SelectedWICount is echoed first, and when it is "0" the
 * Workitems element is left out. Every value goes through escapeXml, so markup characters in the
 * data are written as entities.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.wfobjects.FailedWorkItem;
import com.garlevel.mvcbeans.model.wfobjects.WiSessionBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CustomHandler extends BaseBean implements AjaxHandler {

    @Override
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        //get data;
        String strCheckedIndexList = request.getParameter("CheckedIndexes");
        String selectedWICount = request.getParameter("SelectedWICount");

        // Empty tokens are skipped, so "1,,4" yields the positions 1 and 4.
        StringTokenizer strCheckedIndexes = new StringTokenizer(strCheckedIndexList, ",");
        FailedWorkItem failedWiObj = null;
        StringBuffer strXmlRep = new StringBuffer("");

        //generate the response string
        strXmlRep.append("<SelectedWIInfo>");
        strXmlRep.append("<SelectedWICount>");
        strXmlRep.append(escapeXml(selectedWICount));
        strXmlRep.append("</SelectedWICount>");

        // The count is compared as text, so only exactly "0" skips the list ("00" does not), and
        // the number of tokens is not checked against it.
        if (!selectedWICount.equals("0")) {
            strXmlRep.append("<Workitems>");
            while (strCheckedIndexes.hasMoreTokens()) {
                String strCheckedIndex = strCheckedIndexes.nextToken();
                // A token that is not a plain integer, such as " 2" with a space, makes parseInt
                // throw; a position past the end of the list makes get throw.
                int nCheckedIndex = Integer.parseInt(strCheckedIndex);
                // The list is resolved through an EL binding on each pass of the loop.
                ArrayList wiDataList = (ArrayList) this.getApplication().createValueBinding("#{wisessionbean.wiSessionList}").getValue(this.getFacesContext());
                WiSessionBean wiObj = (WiSessionBean) wiDataList.get(nCheckedIndex);

                // Element order is fixed: ProcessDefId is taken from the route id, and ActivityId
                // from the work stage id.
                strXmlRep.append("<Workitem>");
                strXmlRep.append("<QueueId>");
                strXmlRep.append(escapeXml(wiObj.getQueueID()));
                strXmlRep.append("</QueueId>");
                strXmlRep.append("<QueueName>");
                strXmlRep.append(escapeXml(wiObj.getStrQueueName()));
                strXmlRep.append("</QueueName>");
                strXmlRep.append("<ProcessDefId>");
                strXmlRep.append(escapeXml(wiObj.getRouteId()));
                strXmlRep.append("</ProcessDefId>");
                strXmlRep.append("<ProcessName>");
                strXmlRep.append(escapeXml(wiObj.getStrProcessName()));
                strXmlRep.append("</ProcessName>");
                strXmlRep.append("<ProcessInstanceId>");
                strXmlRep.append(escapeXml(wiObj.getProcessInstanceId()));
                strXmlRep.append("</ProcessInstanceId>");
                strXmlRep.append("<WorkitemId>");
                strXmlRep.append(escapeXml(wiObj.getWorkitemID()));
                strXmlRep.append("</WorkitemId>");
                strXmlRep.append("<ActivityId>");
                strXmlRep.append(escapeXml(wiObj.getWorkStageID()));
                strXmlRep.append("</ActivityId>");
                strXmlRep.append("</Workitem>");
            }
            strXmlRep.append("</Workitems>");
        }
        strXmlRep.append("</SelectedWIInfo>");

        // responseComplete sits inside the try, so it runs only when the write succeeds.
        try {
            response.getWriter().write(strXmlRep.toString());

            //end the JSF lifecycle;
            this.getFacesContext().responseComplete();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the five XML special characters with entities, e.g. a<b & 'c' becomes a&lt;b &amp;
     * &apos;c&apos;. String.valueOf turns null into the text "null". The builder starts at the
     * input length and grows as entities lengthen the text.
     */
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
