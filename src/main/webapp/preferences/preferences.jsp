<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- user preferences (PreferencesModel): batch size, shown and hidden fields of the worklist and the folder and document
     searches (the six hidden lists "A,B,"), document order, notify by e-mail, reminder popup at login --%>
<%@ include file="/common/options.jspf" %>
<%! static String values(java.util.List l) {
        StringBuilder sb = new StringBuilder();
        for (Object o : l)
            sb.append(esc(((javax.faces.model.SelectItem) o).getValue())).append(',');
        return sb.toString();
    }
    static String mover(String title, String disp, String hide, java.util.List d, java.util.List h) {
        return "<tr><td>" + title + "</td><td>Shown<br/><select id=\"" + disp + "\" multiple=\"multiple\" size=\"8\">" + options(d, "")
                + "</select></td><td><input type=\"button\" value=\"&gt;\" onclick=\"moveOptions('" + disp + "','" + hide + "')\"/><br/>"
                + "<input type=\"button\" value=\"&lt;\" onclick=\"moveOptions('" + hide + "','" + disp + "')\"/></td>"
                + "<td>Hidden<br/><select id=\"" + hide + "\" multiple=\"multiple\" size=\"8\">" + options(h, "") + "</select></td></tr>";
    } %>
<f:view>
<% com.garlevel.mvcbeans.model.PreferencesModel pm = (com.garlevel.mvcbeans.model.PreferencesModel) bean("preferencesbean"); %>
<html>
<head>
<title>Preferences</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/popups.js"></script>
</head>
<body>
<h:messages style="color:red"/>
<% if (request.getParameter("preferencesForm:save") != null && javax.faces.context.FacesContext.getCurrentInstance().getMaximumSeverity() == null) { %>
<p id="saved">Preferences saved.</p>
<script type="text/javascript">if (window.opener && window.opener.refreshList) window.opener.refreshList();</script>
<% } %>
<h:form id="preferencesForm" onsubmit="fillPrefLists();">
    <p><h:outputLabel for="batchSize" value="Batch size"/> <h:inputText id="batchSize" value="#{preferencesbean.batchSize}" size="4"/></p>
    <table>
        <%= mover("Worklist", "wl_disp_fields", "wl_hide_fields", pm.getWl_disp_fields(), pm.getWl_hide_fields()) %>
        <%= mover("Folder search", "fold_disp_fields", "fold_hide_fields", pm.getFold_disp_fields(), pm.getFold_hide_fields()) %>
        <%= mover("Document search", "doc_disp_fields", "doc_hide_fields", pm.getDoc_disp_fields(), pm.getDoc_hide_fields()) %>
    </table>
    <input type="hidden" id="workListDisp" name="preferencesForm:workListDisp" value="<%= values(pm.getWl_disp_fields()) %>"/>
    <input type="hidden" id="workListHide" name="preferencesForm:workListHide" value="<%= values(pm.getWl_hide_fields()) %>"/>
    <input type="hidden" id="FoldListDisp" name="preferencesForm:FoldListDisp" value="<%= values(pm.getFold_disp_fields()) %>"/>
    <input type="hidden" id="FoldListHide" name="preferencesForm:FoldListHide" value="<%= values(pm.getFold_hide_fields()) %>"/>
    <input type="hidden" id="DocListDisp" name="preferencesForm:DocListDisp" value="<%= values(pm.getDoc_disp_fields()) %>"/>
    <input type="hidden" id="DocListHide" name="preferencesForm:DocListHide" value="<%= values(pm.getDoc_hide_fields()) %>"/>
    <p>Document order
        <h:selectOneMenu id="docOrderMenu" value="#{preferencesbean.docOrder}"><f:selectItems value="#{preferencesbean.docOrderList}"/></h:selectOneMenu>
        <h:selectOneMenu id="orderByMenu" value="#{preferencesbean.orderBy}"><f:selectItems value="#{preferencesbean.sortOrderList}"/></h:selectOneMenu></p>
    <p><h:selectBooleanCheckbox id="notifyEmail" value="#{preferencesbean.notifyEmail}"/><h:outputLabel for="notifyEmail" value="Notify by e-mail"/>
        <h:selectBooleanCheckbox id="reminderPopup" value="#{preferencesbean.reminderPopup}"/><h:outputLabel for="reminderPopup" value="Show due reminders at login"/></p>
    <h:commandButton id="save" value="Save" action="#{preferencesbean.setPreferences_action}"/>
    <input type="button" value="Close" onclick="closePreferences()"/>
</h:form>
</body>
</html>
</f:view>
