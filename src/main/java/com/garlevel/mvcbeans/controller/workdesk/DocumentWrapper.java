/*
 * Builds a WFDocument from one XML list entry by copying tag values onto the matching setters,
 * with two adjustments: a fallback tag for the version number and removal of any directory path
 * from the comment.
 */
package com.garlevel.mvcbeans.controller.workdesk;

import com.garlevel.mvcbeans.model.wfobjects.WFDocument;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;

public class DocumentWrapper
{

	public DocumentWrapper()
	{

	}

	public WFDocument createDocObj(WFXmlList xmlList)
	{
		WFDocument doc = new WFDocument();
		doc.setDocumentIndex(xmlList.getVal("DocumentIndex"));
		doc.setDocumentName(xmlList.getVal("DocumentName"));
		doc.setISIndex(xmlList.getVal("ISIndex"));
		doc.setNoOfPages(xmlList.getVal("NoOfPages"));
		doc.setAnnotationFlag(xmlList.getVal("AnnotationFlag"));
		doc.setDocumentType(xmlList.getVal("DocumentType"));
		doc.setCreatedByAppName(xmlList.getVal("CreatedByAppName"));
		doc.setCreationDateTime(xmlList.getVal("CreationDateTime"));
		doc.setVersionFlag(xmlList.getVal("VersionFlag"));
		//The version number is read from tag 'VersionNumber' or,
		//when that is empty, from tag 'DocumentVersionNo'
		String VersionNo = xmlList.getVal("VersionNumber");
		if(VersionNo.equals(""))
			VersionNo = xmlList.getVal("DocumentVersionNo");
		doc.setDocumentVersionNo(VersionNo);
		doc.setCheckoutStatus(xmlList.getVal("CheckoutStatus"));
		doc.setCheckoutBy(xmlList.getVal("CheckoutBy"));
		
		
		// Display only the file name, not the actual path
		String strDocComment = xmlList.getVal("Comment");
		// Backslash is checked first, so "a/b\c.txt" becomes "c.txt" and "x\y/z.txt" becomes
		// "y/z.txt"; the forward slash is used only when no backslash is present, so "/tmp/a.pdf"
		// becomes "a.pdf".
		if (strDocComment.indexOf("\\")!=-1)
		{
			int ipos = strDocComment.lastIndexOf("\\");
			strDocComment = strDocComment.substring(ipos+1);
		}
		else if (strDocComment.indexOf("/")!=-1)
		{
			int ipos = strDocComment.lastIndexOf("/");
			strDocComment = strDocComment.substring(ipos+1);
		}
		doc.setComment(strDocComment);
		doc.setDocumentOwner(xmlList.getVal("OwnerIndex"));
		return doc;
	}
}
