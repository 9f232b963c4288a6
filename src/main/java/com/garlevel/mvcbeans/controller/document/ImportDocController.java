/*
 * Backs the document import page of an open workitem. The constructor finds the workitem's
 * WorkdeskModel from the pid and wid request parameters, builds the list of document types the
 * user may pick, and preselects one. buttImportDocOk_action then handles the submit. It can check
 * the upload's MIME type, writes the upload to a temporary file and enforces a size limit. Then,
 * depending on addMode ("new", "newversion" or "deleteadd"), it adds or replaces the document in
 * the DMS and in the workitem's document list. Last, it sets docName, docIndex, diskName,
 * selButton and runScript for the page to read.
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
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import eu.medsea.mimeutil.MimeUtil2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.myfaces.custom.fileupload.UploadedFile;

/**
 * Request-driven bean: its fields hold both the page inputs bound by JSF and the results the
 * action method leaves behind for rendering.
 */
public class ImportDocController extends BaseBean {

    /**
     * SelectItems whose value and label are both the document type definition name; filled only by
     * the constructor.
     */
    private List docTypeList;
    public String docType="";
    private UploadedFile docFile;
    private String docIndex = "";
    private String docName = "";
    private String diskName = "";
    private String addMode = "";
    /**
     * Starts true; getDisableMode only ever moves it to false, never back.
     */
    boolean disableMode = true;
    private boolean bNotAddable = false;
        
    private String selButton = "";
    private String delDocId = "";
    /**
     * Holds "true" or "false" once the import action has finished; the getter maps null to
     * "false".
     */
    private transient String runScript = "";
    private WFDoctype wdocType = null;
    private WFDocument doc = null;
    private String strDataDefName;
    private String strFileTypeJson = "";
    /**
     * Resolved once in the constructor and used later by the action for the newversion and
     * deleteadd lookups and for workitem logging.
     */
    WorkdeskModel currentworkdesk = null;

    /**
     * Builds the bean from the current request, so it needs a live FacesContext and an entry in
     * the workitems map for this pid and wid.
     */
    public ImportDocController() {

        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest webRequest = (HttpServletRequest) context.getExternalContext().getRequest();
        webRequest.getSession();

        context.getApplication();
        getWfsession().getDMSSessionId();
        String pid = webRequest.getParameter("pid");
        String wid = webRequest.getParameter("wid");
        // A missing parameter, or the literal text "null", falls back to the form-prefixed name
        // that a postback of importForm sends.
        if (pid == null || pid.equalsIgnoreCase("null")) {
            pid = webRequest.getParameter("importForm:pid");
        }
        if (wid == null || wid.equalsIgnoreCase("null")) {
            wid = webRequest.getParameter("importForm:wid");
        }
        strDataDefName = null;
        ResourceBundle genRSB = getWfsession().getRSB();
        LinkedHashMap workitemMap = (LinkedHashMap) context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
        // The map is keyed as pid + "_" + wid, e.g. "P1_3"; the following lines need this entry to
        // exist.
        currentworkdesk = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
        docTypeList = new ArrayList();
        Iterator it = currentworkdesk.getDocTypeList().iterator();
        try {
            // The file-type JSON is built only when FileUploadRestrict is "Y". Otherwise, or if
            // the lookup throws WFException, strFileTypeJson stays "".
            if (WFConfiguration.getConfValue("FileUploadRestrict", "N").equalsIgnoreCase("Y")) {
                HashMap mapFile = getWfsession().getWfapplication().geFileTypeMap();
                strFileTypeJson = WFUtility.getFileTypeJson(mapFile);
            }
        } catch (com.garlevel.wfdesktop.exception.WFException ex) {
        }

        // count starts at -1 so the first increment gives 0, keeping it equal to the current
        // element's position in the list given to isDocTypeAddable.
        int count = -1;
        boolean setrendflg = false;
        // Runs only when the list has two or more entries. setrendflg records that some type is
        // addable even if none of those types is visible.
        while (currentworkdesk.getDocTypeList().size() > 1 && it.hasNext()) {
            count++;
            wdocType = (WFDoctype) it.next();
            if (GeneralFns.isDocTypeAddable(currentworkdesk.getDocTypeList(), count, genRSB)) {
                setrendflg = true;
                if (wdocType.isbVisible()) {
                    SelectItem doctype = new SelectItem(wdocType.getDocumentTypeDefName(), wdocType.getDocumentTypeDefName());
                    docTypeList.add(doctype);
                }
            }
        }
        // preselect the first addable and visible document type
        if ((currentworkdesk.getDocTypeList().size() > 1) && (((WFDoctype) currentworkdesk.getDocTypeList().get(1)) != null) && setrendflg) {
            // Second pass over the same list: it takes the first entry that is both addable and
            // visible as the default docType, matching the first SelectItem added above.
            count = -1;
            it = currentworkdesk.getDocTypeList().iterator();
            while (currentworkdesk.getDocTypeList().size() > 1 && it.hasNext()) {
                count++;
                wdocType = (WFDoctype) it.next();
                if (GeneralFns.isDocTypeAddable(currentworkdesk.getDocTypeList(), count, genRSB) && wdocType.isbVisible()) {
                    setDocType(wdocType.getDocumentTypeDefName());
                    break;
                }
            }

        } else if ((currentworkdesk.getDocTypeList().size() == 1) || (!setrendflg)) {
            setRendered(false);

        }

        // Some type is addable but none is visible, so the dropdown would be empty.
        if (setrendflg && (docTypeList.size() == 0)) {
            bNotAddable = true;
        }

        // Default mode; the form may post "newversion" or "deleteadd" instead.
        addMode = "new";
    }

