<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- WorkdeskView.nextClick "closewi": the workitem is done with; its model goes, the opener's list is refreshed and the window closes --%>
<f:view>
<html>
<head>
<title>Workitem closed</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript">
function closed() {
    var key = byId('modelKey').value;
    try { opener.refreshList(); } catch (e) {}
    ajaxCall('ajaxremovefrommap', {modelKey: key}, function () { if (!byId('nextwi')) window.close(); });
}
</script>
</head>
<body onload="closed()">
<input type="hidden" id="modelKey" value="<%= String.valueOf(request.getParameter("wdesk:pid")).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") %>_<%= String.valueOf(request.getParameter("wdesk:wid")).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") %>"/>
<h3 id="closewi">The workitem is closed.</h3>
<p id="message"><h:outputText value="#{closewi.message}"/></p>
<h:panelGroup rendered="#{closewi.nextwi}"><p id="nextwi"><a href="#" onclick="window.close();return false;">Close</a></p></h:panelGroup>
</body>
</html>
</f:view>
