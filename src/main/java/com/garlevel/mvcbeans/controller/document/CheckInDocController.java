/*
 * Handles two check-in actions for a document attached to an open workitem, reading form fields
 * directly from the servlet request. The upload action screens the file's sniffed content type,
 * writes the file to a fresh temporary folder and enforces a size limit. It then sends the file to
 * the document service as a new version, swaps the returned record into the workdesk's document
 * list and writes audit log entries. The second action clears the checked-out state of an existing
 * document through the DMS call and marks it as not checked out locally. Both actions find the
 * workdesk by the "pid_wid" key in the application's workitem map, derive the owner attribute from
 * the document type and forward to closeChk.jsp.
 */
package com.garlevel.mvcbeans.controller.document;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDoctype;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.myfaces.custom.fileupload.UploadedFile;

/**
 * Backing bean for the check-in form; getWfsession, getApplication and getFacesContext come from
 * the base class.
 */
public class CheckInDocController extends BaseBean {

    /**
     * File bound by the upload component; checkIn_action reads its bytes for MIME sniffing, HTML
     * validation and writing the temp copy.
     */
    private UploadedFile docFile;
    /**
     * Built from the application's file type map when uploads are restricted, and exposed to the
     * page through its getter; stays empty otherwise or when building it fails.
     */
    private String strFileTypeJson = "";

    public UploadedFile getDocFile() {
        return docFile;
    }

    public void setDocFile(UploadedFile docFile) {
        this.docFile = docFile;
    }


    /**
     * Reads FileUploadRestrict (default "N") at construction; any WFException from the lookup or
     * the JSON conversion is dropped, leaving strFileTypeJson empty.
     */
    public CheckInDocController() {
        try {
            if (WFConfiguration.getConfValue("FileUploadRestrict", "N").equalsIgnoreCase("Y")) {
                HashMap mapFile = this.getWfsession().getWfapplication().geFileTypeMap();
                strFileTypeJson = WFUtility.getFileTypeJson(mapFile);
            }
        } catch (WFException ex) {
        }
    }

