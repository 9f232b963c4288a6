/*
 * Declares the document-management operations the desktop calls, one method per operation. Each
 * method takes an input string named InputXml plus the caller's HTTP session. Every method but one
 * returns a string. getDocument alone returns raw bytes and is the only method declared to throw
 * WFException. Callers depend only on this contract, and implementing classes supply the actual
 * calls.
 */
package com.garlevel.wfdesktop.dmsinterface;

import com.garlevel.wfdesktop.exception.WFException;

import javax.servlet.http.HttpSession;

/**
 * Defines the signatures of all methods related to DMS calls.
 */



public interface DMSInterface {

	/**
	 * Like every String method here, this one can report failure only through the returned string
	 * or an unchecked exception, since it declares no checked one.
	 */
	public String SearchDocument(String InputXml,
			HttpSession oSessionContext);
	
	public String AddGlobalIndex(String InputXml,
			HttpSession oSessionContext);
	
	public String Login(String InputXml, HttpSession oSessionContext);

	public String DeleteFolder(String InputXml, HttpSession oSessionContext);

	public String MoveFolder(String InputXml, HttpSession oSessionContext);

	/**
	 * Unlike the rest, the result is binary, and errors surface as WFException, which callers must
	 * catch or declare.
	 */
	public byte[] getDocument(String InputXml, HttpSession oSessionContext) throws WFException;

    public String   getAnnotations              (String InputXml,HttpSession oSessionContext);
	
	public String  setAnnotations                (String InputXml,HttpSession oSessionContext);
	
	public String  addDocument                  (String InputXml,HttpSession oSessionContext);
	
	public String  AssociateDocumentWithIndex   (String InputXml,HttpSession oSessionContext);

	public String  getFolderList                (String InputXml,HttpSession oSessionContext);
	
	public String  getAncestorList              (String InputXml,HttpSession oSessionContext);

	public String  getDocumentList    			(String InputXml,HttpSession oSessionContext);
	
	public String  getDocumentProperty 			(String InputXml,HttpSession oSessionContext);
	
	public String  copyDocument		 			(String InputXml,HttpSession oSessionContext);
	
	public String  changeDocumentProperty		(String InputXml,HttpSession oSessionContext);
	
	/*for getting folder properties*/
	public String  getFolderProperty	 		(String InputXml,HttpSession oSessionContext);
	
	/**
	 * Method names keep mixed capitalisation, such as AddFolder beside addDocument, so an
	 * implementing class must match each spelling exactly to override it.
	 */
	public String  getDataDefIdForName	 		(String InputXml,HttpSession oSessionContext);
	
	public String  AddFolder 			  		(String InputXml,HttpSession oSessionContext);
	
	public String getDataDefProperty 			(String InputXml,HttpSession oSessionContext);
	
	public String changeFolderProperty 			(String InputXml,HttpSession oSessionContext);
	
	public String addDocumentToImageServer 		(String InputXml,HttpSession oSessionContext);
	
	public String getDataDefList 				(String InputXml,HttpSession oSessionContext);
	
	public String getGlobalIndexList 			(String InputXml,HttpSession oSessionContext);
	
	//for getPicklist Values
		public String getPickList 				(String InputXml,HttpSession oSessionContext);

        public String getKeywordList 			(String InputXml,HttpSession oSessionContext);
		
	public String getUserList 			 		(String InputXml,HttpSession oSessionContext);
		
	public String getGroupList 			 		(String InputXml,HttpSession oSessionContext);

	public String SearchFolder					 (String InputXml,HttpSession oSessionContext);

	/**
	 * CheckInCheckOutExt and checkInNewVersion are separate abstract methods, so an implementing
	 * class must supply both even if one delegates to the other.
	 */
	public String CheckInCheckOutExt			  (String InputXml,HttpSession oSessionContext);
	
	public String checkInNewVersion             (String InputXml,HttpSession oSessionContext);

	public String GetVersionList				  (String InputXml,HttpSession oSessionContext);
	
	public String ProcessLocks					  (String InputXml,HttpSession oSessionContext);
	
	public String SetAsLatestVersion              (String InputXml,HttpSession oSessionContext);
	
	public String  CreateDocumentVersion            (String InputXml,HttpSession oSessionContext);
	
	public String ModifyDocumentVersion             (String InputXml,HttpSession oSessionContext);
	
	public String DeleteDocumentVersion             (String InputXml,HttpSession oSessionContext);

    public String GetServerDateTime                 (String InputXml,HttpSession oSessionContext);

	public String ChangeUserProperty				(String InputXml,HttpSession oSessionContext);	

	public String ChangeUserPassword				(String InputXml,HttpSession oSessionContext);

	
	public String GetUserProperty					(String InputXml,HttpSession oSessionContext);
	
	public String DeleteDocumentFromImageServer		(String InputXml,HttpSession oSessionContext);
	
	public String getSetDocPageBinData(String InputXml,HttpSession oSessionContext);
	
	/**
	 * getGetDocumentProperty is a separate method from getDocumentProperty, so an implementing
	 * class must provide both, and callers choose between them by name.
	 */
	public String getGetDocumentProperty(String InputXml,HttpSession oSessionContext);
	public String getGetDocPageBinData(String InputXml,HttpSession oSessionContext);
	public String getGetAnnotationGroupProperty(String InputXml,HttpSession oSessionContext);
	
	/**
	 * The interface has no default methods, so adding an operation here forces every implementing
	 * class to add it too.
	 */
	public String deleteDocument(String InputXml,HttpSession oSessionContext);
}
