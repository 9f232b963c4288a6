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
<%-- FailedWiView builds its table (getFailedTablePanel wraps it in a UIPanel, which no tag takes): the table is bound --%>
<% javax.faces.context.FacesContext fc = javax.faces.context.FacesContext.getCurrentInstance();
   ((com.garlevel.mvcbeans.view.FailedWiView) fc.getApplication().createValueBinding("#{failedWiView}").getValue(fc)).getFailedTablePanel(); %>
<div id="failedWi"><h:dataTable binding="#{failedWiView.workitemTable}"/></div>
<input type="button" value="Close" onclick="closeFailed()"/>
</body>
</html>
</f:view>
