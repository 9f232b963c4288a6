<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- the workitems a list operation failed for (failedwibean, FailedWiView) with the reason; closing clears the list (ajaxfailedwi) --%>
<f:view>
<html>
<head>
<title>Failed workitems</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/listops.js"></script>
</head>
<body>
<h3>The operation failed for these workitems</h3>
<div id="failedWi"><h:panelGroup binding="#{failedWiView.failedTablePanel}"/></div>
<input type="button" value="Close" onclick="closeFailed()"/>
</body>
</html>
</f:view>
