<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%-- WorkdeskView.nextClick "embdView": the workdesk shown inside another page is done with; that page refreshes its list --%>
<f:view>
<html>
<head>
<title>Workitem</title>
</head>
<body onload="try { parent.refreshList(); } catch (e) {}">
<p id="embdclose">The workitem is done.</p>
</body>
</html>
</f:view>
