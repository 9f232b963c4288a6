/*
 * Backs a JSF document-viewer panel for one workitem, choosing which attached document to show
 * first and which document actions the page may offer. The constructor resolves the workitem model
 * from request scope, or from an application map keyed by request parameters, then fills the style
 * and render fields that the page reads through plain getters. Viewable documents are filtered
 * once by document-type visibility and attribute and cached on the bean. The preferred document
 * type per process and activity comes from a session cache, falling back to a server preference
 * call. Image documents get generated applet markup; all others get a servlet URL for an iframe.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.controller.document.DocOperationHelper;
import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDoctype;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Request-level view bean: nearly every getter only reads state that the constructor sets, so the
 * page must not expect those fields before construction finishes.
 */
public class DocumentView_1  extends BaseBean
{

    /**
     * Workitem model shared by every method here; set in the constructor and replaced again by
     * getDocCheckOut.
     */
    WorkdeskModel wdmodel = null ;
    /**
     * Document shown first; null when the workitem has no viewable documents, in which case the
     * document-dependent getters fall back to defaults.
     */
    WFDocument doc = null;
    public static Logger log = Logger.getLogger(WorkdeskView.class);
    /**
     * Inline CSS values assigned to the style fields below, so the page toggles each control just
     * by binding its style attribute.
     */
    String strHide = "display : none;";
    String strShow = "display : inline;";
    /**
     * "Y" makes getDocumentNamesList add each document's comment and extension to its label.
     */
    String strDocOrgFlag="";

    /**
     * Runs all visibility logic once per bean instance. It needs a session from getWfsession() and
     * a "DOC_CONV_NAME" entry in its resource bundle, since ResourceBundle.getString throws when a
     * key is missing. On the error path it returns early and leaves every style field null.
     */
    public DocumentView_1() throws WFException
    {
        log.debug("in doc view");
        // The request-scoped model may be absent, for example on a fresh request that carries only
        // the workitem ids as parameters.
        wdmodel = (WorkdeskModel)FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}").getValue(FacesContext.getCurrentInstance());
        renderApplet=false;
        renderIframe=false;
        ResourceBundle genRSB= getWfsession().getRSB();
        String conv_Name = genRSB.getString("DOC_CONV_NAME");
        // Read here so the name list built later can use it without another configuration lookup.
        strDocOrgFlag = WFConfiguration.getConfValue("DocOrgName","N");
        ServletRequest request = (ServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
        String pid = "";
        String wid = "";

        // Fallback lookup: the key is pid and wid joined by an underscore, so pid "P1" and wid "3"
        // look up "P1_3" in the application-wide workitem map.
        if(wdmodel==null || wdmodel.getWorkitem()==null)
         {
             LinkedHashMap workitemMap = (LinkedHashMap) this.getFacesContext().getApplication().createValueBinding("#{workitems.workItems}").getValue(this.getFacesContext());
             pid=request.getParameter("wdesk:pid");
             wid=request.getParameter("wdesk:wid");
                // When found, the model is also stored back in request scope so that later beans
                // and getters in this request resolve the same workitem.
                if(workitemMap.containsKey(pid+"_"+wid))
                {
                    wdmodel=(WorkdeskModel) workitemMap.get(pid+"_"+wid);
                    FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}").setValue(FacesContext.getCurrentInstance(),wdmodel);
                }
                else
                {
                    // An unknown id pair switches the response to the error page with a message,
                    // and renderResponse skips the remaining JSF phases.
                    UIViewRoot view = this.getFacesContext().getApplication().getViewHandler().createView(this.getFacesContext(), "/error/error.jsp");
                    this.getFacesContext().addMessage(null, new FacesMessage("Invalid Processinstance Id or workItem ID"));
                    this.getFacesContext().setViewRoot(view);
                    this.getFacesContext().renderResponse();
                    return;
                }
         }
         else
         {
             wdmodel = (WorkdeskModel)getApplication().createValueBinding("#{requestScope.currentworkitem}").getValue(FacesContext.getCurrentInstance());
         }
        // Builds and caches the viewable list; this must run after wdmodel is set, because the
        // filter reads the model's documents and document types.
        if (getViewableDocList().size() != 0) {


            noDocAsso = false;
            noDoc = "display:none";
            doc = getDefaultDoc();
            // With no document of the preferred type, the first viewable document is shown, and
            // the default/non-default image styles record which case applied.
            if (doc == null) {
                doc = (WFDocument) getViewableDocList().get(0);
                defaultDocSelectBoolean = false;
                defaultImage = "display:none";
                nonDefaultImage = "display:inline";
            } else {
                defaultDocSelectBoolean = true;
                defaultImage = "display:inline";
                nonDefaultImage = "display:none";
            }

        } else {
            displayDocActionPanel = strHide;
            noDocAsso = true;
            noDoc = "display:inline";

        }

