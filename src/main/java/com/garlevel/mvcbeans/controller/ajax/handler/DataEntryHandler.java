/*
 * Applies attribute values posted from the browser to a workitem held in the JSF "workitems" bean,
 * then ends the request with an empty response. handleRequest finds the workitem by pid and wid
 * and splits the posted string into name/value pairs. It passes each pair to setDETrigger, which
 * searches the workitem's attribute map, and the maps nested in complex attributes, for attributes
 * with that name. Only editable, non-system, bounded attributes are changed, and their values are
 * converted to storage form by variable type.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WiAttribHashMap;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
This class is to handle dataentry: it applies submitted attribute values to the workitem's attributes.
 */
public class DataEntryHandler extends BaseBean implements AjaxHandler {

    /**
     * Resource bundle taken from the session when the handler is built; it is passed on to the
     * date and short-date conversions in setDETrigger.
     */
    private ResourceBundle genRSB = getWfsession().getRSB();

    @Override
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String strResponse = "";
        FacesContext context = FacesContext.getCurrentInstance();
        HttpServletRequest webRequest = (HttpServletRequest) context.getExternalContext().getRequest();
        String pid = request.getParameter("pid");
        String wid = request.getParameter("wid");
        String attributeData = request.getParameter("attributeData");

        String sDateFormat = "";

        try {
            // If the lookup throws, the date format keeps its empty default and is still passed to
            // the conversions.
            sDateFormat = WFConfiguration.getConfValue("DateFormat");
        } catch (WFException wfe) {
        }

        HashMap<String, String> attribMapData = new HashMap<String, String>();
        LinkedHashMap workitemMap = (LinkedHashMap) context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);

        // The key joins pid and wid with an underscore, so pid 12 and wid 3 give "12_3". A missing
        // key yields null and fails on the next line.
        WorkdeskModel currentworkdesk = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
        WiAttribHashMap attribMap = currentworkdesk.getAttributeMap();

        //pairs are separated by char 182, name and value are each terminated by char 252
        StringTokenizer tempData = new StringTokenizer(attributeData, String.valueOf((char) 182));
        while (tempData.hasMoreElements()) {
            String nvpair = (String) tempData.nextElement();

            // Each pair must hold the terminator after the name and after the value. Without one,
            // indexOf returns -1 and substring throws, which stops the loop for the remaining
            // pairs.
            String name = nvpair.substring(0, nvpair.indexOf((char) 252));
            nvpair = nvpair.substring(nvpair.indexOf((char) 252) + 1);
            String value = nvpair.substring(0, nvpair.indexOf((char) 252));
            setDETrigger(attribMap, sDateFormat, name, value);
        }

        try {
            // The body is always empty, so the client only learns that the request finished.
            response.getWriter().write("");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        //ends the JSF lifecycle
        this.getFacesContext().responseComplete();
    }

    /**
     * Scans the attribute map for attributes named like the given name, ignoring case. It also
     * descends into every bounded complex attribute, so a matching attribute in a nested map is
     * updated too.
     */
    private void setDETrigger(WiAttribHashMap attribMap, String sDateFormat, String name, String value) {
        Set attribNameSet = attribMap.keySet();
        Iterator it = attribNameSet.iterator();
        while (it.hasNext()) {
            WorkdeskAttribute attribute = (WorkdeskAttribute) attribMap.get(it.next());
            if (!attribute.isSysVariable()) {
                if (!attribute.isreadOnly()) {
                    if (attribute.getUnbounded().equalsIgnoreCase("N")) {
                        if (!attribute.getVarType().equals(WFConstants.NG_VAR_COMPLEX)) {
                            if ((attribute.getName().equalsIgnoreCase(name))) {
                                // An unchanged value leaves both the value and the modified flag
                                // as they are.
                                if (!value.equals(attribute.getValue())) {
                                    attribute.setModifiedFlag("Y");

                                    if ((attribute.getVarType()).equalsIgnoreCase(WFConstants.NG_VAR_DATE)) {
                                        // Date and short-date values are converted with the
                                        // configured format and "/" as the separator. Time and
                                        // duration values use their own converters, and any other
                                        // type is stored as typed.
                                        attribute.setValue(WFUtility.dateLocaltoDb(value, sDateFormat, "/", genRSB));
                                    } else if ((attribute.getVarType()).equalsIgnoreCase(WFConstants.NG_VAR_SHORTDATE)) {
                                        attribute.setValue(WFUtility.shortdateLocaltoDb(value, sDateFormat, "/", genRSB));
                                    } else if ((attribute.getVarType()).equalsIgnoreCase(WFConstants.NG_VAR_TIME)) {
                                        attribute.setValue(WFUtility.timeDb(value));
                                    } else if ((attribute.getVarType()).equalsIgnoreCase(WFConstants.NG_VAR_DURATION)) {
                                        attribute.setValue(WFUtility.durationLocaltoDb(value));
                                    } else {
                                        attribute.setValue(value);
                                    }
                                }
                                // Stops scanning this map at the first name match, even when the
                                // value was unchanged. A recursive call only stops its own nested
                                // map.
                                break;
                            }
                        } else if (attribute.getVarType().equals(WFConstants.NG_VAR_COMPLEX)) {
                            if (attribute.getUnbounded().equalsIgnoreCase("N")) {
                                WiAttribHashMap attributeMap = (WiAttribHashMap) attribute.getAttribValue();
                                // The same name is searched for in the nested map, and the outer
                                // loop then carries on with the other attributes.
                                setDETrigger(attributeMap, sDateFormat, name, value);
                            }
                        }
                    }
                }
            }
        }
    }
}
