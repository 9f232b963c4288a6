/*
 * Serves an AJAX request for one page of users and answers with an HTML table of radio-button
 * rows. Request parameters are normalized and WFUser.WMGetUserList is called with the session's
 * connection details. The returned XML list is rendered into the table, wrapped in <Prev>/<Next>
 * markers and first/last user keys so the client can ask for the adjacent batch. MainCode 18
 * yields a page with only the "any user" row, or a no-members message for referWi/reassignWi.
 * Other positive codes go to HandlerHelper.commitResponse. The output is written straight to the
 * servlet response, and the FacesContext is marked complete.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFUser;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * BaseBean supplies the session (getWfsession) and the FacesContext. This handler uses them for
 * connection settings, preferences, labels and ending the JSF lifecycle.
 */
public class UserListHandler extends BaseBean implements AjaxHandler {

    /**
     * Resolved once when the instance is built, from the session that exists at that moment. It
     * supplies every visible label: LABEL_USER_ID, LABEL_USER_NAME, LABEL_ANY_USER and
     * LABEL_NO_MEMBERS.
     */
    ResourceBundle genRSB = getWfsession().getRSB();

    public static final String str_close = "'}";
    public static final String str_UN = ",{'UserName':'";
    public static final String str_UId = "','UserId':'";

    /**
     * Runs in a fixed order: normalize inputs, query the server, route on MainCode, compute paging
     * flags, then render rows. Every path that completes writes its own output, except the error
     * path, which delegates to HandlerHelper.
     */
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {

        String strUserGroupId = request.getParameter("UserGroupIndex");
        String strUserActivityIndex = request.getParameter("UserActivityIndex");
        String strUserProcessDefId = request.getParameter("UserProcessDefId");
        String strUserSortOrder = request.getParameter("UserSortOrder");
        String strUserOrderBy = request.getParameter("UserOrderBy");
        String strUserBatchOption = request.getParameter("UserBatchOption");
        String strUserBatchSize = request.getParameter("UserBatchSize");
        String strUserLastValue = request.getParameter("UserLastValue");
        String strUserLastId = request.getParameter("UserLastId");
        String strUserDataFlag = request.getParameter("UserDataFlag");
        String strUserDateFrom = request.getParameter("UserDateFrom");
        String strUserDateTo = request.getParameter("UserDateTo");
        String strUserListCallFlag = request.getParameter("UserListCallFlag");

        final StringBuffer sbUserOutput = new StringBuffer();

        String strUserPref = request.getParameter("UserPref");
        String strQueueId = request.getParameter("UserQueueId");
        String strOption = request.getParameter("Option");

        // Option and queue id become "" rather than null. The later strOption.equalsIgnoreCase
        // calls therefore need no null check, and the queue id always reaches the server call as a
        // string.
        if (strOption == null || strOption.equalsIgnoreCase("null") || strOption.equalsIgnoreCase("")) {
            strOption = "";
        }
        if (strQueueId == null || strQueueId.equalsIgnoreCase("null") || strQueueId.equalsIgnoreCase("")) {
            strQueueId = "";
        }

        String strUserPrevOrNext = "A";
        String strUserStatus = "U";
        int nUserMainCode = 0;

        // A missing, "null" or empty batch size takes the preference value, and "N" becomes null.
        // At the strBatchSize step, null also falls back to the preference value, so both cases
        // page by the preference size.
        if (strUserBatchSize == null || strUserBatchSize.equalsIgnoreCase("null") || strUserBatchSize.equalsIgnoreCase("")) {
            strUserBatchSize = getWfsession().getPrefObject().getBatchSize();
        } else if (strUserBatchSize.equalsIgnoreCase("N")) {
            strUserBatchSize = null;
        }
        // For these optional filters, the literal text "null" and the empty string both mean "not
        // given".
        if (strUserActivityIndex != null) {
            if (strUserActivityIndex.equalsIgnoreCase("null") || strUserActivityIndex.equalsIgnoreCase("")) {
                strUserActivityIndex = null;
            }
        }
        if (strUserGroupId != null) {
            if (strUserGroupId.equalsIgnoreCase("null") || strUserGroupId.equalsIgnoreCase("")) {
                strUserGroupId = null;
            }
        }
        if (strUserPref != null) {
            if (strUserPref.equalsIgnoreCase("null") || strUserPref.equalsIgnoreCase("")) {
                strUserPref = null;
            }
        }
        if (strUserProcessDefId != null) {
            if (strUserProcessDefId.equalsIgnoreCase("null") || strUserProcessDefId.equalsIgnoreCase("")) {
                strUserProcessDefId = null;
            }
        }
        // The defaults are ascending sort and order-by "2". In the field mapping further down, "2"
        // corresponds to Name.
        if (strUserSortOrder == null) {
            strUserSortOrder = "A";
        }
        if (strUserOrderBy == null) {
            strUserOrderBy = "2";
        }
        // For the batch option and the last-value/last-id cursor, only the literal "null" is
        // cleared. An empty string is kept as is.
        if (strUserBatchOption != null) {
            if (strUserBatchOption.equalsIgnoreCase("null")) {
                strUserBatchOption = null;
            }
        }
        if (strUserLastValue != null) {
            if (strUserLastValue.equalsIgnoreCase("null")) {
                strUserLastValue = null;
            }
        }
        if (strUserLastId != null) {
            if (strUserLastId.equalsIgnoreCase("null")) {
                strUserLastId = null;
            }
        }
        // null, "null" and "Y" all mean "call the server". Any other value skips WMGetUserList,
        // leaving MainCode 0 and an empty WFXmlResponse to render from.
        if (strUserListCallFlag == null || strUserListCallFlag.equalsIgnoreCase("null")
                || strUserListCallFlag.equalsIgnoreCase("Y")) {
            strUserListCallFlag = "Y";
        }
        if (strUserDataFlag == null || (strUserDataFlag != null && strUserDataFlag.equalsIgnoreCase("null"))) {
            strUserDataFlag = "N";
        }
        // Only when the data flag is "Y" does a missing from-date default to today's date,
        // formatted by WFUtility.convertDateToString. Otherwise it stays null.
        if (strUserDateFrom == null || (strUserDateFrom != null && strUserDateFrom.equalsIgnoreCase("null"))) {
            if (strUserDataFlag.equals("Y")) {
                final GregorianCalendar gc = new GregorianCalendar();
                strUserDateFrom = WFUtility.convertDateToString(gc);
            } else {
                strUserDateFrom = null;
            }
        }
        // With the data flag "Y", a missing to-date is today's string passed through
        // WFUtility.addDayToCalendar. Otherwise it stays null.
        if (strUserDateTo == null || (strUserDateTo != null && strUserDateTo.equalsIgnoreCase("null"))) {
            if (strUserDataFlag.equals("Y")) {
                final GregorianCalendar gc = new GregorianCalendar();
                strUserDateTo = WFUtility.convertDateToString(gc);
                strUserDateTo = WFUtility.addDayToCalendar(strUserDateTo);
            } else {
                strUserDateTo = null;
            }
        }
        // A paging request other than "N" (for example "P") queries in the reverse direction. With
        // sort "A" and option "P", the server is asked for "D" order. With no option or "N", the
        // requested sort order is used unchanged.
        if (strUserBatchOption != null && !strUserBatchOption.equals("") && !strUserBatchOption.equals("N")) {
            strUserPrevOrNext = (strUserSortOrder.equals("A") ? "D" : "A");
        } else {
            strUserPrevOrNext = strUserSortOrder;
        }

        String strBatchSize = getWfsession().getPrefObject().getBatchSize();
        if (strUserBatchSize != null) {
            strBatchSize = strUserBatchSize;
        }
        String strUserList = "";
        String usrSessionId = "";

        // If the session id cannot be read, the trace is printed and the call proceeds with an
        // empty session id.
        try {
            usrSessionId = getWfsession().getSessionId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        WFXmlResponse UserXmlResponse = new WFXmlResponse("");
        if (strUserListCallFlag.equalsIgnoreCase("Y")) {

            // Arguments follow WMGetUserList's positional order. The activity slot is passed as
            // null, and the status is fixed to "U".
            strUserList = WFUser.WMGetUserList(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(),
                    usrSessionId, strUserProcessDefId, null, strQueueId, strUserDataFlag, strUserDateFrom, strUserDateTo,
                    strUserStatus, strUserPrevOrNext, strUserOrderBy, strUserLastValue, strUserLastId, strBatchSize, strUserGroupId, strUserPref);
            UserXmlResponse.setXmlString(strUserList);
            // If MainCode is not an integer, Integer.parseInt throws NumberFormatException, which
            // propagates out of this method.
            nUserMainCode = Integer.parseInt(UserXmlResponse.getVal("MainCode"));
        }

        // Any positive MainCode other than 18 is reported through HandlerHelper with its
        // SubErrorCode and nothing else is rendered. Zero and negative codes fall through to
        // rendering.
        if (nUserMainCode > 0 && nUserMainCode != 18) {
            HandlerHelper.commitResponse(response, UserXmlResponse.getVal("MainCode"), UserXmlResponse.getVal("SubErrorCode"));
            return;
        }
        StringBuffer tableHtml = new StringBuffer("");
        boolean boolNextUserBatch = false;
        boolean boolPrevUserBatch = false;
        try {
            // Code 18 is rendered as an empty result: Prev and Next are both false. Only the "any
            // user" row is shown, or the no-members message for referWi/reassignWi.
            if (nUserMainCode == 18) {
                boolPrevUserBatch = false;
                boolNextUserBatch = false;
                tableHtml.append("<Prev>");
                tableHtml.append("false");
                tableHtml.append("</Prev>");
                if (strOption.equalsIgnoreCase("referWi") || strOption.equalsIgnoreCase("reassignWi")) {
                    tableHtml.append("<p align='center' class='EWMessage'>");
                    tableHtml.append(genRSB.getString("LABEL_NO_MEMBERS"));
                    tableHtml.append("</p>");
                } else {
                    tableHtml.append("<table class='dataTable' style='width :100%;'>");
                    tableHtml.append("<thead><tr>" + "<th class='EWSubHeaderUsr' scope='col'></th>" + "<th class='EWSubHeaderUsr' scope='col'>");
                    tableHtml.append(genRSB.getString("LABEL_USER_ID"));
                    tableHtml.append("</th>" + "<th class='EWSubHeaderUsr' scope='col'>");
                    tableHtml.append(genRSB.getString("LABEL_USER_NAME"));
                    tableHtml.append("</th></tr>");
                    tableHtml.append("</thead><tbody>");
                    tableHtml.append("<tr><td class='EWTableContentsTextGreenDt'><table id='_id2:0:a' style='width: 30px;'><tr><td><label><input type='radio' name='_id2:0:a' value='0' onclick='setUser(event);' /></label></td></tr></table></td><td class='EWTableContentsGreenDt'><span id='_id2:0:b' style='width: 70px;'>");
                    tableHtml.append(genRSB.getString("LABEL_ANY_USER"));
                    tableHtml.append("</span></td><td class='EWTableContentsTextGreenDt'><span id='_id2:0:c' style='width: 70px;'>");
                    tableHtml.append(genRSB.getString("LABEL_ANY_USER"));
                }

                tableHtml.append("</span></td></tr>");
                tableHtml.append("<Next>");
                tableHtml.append("false");
                tableHtml.append("</Next>");

                // responseComplete stops JSF from rendering anything after the raw text already
                // written to the response.
                response.getWriter().write(tableHtml.toString());
                this.getFacesContext().responseComplete();
                return;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // A missing or empty TotalCount counts as 0, so no Next link is offered.
        String strUserTotalCount = UserXmlResponse.getVal("TotalCount");
        String strUserRetrievedCount = UserXmlResponse.getVal("RetrievedCount");
        int intTotalCount = (strUserTotalCount == null || strUserTotalCount.equals("")) ? 0 : Integer.parseInt(strUserTotalCount);
        Integer intRetrievedCount = (strUserRetrievedCount == null || strUserRetrievedCount.equals("")) ? 0 : Integer.parseInt(strUserRetrievedCount);
        // Example with batch size 10. Option "N" (moving forward) always sets Prev, and sets Next
        // when total 25 > 10; with total 8 only Prev is set. Option "P" always sets Next and sets
        // Prev when total > size. With no option, only Next can be set. Integer.parseInt throws if
        // the batch size is not numeric.
        if (strUserBatchOption != null && !strUserBatchOption.equalsIgnoreCase("null") && !strUserBatchOption.equals("")) {
            if (strUserBatchOption.equals("N")) {
                boolPrevUserBatch = true;
                if (intTotalCount > Integer.parseInt(strBatchSize)) {
                    boolNextUserBatch = true;
                }
            } else if (strUserBatchOption.equals("P")) {
                boolNextUserBatch = true;
                if (intTotalCount > Integer.parseInt(strBatchSize)) {
                    boolPrevUserBatch = true;
                }
            }
        } else if (intTotalCount > Integer.parseInt(strBatchSize)) {
            boolNextUserBatch = true;
        }
        // For option "P", the list is walked with the false flag. This pairs with the reversed
        // query direction chosen earlier.
        boolean isUserAscending = true;
        if (strUserBatchOption != null) {
            if (strUserBatchOption.equals("P")) {
                isUserAscending = false;
            }
        }
        String strUserOrderByFld = "Name";
        if (strUserOrderBy.equals("2")) {
            strUserOrderByFld = "Name";
        } else if (strUserOrderBy.equals("3")) {
            strUserOrderByFld = "PersonalName";
        } else if (strUserOrderBy.equals("4")) {
            strUserOrderByFld = "FamilyName";
        } else if (strUserOrderBy.equals("5")) {
            strUserOrderByFld = "email";
        } else if (strUserOrderBy.equals("6")) {
            strUserOrderByFld = "PersonalQueueStatus";
        } else if (strUserOrderBy.equals("7")) {
            strUserOrderByFld = "SharedQueueStatus";
        } else if (strUserOrderBy.equals("8")) {
            strUserOrderByFld = "WorkitemsProcessed";
        }
        // Builds an iterable view over the UserInfo entries under UserList in the server response.
        WFXmlList userList = UserXmlResponse.createList("UserList", "UserInfo");
        int count = 0;
        String lastUserId = "", lastUserName = "", lastUserPersonalName = "";
        // The for statement has no update clause; userList.skip at the end of the body advances
        // it. count numbers rows from 1, because row 0 is the fixed "any user" row whose radio
        // value is '0'.
        for (userList.reInitialize(isUserAscending); userList.hasMoreElements(isUserAscending);) {
            count++;
            // The Prev marker and table header are emitted only before the first row. If the list
            // is empty, the output holds just the closing tags and the Next marker.
            if (count == 1) {
                // When a previous batch exists, the first row's ID, Name and PersonalName are sent
                // as FUserId/FUserName/FPUserName. These keys let the client request the batch
                // before this one.
                if (boolPrevUserBatch) {
                    tableHtml.append("<Prev>");
                    tableHtml.append("true");
                    tableHtml.append("</Prev>");
                    tableHtml.append("<FUserId>");
                    tableHtml.append(userList.getVal("ID"));
                    tableHtml.append("</FUserId>");
                    tableHtml.append("<FUserName>");
                    tableHtml.append(userList.getVal("Name"));
                    tableHtml.append("</FUserName>");
                    tableHtml.append("<FPUserName>");
                    tableHtml.append(userList.getVal("PersonalName"));
                    tableHtml.append("</FPUserName>");
                    tableHtml.append("<table class='dataTable' style='width :100%;'>");

                    tableHtml.append("<thead><tr>" + "<th class='EWSubHeaderUsr' scope='col'></th>" + "<th class='EWSubHeaderUsr' scope='col'>");
                    tableHtml.append(genRSB.getString("LABEL_USER_ID"));
                    tableHtml.append("</th>" + "<th class='EWSubHeaderUsr' scope='col'>");
                    tableHtml.append(genRSB.getString("LABEL_USER_NAME"));
                    tableHtml.append("</th></tr>");
                    tableHtml.append("</thead><tbody>");
                    // For referWi and reassignWi, the "any user" choice is left out, so only real
                    // users can be picked.
                    if (strOption.equalsIgnoreCase("referWi") || strOption.equalsIgnoreCase("reassignWi")) {

                    } else {
                        tableHtml.append("<tr><td class='EWTableContentsTextGreenDt'><table id='_id2:0:a' style='width: 30px;'><tr><td><label><input type='radio' name='_id2:0:a' value='0' onclick='setUser(event);' /></label></td></tr></table></td><td class='EWTableContentsGreenDt'><span id='_id2:0:b' style='width: 70px;'>");
                        tableHtml.append(genRSB.getString("LABEL_ANY_USER"));
                        tableHtml.append("</span></td><td class='EWTableContentsTextGreenDt'><span id='_id2:0:c' style='width: 70px;'>");
                        tableHtml.append(genRSB.getString("LABEL_ANY_USER"));
                    }
                } else {
                    tableHtml.append("<Prev>");
                    tableHtml.append("false");
                    tableHtml.append("</Prev>");
                    tableHtml.append("<table class='dataTable' style='width :100%;'>");

                    tableHtml.append("<thead><tr>" + "<th class='EWSubHeaderUsr' scope='col'></th>" + "<th class='EWSubHeaderUsr' scope='col'>");
                    tableHtml.append(genRSB.getString("LABEL_USER_ID"));
                    tableHtml.append("</th>" + "<th class='EWSubHeaderUsr' scope='col'>");
                    tableHtml.append(genRSB.getString("LABEL_USER_NAME"));
                    tableHtml.append("</th></tr>");
                    tableHtml.append("</thead><tbody>");
                    if (strOption.equalsIgnoreCase("referWi") || strOption.equalsIgnoreCase("reassignWi")) {

                    } else {
                        tableHtml.append("<tr><td class='EWTableContentsTextGreenDt'><table id='_id2:0:a' style='width: 30px;'><tr><td><label><input type='radio' name='_id2:0:a' value='0' onclick='setUser(event);' /></label></td></tr></table></td><td class='EWTableContentsGreenDt'><span id='_id2:0:b' style='width: 70px;'>");
                        tableHtml.append(genRSB.getString("LABEL_ANY_USER"));
                        tableHtml.append("</span></td><td class='EWTableContentsTextGreenDt'><span id='_id2:0:c' style='width: 70px;'>");
                        tableHtml.append(genRSB.getString("LABEL_ANY_USER"));
                    }

                }
            }
            // Each row's radio and spans are named _id2:<count>:a, :b and :c, matching the id
            // scheme of the "any user" row 0.
            tableHtml.append("<tr>");
            tableHtml.append("<td class='EWTableContentsTextGreenDt'>");

            tableHtml.append("<table id='_id2:");
            tableHtml.append(count);
            tableHtml.append(":a' style='width: 30px;'> "
                    + "<tr><td>"
                    + "<label><input type='radio' name='_id2:");
            tableHtml.append(count);
            tableHtml.append(":a'  ");
            tableHtml.append("value=");
            tableHtml.append("'");
            // These are overwritten on every row, so after the loop they hold the last rendered
            // row. They become the LUserId/LUserName/LPUserName keys for the next batch.
            lastUserId = userList.getVal("ID");
            // Only the ID is escaped, because it sits inside a single-quoted value attribute. An
            // ID of O'Brien is emitted as O&#39;Brien, so the quote does not end the attribute.
            tableHtml.append(escapeQuotes(userList.getVal("ID")));
            tableHtml.append("'");
            tableHtml.append(" onclick='setUser(event);'/></label></td></tr></table></td><td class='EWTableContentsGreenDt'>");
            tableHtml.append("<span id='");
            tableHtml.append("_id2:");
            tableHtml.append(count);
            tableHtml.append(":b' style='width: 70px;'> ");
            tableHtml.append(userList.getVal("Name"));
            lastUserName = userList.getVal("Name");
            tableHtml.append("</span></td>");
            tableHtml.append("<td class='EWTableContentsTextGreenDt'><span id='_id2:");
            tableHtml.append(count);
            tableHtml.append(":c' style=' width: 70px;'> ");
            lastUserPersonalName = userList.getVal("PersonalName");
            // An empty PersonalName falls back to Name in the third column.
            if (!"".equals(userList.getVal("PersonalName"))) {
                tableHtml.append(userList.getVal("PersonalName"));
            } else {
                tableHtml.append(userList.getVal("Name"));
            }
            tableHtml.append("</span></td></tr>");
            // Advances in the same direction that reInitialize and hasMoreElements use. Without
            // this call, the loop would never move past the current entry.
            userList.skip(isUserAscending);
        }
        tableHtml.append("</tbody></table>");
        // When Next is true, the last row's keys are included for the following request. Otherwise
        // only <Next>false</Next> is written.
        if (boolNextUserBatch) {
            tableHtml.append("<Next>");
            tableHtml.append("true");
            tableHtml.append("</Next>");
            tableHtml.append("<LUserId>");
            tableHtml.append(lastUserId);
            tableHtml.append("</LUserId>");
            tableHtml.append("<LUserName>");
            tableHtml.append(lastUserName);
            tableHtml.append("</LUserName>");
            tableHtml.append("<LPUserName>");
            tableHtml.append(lastUserPersonalName);
            tableHtml.append("</LPUserName>");
        } else {
            tableHtml.append("<Next>");
            tableHtml.append("false");
            tableHtml.append("</Next>");
        }

        // Write failures are printed and not rethrown, so the caller sees normal completion.
        try {
            response.getWriter().write(tableHtml.toString());
            this.getFacesContext().responseComplete();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Makes a value usable inside a quoted HTML attribute: " becomes &quot; and ' becomes &#39;,
     * and every other character is copied unchanged. Example: a"b'c becomes a&quot;b&#39;c. A null
     * input is returned as null.
     */
    private static String escapeQuotes(String s) {
        if (s == null) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
