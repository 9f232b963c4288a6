/*
 * Builds a search form from a stored filter and then rebuilds that filter from the values the user
 * enters. The constructor reads the filter from the request, parses its SearchAttributes block
 * with XOM and, through extract and extractCondition, adds one AdvanceSearchData row to tableData
 * for each condition that has no preset value. buttonAction later walks the same conditions in the
 * same order. It fills the empty ones from the submitted filterValues, rebuilds the condition XML
 * with makeXml and stores the new Filter content back in filterValues. The fields strVar,
 * strTypeVar, strLengthVar and strVarValue are scratch state that extractCondition writes for the
 * current condition.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.controller.document.DocumentFunctions;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.AdvanceSearchData;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Node;
import nu.xom.ParsingException;
import nu.xom.Text;

public class AdvanceSearchView extends BaseBean {

	public JSONArray processVarArray=new JSONArray();
	String filterString;
	public AdvanceSearchView(){
		HttpServletRequest req = (HttpServletRequest) getFacesContext().getExternalContext().getRequest();
		// The bare parameter name is tried first, then the same value under the form-qualified
		// name.
		filterString = req.getParameter("filterstring");
		filterString = filterString==null?req.getParameter("datafrm:filterstring"):filterString;
		
		tableData = new ArrayList();
		WFXmlResponse filterResponse = new WFXmlResponse(filterString);
		// Only the SearchAttributes content is wrapped again, so the parsed root is
		// SearchAttributes and its direct children are the condition elements.
		WFInputXml strXml= new WFInputXml();
		strXml.appendTagAndValue("SearchAttributes", filterResponse.getVal("SearchAttributes"));
		try {
			Builder builder = new Builder();
			Document document = builder.build(new StringReader(strXml.toString()));
			extract(document.getRootElement());
			strJsonVar=processVarArray.toString();
			
		} catch (ParsingException ex) {
			// Parse or read failures are only logged, so the view still builds with whatever rows
			// were added before the failure.
			System.out.println(ex);
		} catch (IOException ex) {
			System.out.println("Due to an IOException, the parser could not read ");
			System.out.println(ex);
		}catch (OutOfMemoryError ex ){
			System.out.println(ex);
			ex.printStackTrace();
		}
	
	}
	private String strJsonVar = "";
	/**
	 * Holds one row per condition without a preset value, in document order; buttonAction depends
	 * on that same order when it pairs submitted options with conditions.
	 */
	ArrayList tableData;
	private String filterValues;
	public String getFilterString() {
		return filterString;
	}
	public void setFilterString(String filterString) {
		this.filterString = filterString;
	}
	
	public int getDataLength(){return tableData.size();}
	public ArrayList getTableData(){return tableData;}
	public String buttonAction(){
		String seprator3 = getWfsession().getRSB().getString("SEPERATOR3");
		String DateFormat ="";
		ResourceBundle genRSB = getWfsession().getRSB();
		try{
			// If the lookup fails, DateFormat stays empty here, unlike the fallback used by
			// getServerDateFormat.
			DateFormat = WFConfiguration.getConfValue("DateFormat");
		}catch(WFException ex ){}
		
		ArrayList queryList = new ArrayList();
		int listcount=0;
		WFXmlResponse reqstring = new WFXmlResponse(filterValues);
		// Each filter/option entry becomes an {operator, value, joincondition} triple in
		// submission order.
		WFXmlList reqstringList  = reqstring.createList("filter", "option");
		reqstringList.reInitialize(true);
		while(reqstringList.hasMoreElements(true)){
			String[] valueArray = new String[3];
			int i=0;
			valueArray[0]=reqstringList.getVal("operator");
			valueArray[1]=reqstringList.getVal("value");
			valueArray[2]=reqstringList.getVal("joincondition");
			queryList.add(valueArray);
			reqstringList.skip(true);
		}
		StringBuffer finalFilter = new StringBuffer();
		// The 18 added to the index is the length of "<SearchAttributes>", so the prefix keeps the
		// opening tag and rebuilt conditions are appended straight after it.
		finalFilter.append(filterString.substring(0, filterString.indexOf("<SearchAttributes>")+18));
		WFXmlResponse filterResponse = new WFXmlResponse(filterString);
		WFInputXml strXml= new WFInputXml();
		strXml.appendTagAndValue("SearchAttributes", filterResponse.getVal("SearchAttributes"));
		try {
			Builder builder = new Builder();
			Document document = builder.build(new StringReader(strXml.toString()));
			Node finalNode = document.getRootElement();
			if (finalNode instanceof Element) {
				Element element = (Element) finalNode;
				Attribute attrib = null;
				
				String strType = "";
				String strOperator = "";
				String strJoinCondition = "";
				String strTagName = "";
				for (int i = 0; i < element.getChildCount(); i++) {
					// Every child of the root is cast to Element, so the SearchAttributes content
					// must have no text nodes between conditions.
					Element element1 = (Element) element.getChild(i);
					strTagName = element1.getQualifiedName();
					if (strTagName.equalsIgnoreCase("condition")){
					StringBuffer strInputml = new StringBuffer("");
					// These are reset for each condition because extractCondition appends to
					// strVar rather than overwriting it.
					strVar = "";
					strTypeVar = "";
					strLengthVar = "";
					strOperator = "";
					strJoinCondition = "";
					strVarValue="";
					extractCondition(element1.getChild(0));
					attrib = element1.getAttribute("Operator");
					strOperator = attrib.getValue();
					attrib = element1.getAttribute("JoinCondition");
					strJoinCondition = attrib.getValue();
					
					if(strVarValue==null || strVarValue.equalsIgnoreCase("")){
						// listcount advances once per empty condition. The nth empty condition
						// therefore takes the nth submitted option, and queryList must hold at
						// least that many entries.
						String varStrArray[] = (String[]) queryList.get(listcount++);
						String varValueNew = varStrArray[1];
						// A submitted value equal to the SEPERATOR3 text leaves strVarValue as the
						// empty string it was reset to.
						if(!varValueNew.equals(seprator3))
							strVarValue=varStrArray[1];
						
						strInputml.append("<");
						strInputml.append(strTagName);
						strInputml.append(" Operator=\"");
						strInputml.append(varStrArray[0] + "\" ");
						strInputml.append(" JoinCondition=\"");
						strInputml.append(varStrArray[2] + "\" ");
						strInputml.append(">");
						
						// User input is converted from local format to database format according
						// to the variable type; other types pass through unchanged.
						if(strTypeVar.equalsIgnoreCase(WFConstants.NG_VAR_DATE))
							strVarValue=WFUtility.dateLocaltoDb(strVarValue,DateFormat,"/",genRSB);
						else if(strTypeVar.equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE))
							strVarValue=WFUtility.shortdateLocaltoDb(strVarValue,DateFormat,"/",genRSB);
						else if(strTypeVar.equalsIgnoreCase(WFConstants.NG_VAR_TIME))
							strVarValue=WFUtility.timeDb(strVarValue);
						else if(strTypeVar.equalsIgnoreCase(WFConstants.NG_VAR_DURATION))
							strVarValue=WFUtility.durationLocaltoDb(strVarValue);		
						strInputml.append(makeXml(strVar, strVarValue, strTypeVar, strLengthVar));
						strInputml.append("</");
						strInputml.append(strTagName);
						strInputml.append(">");						
						
						
					}else{
						strInputml.append("<");
						strInputml.append(strTagName);
						strInputml.append(" Operator=\"");
						strInputml.append(strOperator + "\" ");
						strInputml.append(" JoinCondition=\"");
						strInputml.append(strJoinCondition + "\" ");
						strInputml.append(">");
						// A preset value keeps its original Operator and JoinCondition and is
						// XML-escaped before being wrapped.
						strInputml.append(makeXml(strVar, DocumentFunctions.escapeXml(strVarValue), strTypeVar, strLengthVar));
						strInputml.append("</");
						strInputml.append(strTagName);
						strInputml.append(">");
					}
					finalFilter.append(strInputml.toString());
				}
			}
				
			}
		}catch (ParsingException ex) {
				System.out.println(ex);
			} catch (IOException ex) {
				System.out.println("Due to an IOException, the parser could not read ");
				System.out.println(ex);
			}catch (OutOfMemoryError ex ){
				System.out.println(ex);
				ex.printStackTrace();
			}
		
		// The text from "</SearchAttributes>" onward is copied unchanged, so anything after the
		// conditions in the original filter survives.
		finalFilter.append(filterString.substring(filterString.indexOf("</SearchAttributes>")));
		
		WFXmlResponse ffilterResponse = new WFXmlResponse(finalFilter.toString());
		// filterValues, which held the user's options on entry, now holds the rebuilt Filter
		// content.
		filterValues = ffilterResponse.getVal("Filter");
			// Setting runScript to "true" marks that a rebuilt filter is ready.
			runScript="true";
		return "";
	}
	public String getFilterValues() {
		return filterValues;
	}
	public void setFilterValues(String filterValues) {
		this.filterValues = filterValues;
	}
	
	private String runScript="false";
	public String getRunScript() {
		return runScript;
	}
	public void setRunScript(String runScript) {
		this.runScript = runScript;
	}
	
	private String serverDateFormat;
	/**
	 * @return Returns the serverDateFormat.
	 */
	public String getServerDateFormat() {
		try{
			serverDateFormat=WFConfiguration.getConfValue("DateFormat");
		}catch(WFException ex){
			// This default applies only when the configuration lookup throws WFException.
			serverDateFormat="DD/MMM/YYYY";
		}
		return serverDateFormat;
	}
	/**
	 * @param serverDateFormat The serverDateFormat to set.
	 */
	public void setServerDateFormat(String serverDateFormat) {
		this.serverDateFormat = serverDateFormat;
	}
	
	public void extract(Node o) throws IOException {
		// Reads each condition child of the SearchAttributes root into the scratch fields through
		// extractCondition and records a table row only when the condition carries no value.
		if (o instanceof Element) {
			Element element = (Element) o;
			Attribute attrib = null;
			String strType = "";
			String strOperator = "";
			String strJoinCondition = "";
			for (int i = 0; i < element.getChildCount(); i++) {
				Element element1 = (Element) element.getChild(i);
				JSONObject obj = new JSONObject();
				// Children with any other name are skipped but still go through the Element cast
				// above.
				if(element1.getQualifiedName().equalsIgnoreCase("condition"))
				{
				
				strVar = "";
				strTypeVar = "";
				strLengthVar = "";
				strOperator = "";
				strJoinCondition = "";
				strVarValue="";
				extractCondition(element1.getChild(0));
				attrib = element1.getAttribute("Operator");
				strOperator = attrib.getValue();
				attrib = element1.getAttribute("JoinCondition");
				strJoinCondition = attrib.getValue();
				// Only conditions without a preset value are listed for user input
				if(strVarValue.equalsIgnoreCase("") || strVarValue.equalsIgnoreCase("null") || strVarValue==null)
				tableData.add(new AdvanceSearchData(strVar, strTypeVar, strOperator,
						strJoinCondition));
				}
			}
		}
	}
	/**
	 * Scratch results of extractCondition: the dotted variable path, its Type and Length
	 * attributes, and its text value.
	 */
	String strVar = "";
	String strTypeVar = "";
	String strLengthVar = "";
	String strVarValue="";
	
	/**
	 * Follows the first-child chain of a condition's variable element. Each intermediate name is
	 * appended to strVar with a dot, and Type, Length and value are taken from the innermost
	 * element. For example, <Cust><Addr Type=".." Length="..">x</Addr></Cust> gives strVar
	 * "Cust.Addr" and strVarValue "x".
	 */
	public void extractCondition(Node o) {
		if (o instanceof Element) {
			Element element2 = (Element) o;
			Attribute attrib = null;
			Node strNode = null;
			if (element2.getChildCount()>0) {
				strNode = element2.getChild(0);
				// A leaf with a value is an element whose only child is text; any other element
				// with children is treated as a container, and only its first child is followed.
				if (strNode instanceof Text && element2.getChildCount() ==1) {
					attrib = element2.getAttribute("Type");
					strTypeVar = attrib.getValue();
					attrib = element2.getAttribute("Length");
					strLengthVar = attrib.getValue();
					strVar = strVar + element2.getQualifiedName();
					strVarValue=strNode.getValue();
				} else {

						strVar = strVar + element2.getQualifiedName() + ".";
					extractCondition(element2.getChild(0));

				}

			}else {
				// An empty leaf sets Type, Length and the name but leaves strVarValue as the
				// caller reset it, which is how a condition is marked as needing user input.
				attrib = element2.getAttribute("Type");
				strTypeVar = attrib.getValue();
				attrib = element2.getAttribute("Length");
				strLengthVar = attrib.getValue();
				strVar = strVar + element2.getQualifiedName();
			}
		}
	}
	public String getStrJsonVar() {
		return strJsonVar;
	}
	public void setStrJsonVar(String strJsonVar) {
		this.strJsonVar = strJsonVar;
	}
	
	/**
	 *  This method is used to create an xml string from a dotted variable path.
	 * 	strValue should be in DB format.
	 *  
	 * @param strXml dotted path of nested tag names
	 * @return the nested xml with the value in the innermost tag
	 */
	public String makeXml(String strXml, String strValue, String strType, String strLength) {
		String arr[] = null;
		arr = strXml.split("\\.");
		StringBuffer varXml = new StringBuffer("");
		String strBack = "";
		// The segments are walked from last to first: the last gets Type, Length and the value,
		// and each earlier one wraps the result built so far. For example, "A.B" gives <A><B
		// Type="t"  Length="l" >v</B></A>.
		for (int j = arr.length - 1; j >= 0; j--) {
			if (j == arr.length - 1) {
				varXml.append("<");
				varXml.append(arr[j]);
				varXml.append(" Type=\"");
				varXml.append(strType + "\" ");
				varXml.append(" Length=\"");
				varXml.append(strLength + "\" ");
				varXml.append(">");
				// strValue is inserted as given, so any escaping must already be done by the
				// caller.
				varXml.append(strValue);
				varXml.append("</");
				varXml.append(arr[j]);
				varXml.append(">");
			} else {
				strBack = varXml.toString();
				varXml = new StringBuffer("");
				varXml.append("<");
				varXml.append(arr[j]);
				varXml.append(">");
				varXml.append(strBack);
				varXml.append("</");
				varXml.append(arr[j]);
				varXml.append(">");
			}
		}

		return varXml.toString();
	}
}
