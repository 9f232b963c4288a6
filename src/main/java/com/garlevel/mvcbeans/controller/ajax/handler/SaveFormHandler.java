/*
 * Saves a workitem form posted over AJAX: request values are copied into the cached workdesk model
 * and, unless the request is a dummy save, the changed parts are written to the workflow server.
 * handleRequest finds the model, runs handleDummySaveRequest to update to-do items and the
 * attribute tree, then runs handleServerSaveRequest, which sends XML built from items flagged "Y"
 * through WFWorkitem calls. The modified flag is the state shared by both phases: the fill methods
 * set "Y", and the save resets it to "N" only after the server returns MainCode 0. Unbounded
 * complex attributes keep a template row at index 0, which copyWIAttributeMap clones for each
 * posted row.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WiAttribHashMap;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.ToDoList;
import com.garlevel.mvcbeans.model.wfobjects.WFActions;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;
import com.garlevel.mvcbeans.model.wfobjects.WorkFlowException;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nu.xom.Element;

/**
 * Serves as the AJAX handler and uses the inherited getFacesContext and getWfsession for the JSF
 * response, date conversions and server connection details.
 */
public class SaveFormHandler extends BaseBean implements AjaxHandler {

	/**
	 * Set to true before genAttributeXml scans the rows of an unbounded complex attribute, and
	 * cleared once a row yields a non-empty element; if it is still true after the scan, a single
	 * empty element is written for that attribute.
	 */
	private boolean isEmptyArr=true;
	
	/**
	 * Reads pid, wid and dummysave, updates the model, optionally saves to the server, then writes
	 * the reply straight to the response. Both WFException paths reply through
	 * HandlerHelper.commitResponse and return, so "success" is written only when the lookup and
	 * any server save succeeded.
	 */
	@SuppressWarnings("unchecked")
	public void handleRequest(HttpServletRequest req,
			HttpServletResponse response) {
		// pid and wid together select the WorkdeskModel through HandlerHelper.
		String pid = req.getParameter("pid");
		String dummysave = req.getParameter("dummysave");
		JSONObject json = new JSONObject();
		new JSONObject();
		JSONArray objArray = new JSONArray();

		// Only "y", in either case, turns the server save off; null, empty or any other value,
		// such as "n" or "true", leaves savetoServer true.
		if (dummysave == null || dummysave.equalsIgnoreCase(""))
			dummysave = "";
		boolean savetoServer = !dummysave.equalsIgnoreCase("y");
		String wid = req.getParameter("wid");
		WorkdeskModel wdmodel = null;
		objArray.toString();
		
		  try {
			wdmodel = HandlerHelper.getWorkdeskModel(pid, wid);
		} catch (WFException ex) {
			HandlerHelper.commitResponse(response, ex.getMainCode(),
					ex.getSubErrorCode());
			return;
		}
		  
		// The model is always updated from the request first, because the server save sends only
		// what this step flagged "Y"; a dummy save just keeps the edits in the cached model.
		handleDummySaveRequest(req, wdmodel, response, json);
		if (savetoServer) {
			try {
				// When the server rejects the save, its error codes go back to the client. Items
				// whose flags were not yet reset stay "Y", so the next save sends them again.
				handleServerSaveRequest(wdmodel);
			} catch (WFException ex) {
				HandlerHelper.commitResponse(response, ex.getMainCode(),
						ex.getSubErrorCode());
				return;
			}
		}
		try {
			// The body is the JSON array ["success"]; responseComplete tells JSF the response is
			// already written, so no page is rendered after it.
			objArray.add("success");
			response.getWriter().write(objArray.toString());
			getFacesContext().responseComplete();
		} catch (IOException ex) {
			ex.printStackTrace();
		}    
  
	}

	/**
	 * Copies posted values into the model without contacting the server: first to-do items, then
	 * attributes. Attribute values come from the request parameters, or from the encoded ngParam
	 * string when one is sent, and changed items are flagged "Y" for handleServerSaveRequest.
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	public void handleDummySaveRequest(HttpServletRequest req,
			WorkdeskModel wdmodel, HttpServletResponse response, JSONObject flag) {

		String strDateFormat = "";
		try {
			// The configured DateFormat drives the date and short date conversions; if it cannot
			// be read, the error is printed and an empty format is passed on.
			strDateFormat = WFConfiguration.getConfValue("DateFormat");
		} catch (WFException ex) {
			ex.printStackTrace();
		}
		LinkedHashMap toDoMap = wdmodel.getToDoMap();
		Set toDoNameList = toDoMap.keySet();
		Iterator toDoIterator = toDoNameList.iterator();
		/** Setiing data for ToDoList */
		while (toDoIterator.hasNext()) {
			ToDoList todoListItem = (ToDoList) toDoMap.get(toDoIterator.next());
			if (req.getParameter("wdesk:todo" + todoListItem.getToDoIndex()) != null) {
				String value = req.getParameter("wdesk:todo"
						+ todoListItem.getToDoIndex());

				// Only a value that differs from the current one sets the flag, so resubmitting an
				// unchanged to-do adds nothing to the server save.
				if (!value.equals(todoListItem.getCurrentValue())) {
					todoListItem.setModifiedFlag("Y");
					todoListItem.setCurrentValue(value);
				}

			}
		}

		/** Setiing data for Attributes */
		WiAttribHashMap attribMap = wdmodel.getAttributeMap();
		Set attribNameSet = attribMap.keySet();
		Iterator attributeIterator = attribNameSet.iterator();
		LinkedHashMap ngParamAttributeMap = null;

