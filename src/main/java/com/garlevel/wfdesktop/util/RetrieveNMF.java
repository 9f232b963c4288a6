/*
 * Fetches a stored document's content into a caller-supplied byte stream and offers plain string
 * scanning for XML tags. getMainMessageFile takes the document's storage index, looking it up
 * through a document-property call when none is passed, splits it on '#' into document and volume
 * ids, and streams the content through CPISDocumentTxn. The tag helpers use indexOf, not an XML
 * parser, so they find only the first occurrence of a tag written without attributes.
 * getTagValueList calls getTagValue repeatedly to build a comma-separated list of "name<address>"
 * entries.
 */
package com.garlevel.wfdesktop.util;

import ISPack.CPISDocumentTxn;
import ISPack.ISUtil.JPISException;

import Jdts.DataObject.JPDBString;

import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.http.HttpSession;

public class RetrieveNMF 
{
       
	/** Method for get Main Message Document
	*/
	public static String getMainMessageFile(HttpSession httpSession, String strDocId,ByteArrayOutputStream outStream, String strISIndex, WFSession wfsession) throws Exception
	{
		WFInputXml inputXml = new WFInputXml();
		String strOutputXml = "";
		// The property response is returned only when the index had to be looked up here; when the
		// caller passes an index, the result is an empty string.
		if(strISIndex == null || strISIndex.trim().equals("")){
			strOutputXml = WFDms.getDocumentProperty(httpSession,wfsession.getEngineName(), wfsession.getDMSSessionId(), "", strDocId, null, null, "N", null);
			WFXmlResponse xmlRes = new WFXmlResponse(strOutputXml);
			strISIndex = xmlRes.getVal("ISIndex");
		}
		int index = strISIndex.indexOf("#");		
		if(index == -1)
		{
			return "Invalid ISIndex ";
		}
		String sISDocId = strISIndex.substring(0, index);
		// Example: an index of "12#3#x" gives document id 12 and volume 3; anything after a second
		// '#' is ignored.
		String sISVolId = strISIndex.substring(index+1,strISIndex.length()).split("#")[0];
		try
		{
			JPDBString siteName=new JPDBString();       
			CPISDocumentTxn.GetDocInFile_MT(null,wfsession.getJtsIp(), (short)wfsession.getJtsPort(), wfsession.getEngineName(), 
				Short.parseShort(wfsession.getSiteId()+""), Short.parseShort(sISVolId),Integer.parseInt(sISDocId), null, outStream,siteName);		
		}
		catch (JPISException ex)
		{
			// The stream is closed on both the failure path and the success path; for a
			// ByteArrayOutputStream, close has no effect, so the written bytes stay readable.
			try{outStream.close();}catch(IOException ex2){ex2 = null;}
			throw new WFException("4005","0","","",ex.m_strMsg,"Get Document");
		}		
		try{outStream.close();}catch(IOException ex){ex = null;}
		return strOutputXml;
	}


	
	public static String getTagValue(String XMLstr,String tagName) throws Exception {

		String tag_value="";
		String tempStr=XMLstr.toLowerCase();
		String tag=tagName.toLowerCase();

		int i=tempStr.indexOf("<"+tag+">");
		if(i==-1 )
		{
			tag_value="";
			return tag_value;
		}

		int j=tempStr.indexOf("</"+tag+">");
		if(j==-1 )
		{
			tag_value="";
			return tag_value;
		}

		// Skips past the opening tag; for tag "to" found at i=0, i becomes 4, just after "<to>".
		i=i+tag.length()+2;

		tag_value=XMLstr.substring(i,j);

		return tag_value;
	}

	//method for Get FullTagvalue for Tag
	public static String getTagFullValue(String XMLstr,String tagName) throws Exception {

		String tag_value="";
		String tempStr=XMLstr.toLowerCase();
		String tag=tagName.toLowerCase();
			
		int i=tempStr.indexOf("<"+tag+">");
		if(i==-1 )
		{
			tag_value="";
			return tag_value;
		}

		int j=tempStr.indexOf("</"+tag+">");
		if(j==-1 )
		{
			tag_value="";
			return tag_value;
		}
			
		// Moves j past the closing tag so the result includes both tags; for "to", j grows by 5,
		// the length of "</to>".
		j=j+tag.length()+3;

		tag_value=XMLstr.substring(i,j);

		return tag_value;
	}//end of getTagFullValue method


	public static String getTagValueList(String strXml, String strTag)
		throws Exception
	{
		String strToList = "";
		String strTemp = "";
		String strMember = "";
		// This search is case-sensitive, while getTagValue matches without regard to case.
		int index = strXml.indexOf("<" + strTag + ">") ;
		while (index >= 0)
		{
			strTemp = getTagValue(strXml,strTag);
		
			if (strTemp.indexOf("Tag Not Found")==-1)
			{
				strMember = getTagValue(strTemp,"UserName")+"<"+getTagValue(strTemp,"Address")+">";
				strToList = strToList +  strMember + ", ";
				// Drops everything up to the end of the first closing tag so the next pass finds
				// the following element.
				strXml = strXml.substring(strXml.indexOf("</" + strTag + ">") + 3 + strTag.length(), strXml.length());
				index = index = strXml.indexOf("<" + strTag + ">") ;
			}
			else
			{
				break;
			}
		}
		strToList = strToList.trim();
		strToList = strToList.endsWith(",") ? strToList.substring(0, strToList.length() -1) : strToList;
		
		return strToList;
	}

}
