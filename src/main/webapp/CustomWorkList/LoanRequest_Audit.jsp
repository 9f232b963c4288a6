<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- custom worklist of queue LoanRequest_Audit: TableController answers its URL (params QueueId, QueueName) instead of the table --%>
<f:view>
<html>
<head><title>Audit worklist</title></head>
<body>
<h4 id="customWorklist">Custom worklist of queue <h:outputText value="#{param.QueueName}"/> (<h:outputText value="#{param.QueueId}"/>)</h4>
</body>
</html>
</f:view>