		// When ngParam carries real content, it replaces the request parameters as the source of
		// attribute values; an empty string or the text "null" counts as not sent.
		String param = req.getParameter("ngParam");
		if (param != null && !param.equals("") && !param.equalsIgnoreCase("null")) {
			ngParamAttributeMap = new LinkedHashMap();
			String val;
			String paramName;
			String value;

			// The string is read as a query string: it is split on "&" and each piece at its first
			// "=", so a value may itself contain "=". For "wdesk%3Aqty=5&x=1", the first piece
			// gives the name "wdesk:qty" and the value "5", while "x" is dropped below.
			String[] paramArray = param.split("&");
			for (int count = 0; count < paramArray.length; count++) {
				val = paramArray[count];
				paramName = val.substring(0, val.indexOf("="));
				// A piece that begins with "=" has an empty name and is skipped.
				if (!paramName.equals("")) {
					value = val.substring(val.indexOf("=") + 1, val.length());
					try {
						// Decoding happens after splitting, so an encoded "&" or "=" inside a
						// value does not break the pieces; URLDecoder also turns "+" into a space.
						paramName = URLDecoder.decode(paramName, "UTF-8");
						value = URLDecoder.decode(value, "UTF-8");
						// Only names containing "wdesk:" are kept, since every lookup in
						// fillStructureFromNGParam uses that prefix.
						if (paramName.indexOf("wdesk:") != -1) {
							ngParamAttributeMap.put(paramName, value);
						}
					} catch (UnsupportedEncodingException ex) {
						ex.printStackTrace();
					}
				}
			}
			filltwo: {
				// null is passed as the parent because top-level attributes have no enclosing
				// complex attribute to flag.
				fillStructureFromNGParam(ngParamAttributeMap, attribMap, wdmodel,
						strDateFormat, null);
				break filltwo;
			}

		} else {

			fill: {
				// The same fill, driven by the live request parameters; the parent is null at the
				// top level here too.
				fillStructure(req, attribMap, wdmodel, strDateFormat, null);
				break fill;

			}

		}
	}

	/**
	 * Sends flagged data in two server calls: to-dos, exceptions and actions first through
	 * WFSetExternalData, then attributes through WFSetAttributes. Each call is made only when
	 * there is something to send. A non-zero MainCode from the first call, or a positive one from
	 * the second, throws WFException before any later step runs; otherwise the method returns
	 * true.
	 */
	public boolean handleServerSaveRequest(WorkdeskModel wdmodel)
			throws WFException {
		WiAttribHashMap attribMap = wdmodel.getAttributeMap();
		Set attribNameSet = attribMap.keySet();
		Iterator attributeIterator = attribNameSet.iterator();

		String strExceptionXml = "";
		String strToDoListXml = "";
		String strDocTypesXml = "";
		String strActionDataXml = "";
		String strAttributeDataXml = "";
		WFXmlResponse attributeDataXml = null;
		int extDataMainCode = 0;

		int nSubCode = 0;

		int setAttMainCode = 0;
		String strErrorMessage = "";
		String strExternalDataXml = "";
		String strDateFormat = "";
		WFXmlResponse externalDataXml=null;
		try {
			strDateFormat = WFConfiguration.getConfValue("DateFormat");
		} catch (WFException ex) {
			ex.printStackTrace();
		}

		ArrayList documentList = wdmodel.getDocumentList();
		Iterator docIterator = documentList.iterator();
		while (docIterator.hasNext()) {
			WFDocument doc = (WFDocument) docIterator.next();
		}

		/*Attches all ToDoList save xml*/
		LinkedHashMap toDoMap = wdmodel.getToDoMap();
		Set toDoNameList = toDoMap.keySet();
		Iterator toDoIterator = toDoNameList.iterator();
		// The save XML of to-dos flagged "Y" is concatenated in map order; unflagged items add
		// nothing.
		while (toDoIterator.hasNext()) {
			ToDoList todoListItem = (ToDoList) toDoMap
					.get(toDoIterator.next());
			if (todoListItem.getModifiedFlag().equalsIgnoreCase("Y")) {
				strToDoListXml = strToDoListXml + todoListItem.getSaveXML();
			}
		}

		/*Attches all Exception's save xml*/
		LinkedHashMap exceptionMap = wdmodel.getExceptionMap();
		Set exceptionNameSet = exceptionMap.keySet();
		Iterator exceptionIterator = exceptionNameSet.iterator();
		while (exceptionIterator.hasNext()) {
			WorkFlowException workFlowException = (WorkFlowException) exceptionMap
					.get(exceptionIterator.next());
			// Exceptions follow the same rule as to-dos.
			if (workFlowException.getModifiedFlag().equalsIgnoreCase("Y")) {
				strExceptionXml = strExceptionXml
						+ workFlowException.getSaveXML();
			}
		}

		/*Attches all Actions's save xml*/
		ArrayList actionList = wdmodel.getActionList();
		Iterator actionIterator = actionList.iterator();
		// Actions are added without a flag check, so a non-empty action list alone is enough to
		// trigger the external data call.
		while (actionIterator.hasNext()) {
			WFActions wfAction = (WFActions) actionIterator.next();
			strActionDataXml = strActionDataXml + wfAction.getSaveXML();
		}

		/* Saves external data when exceptions, to-dos, actions or document types were collected */

		if (!strExceptionXml.equals("") || !strToDoListXml.equals("")
				|| !strActionDataXml.equals("") || !strDocTypesXml.equals("")) {

			// Connection details, the DMS session id and the user come from the session; the
			// route, work stage, process instance and workitem ids come from the model's workitem.
			strExternalDataXml = WFWorkitem.WFSetExternalData(
					getWfsession().getJtsIp(), getWfsession().getJtsPort(),
					getWfsession().getDebugValue(), getWfsession()
							.getEngineName(), getWfsession().getDMSSessionId(),
					getWfsession().getUserName(), getWfsession().getUserIndex()
							+ "", wdmodel.getWorkitem().getRouteId(), wdmodel
							.getWorkitem().getWorkStageID(), wdmodel
							.getWorkitem().getProcessInstanceId(), wdmodel
							.getWorkitem().getWorkitemID(), strExceptionXml,
					strToDoListXml, strActionDataXml, strDocTypesXml);
			externalDataXml = new WFXmlResponse(strExternalDataXml);
			// The reply's MainCode must parse as an int. Any value other than 0 becomes a
			// WFException carrying the reply's error fields, so none of the flags below are reset.
			extDataMainCode = Integer.parseInt(externalDataXml.getVal("MainCode"));
			if (extDataMainCode != 0) {
				throw new WFException(externalDataXml.getVal("MainCode"),
						externalDataXml.getVal("SubErrorCode"),
						externalDataXml.getVal("TypeOfError"),
						externalDataXml.getVal("Subject"),
						externalDataXml.getVal("Description"),
						"save_wi_bottom.jsp");
			}

			if (extDataMainCode == 0) {

				/* Set ModifiedFlag of Document Modified = 'N' */
				docIterator = documentList.iterator();
				while (docIterator.hasNext()) {
					WFDocument doc = (WFDocument) docIterator.next();
					if (doc.getModifiedFlag().equalsIgnoreCase("Y")) {
						doc.setModifiedFlag("N");
					}
				}

				/* Set ModifiedFlag of Todolist Modified = 'N' */
				toDoIterator = toDoNameList.iterator();
				while (toDoIterator.hasNext()) {
					ToDoList todoListItem = (ToDoList) toDoMap
							.get(toDoIterator.next());
					if (todoListItem.getModifiedFlag().equalsIgnoreCase("Y")) {
						todoListItem.setModifiedFlag("N");
					}
				}

				/* Set ModifiedFlag of Exception Modified = 'N' */
				exceptionIterator = exceptionNameSet.iterator();
				while (exceptionIterator.hasNext()) {
					WorkFlowException workFlowException = (WorkFlowException) exceptionMap
							.get(exceptionIterator.next());
					if (workFlowException.getModifiedFlag().equalsIgnoreCase(
							"Y")) {
						workFlowException.setModifiedFlagDeep("N");
					}
				}

			}

		}

		WFInputXml inputXml = new WFInputXml();
		// genAttributeXml writes flagged user attributes as child elements of an Attributes root.
		// The result is parsed, and its Attributes value becomes the start of the attribute input.
		Element root = new Element("Attributes");
		String attributeInputXml = genAttributeXml(attribMap, root);
		WFXmlResponse rootDataXml = new WFXmlResponse(attributeInputXml);
		attributeInputXml = rootDataXml.getVal("Attributes");
	    
		// genAttributeXml skips system variables, so those flagged "Y" are appended here using
		// their own save XML.
		while (attributeIterator.hasNext()) {
			WorkdeskAttribute attribute = (WorkdeskAttribute) attribMap
					.get(attributeIterator.next());
			if ((attribute.isSysVariable() && attribute.getModifiedFlag()
					.equalsIgnoreCase("Y"))) {
				attributeInputXml += attribute.getSaveXML();
			}
		}
		// The attribute call is skipped when the collected text is null, empty or the literal
		// "null", so a save with no attribute changes makes no second server call.
		if (attributeInputXml != null
				&& !attributeInputXml.equalsIgnoreCase("null")
				&& !attributeInputXml.equalsIgnoreCase("")) {
			// This call uses the session's getSessionId, not the DMS session id passed to
			// WFSetExternalData.
			String strAttributeXml = WFWorkitem.WFSetAttributes(getWfsession()
					.getJtsIp(), getWfsession().getJtsPort(), getWfsession()
					.getDebugValue(),
					getWfsession().getEngineName(),
					getWfsession().getSessionId(), wdmodel.getWorkitem()
							.getProcessInstanceId(), wdmodel.getWorkitem()
							.getWorkitemID(), "Y", attributeInputXml);
			attributeDataXml = new WFXmlResponse(strAttributeXml);
			setAttMainCode = Integer.parseInt(attributeDataXml
					.getVal("MainCode"));
			// Only a positive MainCode throws, and flags are reset only for exactly 0, so a
			// negative code neither throws nor clears them.
			if (setAttMainCode > 0) {
				throw new WFException(attributeDataXml.getVal("MainCode"),
						attributeDataXml.getVal("SubErrorCode"),
						attributeDataXml.getVal("TypeOfError"),
						attributeDataXml.getVal("Subject"),
						attributeDataXml.getVal("Description"),
						"save_wi_bottom.jsp");
			}
			if (setAttMainCode == 0) {
				setattributeFlag(attribMap);
			}
		}

		return true;
	}

	/**
	 * Walks one level of the attribute map and stores posted values, choosing among four cases by
	 * whether the type is complex and whether it is unbounded. A parameter is looked up as
	 * "wdesk:" plus the name, then with the name upper-cased, so "amount" is read from
	 * "wdesk:amount" or else from "wdesk:AMOUNT". wdeskAttri is the enclosing complex attribute,
	 * flagged along with its children, and is null at the top level; read-only attributes are
	 * never changed.
	 */
	public void fillStructure(HttpServletRequest req, WiAttribHashMap attriMap,
			WorkdeskModel wdmodel, String strDateFormat, WorkdeskAttribute wdeskAttri) {
		Set attribNameSet = attriMap.keySet();
		Iterator attributeIterator = attribNameSet.iterator();

		while (attributeIterator.hasNext()) {
			WorkdeskAttribute attribute = (WorkdeskAttribute) attriMap
					.get(attributeIterator.next());
			if (attribute.isreadOnly()) {

				continue;

			} else if ((!attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("N")) {
				// If neither spelling was posted, the attribute keeps its value and flag.
				if (req.getParameter("wdesk:"
						+ attribute.getName()) == null
						&& req.getParameter("wdesk:"
								+ attribute.getName().toUpperCase()) == null) {
					continue;
				}

				String value = req.getParameter("wdesk:"
						+ attribute.getName());
				String dbValue = "";

				if (value == null) {
					value = req.getParameter("wdesk:"
							+ attribute.getName().toUpperCase());
				}
				// The raw posted value is compared with the current value before any conversion;
				// an equal value changes nothing here.
				if (value != null && !value.equals(attribute.getValue())) {

					if (attribute.getVarType().equalsIgnoreCase(
							WFConstants.NG_VAR_DATE)) {
						// For NGFORM dates, the comparison uses the original value cut at its
						// first ".", and the posted value cut the same way. So an original "abc.0"
						// and a post of "abc" count as equal, and the attribute is not flagged.
						if (wdmodel.getWfForm().getFormType()
								.equalsIgnoreCase("NGFORM")) {
							dbValue = attribute.getORGValue();
							if (dbValue.indexOf(".") != -1) {
								dbValue = dbValue.substring(0, dbValue
										.indexOf("."));
							}

							if (value.indexOf(".") != -1) {
								if (!dbValue.equalsIgnoreCase(value
										.substring(0, value.indexOf(".")))) {
									attribute.setValue(value.trim());
									attribute.setModifiedFlag("Y");
								}
							} else if (!dbValue.equalsIgnoreCase(value)) {
								attribute.setValue(value.trim());
								attribute.setModifiedFlag("Y");
							}

						} else {
							dbValue = attribute.getValue();

							// On other forms, " 00:00:00" is appended to a non-empty value without
							// ":" so it carries a time part. The padded text is compared with the
							// current value and, when it differs, converted by dateLocaltoDb using
							// the configured format and the "/" separator.
							if (!value.trim().equalsIgnoreCase("")
									&& value.indexOf(":") == -1) {
								value = value + " 00:00:00";
							}
							if (!value.equalsIgnoreCase(dbValue)) {
								attribute
										.setValue(WFUtility.dateLocaltoDb(value,
												strDateFormat, "/",
												getWfsession().getRSB()));
								attribute.setModifiedFlag("Y");
							}
						}
					} else {
					// NGFORM values are stored trimmed as posted; other forms convert short dates,
					// times and durations to their database form and store the rest trimmed.
					if (wdmodel.getWfForm().getFormType()
							.equalsIgnoreCase("NGFORM")) {
						attribute.setValue(value.trim());
					} else {
						if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
							attribute
									.setValue(WFUtility.shortdateLocaltoDb(value,
											strDateFormat, "/", getWfsession().getRSB()));
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME)) {
							attribute.setValue(WFUtility.timeDb(value));//timedb
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
							attribute.setValue(WFUtility.durationLocaltoDb(value));//duration
						} else {
							attribute.setValue(value.trim());
						}
					}
					
					// Every non-date change is flagged, whereas a date is flagged only when its
					// comparison above found a difference.
					attribute.setModifiedFlag("Y");
				}
					
				
				// The parent is flagged whenever the posted value differed from the current one,
				// even when a date comparison above decided not to flag the child.
				if (wdeskAttri != null) {
					wdeskAttri.setModifiedFlag("Y");
				}
				}

			} else if ((!attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("Y")) {

				// An unbounded simple attribute is posted as a count in "name-value" plus rows
				// "name-0" up to count minus one. For example: "wdesk:phone-value=2" with
				// "wdesk:phone-0" and "wdesk:phone-1".
				if (req.getParameter("wdesk:"
						+ attribute.getName() + "-value") == null
						&& req.getParameter("wdesk:"
								+ attribute.getName().toUpperCase()
								+ "-value") == null) {
					continue;
				}

				ArrayList attribArray = (ArrayList) attribute.getAttribValue();
				int reqValue = 0;
				try {
					// A missing or non-numeric lower-case count throws NumberFormatException
					// (parseInt of null does too), which falls back to the upper-case parameter;
					// if that also fails, the exception leaves the method.
					reqValue = Integer
							.parseInt(req.getParameter("wdesk:"
									+ attribute.getName() + "-value"));
				} catch (NumberFormatException ex) {
					reqValue = Integer
							.parseInt(req.getParameter("wdesk:"
									+ attribute.getName().toUpperCase()
									+ "-value"));
				}
				// An empty list with a posted count of 0 means there is nothing to save, so the
				// attribute is marked unmodified and left as it is.
				if (attribArray.size() == 0 && reqValue == 0) {
					attribute.setModifiedFlag("N");
					continue;
				}
				// The list is rebuilt from scratch and empty or missing rows are dropped, so a
				// count of 3 with row 1 blank yields two entries.
				attribArray.clear();
				attribute.setModifiedFlag("Y");
				if (wdeskAttri != null) {
					wdeskAttri.setModifiedFlag("Y");
				}

				for (int i = 0; i < reqValue; i++) {
					String value = req.getParameter("wdesk:"
							+ attribute.getName() + "-" + i);

					if (value == null) {
						value = req.getParameter("wdesk:"
								+ attribute.getName().toUpperCase() + "-" + i);
					}

					if (value != null && !value.equals("")) {
						if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE)) {
							attribArray.add(WFUtility.dateLocaltoDb(value,
									strDateFormat, "/", getWfsession().getRSB()));
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
							attribArray
									.add(WFUtility.shortdateLocaltoDb(
											value, strDateFormat, "/", getWfsession().getRSB()));
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME)) {
							attribArray.add(WFUtility.timeDb(value));
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
							attribArray.add(WFUtility.durationLocaltoDb(value));//duration
						} else {
							attribArray.add(value.trim());
						}
					}
				}

			} else if ((attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("N")) {

				WiAttribHashMap attribHashMap = (WiAttribHashMap) attribute
						.getAttribValue();

				// A bounded complex attribute recurses into its child map with itself as the
				// parent, so a changed child also flags the container.
				fillStructure(req, attribHashMap, wdmodel, strDateFormat,
						attribute);

			} else if ((attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("Y")
					&& (req.getParameter("wdesk:"
							+ attribute.getName() + "-value") != null || req
							.getParameter("wdesk:"
									+ attribute.getName().toUpperCase()
									+ "-value") != null)) {
				// An unbounded complex attribute is entered only when its count is posted; its
				// list keeps a template row at index 0, followed by one row per posted entry.
				ArrayList attribArray = (ArrayList) attribute.getAttribValue();
				int reqCount = 0;
				try {
					reqCount = Integer
							.parseInt(req.getParameter("wdesk:"
									+ attribute.getName() + "-value"));
				} catch (NumberFormatException ex) {
					reqCount = Integer
							.parseInt(req.getParameter("wdesk:"
									+ attribute.getName().toUpperCase()
									+ "-value"));
				}
				// A list holding only the template, with a posted count of 0, has nothing to
				// change, so the attribute is left as it is.
				if (attribArray.size() == 1 && reqCount == 0) {
					continue;
				}

				// The template is kept, the old rows are dropped, and reqCount fresh copies are
				// added; with reqCount 2 the list becomes template, row, row.
				WiAttribHashMap attribHashMap = (WiAttribHashMap) attribArray.get(0);

				attribArray.clear();
				attribute.setModifiedFlag("Y");
				attribArray.add(attribHashMap);

				for (int i = 0; i < reqCount; i++) {
					WiAttribHashMap toMap = new WiAttribHashMap();
					copyWIAttributeMap(attribHashMap, toMap);
					attribArray.add(toMap);
				}
				// List index i is filled from posted row i-1: each child name has its first match
				// of the attribute name replaced by "name-(i-1)". So for attribute "order", list
				// index 1 reads its children under "order-0".
				for (int i = 1; i < attribArray.size(); i++) {
					WiAttribHashMap attribHash = (WiAttribHashMap) attribArray
							.get(i);
					fillComplexArray(req, attribHash, wdmodel, strDateFormat,
							attribute, attribute.getName(), attribute.getName()
									+ "-" + (i - 1));
				}
			} else {
				// Any other combination, including an unbounded complex attribute whose count was
				// not posted, is skipped.
				continue;
			}
		}

	}

	/**
	 * Resets modified flags to "N" after attributes are saved. A bounded complex attribute is
	 * reset together with every attribute in its map; an unbounded complex attribute is reset
	 * itself, but its rows are not visited.
	 */
	public void setattributeFlag(WiAttribHashMap attribMap) {
		Set attribNameSet = attribMap.keySet();
		Iterator attributeIterator = attribNameSet.iterator();

		while (attributeIterator.hasNext()) {
			WorkdeskAttribute attribute = (WorkdeskAttribute) attribMap
					.get(attributeIterator.next());
			// System variables and read-only attributes are reset here before any type check.
			if (attribute.isSysVariable() || attribute.isreadOnly()) {
				attribute.setModifiedFlag("N");
			} else if (!attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX)) {
				attribute.setModifiedFlag("N");
			} else if (!attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX)
					&& attribute.getUnbounded().equalsIgnoreCase("Y")) {

				attribute.setModifiedFlag("N");
			} else if ((attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("N")) {
				WiAttribHashMap attribHashMap = (WiAttribHashMap) attribute
						.getAttribValue();
				setattributeFlag(attribHashMap);
				attribute.setModifiedFlag("N");
			} else if ((attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("Y")) {
				attribute.setModifiedFlag("N");
			}

		}

	}

	/**
	 * Fills one copied row of an unbounded complex attribute. Each name is rewritten by replacing
	 * the first match of strName with strReplace, then read as fillStructure reads names. Unlike
	 * fillStructure, it also skips system variables, does not compare with the current value, and
	 * applies no NGFORM date comparison or time padding, so any posted value is stored and
	 * flagged.
	 */
	public void fillComplexArray(HttpServletRequest req,
			WiAttribHashMap attriMap, WorkdeskModel wdmodel,
			String strDateFormat, WorkdeskAttribute wdeskAttri, String strName,
			String strReplace) {
		Set attribNameSet = attriMap.keySet();
		Iterator attributeIterator = attribNameSet.iterator();

		String attribName = "";
		while (attributeIterator.hasNext()) {
			WorkdeskAttribute attribute = (WorkdeskAttribute) attriMap
					.get(attributeIterator.next());
			if (attribute.isSysVariable() || attribute.isreadOnly()) {
				continue;
			}
			attribName = attribute.getName();
			// replaceFirst treats strName as a regular expression. With strName "order" and
			// strReplace "order-1", a child named "order_qty" is read from "wdesk:order-1_qty".
			attribName = attribName.replaceFirst(strName, strReplace);

			if ((!attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("N")) {

				if (req.getParameter("wdesk:" + attribName) == null
						&& req
								.getParameter("wdesk:"
										+ attribName.toUpperCase()) == null) {
					continue;
				}

				String value = req.getParameter("wdesk:"
						+ attribName);
				if (value == null) {
					value = req.getParameter("wdesk:"
							+ attribName.toUpperCase());
				}
				if (value != null) {
					if (wdmodel.getWfForm().getFormType().equalsIgnoreCase(
							"NGFORM")) {
						attribute.setValue(value.trim());
					} else {
						if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE)) {

							attribute.setValue(WFUtility.dateLocaltoDb(value,
									strDateFormat, "/", getWfsession().getRSB()));
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
							attribute
									.setValue(WFUtility.shortdateLocaltoDb(value,
											strDateFormat, "/", getWfsession().getRSB()));
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME)) {
							attribute.setValue(WFUtility.timeDb(value));//timedb
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
							attribute.setValue(WFUtility.durationLocaltoDb(value));//duration
						} else {
							attribute.setValue(value.trim());
						} 
					}
					 
					attribute.setModifiedFlag("Y");
					if (wdeskAttri != null) {
						wdeskAttri.setModifiedFlag("Y");
					}
				}

			} else if ((!attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("Y")) {

				if (req.getParameter("wdesk:" + attribName
						+ "-value") == null
						&& req.getParameter("wdesk:"
								+ attribName.toUpperCase() + "-value") == null) {
					continue;
				}
				ArrayList attribArray = (ArrayList) attribute.getAttribValue();
				int reqValue = 0;
				try {
					reqValue = Integer
							.parseInt(req.getParameter("wdesk:"
									+ attribName + "-value"));
				} catch (NumberFormatException ex) {
					reqValue = Integer
							.parseInt(req.getParameter("wdesk:"
									+ attribName.toUpperCase()
									+ "-value"));
				}
				// There is no early exit for an empty list with a count of 0: the list is cleared
				// and flagged either way.
				attribArray.clear();
				attribute.setModifiedFlag("Y");
				if (wdeskAttri != null) {
					wdeskAttri.setModifiedFlag("Y");
				}

				for (int i = 0; i < reqValue; i++) {
					String value = req.getParameter("wdesk:"
							+ attribName + "-" + i);

					if (value == null) {
						value = req.getParameter("wdesk:"
								+ attribName.toUpperCase() + "-" + i);
					}

					if (value != null && !value.equals("")) {
						if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE)) {
							attribArray.add(WFUtility.dateLocaltoDb(value,
									strDateFormat, "/", getWfsession().getRSB()));
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
							attribArray
									.add(WFUtility.shortdateLocaltoDb(
											value, strDateFormat, "/", getWfsession().getRSB()));
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME)) {
							attribArray.add(WFUtility.timeDb(value));
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
							attribArray.add(WFUtility.durationLocaltoDb(value));//duration
						} else {
							attribArray.add(value.trim());
						}
					}
				}

			} else if ((attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("N")) {

				WiAttribHashMap attribHashMap = (WiAttribHashMap) attribute
						.getAttribValue();
				// A nested bounded complex attribute keeps the same strName and strReplace, so its
				// children get the same row prefix.
				fillComplexArray(req, attribHashMap, wdmodel, strDateFormat,
						attribute, strName, strReplace);

			} else if ((attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("Y")
					&& (req.getParameter("wdesk:" + attribName
							+ "-value") != null || req
							.getParameter("wdesk:"
									+ attribName.toUpperCase()
									+ "-value") != null)) {
				// Unlike fillStructure, there is no shortcut when only the template exists and the
				// count is 0.
				ArrayList attribArray = (ArrayList) attribute.getAttribValue();
				int reqCount = 0;
				try {
					reqCount = Integer
							.parseInt(req.getParameter("wdesk:"
									+ attribName + "-value"));
				} catch (NumberFormatException ex) {
					reqCount = Integer
							.parseInt(req.getParameter("wdesk:"
									+ attribName.toUpperCase()
									+ "-value"));
				}

				WiAttribHashMap attribHashMap = (WiAttribHashMap) attribArray.get(0);
				attribArray.clear();
				attribute.setModifiedFlag("Y");
				attribArray.add(attribHashMap);

				for (int i = 0; i < reqCount; i++) {
					WiAttribHashMap toMap = new WiAttribHashMap();
					copyWIAttributeMap(attribHashMap, toMap);
					attribArray.add(toMap);
				}

				for (int i = 1; i < attribArray.size(); i++) {
					WiAttribHashMap attribHash = (WiAttribHashMap) attribArray
							.get(i);
					// For a nested unbounded complex attribute, the original name is replaced by
					// the already rewritten name plus the row, so prefixes stack. For example,
					// "order_lines" inside row "order-1" gives rows read as "order-1_lines-0" and
					// onward.
					fillComplexArray(req, attribHash, wdmodel, strDateFormat,
							attribute, attribute.getName(), attribName + "-"
									+ (i - 1));
				}
			} else {
				continue;
			}
		}

	}

	/**
	 * Builds a fresh copy of a row template, so each posted row has its own attribute objects and
	 * filling one row never touches the template or other rows. Non-system attributes are
	 * recreated with the same metadata. A simple bounded one gets the template's original value, a
	 * simple unbounded one an empty list, a bounded complex one a recursive copy of its map, and
	 * an unbounded complex one a list holding only a copy of its template row.
	 */
	public void copyWIAttributeMap(WiAttribHashMap fromMap, WiAttribHashMap toMap) {
		Set attribNameSet = fromMap.keySet();
		Iterator attributeIterator = attribNameSet.iterator();

		while (attributeIterator.hasNext()) {
			WorkdeskAttribute attribute = (WorkdeskAttribute) fromMap
					.get(attributeIterator.next());
			if (attribute.isSysVariable()) {
				continue;
			} else if (!attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX)
					&& attribute.getUnbounded().equalsIgnoreCase("N")) {
				WorkdeskAttribute attributObject = new WorkdeskAttribute(
						attribute.getName(), attribute.getType(), attribute
								.getLength(), attribute.getUnbounded(),
						attribute.getVarId(), attribute.getORGValue(), attribute
								.getSimpleName());
				toMap.put(attribute.getName(), attributObject);

			} else if (!attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX)
					&& attribute.getUnbounded().equalsIgnoreCase("Y")) {
				ArrayList arrayList = new ArrayList();
				WorkdeskAttribute attributObject = new WorkdeskAttribute(
						attribute.getName(), attribute.getType(), attribute
								.getLength(), attribute.getUnbounded(),
						attribute.getVarId(), arrayList, attribute
								.getSimpleName());
				toMap.put(attribute.getName(), attributObject);

			} else if ((attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("N")) {
				WiAttribHashMap attribMap = (WiAttribHashMap) attribute
						.getAttribValue();
				WiAttribHashMap attribHashMap = new WiAttribHashMap();
				copyWIAttributeMap(attribMap, attribHashMap);

				WorkdeskAttribute attributObject = new WorkdeskAttribute(
						attribute.getName(), attribute.getType(), attribute
								.getLength(), attribute.getUnbounded(),
						attribute.getVarId(), attribHashMap, attribute
								.getSimpleName());
				toMap.put(attribute.getName(), attributObject);

			} else if ((attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("Y")) {
				ArrayList arrayList = new ArrayList();

				ArrayList fromArray = (ArrayList) attribute.getAttribValue();
				WiAttribHashMap attribMap = (WiAttribHashMap) fromArray.get(0);
				WiAttribHashMap attribHashMap = new WiAttribHashMap();
				copyWIAttributeMap(attribMap, attribHashMap);

				arrayList.add(attribHashMap);
				WorkdeskAttribute attributObject = new WorkdeskAttribute(
						attribute.getName(), attribute.getType(), attribute
								.getLength(), attribute.getUnbounded(),
						attribute.getVarId(), arrayList, attribute
								.getSimpleName());
				toMap.put(attribute.getName(), attributObject);

			} else {
				continue;
			}
		}

	}

	/**
	 * Appends one XOM element per saved value under root, named by each attribute's simple name,
	 * and returns root as XML text. System variables and read-only attributes are left out. Simple
	 * bounded attributes appear only when flagged "Y" and carry their original-value text. The
	 * simple name must be a valid XML element name, or XOM's Element constructor throws.
	 */
	private String genAttributeXml(WiAttribHashMap attribMap, Element root) {
		Set attribNameSet = attribMap.keySet();
		Iterator attributeIterator = attribNameSet.iterator();
		while (attributeIterator.hasNext()) {
			WorkdeskAttribute attribute = (WorkdeskAttribute) attribMap
					.get(attributeIterator.next());
			if (attribute.isSysVariable() || attribute.isreadOnly()) {
				continue;
			}

			if ((!attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("N")) {

				if (attribute.getModifiedFlag().equalsIgnoreCase("Y")) {
					Element sName = new Element(attribute.getSimpleName());
					sName.appendChild(attribute.getORGValue());
					root.appendChild(sName);

				}

			} else if ((!attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("Y")) {

				ArrayList attribArray = (ArrayList) attribute.getAttribValue();
				// Each list entry becomes its own repeated element; a flagged list with no entries
				// still produces one empty element with the simple name.
				if (attribute.getModifiedFlag().equalsIgnoreCase("Y")
						&& attribArray.size() != 0) {
					for (int i = 0; i < attribArray.size(); i++) {
						Element sName = new Element(attribute.getSimpleName());
						sName.appendChild(String.valueOf(attribArray.get(i)));
						root.appendChild(sName);
					}
				} else if (attribute.getModifiedFlag().equalsIgnoreCase("Y")
						&& attribArray.size() == 0) {

					Element sName = new Element(attribute.getSimpleName());
					sName.appendChild("");

					root.appendChild(sName);

				}

			} else if (attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX)
					&& attribute.getUnbounded().equalsIgnoreCase("N")) {
				WiAttribHashMap attribHashMap = (WiAttribHashMap) attribute.getAttribValue();
				Element sName = new Element(attribute.getSimpleName());
				genAttributeXml(attribHashMap, sName);
				// The nested element is serialised and parsed back to test whether it holds any
				// value; an empty nested structure is not appended.
				WFXmlResponse sNameDataXml = new WFXmlResponse(sName.toXML());
				if (!sNameDataXml.getVal(attribute.getSimpleName()).equals("")) {

					root.appendChild(sName);
				}

			} else if ((attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("Y")
					&& attribute.getModifiedFlag().equalsIgnoreCase("Y")) {

				// Rows start at index 1, so the template at index 0 is never sent. Rows with no
				// content are skipped, and if every row is skipped, or there are none, a single
				// empty element is written instead.
				ArrayList attribArray = (ArrayList) attribute.getAttribValue();
				isEmptyArr = true;
				for (int i = 1; i < attribArray.size(); i++) {
					WiAttribHashMap attribHashMap = (WiAttribHashMap) attribArray.get(i);

					Element sName = new Element(attribute.getSimpleName());

					genAttributeXml(attribHashMap, sName);

					WFXmlResponse sNameDataXml = new WFXmlResponse(sName.toXML());
					if (!sNameDataXml.getVal(attribute.getSimpleName()).equals("")) {
						root.appendChild(sName);
						isEmptyArr = false;
					}

				}
				if (isEmptyArr) {
					Element sName = new Element(attribute.getSimpleName());
					sName.appendChild("");
					root.appendChild(sName);
				}

			}

		}
		return root.toXML();
	}

	/**
	 * Performs the same walk as fillStructure, but reads values from the decoded ngParam map
	 * instead of the request. An unparsable or missing count becomes 0 rather than falling back
	 * and throwing, and an empty list with count 0 is skipped without changing its flag. Rows of
	 * unbounded complex attributes are filled by fillComplexArrayFromNGParam.
	 */
	public void fillStructureFromNGParam(LinkedHashMap req, WiAttribHashMap attriMap,
			WorkdeskModel wdmodel, String strDateFormat, WorkdeskAttribute wdeskAttri) {
		Set attribNameSet = attriMap.keySet();
		Iterator attributeIterator = attribNameSet.iterator();

		while (attributeIterator.hasNext()) {
			WorkdeskAttribute attribute = (WorkdeskAttribute) attriMap
					.get(attributeIterator.next());
			
			
			if (attribute.isreadOnly()) {

				continue;

			} else if ((!attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX)) && attribute.getUnbounded().equalsIgnoreCase("N")) {
				// Keys are the decoded names, so "wdesk:" plus the name is tried first and the
				// upper-cased name second, as with request parameters.
				if (req.get("wdesk:" + attribute.getName()) == null
						&& req.get("wdesk:"
								+ attribute.getName().toUpperCase()) == null) {
					continue;
				}

				String value = (String) req.get("wdesk:" + attribute.getName());
				String dbValue = "";

				if (value == null) {
					value = (String) req.get("wdesk:"
							+ attribute.getName().toUpperCase());
				}
 
				if (value != null && !value.equals(attribute.getValue())) {

					if (attribute.getVarType().equalsIgnoreCase(
							WFConstants.NG_VAR_DATE)) {
						if (wdmodel.getWfForm().getFormType()
								.equalsIgnoreCase("NGFORM")) {
							dbValue = attribute.getORGValue();
							if (dbValue.indexOf(".") != -1) {
								dbValue = dbValue.substring(0, dbValue
										.indexOf("."));
							}

							if (value.indexOf(".") != -1) {
								if (!dbValue.equalsIgnoreCase(value
										.substring(0, value.indexOf(".")))) {
									attribute.setValue(value.trim());
									attribute.setModifiedFlag("Y");
								}
							} else if (!dbValue.equalsIgnoreCase(value)) {
								attribute.setValue(value.trim());
								attribute.setModifiedFlag("Y");
							}

						} else {
							dbValue = attribute.getValue();

							if (!value.trim().equalsIgnoreCase("")
									&& value.indexOf(":") == -1) {
								value = value + " 00:00:00";
							}
							if (!value.equalsIgnoreCase(dbValue)) {
								attribute
										.setValue(WFUtility.dateLocaltoDb(value,
												strDateFormat, "/",
												getWfsession().getRSB()));
								attribute.setModifiedFlag("Y");
							}
						}
					} else {
					if (wdmodel.getWfForm().getFormType()
							.equalsIgnoreCase("NGFORM")) {
						attribute.setValue(value.trim());
					} else {
						if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
							attribute
									.setValue(WFUtility.shortdateLocaltoDb(value,
											strDateFormat, "/", getWfsession().getRSB()));
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME)) {
							attribute.setValue(WFUtility.timeDb(value));//timedb
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
							attribute.setValue(WFUtility.durationLocaltoDb(value));//duration
						} else {
							attribute.setValue(value.trim());
						}
					}
					
					attribute.setModifiedFlag("Y");
				}
					
				
				// As in fillStructure, the parent is flagged only when the posted value differed
				// from the current one.
				if (wdeskAttri != null) {
					wdeskAttri.setModifiedFlag("Y");
				}
				}

			} else if ((!attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("Y")) {

				if (req.get("wdesk:" + attribute.getName()
						+ "-value") == null
						&& req.get("wdesk:"
								+ attribute.getName().toUpperCase()
								+ "-value") == null) {
					continue;
				}

				ArrayList attribArray = (ArrayList) attribute.getAttribValue();
				int reqValue = 0;
				try {
					// The lower-case key wins when present; a non-numeric count is caught and
					// treated as 0, so an existing list is then cleared and flagged.
					if (req.get("wdesk:" + attribute.getName()
							+ "-value") != null) {
						reqValue = Integer
								.parseInt((String) req
										.get("wdesk:"
												+ attribute.getName()
												+ "-value"));
					} else if (req.get("wdesk:"
							+ attribute.getName().toUpperCase()
							+ "-value") != null) {
						reqValue = Integer
								.parseInt((String) req
										.get("wdesk:"
												+ attribute.getName()
														.toUpperCase()
												+ "-value"));
					}
				} catch (NumberFormatException ex) {
					reqValue = 0;
				}
				// Unlike fillStructure, the flag is left as it was.
				if (attribArray.size() == 0 && reqValue == 0) {
					continue;
				}
				attribArray.clear();
				attribute.setModifiedFlag("Y");
				if (wdeskAttri != null) {
					wdeskAttri.setModifiedFlag("Y");
				}

				for (int i = 0; i < reqValue; i++) {
					String value = (String) req.get("wdesk:"
							+ attribute.getName() + "-" + i);

					if (value == null) {
						value = (String) req.get("wdesk:"
								+ attribute.getName().toUpperCase() + "-" + i);
					}

					if (value != null && !value.equals("")) {
						if (attribute.getVarType().equalsIgnoreCase(
								WFConstants.NG_VAR_DATE)) {
							attribArray.add(WFUtility.dateLocaltoDb(value,
									strDateFormat, "/", getWfsession().getRSB()));
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
							attribArray
									.add(WFUtility.shortdateLocaltoDb(
											value,
											strDateFormat, "/", getWfsession().getRSB()));
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME)) {
							attribArray.add(WFUtility.timeDb(value));
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
							attribArray.add(WFUtility.durationLocaltoDb(value));//duration
						} else {
							attribArray.add(value.trim());
						}
					}
				}

			} else if ((attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("N")) {

				WiAttribHashMap attribHashMap = (WiAttribHashMap) attribute
						.getAttribValue();

				fillStructureFromNGParam(req, attribHashMap, wdmodel,
						strDateFormat, attribute);

			} else if ((attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("Y")
					&& (req
							.get("wdesk:" + attribute.getName()
									+ "-value") != null || req
							.get("wdesk:"
									+ attribute.getName().toUpperCase()
									+ "-value") != null)) {
				ArrayList attribArray = (ArrayList) attribute.getAttribValue();
				int reqCount = 0;
				try {
					if (req.get("wdesk:" + attribute.getName()
							+ "-value") != null) {
						reqCount = Integer
								.parseInt((String) req
										.get("wdesk:"
												+ attribute.getName()
												+ "-value"));
					} else if (req.get("wdesk:"
							+ attribute.getName().toUpperCase()
							+ "-value") != null) {
						reqCount = Integer
								.parseInt((String) req
										.get("wdesk:"
												+ attribute.getName()
														.toUpperCase()
												+ "-value"));
					}
				} catch (NumberFormatException ex) {
					reqCount = 0;
				}
				// Only the template with count 0 leaves the attribute untouched; otherwise the
				// list is rebuilt as the template plus reqCount copies, and each copy is filled
				// with the prefix "name-(i-1)".
				if (attribArray.size() == 1 && reqCount == 0) {
					continue;
				}

				WiAttribHashMap attribHashMap = (WiAttribHashMap) attribArray.get(0);

				attribArray.clear();
				attribute.setModifiedFlag("Y");
				attribArray.add(attribHashMap);

				for (int i = 0; i < reqCount; i++) {
					WiAttribHashMap toMap = new WiAttribHashMap();
					copyWIAttributeMap(attribHashMap, toMap);
					attribArray.add(toMap);
				}
				for (int i = 1; i < attribArray.size(); i++) {
					WiAttribHashMap attribHash = (WiAttribHashMap) attribArray.get(i);
					fillComplexArrayFromNGParam(req, attribHash, wdmodel,
							strDateFormat, attribute, attribute.getName(),
							attribute.getName() + "-" + (i - 1));
				}
			} else {
				continue;
			}

		}

	}

	/**
	 * Fills rows from the ngParam map, matching fillComplexArray in its name rewriting and its
	 * lack of value comparison. Simple counts that fail to parse become 0, which clears the list.
	 * For a nested unbounded complex attribute, a failed count parse is retried from the
	 * lower-case key.
	 */
	public void fillComplexArrayFromNGParam(LinkedHashMap req, WiAttribHashMap attriMap,
			WorkdeskModel wdmodel, String strDateFormat,
			WorkdeskAttribute wdeskAttri, String strName, String strReplace) {
		Set attribNameSet = attriMap.keySet();
		Iterator attributeIterator = attribNameSet.iterator();

		String attribName = "";
		while (attributeIterator.hasNext()) {
			WorkdeskAttribute attribute = (WorkdeskAttribute) attriMap
					.get(attributeIterator.next());
			if (attribute.isSysVariable() || attribute.isreadOnly()) {
				continue;
			}
			attribName = attribute.getName();
			// As in fillComplexArray, strName is used as a regular expression and only its first
			// match is replaced.
			attribName = attribName.replaceFirst(strName, strReplace);

			if ((!attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("N")) {

				if (req.get("wdesk:" + attribName) == null
						&& req.get("wdesk:"
								+ attribName.toUpperCase()) == null) {
					continue;
				}

				String value = (String) req.get("wdesk:"
						+ attribName);
				if (value == null) {
					value = (String) req.get("wdesk:"
							+ attribName.toUpperCase());
				}
				if (value != null) {
					if (wdmodel.getWfForm().getFormType().equalsIgnoreCase(
							"NGFORM")) {
						attribute.setValue(value.trim());
					} else {
						if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE)) {

							attribute.setValue(WFUtility.dateLocaltoDb(value,
									strDateFormat, "/", getWfsession().getRSB()));
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
							attribute
									.setValue(WFUtility.shortdateLocaltoDb(value,
											strDateFormat, "/", getWfsession().getRSB()));
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME)) {
							attribute.setValue(WFUtility.timeDb(value));//timedb
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
							attribute.setValue(WFUtility.durationLocaltoDb(value));//duration
						} else {
							attribute.setValue(value.trim());
						} 
					}
					 
					attribute.setModifiedFlag("Y");
					if (wdeskAttri != null) {
						wdeskAttri.setModifiedFlag("Y");
					}
				}

			} else if ((!attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("Y")) {

				if (req.get("wdesk:" + attribName
						+ "-value") == null
						&& req.get("wdesk:"
								+ attribName.toUpperCase() + "-value") == null) {
					continue;
				}
				ArrayList attribArray = (ArrayList) attribute.getAttribValue();
				int reqValue = 0;
				try {
					if (req.get("wdesk:" + attribName
							+ "-value") != null) {
						reqValue = Integer
								.parseInt((String) req
										.get("wdesk:"
												+ attribName + "-value"));
					} else if (req.get("wdesk:"
							+ attribName.toUpperCase() + "-value") != null) {
						reqValue = Integer
								.parseInt((String) req
										.get("wdesk:"
												+ attribName.toUpperCase()
												+ "-value"));
					}
				} catch (NumberFormatException ex) {
					reqValue = 0;
				}
				// A count of 0 clears and flags the list here as well.
				attribArray.clear();
				attribute.setModifiedFlag("Y");
				if (wdeskAttri != null) {
					wdeskAttri.setModifiedFlag("Y");
				}

				for (int i = 0; i < reqValue; i++) {
					String value = (String) req.get("wdesk:"
							+ attribName + "-" + i);

					if (value == null) {
						value = (String) req.get("wdesk:"
								+ attribName.toUpperCase() + "-" + i);
					}

					if (value != null && !value.equals("")) {
						if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE)) {
							attribArray.add(WFUtility.dateLocaltoDb(value,
									strDateFormat, "/", getWfsession().getRSB()));
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
							attribArray
									.add(WFUtility.shortdateLocaltoDb(
											value,
											strDateFormat, "/", getWfsession().getRSB()));
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME)) {
							attribArray.add(WFUtility.timeDb(value));
						} else if (attribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
							attribArray.add(WFUtility.durationLocaltoDb(value));//duration
						} else {
							attribArray.add(value.trim());
						}
					}
				}

			} else if ((attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("N")) {

				WiAttribHashMap attribHashMap = (WiAttribHashMap) attribute
						.getAttribValue();
				// Nested bounded complex attributes reuse the same prefix rewrite.
				fillComplexArrayFromNGParam(req, attribHashMap, wdmodel,
						strDateFormat, attribute, strName, strReplace);

			} else if ((attribute.getVarType().equalsIgnoreCase(
					WFConstants.NG_VAR_COMPLEX))
					&& attribute.getUnbounded().equalsIgnoreCase("Y")
					&& (req.get("wdesk:" + attribName
							+ "-value") != null || req
							.get("wdesk:"
									+ attribName.toUpperCase()
									+ "-value") != null)) {
				ArrayList attribArray = (ArrayList) attribute.getAttribValue();
				int reqCount = 0;
				try {
					if (req.get("wdesk:" + attribName
							+ "-value") != null) {
						reqCount = Integer
								.parseInt((String) req
										.get("wdesk:"
												+ attribName + "-value"));
					} else if (req.get("wdesk:"
							+ attribName.toUpperCase() + "-value") != null) {
						reqCount = Integer
								.parseInt((String) req
										.get("wdesk:"
												+ attribName.toUpperCase()
												+ "-value"));
					}
				} catch (NumberFormatException ex) {
					reqCount = Integer
							.parseInt((String) req
									.get("wdesk:" + attribName
											+ "-value"));
				}

				WiAttribHashMap attribHashMap = (WiAttribHashMap) attribArray
						.get(0);

				attribArray.clear();
				attribute.setModifiedFlag("Y");
				attribArray.add(attribHashMap);

				for (int i = 0; i < reqCount; i++) {
					WiAttribHashMap toMap = new WiAttribHashMap();
					copyWIAttributeMap(attribHashMap, toMap);
					attribArray.add(toMap);
				}

				// Index 0 is the template and is skipped; list index i is filled from posted row
				// i-1, with prefixes stacked on the already rewritten name.
				for (int i = 1; i < attribArray.size(); i++) {
					WiAttribHashMap attribHash = (WiAttribHashMap) attribArray
							.get(i);
					fillComplexArrayFromNGParam(req, attribHash, wdmodel,
							strDateFormat, attribute, attribute.getName(),
							attribName + "-" + (i - 1));
				}
			} else {
				continue;
			}
		}

	}

}