          // Everything below works out which actions apply to the shown document; with no
          // document, only the action panel and no-document styles were set.
          if (doc != null) {
            String versionFlag = doc.getVersionFlag();
            // Checkout status must be non-null here; empty or "N" later both count as not checked
            // out.
            String checkoutStatus = doc.getCheckoutStatus().toLowerCase();
            String checkoutby = doc.getCheckoutBy();
            if (checkoutby == null || checkoutby.equalsIgnoreCase("null"))
                checkoutby = "";
            String docOwner = doc.getDocumentOwner();
            String loggedInUser = getWfsession().getUserIndex() + "";
            String queueType = wdmodel.getWorkitem().getQueueType();
            // Conversation documents are recognised by name prefix, compared case-insensitively
            // against the bundle value, and are never deletable or downloadable in read-only
            // views.
            boolean isConversation = doc.getDocumentName().toLowerCase().startsWith(conv_Name.toLowerCase());
            // READ_MODE forces the read-only branch further down, even when the user could
            // otherwise act on the document.
            boolean lockStatus = wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE) ? true : false;
            String viewMode=wdmodel.getViewMode();
            // An unknown document type becomes an empty WFDoctype, so its attribute reads as null
            // and then as the empty string.
            WFDoctype docType=DocOperationHelper.getdocType(wdmodel.getDocTypeList(),DocOperationHelper.findDocType(doc.getDocumentName()));
            if(docType==null){docType=new WFDoctype();}
            String attachmentStatusString=docType.getAttribute();
            attachmentStatusString=attachmentStatusString==null?"":attachmentStatusString.toLowerCase();
            // An attribute of "-1" is handled like "a", which is neither "m" nor "t", so such
            // documents are never treated as deletable attachments.
            if(attachmentStatusString.equalsIgnoreCase("-1")) {
                attachmentStatusString = "a";
            }
            // Only "m" and "t" attributes allow deletion; "t" alone also enables the delete-button
            // test further down.
            boolean attachmentStatus = attachmentStatusString.equalsIgnoreCase("m")||attachmentStatusString.equalsIgnoreCase("t");

            boolean attachedDocStatus = attachmentStatusString.equalsIgnoreCase("t");

            // The user may act if they hold the checkout themselves (checkout owner equals their
            // user index as text), or if the view mode is "W" or "N" and nobody holds it.
            boolean toUser = ((checkoutby.equalsIgnoreCase(loggedInUser)) || (((viewMode.equalsIgnoreCase("W")||viewMode.equalsIgnoreCase("N")) && checkoutby.equalsIgnoreCase("") ) ));
            // Example: attribute "m", no current checkout, view mode "W" and a non-conversation
            // name gives toUser true, so allowDelete is true.
            boolean allowDelete=attachmentStatus&&toUser&&isConversation==false;
            boolean showalldoc=DocOperationHelper.showAllDoc(wdmodel);
            String docFlag="false";
            String docDownloadFlag="N";
            // If configuration cannot be read, delete and download both stay off.
            try{
                docFlag=WFConfiguration.getConfValue("DeleteDocFlag","false");
                docDownloadFlag=WFConfiguration.getConfValue("DocumentDownloadFlag","N");
            }catch(Exception ex){docFlag="false";docDownloadFlag="N";}

