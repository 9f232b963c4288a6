/*
 * Wraps document-management requests for a workitem's folder: checking in a new version after a
 * checkout, replacing a document by deleting and re-adding it, copying documents into a folder,
 * checking in a version without a checkout, and reloading the workitem's document list. Each
 * operation takes the workflow session stored under the "wfsession" attribute of the HTTP session
 * and sends a request through WFDms. It wraps the returned XML in WFXmlResponse and reads its
 * Status, throwing WFException on any non-zero value. Documents that succeed have their properties
 * rewritten with changeDocumentProperty, and two of those loops also write a workitem log entry.
 */
package com.garlevel.mvcbeans.controller.document;

import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.controller.workdesk.DocumentWrapper;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;
import com.garlevel.mvcbeans.model.wfobjects.WorkItemBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class provides all document operation APIs
 */
public class DocumentFunctions {
    /**
     * Data definition list read from a request parameter by getAddDocument and getVersionDoc; each
     * of those calls overwrites it at its start and reads it only later in the same call, so it
     * carries no meaning from one call to the next.
     */
    String strDefList = null;

    /**
     * Checks out the document, checks the file f in as its new version, then rewrites each
     * checked-in document's properties with Comments and logs the change against the current
     * workitem. The check-in response is returned, so the caller can read its Documents list, and
     * f is deleted before returning.
     */
    public WFXmlResponse getNewversionDoc(HttpServletRequest webRequest, String DocId, String ISIndex, String Comments,
            String strDocumentType, boolean scanDoc, String ext, File f, WorkdeskModel currentworkdesk)
            throws IOException, WFException {
        HttpSession webSession = webRequest.getSession();
        WFSession wfsession = (WFSession) webRequest.getSession().getAttribute("wfsession");
        wfsession.getDMSSessionId();
        WFXmlResponse CheckInNewVersion = null;
        // This index list has no extension and feeds the NGOCheckInCheckOutExt call, which is sent
        // with the flags "Y","N"; the later check-in sends "N","N".
        String documentList = WFDms.getCheckinCheckoutIndexList(DocId, ISIndex, Comments, null, null, null, null);
        String strNGOCheckinCheckoutExt = WFDms.NGOCheckInCheckOutExt(webSession, wfsession.getEngineName(),
                wfsession.getDMSSessionId(), null, "1000", "Y", "N", documentList);
        WFXmlResponse NGOCheckinCheckoutExt = new WFXmlResponse(strNGOCheckinCheckoutExt);
        // Status must parse as an integer, so a non-numeric value makes parseInt throw
        // NumberFormatException instead of reaching the WFException branch.
        int intStatus = Integer.parseInt(NGOCheckinCheckoutExt.getVal("Status"));
        if (intStatus != 0) {
            throw new WFException(NGOCheckinCheckoutExt.getVal("Status"), "", "", "", NGOCheckinCheckoutExt
                    .getVal("Error"), "checkout_main.jsp");
        }
        WFXmlList list = NGOCheckinCheckoutExt.createList("FailedDocuments", "FailedDocument");
        list.reInitialize();
        while (list.hasMoreElements()) {
            int checkoutStatus = Integer.parseInt(NGOCheckinCheckoutExt.getVal("Status"));
            if (checkoutStatus != 0) {
                throw new WFException(NGOCheckinCheckoutExt.getVal("Status"), "", "", "", NGOCheckinCheckoutExt
                        .getVal("Error"), "checkout_main.jsp");
            }
            list.skip();
        }
        f.length();
        // Scanned input always goes in as tif, whatever ext the caller passed. The extension only
        // affects the check-in list built next, not the earlier checkout list.
        if (scanDoc)
            ext = "tif";
        String checkInDocumentList = WFDms.getCheckinCheckoutIndexList(DocId, ISIndex, Comments, null, null, null, ext);
        String strCheckInNewVersion = WFDms.CheckInNewVersion(webSession, wfsession.getEngineName(), wfsession
                .getDMSSessionId(), null, "1000", "N", "N", checkInDocumentList, wfsession.getVolumeId(), f
                .getAbsolutePath());
        CheckInNewVersion = new WFXmlResponse(strCheckInNewVersion);
        int checkInStatus = Integer.parseInt(CheckInNewVersion.getVal("Status"));
        // On a failed check-in the file is removed before the exception leaves, so f is not left
        // on disk by this branch.
        if (checkInStatus != 0) {
            f.delete();
            throw new WFException(CheckInNewVersion.getVal("Status"), "", "", "", CheckInNewVersion.getVal("Error"),
                    "checkinprocess.jsp");
        }
        WFXmlResponse changeDocProp = null;
        // Documents lists each checked-in document. For each one the property update re-sends the
        // index, page count, name, access time, type, size and ISIndex taken from the check-in
        // response, with Comments in the comment position.
        WFXmlList successList = CheckInNewVersion.createList("Documents", "Document");
        successList.reInitialize();
        while (successList.hasMoreElements()) {
            String retXml = WFDms.changeDocumentProperty(webSession, wfsession.getEngineName(), wfsession
                    .getDMSSessionId(), null, successList.getVal("DocumentIndex"), successList.getVal("NoOfPages"),
                    successList.getVal("DocumentName"), null, successList.getVal("AccessDateTime"), null, null, null,
                    successList.getVal("DocumentType"), null, successList.getVal("DocumentSize"), null, successList
                            .getVal("ISIndex"), null, null, null, null, Comments, null, null, null, null, null, null,
                    null, null, null, null, null, "N");
            changeDocProp = new WFXmlResponse(retXml);
            int changeDocStatus = Integer.parseInt(changeDocProp.getVal("Status"));
            if (changeDocStatus != 0) {
                throw new WFException(changeDocStatus + "", "", "", "", changeDocProp.getVal("Error"), "Copy Documents");
            }
            // If the configuration lookup throws, the exception is swallowed, the flag stays false
            // and the plain document name is logged.
            boolean isDocOrgName = false;
            try {
                isDocOrgName = WFConfiguration.getConfValue("DocOrgName", "N").equalsIgnoreCase("Y");
            } catch (WFException ex) {
            }            
            // Example with DocOrgName set to Y: the name Invoice, comment scan01 and application
            // name tif give the logged text Invoice(scan01.tif).
            String documentAndDiskname = changeDocProp.getVal("DocumentName");
            if (isDocOrgName)
                documentAndDiskname = documentAndDiskname + "(" + changeDocProp.getVal("Comment") + "."
                        + changeDocProp.getVal("CreatedByAppName") + ")";
            // The log entry ties the name text to the current workitem's process instance,
            // workitem, route and work stage identifiers, so currentworkdesk must hold a workitem
            // when this runs.
            WFWorkitem.WFGenerateLog(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),
					wfsession.getEngineName(), wfsession.getSessionId(), currentworkdesk.getWorkitem().getProcessInstanceId(),currentworkdesk.getWorkitem().getWorkitemID(),
					currentworkdesk.getWorkitem().getRouteId(),currentworkdesk.getWorkitem().getWorkStageID(), "94", documentAndDiskname);
            successList.skip();
        }
        // Failed documents are checked only after the success loop. By the time a failed entry
        // throws, the properties and logs for successful documents have already been written; f is
        // deleted before the throw.
        list = CheckInNewVersion.createList("FailedDocuments", "FailedDocument");
        list.reInitialize();
        while (list.hasMoreElements()) {
            int failedStatus = Integer.parseInt(list.getVal("StatusCode"));
            if (failedStatus != 0) {
                f.delete();
                throw new WFException(CheckInNewVersion.getVal("Status"), "", "", "", CheckInNewVersion.getVal("Error"),
                        "checkinprocess.jsp");
            }
            list.skip();
        }
        // Reached only when every failed entry has status code 0 or there are none, so this is the
        // success-path cleanup of the file.
        f.delete();
        return CheckInNewVersion;
    }

    /**
     * Replaces a document in two removal steps and one add. It first removes the document from the
     * image server, then removes it from folderId, and finally adds f to folderId under DocName
     * with Comments. The add response is returned and f is deleted either way once the add has
     * run.
     */
    public WFXmlResponse getDeleteAddDoc(HttpServletRequest webRequest, String DocId, String ISIndex, String DocName,
            String folderId, String Comments, String strDocumentType, boolean scanDoc, String ext, File f)
            throws IOException, WFException {
        HttpSession webSession = webRequest.getSession();
        WFSession wfsession = (WFSession) webRequest.getSession().getAttribute("wfsession");
        wfsession.getDMSSessionId();
        WFXmlResponse addDocumentXml = null;
        String deleteOutputXml = WFDms.DeleteDocumentFromImageServer(webSession, wfsession.getEngineName(), wfsession
                .getDMSSessionId(), DocId, null, ISIndex, null);
        WFXmlResponse deleteDocumentXml = new WFXmlResponse(deleteOutputXml);
        int deleteStatus = Integer.parseInt(deleteDocumentXml.getVal("Status"));
        if (deleteStatus != 0) {
            throw new WFException(deleteDocumentXml.getVal("Status"), "", "", "", deleteDocumentXml.getVal("Error"),
                    "conversation_process.jsp");
        }
        // Identifiers are escaped because this request XML is built by string concatenation; an id
        // containing & or < would otherwise break the document. ReferenceFlag is always sent as Y
        // for this entry.
        String docList = "<Document>" + "<DocumentIndex>" + escapeXml(DocId) + "</DocumentIndex>" + "<ParentFolderIndex>"
                + escapeXml(folderId) + "</ParentFolderIndex>" + "<ReferenceFlag>Y</ReferenceFlag>" + "</Document>";
        String outDocDeleteXml = WFDms.getDeleteDocumentExt(webSession, wfsession.getEngineName(), wfsession
                .getDMSSessionId(), docList, "Y");
        WFXmlResponse deleteDocumentXmlext = new WFXmlResponse(outDocDeleteXml);
        int deleteExtStatus = Integer.parseInt(deleteDocumentXmlext.getVal("Status"));
        if (deleteExtStatus != 0) {
            throw new WFException(deleteDocumentXmlext.getVal("Status"), "", "", "", deleteDocumentXmlext.getVal("Error"),
                    "conversation_process.jsp");
        }
        f.length();
        if (scanDoc)
            ext = "tif";
        // Apart from "0" and the positional nulls, the caller's values here are the folder,
        // DocName, ext (tif for scans), Comments, the session volume and the file path.
        String retXml = WFDms.AddDocument(webSession, wfsession.getEngineName(), wfsession.getDMSSessionId(), "0",
                folderId, null, null, DocName, null, null, null, null, null, null, ext, null, null, null, Comments,
                null, null, null, null, null, null, wfsession.getVolumeId(), f.getAbsolutePath());
        addDocumentXml = new WFXmlResponse(retXml);
        int addStatus = Integer.parseInt(addDocumentXml.getVal("Status"));
        if (addStatus != 0) {
            f.delete();
            throw new WFException(addDocumentXml.getVal("Status"), "", "", "", addDocumentXml.getVal("Error"),
                    "Import Document");
        }
        f.delete();
        return addDocumentXml;
    }

    /**
     * Replaces the five XML-special characters with entity references, so the value can sit inside
     * element text or a quoted attribute. For example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
     * Null is returned as null, and every other character, including control characters, is copied
     * unchanged.
     */
    public static String escapeXml(String value) {
        if (value == null)
            return null;
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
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

    /**
     * Copies DocCount documents into DestFolderId in one request, then updates and logs each copy,
     * appends it to the workdesk's document list and returns a JSON array of results. The property
     * update passes DocType0 in the position where the other updates here pass the document name,
     * and the copy's DocumentName where they pass the comment.
     */
    public String getAddDocument(HttpServletRequest webRequest, WorkdeskModel currentworkdesk, String DocCount,
            String DocIdList, String PFIdList, String DestFolderId, String DocType0) throws WFException {
        HttpSession webSession = webRequest.getSession();
        WFSession wfsession = (WFSession) webRequest.getSession().getAttribute("wfsession");
        wfsession.getDMSSessionId();
        WFXmlResponse addDocumentXml = null;
        // A missing DataDefList parameter makes this null, and null is then passed to every
        // property update in this call.
        strDefList = webRequest.getParameter("DataDefList");
        int docCount = Integer.parseInt(DocCount);
        HashMap allDocs = new HashMap();
        HashMap failedDocs = new HashMap();
        WFInputXml wfInputXml = new WFInputXml();
        JSONArray responseArray = new JSONArray();
        for (int i = 0; i < docCount; i++) {
            // DocIdList and PFIdList must each hold at least DocCount comma-terminated entries,
            // paired by position. For example, DocCount 2, DocIdList "11,12," and PFIdList "5,7,"
            // give document 11 in folder 5 and document 12 in folder 7. A missing trailing comma
            // makes indexOf return -1 and substring throw StringIndexOutOfBoundsException, and
            // entries beyond DocCount are ignored.
            String DocId = DocIdList.substring(0, DocIdList.indexOf(","));
            DocIdList = DocIdList.substring(DocIdList.indexOf(",") + 1);
            String ParentFolderId = PFIdList.substring(0, PFIdList.indexOf(","));
            PFIdList = PFIdList.substring(PFIdList.indexOf(",") + 1);
            wfInputXml.appendTagStart("Document");
            wfInputXml.appendTagAndValue("DocumentIndex", DocId);
            wfInputXml.appendTagAndValue("ParentFolderIndex", ParentFolderId);
            wfInputXml.appendTagEnd("Document");
        }
        // All documents go in one copyDocument call. A non-zero top-level Status aborts before any
        // per-document work, while failures of single documents come back in FailedDocuments.
        String retXml = WFDms.copyDocument(webSession, wfsession.getEngineName(), wfsession.getDMSSessionId(),
                wfInputXml.toString(), DestFolderId, null, null, "Y");
        WFXmlResponse copyDocumentXml = new WFXmlResponse(retXml);
        int copyStatus = Integer.parseInt(copyDocumentXml.getVal("Status"));
        if (copyStatus != 0) {
            throw new WFException(copyStatus + "", "", "", "", copyDocumentXml.getVal("Error"), "Copy Documents");
        }
        WFXmlList successList = copyDocumentXml.createList("Documents", "Document");
        WFXmlList failedList = copyDocumentXml.createList("FailedDocuments", "FailedDocument");
        // Each failed document adds two JSON objects in a row: a failed marker, then its index and
        // status code. All failed pairs come before any success pair, so a reader of the array
        // must take it two objects at a time.
        failedList.reInitialize();
        while (failedList.hasMoreElements()) {
            String docId = failedList.getVal("DocumentIndex");
            failedDocs.put(docId, failedList.getVal("StatusCode"));
            JSONObject obj = new JSONObject();
            obj.put("status", "failed");
            responseArray.add(obj);
            obj = new JSONObject();
            obj.put("docIndex", docId);
            obj.put("statusCode", failedList.getVal("StatusCode"));
            responseArray.add(obj);
            failedList.skip();
        }
        WFXmlResponse changeDocProp = null;
        // A non-zero status from any property update throws at once, after earlier copies in this
        // loop have already been logged and added to the workdesk list.
        successList.reInitialize();
        while (successList.hasMoreElements()) {
            retXml = WFDms.changeDocumentProperty(webSession, wfsession.getEngineName(), wfsession.getDMSSessionId(),
                    null, successList.getVal("DocumentIndex"), successList.getVal("NoOfPages"), DocType0, successList
                            .getVal("Owner"), successList.getVal("AccessDateTime"), null, null, null, successList
                            .getVal("DocumentType"), null, successList.getVal("DocumentSize"), null, successList
                            .getVal("ISIndex"), null, null, null, null, successList.getVal("DocumentName"),
                    null, null, null, null, null, null, null, strDefList, null, null, null, "N");
            changeDocProp = new WFXmlResponse(retXml);
            int changeDocStatus = Integer.parseInt(changeDocProp.getVal("Status"));
            if (changeDocStatus != 0) {
                throw new WFException(changeDocStatus + "", "", "", "", changeDocProp.getVal("Error"), "Copy Documents");
            }
            boolean isDocOrgName = false;
            try {
                isDocOrgName = WFConfiguration.getConfValue("DocOrgName", "N").equalsIgnoreCase("Y");
            } catch (WFException ex) {
            }            
            String documentAndDiskname = changeDocProp.getVal("DocumentName");
            if (isDocOrgName)
                documentAndDiskname = documentAndDiskname + "(" + changeDocProp.getVal("Comment") + "."
                        + changeDocProp.getVal("CreatedByAppName") + ")";
            WFWorkitem.WFGenerateLog(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),
					wfsession.getEngineName(), wfsession.getSessionId(), currentworkdesk.getWorkitem().getProcessInstanceId(),currentworkdesk.getWorkitem().getWorkitemID(),
					currentworkdesk.getWorkitem().getRouteId(),currentworkdesk.getWorkitem().getWorkStageID(), "18", documentAndDiskname);
            allDocs.put(successList.getVal("DocumentIndex"), changeDocProp);
            WFDocument doc = new WFDocument();
            doc.setDocumentIndex(changeDocProp.getVal("DocumentIndex"));
            doc.setDocumentName(changeDocProp.getVal("DocumentName"));
            doc.setISIndex(changeDocProp.getVal("ISIndex"));
            doc.setNoOfPages(changeDocProp.getVal("NoOfPages"));
            doc.setAnnotationFlag(changeDocProp.getVal("AnnotationFlag"));
            doc.setDocumentType(changeDocProp.getVal("DocumentType"));
            doc.setCreatedByAppName(changeDocProp.getVal("CreatedByAppName"));
            doc.setCreationDateTime(changeDocProp.getVal("CreationDateTime"));
            doc.setVersionFlag(changeDocProp.getVal("VersionFlag"));
            doc.setDocumentVersionNo(changeDocProp.getVal("DocumentVersionNo"));
            doc.setCheckoutStatus(changeDocProp.getVal("CheckoutStatus"));
            doc.setCheckoutBy(changeDocProp.getVal("CheckoutBy"));
            doc.setComment(changeDocProp.getVal("Comment"));
            doc.setDocumentOwner(changeDocProp.getVal("OwnerIndex"));
            // The new entry is marked modified and added to the workdesk's in-memory list, so the
            // list grows without re-reading the folder.
            doc.setModifiedFlag("Y");
            currentworkdesk.getDocumentList().add(doc);
            String docTypeAttr = DocOperationHelper.findDocTypeAttribute(currentworkdesk.getDocTypeList(), doc
                    .getDocumentName());
            // runScript is "true" whenever the workdesk shows all documents. Otherwise it depends
            // on the document type attribute found for the name: empty or A in any case gives
            // "false", and any other value gives "true". For example, an attribute of "a" gives
            // "false" and "R" gives "true".
            String runScript = "";
            if (DocOperationHelper.showAllDoc(currentworkdesk))
                runScript = "true";
            else if (docTypeAttr.equalsIgnoreCase(""))
                runScript = "false";
            else if (docTypeAttr.equalsIgnoreCase("A"))
                runScript = "false";
            else
                runScript = "true";
            // Each success adds two JSON objects in a row: a status object with runScript, then
            // the name, index and disk name of the copy.
            JSONObject obj = new JSONObject();
            obj.put("status", "success");
            obj.put("runScript", runScript);
            responseArray.add(obj);
            obj = new JSONObject();
            obj.put("docName", changeDocProp.getVal("DocumentName"));
            obj.put("docIndex", changeDocProp.getVal("DocumentIndex"));
            // diskName joins the stored comment and the creating application name with a dot, the
            // same text that goes inside the parentheses of the logged name when DocOrgName is Y.
            obj.put("diskName", doc.getComment() + "." + doc.getCreatedByAppName());
            responseArray.add(obj);
            successList.skip();
        }
        return responseArray.toString();
    }

    /**
     * Checks f in as a new version of DocId without the checkout step that getNewversionDoc
     * performs, then rewrites each checked-in document's properties with Comments and the form's
     * data definition list. The check-in response is returned after f is deleted.
     */
    public WFXmlResponse getVersionDoc(HttpServletRequest webRequest, String DocId, String ISIndex, String Comments,
            String VComments, String strDocumentType, String ext, File f) throws IOException, WFException {
        HttpSession webSession = webRequest.getSession();
        WFSession wfsession = (WFSession) webRequest.getSession().getAttribute("wfsession");
        wfsession.getDMSSessionId();
        WFXmlResponse CheckInNewVersion = null;
        // The parameter name carries the checkInForm: prefix that JSF adds to ids of fields inside
        // that form, unlike the plain DataDefList read by getAddDocument.
        strDefList = webRequest.getParameter("checkInForm:DataDefList");
        // This overload takes VComments where the other calls pass Comments and adds Comments as a
        // last argument, so both comment values go with the check-in request.
        String documentList = WFDms.getCheckinCheckoutIndexList(DocId, ISIndex, VComments, null, null, null, ext,
                Comments);
        String strCheckInNewVersion = WFDms.CheckInNewVersion(webSession, wfsession.getEngineName(), wfsession
                .getDMSSessionId(), null, "1000", "N", "N", documentList, wfsession.getVolumeId(), f.getAbsolutePath());
        CheckInNewVersion = new WFXmlResponse(strCheckInNewVersion);
        int checkInStatus = Integer.parseInt(CheckInNewVersion.getVal("Status"));
        if (checkInStatus != 0) {
            f.delete();
            throw new WFException(CheckInNewVersion.getVal("Status"), "", "", "", CheckInNewVersion.getVal("Error"),
                    "checkinprocess.jsp");
        }
        WFXmlResponse changeDocProp = null;
        WFXmlList successList = CheckInNewVersion.createList("Documents", "Document");
        successList.reInitialize();
        while (successList.hasMoreElements()) {
            // The property update matches the one in getNewversionDoc except that strDefList is
            // passed in place of one of the nulls.
            String retXml = WFDms.changeDocumentProperty(webSession, wfsession.getEngineName(), wfsession
                    .getDMSSessionId(), null, successList.getVal("DocumentIndex"), successList.getVal("NoOfPages"),
                    successList.getVal("DocumentName"), null, successList.getVal("AccessDateTime"), null, null, null,
                    successList.getVal("DocumentType"), null, successList.getVal("DocumentSize"), null, successList
                            .getVal("ISIndex"), null, null, null, null, Comments, null, null, null, null, null, null,
                    null, strDefList, null, null, null, "N");
            changeDocProp = new WFXmlResponse(retXml);
            int changeDocStatus = Integer.parseInt(changeDocProp.getVal("Status"));
            if (changeDocStatus != 0) {
                throw new WFException(changeDocStatus + "", "", "", "", changeDocProp.getVal("Error"), "Copy Documents");
            }
            successList.skip();
        }
        f.delete();
        return CheckInNewVersion;
    }
    
    /**
     * Reloads the workitem's folder contents into model. It runs inside a JSF request, taking the
     * workflow session from the #{wfsession} binding and the HTTP request from the external
     * context instead of from parameters.
     */
    public static void executeExternalDocumentHandler(WorkdeskModel model) throws WFException {
        WorkItemBean currentworkitem = model.getWorkitem();
        String outputXML = "";
        WFXmlResponse wfResponse = new WFXmlResponse("");
        DocumentWrapper docWrapper = new DocumentWrapper();
        WFSession wfsession = (WFSession) FacesContext.getCurrentInstance().getApplication()
                .createValueBinding("#{wfsession}").getValue(FacesContext.getCurrentInstance());
        String DocOrder = wfsession.getPrefObject().getDocOrder();
        String SortOrder = wfsession.getPrefObject().getDocOrderBy();
        // A preference counts as unset when it is null, empty or the literal text null. In that
        // case DocOrder falls back to configuration with default 5, and SortOrder to configuration
        // with default A.
        if (DocOrder == null || DocOrder.equalsIgnoreCase("null") || DocOrder.equalsIgnoreCase(""))
            DocOrder = WFConfiguration.getConfValue("DocOrder", "5");
        if (SortOrder == null || SortOrder.equalsIgnoreCase("null") || SortOrder.equalsIgnoreCase(""))
            SortOrder = WFConfiguration.getConfValue("SortOrder", "A");
        HttpServletRequest webRequest = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext()
                .getRequest();
        HttpSession webSession = webRequest.getSession();
        // The listing uses the engine session id from getSessionId, not the DMS session id that
        // the other methods pass. It is fetched in a single call with the literal arguments shown,
        // and no further requests follow.
        outputXML = WFDms.getDocumentList(webSession, wfsession.getEngineName(), wfsession.getSessionId(), null,
                currentworkitem.getFolderId(), "0", null, null, "0", "500", DocOrder, SortOrder, "N", "0", "", "2", "A",
                null, null, "N", "N");
        wfResponse.setXmlString(outputXML);
        WFXmlList xmlList = wfResponse.createList("Documents", "Document");
        ArrayList docList = new ArrayList();
        // Each Document element is turned into a WFDocument by DocumentWrapper in the order the
        // response lists them.
        for (xmlList.reInitialize(true); xmlList.hasMoreElements(true); xmlList.skip(true)) {
            WFDocument doc = docWrapper.createDocObj(xmlList);
            docList.add(doc);
        }
        // The freshly built list is handed to the model through setDocumentList instead of being
        // merged into the list the model already held.
        model.setDocumentList(docList);
    }
}