    public UploadedFile getDocFile() {
        return docFile;
    }

    public void setDocFile(UploadedFile docFile) {
        this.docFile = docFile;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public List getDocTypeList() {
        return docTypeList;
    }

    public void setDocTypeList(List docTypeList) {
        this.docTypeList = docTypeList;
    }

    public String getDocIndex() {
        return docIndex;
    }

    public void setDocIndex(String docIndex) {
        this.docIndex = docIndex;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDiskName() {
        return diskName;
    }

    public void setDiskName(String diskName) {
        this.diskName = diskName;
    }

    public String getAddMode() {
        return addMode;
    }

    public void setAddMode(String addMode) {
        this.addMode = addMode;
    }

    /**
     * Enables the control once the workdesk already holds a document of the selected type. Each
     * call re-checks against the current docType.
     */
    public boolean getDisableMode(){
        if(DocOperationHelper.isdocTypedocPresent(currentworkdesk.getDocumentList(),getDocType())){
            disableMode = false;
        }
        return disableMode;
    }
    public void setDisableMode(boolean disableMode){
        this.disableMode = disableMode;
    }
    public String getSelButton() {
        return selButton;
    }

    public void setSelButton(String selbutton) {
        this.selButton = selbutton;
    }

    public String getDelDocId() {
        return delDocId;
    }

    public void setDelDocId(String delDocId) {
        this.delDocId = delDocId;
    }

    public String getRunScript() {
        if (runScript == null) {
            runScript = "false";
        }
        return runScript;
    }

    public void setRunScript(String runScript) {
        this.runScript = runScript;
    }

    /**
     * Each early return leaves only a FacesMessage behind. The two DMS branches update the
     * workitem's document list, and the final block chooses runScript.
     */
    public void buttImportDocOk_action(ActionEvent event) throws IOException, WFException {
        ResourceBundle genRSB = getWfsession().getRSB();
        	
        // MIME sniffing is done only under FileUploadRestrict="Y", reading the whole upload
        // through MimeUtil2's magic-number detector.
        if( WFConfiguration.getConfValue("FileUploadRestrict", "N").equalsIgnoreCase("Y")){
        	String strMimeType = "";
        	try{
        		MimeUtil2 mimeUtil = new MimeUtil2();
        		mimeUtil.registerMimeDetector("eu.medsea.mimeutil.detector.MagicMimeMimeDetector");
        		// The detector returns a collection; concatenating it with "" uses its string
        		// form, which is uppercased to match the keys of the allowed-type map. Any
        		// exception leaves strMimeType "", and then the type checks below are skipped.
        		strMimeType = mimeUtil.getMimeTypes(docFile.getBytes()) + "";
        		strMimeType = strMimeType.toUpperCase();
        		mimeUtil.unregisterMimeDetector("eu.medsea.mimeutil.detector.MagicMimeMimeDetector");
        	}
        	catch(Exception ex){}
        	if(strMimeType.length() > 0){
        		@SuppressWarnings("unchecked")
				HashMap mapMimeType = getWfsession().getWfapplication().getUploadMimeTypeMap();
        		// A null or empty allowed-type map allows every type; only a non-empty map that
        		// lacks the detected type rejects the upload.
        		if (mapMimeType != null && !mapMimeType.isEmpty() && !mapMimeType.containsKey(strMimeType)) {
        			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(genRSB.getString("INVALID_FILE_TYPE")));
        			return;
        		}
        		else if(WFConfiguration.getConfValue("ValidateHtmlDocUpload", "N").equalsIgnoreCase("Y") && WFUtility.isTextHtmlType(strMimeType)){
        			if(WFUtility.ValidateHtmlContentUpload(strMimeType, docFile, getWfsession().getEncoding())){
        				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(genRSB.getString("INVALID_FILE_TYPE")));
        				return;
        			}
        		}
        	}
        }

        String curDir = System.getProperty("user.dir");
        String tmpPath = WFConfiguration.getConfValue("TmpDir");
        // Each import gets its own directory under user.dir/TmpDir, named with the current time in
        // milliseconds.
        String path = curDir + File.separator + tmpPath + File.separator + System.currentTimeMillis();
        File tempDir = new File(path);
        WFDocument doc = new WFDocument();

        boolean success = tempDir.mkdirs();

        // A failed mkdirs only queues a message; the method carries on and tries to create the
        // file inside that path anyway.
        if (!success) {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(genRSB.getString("UNABLE_TO_CREATE_DIRECTORY") + path));
        }

