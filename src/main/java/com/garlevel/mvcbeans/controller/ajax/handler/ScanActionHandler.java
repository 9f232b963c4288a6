/*
 * Applies the scan actions of one document type to a workitem's variables and reports each
 * assignment as JSON. The handler finds the workdesk model for the pid and wid parameters and
 * locates the document type whose name matches DocType, ignoring case. It then applies that type's
 * scan actions in list order. Each action copies a constant, a dynamic constant's value or another
 * variable's value into a destination variable, converting dates, short dates, durations and times
 * between local and database form; complex destinations are filled member by member through
 * complexAction. Every assignment appends an object to one shared array, which is written as the
 * response body.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDoctype;
import com.garlevel.mvcbeans.model.wfobjects.WFDynamicConstant;
import com.garlevel.mvcbeans.model.wfobjects.WFScanAction;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ScanActionHandler extends BaseBean implements AjaxHandler {
    /**
     * Resource bundle read from the session once, when the handler is built, and passed to the
     * DB-to-local date and short-date conversions and to complexAction.
     */
    private ResourceBundle genRSB = this.getWfsession().getRSB();

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String strResponse = "";
        String pid = request.getParameter("pid");
        String wid = request.getParameter("wid");
        String DocType = request.getParameter("DocType");
        String strName = "";
        LinkedHashMap workitemMap;
        FacesContext context = FacesContext.getCurrentInstance();
        // The workdesk is looked up in the workitems map under pid + "_" + wid, so pid "P1" and
        // wid "3" give key "P1_3". The model for that key must already be loaded.
        workitemMap = (LinkedHashMap)context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
        WorkdeskModel currentworkdesk = (WorkdeskModel)workitemMap.get(pid + "_" + wid);
        String sDateFormat = "";
        // If the DateFormat setting cannot be read, the exception is swallowed and every date
        // conversion receives the empty format.
        try {
        	sDateFormat= WFConfiguration.getConfValue("DateFormat");
        }catch(WFException wfe) {
        }
        WFDoctype doctype = new WFDoctype();

        // Linear search: the loop stops on the first name that matches DocType ignoring case and
        // leaves doctype holding it. Index counts the entries visited.
        Iterator it = currentworkdesk.getDocTypeList().iterator();
        int Index = -1;
        while(it.hasNext()) {
            Index++;
            doctype = (WFDoctype)it.next();
            if (doctype.getDocumentTypeDefName().equalsIgnoreCase(DocType))
                break;
        }

        // Index stays -1 only for an empty list. The name check covers a search that ran to the
        // end, where doctype holds the last entry. In both cases the handler returns without
        // writing a body or completing the response.
        if (Index == -1 || !doctype.getDocumentTypeDefName().equalsIgnoreCase(DocType))
            return;

        //Now we have to process scan action list of documenttype DocType
        List l1 = doctype.getScanActionList();
        JSONObject obj;
        WorkdeskAttribute workitemAttribute1;
        JSONArray responseArray = new JSONArray();
        // Actions run in list order, and a failure stops the loop. Assignments made by earlier
        // actions stay in the workdesk.
        for (int i = 0; i < l1.size(); i++) {
            WFScanAction scanaction = new WFScanAction();
            scanaction = (WFScanAction)l1.get(i);

            String value = "";
            // An action with no Parameter1 is skipped and adds nothing to the response.
            if (scanaction.getParameter1() != null) {
                // The destination variable's type decides the path: simple types take this branch,
                // and complex types take the member-wise copy further down.
                String type = ((WorkdeskAttribute)currentworkdesk.getVariableIdMap().get(scanaction.getScanVariableId1())).getVarType();
                if (!type.equalsIgnoreCase(WFConstants.NG_VAR_COMPLEX)) {
                    String type2 = scanaction.getType2();
                    // type2 selects the source. "C" means Parameter2 holds a constant in database
                    // form, converted here to local form for date, short-date and duration
                    // targets. "F" means Parameter2 names a dynamic constant. Any other value
                    // means a second variable identified by ScanVariableId2.
                    if (type2.equalsIgnoreCase("C")) {
                        value = scanaction.getParameter2();
                        if (type.equalsIgnoreCase(WFConstants.NG_VAR_DATE))
                            value = WFUtility.dateDBtoLocal(value, sDateFormat, "/", genRSB);
                        else if (type.equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE))
                            value = WFUtility.shortdateDBtoLocal(value, sDateFormat, "/", genRSB);
                        else if (type.equalsIgnoreCase(WFConstants.NG_VAR_DURATION))
                            value = WFUtility.durationDBtoLocal(value);
                    }
                    else if (type2.equalsIgnoreCase("F")) {
                        value = ((WFDynamicConstant)currentworkdesk.getDynamicConstantMap().get(scanaction.getParameter2())).getConstantValue();
                    }
                    else {
                        // If no variable has ScanVariableId2, value stays empty and still goes
                        // through validation and assignment.
                        workitemAttribute1= ((WorkdeskAttribute)currentworkdesk.getVariableIdMap().get(scanaction.getScanVariableId2()));
                        if (workitemAttribute1 != null) {
                            value = workitemAttribute1.getValue();
                            // Only system variables are converted from database to local date
                            // form; a user variable's value is used as stored.
                            if (workitemAttribute1.isSysVariable()) {
                                if (type.equalsIgnoreCase(WFConstants.NG_VAR_DATE))
                                    value = WFUtility.dateDBtoLocal(value, sDateFormat, "/", genRSB);
                                else if (type.equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE))
                                    value = WFUtility.shortdateDBtoLocal(value, sDateFormat, "/", genRSB );
                            }
                        }
                    }
                    // Time values from any source go through timeDb before validation.
                    if (type.equalsIgnoreCase(WFConstants.NG_VAR_TIME))
                        value = WFUtility.timeDb(value);

                    // The value is checked against the destination's type and length. On failure,
                    // one Failure object is added and the loop ends, but the collected array is
                    // still written.
                    String len = ((WorkdeskAttribute)currentworkdesk.getVariableIdMap().get(scanaction.getScanVariableId1())).getLength();
                    if (!GeneralFns.ValidateValue(value, type, len)) {
                        obj = new JSONObject();
                        obj.put("ScanAct", "Failure");
                        responseArray.add(obj);
                        break;
                    }
                    // The local value is converted back to database form before storing. The name
                    // returned by UpdateWdeskAttribute is what the response reports.
                    if (type.equalsIgnoreCase(WFConstants.NG_VAR_DATE))
                        strName = currentworkdesk.UpdateWdeskAttribute(scanaction.getScanVariableId1(), WFUtility.dateLocaltoDb(value, sDateFormat, "/", this.getWfsession().getRSB()));
                    else if (type.equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE))
                        strName = currentworkdesk.UpdateWdeskAttribute(scanaction.getScanVariableId1(), WFUtility.shortdateLocaltoDb(value, sDateFormat, "/", this.getWfsession().getRSB()));
                    else if (type.equalsIgnoreCase(WFConstants.NG_VAR_DURATION))
                        strName = currentworkdesk.UpdateWdeskAttribute(scanaction.getScanVariableId1(), WFUtility.durationLocaltoDb(value));
                    else
                        strName = currentworkdesk.UpdateWdeskAttribute(scanaction.getScanVariableId1(), value);
                    // The Success entry carries the local form of the value, not the stored
                    // database form.
                    obj = new JSONObject();
                    obj.put("ScanAct", "Success");
                    obj.put("name", strName);
                    obj.put("value", value);
                    obj.put("type", type);
                    responseArray.add(obj);
                }
                else {
                    // A complex destination can only be filled from another variable, so constant
                    // ("C") and dynamic-constant ("F") sources fail and stop processing.
                    String type2 = scanaction.getType2();
                    if (type2.equalsIgnoreCase("C") || type2.equalsIgnoreCase("F")) {
                        obj = new JSONObject();
                        obj.put("ScanAct", "Failure");
                        responseArray.add(obj);
                        break;
                    }

                    // Both operands hold maps of member attributes. The source's upper-cased name
                    // becomes the prefix used to find matching source members.
                    WorkdeskAttribute WAOperand1 = ((WorkdeskAttribute)currentworkdesk.getVariableIdMap().get(scanaction.getScanVariableId1())); // Destination Operand
                    WorkdeskAttribute WAOperand2 = ((WorkdeskAttribute)currentworkdesk.getVariableIdMap().get(scanaction.getScanVariableId2())); // Source Operand

                    LinkedHashMap WAOperandMap1 = (LinkedHashMap)WAOperand1.getAttribValue();
                    LinkedHashMap WAOperandMap2 = (LinkedHashMap)WAOperand2.getAttribValue();
                    complexAction(WAOperandMap1,WAOperandMap2, WAOperand2.getName().toUpperCase(), responseArray, sDateFormat);

                }
            }
        }
        try {
            // The array is written even when no action produced an entry. A write error is only
            // printed.
            response.getWriter().write(responseArray.toString());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Marks the JSF response complete so nothing is rendered after the JSON.
        getFacesContext().responseComplete();
    }

    // Copies the matching members of the source complex map into the destination complex map, recursing into nested complex members
    private void complexAction(LinkedHashMap WAoperandMap1, LinkedHashMap WAoperandMap2, String operandName,
                               JSONArray responseArray,String sDateFormat ) {
        JSONObject obj;

        // Walks the destination members in the map's insertion order; members with no source
        // counterpart are left unchanged.
        Set attribNameSet = WAoperandMap1.keySet();
        Iterator it = attribNameSet.iterator();
        String stropName = "";
        WorkdeskAttribute wdeskAttrib1, wdeskAttrib2;
        String strValue = "";
        while (it.hasNext()) {
            wdeskAttrib1 = (WorkdeskAttribute)WAoperandMap1.get(it.next());
            // Simple, non-unbounded members are matched by prefix plus the upper-cased simple
            // name: operand "ADDR" and member "city" look up "ADDR-CITY". Unbounded members are
            // never copied.
            if (!wdeskAttrib1.getVarType().equals(WFConstants.NG_VAR_COMPLEX) &&
                !wdeskAttrib1.getUnbounded().equalsIgnoreCase("Y")) {
                stropName = operandName + "-" + wdeskAttrib1.getSimpleName().toUpperCase();
                if (WAoperandMap2.get(stropName) != null) {
                    wdeskAttrib2 = (WorkdeskAttribute)WAoperandMap2.get(stropName);
                    strValue = wdeskAttrib2.getValue();
                    // A member is copied only if both types match ignoring case. A type mismatch
                    // or a missing source member is skipped without a Failure entry.
                    if (wdeskAttrib1.getVarType().equalsIgnoreCase(wdeskAttrib2.getVarType())) {
                        if (wdeskAttrib1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DATE))
                            wdeskAttrib1.setValue(WFUtility.dateLocaltoDb(strValue.toUpperCase(), sDateFormat, "/", this.genRSB ));
                        else if (wdeskAttrib1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE))
                            wdeskAttrib1.setValue(WFUtility.shortdateLocaltoDb(strValue.toUpperCase(), sDateFormat, "/", this.genRSB ));
                        else if (wdeskAttrib1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_TIME))
                            wdeskAttrib1.setValue(WFUtility.timeDb(strValue));
                        else if (wdeskAttrib1.getVarType().equalsIgnoreCase(WFConstants.NG_VAR_DURATION))
                            wdeskAttrib1.setValue(WFUtility.durationLocaltoDb(strValue.toUpperCase()));
                        else
                            wdeskAttrib1.setValue(strValue);
                        // Each copied member is flagged as modified. Its Success entry reports the
                        // source value before conversion.
                        wdeskAttrib1.setModifiedFlag("Y");
                         obj = new JSONObject();
                        obj.put("ScanAct","Success");
                        obj.put("name",wdeskAttrib1.getName());
                        obj.put("value",strValue);
                        obj.put("type",wdeskAttrib1.getVarType());
                        responseArray.add(obj);

                    }
                }
            }
            else if (wdeskAttrib1.getVarType().equals(WFConstants.NG_VAR_COMPLEX) && !wdeskAttrib1.getUnbounded().equalsIgnoreCase("Y")) {
                // complex with single cardinality
                stropName = operandName + "-" + wdeskAttrib1.getSimpleName() ;
                // Nested complex members are keyed without upper-casing the simple name. The
                // recursion passes stropName as the new prefix, so keys chain, as in
                // "ADDR-geo-LAT". Entries land in the same response array.
                if (WAoperandMap2.get(stropName) != null) {
                    wdeskAttrib2 = (WorkdeskAttribute)WAoperandMap2.get(stropName);
                    if (wdeskAttrib1.getVarType().equals(wdeskAttrib2.getVarType()))
                        complexAction((LinkedHashMap)wdeskAttrib1.getAttribValue(),
                                      (LinkedHashMap)wdeskAttrib2.getAttribValue(), stropName, responseArray, sDateFormat);
                }

            }
        }
    }
}
