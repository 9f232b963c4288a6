<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- no (more) workitem to open: the message (request attribute displayMessage) and the opener's list refreshed --%>
<f:view>
<f:loadBundle basename="wdgen" var="gen"/>
<html>
<head>
<title>No workitem</title>
<script type="text/javascript">
function refreshOpener() { try { opener.refreshList(); } catch (e) {} }
</script>
</head>
<body onload="refreshOpener()">
<h3 id="nowileft"><h:outputText value="#{gen.TEXT_NO_WI}"/></h3>
<p id="message"><h:outputText value="#{requestScope.displayMessage}"/></p>
<input type="button" value="Close" onclick="window.close()"/>
</body>
</html>
</f:view>
