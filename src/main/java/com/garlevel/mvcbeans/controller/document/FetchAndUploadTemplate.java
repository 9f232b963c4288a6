/*
 * Fills a document template for the current workitem and uploads the filled file to the document
 * store. Service works out the per-process template folder, either a configured root or a relative
 * GRTemplet path, each ending in the engine name and process definition id. It refuses the call
 * when this DMS session already has a working copy of the file, loads the native library unless
 * OpenOffice mode is configured, and then delegates to sendTemplate. sendTemplate downloads the
 * template when there is no local copy and copies it to a per-session working file. It fills that
 * file from the argument list, uploads it with WFDms.AddDocument, deletes the working copy and
 * records the new document on the workdesk. Every file name joined to the folder first passes
 * through resolveInFolder.
 */
package com.garlevel.mvcbeans.controller.document;

import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.EncodeImage;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFCallBroker;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class FetchAndUploadTemplate extends BaseBean{
	WFSession wfsession;
	/**
	 * Set by Service from the session's resource bundle; sendTemplate reads its own local bundle
	 * instead.
	 */
	ResourceBundle genRSB=null;
	
    /**
     * Bound by the WDGC library that Service loads; sendTemplate treats any nonzero return as
     * failure.
     */
    public native int fetchAndReplaceTemplate( String Filepath, String strArg );
	    
	/**
	 * Returns the AddDocument response, or null when the session is null, when fileName or
	 * processDefId is null, or when sendTemplate throws IOException; WFException propagates to the
	 * caller.
	 */
	public WFXmlResponse Service(WorkdeskModel currentworkdesk,String fileName,String processDefId,String DocType,String ArgList)  throws WFException{
		
		
		WFSession wfsession=currentworkdesk.getWfsession();
		genRSB=wfsession.getRSB();
		String strEncoding = "";
    	strEncoding = genRSB.getString("Encoding");
		
		boolean bstatus = true;
		String strReturnData = "";
		WFXmlResponse addDocumentXml=null;
						
		// For engine "eng" and process "12" this gives "GRTemplet/eng_12", relative to the working
		// directory.
		String sAppPath = "GRTemplet" + File.separator + wfsession.getEngineName() + "_"+ processDefId;
		String genRepTempletPath = WFConfiguration.getConfValue("GRTempletePath", "");
		String isOpenOffice=WFConfiguration.getConfValue("isOpenOffice", "N");
		
		// Backslashes are doubled, so a configured root of C:\data becomes C:\\data.
		genRepTempletPath = WFUtility.Replace(genRepTempletPath, "\\","\\\\");
		String strProcessFolder ="";
	
		// A blank or whitespace-only root falls back to the relative sAppPath.
		if(genRepTempletPath.trim().equalsIgnoreCase(""))
			strProcessFolder =  sAppPath;
		else
			strProcessFolder =  genRepTempletPath + File.separator + "GRTemplet" + File.separator + wfsession.getEngineName()+"_" + processDefId ;
		
		File fProcessDef = new File(strProcessFolder);
		
		if(fProcessDef.exists() || fProcessDef.isDirectory()) {
			// The working copy is named "t_" plus the DMS session id plus fileName, so each
			// session gets its own file. If that file still exists, another fill for this session
			// and file is in progress, and the call fails with code -2 and GENRES_IN_USE.
			File f = resolveInFolder(fProcessDef,"t_"+wfsession.getDMSSessionId()+fileName);
			if(f.exists())
				throw new WFException(null, "-2", null, null, genRSB.getString("GENRES_IN_USE"), null);	
		}
		
		try {
			// The native library is needed only when isOpenOffice is "N", which is the default;
			// any other value takes the WDGC.read path in sendTemplate.
			if(isOpenOffice.equalsIgnoreCase("N"))
				System.loadLibrary("WDGC");

		} catch (SecurityException se) {
			WFCallBroker.generateLog("webxml","SecurityException = " + se.getMessage());
			bstatus= false;
			throw new WFException(null, null, null, null, se.getMessage(), null);
		} catch (UnsatisfiedLinkError ue) {
			WFCallBroker.generateLog("webxml","UnsatisfiedLinkError = " + ue.getMessage());
			bstatus = false;
			throw new WFException(null, null, null, null, ue.getMessage(), null);
		}
		if (bstatus)
    	{
			// A missing session is only logged through printStackTrace and not rethrown, so the
			// caller receives null.
			if (wfsession == null) {
				try {
					throw new WFException("11",null,null,null,null,"SESSION_TIMEOUT");
				} catch (WFException ex) {
					ex.printStackTrace();
				}
			}
    		else if (fileName != null && processDefId != null)
			{
				try
				{
					addDocumentXml=sendTemplate(currentworkdesk,fileName,processDefId,DocType,ArgList,strEncoding);					
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
			else
			{
				WFCallBroker.generateLog("webxml",wfsession.getRSB().getString("NO_TEMPLATE_FILE_SPECIFIED"));
			}
    	}
		return addDocumentXml;
		
	}
	
	/**
	 * Compares canonical paths, so a name such as "../x" that resolves outside the folder is
	 * rejected. The trailing separator stops a sibling like "/a/tmpx" from matching the base
	 * "/a/tmp". An IOException from canonicalisation is rethrown as WFException.
	 */
	private static File resolveInFolder(File folder, String name) throws WFException {
		File file = new File(folder, name);
		try {
			String base = folder.getCanonicalPath();
			if (!base.endsWith(File.separator))
				base = base + File.separator;
			if (!file.getCanonicalPath().startsWith(base))
				throw new WFException(null, null, null, null, "Invalid file name", null);
		} catch (IOException e) {
			throw new WFException(null, null, null, null, e.getMessage(), null);
		}
		return file;
	}
	
	/**
	 * Requires an active JSF request, because the HTTP session passed to AddDocument comes from
	 * FacesContext.
	 */
	private WFXmlResponse sendTemplate(WorkdeskModel currentworkdesk,String fileName,String processDefId,String DocType,String ArgList,String strEncoding) throws IOException,
    		WFException
    	{
    		WFSession wfsession=currentworkdesk.getWfsession();
    		ResourceBundle genRSB=wfsession.getRSB();
    		
    		String ret = "";
    		FacesContext context = FacesContext.getCurrentInstance();
    		       if(context==null) {
    			WFCallBroker.generateLog("GenResp","Context =null\r\n");
    		       }
    		HttpServletRequest webRequest = (HttpServletRequest) context.getExternalContext().getRequest();
    		WFXmlResponse addDocumentXml=null;
    		
    		// Derives the same folder as Service; the two must stay identical, or Service's in-use
    		// check looks in the wrong place.
    		String sAppPath = "GRTemplet" + File.separator + wfsession.getEngineName() + "_"+ processDefId;
    		String genRepTempletPath = WFConfiguration.getConfValue("GRTempletePath", "");
    		
    		String isOpenOffice=WFConfiguration.getConfValue("isOpenOffice", "N");
    		
    		
    		genRepTempletPath = WFUtility.Replace(genRepTempletPath, "\\","\\\\");
    		String strProcessFolder ="";
    	
    		if(genRepTempletPath.trim().equalsIgnoreCase(""))
    			strProcessFolder =  sAppPath;
    		else
    			strProcessFolder =  genRepTempletPath + File.separator + "GRTemplet" + File.separator + wfsession.getEngineName()+"_" + processDefId ;
    		

    		File fProcessDef = new File(strProcessFolder);
    		
    		if(!fProcessDef.exists() || !fProcessDef.isDirectory()) {
    			// mkdirs also creates any missing parent folders of the process folder.
    			fProcessDef.mkdirs();
    		}
    		
    		WFXmlResponse TemplateOutputXml =new WFXmlResponse("");

    		
    		// Fetch the template from the server when no local copy exists
    		File templateFile;
    		
    		templateFile=resolveInFolder(fProcessDef, fileName);
    		
    		// A template already present in the folder is reused, so the server is asked for it
    		// only on the first call for that process.
    		if(! templateFile.exists()) {
    				String xml=WFGeneral.WFGetTemplateFile(wfsession.getJtsIp(),wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(),
    		    			wfsession.getSessionId(),fileName,processDefId);
    				
    				TemplateOutputXml.setXmlString(xml);
    				// Any MainCode other than "0" aborts the call, with the server's Description
    				// as the message.
    				if (!TemplateOutputXml.getVal("MainCode").equals("0"))
    				{
    					throw new WFException(null, null, null, null, TemplateOutputXml.getVal("Description"), null);
    	    		}
    				boolean isEncodedData = false;
    				String strEncodedData = "N";
    				strEncodedData = TemplateOutputXml.getVal("EncodedBinaryData");
    				// A blank value or the literal text "null" counts as not encoded.
    				if (strEncodedData.equalsIgnoreCase("null") || strEncodedData == null || strEncodedData.equals("")){
    					strEncodedData = "";
    				}
    				
    				// Only "Y", in any case, selects decoding. Otherwise FileBuffer is turned into
    				// bytes with ISO-8859-1, which maps each character 0–255 to one byte.
    				if (strEncodedData.equalsIgnoreCase("Y")){
    					isEncodedData = true;
    				}

    				String temp =TemplateOutputXml.getVal("FileBuffer");
    		        byte buffer[];
    		        if(isEncodedData) {
    		        	buffer=EncodeImage.decodeImageData(temp);
    		        }
    		        else	
    		        	buffer= temp.getBytes("ISO8859_1");
    				FileOutputStream fos=new FileOutputStream(templateFile);
    				fos.write(buffer);
    				fos.flush();
    				fos.close();
    		}
            // The per-session working copy that Service checks for; it is filled and uploaded,
            // leaving the cached template untouched.
            File f = resolveInFolder(fProcessDef,"t_"+wfsession.getDMSSessionId()+fileName);
            
            InputStream in = null;
            OutputStream out = null;
            boolean copied = false;
            try {
            f.createNewFile();
            in = new FileInputStream(templateFile);
            out = new FileOutputStream(f);
            int data;
            while ((data = in.read()) >= 0) {
                    out.write(data);
            }
            copied = true;
            
            } finally {
            if (in != null) in.close();
            if (out != null) out.close();
            // A half-written working copy is removed so that Service's in-use check does not block
            // later calls.
            if (!copied) f.delete();
            }
            
            String strArgList = ArgList;
            
			// Convert the configured separators into the markers used by the template filler
			strArgList = WFUtility.Replace(strArgList, genRSB.getString("SEPERATOR1"), "&<");
			strArgList = WFUtility.Replace(strArgList, genRSB.getString("SEPERATOR4"), "@");
			strArgList = WFUtility.Replace(strArgList, genRSB.getString("SEPERATOR2"), ">&");
                        
             int res=0;
            try {
           	 
           	 // Both fill paths turn a nonzero result into an exception carrying the bundle's FAIL
           	 // text.
           	 if(isOpenOffice.equalsIgnoreCase("N")) {
         		 res=fetchAndReplaceTemplate(f.getAbsolutePath(),strArgList);
         		 if (res != 0) throw new Exception(genRSB.getString("FAIL"));
         	
           	 }
         	 else{
             	String url = WDGC.adaptURL(f.getAbsolutePath());
 				if (WDGC.read(url,strArgList,genRSB) != 0) throw new Exception(genRSB.getString("FAIL"));
               }
         } catch (Throwable t) {
                 f.delete();
                 throw new WFException(null, null, null, null, t.getMessage(), null);
         }

          String strVolumeIndex =wfsession.getVolumeId();  
          
          HttpSession webSession = webRequest.getSession();
          
		  String folderId = currentworkdesk.getWorkitem().getFolderId();
		  int nWorkitemMainCode1;
		  boolean statusRead = false;
		  try {
		  // Uploads the working copy into the workitem's folder. The extension is the text after
		  // the last dot and the name is the text before the first dot: "letter.v2.doc" gives
		  // "doc" and "letter". With no dot, substring(0, -1) throws, and the finally block
		  // deletes the working copy.
		  String retXml = com.garlevel.wfdesktop.xmlapi.WFDms.AddDocument( webSession,
                  wfsession.getEngineName(),
                  wfsession.getDMSSessionId(),
                  "0",
                  folderId,
                  null,
                  null,
                  DocType,
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,
                  fileName.substring(fileName.lastIndexOf(".") + 1),
                  null,
                  null,
                  null,
                  fileName.substring(0, fileName.indexOf(".")),
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,								
                  strVolumeIndex,								
                  f.getAbsolutePath());
		  		  addDocumentXml = new WFXmlResponse(retXml);
          // A non-numeric Status throws NumberFormatException; statusRead then stays false and the
          // finally block removes the working copy.
          nWorkitemMainCode1 = Integer.parseInt(addDocumentXml.getVal("Status"));
          statusRead = true;
		  } finally {
			  if (!statusRead) f.delete();
		  }
          

          // The working copy is deleted on both branches; on failure the response's Error value
          // becomes the exception message.
          if ( nWorkitemMainCode1 != 0 )
          {
        	  f.delete();
              throw new WFException(null, null, null, null, addDocumentXml.getVal("Error"), null);
          }
          else
          {
        	  f.delete();
        	  // Builds a WFDocument from the upload response fields and appends it to the
        	  // workdesk's document list.
        	  WFDocument doc = new WFDocument();
        	  doc.setDocumentIndex(addDocumentXml.getVal( "DocumentIndex" ));
              doc.setDocumentName(addDocumentXml.getVal( "DocumentName" ));
              doc.setISIndex(addDocumentXml.getVal( "ISIndex" ));
              doc.setNoOfPages(addDocumentXml.getVal( "NoOfPages" ));
              doc.setAnnotationFlag(addDocumentXml.getVal( "AnnotationFlag" ));
              doc.setDocumentType(addDocumentXml.getVal( "DocumentType" ));
              doc.setCreatedByAppName(addDocumentXml.getVal( "CreatedByAppName" ));
              doc.setCreationDateTime(addDocumentXml.getVal( "CreationDateTime" ));
              doc.setVersionFlag(addDocumentXml.getVal( "VersionFlag" ));
              doc.setDocumentVersionNo(addDocumentXml.getVal( "DocumentVersionNo" ));
              doc.setCheckoutStatus(addDocumentXml.getVal( "CheckoutStatus" ));
              doc.setCheckoutBy(addDocumentXml.getVal( "CheckoutBy" ));
              doc.setComment(addDocumentXml.getVal( "Comment" ));
              doc.setDocumentOwner(addDocumentXml.getVal( "OwnerIndex" ));
              
        	  	currentworkdesk.getDocumentList().add(doc);
              
    			ret = addDocumentXml.getVal( "DocumentIndex")+addDocumentXml.getVal( "DocumentName" );
    			
          }
           
    		// Returns the raw AddDocument response; callers read its fields through getVal.
    		return addDocumentXml;
    }
}
