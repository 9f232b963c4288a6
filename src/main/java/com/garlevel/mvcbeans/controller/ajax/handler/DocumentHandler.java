/*
 * Answers an AJAX request for one document of an open work item and writes a JSON reply. It finds
 * the work item's model in the application-scoped workitems map by "pid_wid" and picks the listed
 * document whose index equals the docindex parameter. It then builds a URL to the getdocument
 * servlet and adds a flag set from getActionpanel telling the client which document actions to
 * enable. handleRequest stores the model in the wdmodel field, and getActionpanel reads that
 * field, so getActionpanel depends on handleRequest having run first on the same instance.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.document.DocOperationHelper;
import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDoctype;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;
import com.garlevel.mvcbeans.view.DocumentView_1;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;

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

/**
 * Class added for Fetching Document images/List of Documents from server
 */
public class DocumentHandler extends BaseBean implements AjaxHandler {

    /**
     * Model of the work item addressed by the current request; assigned in handleRequest and read
     * by getActionpanel, which has no other way to reach it.
     */
    WorkdeskModel wdmodel = null;

    /**
     * Looks up the requested document of the work item and writes its properties
     * and action panel as JSON, followed by the applet markup for image documents.
     * @param request
     * @param response
     */
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String docIndex = request.getParameter("docindex");
        String getApplet = request.getParameter("getApplet");
        String pid =request.getParameter("pid");
        String wid = request.getParameter("wid");
        String strResponse =null;
        FacesContext context = FacesContext.getCurrentInstance();
        // The map is keyed by process instance id and workitem id joined with "_", so pid "12" and
        // wid "3" look up "12_3"; the key must be present because wdmodel is dereferenced below.
        LinkedHashMap workitemMap = (LinkedHashMap) context.getApplication().
                createValueBinding("#{workitems.workItems}").getValue(context);
        wdmodel =(WorkdeskModel)workitemMap.get(pid+"_"+wid);  
        String strEncoding = "";
        HttpSession session = request.getSession();
        WFSession wfsession = (WFSession) session.getAttribute("wfsession");
        ResourceBundle genRSB = wfsession.getRSB();
        // Charset name from the session's resource bundle, used only to URL-encode the ISIndex
        // sent back in the JSON.
        strEncoding = genRSB.getString("Encoding");
        ArrayList list = wdmodel.getDocumentList();
        Iterator it = list.iterator();
        // Starts as an empty document that is kept if no index matches; if several match, the last
        // one in the list wins. docindex must be non-null because equals is called on it.
        WFDocument doc = new WFDocument();
        while(it.hasNext()){
            WFDocument tempdoc = (WFDocument)it.next();
            if(docIndex.equals(tempdoc.getDocumentIndex())){
                doc = tempdoc;
            }
        }
        String servletPath = GeneralFns.getServerPath("full") + "/servlet";
        String isIndex = "";
        try {
            // Only the JSON copy is encoded; the raw ISIndex is parsed below for the URL. If the
            // charset is unsupported, isIndex stays empty.
            isIndex = URLEncoder.encode(doc.getISIndex(),strEncoding);
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        String strISIndex = doc.getISIndex();
        String strImgIndex = "";
        String strVolIndex = "";
        // ISIndex holds the image index, then optionally "#" and a volume index, possibly followed
        // by another "#". For example, "4567#2#" gives image "4567" and volume "2", "4567#2" gives
        // volume "2", and plain "4567" defaults the volume to "1".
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
        String url = null;
        String strSessionVal = wfsession.getSessionVal();
        // An empty session value falls back to the session string, which is appended directly
        // after "/getdocument" in the servlet path.
        if (strSessionVal.length() == 0) {
            strSessionVal = wfsession.getStrSessionStr();
        }
        url = servletPath + "/getdocument" + strSessionVal +
                        "?ImgIndex=" + strImgIndex + "&VolIndex=" + strVolIndex + "&DocExt=" + doc.getCreatedByAppName() +
                        "&DocIndex=" + doc.getDocumentIndex() + "&PageNo=1";


        // Builds the file-name extension: a null or literal "null" app name gives no extension,
        // and "pdf" gives ".pdf".
        String docExt = doc.getCreatedByAppName();
        if (docExt != null && !docExt.equalsIgnoreCase("null")) {
            docExt = "." + docExt;
        } else {
            docExt = "";
        }
        // Any app name containing "mht" (for example "mhtml") forces a ".mht" suffix. This call
        // needs getCreatedByAppName to be non-null.
        if (doc.getCreatedByAppName().indexOf("mht") != -1) {
            url += "&DocumentName=" + doc.getDocumentName() + ".mht";
        } else {
            url += "&DocumentName=" + doc.getDocumentName() + docExt;
        }
        // Reply shape: {"document":[{...properties...}],"actionPanel":{...flags...}}, with the
        // array always holding exactly one entry.
        JSONObject docObj=new JSONObject();
        JSONArray docPropertyArray=new JSONArray();
        JSONObject docProperty=new JSONObject();
        docProperty.put("docUrl", url);
        docProperty.put("servletPath", servletPath);
        docProperty.put("NoOfPages", doc.getNoOfPages());
        docProperty.put("ISIndex", isIndex);
        docProperty.put("DocExt", doc.getCreatedByAppName());
        docProperty.put("DocIndex", doc.getDocumentIndex());
        docProperty.put("DocName", doc.getDocumentName());
        // Page 1 and the multi-page flag are sent whatever NoOfPages is.
        docProperty.put("PageToDisplay", "1");
        docProperty.put("isMultiPage", "true");
        docProperty.put("DocType",doc.getDocumentType());
        docPropertyArray.add(docProperty);
        docObj.put("document", docPropertyArray);
        docObj.put("actionPanel", getActionpanel(doc));
        // "@" separates the JSON from the optional applet markup that follows, so the client can
        // split the two parts.
        strResponse=docObj.toString()+"@";
         // Applet markup is appended only for image ("I") documents when getApplet is "Y";
         // getApplet must be non-null.
         if (doc.getDocumentType().equalsIgnoreCase("I")&&getApplet.equalsIgnoreCase("Y")) {
              strResponse+=DocumentView_1.getAppString(wdmodel, doc,"html");
            }
         try {
            response.getWriter().write(strResponse);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Ends the JSF life cycle so nothing but the text written above reaches the client.
        getFacesContext().responseComplete();
    }

    /**
     * Method to create JSONObject for Action panel
     * @param doc
     * @return
     */
    public JSONObject getActionpanel(WFDocument doc){
        // Flags use "1" for enabled and "-1" for disabled; the final value of each key depends on
        // the order of the puts below.
        JSONObject propobj = new JSONObject();
        ResourceBundle genRsb = getWfsession().getRSB();
        String conv_Name = genRsb.getString("DOC_CONV_NAME");
        // A document counts as a conversation when its name starts with the DOC_CONV_NAME text,
        // compared case-insensitively.
        boolean isConversation = doc.getDocumentName().toLowerCase().startsWith(conv_Name.toLowerCase());
        String tmpComment = doc.getComment();
        // Long comments are cut to 12 characters plus "...", so "Quarterly report" becomes
        // "Quarterly re...".
        if(tmpComment.length()>12)
            propobj.put("displayName", tmpComment.substring(0,12)+"...");
        else
            propobj.put("displayName", tmpComment);
        doc.getVersionFlag();
        String checkoutStatus = doc.getCheckoutStatus().toLowerCase();
        String checkoutby = doc.getCheckoutBy();
        // Normalises a missing checkout user to "" so the comparisons below treat it as not
        // checked out by anyone.
        if(checkoutby==null || checkoutby.equalsIgnoreCase("null"))
            checkoutby="";
        // User index as text, compared with checkoutBy and with the document owner.
        String loggedInUser = getWfsession().getUserIndex() + "";
        String docOwner = doc.getDocumentOwner();
        wdmodel.getWorkitem().getQueueType();
        // Read mode locks the document; lockStatus forces the read-only branch below.
        boolean lockStatus = wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE);
        boolean showalldoc = DocOperationHelper.showAllDoc(wdmodel);
        String viewMode = wdmodel.getViewMode();
        String attachmentStatusString = "";
        WFDoctype docType = DocOperationHelper.getdocType(wdmodel.getDocTypeList(), DocOperationHelper.findDocType(doc.getDocumentName()));
        if (docType != null) {
            attachmentStatusString = docType.getAttribute();
        }
        // The doc type attribute is lowercased, and "-1" is mapped to "a". Only "m" or "t" set
        // attachmentStatus, and only "t" counts as an attached document.
        attachmentStatusString = (attachmentStatusString == null) ? "" : attachmentStatusString.toLowerCase();
        if( attachmentStatusString.equalsIgnoreCase("-1"))
            attachmentStatusString="a";

        boolean attachmentStatus = (attachmentStatusString.equalsIgnoreCase("m") || attachmentStatusString.equalsIgnoreCase("t"));
        // The document is with the user when they checked it out, or when it is not checked out
        // and the view mode is "W" or "N".
        boolean toUser = checkoutby.equalsIgnoreCase(loggedInUser) || ((viewMode.equalsIgnoreCase("W")
                || viewMode.equalsIgnoreCase("N")) && checkoutby.equalsIgnoreCase(""))
            || (viewMode.equalsIgnoreCase("W") && checkoutby.equalsIgnoreCase("NULL"));

        // Despite its name, allowDelete (together with showalldoc) decides between the read-only
        // and the editable branch below.
        boolean allowDelete = attachmentStatus && toUser && !isConversation;
        boolean attachedDocStatus = attachmentStatusString.equalsIgnoreCase("t");
            String docFlag = "false";
            String docDownloadFlag = "N";
            try {
                // If reading the configuration throws, the defaults "false" and "N" stay in force.
                docFlag = WFConfiguration.getConfValue("DeleteDocFlag", "false");
                docDownloadFlag = WFConfiguration.getConfValue("DocumentDownloadFlag", "N");

            } catch (WFException ex) {
                ex.printStackTrace();
            }
            boolean defaultView = false;
            String defaultDocType = DocumentView_1.getDefaultDocType(wdmodel);
            if (docType != null) {
                // defaultcheck is "1" only when the document's type definition name equals the
                // work item's default doc type.
                defaultView = defaultDocType.equalsIgnoreCase(docType.getDocumentTypeDefName())?true:false;
            }
            if(defaultView)
                propobj.put("defaultcheck", "1");
        else
            propobj.put("defaultcheck", "-1");
            // Image documents start with save-transformation and the editing tool enabled; the
            // branches below can switch them off again.
            if (doc.getDocumentType().equalsIgnoreCase("I")) {
                propobj.put("savetrans", "1");
                propobj.put("tool", "1");
                propobj.put("toolRead", "-1");
            } else {
                propobj.put("savetrans", "-1");
                propobj.put("tool", "-1");
                propobj.put("toolRead", "-1");
            }
            // Read-only branch, taken when the item is locked or neither allowDelete nor
            // showalldoc holds. Every action is off, and images get the read-only tool instead.
            if (!(allowDelete || showalldoc) || lockStatus) {
                propobj.put("checkout", "-1");
                propobj.put("checkin", "-1");
                propobj.put("version", "-1");
                propobj.put("savetrans", "-1");
                if (doc.getDocumentType().equalsIgnoreCase("I")) {
                    propobj.put("tool", "-1");
                    propobj.put("toolRead", "1");
                }

                // In read-only mode, download depends on DocumentDownloadFlag being "Y" and the
                // document not being a conversation.
                if (docDownloadFlag.equalsIgnoreCase("Y") && (!isConversation)) {
                    propobj.put("download", "1");
                } else {
                    propobj.put("download", "-1");
                }
                propobj.put("deletedoc", "-1");
            } else {
                // Editable branch, not checked out (status "n" or empty): checkout is offered.
                // Delete needs DeleteDocFlag "true", the user to be the owner, and either an
                // attached ("t") type or a ScanTool interface with exactly one doc type.
                if (checkoutStatus.equalsIgnoreCase("N") || checkoutStatus.equalsIgnoreCase("")) {
                    propobj.put("checkout", "1");
                    propobj.put("checkin", "-1");

                    if (docFlag.equalsIgnoreCase("true") &&
                            (attachedDocStatus || ((wdmodel.getInterfaceMap().containsKey("ScanTool")) && (wdmodel.getDocTypeList().size() == 1)))
                            && loggedInUser.equalsIgnoreCase(docOwner)) {
                        propobj.put("deletedoc", "1");
                    } else {
                        propobj.put("deletedoc", "-1");
                    }
                } else {
                    // Editable branch, already checked out: only check-in is offered, and images
                    // switch to the read-only tool.
                    propobj.put("checkout", "-1");
                    propobj.put("checkin", "1");
                    propobj.put("savetrans", "-1");
                    if (doc.getDocumentType().equalsIgnoreCase("I")) {
                        propobj.put("tool", "-1");
                        propobj.put("toolRead", "1");
                    }
                    propobj.put("deletedoc", "-1");
                }
                // In the editable branch, download and version are always enabled, whatever
                // DocumentDownloadFlag says.
                propobj.put("download", "1");
                propobj.put("version", "1");
            }
        return propobj;

    }

}
