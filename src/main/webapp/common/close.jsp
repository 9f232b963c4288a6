<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%-- a popup's work is done: close it --%>
<f:view>
<html>
<head><title>Done</title></head>
<body onload="if (window.opener) window.close();">
<p id="closed">Done. You may close this window.</p>
</body>
</html>
</f:view>
