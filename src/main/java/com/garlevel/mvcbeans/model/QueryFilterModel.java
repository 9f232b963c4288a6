/*
 * Builds dropdown and JSON lists of saved queries and filters for a faces page from a preferences
 * XML cached on the session. Each getter first calls getQueriesAndFilters, which resets queryList
 * and fetches preferences from the server only when the session cache is null or blank. The getter
 * then checks MainCode, stores the XML back on the session and walks the Preference entries.
 * Entries of ObjectType "Q" become queries, and "A" entries whose QueueId matches the request
 * become filters. Failures become a WFException passed to GeneralFns.handleException.
 */
package com.garlevel.mvcbeans.model;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

public class QueryFilterModel extends BaseBean {

    /**
     * Captured when the bean is created; field initializers run before the constructor body, so
     * isSearch is read from this request before the constructor normalizes it.
     */
    HttpServletRequest request = (HttpServletRequest) getFacesContext().getExternalContext().getRequest();
    String isSearch = request.getParameter("isSearch");

    public QueryFilterModel() {
        // A missing parameter or the literal text "null" becomes empty, so the later
        // isSearch.equalsIgnoreCase calls never run on null.
        if (isSearch == null || isSearch.equalsIgnoreCase("null")) {
            isSearch = "";
        }
        // Building the list here also fills the session preference cache; queryList = null has
        // already run, because all field initializers precede the constructor body.
        getQueryList();
    }

    /**
     * Replaced with a new empty list on every getQueriesAndFilters call, so each getter's results
     * start from scratch.
     */
    private ArrayList queryList = null;
    private String queryListInfo;
    private ArrayList filterList;

    /**
     * @return the queryList
     */
    public ArrayList getQueryList() {
        ResourceBundle genRSB = getWfsession().getRSB();
        String strOutputXml = getQueriesAndFilters();
        WFXmlList queryXmlList = null;
        WFXmlResponse queryXmlResponse = new WFXmlResponse("");
        queryXmlResponse.setXmlString(strOutputXml);

        // MainCode must parse as an integer; otherwise Integer.parseInt throws
        // NumberFormatException, which the WFException catch below does not handle.
        int nMainCode = Integer.parseInt(queryXmlResponse.getVal("MainCode"));
        try {
            // Zero, negative values and 18 take the success path; any other code is thrown below.
            if (nMainCode <= 0 || nMainCode == 18) {
                // Query exist
                getWfsession().setQueryPref(strOutputXml);
                queryXmlList = queryXmlResponse.createList("Preferences", "Preference");
                // The first item has an empty value, so choosing it submits "" rather than a
                // stored filter.
                queryList.add(new SelectItem("", genRSB.getString("COMBO_CREATENEWQUERY")));
                String FilterString = "";
                while (queryXmlList.hasMoreElements()) {
                    FilterString = queryXmlList.getVal("Preference");
                    // Keeps the text between the Data tags, where 6 is the length of "<Data>"; for
                    // "<Q><Data>abc</Data></Q>" this yields "abc". A missing tag makes substring
                    // throw StringIndexOutOfBoundsException.
                    FilterString = FilterString.substring(FilterString.indexOf("<Data>") + 6, FilterString.indexOf("</Data>"));
                    if (isSearch.equalsIgnoreCase("Y")) {
                        // For search pages the value carries the object id, so ObjectId 12 with
                        // data "abc" gives "12#<Filter>abc</Filter>".
                        FilterString = queryXmlList.getVal("ObjectId") + "#" + "<Filter>" + FilterString + "</Filter>";
                    }
                    // Every entry is parsed, but only type "Q" entries are added to the list.
                    if (queryXmlList.getVal("ObjectType").equalsIgnoreCase("Q")) {
                        queryList.add(new SelectItem(FilterString, queryXmlList.getVal("ObjectName")));
                    }
                    // skip advances the list cursor; without it hasMoreElements stays true and the
                    // loop never ends.
                    queryXmlList.skip();
                }
            } else {
                // Throw appropriate error message on jsp page
                throw new WFException(queryXmlResponse.getVal("MainCode"), queryXmlResponse.getVal("SubErrorCode"),
                        queryXmlResponse.getVal("TypeOfError"), queryXmlResponse.getVal("Subject"),
                        queryXmlResponse.getVal("Description"), "getquerylist_process.process");
            }
        } catch (WFException ex) {
            // After an error the method returns the empty list that getQueriesAndFilters just
            // created.
            GeneralFns.handleException(ex);
        }

        return queryList;
    }

    /**
     * @param queryList the queryList to set
     */
    public void setQueryList(ArrayList queryList) {
        // A list set here is discarded by the next getQueriesAndFilters call.
        this.queryList = queryList;
    }

