/*
 * Serves an AJAX request that creates a new version of a document, makes an existing version the
 * latest, or edits a version's comment, and answers with the plain text "success" or "failure".
 * handleRequest picks one of three private helpers from the Operation parameter. Each helper calls
 * the DMS through WFDms with the engine name and DMS session id of the bean's WF session. The
 * create and set-latest helpers take a document lock before the call and release it in a finally
 * block, returning the parsed DMS response or null on error. handleRequest copies that response
 * into a new WFDocument, which replaces the old entry in the current workdesk's document list,
 * while the comment helper reports failure by throwing IllegalStateException.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.document.DocOperationHelper;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.LinkedHashMap;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class VersionHandler extends BaseBean implements AjaxHandler {
    /**
     * Operation "C" creates a version, "SL" sets a version as latest and "CC" changes a version
     * comment, matched case-insensitively; any other value leaves the DMS response null and so
     * ends in "failure".
     */
    @Override
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        WFXmlResponse NGOSetAsLatestVersion = null;
        String Operation = request.getParameter("Operation");
        String DocIndex = request.getParameter("DocId");
        String versionComment = request.getParameter("VersionComment");
        String versionNo = request.getParameter("VersionNo");
        String pid = request.getParameter("pid");
        String wid = request.getParameter("wid");
        String strResponse = null;
        FacesContext context = FacesContext.getCurrentInstance();
        // The open work items live in an application-level map resolved through the JSF expression
        // #{workitems.workItems}.
        LinkedHashMap workitemMap = (LinkedHashMap) context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
        // Work items are keyed by process id and work item id joined by an underscore, so pid "P1"
        // and wid "3" look up "P1_3".
        WorkdeskModel currentworkdesk = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
        HttpSession session = request.getSession();
        WFSession wfsession = (WFSession) session.getAttribute("wfsession");
        // Only one branch runs; C and SL leave their result in NGOSetAsLatestVersion, while CC has
        // no result object and signals failure only through the exception.
        if (Operation.equalsIgnoreCase("C")) {
            NGOSetAsLatestVersion = CreeateNewVersion(session, DocIndex, versionComment, versionNo);
        } else if (Operation.equalsIgnoreCase("SL")) {
            NGOSetAsLatestVersion = SetLatestVersion(session, DocIndex, versionNo);
        } else if (Operation.equalsIgnoreCase("CC")) {
            try {
                ChangeVersionComments(session, DocIndex, versionComment, versionNo);
            } catch (IllegalStateException e) {
                strResponse = "failure";
            }
        }
        // A null result from either DMS helper means its call failed, whatever the DMS error text
        // was, since the helpers drop the message.
        if (!Operation.equalsIgnoreCase("CC") && NGOSetAsLatestVersion == null) {
            strResponse = "failure";
        }
        if (!Operation.equalsIgnoreCase("CC") && NGOSetAsLatestVersion != null) {
            // The slot is found with the DocId the client sent, not the index in the response, so
            // the refreshed document takes the place of the entry it was versioned from.
            int attachindex = DocOperationHelper.findDocIdIndex(currentworkdesk.getDocumentList(), DocIndex);
            WFDocument doc = new WFDocument();
            doc.setDocumentIndex(NGOSetAsLatestVersion.getVal("DocumentIndex"));
            doc.setDocumentName(NGOSetAsLatestVersion.getVal("DocumentName"));
            doc.setISIndex(NGOSetAsLatestVersion.getVal("ISIndex"));
            doc.setNoOfPages(NGOSetAsLatestVersion.getVal("NoOfPages"));
            doc.setAnnotationFlag(NGOSetAsLatestVersion.getVal("AnnotationFlag"));
            doc.setDocumentType(NGOSetAsLatestVersion.getVal("DocumentType"));
            doc.setCreatedByAppName(NGOSetAsLatestVersion.getVal("CreatedByAppName"));
            doc.setCreationDateTime(NGOSetAsLatestVersion.getVal("CreationDateTime"));
            doc.setVersionFlag(NGOSetAsLatestVersion.getVal("VersionFlag"));
            doc.setDocumentVersionNo(NGOSetAsLatestVersion.getVal("DocumentVersionNo"));
            doc.setCheckoutStatus(NGOSetAsLatestVersion.getVal("CheckoutStatus"));
            doc.setCheckoutBy(NGOSetAsLatestVersion.getVal("CheckoutBy"));
            doc.setComment(NGOSetAsLatestVersion.getVal("Comment"));
            doc.setDocumentOwner(NGOSetAsLatestVersion.getVal("OwnerIndex"));
            // The whole entry is replaced rather than updated field by field, so any WFDocument
            // property not copied above is reset to its default.
            currentworkdesk.getDocumentList().set(attachindex, doc);
        }
        // Nothing set a failure, so C and SL with a non-null result and CC without an exception
        // report success.
        if (strResponse == null) {
            strResponse = "success";
        }
        try {
            response.getWriter().write(strResponse);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Marks the JSF response complete so that no view is rendered after the text already
        // written.
        getFacesContext().responseComplete();
    }

    /**
     * Returns the parsed DMS response for the new version, or null if any step inside the try
     * fails; VNo is not sent to the DMS, which picks the new version itself.
     */
    private WFXmlResponse CreeateNewVersion(HttpSession session, String docId, String versionComment, String VNo) {
        WFXmlResponse NGOSetAsLatestVersion = null;
        String cabinetName;
        String sessionid;
        String strUserName;
        //Locking Feature
        cabinetName = getWfsession().getEngineName();
        sessionid = getWfsession().getDMSSessionId();
        strUserName = getWfsession().getUserName();
        // Line breaks in the comment become single spaces before it is sent to the DMS.
        versionComment = WFUtility.Replace(versionComment, "\r\n", " ");
        String strError = "";
        String strMsg = "";
        String actionId = "";
        // Locking to be done here
        String strProcessLock = WFDms.NGOProcessLocks(session, cabinetName, sessionid, null, "Y", "0.0", "D", docId, "");
        WFXmlResponse NGOProcessLock = new WFXmlResponse(strProcessLock);
        int nWorkitemMainCode = Integer.parseInt(NGOProcessLock.getVal("Status"));
        try {
            // The create call is given only the document id and the cleaned comment, with the
            // other options left null.
            String strSetAsLatestVersion = WFDms.NGOCreateDocumentVersion(session, cabinetName, sessionid, null, docId, null, null, versionComment, null);
            NGOSetAsLatestVersion = new WFXmlResponse(strSetAsLatestVersion);
            nWorkitemMainCode = Integer.parseInt(NGOSetAsLatestVersion.getVal("Status"));
            actionId = "309";
            strError = NGOSetAsLatestVersion.getVal("Error");
            // A missing Error element counts as no error, so only a non-empty Error text is
            // treated as failure.
            if (strError == null) {
                strError = "";
            }
            if (!strError.equalsIgnoreCase("")) {
                strMsg = "";
                // For "Document is in use." the LockMessage text replaces the generic error when
                // it is present; otherwise the Error text itself is used, though the message is
                // then dropped by the catch.
                if (strError.equalsIgnoreCase("Document is in use.")) {
                    strMsg = NGOSetAsLatestVersion.getVal("LockMessage");
                }
                if (strMsg.equalsIgnoreCase("")) {
                    strMsg = strError;
                }
                throw new Exception(strMsg);
            }

        } catch (Exception e) {
            // Any exception, including the one thrown above for a DMS error, turns into a null
            // result; the finally block still releases the lock before the method returns.
            return null;
        } finally {
            //Unlock
            strProcessLock = WFDms.NGOProcessLocks(session, cabinetName, sessionid, null, "N", "0.0", "D", docId, null);
            NGOProcessLock = new WFXmlResponse(strProcessLock);
            nWorkitemMainCode = Integer.parseInt(NGOProcessLock.getVal("Status"));
        }
        return NGOSetAsLatestVersion;
    }

    /**
     * Works like CreeateNewVersion, with the same lock, error handling and null-on-failure result,
     * but makes version versionNo the latest one.
     */
    private WFXmlResponse SetLatestVersion(HttpSession session, String docId, String versionNo) {
        WFXmlResponse NGOSetAsLatestVersion = null;
        String cabinetName;
        String sessionid;
        String strUserName;
        //Locking Feature
        cabinetName = getWfsession().getEngineName();
        sessionid = getWfsession().getDMSSessionId();
        strUserName = getWfsession().getUserName();
        String strError = "";
        String strMsg = "";
        String actionId = "";
        // The stored comment is built from the version number, so versionNo "2.0" gives "Version
        // No : 2.0 set as latest".
        String versionComment = "Version No : " + versionNo + " set as latest";
        // Locking to be done here
        String strProcessLock = WFDms.NGOProcessLocks(session, cabinetName, sessionid, null, "Y", "0.0", "D", docId, "");
        WFXmlResponse NGOProcessLock = new WFXmlResponse(strProcessLock);
        int nWorkitemMainCode = Integer.parseInt(NGOProcessLock.getVal("Status"));
        try {
            String strSetAsLatestVersion = WFDms.NGOSetAsLatestVersion(session, cabinetName, sessionid, null, docId, versionNo, "255", "", versionComment, "N");
            NGOSetAsLatestVersion = new WFXmlResponse(strSetAsLatestVersion);
            nWorkitemMainCode = Integer.parseInt(NGOSetAsLatestVersion.getVal("Status"));
            actionId = "309";
            strError = NGOSetAsLatestVersion.getVal("Error");
            if (strError == null) {
                strError = "";
            }
            if (!strError.equalsIgnoreCase("")) {
                strMsg = "";
                if (strError.equalsIgnoreCase("Document is in use.")) {
                    strMsg = NGOSetAsLatestVersion.getVal("LockMessage");
                }
                if (strMsg.equalsIgnoreCase("")) {
                    strMsg = strError;
                }
                throw new Exception(strMsg);
            }

        } catch (Exception e) {
            return null;
        } finally {
            //Unlock
            strProcessLock = WFDms.NGOProcessLocks(session, cabinetName, sessionid, null, "N", "0.0", "D", docId, null);
            NGOProcessLock = new WFXmlResponse(strProcessLock);
            nWorkitemMainCode = Integer.parseInt(NGOProcessLock.getVal("Status"));
        }
        return NGOSetAsLatestVersion;
    }

    /**
     * Writes the new comment onto version versionNo of docId, without taking a document lock, and
     * returns normally only when the DMS Status is 0.
     */
    private void ChangeVersionComments(HttpSession session, String docId, String versionComment, String versionNo) {
        WFXmlResponse NGOSetAsLatestVersion = null;
        versionComment = WFUtility.Replace(versionComment, "\r\n", " ");
        String cabinetName = getWfsession().getEngineName();
        String sessionid = getWfsession().getDMSSessionId();
        String strModifyDocumentVersion = WFDms.NGOModifyDocumentVersion(session, cabinetName, sessionid, docId, versionNo, versionComment);
        WFXmlResponse NGOModifyDocumentVersion = new WFXmlResponse(strModifyDocumentVersion);
        int status = Integer.parseInt(NGOModifyDocumentVersion.getVal("Status"));
        // Any non-zero Status is thrown as IllegalStateException carrying the DMS Error text,
        // which handleRequest turns into "failure".
        if (status != 0) {
            throw new IllegalStateException(NGOModifyDocumentVersion.getVal("Error"));
        }
    }
}
