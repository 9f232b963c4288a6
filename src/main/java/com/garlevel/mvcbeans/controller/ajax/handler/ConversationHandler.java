/*
 * Records a conversation message as a text document on a workitem in the DMS. The message is the
 * txtArea parameter followed by a footer naming the user, the activity and the current client
 * time. In add mode a new text document is created in the workitem's folder. In append mode the
 * latest document with the conversation name is downloaded, placed after the new message in a
 * temporary file, uploaded as a new image, and the existing document is repointed to that image,
 * after which the old image may be deleted. Each DMS reply's Status is checked, and a non-zero
 * value is sent through HandlerHelper.commitResponse before returning. On success a one-entry
 * JSON-like string with the document name, index and disk name is written.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.document.DocOperationHelper;
import com.garlevel.mvcbeans.controller.document.DocumentController;
import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *
 * ConversationHandler This class handle for Conversation dialog box in form
 * area
 */
public class ConversationHandler extends BaseBean implements AjaxHandler {
    @Override
    public void handleRequest(HttpServletRequest request,
            HttpServletResponse response) {
        String strResponse = null;
        FacesContext context = FacesContext.getCurrentInstance();
        String txtArea = request.getParameter("txtArea");
        // Only a case-insensitive "True" selects add mode "Y"; any other value, including a
        // missing parameter, gives append mode "N".
        String strAddAsNew = "True".equalsIgnoreCase(request.getParameter("addAsNew"))?"Y":"N";
        String strISIndex = null;
        String volIndex="";
		String imgIndex="";
		String ISIndex = "";
		String siteId = "";
        new GeneralFns();
        ResourceBundle genRSB = getWfsession().getRSB();
        WFDocument document;
        HttpServletRequest webRequest = (HttpServletRequest) context
                .getExternalContext().getRequest();
        HttpSession webSession = webRequest.getSession();
        context.getApplication();
        String strSessionId = getWfsession().getDMSSessionId();
        // The name from the DOC_CONV_NAME bundle key is used both to find an existing conversation
        // document and to name a new one.
        String strDocumentName = genRSB.getString("DOC_CONV_NAME");
        String pid = request.getParameter("pid");
        String wid = request.getParameter("wid");
        LinkedHashMap workitemMap = (LinkedHashMap) context
                        .getApplication().createValueBinding("#{workitems.workItems}")
                        .getValue(context);

        // Uses the same pid_wid key as the other handlers, for example "P1_3".
        WorkdeskModel currentworkdesk = (WorkdeskModel) workitemMap.get(pid + "_"
                + wid);
        Iterator it = currentworkdesk.getDocumentList().iterator();
        String strTextMessage = txtArea;
        // The header reads "Appended by" only when appending to an existing conversation document;
        // otherwise it reads "Added by". Its <property> placeholder is then replaced with the user
        // name and personal name.
        String strText = strAddAsNew.equalsIgnoreCase("N") && DocOperationHelper.isOrgDocExist(currentworkdesk.getDocumentList(), strDocumentName) ? "Appended by : <property>" : "Added by : <property>";
		strText = WFUtility.Replace(strText, "<property>",WFUtility.getConcatFields(getWfsession().getUserName(), getWfsession().getStrPersonalName()))+"\r\n";
        strText += "Activity Name : " + currentworkdesk.getWorkitem().getActivityName()+ "\r\n";
        strText += "On " + WFUtility.getCurrentDateTimeClient(true) + "\r\n\r\n";
        // Resulting layout: the user's text, CRLF, the "by" line, the activity line and the date
        // line, each ending in CRLF, with an extra blank line after the date.
        strTextMessage = strTextMessage + "\r\n" + strText;
        String strCreatedByAppName = "txt";
        String strVolumeIndex = getWfsession().getVolumeId();
        String docIndex = "";
        WFXmlResponse changeDocProp = null;
		int maxIndex = -1;
		// When no conversation document exists, appending is impossible, so the mode is forced to
		// add even if the client asked to append.
		if(!DocOperationHelper.isOrgDocExist(currentworkdesk.getDocumentList(), strDocumentName)){
			strAddAsNew="Y";
		} else {
			// The returned index is treated as 1-based: a result of 3 reads the list element at
			// position 2.
			maxIndex = DocOperationHelper.latestDocTypeIndex(currentworkdesk.getDocumentList(), strDocumentName);
			ISIndex = ((WFDocument) currentworkdesk.getDocumentList().get(maxIndex - 1)).getISIndex();
			siteId = "1";
			docIndex = ((WFDocument) currentworkdesk.getDocumentList().get(maxIndex - 1)).getDocumentIndex();
		}
        // In append mode a trailing '#' is removed and the ISIndex is split at its first '#', for
        // example "12#5#" becomes "12#5", giving imgIndex "12" and volIndex "5". Without any '#',
        // both stay empty.
        if (strAddAsNew.equalsIgnoreCase("N"))
        {
            strISIndex = ISIndex;
            if (strISIndex.charAt((strISIndex.length() - 1)) == '#') {
                strISIndex = strISIndex.substring(0, (strISIndex.length() - 1));
			}
			if (strISIndex != null) {
				if(strISIndex.indexOf("#")!=-1){
				imgIndex = strISIndex.substring(0, strISIndex.indexOf("#"));
				volIndex = strISIndex.substring(strISIndex.indexOf("#") + 1);
				}
			}

        }
        WFXmlResponse addDocumentXml = null;
        int nWorkitemMainCode = 0;
        if (strAddAsNew.equalsIgnoreCase("Y")) {
            String strFileName = "";
            // Temporary files go in a "wdtemp" directory relative to the working directory, which
            // is created on first use.
            File f = new File("wdtemp");
            if (!f.isDirectory()) {
                f.mkdir();
            }
            File newFile = null;
            try {
                // The file name is prefixed with the DMS session id, and the message is written
                // with the platform default charset.
                newFile = File.createTempFile(strSessionId, ".txt", f);
                strFileName = newFile.getAbsolutePath();
                FileOutputStream fos = new FileOutputStream(newFile.getAbsolutePath());
                fos.write(strTextMessage.getBytes());
                fos.close();
            } catch (Exception e) {
            }
            // Creates a "txt" document with the conversation name in the workitem's folder, using
            // the temporary file as its content.
            String strOutputXml = WFDms.AddDocument(webSession, getWfsession().getEngineName(), strSessionId, "0",
                    currentworkdesk.getWorkitem().getFolderId(), null, "S",
                    strDocumentName, null, null, null, null,
                    null, null, "txt", null,
                    null, null, strDocumentName, null,
                    null, null, null, null,
                    null, getWfsession().getVolumeId(), strFileName);
            addDocumentXml = new WFXmlResponse(strOutputXml);
            // A non-zero Status means failure: the temporary file is deleted and the status is
            // sent as the error code.
            nWorkitemMainCode = Integer.parseInt(addDocumentXml.getVal("Status"));
            if (nWorkitemMainCode != 0) {
                newFile.delete();
                HandlerHelper.commitResponse(response,addDocumentXml.getVal("Status"),"");
                return;
            }
            // A failure while logging is only printed, so the added document still counts as a
            // success. The log text is the document name, the SEPERATOR9 separator and "true"; the
            // append branch writes "false".
            try {
                WFWorkitem.WFGenerateLog(getWfsession().getJtsIp(),getWfsession().getJtsPort(),
                        getWfsession().getDebugValue(),getWfsession().getEngineName(),
                        getWfsession().getSessionId(),currentworkdesk.getWorkitem().getProcessInstanceId(),
                        currentworkdesk.getWorkitem().getWorkitemID(),currentworkdesk.getWorkitem().getRouteId(),
                        currentworkdesk.getWorkitem().getWorkStageID(),"18", 
                        addDocumentXml.getVal("DocumentName") + genRSB.getString("SEPERATOR9") + "true");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            docIndex = addDocumentXml.getVal("DocumentIndex");
            strISIndex = addDocumentXml.getVal("ISIndex");
            if (strISIndex.substring(strISIndex.length() - 1,
                                     strISIndex.length()).equals("#")) {
                strISIndex = strISIndex.substring(0, strISIndex.length() - 1);
            }
            newFile.delete();
            // The document built from the add reply is appended to the workitem's list, which
            // makes it the last element that the response section reads below.
            document = new WFDocument();
            document.setDocumentIndex(addDocumentXml.getVal("DocumentIndex"));
            document.setDocumentName(addDocumentXml.getVal("DocumentName"));
            document.setISIndex(addDocumentXml.getVal("ISIndex"));
            document.setNoOfPages(addDocumentXml.getVal("NoOfPages"));
            document.setAnnotationFlag(addDocumentXml.getVal("AnnotationFlag"));
            document.setDocumentType(addDocumentXml.getVal("DocumentType"));
            document.setCreatedByAppName(addDocumentXml.getVal("CreatedByAppName"));
            document.setCreationDateTime(addDocumentXml.getVal("CreationDateTime"));
            document.setVersionFlag(addDocumentXml.getVal("VersionFlag"));
            document.setDocumentVersionNo(addDocumentXml.getVal("DocumentVersionNo"));
            document.setCheckoutStatus(addDocumentXml.getVal("CheckoutStatus"));
            document.setCheckoutBy(addDocumentXml.getVal("CheckoutBy"));
            document.setComment(addDocumentXml.getVal("Comment"));
            document.setDocumentOwner(addDocumentXml.getVal("OwnerIndex"));
            currentworkdesk.getDocumentList().add(document);
        } else {
			byte[] prev = null;
			try {
				// Fetches the current content with the volIndex and imgIndex parsed above. A
				// WFException ends the request with its main code.
				prev = WFDms.getDocument(webSession, getWfsession().getEngineName(),
						getWfsession().getDMSSessionId(), volIndex, imgIndex, getWfsession().getSiteId() + "", "txt", "1", "N");
			} catch (WFException e) {
				HandlerHelper.commitResponse(response,e.getMainCode(),"");
				return;
			}
                 // Null or empty content ends the request with code 4006 before anything is
                 // uploaded.
                 if((prev==null)||(prev.length==0)){
		HandlerHelper.commitResponse(response,"4006","");
                return;
}
			String strFileName = "";
			String ls = System.getProperty("line.separator");
			File f = new File("wdtemp");
			if (!f.isDirectory()) {
				f.mkdir();
			}
			File newFile = null;
			// The combined file holds the new message, two line separators, and then the previous
			// content, so the newest entry comes first.
			try {
				newFile = File.createTempFile(getWfsession().getSessionId(), ".txt", f);
				strFileName = newFile.getAbsolutePath();
				FileOutputStream fos = new FileOutputStream(newFile.getAbsolutePath());
				fos.write(strTextMessage.getBytes());
				fos.write((ls + ls).getBytes());
				fos.write(prev);
				fos.close();
			} catch (Exception e) {}
			
			 // The pre-upload ISIndex is kept so that the old image can be removed once the
			 // document points to the new one.
			 String sOldISIndex = strISIndex;
			// Only stores the file as an image on the session's volume; the document record is
			// changed separately below.
			String strOutputXml = WFDms.addDocumentToImageServer(webSession ,getWfsession().getEngineName() , 
					getWfsession().getDMSSessionId(), strVolumeIndex, strCreatedByAppName, strFileName);
			addDocumentXml = new WFXmlResponse(strOutputXml);
			nWorkitemMainCode = Integer.parseInt(addDocumentXml.getVal("Status"));
			if (nWorkitemMainCode != 0) {
				newFile.delete();
				HandlerHelper.commitResponse(response,addDocumentXml.getVal("Status"),"");
				return;
			}
			// prepare strISIndex
			strISIndex = addDocumentXml.getVal("ISIndex");
			// Removes a trailing '#' before splitting and passing the index on, for example
			// "40#7#" becomes "40#7".
			if (strISIndex.substring(strISIndex.length() - 1, strISIndex.length()).equals("#")) {
				strISIndex = strISIndex.substring(0, strISIndex.length() - 1);
			}
			volIndex = strISIndex.substring(0, strISIndex.indexOf("#"));
			imgIndex = strISIndex.substring(strISIndex.indexOf("#") + 1);
                        //Change Document property
			String retXml = WFDms.changeDocumentProperty(webSession, getWfsession().getEngineName(), 
					getWfsession().getDMSSessionId(),null, 
					docIndex,addDocumentXml.getVal("NoOfPages"),
					addDocumentXml.getVal("DocumentName"),
					addDocumentXml.getVal("Owner"),
					addDocumentXml.getVal("AccessDateTime"),
					null, null, null,
					addDocumentXml.getVal("DocumentType"),null,
					addDocumentXml.getVal("DocumentSize"),
					null, strISIndex, null, null, null, null,
					strDocumentName, null, null, null,null, null,
					null, null, null, null, null, null, "N");
				// changeDocumentProperty points the existing document docIndex at the new ISIndex
				// and applies the page count, size and type from the upload reply. Its Status is
				// checked in the same way as the upload's.
				changeDocProp = new WFXmlResponse(retXml);
				nWorkitemMainCode = Integer.parseInt(changeDocProp.getVal("Status"));
				if (nWorkitemMainCode != 0) 
				{
					newFile.delete();
					HandlerHelper.commitResponse(response,changeDocProp.getVal("Status"),"");
					return;
				}                     
			newFile.delete();	
            try {
                WFWorkitem.WFGenerateLog(getWfsession().getJtsIp(),getWfsession().getJtsPort(),
                        getWfsession().getDebugValue(),getWfsession().getEngineName(),
                        getWfsession().getSessionId(),currentworkdesk.getWorkitem().getProcessInstanceId(),
                        currentworkdesk.getWorkitem().getWorkitemID(),currentworkdesk.getWorkitem().getRouteId(),
                        currentworkdesk.getWorkitem().getWorkStageID(), "18", 
                        changeDocProp.getVal("DocumentName") + genRSB.getString("SEPERATOR9") + "false");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
			// A non-empty DelImageIndex in the change reply triggers deletion of the old image via
			// sOldISIndex; an empty value skips it. A failed delete is reported as an error even
			// though the document has already been changed.
			String DelIndex = changeDocProp.getVal("DelImageIndex") ;
			if(!DelIndex.equals("")){
			strOutputXml = WFDms.DeleteDocumentFromImageServer(webSession ,getWfsession().getEngineName() , 
					getWfsession().getDMSSessionId(),docIndex,null, sOldISIndex, null) ; 
					WFXmlResponse deleteDocumentXml = new WFXmlResponse(strOutputXml);
				nWorkitemMainCode = Integer.parseInt(deleteDocumentXml.getVal("Status"));
				if (nWorkitemMainCode != 0){
					HandlerHelper.commitResponse(response,deleteDocumentXml.getVal("Status"),"");
					return;
                                }
			}               
                
        }
	String respDocName = "";
        String respDocIndex = "";
        String resDiskName = "";
		
		document = new WFDocument();
        int lastDoc;
		// The append branch reaches here only after a successful change, so changeDocProp is set.
		// The cached document gets the new ISIndex and owner so that it matches the server.
		if(strAddAsNew.equals("N")){
			document = (WFDocument) currentworkdesk.getDocumentList().get(maxIndex - 1);
			document.setISIndex(changeDocProp.getVal("ISIndex"));
			document.setDocumentOwner(changeDocProp.getVal("OwnerIndex"));
			respDocName = document.getDocumentName();
			respDocIndex = document.getDocumentIndex();
			// The disk name is the document's comment, a dot, and its created-by application name.
			resDiskName = document.getComment()+"."+document.getCreatedByAppName();
		} else {
			// The countdown picks the last list element, the document just added; for a list of
			// size 3, lastDoc becomes 2, 1 and then 0 on the third element.
			it = currentworkdesk.getDocumentList().iterator();

			lastDoc = currentworkdesk.getDocumentList().size();
			while (it.hasNext()) {
				lastDoc--;
					document = (WFDocument) it.next();
					if(lastDoc==0){
						respDocName = document.getDocumentName();
						respDocIndex = document.getDocumentIndex();
						resDiskName = document.getComment()+"."+document.getCreatedByAppName();
					}
			}
		}
         // The values are concatenated directly into single-quoted JSON-like text holding one
         // document entry.
         strResponse = "{'document':[{'docName':'" + respDocName
                            + "','docIndex':'" + respDocIndex
                            + "','diskName':'" + resDiskName + "'}]}";
				
        try {
            response.getWriter().write(strResponse);
            DocumentController docHandlar=(DocumentController)FacesContext.getCurrentInstance().getApplication().createValueBinding("#{documentbean}").getValue(FacesContext.getCurrentInstance());
            docHandlar=null;
        } catch (IOException e) {
            e.printStackTrace();
        }
			
        // Marks the JSF response complete so that no view is rendered after the written body.
        getFacesContext().responseComplete();
    }
}
