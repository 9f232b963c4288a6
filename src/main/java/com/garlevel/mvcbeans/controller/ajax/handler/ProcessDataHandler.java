/*
 * Fetches a process's variable definitions from the workflow server and returns them to the
 * browser as a JSON array of entries with Name, Type and Length. handleRequest calls
 * WFGetProcessVariablesExt and stops with an error response unless MainCode is 0 or 18. Otherwise
 * it wraps the returned Attributes fragment in one root tag, parses it with XOM and hands the root
 * to extract. extract turns leaf children into entries directly and passes nested children to
 * extractComplex, which walks them recursively with dotted names. Both map type codes through
 * varType and append to the shared processVarArray, which handleRequest finally writes out.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;
import com.garlevel.wfdesktop.xmlapi.WFProcess;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.io.StringReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Node;
import nu.xom.ParsingException;

public class ProcessDataHandler extends BaseBean implements AjaxHandler {

	/**
	 * Collects every entry built by extract, extractComplex and the forced-filter step; nothing
	 * here clears it, so entries from earlier calls on the same instance stay in it.
	 */
	public JSONArray processVarArray = new JSONArray();

	/**
	 * JSON text fragments; in this class only Length is read, to derive the key Length (see
	 * handleRequest and extract).
	 */
	public final static String Name = ",{'Name':'";
	public static final String Type = "','Type':'";
	public static final String Length = "','Length':'";

	public ProcessDataHandler() {
		super();
	}
	
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
		StringBuffer strBuffer = new StringBuffer();
		String strOutputXml = "";
		WFXmlResponse strDataXmlResponse = new WFXmlResponse();
		String strProcessVarProcessName = request.getParameter("ProcessName");
		String strProcessDefId = request.getParameter("ProcessDefId");
		String strProcessInstanceData = request.getParameter("Data");
	
		String usrSessionId = "";
		try {
			// If the session id cannot be read, the error is only printed and the server call
			// below still runs with an empty session id.
			usrSessionId = getWfsession().getSessionId();
		}catch (WFException ex) {
            ex.printStackTrace();
        }
		WFInputXml strXml = null;
    	
		strOutputXml = WFProcess.WFGetProcessVariablesExt(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), usrSessionId, strProcessDefId, strProcessVarProcessName, null, "1","'F','C'", "Y");

		strDataXmlResponse.setXmlString(strOutputXml);
		
		// Both 0 and 18 count as success here; any other code is passed to
		// HandlerHelper.commitResponse with the sub-error code and nothing else is written.
		int nMainCode = Integer.parseInt(strDataXmlResponse.getVal("MainCode"));
		if (nMainCode != 0 && nMainCode != 18) {
			HandlerHelper.commitResponse(response, strDataXmlResponse.getVal("MainCode"), strDataXmlResponse.getVal("SubErrorCode"));
			return;
		}	
		
		strXml = new WFInputXml();
		// The Attributes value holds sibling elements; wrapping it in one Attributes tag gives the
		// XOM parser a single root to build from.
		strXml.appendTagAndValue("Attributes", strDataXmlResponse.getVal("Attributes"));
		try {
   		 	Builder builder = new Builder();
   		 	Document document = builder.build(new StringReader(strXml.toString()));
   			extract(document.getRootElement());

			String forcedFilter = strDataXmlResponse.getVal("ForcedFilter");
			// A non-empty ForcedFilter is added as one more entry with the fixed Type 150.
			if(!forcedFilter.equalsIgnoreCase("")){
				JSONObject forcedObj = new JSONObject();
				forcedObj.put("Name", strDataXmlResponse.getVal("ForcedFilter"));
				forcedObj.put("Type", "150");
				// The key comes from the Length constant: "','".length() is 3, the next apostrophe
				// at or after index 3 is at 9, so substring(3, 9) yields Length, giving Length
				// with an empty value.
				forcedObj.put(Length.substring(3,Length.indexOf("'","','".length()))  , "");
				processVarArray.add(forcedObj);
			}

   		} catch (ParsingException ex) {
   			System.out.println(ex);
   		} catch (IOException ex) {
   			System.out.println("Due to an IOException, the parser could not read ");
   			System.out.println(ex);
   		} catch (OutOfMemoryError ex) {
                System.out.println(ex);
                ex.printStackTrace();
         }
		 
		try {
			response.getWriter().write(processVarArray.toString());
			// Marks the JSF request complete so no page rendering follows the raw JSON text.
			getFacesContext().responseComplete();
		} catch (IOException ex) {
            ex.printStackTrace();
        }
    }
	
	 /**
	  * Visits each child of the root: a child with no children becomes one entry at once, any
	  * other goes to extractComplex with an empty parent path. Each child is cast to Element, so
	  * the root's children must all be elements.
	  */
	 public void extract(Node o) throws IOException {
        	if (o instanceof Element) {
        		Element element = (Element) o;
        		Element element1 = null;
        		JSONObject processVarObj = null;
        		Attribute attrib = null;
        		String strType = "";
        		
        		for (int i = 0; i < element.getChildCount(); i++) {
        	           element1 = (Element) element.getChild(i);
        	           if (element.getChild(i).getChildCount() == 0) {
						processVarObj = new JSONObject();
        	        	// Apostrophes in the name are replaced by spaces, e.g. a'b becomes a b.
        	        	if(element1.getQualifiedName().indexOf("'")!=-1)
        	        	{
							processVarObj.put("Name", element1.getQualifiedName().replace("'", " "));
        	        	} else {
							processVarObj.put("Name", element1.getQualifiedName());
        	        	}
        	        	// Type must be present; its qualified name, Type, becomes the key and
        	        	// varType supplies the value.
        	        	attrib = element1.getAttribute("Type");
        	       		strType = varType(attrib.getValue());
						processVarObj.put(attrib.getQualifiedName(), strType);
        	       		// Length is optional; without it the entry still gets a Length key with an
        	       		// empty value.
        	       		attrib = element1.getAttribute("Length");
        	       			if (attrib != null) {
        	       				processVarObj.put(attrib.getQualifiedName(), attrib.getValue());
        		       		} else {
								processVarObj.put(Length.substring(3,Length.indexOf("'","','".length())), "");
							}
						processVarArray.add(processVarObj);
        	        } else {
        	        		extractComplex(element.getChild(i), "");
        	       	}
        	    }
         	}
         }
         
         /**
          * Builds a dotted path from parent and element name, e.g. parent Address and element City
          * give Address.City. An element with attributes and no children becomes one entry under
          * that path; any other element passes the path on to each child. Non-element nodes such
          * as text are ignored, an element with neither attributes nor children adds nothing, and
          * unlike extract apostrophes in names are kept.
          */
         public void extractComplex(Node o, String parent) throws IOException {
           	if (o instanceof Element) {
           		Element element = (Element) o;
           		Attribute attrib = null;
           		JSONObject processVarObj = null;
           		 
           		String strParent = "";
           		String strType = "";
           		
           		if (parent.equalsIgnoreCase("")) {
           			strParent = element.getQualifiedName();
           		} else {
           			strParent = parent + "." + element.getQualifiedName();
           		}
           		 
           		if (element.getAttributeCount() > 0 && element.getChildCount()==0) {
           			processVarObj = new JSONObject();
					processVarObj.put("Name", strParent);
           			
           			// Same Type and Length handling as in extract; Type is read without a null
           			// check.
           			attrib = element.getAttribute("Type");
           		    strType = varType(attrib.getValue());
					processVarObj.put(attrib.getQualifiedName(), strType);
           			attrib = element.getAttribute("Length");
           				if (attrib != null) {
           					processVarObj.put(attrib.getQualifiedName(), attrib.getValue());
           		        } else {
							processVarObj.put(Length.substring(3,Length.indexOf("'","','".length())), "");
						}
					processVarArray.add(processVarObj);
           		} else {
           			for (int i = 0; i < element.getChildCount(); i++) {
           				extractComplex(element.getChild(i), strParent);
           			}
           		}
           	}
         }
         
         /**
          * Drops the first two characters of the type string, then compares the rest, ignoring
          * case, with the WFConstants values to pick a two-letter code; a rest that matches none
          * is returned unchanged. Input shorter than two characters makes substring throw.
          */
         public String varType(String strType) {
        	 String type = strType;
        	 type = type.substring(2, type.length());
        	 if (type.equalsIgnoreCase(WFConstants.NG_VAR_INT))
    			 type = "IN";
    		 else if (type.equalsIgnoreCase(WFConstants.NG_VAR_DATE))
    			 type = "DA";
    		 else if (type.equalsIgnoreCase(WFConstants.NG_VAR_STRING))
    			 type = "ST";
    		 else if (type.equalsIgnoreCase(WFConstants.NG_VAR_LONG))
    			 type = "LO";
    		 else if (type.equalsIgnoreCase(WFConstants.NG_VAR_FLOAT))
    			 type = "FL";
    		 else if (type.equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE))
    			 type = "SD";
    		 else if (type.equalsIgnoreCase(WFConstants.NG_VAR_TIME))
    			 type = "TI";
    		 else if (type.equalsIgnoreCase(WFConstants.NG_VAR_BOOLEAN))
    			 type = "BO";
    		 else if (type.equalsIgnoreCase(WFConstants.NG_VAR_DURATION))
    			 type = "DU";
    		 
         return type;
         }
}