                // Delete is hidden by default and shown only by the owner test in the editable
                // branch.
                showDeleteDoc = strHide;
                // Document type "I" is shown in the applet with its toolbar; any other type goes
                // in an iframe without image controls.
                if (doc.getDocumentType().equalsIgnoreCase("I")) {
                    styleSaveTransform = strShow;
                    styleToolbar = strShow;
                    styleToolbarRead = strHide;
                    styleShowCombo = strShow;
                    renderApplet=true;
                    renderIframe=false;
                } else {
                    renderApplet=false;
                    renderIframe=true;
                    styleSaveTransform = strHide;
                    styleToolbar = strHide;
                    styleToolbarRead = strHide;
                    styleShowCombo = strHide;
                }
                    // First read-only case: the user may not act on the document and the model
                    // does not ask to show all documents.
                    if((allowDelete==false)&&(showalldoc==false))
                    {
                        styleCheckOut = strHide;
                        styleCheckIn = strHide;
                        styleVersion = strHide;
                        styleSaveTransform = strHide;
                        if (doc.getDocumentType().equalsIgnoreCase("I")) {
                            styleToolbar = strHide;
                            styleToolbarRead = strShow;
                        }
                        if(docDownloadFlag.equalsIgnoreCase("Y")&&!isConversation)
                            styleDownload = strShow;
                        else
                            styleDownload = strHide;
                    }
                    else if (lockStatus) {
                        // Second read-only case: the workitem is open in read mode. The settings
                        // match the branch above, and download depends on the same flag and
                        // conversation test.
                        styleCheckOut = strHide;
                        styleCheckIn = strHide;
                        styleVersion = strHide;
                        styleSaveTransform = strHide;
                        if (doc.getDocumentType().equalsIgnoreCase("I")) {
                            styleToolbar = strHide;
                            styleToolbarRead = strShow;
                        }
                        if(docDownloadFlag.equalsIgnoreCase("Y")&&!isConversation)
                            styleDownload = strShow;
                        else
                            styleDownload = strHide;
                    } else {

                        //for showing toolbar and save/transform block
                        if (checkoutStatus.equalsIgnoreCase("N") || checkoutStatus.equalsIgnoreCase("")) {
                            // Not checked out: checkout is offered, and delete is considered only
                            // when the DeleteDocFlag configuration is "true".
                            styleCheckOut = strShow;
                            styleCheckIn = strHide;
                            if(docFlag.equalsIgnoreCase("true"))
                            {
                            	// Delete also needs the logged-in user index to equal the document
                            	// owner, and either a "t" attachment or a ScanTool interface on a
                            	// workitem with exactly one document type.
                            	if((attachedDocStatus||(wdmodel.getInterfaceMap().containsKey("ScanTool") && wdmodel.getDocTypeList().size()==1))&&loggedInUser.equalsIgnoreCase(docOwner))
                            	{
                                	showDeleteDoc=strShow;
                            	}	
                            }
                        } else {
                            // Already checked out: only check-in is offered, and image documents
                            // drop to the read-only toolbar.
                            styleCheckOut = strHide;
                            styleSaveTransform = strHide;
                            styleCheckIn = strShow;

                            if (doc.getDocumentType().equalsIgnoreCase("I")) {
                                styleToolbar = strHide;
                                styleToolbarRead = strShow;
                            }

                        }
                        // In the editable branch, download and version controls are shown whatever
                        // the checkout status is.
                        styleDownload = strShow;
                        styleVersion = strShow;
                    }
            }
    }





    /**
     * Recomputed on every getDocCheckOut call, so the stored value is just the last count.
     */
    private int docCheckOut = 0;
    /**
     * Counts the visible documents whose checkout status is "Y"; a document whose type is not
     * found counts as visible, the same as in getViewableDocList.
     */
    public int getDocCheckOut() {
        docCheckOut = 0;
         // Re-reads the request-scoped model, so the count reflects that model and not necessarily
         // the one the constructor picked.
         wdmodel = (WorkdeskModel)getApplication().createValueBinding("#{requestScope.currentworkitem}").getValue(FacesContext.getCurrentInstance());
        ArrayList list = wdmodel.getDocumentList();
       Iterator it=list.iterator();
       while(it.hasNext()) {
           WFDocument tempdoc = (WFDocument)it.next();

              WFDoctype objDocType = DocOperationHelper.getdocType(wdmodel.getDocTypeList(), DocOperationHelper.findDocType(tempdoc.getDocumentName()));
           // A missing type is made visible explicitly, because a new WFDoctype is not assumed to
           // default to visible.
           if(objDocType==null){objDocType=new WFDoctype();objDocType.setbVisible(true);}
            if(objDocType.isbVisible()&&tempdoc.getCheckoutStatus().equalsIgnoreCase("Y"))
              {
                docCheckOut++;
              }

        }
        return docCheckOut;
    }

    /**
     * Lazy cache behind getViewableDocList; once built it is never rebuilt for this bean instance.
     */
    public ArrayList viewableDoc=null;
    private boolean noDocAsso;
    private boolean defaultDocSelectBoolean;
    private String styleDownload;

    private String styleVersion;
    private String styleCheckIn;

    private String styleCheckOut;
    private String styleShowCombo;
    private String styleSaveTransform;
    private String styleToolbar;
    private String styleToolbarRead;
    private String docDiskName;
    private String clickDownload;
    private String noOfPages;
    private String appletString;
    private String iframeString;
    private boolean renderApplet;
    private boolean renderIframe;
    private String displayDocActionPanel;
    private ArrayList documentNamesList;
    private String defaultDocId;
    private String defaultDocSize;
    private String defaultImage;
    private String nonDefaultImage;
    private String noDoc;
    private String showDeleteDoc;

    /**
     * A document is viewable when its type is visible and its type attribute is neither "A" nor
     * empty, unless showAllDoc on the model admits every visible type. The list keeps the model's
     * document order.
     */
    public ArrayList getViewableDocList() {

      // Built only on the first call; later changes to the model's document list are not
      // reflected.
      if(viewableDoc==null)
      {
        viewableDoc= new ArrayList();
        ArrayList docList = wdmodel.getDocumentList();
        Iterator i = docList.iterator();
        while(i.hasNext())
        {
              WFDocument doc = (WFDocument)i.next();
              WFDoctype objDocType=DocOperationHelper.getdocType(wdmodel.getDocTypeList(),DocOperationHelper.findDocType(doc.getDocumentName()));
              if(objDocType==null)
              {
                  objDocType=new WFDoctype();objDocType.setbVisible(true);
              }
            if(objDocType.isbVisible())
            {
                String docTypeAttr=DocOperationHelper.findDocTypeAttribute(wdmodel.getDocTypeList(),doc.getDocumentName());
                boolean showalldoc=DocOperationHelper.showAllDoc(wdmodel);
                // Example: attribute "A" excludes the document unless showAllDoc is true;
                // attribute "M" always includes it.
                if(!(docTypeAttr.equalsIgnoreCase("A")||docTypeAttr.equals(""))||showalldoc)
                    viewableDoc.add(doc);
            }
        }
      }
        return viewableDoc;
    }

    public boolean isNoDocAsso() {
        return noDocAsso;
    }

    public void setNoDocAsso(boolean noDocAsso) {
        this.noDocAsso = noDocAsso;
    }

    /**
     * Picks the newest document of the preferred type for the current process and activity; null
     * when there is no preference or no match.
     */
    public WFDocument getDefaultDoc() {
        WFDocument doc = null;
        String docTypeName = getDefaultDocType(wdmodel);
        doc = getLatestDocumentForDocType(docTypeName);
        return doc;
    }

    /**
     * Returns the preferred document type name for the workitem's route and work stage, or the
     * empty string. Results are cached in the session table under "routeId@stageId", holding
     * "type@objectId".
     */
    public static String getDefaultDocType(WorkdeskModel wdmodel) {
        WFDocument doc = null;
        WFSession wfsession = (WFSession)FacesContext.getCurrentInstance().getApplication().createValueBinding("#{wfsession}").getValue(FacesContext.getCurrentInstance());

        // A session without a table gets a fresh one, which is stored back on the session only
        // when a non-empty preference is found.
        Hashtable docPrefArray = wfsession.getdocPrefTable();
        if (docPrefArray == null) {
            docPrefArray = new Hashtable();
        }

        String strProcessDefId = wdmodel.getWorkitem().getRouteId();
        String strActivityId = wdmodel.getWorkitem().getWorkStageID();
        String strVal = strProcessDefId + "@" + strActivityId;

        // Concatenating "" turns a missing entry into the text "null", which the next check treats
        // as a cache miss.
        String docTypeName = docPrefArray.get(strProcessDefId + "@" + strActivityId) + "";
        String objectId = "";
        String strGetPrefOutputXml = "";


        docTypeName = docTypeName == null ?"":docTypeName;
        // Cache miss: ask the server for preference "D" for all users ("*") and this route/stage
        // key.
        if (docTypeName.equalsIgnoreCase("") || docTypeName.equalsIgnoreCase("null")) {
            try {
                // A failing call is only logged; parsing then goes ahead with an empty response
                // string.
                strGetPrefOutputXml = WFGeneral.WFGetPreferences(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), "*", strVal, "D");
            } catch (WFException ex) {
                ex.printStackTrace();

            }
            WFXmlResponse GetPrefXmlResponse = new WFXmlResponse(strGetPrefOutputXml);

            // MainCode must parse as an integer; non-zero codes other than 18 become a faces
            // message, and processing still continues.
            int nGetPrefMainCode = Integer.parseInt(GetPrefXmlResponse.getVal("MainCode"));

            // The exception is built and caught straight away only to carry its description into
            // the message shown on the page.
            if ((nGetPrefMainCode > 0) && (nGetPrefMainCode != 18)) {
                try {
                    throw (new WFException(GetPrefXmlResponse.getVal("MainCode"), GetPrefXmlResponse.getVal("SubErrorCode"), GetPrefXmlResponse.getVal("TypeOfError"), GetPrefXmlResponse.getVal("Subject"), GetPrefXmlResponse.getVal("Description"), "getPreference_process.process"));
                } catch (WFException ex) {

                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(ex.getDescription()));

                }
            }

            // Data holds the type name and ObjectId its object id; both are cached together.
            docTypeName = GetPrefXmlResponse.getVal("Data");
            objectId = GetPrefXmlResponse.getVal("ObjectId");

            // Empty answers are not cached, so the server is asked again on the next request for
            // this key.
            if (docTypeName == null || docTypeName.equalsIgnoreCase("null") || docTypeName.equalsIgnoreCase("")) {
                docTypeName = "";
            } else {
                // Every entry written here contains '@', which the cache-hit split relies on.
                docPrefArray.put(strProcessDefId + "@" + strActivityId, docTypeName + "@" + objectId);
                wfsession.setDocPrefTable(docPrefArray);

            }

        } else {
            // Splits at the first '@': "Invoice@45" gives docTypeName "Invoice" and objectId "45".
            objectId = docTypeName.substring(docTypeName.indexOf("@") + 1);
            docTypeName = docTypeName.substring(0, docTypeName.indexOf("@"));
        }

        return docTypeName;

    }

    /**
     * Scans the model's documents for those whose derived type equals doctype, ignoring case, and
     * keeps the one with the latest creation time. Returns null when none match.
     */
    WFDocument getLatestDocumentForDocType(String doctype) {
        ArrayList docList = wdmodel.getDocumentList();

        WFDocument latestDoc = null;
        Iterator docIterator = docList.iterator();
        while (docIterator.hasNext()) {
            WFDocument doc = (WFDocument) docIterator.next();
            if (DocOperationHelper.findDocType(doc.getDocumentName()).equalsIgnoreCase(doctype)) {
                try {

                    Date latestDocDate = null;
                    Date currentDocDate = null;
                    // The first match becomes the candidate before any date is parsed, so it is
                    // returned even if its own date cannot be parsed.
                    if (latestDoc == null) {
                        latestDoc = doc;
                    }
                        // Creation times must match "yyyy-MM-dd HH:mm:ss"; the US locale keeps
                        // parsing independent of the server's default locale.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        latestDocDate = df.parse(latestDoc.getCreationDateTime());
                        currentDocDate = df.parse(doc.getCreationDateTime());

                        // Only a strictly later time replaces the candidate, so on equal times the
                        // document earlier in the list wins.
                        if (currentDocDate.after(latestDocDate)) {
                            latestDoc = doc;
                        }
                    } catch (ParseException ex) {
                        // A document with an unparseable date is skipped for comparison; other
                        // exceptions are ignored silently.
                        ex.printStackTrace();
                    } catch (Exception e) {
                    }
            }

        }
        return latestDoc;
    }

    public boolean isDefaultDocSelectBoolean() {
        return defaultDocSelectBoolean;
    }

    public void setDefaultDocSelectBoolean(boolean defaultDocSelectBoolean1) {
        this.defaultDocSelectBoolean = defaultDocSelectBoolean1;
    }

    public String getStyleDownload() {
        return styleDownload;
    }

    public void setStyleDownload(String styleDownload) {
        this.styleDownload = styleDownload;
    }

    public String getStyleVersion() {
        return styleVersion;
    }

    public void setStyleVersion(String styleVersion) {
        this.styleVersion = styleVersion;
    }

    public String getStyleCheckIn() {
        return styleCheckIn;
    }

    public void setStyleCheckIn(String styleCheckIn) {
        this.styleCheckIn = styleCheckIn;
    }

    public String getStyleCheckOut() {
        return styleCheckOut;
    }

    public void setStyleCheckOut(String styleCheckOut) {
        this.styleCheckOut = styleCheckOut;
    }

    public String getStyleShowCombo() {
        return styleShowCombo;
    }

    public void setStyleShowCombo(String styleShowCombo) {
        this.styleShowCombo = styleShowCombo;
    }

    public String getStyleSaveTransform() {
        return styleSaveTransform;
    }

    public void setStyleSaveTransform(String styleSaveTransform) {
        this.styleSaveTransform = styleSaveTransform;
    }

    public String getStyleToolbar() {
        return styleToolbar;
    }

    public void setStyleToolbar(String styleToolbar) {
        this.styleToolbar = styleToolbar;
    }

    public String getStyleToolbarRead() {
        return styleToolbarRead;
    }

    public void setStyleToolbarRead(String styleToolbarRead) {
        this.styleToolbarRead = styleToolbarRead;
    }

    /**
     * Returns the document's full comment, or "" with no document. As a side effect it sets
     * docDiskName to the first 12 characters plus "..." when longer: "QuarterlyReport" becomes
     * "QuarterlyRep...".
     */
    public String getDocDiskName() {

        String tmpComment="";
        if(doc!=null)
        {
            tmpComment = doc.getComment();
            log.debug("doc name is" + tmpComment);
            // Requires a non-null comment; the comparison and the length check both dereference
            // it.
            if(tmpComment.equalsIgnoreCase("conversation"))
            {
                tmpComment=tmpComment.substring(0, 12);
            }
            if(tmpComment.length()>12){
                docDiskName =  tmpComment.substring(0, 12)+"...";
        }
            else{
                docDiskName =  tmpComment;
        }
        }
        return tmpComment;
    }

    public void setDocDiskName(String docDiskName) {
        this.docDiskName = docDiskName;
    }

    /**
     * Builds a JavaScript call with the web application context path, for example
     * download(this,'/app'); the stored clickDownload field is not read.
     */
    public String getClickDownload() {
        return "download(this,'" + FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath() + "')";
    }

    public void setClickDownload(String clickDownload) {
        this.clickDownload = clickDownload;
    }

    /**
     * Page count of the shown document, or "0" when there is none.
     */
    public String getNoOfPages() {
        noOfPages="0";
        if(doc!=null)
            return doc.getNoOfPages();
        return noOfPages;
    }

    public void setNoOfPages(String noOfPages) {
        this.noOfPages = noOfPages;
    }

    public String getAppletString() {
         return getAppString(wdmodel,doc,"script");
    }

    public void setAppletString(String appletString) {
        this.appletString = appletString;
    }

    /**
     * Builds an absolute getdocument servlet URL for the iframe from the request's protocol, host,
     * port and context path. Errors, including a null document, are logged and the previous
     * iframeString is returned, which is null until a build succeeds.
     */
    public String getIframeString() {
        FacesContext context = FacesContext.getCurrentInstance();
        WFSession wfsession = (WFSession)getApplication().createValueBinding("#{wfsession}").getValue(getFacesContext());
        String strSessionVal = wfsession.getSessionVal();
        // An empty session value falls back to the session string form.
        if (strSessionVal.length() == 0) {
            strSessionVal = wfsession.getStrSessionStr();
        }
        HttpServletRequest req = (HttpServletRequest) context.getExternalContext().getRequest();
        try {
            
            // The IS index has the form image#volume#...: "105" gives image 105 and volume 1, and
            // both "105#2" and "105#2#7" give image 105 and volume 2.
            String strISIndex = doc.getISIndex();
            String strImgIndex = "";
            String strVolIndex = "";
            if (strISIndex.indexOf("#") == -1) {
                strImgIndex = strISIndex;
                strVolIndex = "1";
            } else {
                strImgIndex = strISIndex.substring(0, strISIndex.indexOf("#"));
                strISIndex = strISIndex.substring(strISIndex.indexOf("#") + 1, strISIndex.length());
                if (strISIndex.indexOf("#") != -1) {
                    strVolIndex = strISIndex.substring(0, strISIndex.indexOf("#"));
                } else {
                    strVolIndex = strISIndex;
                }
            }
            // The creating application name serves as the file extension; null or the text "null"
            // means no extension.
            String docExt = doc.getCreatedByAppName();
            String extAdd = "";
        if (docExt != null && !docExt.equalsIgnoreCase("null")) {
                extAdd = "." + docExt;
            } else {
                docExt = "";
        }
            
        // Extensions containing "mht" always get the ".mht" suffix on DocumentName instead of "."
        // plus the raw extension.
        if(docExt.indexOf("mht")!=-1)
                iframeString = WFUtility.getProtocol(req.getProtocol())+"://" + req.getServerName() + ":" + req.getServerPort() + FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath() + "/servlet" + "/getdocument" + strSessionVal + "?ImgIndex=" + strImgIndex + "&VolIndex=" + strVolIndex + "&DocExt=" + docExt + "&DocIndex=" + doc.getDocumentIndex() + "&PageNo=1" + "&NoOfPages=" + doc.getNoOfPages()+ "&DocumentName=" + doc.getDocumentName() +".mht";
        else
                iframeString = WFUtility.getProtocol(req.getProtocol())+"://" + req.getServerName() + ":" + req.getServerPort() + FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath() + "/servlet" + "/getdocument" + strSessionVal + "?ImgIndex=" + strImgIndex + "&VolIndex=" + strVolIndex + "&DocExt=" + docExt + "&DocIndex=" + doc.getDocumentIndex() + "&PageNo=1" + "&NoOfPages=" + doc.getNoOfPages()+ "&DocumentName=" + doc.getDocumentName() + extAdd;
		}
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return iframeString;
    }

    public void setIframeString(String iframeString) {
        this.iframeString = iframeString;
    }

    /**
     * Generates the HTML that embeds the annotation applet for doc, with viewer settings taken
     * from configuration, cookies and the workitem. The document must be non-null because parts
     * outside the try block dereference it. The type argument is not read by this code.
     */
    public static String getAppString(WorkdeskModel workdeskModel,WFDocument doc,String type) {
        WFSession wfsession = (WFSession)getApplication().createValueBinding("#{wfsession}").getValue(getFacesContext());
        String strSessionVal = wfsession.getSessionVal();
        String strCookieFlag = wfsession.getCookieFlag();
        if (!(strCookieFlag.equalsIgnoreCase("N"))) {
            strSessionVal = "";
        }
        String appletString = "";
        String ZoomLens = "0";
        String ResizePercentage="256";
        String ZoomLensPercentage = "0";
        Cookie ZoomLensPercentageCookie = null;
        Cookie ZoomLensCookie = null;

        Cookie resizeCookie = GeneralFns.getCookie("ResizePercentage");
        String printOption = null;
        String editAnnot = "false";
        String strShowDefaulToolbarFlag="N";
        String strDefaultJre="Y";
        String IVAppletVersion;
        // Defaults are set before the try, so any values read before a configuration failure are
        // kept and the rest keep their defaults.
        try {
            strShowDefaulToolbarFlag=WFConfiguration.getConfValue("ShowDefaulToolbarFlag","N");
            IVAppletVersion = WFConfiguration.getConfValue("AppletCacheVersion", "1.56.66.01");
            ResizePercentage =WFConfiguration.getConfValue("ResizePercentage","256");
            strDefaultJre=WFConfiguration.getConfValue("IsDefaultJre","Y");
        } catch (WFException ex) {
            IVAppletVersion = "1.56.66.01";
        }


        // Cookies beat configuration: a ResizePercentage cookie replaces the configured value, and
        // the zoom-lens cookies replace the "0" defaults.
        if (resizeCookie != null) {
            ResizePercentage = resizeCookie.getValue();
        }
        ZoomLensCookie = GeneralFns.getCookie("ZoomLens");
        if (ZoomLensCookie != null) {
            ZoomLens = ZoomLensCookie.getValue();
        }

        ZoomLensPercentageCookie = GeneralFns.getCookie("ZoomLensPercentage");
        if (ZoomLensPercentageCookie != null) {
            ZoomLensPercentage = ZoomLensPercentageCookie.getValue();
        }

        // An unreadable PrintOption disables printing; a readable one is upper-cased, and only "N"
        // turns printing off.
        try {
            printOption = WFConfiguration.getConfValue("PrintOption", "Y").toUpperCase();
        } catch (WFException ex) {
            printOption = "N";
        }

        // Annotation editing is off in read mode and on in every other view mode.
        String viewMode = workdeskModel.getViewMode();
        if (viewMode.equalsIgnoreCase(WFConstants.READ_MODE)) 
            editAnnot = "false";
         else 
            editAnnot = "true";
        // Servlet URLs for the image, annotations and stamps all share this prefix and the session
        // string, so the servlets can identify the session.
        String servletPath = GeneralFns.getServerPath("full") + "/servlet";
        log.debug(servletPath);
        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest webRequest = (HttpServletRequest) context.getExternalContext().getRequest();
        webRequest.getSession();
        ResourceBundle genRSB=wfsession.getRSB();
        String strPath=genRSB.getString("Path");
        // Drops the last character of the bundle's Path value ("abc/" gives "abc") to build the
        // annotation toolbar properties file name.
        strPath=strPath.substring(0,strPath.length()-1);
        context.getApplication();
        String url = null;
        try {
            String strISIndex = doc.getISIndex();
            String strImgIndex = "";
            String strVolIndex = "";
            if (strISIndex.indexOf("#") == -1) {
                strImgIndex = strISIndex;
                strVolIndex = "1";
            } else {
                strImgIndex = strISIndex.substring(0, strISIndex.indexOf("#"));
                strISIndex = strISIndex.substring(strISIndex.indexOf("#") + 1, strISIndex.length());
                if (strISIndex.indexOf("#") != -1) {
                    strVolIndex = strISIndex.substring(0, strISIndex.indexOf("#"));
                } else {
                    strVolIndex = strISIndex;
                }
            }
            String docExt = doc.getCreatedByAppName();
            String extAdd = "";
            if (docExt != null && !docExt.equalsIgnoreCase("null")) {
                extAdd = "." + docExt;
            } else {
                docExt = "";
            }
            // Uses the same IS index and extension parsing as getIframeString, but without the
            // page count and without the special ".mht" case.
            url = servletPath + "/getdocument" + wfsession.getStrSessionStr() + "?ImgIndex=" + strImgIndex + "&VolIndex=" + strVolIndex + "&DocExt=" + docExt + "&DocIndex=" + doc.getDocumentIndex() + "&PageNo=1" + "&DocumentName=" + doc.getDocumentName() + extAdd;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String annotUrl = servletPath + "/viewimageannotation" + wfsession.getStrSessionStr() + "?DocId=" + doc.getDocumentIndex() + "&PageNo=1";
        // Process instance and workitem ids are URL-encoded because they go into the
        // save-annotation URL.
        String writeUrl = servletPath + "/imageannotation/" + "DocId=" + doc.getDocumentIndex() + "&pid=" + encodeParam(workdeskModel.getWorkitem().getProcessInstanceId()) + "&wid=" + encodeParam(workdeskModel.getWorkitem().getWorkitemID()) + "&Option=SaveAnnot&PageNo=1" + wfsession.getStrSessionStr();
        String sStampIniPath = "";
        sStampIniPath = GeneralFns.getApplicationPath();
        // A per-user stamp file is looked for on disk under the application path, using the
        // upper-cased user name; the applet gets a URL to it if it exists, otherwise to the shared
        // stamp file.
        sStampIniPath = sStampIniPath + "webtop" + File.separator + "applet" + File.separator + "stamps" + File.separator + wfsession.getUserName().toUpperCase() + File.separator + "stamp.ini";
        File f = new File(sStampIniPath);
        if (f.exists() == false) {
            sStampIniPath = WFUtility.getProtocol(webRequest.getProtocol())+"://" + webRequest.getServerName() + ":" + webRequest.getServerPort() + "/webdesktop/webtop/applet/stamps/stamp.ini";
        } else {
            sStampIniPath = WFUtility.getProtocol(webRequest.getProtocol())+"://" + webRequest.getServerName() + ":" + webRequest.getServerPort() + "/webdesktop/webtop/applet/stamps/" + wfsession.getUserName().toUpperCase() + File.separator + "stamp.ini";
        }

        String stampUrl = servletPath + "/viewimagestamp" + wfsession.getStrSessionStr() + "?DocId=" + doc.getDocumentIndex() + "&PageNo=1";
        String toolbarPath = WFUtility.getProtocol(webRequest.getProtocol())+"://" + webRequest.getServerName() + ":" + webRequest.getServerPort() + "/webdesktop/webtop/applet/AnnotationToolbar_"+strPath+".properties";
        String toolBar = WFUtility.getProtocol(webRequest.getProtocol())+"://" + webRequest.getServerName() + ":" + webRequest.getServerPort() + "/webdesktop/webtop/applet/ToolBarBean.properties";
        // The page height parameter defaults to "570" and must be numeric; the applet gets 200
        // pixels less, so the default gives 370.
        String appHeight=webRequest.getParameter("height");
        if (appHeight==null)
            appHeight="570";
        int heightH=Integer.parseInt(appHeight)-200;
         String appletText="";
        
        // IsDefaultJre "Y" emits an APPLET element; any other value emits an object element whose
        // form depends on the User-Agent header, with code, codebase, archive and cabbase passed
        // as PARAMs.
        if(strDefaultJre.equalsIgnoreCase("Y"))
        {
        appletText =  "<APPLET MAYSCRIPT " + " code=com.garlevel.applet.AnnotationBase.EditableAnnotationApplet.class"+" archive='" + WFUtility.getProtocol(webRequest.getProtocol())+"://" + webRequest.getServerName() + ":" + webRequest.getServerPort() + "/webdesktop/webtop/applet/editableannotationapplet.jar' "  + "Name='IVApplet'" + " width='100%' height='" + heightH + "'"+  " codebase='"+WFUtility.getProtocol(webRequest.getProtocol())+"://" + webRequest.getServerName() + ":" + webRequest.getServerPort() + "/webdesktop/webtop/applet/' cabbase='" +WFUtility.getProtocol(webRequest.getProtocol())+"://" + webRequest.getServerName() + ":" + webRequest.getServerPort() + "/webdesktop/webtop/applet/editableannotationapplet.cab'>";

        }else
        {
        if(webRequest.getHeader("User-Agent").indexOf("MSIE") != -1) 
            appletText =  "<object classid='clsid:8AD9C840-044E-11D1-B3E9-00805F499D93' " + " name='IVApplet'" + " width='100%' height='" + heightH +"'>";
        else
            appletText =  "<object type='application/x-java-applet;version=1.6' name='IVApplet'" + " width='100%' height='" + heightH +"'>";
            appletText += "<PARAM NAME='code' " + " VALUE='com.garlevel.applet.AnnotationBase.EditableAnnotationApplet.class'>";
        appletText += "<PARAM NAME='codebase' " + " VALUE='" + WFUtility.getProtocol(webRequest.getProtocol())+ "://"  + webRequest.getServerName() + ":" + webRequest.getServerPort() + "/webdesktop/webtop/applet/" +  "'>";
        appletText += "<PARAM NAME='archive' " + " VALUE='" + WFUtility.getProtocol(webRequest.getProtocol())+"://" + webRequest.getServerName() + ":" + webRequest.getServerPort() + "/webdesktop/webtop/applet/editableannotationapplet.jar'>";
        appletText += "<PARAM NAME='cabbase' " + " VALUE='" + WFUtility.getProtocol(webRequest.getProtocol())+"://" + webRequest.getServerName() + ":" + webRequest.getServerPort() + "/webdesktop/webtop/applet/editableannotationapplet.cab'>";
        }

        
        // The parameters from here on are shared by both markup forms.
        appletText += "<PARAM NAME='cache_archive' " + " VALUE='editableannotationapplet.jar'>";
        appletText += "<PARAM NAME='image' " + " VALUE='/webdesktop/webtop/images/bmp.gif'>";
        appletText += "<Param name='URL_Image' value='" + url + "'>";
        appletText += "<PARAM NAME='URL_Annotation' value='" + annotUrl + "'>";
        appletText += "<PARAM name='URL_AnnotCGI' value='" + writeUrl + "'>";
        appletText += "<PARAM NAME='flag_Multipage' " + " VALUE='true'>";
        appletText += "<PARAM NAME='NumberOfPages' " + " VALUE='" + doc.getNoOfPages() + "'>";
        appletText += "<PARAM NAME='num_VisiblePage' VALUE='1'>";
        appletText += "<PARAM NAME='ResizePercentage' " + " value='" + ResizePercentage + "'>";
        appletText += "<PARAM NAME='ToolBarFlag' VALUE='true'>";
        appletText += "<PARAM NAME='AnnotationDisplay' value='true'>";
        appletText += "<PARAM NAME='MenuBar' VALUE='false'>";
        // The UTF-8 flag is added only when the session encoding is UTF-8, ignoring case.
        if(wfsession.getEncoding().equalsIgnoreCase("UTF-8"))
        {
            appletText+="<PARAM NAME='UTF8Encoding' VALUE="+"true"+">";
        }

         
        // With ShowDefaulToolbarFlag "Y", toolbar mode is 4 for checked-out or read-mode documents
        // and 1 for documents with checkout status "N"; every other case, including the flag off,
        // gives 2.
        if(((doc.getCheckoutStatus().equalsIgnoreCase("Y")||viewMode.equalsIgnoreCase(WFConstants.READ_MODE))&&strShowDefaulToolbarFlag.equalsIgnoreCase("Y")))
            appletText+="<PARAM NAME='DynamicHideNShowToolBar' VALUE="+4+" >";
        else if(doc.getCheckoutStatus().equalsIgnoreCase("N")&&strShowDefaulToolbarFlag.equalsIgnoreCase("Y"))
            appletText+="<PARAM NAME='DynamicHideNShowToolBar' VALUE="+1+" >";
        else
            appletText+="<PARAM NAME='DynamicHideNShowToolBar' VALUE="+2+" >";

        // ZoomLens "1" turns the lens on with the stored percentage, "0" turns it off, and any
        // other value adds neither parameter.
        if (ZoomLens.equalsIgnoreCase("1")) {
            appletText += "<PARAM NAME='InitialZoomLensStatus' VALUE='true'>";
            appletText += "<PARAM NAME='InitialZoomLensPercentage' VALUE='" + ZoomLensPercentage + "'>";
        } else if (ZoomLens.equalsIgnoreCase("0")) {
            appletText += "<PARAM NAME='InitialZoomLensStatus' VALUE='false'>";
        }
        if (printOption.equalsIgnoreCase("N")) {
            appletText += "<PARAM NAME='PrintOption' VALUE='false'>";
        } else {
            appletText += "<PARAM NAME='PrintOption' VALUE='true'>";
        }
        appletText += "<PARAM NAME='URL_StampINIPath' VALUE='" + sStampIniPath + "'>";
        appletText += "<PARAM NAME='URL_ImageStampFile' VALUE='" + stampUrl + "'>";
        appletText += "<PARAM NAME='URL_toolbarPropertiesFile' VALUE='" + toolBar + "'>";
        appletText += "<PARAM NAME='URL_annotToolbarPropertiesFile' VALUE='" + toolbarPath + "'>";
        appletText += "<PARAM NAME='CurrentUserName' VALUE='" + wfsession.getUserName() + "'>";
        appletText += "<PARAM NAME='BrightnessOption' VALUE='true'>";
        appletText += "<PARAM NAME='DynamicText' VALUE='" + wfsession.getUserFamilyName() + "'>";
        appletText += "<PARAM NAME='TransformOption' VALUE='true'>";
        appletText += "<PARAM NAME='ServerSupportMultiPage' VALUE='true'>";
        appletText += "<PARAM NAME='annotToolbar_Alignment' VALUE=" + "'west'" + ">";
        appletText += "<PARAM NAME='EditAnnotationOption' VALUE=" + "'" + editAnnot + "'" + ">";
        // The closing tag must match the element chosen earlier by the same IsDefaultJre test.
        if(strDefaultJre.equalsIgnoreCase("Y"))
            appletText+="</Applet>";
        else
            appletText+="</object>";
        return appletText;
    }

    /**
     * String.valueOf turns a null value into "null" before encoding; the empty-string fallback
     * applies only if UTF-8 were unsupported, which the Java platform does not allow.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return "";
        }
    }

    public boolean isRenderApplet() {
        return renderApplet;
    }

    public boolean isRenderIframe() {
        return renderIframe;
    }

    public void setRenderIframe(boolean renderIframe) {
        this.renderIframe = renderIframe;
    }

    public void setRenderApplet(boolean renderApplet) {
        this.renderApplet = renderApplet;
    }

    public String getDisplayDocActionPanel() {
        return displayDocActionPanel;
    }

    public void setDisplayDocActionPanel(String displayDocActionPanel) {
        this.displayDocActionPanel = displayDocActionPanel;
    }

    /**
     * Rebuilt on every call from the cached viewable list, in the same order, with the document
     * index as each item's value.
     */
    public ArrayList getDocumentNamesList() {
        documentNamesList = new ArrayList();
        ArrayList docList = getViewableDocList();
        log.debug("got doc list" +docList);
        Iterator i = docList.iterator();
        while(i.hasNext()) {
            WFDocument doc = (WFDocument) i.next();

            // With DocOrgName "Y" the label becomes name(comment.extension), for example
            // "Invoice(scan001.pdf)".
            if(strDocOrgFlag.equalsIgnoreCase("Y"))
                documentNamesList.add(new SelectItem(doc.getDocumentIndex(), doc.getDocumentName()+"("+doc.getComment()+"."+doc.getCreatedByAppName()+")"));
            else
                documentNamesList.add(new SelectItem(doc.getDocumentIndex(), doc.getDocumentName()));
        }
        return documentNamesList;
    }

    public void setDocumentNamesList(ArrayList documentNamesList) {
        this.documentNamesList = documentNamesList;
    }

    /**
     * Returns "-1" when no document is shown, so the page always gets a value.
     */
    public String getDefaultDocId() {
        if(doc!=null)
            return doc.getDocumentIndex();
        return "-1";
    }

    public void setDefaultDocId(String defaultDocId) {
        this.defaultDocId = defaultDocId;
    }

    /**
     * Zoom size for the viewer, taken from the ResizePercentage cookie or "256" when absent;
     * unlike getAppString it does not consult configuration.
     */
    public String getDefaultDocSize() {
        Cookie resizeCookie = GeneralFns.getCookie("ResizePercentage");
        if (resizeCookie != null) {
            defaultDocSize = resizeCookie.getValue();
        } else {
            defaultDocSize = "256";
        }
        return defaultDocSize;
    }

    public void setDefaultDocSize(String defaultDocSize) {
        this.defaultDocSize = defaultDocSize;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public String getNonDefaultImage() {
        return nonDefaultImage;
    }

    public void setNonDefaultImage(String nonDefaultImage) {
        this.nonDefaultImage = nonDefaultImage;
    }

    public String getNoDoc()
    {
        return noDoc;
    }

    public void setNoDoc(String noDoc)
    {
        this.noDoc=noDoc;
    }

    public String getShowDeleteDoc() {
        return showDeleteDoc;
    }

    public void setShowDeleteDoc(String showDeleteDoc) {
        this.showDeleteDoc = showDeleteDoc;
    }

    public void setDocCheckOut(int docCheckOut) {
        this.docCheckOut = docCheckOut;
    }
}
