/*
 * Backs a JSF page where a user adds a text note to the current workitem's documents. The
 * constructor reads pid and wid from the request and looks up the WorkdeskModel stored under
 * "pid_wid" in the workitems map. From that workdesk it works out the page state: the selectable
 * document types, a preselected type, and flags for rendering, disabling and the header wording.
 * buttConversationOk_action finds the same workdesk again and writes the note with a header to a
 * temp file. It sends the file through WFDms.AddDocument and, when Status is zero, appends a
 * WFDocument built from the response to the workdesk's document list.
 */
package com.garlevel.mvcbeans.controller.document;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDoctype;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DocumentController extends BaseBean 
{
	/**
	 * Note typed by the user; the action adds a header after it before writing the file.
	 */
	String textMessage="";
	/**
	 * Stays true unless the constructor finds a document whose name starts with DOC_CONV_NAME;
	 * true selects "Appended by", false selects "Added by".
	 */
	boolean checkValue=true;
	/**
	 * SelectItems whose value and label are both the type definition name, one for each addable,
	 * visible type.
	 */
	private List docTypeList;
	/**
	 * Becomes true when at least one type is addable but none of those is visible.
	 */
	private boolean bNotAddable=false;
	public String docType="";
	
	/**
	 * Set true when DocOperationHelper.isOrgDocExist reports no matching document.
	 */
	private boolean disVal;
	private boolean rendered;
	public DocumentController()
	{
		ResourceBundle genRSB = getWfsession().getRSB();
		String conv_Name = genRSB.getString("DOC_CONV_NAME");;
		WorkdeskModel currentworkdesk = null;
		WFDoctype wdocType = null;
		ServletRequest req = (ServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
		FacesContext context = FacesContext.getCurrentInstance();
	    LinkedHashMap workitemMap = (LinkedHashMap) context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
	    String pid = req.getParameter("pid");
		String wid = req.getParameter("wid");
		// The parameter source is chosen by pid: when pid is missing, both pid and wid are read
		// again with the textForm prefix, then with the addForm prefix.
		if(pid==null)
		{
			pid = req.getParameter("textForm:pid");
			wid = req.getParameter("textForm:wid");	
		}
		if(pid==null)
		{
			pid = req.getParameter("addForm:pid");
			wid = req.getParameter("addForm:wid");	
		}
		
		
		 // Key example: pid "P1" and wid "3" give "P1_3"; with no parameters at all the key is
		 // "null_null".
		 currentworkdesk=(WorkdeskModel)workitemMap.get(pid+"_"+wid);

		docTypeList = new ArrayList();
		
		Iterator it = currentworkdesk.getDocTypeList().iterator();
        // Starts at -1 so the first pass hands index 0 to isDocTypeAddable, keeping count equal to
        // the iterator's position.
        int count = -1;
        boolean setrendflg = false;
        // Runs only when the workdesk has more than one type, so with zero or one type the list
        // stays empty and setrendflg stays false.
        while((currentworkdesk.getDocTypeList().size() > 1) && it.hasNext()) 
        {
        	count++;
        	wdocType = (WFDoctype)it.next();
            if(GeneralFns.isDocTypeAddable(currentworkdesk.getDocTypeList(), count, genRSB))
        	{
        		setrendflg = true;
                if ( wdocType.isbVisible())
                {
                	SelectItem doctype = new SelectItem(wdocType.getDocumentTypeDefName(), wdocType.getDocumentTypeDefName());
                    docTypeList.add(doctype);
                    setRendered(true);
                }
        		
        	}
        }
		
		// Entered when there are at least two types, element 1 is non-null and some type was
		// addable. Example: three types where only index 2 is addable and visible give docType the
		// name of index 2.
		if(!((currentworkdesk.getDocTypeList().size() <= 1) || ((WFDoctype)currentworkdesk.getDocTypeList().get(1) == null) || !setrendflg)) 
		{
			// preselect the first addable and visible document type
			count = -1;
			it = currentworkdesk.getDocTypeList().iterator();
			while((currentworkdesk.getDocTypeList().size() > 1) && it.hasNext()) 
            {
	            	count++;
	            	wdocType = (WFDoctype)it.next();
	                if(GeneralFns.isDocTypeAddable(currentworkdesk.getDocTypeList(), count, genRSB)) 
	            	{
	            		// Hidden addable types are skipped, so the preselected value is always one
	            		// of the listed items.
	            		if ( !wdocType.isbVisible()) continue;
	            		 setDocType(wdocType.getDocumentTypeDefName());
	            		break;
	            	}
            }
			
		}
		else if((currentworkdesk.getDocTypeList().size() == 1) ||
				(!setrendflg)) 
		{
			setRendered(false);
		}
        
        if(setrendflg &&(docTypeList.size()==0))
		{
			bNotAddable=true;
		}
		
    	if(!DocOperationHelper.isOrgDocExist(currentworkdesk.getDocumentList(), conv_Name))
		{
			setDisVal(true);

		}
		
		Iterator tableIterator = currentworkdesk.getDocumentList().iterator();
		
		// Stops at the first document whose name has the prefix and flips the header wording.
		while(tableIterator.hasNext())
		{
			boolean tmpBool = ((WFDocument)tableIterator.next()).getDocumentName().startsWith(conv_Name);

			if(tmpBool)
			{
				setCheckValue(false);
				break;
			}
		}

	}

	public String getTextMessage() 
	{
		return textMessage;
	}

	public void setTextMessage(String strTextMessage) 
	{
		textMessage = strTextMessage;
	}
	
	public boolean getCheckValue() 
	{
		return checkValue;
	}

	public void setCheckValue(boolean checkBox) 
	{
		checkValue = checkBox;
	}
	
public String getDocType() 
	{
		return docType;
	}

	public void setDocType(String docType) 
	{
		this.docType = docType;
	}
	public List getDocTypeList() {
		return docTypeList;
	}

	
	public void setDocTypeList(List docTypeList) {
		this.docTypeList = docTypeList;
	}
	/**
	 * Reads pid and wid only from the textForm-prefixed parameters, unlike the constructor's
	 * fallbacks.
	 */
	public void buttConversationOk_action() throws IOException
	{
		ResourceBundle genRsb = getWfsession().getRSB();
		String conv_Name = genRsb.getString("DOC_CONV_NAME");
		FacesContext context = FacesContext.getCurrentInstance();
		HttpServletRequest webRequest	= (HttpServletRequest) context.getExternalContext().getRequest();
		HttpSession webSession	= webRequest.getSession();
		context.getApplication();
		String strSessionId		= getWfsession().getDMSSessionId();
		String strDocumentName = conv_Name;
		
		String pid = webRequest.getParameter("textForm:pid");
		String wid = webRequest.getParameter("textForm:wid");
	    LinkedHashMap workitemMap = (LinkedHashMap) context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
		WorkdeskModel currentworkdesk=(WorkdeskModel)workitemMap.get(pid+"_"+wid);
		
		String strFileName		= "";
		String strTextMessage	= textMessage;
		String strText			= "";
		
			// Header example: "Appended by : name", "Activity Name : X", "On datetime", each
			// ending in CRLF with a blank line at the end. It is placed after the note, separated
			// by a CRLF.
			strText = (checkValue)?"Appended by : <property>":"Added by : <property>";
				
			strText = com.garlevel.wfdesktop.util.WFUtility.Replace(strText,"<property>",getWfsession().getUserName());
		strText += "\r\n";
			strText += "Activity Name : " + currentworkdesk.getWorkitem().getActivityName() + "\r\n"; 
			
		strText += "On " + WFUtility.getCurrentDateTimeClient(true) + "\r\n\r\n";
		strTextMessage += "\r\n" + strText;
		// The path is relative to the process working directory, and the directory is created if
		// it is absent.
		File f = new File("wdtemp"); 
		if(!f.isDirectory())
			f.mkdir();
		// The temp name starts with the DMS session id and ends in ".txt".
		File newFile = File.createTempFile(strSessionId, ".txt", f);
		
		 try 
		 {
				strFileName		= newFile.getAbsolutePath();
				
				FileOutputStream fos = new FileOutputStream(newFile.getAbsolutePath());
				// String.getBytes() encodes with the platform default charset.
				fos.write(strTextMessage.getBytes());
				fos.close();
			
		 }catch(Exception e){}
		
		 	WFXmlResponse addDocumentXml = null;
			String strOutputXml="";
			// Stores the file in the workitem's folder on the session volume, under the name
			// DOC_CONV_NAME with extension "txt".
			strOutputXml	= WFDms.AddDocument( webSession, getWfsession().getEngineName(), 
					 strSessionId, 
					 "0", 
					 currentworkdesk.getWorkitem().getFolderId(),
					 null,
					 "S", 
					 strDocumentName,
					 null, null,null, null, null,
					 null,"txt",null,null,null,strDocumentName,null,null, null, 
					 null, null, null, 
					 getWfsession().getVolumeId(), 
					 strFileName
					);
			
			addDocumentXml = new WFXmlResponse(strOutputXml);
			// the temporary file is removed only when the add fails
			int nWorkitemMainCode = Integer.parseInt(addDocumentXml.getVal("Status"));
			if( nWorkitemMainCode != 0 )
			{
				newFile.delete();
				return;
			}
			addDocumentXml.getVal("DocumentIndex");
			String xmlDoc		 = addDocumentXml.getVal("Document");
			
			xmlDoc	 = "<Documents><Document>" + xmlDoc + "</Document></Documents>";
			// Copies the response fields into a new WFDocument added to the in-memory list, so the
			// page can show it without fetching the list again.
			WFDocument doc = new WFDocument();
			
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
			doc.setDocumentOwner(addDocumentXml.getVal("OwnerIndex"));
			
			currentworkdesk.getDocumentList().add(doc);
			
	}

	public boolean isDisVal() {
		return disVal;
	}

	public void setDisVal(boolean disVal) {
		this.disVal = disVal;
	}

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
}