        new GeneralFns();

        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest webRequest = (HttpServletRequest) context.getExternalContext().getRequest();
        String showalldoc = webRequest.getParameter("importForm:labelDoct1");
        HttpSession webSession = webRequest.getSession();

        context.getApplication();
        getWfsession().getDMSSessionId();

        // These are read only under their form-prefixed names. wdmodel's list is written by the
        // newversion and deleteadd branches at an index found in currentworkdesk's list, so both
        // must be the same workitem.
        String pid = webRequest.getParameter("importForm:pid");
        String wid = webRequest.getParameter("importForm:wid");
        String strDocumentId = webRequest.getParameter("importForm:documentId");
        strDataDefName = webRequest.getParameter("importForm:DataDefName");
        //Getting pid and wid and then accordingly getting the doclist
        LinkedHashMap workitemMap = (LinkedHashMap) context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
        WorkdeskModel wdmodel = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
        
        //Folder id of the current workitem
        String folderId = wdmodel.getWorkitem().getFolderId();

        String docFirstName="";
        String docName="";
        String strDocumentType = getDocType();
        if (strDocumentType == null) {
            strDocumentType = "";
        }

        DocumentFunctions docFunctions = new DocumentFunctions();
        
        // The MIME block above catches its own failure on a null upload, so this is where a
        // missing file stops the import.
        if (docFile == null) {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(genRSB.getString("DOC_SIZE_ZERO")));
            return;
        }
        new BufferedInputStream(docFile.getInputStream());
        String strFileName = docFile.getName();
        int ipos;

        // Strips any client-side directory from the uploaded name.
        ipos = strFileName.lastIndexOf(File.separator);

        // the client may use the other platform's separator
        if (ipos == -1) {
            if (File.separator.equals("/")) {
                ipos = strFileName.lastIndexOf("\\");
            } else if (File.separator.equals("\\")) {
                ipos = strFileName.lastIndexOf("/");
            }
        }

        // E.g. "C:\docs\a.pdf" on a server using "/" gives ipos at the last backslash and so
        // "a.pdf"; with no separator ipos stays -1 and the whole name is kept.
        String fileNAme = strFileName.substring(ipos + 1);

        

        String fileExt = "";
        boolean scandoc = false;

        String ext = null;
            
            // Without a dot, lastIndexOf gives -1, so the "extension" is the whole name, e.g.
            // "README" gives "README".
            fileExt = fileNAme.substring(fileNAme.lastIndexOf(".") + 1);


        // Comments starts as the full file name and is later cut to the part before the first dot.
        // It becomes the DMS comment and the fallback document name.
        String Comments = fileNAme;
        // shorten long file names to 32 characters, keeping the extension
        if (fileNAme.length() > 32 && fileNAme.lastIndexOf(".") == -1) {
            // A name of more than 32 characters without an extension is simply truncated to 32.
            fileNAme = fileNAme.substring(0, 32);
        } else if (fileNAme.length() > 32) {
            String fileRealName = (fileNAme.substring(0, fileNAme.lastIndexOf(".")));
            Comments = fileRealName;

            int lengthFileExt = fileExt.length();
            // Keeps the extension and trims the base so the total is 32. E.g. a 40-character
            // "....pdf" has a 36-character base cut to 28, plus "." and "pdf". An extension longer
            // than 31 characters makes the length negative and substring throws.
            int lengthFileRealName = 31 - lengthFileExt;
            fileNAme = fileRealName.substring(0, lengthFileRealName) + "." + fileExt;
        }

        String Fullpath = path + File.separator + fileNAme;
        File f = new File(Fullpath);
        // The file is created and opened before the size test, so a zero-byte upload closes the
        // stream and returns with the DOC_SIZE_ZERO message.
        f.createNewFile();
        OutputStream out = new FileOutputStream(f);
        long size = docFile.getSize();
	    if(size == 0)
	    {
	    	out.close();
	    	FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(genRSB.getString("DOC_SIZE_ZERO")));
	    	return;	
	    }
        out.write(docFile.getBytes());
        // Fullpath becomes absolute before it is passed to the DMS call.
        Fullpath = f.getAbsolutePath();
        out.close();


        // UploadLimit must be a numeric form field, in MB; a missing or non-numeric value throws
        // NumberFormatException.
        int nUploadLimit = Integer.parseInt(webRequest.getParameter("importForm:UploadLimit"));
        boolean NGDocApplet = WFConfiguration.getConfValue("NGDocApplet", "N").equalsIgnoreCase("Y") ? true : false;
        boolean isDocOrgName = WFConfiguration.getConfValue("DocOrgName", "N").equalsIgnoreCase("Y") ? true : false;
        String documentAndDiskname = "";
        long len = f.length();
        

        // Without NGDocApplet the cap is 50 MB plus 50 bytes (52,428,850). With it, the form's
        // limit applies, e.g. 10 gives 10,485,810. That product is int arithmetic, so limits of
        // 2048 or more overflow.
        if (!NGDocApplet) {
            if (len > 50 * 1024 * 1024 + 50) {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(genRSB.getString("MAX_UPLOAD_LIMIT") + " 50 MB"));
                return;
            }
        }
        else if (len > nUploadLimit * 1024 * 1024 + 50) {
        if(NGDocApplet){
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(genRSB.getString("MAX_UPLOAD_LIMIT") + nUploadLimit + " MB"));
            return;
        		}
        }
        // The document name defaults to the selected type, is replaced by labelDoct1 when that
        // field was posted, and falls back to the file's base name below.
        docName= getDocType();
        if(showalldoc!=null)
            docName = showalldoc;
        
	   String DocId = null;
       String ISIndex = null;
       int attachindex = DocOperationHelper.findAttachmentIndex(wdmodel.getDocumentList(), getDocType());
       if(attachindex != -1){
           DocId = ((WFDocument) wdmodel.getDocumentList().get(attachindex)).getDocumentIndex();
           ISIndex = ((WFDocument) wdmodel.getDocumentList().get(attachindex)).getISIndex();
       }
            
            // E.g. "my.report.pdf" gives "my"; this runs after the shortening above, so it always
            // cuts at the first dot.
            if (Comments.indexOf(".") != -1) {
                Comments = Comments.substring(0, Comments.indexOf("."));
            }
           
            if (docName == null || docName.equals("") || docName.equalsIgnoreCase("null")) {
                docName = Comments;
            }
            ext = fileExt;

        String strVolumeIndex = getWfsession().getVolumeId();
        // Only these three modes touch the DMS; any other addMode skips straight to the runScript
        // step.
        if (addMode.equalsIgnoreCase("new")) {
            String strDocRetDate = "0"; // retention date for all documents
             
        	// Uploads the temp file at Fullpath into the workitem's folder under docName, with
        	// ext, Comments, the data definition and the session's volume; the other arguments are
        	// passed as null.
        	String retXml = WFDms.AddDocument(webSession,  getWfsession().getEngineName(),
                    getWfsession().getDMSSessionId(),
                    strDocRetDate, folderId, null, null, docName, null,
                    null, null, null, null, null, ext, null, null, null, Comments, null, null, null, null, strDataDefName, null, strVolumeIndex, Fullpath );

            WFXmlResponse addDocumentXml = new WFXmlResponse(retXml);
            //validating response
            String nWorkitemMainCode1 = addDocumentXml.getVal("Status");
            // These three status values are raised as a WFException for
            // GeneralFns.handleException. Any other non-zero status shows the response's Error
            // text. Both paths delete the temp file first and return.
            if (nWorkitemMainCode1.equals("-50146") || nWorkitemMainCode1.equals("4002") || nWorkitemMainCode1.equals("11")) {
                try {
                throw new WFException(addDocumentXml.getVal("Status"), "", "", "", addDocumentXml.getVal("Error"),"Import Document");
                } catch (WFException ex) {
                    GeneralFns.handleException(ex);
                }
                f.delete();
                return;
            }else if (!nWorkitemMainCode1.equals("0")) {
                f.delete();
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(addDocumentXml.getVal("Error")));
                return;
            }

            String strISIndex = addDocumentXml.getVal("ISIndex");
            if (strISIndex.substring(strISIndex.length() - 1, strISIndex.length()).equals("#")) {
                strISIndex = strISIndex.substring(0, strISIndex.length() - 1);
            }

            // The local copy is no longer needed once the DMS holds the document.
            f.delete();
            
            //add document in wdmodel document list
            doc.setDocumentIndex(addDocumentXml.getVal("DocumentIndex"));
            doc.setDocumentName(addDocumentXml.getVal("DocumentName"));
            doc.setISIndex(addDocumentXml.getVal("ISIndex"));
            doc.setNoOfPages(addDocumentXml.getVal("NoOfPages"));
            doc.setAnnotationFlag(addDocumentXml.getVal("AnnotationFlag"));
            doc.setDocumentType(addDocumentXml.getVal("DocumentType"));
            doc.setCreatedByAppName(addDocumentXml.getVal("CreatedByAppName"));
            doc.setCreationDateTime(addDocumentXml.getVal("CreationDateTime"));
            doc.setVersionFlag(addDocumentXml.getVal("VersionFlag"));
            doc.setDocumentVersionNo(addDocumentXml.getVal("DocumentVersionNo"));
            doc.setCheckoutStatus(addDocumentXml.getVal("CheckoutStatus"));
            doc.setCheckoutBy(addDocumentXml.getVal("CheckoutBy"));
            doc.setComment(addDocumentXml.getVal("Comment"));
            // Only newly added documents are flagged as modified here.
            doc.setModifiedFlag("Y");
            
            // Appends to wdmodel's list, so the workitem view shows the new document without a
            // reload.
            wdmodel.getDocumentList().add(doc);
            setDocName(addDocumentXml.getVal("DocumentName"));
            // diskName is the DMS comment plus the created-by-app value, e.g. "report" + "." +
            // "pdf" gives "report.pdf".
            setDiskName(doc.getComment() + "." + doc.getCreatedByAppName());
            setDocIndex(addDocumentXml.getVal("DocumentIndex"));
            doc.setDocumentOwner(addDocumentXml.getVal("OwnerIndex"));

            documentAndDiskname = doc.getDocumentName();

            // With DocOrgName="Y" the log text carries the disk name too, e.g.
            // "Invoice(report.pdf)".
            if (isDocOrgName) {
                documentAndDiskname = documentAndDiskname + "(" + diskName + ")";
            }
            // Writes a workitem history entry with action code "18" for the addition, taking the
            // workitem ids from currentworkdesk.
            WFWorkitem.WFGenerateLog(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), currentworkdesk.getWorkitem().getProcessInstanceId(), currentworkdesk.getWorkitem().getWorkitemID(), currentworkdesk.getWorkitem().getRouteId(), currentworkdesk.getWorkitem().getWorkStageID(), "18", documentAndDiskname);
            setSelButton("new");

        } else if (addMode.equalsIgnoreCase("newversion")) {
            //updating document in workitem
            int maxIndex = DocOperationHelper.findDocIdIndex(currentworkdesk.getDocumentList(), strDocumentId);

            ISIndex = ((WFDocument) currentworkdesk.getDocumentList().get(maxIndex)).getISIndex();
            DocId = ((WFDocument) currentworkdesk.getDocumentList().get(maxIndex)).getDocumentIndex();

            WFXmlResponse CheckInNewVersion = new WFXmlResponse();

            try {
                // IOException propagates to the caller; a WFException is shown as its description
                // and ends the action with no change to the list.
                CheckInNewVersion = docFunctions.getNewversionDoc(webRequest, DocId, ISIndex, Comments, strDocumentType, scandoc, ext, f, currentworkdesk);
            } catch (IOException ex) {
                throw ex;
            } catch(WFException ex){
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(ex.getDescription()));
                return;
            }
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
            // Unlike the other branches, the comment comes from the local file base name, not from
            // the response.
            doc.setComment(Comments);

            // Replaces the old version in place, keeping the document's position in the list.
            wdmodel.getDocumentList().set(maxIndex, doc);
            setDocName(CheckInNewVersion.getVal("DocumentName"));
            setDocIndex(CheckInNewVersion.getVal("DocumentIndex"));
            setDiskName(doc.getComment() + "." + doc.getCreatedByAppName());

            doc.setDocumentOwner(CheckInNewVersion.getVal("OwnerIndex"));
            setSelButton("newversion");

        } else if (addMode.equalsIgnoreCase("deleteadd")) {
            //updating document in workitem
            int maxIndex = DocOperationHelper.findDocIdIndex(currentworkdesk.getDocumentList(), strDocumentId);

            ISIndex = ((WFDocument) currentworkdesk.getDocumentList().get(maxIndex)).getISIndex();
            DocId = ((WFDocument) currentworkdesk.getDocumentList().get(maxIndex)).getDocumentIndex();

            // The old document's comment and app name are captured before the entry is replaced,
            // for the log text below.
            String strDelDocComment = ((WFDocument) currentworkdesk.getDocumentList().get(maxIndex)).getComment();
            String strDelDocCreatedByAppName = ((WFDocument) currentworkdesk.getDocumentList().get(maxIndex)).getCreatedByAppName();

            strDelDocComment = strDelDocComment + "." + strDelDocCreatedByAppName;

            WFXmlResponse addDocumentXml = new WFXmlResponse();
            try {
                // Hands the replacement to DocumentFunctions with the old document's ids; a
                // WFException ends the action with a message, and an IOException propagates.
                addDocumentXml = docFunctions.getDeleteAddDoc(webRequest, DocId, ISIndex, docName, folderId, Comments, strDocumentType, scandoc, ext, f);
            } catch (WFException ex) {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(ex.getDescription()));
                return;
            } catch (IOException ex) {
                throw ex;
            }

            String strISIndex = addDocumentXml.getVal("ISIndex");
            if (strISIndex.substring(strISIndex.length() - 1, strISIndex.length()).equals("#")) {
                strISIndex = strISIndex.substring(0, strISIndex.length() - 1);
            }

            //add document in wdmodel document list
            doc.setDocumentIndex(addDocumentXml.getVal("DocumentIndex"));
            doc.setDocumentName(addDocumentXml.getVal("DocumentName"));
            doc.setISIndex(addDocumentXml.getVal("ISIndex"));
            doc.setNoOfPages(addDocumentXml.getVal("NoOfPages"));
            doc.setAnnotationFlag(addDocumentXml.getVal("AnnotationFlag"));
            doc.setDocumentType(addDocumentXml.getVal("DocumentType"));
            doc.setCreatedByAppName(addDocumentXml.getVal("CreatedByAppName"));
            doc.setCreationDateTime(addDocumentXml.getVal("CreationDateTime"));
            doc.setVersionFlag(addDocumentXml.getVal("VersionFlag"));
            doc.setDocumentVersionNo(addDocumentXml.getVal("DocumentVersionNo"));
            doc.setCheckoutStatus(addDocumentXml.getVal("CheckoutStatus"));
            doc.setCheckoutBy(addDocumentXml.getVal("CheckoutBy"));
            doc.setComment(addDocumentXml.getVal("Comment"));

            wdmodel.getDocumentList().set(maxIndex, doc);
            setDocName(addDocumentXml.getVal("DocumentName"));
            setDocIndex(addDocumentXml.getVal("DocumentIndex"));
            setDiskName(doc.getComment() + "." + doc.getCreatedByAppName());

            doc.setDocumentOwner(addDocumentXml.getVal("OwnerIndex"));
            setSelButton("deleteadd");
            // delDocId holds the replaced document's index so the page can tell which entry was
            // removed.
            setDelDocId(DocId);

            documentAndDiskname = doc.getDocumentName();

            if (isDocOrgName) {
                // With DocOrgName="Y" the log text names the old disk name, the overwrite message
                // and the new disk name. The entry is written with action code "95".
                documentAndDiskname = documentAndDiskname + "(" + strDelDocComment + " " + genRSB.getString("DOC_OVERWRITE_MSG") + " " + diskName + ")";
            }
            WFWorkitem.WFGenerateLog(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), currentworkdesk.getWorkitem().getProcessInstanceId(), currentworkdesk.getWorkitem().getWorkitemID(), currentworkdesk.getWorkitem().getRouteId(), currentworkdesk.getWorkitem().getWorkStageID(), "95", documentAndDiskname);
            
            }

        //set attribute for script run
        String docTypeAttr = DocOperationHelper.findDocTypeAttribute(wdmodel.getDocTypeList(), doc.getDocumentName());
        if (DocOperationHelper.showAllDoc(wdmodel)) {
            runScript = "true";
        } else if (docTypeAttr.equalsIgnoreCase("")) {
            runScript = "false";
        } else if (docTypeAttr.equalsIgnoreCase("A")) {
            runScript = "false";
        } else {
            runScript = "true";
        }

    }
    /**
     * Defaults to true; the constructor clears it when there is no type to choose from.
     */
    private boolean rendered = true;

    public boolean isRendered() {
        return rendered;
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public boolean isbNotAddable() {
        return bNotAddable;
    }

    public void setbNotAddable(boolean bNotAddable) {
        this.bNotAddable = bNotAddable;
    }

    /**
     * Accessor for strDataDefName: the constructor sets it to null, and the import action sets it
     * from the DataDefName form field.
     */
    public String getM_strDataDefName() {
        return strDataDefName;
    }

    public void setM_strDataDefName(String strDataDefName) {
        this.strDataDefName = strDataDefName;
    }
    
    /**
     * JSON of allowed file types for the page; "" unless upload restriction was on when the bean
     * was built.
     */
    public String getStrFileTypeJson(){
        return strFileTypeJson;
    }
    public void setStrFileTypeJson(String strFileTypeJson){
    	this.strFileTypeJson = strFileTypeJson;
    }
}
