<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- SAP tab (SAPView, params sapDefId, wdesk:pid, wdesk:wid): the SAP login prompt until ajaxsap keeps one, then the SAP screen --%>
<f:view>
<html>
<head>
<title>SAP</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/sap.js"></script>
</head>
<body>
<%-- strSapDefId first: it builds the view --%>
<input type="hidden" id="sapDefId" value="<h:outputText value="#{sapView.strSapDefId}"/>"/>
<input type="hidden" id="sapPid" value="<h:outputText value="#{param['wdesk:pid']}"/>"/>
<input type="hidden" id="sapWid" value="<h:outputText value="#{param['wdesk:wid']}"/>"/>
<div id="cgDiv" style="<h:outputText value="#{sapView.cGDivVisbility}"/>">
    SAP user <input type="text" id="usrName"/> Password <input type="password" id="passwd"/>
    <input type="button" value="Log on to SAP" onclick="sapLogin()"/>
</div>
<div id="sapDiv" style="<h:outputText value="#{sapView.sapDivVisbility}"/>">
    <iframe id="<h:outputText value="#{sapView.strCompId}"/>" src="<h:outputText value="#{sapView.iframeString}"/>" width="100%" height="440"></iframe>
</div>
</body>
</html>
</f:view>
