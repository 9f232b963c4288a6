/*
 * Answers an AJAX request for the properties of one document in an open work item. It finds the
 * work item's WorkdeskModel in the application-scoped workitems map, picks the document whose
 * index matches the request, and resolves its document type. It then writes the values back as a
 * single-quoted object string. Finally it ends the JSF lifecycle so no page is rendered after that
 * text.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.document.DocOperationHelper;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDoctype;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFUtility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DocPropertyHandler extends BaseBean implements AjaxHandler {

    /**
     * Expects the request parameters docIndex, pid and wid, and a "wfsession" attribute in the
     * HTTP session.
     */
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String docIndex = request.getParameter("docIndex");
        String pid = request.getParameter("pid");
        String wid = request.getParameter("wid");
        String strResponse = null;
        FacesContext context = FacesContext.getCurrentInstance();
        LinkedHashMap workitemMap = (LinkedHashMap) context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
        // The map key joins pid and wid with an underscore, so pid "P1" with wid "3" looks up
        // "P1_3".
        WorkdeskModel currentworkdesk = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
        String strEncoding = "";
        HttpSession session = request.getSession();
        WFSession wfsession = (WFSession) session.getAttribute("wfsession");
        ResourceBundle genRSB = wfsession.getRSB();
        // The "Encoding" entry of the session's resource bundle names the charset used below to
        // URL-encode ISIndex.
        strEncoding = genRSB.getString("Encoding");
        ArrayList list = currentworkdesk.getDocumentList();
        Iterator it = list.iterator();
        // Starts as an empty document in case nothing matches; the loop does not stop at a match,
        // so the last document with that index wins.
        WFDocument doc = new WFDocument();
        while (it.hasNext()) {
            WFDocument tempdoc = (WFDocument) it.next();

            if (docIndex.equals(tempdoc.getDocumentIndex())) {
                doc = tempdoc;
            }
        }
        String strISIndex = (doc.getISIndex());
        // strip a trailing '#' from the image server index
        if (strISIndex.charAt(strISIndex.length() - 1) == '#') {
            // For "12#" this leaves "12"; only one trailing '#' is removed.
            strISIndex = strISIndex.substring(0, strISIndex.length() - 1);

        }
        WFDoctype doctype = DocOperationHelper.getdocType(currentworkdesk.getDocTypeList(), DocOperationHelper.findDocType(doc.getDocumentName()));
        // An empty WFDoctype stands in when no type is found, so the attribute lookup below still
        // has an object.
        if(doctype == null) doctype = new WFDoctype();
        try {

            // Text fields go through escapeJs so quotes cannot break the single-quoted values,
            // while counts and status values are inserted as returned.
            strResponse = "{'document':["
                    + "{'ISIndex':'" + (URLEncoder.encode(strISIndex, strEncoding)) + "',"
                    + "'DocExt':'" + WFUtility.escapeJs(doc.getCreatedByAppName()) + "',"
                    + "'DocAttrib':'" + WFUtility.escapeJs(doctype.getAttribute()) + "',"
                    + "'NoOfPages':'" + doc.getNoOfPages() + "',"
                    + "'Version':'" + doc.getDocumentVersionNo() + "',"
                    + "'ChkOutStatus':'" + doc.getCheckoutStatus() + "',"
                    + "'ChkOutBy':'" + WFUtility.escapeJs(doc.getCheckoutBy()) + "',"
                    + "'Loggedin':'" + WFUtility.escapeJs(wfsession.getUserName()) + "',"
                    + "'lockstatus':'" + currentworkdesk.getWorkitem().getLockStatus() + "',"
                    + "'viewmode':'" + currentworkdesk.getViewMode() + "',"
                    + "'QueueType':'" + currentworkdesk.getWorkitem().getQueueType() + "',"
                    + "'DocumentName':'" + WFUtility.escapeJs(doc.getDocumentName()) + "',"
                    + "'comments':'" + WFUtility.escapeJs(doc.getComment()) + "'"
                    + "}]}";

        } catch (UnsupportedEncodingException ex) {
            // When the encoding is unsupported, strResponse keeps its initial null.
            ex.printStackTrace();
        }

        try {
            response.getWriter().write(strResponse);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Marks the JSF response complete so the faces lifecycle skips rendering a view after the
        // text written above.
        getFacesContext().responseComplete();
    }
}
