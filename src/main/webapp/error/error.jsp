<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<f:view>
<html>
<head><title>Workflow web desktop - Error</title></head>
<body>
<h3>Error</h3>
<h:messages id="messages" style="color:red"/>
</body>
</html>
</f:view>
