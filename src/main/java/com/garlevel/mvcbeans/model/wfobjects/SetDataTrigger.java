/*
 * Applies a set-data trigger to a workdesk. The constructor reads a list of assignments from the
 * trigger XML into VarToSet entries. fireTrigger walks them and writes each target attribute from
 * a dynamic constant, another variable or the stored parameter, converting date, short date, time
 * and duration values on the way. Each write is reported as a JSON object. Complex targets are
 * copied member by member through the recursive complexSetData. A success entry is put at the head
 * of the result once all entries are processed.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.Set;

public class SetDataTrigger extends WFTrigger {
    public SetDataTrigger(){}
    
	/**
	 * Kept on the instance, so its state is shared by recursive complexSetData calls and carries
	 * over between firings. It is set to "true" when a simple member finds a source match and to
	 * "false" when it does not.
	 */
	private String boolComplex = "false";
	/**
	 * Read from the session when the object is built. complexSetData uses it for its conversions,
	 * while fireTrigger fetches the bundle from the session afresh on each conversion.
	 */
	private ResourceBundle genRSB = getWfsession().getRSB();

	/**
	 * Builds one VarToSet per TriggerAttributes element. Each id is variable id, "#", field id, so
	 * variable 3 with field 0 gives "3#0".
	 */
	public SetDataTrigger(String strTriggerIndex, String strTriggerName, String strTriggerType, String strTriggerClassName, WFXmlResponse triggerXml) {
		super(strTriggerIndex, strTriggerName, strTriggerType, strTriggerClassName);

		WFXmlList temp = triggerXml.createList("Trigger", "TriggerAttributes");

		ArrayList varList = new ArrayList();

		// The cursor is reset before the walk, and skip advances it after each element is read.
		temp.reInitialize();
		while (temp.hasMoreElements()) {
			varList.add(new VarToSet(temp.getVal("DataSetVar1"), temp.getVal("DataSetType1"), temp.getVal("DataSetParam2"), temp.getVal("DataSetType2"), temp.getVal("DataSetVariableID1") + "#" + temp.getVal("DataSetVarFieldID1"), temp.getVal("DataSetVariableID2") + "#" + temp.getVal("DataSetVarFieldID2")));
			temp.skip();
		}
		setVarToSetList(varList);
	}

	@Override
	public JSONArray fireTrigger(WorkdeskModel currentworkdesk) throws WFException {
		JSONArray responseArray = new JSONArray();
		String strDateFormat = "";
		// The date format is read once per firing and shared by every date and short-date
		// conversion below.
		strDateFormat = WFConfiguration.getConfValue("DateFormat");
		Iterator varListIterator = varToSetList.iterator();
		while (varListIterator.hasNext()) {
			VarToSet currentvar = (VarToSet) varListIterator.next();
			LinkedHashMap attributeMap = currentworkdesk.getVariableIdMap();
			WorkdeskAttribute workitemAttribute = (WorkdeskAttribute) attributeMap.get(currentvar.getDataVariableId1());

			// Missing and read-only targets also take this branch, including read-only complex
			// ones. Because of the check just below, they produce no write and no JSON entry.
			if (workitemAttribute == null || workitemAttribute.isreadOnly()|| !workitemAttribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX)) {
				String value = currentvar.getDataSetVar1();
				// Defaults the value to the second parameter, which the "C" branch stores as it
				// stands.
				value = currentvar.getDataSetParam2();

				if (workitemAttribute != null && !workitemAttribute.isreadOnly()) {
					// For type "F", the second parameter names a dynamic constant. A value that
					// fails ValidateValue for the target's type and length skips the entry through
					// continue, so nothing is marked or reported.
					if (currentvar.getDataSetType2().equalsIgnoreCase("F")) {

						value = ((WFDynamicConstant) currentworkdesk.getDynamicConstantMap().get(currentvar.getDataSetParam2())).getConstantValue();

						if (GeneralFns.ValidateValue(value, workitemAttribute.getVarType(), workitemAttribute.getLength())) {

							if (workitemAttribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE)) {
								// Dates go from the configured local format, with "/" as
								// separator, to the database form. The JSON reply still carries
								// the local text.
								workitemAttribute.setValue(WFUtility.dateLocaltoDb(value, strDateFormat, "/", getWfsession().getRSB()));

							} else if (workitemAttribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
								workitemAttribute.setValue(WFUtility.shortdateLocaltoDb(value, strDateFormat, "/", getWfsession().getRSB()));

							} else if (workitemAttribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME)) {
								workitemAttribute.setValue(WFUtility.timeDb(value));

							} else if (workitemAttribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
								workitemAttribute.setValue(WFUtility.durationLocaltoDb(value));

							} else {
								workitemAttribute.setValue(value);
							}
						} else {
							continue;
						}
					} else if (!currentvar.getDataSetType2().equalsIgnoreCase("C")) {
						// Any type other than "F" or "C" is taken as a reference to another
						// variable, found by the second id.
						WorkdeskAttribute workitemAttribute1 = (WorkdeskAttribute) attributeMap.get(currentvar.getDataVariableId2());
						value = workitemAttribute1.getValue();
						
						if (workitemAttribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE)) {
							// A system-variable source is treated as already in database form. It
							// is stored directly and converted to local form for the reply. A
							// user-variable source is treated as local and converted to database
							// form instead.
							if (workitemAttribute1.isSysVariable()) {
								workitemAttribute.setValue(value);
								value = WFUtility.dateDBtoLocal(value, strDateFormat, "/", getWfsession().getRSB());
							} else {
								workitemAttribute.setValue(WFUtility.dateLocaltoDb(value, strDateFormat, "/", getWfsession().getRSB()));
							}
						} else if (workitemAttribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
							if (workitemAttribute1.isSysVariable()) {
								// A short date from a system variable is passed through
								// getShortdateDB before it is stored.
								workitemAttribute.setValue(WFUtility.getShortdateDB(value));
								value = WFUtility.shortdateDBtoLocal(value, strDateFormat, "/", getWfsession().getRSB());
							} else {
								workitemAttribute.setValue(WFUtility.shortdateLocaltoDb(value, strDateFormat, "/", getWfsession().getRSB()));
							}
						} else if (workitemAttribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME)) {
							workitemAttribute.setValue(WFUtility.timeDb(value));
						} else if (workitemAttribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
							workitemAttribute.setValue(WFUtility.durationLocaltoDb(value));
						} else {
							workitemAttribute.setValue(value);
						}
					} else {
						// For a constant, the parameter is stored unchanged, then converted from
						// database to local form only for the reply.
						workitemAttribute.setValue(value);

						if (workitemAttribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE)) {
							value = WFUtility.dateDBtoLocal(value, strDateFormat, "/", getWfsession().getRSB());
						} else if (workitemAttribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
							value = WFUtility.shortdateDBtoLocal(value, strDateFormat, "/", getWfsession().getRSB());
						} else if (workitemAttribute.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
							value = WFUtility.durationDBtoLocal(value);
						}
					}
					// Each successful write marks the attribute modified and appends its name,
					// display value and type.
					workitemAttribute.setModifiedFlag("Y");
					JSONObject obj=new JSONObject();
					obj.put("name", workitemAttribute.getName());
					obj.put("value", value);
					obj.put("type", workitemAttribute.getVarType());
					responseArray.add(obj);
				}
			}
			// else if workItemAttribute is complex
			else {
				// The source is looked up by the second id. Setting a complex variable from itself
				// is skipped.
				WorkdeskAttribute workitemAttribute1 = (WorkdeskAttribute) attributeMap.get(currentvar.getDataVariableId2());
				if (!currentvar.getDataVariableId1().equalsIgnoreCase(currentvar.getDataVariableId2())) {

					LinkedHashMap WAOperandMap1 = (LinkedHashMap) workitemAttribute.getAttribValue();
					LinkedHashMap WAOperandMap2 = (LinkedHashMap) workitemAttribute1.getAttribValue();

					// The source name is passed as the key prefix, because source member keys are
					// that name, "-", and the member name.
					complexSetData(WAOperandMap1, WAOperandMap2, workitemAttribute1.getName(), responseArray, strDateFormat);
				}
			}
		}
		// Inserted at index 0 after all assignments, so the status comes ahead of the
		// per-attribute entries.
		responseArray.add(0,triggerFailed("0", "S", "success"));
		return responseArray;

	}

	public ArrayList getVarToSetList() {
		return varToSetList;
	}

	public void setVarToSetList(ArrayList varToSetList) {
		this.varToSetList = varToSetList;
	}

	/**
	 * Filled by the parameterised constructor. With the no-argument constructor it stays null
	 * until setVarToSetList is called.
	 */
	private ArrayList varToSetList;

	// Copies matching member values of a complex source variable into the target, recursing into nested complex members
	private void complexSetData(LinkedHashMap WAOperandMap1, LinkedHashMap WAOperandMap2, String operandName, JSONArray responseArray, String sDateFormat) {
		// Walks the target's members and looks each one up in the source map under the prefix,
		// "-", and the member's simple name.
		Set attribNameSet = WAOperandMap1.keySet();
		Iterator it = attribNameSet.iterator();
		WorkdeskAttribute wdeskAttrib1;
		WorkdeskAttribute wdeskAttrib2;
		String stropName = "";
		String strValue = "";

		while (it.hasNext()) {

			wdeskAttrib1 = (WorkdeskAttribute) WAOperandMap1.get(it.next());

			// Unbounded members, simple or complex, enter this branch, but only bounded complex
			// members are handled inside it. Unbounded members are therefore never copied.
			if (wdeskAttrib1.getVarType().equals(WFConstants.NG_VAR_COMPLEX) || wdeskAttrib1.getUnbounded().equalsIgnoreCase("Y")) {

				if (wdeskAttrib1.getVarType().equals(WFConstants.NG_VAR_COMPLEX) && !wdeskAttrib1.getUnbounded().equalsIgnoreCase("Y")) {

					// Nested keys keep the name's case, unlike simple keys. With prefix "SRC",
					// member "addr" is looked up as "SRC-addr", and its child "street" one level
					// down as "SRC-addr-STREET".
					stropName = operandName + "-" + wdeskAttrib1.getSimpleName();

					if (WAOperandMap2.get(stropName) != null) {
						wdeskAttrib2 = (WorkdeskAttribute) WAOperandMap2.get(stropName);

						// Recursion happens only when both sides have the same type. The nested
						// key becomes the next level's prefix.
						if (wdeskAttrib1.getVarType().equals(wdeskAttrib2.getVarType())) {

							this.complexSetData((LinkedHashMap) wdeskAttrib1.getAttribValue(), (LinkedHashMap) wdeskAttrib2.getAttribValue(), stropName, responseArray, sDateFormat);
							
							if (boolComplex.equalsIgnoreCase("false")){
								continue;
							}
						} 
					}

				} 
			} else {

				stropName = operandName + "-" + wdeskAttrib1.getSimpleName().toUpperCase();
				if (WAOperandMap2.get(stropName) != null) {
					boolComplex ="true";
					wdeskAttrib2 = (WorkdeskAttribute) WAOperandMap2.get(stropName);
					strValue = wdeskAttrib2.getValue();

					// Types are compared ignoring case. A mismatched member is left unchanged and
					// not reported.
					if (wdeskAttrib1.getVarType().equalsIgnoreCase(wdeskAttrib2.getVarType())) {

						if (wdeskAttrib1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE)) {
							// Date text is uppercased before it is converted with the shared
							// bundle.
							wdeskAttrib1.setValue(WFUtility.dateLocaltoDb(strValue.toUpperCase(), sDateFormat, "/", genRSB));
						} else if (wdeskAttrib1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
							wdeskAttrib1.setValue(WFUtility.shortdateLocaltoDb(strValue.toUpperCase(), sDateFormat, "/", genRSB));
						} else if (wdeskAttrib1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME)) {
							wdeskAttrib1.setValue(WFUtility.timeDb(strValue));
						} else if (wdeskAttrib1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
							wdeskAttrib1.setValue(WFUtility.durationLocaltoDb(strValue));
						} else {
							wdeskAttrib1.setValue(strValue);
						}

						wdeskAttrib1.setModifiedFlag("Y");
						JSONObject obj=new JSONObject();
						obj.put("name", wdeskAttrib1.getName());
						// The reply carries the source's raw text, not the converted value that
						// was stored.
						obj.put("value", strValue);
						obj.put("type", wdeskAttrib1.getVarType());
						responseArray.add(obj);
					}
				}else{
					boolComplex ="false";
				}
			}
		}

	}
}