    /**
     * Order matters: content checks run before anything touches disk, and the temp copy is written
     * before the zero-size and limit checks because those use the file's length. The document list
     * is updated before the top-level status is read, and that status only decides whether audit
     * entries are written.
     */
    public void checkIn_action(ActionEvent event) throws IOException, WFException {
        ResourceBundle genRSB = this.getWfsession().getRSB();
        //Code to Prevent File Direct Upload
       if(WFConfiguration.getConfValue("FileUploadRestrict", "N").equalsIgnoreCase("Y")){
           // The type is sniffed from the bytes with mime-util's magic detector, not taken from
           // the file name; any exception leaves the type empty, which skips both checks below.
           String strMimeType = "";
            try {
                eu.medsea.mimeutil.MimeUtil2 mimeUtil = new eu.medsea.mimeutil.MimeUtil2();
                mimeUtil.registerMimeDetector("eu.medsea.mimeutil.detector.MagicMimeMimeDetector");
                // The detector returns a collection, so concatenating it with "" yields its string
                // form, which is upper-cased and used as the lookup key.
                strMimeType = mimeUtil.getMimeTypes(docFile.getBytes()) + "";
                strMimeType = strMimeType.toUpperCase();
                mimeUtil.unregisterMimeDetector("eu.medsea.mimeutil.detector.MagicMimeMimeDetector");
            } catch (Exception ex) {

            }
            if (strMimeType.length() > 0) {
                HashMap mapMimeType = this.getWfsession().getWfapplication().getUploadMimeTypeMap();
                // A null or empty allowed-type map accepts any type; otherwise the exact
                // upper-cased string must be a key.
                if (mapMimeType != null && !mapMimeType.isEmpty() && !mapMimeType.containsKey(strMimeType)) {
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(genRSB.getString("INVALID_FILE_TYPE")));
                    return;
                }

                // Runs only for HTML-like content when ValidateHtmlDocUpload is "Y"; a true result
                // from the validator rejects the upload with the same invalid-type message.
                if (WFConfiguration.getConfValue("ValidateHtmlDocUpload", "N").equalsIgnoreCase("Y") && WFUtility.isTextHtmlType(strMimeType)
                        && WFUtility.ValidateHtmlContentUpload(strMimeType, docFile, this.getWfsession().getEncoding())) {
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(genRSB.getString("INVALID_FILE_TYPE")));
                    return;
                }
            }      
       }
        //Code to Prevent File Direct Upload
        String curDir = System.getProperty("user.dir");
        String tmpPath = "";
        try {
            tmpPath = WFConfiguration.getConfValue("TmpDir");

        } catch (WFException ex) {
            ex.printStackTrace();
        }
        // Each upload gets its own folder under the working directory and TmpDir, named by the
        // current time in milliseconds.
        String path = curDir + File.separator +
                tmpPath + File.separator +
                System.currentTimeMillis();
        File tempDir = new File(path);
        String option = "";
        tempDir.mkdirs();
        GeneralFns getParameter = new GeneralFns();
        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest webRequest = (HttpServletRequest) context.getExternalContext().getRequest();
        HttpServletResponse webResponse = (HttpServletResponse) FacesContext.getCurrentInstance().
                getExternalContext().getResponse();
        HttpSession webSession = webRequest.getSession();        
        context.getApplication();

        String dmsSessionid = this.getWfsession().getDMSSessionId();
        String pid = webRequest.getParameter("checkInForm:pid");
        String wid = webRequest.getParameter("checkInForm:wid");
        String vComments = txtVComments;
        String DocId = webRequest.getParameter("checkInForm:DocId");
        String DocName = webRequest.getParameter("checkInForm:DocName");
        String ISIndex = webRequest.getParameter("checkInForm:ISIndex");
        // Assumes the pid/wid pair is open in the workitem map; a missing entry leaves
        // currentworkdesk null, and the next line that uses it throws.
        LinkedHashMap workitemMap = (LinkedHashMap) (context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context));
        WorkdeskModel currentworkdesk = (WorkdeskModel) workitemMap.get(pid + "_" + wid);

        String folderID = currentworkdesk.getWorkitem().getFolderId();
        String docFirstName = "";
        String docName = "";
        String strDocumentType = null;
        DocumentFunctions docFunctions = new DocumentFunctions();
        boolean isDocOrgName = WFConfiguration.getConfValue("DocOrgName", "N").equalsIgnoreCase("Y");
        String documentAndDiskname = "";
        BufferedInputStream buff = new BufferedInputStream(this.docFile.getInputStream());
        // Strips any client-side directory part, whichever separator it uses: "C:\docs\report.pdf"
        // gives "report.pdf".
        int ipos = Math.max(docFile.getName().lastIndexOf('/'), docFile.getName().lastIndexOf('\\'));
        String fileNAme = docFile.getName().substring(ipos + 1);
        String fileExt = "";
        String ext = null;
        long len = 0;
        // With no dot, lastIndexOf returns -1, so fileExt becomes the whole name.
        fileExt = fileNAme.substring(fileNAme.lastIndexOf(".") + 1);
        String Comments = fileNAme;
        // Names are kept to at most 32 characters; a name without a dot is simply cut to 32.
        if (fileNAme.length() > 32 && fileNAme.lastIndexOf(".") == -1) {
            fileNAme = fileNAme.substring(0, 32);
        } else if (fileNAme.length() > 32) {
            // With an extension, the base is cut so that base, dot and extension total 32
            // characters. A 40-character name ending in ".pdf" keeps 28 base characters (31 - 3)
            // plus ".pdf". Comments keeps the full base before it is cut.
            String fileRealName = fileNAme.substring(0, fileNAme.lastIndexOf("."));
            Comments = fileRealName;
            int lengthFileExt = fileExt.length();
            int lengthFileRealName = 31 - lengthFileExt;
            fileNAme = fileRealName.substring(0, lengthFileRealName) + "." + fileExt;
        }

        String Fullpath = path + File.separator + fileNAme;
        File f = new File(Fullpath);
        // The temp copy is written from the upload bytes and its stream closed, so f.length()
        // below reflects the full content.
        f.createNewFile();
        OutputStream out = new FileOutputStream(f);
        out.write(docFile.getBytes());
        Fullpath = f.getAbsolutePath();
        out.close();
        // Comments is cut at its first dot, so "a.b.pdf" becomes "a".
        if (Comments.indexOf(".") != -1) {
            Comments = Comments.substring(0, Comments.indexOf("."));
        }

        // docName starts empty, so this branch always runs: the base name becomes the document
        // name and Comments is cleared.
        if (docName == null || docName.equals("") || docName.equalsIgnoreCase("null")) {
            docName = Comments;
            Comments = null;
        }
        ext = fileExt;
        String volumeId = this.getWfsession().getVolumeId();
        // A zero-length upload is rejected and its temp file removed.
        if (f.length() <= 0) {
            f.delete();
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(genRSB.getString("DOC_SIZE_ZERO")));
            return;
        }
        len = f.length();
        // UploadLimit is a form field in megabytes; a missing or non-numeric value makes parseInt
        // throw NumberFormatException.
        int nUploadLimit = Integer.parseInt(webRequest.getParameter("checkInForm:UploadLimit"));
        boolean NGDocApplet = WFConfiguration.getConfValue("NGDocApplet", "N").equalsIgnoreCase("Y");
        if (NGDocApplet == false) {
            // Without NGDocApplet the cap is fixed at 50 MB plus 50 bytes, 52,428,850 bytes. With
            // NGDocApplet the cap is UploadLimit MB plus 50 bytes, so a limit of 10 allows up to
            // 10,485,810 bytes.
            if (len > 50 * 1024 * 1024 + 50) {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(genRSB.getString("MAX_UPLOAD_LIMIT") + " 50 MB"));
                return;
            }
        } else if (len > nUploadLimit * 1024 * 1024 + 50 && NGDocApplet) {
            String strUploadLimit = nUploadLimit + "";
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(genRSB.getString("MAX_UPLOAD_LIMIT") + strUploadLimit + " MB"));
            return;
        }
        // Sends the temp file to the document service as a new version of DocId, with the comment
        // from txtVComments and the extension taken from the name; strDocumentType stays null.
        WFXmlResponse CheckInNewVersion = docFunctions.getVersionDoc(webRequest, DocId, ISIndex, docName, txtVComments, strDocumentType, ext, f);
        WFXmlList list = CheckInNewVersion.createList("FailedDocuments", "FailedDocument");
        list.reInitialize();
        // Any FailedDocument entry with a nonzero StatusCode deletes the temp file and raises a
        // WFException carrying the response's top-level Status and Error; entries with a zero code
        // are skipped.
        while (list.hasMoreElements()) {
            int nWorkitemMainCode = Integer.parseInt(list.getVal("StatusCode"));
            if (nWorkitemMainCode != 0) {
                f.delete();
                throw new WFException(CheckInNewVersion.getVal("Status"), "",
                        "", "", CheckInNewVersion.getVal("Error"), "checkinprocess.jsp");
            } else {
                list.skip();
            }
        }
        // The new version's record replaces the old entry at the same index in the workdesk list,
        // so the page sees the updated version, owner and checkout fields; its comment is the base
        // file name.
        int attachindex = DocOperationHelper.findDocIdIndex(currentworkdesk.getDocumentList(), DocId);
        WFDocument doc = new WFDocument();
        doc.setDocumentIndex(CheckInNewVersion.getVal("DocumentIndex"));
        doc.setDocumentName(CheckInNewVersion.getVal("DocumentName"));
        doc.setISIndex(CheckInNewVersion.getVal("ISIndex"));
        doc.setNoOfPages(CheckInNewVersion.getVal("NoOfPages"));
        doc.setAnnotationFlag(CheckInNewVersion.getVal("AnnotationFlag"));
        doc.setDocumentType(CheckInNewVersion.getVal("DocumentType"));
        doc.setCreatedByAppName(CheckInNewVersion.getVal("CreatedByAppName"));
        doc.setCreationDateTime(CheckInNewVersion.getVal("CreationDateTime"));
        doc.setVersionFlag(CheckInNewVersion.getVal("VersionFlag"));
        doc.setDocumentVersionNo(CheckInNewVersion.getVal("DocumentVersionNo"));
        doc.setCheckoutStatus(CheckInNewVersion.getVal("CheckoutStatus"));
        doc.setCheckoutBy(CheckInNewVersion.getVal("CheckoutBy"));
        doc.setComment(docName);
        doc.setDocumentOwner(CheckInNewVersion.getVal("OwnerIndex"));
        currentworkdesk.getDocumentList().set(attachindex, doc);
        // One log entry is written per Document element, and only when the top-level Status is 0.
        int nMainCode = Integer.parseInt(CheckInNewVersion.getVal("Status"));
        if (nMainCode == 0) {
            WFXmlList donelist = CheckInNewVersion.createList("Documents", "Document");
            documentAndDiskname = doc.getDocumentName();
            // With DocOrgName "Y", the logged name becomes
            // "DocumentName(comment.CreatedByAppName)"; for example, a comment of report and an
            // app name of pdf give "Name(report.pdf)".
            if (isDocOrgName) {
                documentAndDiskname = documentAndDiskname + "(" + doc.getComment() + "." + doc.getCreatedByAppName() + ")";
            }
            donelist.reInitialize();
            while (donelist.hasMoreElements()) {
                WFWorkitem.WFGenerateLog(this.getWfsession().getJtsIp(),
                        this.getWfsession().getJtsPort(), this.getWfsession().getDebugValue(),
                        this.getWfsession().getEngineName(), this.getWfsession().getSessionId(),
                        currentworkdesk.getWorkitem().getProcessInstanceId(),
                        currentworkdesk.getWorkitem().getWorkitemID(),
                        currentworkdesk.getWorkitem().getRouteId(),
                        currentworkdesk.getWorkitem().getWorkStageID(), "90", documentAndDiskname);
                donelist.skip();
            }
        }
        UIViewRoot view = null;
        // The closing page becomes the view root, and the request is then forwarded to its view id
        // carrying the attributes set below.
        view = getApplication().getViewHandler().createView(getFacesContext(), "/workitem/document/checkin/closeChk.jsp");
        // The document type is looked up from the returned document name; an unknown type falls
        // back to a blank WFDoctype.
        WFDoctype docType = DocOperationHelper.getdocType(currentworkdesk.getDocTypeList(), DocOperationHelper.findDocType(doc.getDocumentName()));
        if (docType == null) {
            docType = new WFDoctype();
        }
        String attachmentStatusString = docType.getAttribute();
        // A null attribute becomes "", "-1" becomes "a", and only "t" marks the document as
        // attached.
        attachmentStatusString = attachmentStatusString == null ? "" : attachmentStatusString.toLowerCase();
        if (attachmentStatusString.equalsIgnoreCase("-1")) {
            attachmentStatusString = "a";
        }
        boolean attachedDocStatus = attachmentStatusString.equalsIgnoreCase("t") ? true : false;
        String docFlag = WFConfiguration.getConfValue("DeleteDocFlag", "false");
        webRequest.setAttribute("Operation", "C");
        // The owner index is passed only when DeleteDocFlag is "true" and either the type is
        // marked "t" or the workdesk has a ScanTool interface with exactly one document type;
        // otherwise docowner is empty.
        if (docFlag.equalsIgnoreCase("true") && (attachedDocStatus ||
                (currentworkdesk.getInterfaceMap().containsKey("ScanTool") && currentworkdesk.getDocTypeList().size() == 1))) {
            webRequest.setAttribute("docowner", doc.getDocumentOwner());
        } else {
            webRequest.setAttribute("docowner", "");
        }
        webRequest.setAttribute("DocId", CheckInNewVersion.getVal("DocumentIndex"));
        webRequest.setAttribute("docName", CheckInNewVersion.getVal("DocumentName"));
        // diskName joins the stored comment (the base file name) and the CreatedByAppName value
        // with a dot.
        webRequest.setAttribute("diskName", doc.getComment() + "." + CheckInNewVersion.getVal("CreatedByAppName"));
        getFacesContext().setViewRoot(view);
        try {
            // Forward failures are printed and not rethrown, so the action returns normally.
            webRequest.getRequestDispatcher(getFacesContext().getViewRoot().getViewId()).forward(webRequest, webResponse);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ServletException ex1) {
            ex1.printStackTrace();
        }
    }

    /**
     * Clears the checked-out state of DocId without uploading anything. It makes one DMS call,
     * checks its status, writes audit entries, updates the local flag and forwards to the closing
     * page with Operation UC.
     */
    public void chkInchkOut_action(ActionEvent event) throws IOException, WFException {
        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest webRequest = (HttpServletRequest) context.getExternalContext().getRequest();
        HttpServletResponse webResponse = (HttpServletResponse) FacesContext.getCurrentInstance().
                getExternalContext().getResponse();
        HttpSession webSession = webRequest.getSession();        
        context.getApplication();        
        String dmsSessionid = this.getWfsession().getDMSSessionId();
        String pid = webRequest.getParameter("checkInForm:pid");
        String wid = webRequest.getParameter("checkInForm:wid");
        String DocId = webRequest.getParameter("checkInForm:DocId");
        //Check Doc name in diskname
        boolean isDocOrgName = WFConfiguration.getConfValue("DocOrgName", "N").equalsIgnoreCase("Y");
        String documentAndDiskname = "";
        LinkedHashMap workitemMap = (LinkedHashMap) (context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context));
        WorkdeskModel currentworkdesk = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
        // Passed to the DMS call as the string "1000".
        int limitCount = 1000;
        ArrayList list = (currentworkdesk.getDocumentList());
        // Builds the index list for the single DocId that the DMS request takes; the other
        // arguments are left null.
        String documentList = WFDms.getCheckinCheckoutIndexList(DocId, null, null, null, null, null, null);
        String strNGOCheckinCheckoutExt = WFDms.NGOCheckInCheckOutExt(webSession, this.getWfsession().getEngineName(), this.getWfsession().getDMSSessionId(), null, limitCount + "", "U", "N", documentList);
        WFXmlResponse NGOCheckinCheckoutExt = new WFXmlResponse(strNGOCheckinCheckoutExt);        
        // A nonzero Status raises WFException with the response's Error text before any local
        // state changes.
        int nWorkitemMainCode = Integer.parseInt(NGOCheckinCheckoutExt.getVal("Status"));
        if (nWorkitemMainCode != 0) {
            throw new WFException(NGOCheckinCheckoutExt.getVal("Status"), "",
                    "", "", NGOCheckinCheckoutExt.getVal("Error"), "checkinprocess.jsp");
        }
        if (nWorkitemMainCode == 0) {
            Iterator it = list.iterator();
            WFDocument doc = new WFDocument();
            // Linear scan that keeps the last entry whose index equals DocId; with no match, doc
            // stays a blank WFDocument. A null DocId makes equals throw.
            while (it.hasNext()) {
                WFDocument tempdoc = (WFDocument) it.next();
                if (DocId.equals(tempdoc.getDocumentIndex())) {
                    doc = tempdoc;
                }
            }
            // Unlike checkIn_action, the logged name comes from the DMS response, while the
            // comment and app name come from the local entry.
            documentAndDiskname = NGOCheckinCheckoutExt.getVal("DocumentName");
            if (isDocOrgName) {
                documentAndDiskname = documentAndDiskname + "(" + doc.getComment() + "." + doc.getCreatedByAppName() + ")";
            }
            WFXmlList donelist = NGOCheckinCheckoutExt.createList("Documents", "Document");
            donelist.reInitialize();
            // One log entry per Document element, using a different operation code from the upload
            // path.
            while (donelist.hasMoreElements()) {
                WFWorkitem.WFGenerateLog(this.getWfsession().getJtsIp(),
                        this.getWfsession().getJtsPort(), this.getWfsession().getDebugValue(),
                        this.getWfsession().getEngineName(), this.getWfsession().getSessionId(),
                        currentworkdesk.getWorkitem().getProcessInstanceId(),
                        currentworkdesk.getWorkitem().getWorkitemID(),
                        currentworkdesk.getWorkitem().getRouteId(),
                        currentworkdesk.getWorkitem().getWorkStageID(), "91", documentAndDiskname);
                donelist.skip();
            }
        }
        // findDocIdIndex gives the position of DocId in the list; the entry there is marked "N" in
        // place, so later renders show it as not checked out.
        int attachindex = DocOperationHelper.findDocIdIndex(currentworkdesk.
                getDocumentList(), DocId);
        ((WFDocument) currentworkdesk.getDocumentList().get(attachindex)).setCheckoutStatus("N");
        UIViewRoot view = null;
        // The operation is carried both in the view id's query string and as the Operation request
        // attribute.
        view = getApplication().getViewHandler().createView(getFacesContext(), "/workitem/document/checkin/closeChk.jsp?Operation=UC");
        WFDoctype docType = DocOperationHelper.getdocType(currentworkdesk.getDocTypeList(), DocOperationHelper.findDocType(NGOCheckinCheckoutExt.getVal("DocumentName")));
        if (docType == null) {
            docType = new WFDoctype();
        }
        String attachmentStatusString = docType.getAttribute();
        attachmentStatusString = attachmentStatusString == null ? "" : attachmentStatusString.toLowerCase();
        if (attachmentStatusString.equalsIgnoreCase("-1")) {
            attachmentStatusString = "a";
        }
        boolean attachedDocStatus = attachmentStatusString.equalsIgnoreCase("t") ? true : false;
        String docFlag = WFConfiguration.getConfValue("DeleteDocFlag", "false");
        webRequest.setAttribute("Operation", "UC");
        // Same owner rule as checkIn_action, but the owner index is read from the DMS response.
        if (docFlag.equalsIgnoreCase("true") && (attachedDocStatus ||
                (currentworkdesk.getInterfaceMap().containsKey("ScanTool") && currentworkdesk.getDocTypeList().size() == 1))) {
            webRequest.setAttribute("docowner", NGOCheckinCheckoutExt.getVal("OwnerIndex"));
        } else {
            webRequest.setAttribute("docowner", "");
        }

        // docName is taken from the local list entry rather than the response; this path sets no
        // DocId or diskName attribute.
        webRequest.setAttribute("docName", ((WFDocument) currentworkdesk.getDocumentList().get(attachindex)).getDocumentName());
        getFacesContext().setViewRoot(view);
        try {
            webRequest.getRequestDispatcher(getFacesContext().getViewRoot().getViewId()).forward(webRequest, webResponse);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ServletException ex1) {
            ex1.printStackTrace();
        }
    }    

    /**
     * Version comment bound to the form and passed unchanged to getVersionDoc.
     */
    private String txtVComments = "";

    public String getTxtVComments() {
        return txtVComments;
    }

    public void setTxtVComments(String txtVComments) {
        this.txtVComments = txtVComments;
    }

    public String getStrFileTypeJson() {
        return strFileTypeJson;
    }

    public void setStrFileTypeJson(String strFileTypeJson) {
        this.strFileTypeJson = strFileTypeJson;
    }
}