    /**
     * @return the queryListInfo
     */
    public String getQueryListInfo() {
        // Produces {"qryInfo":[{"Type","QryN","QryF"},...]}, which, unlike getQueryList, includes
        // every object type.
        String strOutputXml = getQueriesAndFilters();
        JSONObject mainObj = new JSONObject();
        JSONObject responseObj1 = null;
        JSONArray responseArray = new JSONArray();
        WFXmlList queryXmlList = null;
        WFXmlResponse queryXmlResponse = new WFXmlResponse("");
        queryXmlResponse.setXmlString(strOutputXml);
        int nMainCode = Integer.parseInt(queryXmlResponse.getVal("MainCode"));
        try {
            if (nMainCode <= 0 || nMainCode == 18) {
                // Query exist
                getWfsession().setQueryPref(strOutputXml);
                queryXmlList = queryXmlResponse.createList("Preferences", "Preference");
                String FilterString = "";
                ResourceBundle genRSB = getWfsession().getRSB();
                // With no preferences a single placeholder entry holds the "no saved query" label,
                // so the array is never empty on success.
                if (!queryXmlList.hasMoreElements()) {
                    responseObj1 = new JSONObject();
                    responseObj1.put("Type", "");
                    responseObj1.put("QryN", genRSB.getString("LABEL_NO_SAVED_QUERY"));
                    responseObj1.put("QryF", "");
                    responseArray.add(responseObj1);
                }
                while (queryXmlList.hasMoreElements()) {
                    FilterString = queryXmlList.getVal("Preference");
                    FilterString = FilterString.substring(FilterString.indexOf("<Data>") + 6, FilterString.indexOf("</Data>"));
                    if (isSearch.equalsIgnoreCase("Y")) {
                        FilterString = queryXmlList.getVal("ObjectId") + "#" + "<Filter>" + FilterString + "</Filter>";
                    }
                    responseObj1 = new JSONObject();
                    responseObj1.put("Type", queryXmlList.getVal("ObjectType"));
                    responseObj1.put("QryN", queryXmlList.getVal("ObjectName"));
                    responseObj1.put("QryF", FilterString);
                    responseArray.add(responseObj1);
                    queryXmlList.skip();
                }
                mainObj.put("qryInfo", responseArray);
            } else {
                // Throw appropriate error message on jsp page
                throw new WFException(queryXmlResponse.getVal("MainCode"), queryXmlResponse.getVal("SubErrorCode"),
                        queryXmlResponse.getVal("TypeOfError"), queryXmlResponse.getVal("Subject"),
                        queryXmlResponse.getVal("Description"), "getquerylist_process.process");
            }
        } catch (WFException ex) {
            GeneralFns.handleException(ex);
        }
        // After an error mainObj has no qryInfo key.
        return mainObj.toString();
    }

    /**
     * @param queryListInfo the queryListInfo to set
     */
    public void setQueryListInfo(String queryListInfo) {
        this.queryListInfo = queryListInfo;
    }

    /*
     * Resets the query list and returns the stored preferences XML with queries and filters
     */
    public String getQueriesAndFilters() {
        getWfsession().getRSB();
        // Every getter calls this method, so calling getFilterList or getQueryListInfo also clears
        // queryList.
        queryList = new ArrayList();
        // A non-blank cached value skips the server call below.
        String strOutputXml = getWfsession().getQueryPref();
        String strObjectId = "";
        // get stored query and filters, if not already fetched
            if (strOutputXml == null || strOutputXml.trim().equals("")) {
                // get all query types
                strOutputXml = WFGeneral.WFGetPreferences(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(),
                        getWfsession().getEngineName(), getWfsession().getDMSSessionId(), strObjectId, "", "Q,A");
            }
        // This method does not cache the result; callers store it with setQueryPref only after
        // MainCode passes.
        return strOutputXml;
    }

    public ArrayList getFilterList() {
        ResourceBundle genRSB = getWfsession().getRSB();
        String strOutputXml = getQueriesAndFilters();
        // Rebuilt on each call, so a list passed to setFilterList is replaced here.
        filterList = new ArrayList();
        WFXmlList queryXmlList = null;
        WFXmlResponse queryXmlResponse = new WFXmlResponse("");
        queryXmlResponse.setXmlString(strOutputXml);
        int nMainCode = Integer.parseInt(queryXmlResponse.getVal("MainCode"));
        try {
            if (nMainCode <= 0 || nMainCode == 18) {
                // Query exist
                getWfsession().setQueryPref(strOutputXml);
                queryXmlList = queryXmlResponse.createList("Preferences", "Preference");
                filterList.add(new SelectItem("", genRSB.getString("COMBO_CREATENEWFILTER")));
                String FilterString = "";
                // A null QueueId makes equalsIgnoreCase return false, so only the "create new
                // filter" entry is returned.
                String queueId = request.getParameter("QueueId");
                while (queryXmlList.hasMoreElements()) {
                    if (queryXmlList.getVal("ObjectType").equalsIgnoreCase("A") && queryXmlList.getVal("QueueId").equalsIgnoreCase(queueId)) {
                        // Filters use the whole Preference text as their value, not the extracted
                        // Data section that queries use.
                        filterList.add(new SelectItem(queryXmlList.getVal("Preference"), queryXmlList.getVal("ObjectName")));
                    }
                    queryXmlList.skip();
                }
            } else {
                // Throw appropriate error message on jsp page
                throw new WFException(queryXmlResponse.getVal("MainCode"), queryXmlResponse.getVal("SubErrorCode"),
                        queryXmlResponse.getVal("TypeOfError"), queryXmlResponse.getVal("Subject"),
                        queryXmlResponse.getVal("Description"), "getquerylist_process.process");
            }
        } catch (WFException ex) {
            GeneralFns.handleException(ex);
        }
        return filterList;
    }

    /**
     * @param filterList the filterList to set
     */
    public void setFilterList(ArrayList filterList) {
        this.filterList = filterList;
    }
}
