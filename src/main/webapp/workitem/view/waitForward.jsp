<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- the workitem asked for cannot be opened (displayMessage): goes on to the neighbour (newLocation) after a moment --%>
<f:view>
<html>
<head>
<title>Workitem</title>
</head>
<body onload="setTimeout(function () { location.replace(document.getElementById('next').href); }, 2000)">
<p id="message"><h:outputText value="#{requestScope.displayMessage}"/></p>
<a id="next" href="<h:outputText value="#{requestScope.newLocation}"/>">Continue</a>
</body>
</html>
</f:view>
