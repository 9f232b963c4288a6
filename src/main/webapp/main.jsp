<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<f:view>
<f:loadBundle basename="wdgen" var="gen"/>
<html>
<head>
<title>Workflow web desktop</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/main.js"></script>
<%-- queueInfo first: it fills mainbean.queueList --%>
<script type="text/javascript">var queueInfo=<h:outputText escape="false" value="#{mainbean.queueInfo}"/>;</script>
<style type="text/css">
    #worklist table { border-collapse: collapse; }
    #worklist th, #worklist td { border: 1px solid #ccc; padding: 2px 6px; }
</style>
</head>
<body onload="initMain()">
<h:form id="mainForm">
    <div id="header">
        Logged in as <h:outputText id="user" value="#{wfsession.userName}"/>
        (<h:outputText value="#{wfsession.engineName}"/>)
        <h:commandLink id="logout" value="Log out" action="#{mainbean.logout}" rendered="#{mainbean.renderLogout}"/>
    </div>
</h:form>
<div id="queues">
    <h:outputText value="#{gen.LABEL_QUEUE}"/>
    <a id="queuePrev" href="#" onclick="queueBatch('P');return false;">&lt;</a>
    <select id="queueCombo"></select>
    <a id="queueNext" href="#" onclick="queueBatch('N');return false;">&gt;</a>
    <input type="button" value="Open" onclick="queueChanged()"/>
    Workitems: <span id="wiCount"></span>
    &nbsp; <input type="text" id="queuePrefix" size="12"/><input type="button" value="Search" onclick="queueSearch()"/>
</div>
<div id="listBar">
    <a id="listPrev" href="#" style="visibility:hidden" onclick="listPage('P');return false;">&lt; Previous</a>
    <a id="listNext" href="#" style="visibility:hidden" onclick="listPage('N');return false;">Next &gt;</a>
    <a href="#" onclick="refreshList();return false;">Refresh</a>
</div>
<div id="worklist"></div>
<%@ include file="main/listops.jspf" %>
<%@ include file="main/search.jspf" %>
<%@ include file="main/extras.jspf" %>
</body>
</html>
</f:view>
