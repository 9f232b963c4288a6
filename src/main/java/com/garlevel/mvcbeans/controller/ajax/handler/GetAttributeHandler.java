/*
 * Answers an AJAX request for a work item's attributes, using the workdesk model cached in the
 * application-scoped workitems map under the key "pid_wid". A plain request gets the model's
 * stored attribute data back. A fragment request fetches one named field from the workflow server
 * instead. It then finds that field's attribute in the model by walking its dotted name through
 * nested complex attributes. If the attribute is complex, its structure is filled from the fetched
 * XML before the raw XML is written back.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WiAttribHashMap;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.xmlapi.WFAttribParser;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

public class GetAttributeHandler extends BaseBean implements AjaxHandler {

	public void handleRequest(HttpServletRequest request, HttpServletResponse response){
		
		FacesContext context = FacesContext.getCurrentInstance();
		HttpServletRequest webRequest = (HttpServletRequest)context.getExternalContext().getRequest();
		HttpServletResponse webResponse = (HttpServletResponse)FacesContext.getCurrentInstance().getExternalContext().getResponse();
		webRequest.getSession();
		context.getApplication();
		String pid=webRequest.getParameter("pid");
		String wid=webRequest.getParameter("wid");
		String isFragment=webRequest.getParameter("IsFragment");
		String strOutputXml ="";
				
		LinkedHashMap workitemMap = (LinkedHashMap)context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
		
		// The model must already be in the map for this pid and wid, because both branches below
		// dereference it.
		WorkdeskModel currentworkdesk=(WorkdeskModel)workitemMap.get(pid+"_"+wid);
		
	
		if ((isFragment!=null) && (isFragment.equalsIgnoreCase("Y"))) {

			String strFieldName=webRequest.getParameter("FieldName");
			String strFetchWorkItemAttribute = WFWorkitem.WMFetchWorkItemAttribute(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue
					(), getWfsession().getEngineName(), getWfsession().getDMSSessionId(),currentworkdesk.getWorkitem().getRouteId(),currentworkdesk.getWorkitem().getRouteName() ,currentworkdesk.getWorkitem().getWorkStageID(), pid, wid,
					"Y",strFieldName);

			WFXmlResponse strAttributeXmlResponse = new WFXmlResponse(strFetchWorkItemAttribute);
			int intMainCode = Integer.parseInt(strAttributeXmlResponse.getVal("MainCode"));
			// Any nonzero MainCode ends the request with an error response built from MainCode and
			// SubErrorCode, and nothing is written to the model.
			if(intMainCode!=0){
				HandlerHelper.commitResponse(response, strAttributeXmlResponse.getVal("MainCode"), strAttributeXmlResponse.getVal("SubErrorCode"));
				return;
			}

			// The fetched attributes are wrapped in a single Attributes root so the XOM builder
			// can parse them as one document.
			String strAttributes ="<Attributes>"+strAttributeXmlResponse.getVal("Attributes")+"</Attributes>";
			strOutputXml = strAttributes;

			// Walk the dotted field name down through nested complex attributes
			String[] tempArr=strFieldName.split("\\.");
			String strName="";
			LinkedHashMap tempAttribMap=null;
			tempAttribMap = currentworkdesk.getAttributeMap();
			if(tempArr.length==1) {
				strName=tempArr[0];
			}
			else {
				for(int i=0;i<tempArr.length-1;i++) {
					{
						// Lookups use the dash-joined prefix built so far, so for "Addr.City.Zip"
						// the loop checks "Addr" and then "Addr-City", and the final key becomes
						// "Addr-City-Zip". The map descends a level only when the matched
						// attribute is complex.
						if(tempAttribMap.get(strName+tempArr[i])!=null) {
							WorkdeskAttribute tempWdeskAttrib=(WorkdeskAttribute)tempAttribMap.get(strName+tempArr[i]);
							if(tempWdeskAttrib.getType().equals(WFConstants.NG_VAR_COMPLEX))
								tempAttribMap=(LinkedHashMap)tempWdeskAttrib.getAttribValue();
						}
					}
					strName=strName+tempArr[i]+"-";	
				}
				strName=strName+tempArr[tempArr.length-1];
			}
			// A name not found in the current map leaves the model untouched, but the fetched XML
			// is still returned.
			if (tempAttribMap.get(strName)!=null) {
				WorkdeskAttribute wAttr=(WorkdeskAttribute)tempAttribMap.get(strName);
				if (wAttr!=null) {
				if((wAttr.getVarType().equals(WFConstants.NG_VAR_COMPLEX))) {
					if(wAttr.getVarType().equals(WFConstants.NG_VAR_COMPLEX) && (wAttr.getUnbounded().equalsIgnoreCase("Y"))) {
						ArrayList attriArray=(ArrayList)wAttr.getAttribValue();
						// An unbounded complex attribute holds a list of entry maps. It is cut
						// down to its first entry in place, so the fill below targets a single
						// structure.
						if(attriArray.size()>1) {
							WiAttribHashMap attriSubMap=(WiAttribHashMap)attriArray.get(0);
							attriArray.clear();
							attriArray.add(attriSubMap);
						}
					}
					
					fillFragmentStructure(strAttributes, (WiAttribHashMap)(wAttr.getUnbounded().equalsIgnoreCase("Y") ? ((ArrayList)wAttr.getAttribValue()).get(0) : wAttr.getAttribValue()), currentworkdesk.getVariableIdMap(),wAttr.getVarId());
				}
				}
				
			}
		}//end IsFragment
		else {
			// Not a fragment request, so the attribute data already cached on the model is
			// returned without a server call.
			strOutputXml = currentworkdesk.getStrAttribData();
		}
		try {
		    response.getWriter().write(strOutputXml);
		} catch (Exception ex) {
		    ex.printStackTrace();
		}
		// Marks the JSF response as complete so no view is rendered over the written XML.
		getFacesContext().responseComplete();
	}
	
	/**
	 * Parses strXml and passes each child of the root, from the third child node onward, to the
	 * attribute parser, which fills structureMap for strVariableId using varIdMap. Parse, I/O and
	 * memory errors are printed and swallowed, so structureMap may be left partly filled.
	 */
	public static void fillFragmentStructure(String strXml,WiAttribHashMap structureMap,LinkedHashMap varIdMap,String strVariableId){
		try {
			Builder builder = createBuilder();  
			Document document=builder.build(new StringReader(strXml));
			Element element = document.getRootElement();
			for (int cnt=2; cnt<element.getChildCount(); cnt++) 
				WFAttribParser.extractFillData(element.getChild(cnt),strVariableId,varIdMap,structureMap);
		} catch (ParsingException ex) {
			System.out.println(ex);
		} catch (IOException ex) {
			System.out.println("Due to an IOException, the parser could not read ");
			System.out.println(ex);
		} catch (SAXException ex) {
			System.out.println(ex);
		} catch (ParserConfigurationException ex) {
			System.out.println(ex);
		} catch (OutOfMemoryError ex)
		{
			System.out.println(ex);
			ex.printStackTrace();
		}
    }

	/**
	 * Builds a namespace-aware XOM builder whose SAX reader does not load external general
	 * entities, external parameter entities or external DTDs.
	 */
	private static Builder createBuilder() throws SAXException, ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return new Builder(reader);
	}
	
	
}
