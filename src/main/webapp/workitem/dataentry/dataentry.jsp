<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- data-entry trigger: the variables AttribList (comma list) of the workdesk pid/wid; saving sets them in the model and the opener's form --%>
<%! static String p(javax.servlet.ServletRequest r, String n) {
        String v = r.getParameter(n);
        return v == null ? "" : v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    } %>
<f:view>
<html>
<head>
<title>Data entry</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript">
function expandDETable(img, id) {
    var t = byId('dataEntryForm:' + id);
    t.style.display = t.style.display == 'none' ? '' : 'none';
}
</script>
</head>
<body>
<h:form id="dataEntryForm">
    <h:panelGrid binding="#{deFormModel.formPanel}"/>
    <h:inputHidden id="pid" value="#{deFormModel.pid}"/>
    <h:inputHidden id="wid" value="#{deFormModel.wid}"/>
    <h:inputHidden id="launchFrm" value="#{deFormModel.launchFrm}"/>
    <input type="hidden" name="AttribList" value="<%= p(request, "AttribList") %>"/>
    <h:commandButton id="ok" value="OK" action="#{deFormModel.setDEModel_action}" rendered="#{deFormModel.dispBtn}"/>
    <input type="button" value="Cancel" onclick="window.close()"/>
</h:form>
<span id="result" style="display:none"><h:outputText value="#{deFormModel.jsonObj}"/></span>
<script type="text/javascript">
if (byId('result').textContent && window.opener && opener.setFormData) {
    var r = JSON.parse(byId('result').textContent);
    for (var i = 0; i < r.length; i++) opener.setFormData(r[i].name, r[i].value);
    window.close();
}
</script>
</body>
</html>
</f:view>
