<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- search window (params isSearch=Y, browser): tabs queue / lock / process / registration number, saved queries, results;
     with isFilter=Y and QueueId: the saved filters of that queue (type A), applied to the main page's worklist --%>
<%@ include file="/common/options.jspf" %>
<f:view>
<f:loadBundle basename="wdgen" var="gen"/>
<html>
<head>
<title>Search workitems</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/search.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/searchpage.js"></script>
<script type="text/javascript">var savedQueries=<h:outputText escape="false" value="#{queryFilterModel.queryListInfo}"/>;</script>
<% String dateFormat = ""; try { dateFormat = com.garlevel.wfdesktop.util.WFConfiguration.getConfValue("DateFormat"); } catch (com.garlevel.wfdesktop.exception.WFException e) {} %>
<script type="text/javascript">var dateFormat='<%= dateFormat %>';</script>
<style type="text/css">
    #results table { border-collapse: collapse; }
    #results th, #results td { border: 1px solid #ccc; padding: 2px 6px; }
    .tabs a { padding: 2px 8px; }
</style>
</head>
<body onload="initSearch()">
<div class="tabs">
    <a href="#" onclick="showTab('queue');return false;"><h:outputText value="#{gen.LABEL_QUEUE}"/></a>
    <a href="#" onclick="showTab('lock');return false;">Locked</a>
    <a href="#" onclick="showTab('process');return false;">Process</a>
    <a href="#" onclick="showTab('regno');return false;"><h:outputText value="#{gen.WL_REGISTRATION_NO}"/></a>
</div>
<h:form id="searchForm" onsubmit="return false;">
    <div id="tab_queue">
        <h:selectOneMenu id="queue" onchange="queueChanged()"><f:selectItems value="#{searchView.queueList}"/></h:selectOneMenu>
        <a href="#" onclick="addCondition('queue');return false;">Add condition</a>
        <div id="conds_queue"></div>
    </div>
    <div id="tab_lock">
        <h:selectOneMenu id="lockProcess"><f:selectItems value="#{searchView.processList}"/></h:selectOneMenu>
    </div>
    <div id="tab_process">
        <h:selectOneMenu id="process" onchange="processChanged()"><f:selectItems value="#{searchView.processList}"/></h:selectOneMenu>
        <h:selectOneMenu id="workstep"><f:selectItems value="#{searchView.workstepList}"/></h:selectOneMenu>
        <a href="#" onclick="addCondition('process');return false;">Add condition</a>
        <div id="conds_process"></div>
    </div>
    <div id="tab_regno"><input type="text" id="regNo" size="30"/></div>
</h:form>
<% if ("Y".equalsIgnoreCase(request.getParameter("isFilter"))) { %>
<div id="filterBar">Saved filters <select id="savedFilters"><%= options(((com.garlevel.mvcbeans.model.QueryFilterModel) bean("queryFilterModel")).getFilterList(), "") %></select>
    <input type="button" value="Apply to the worklist" onclick="applyFilter()"/> <input type="button" value="Delete filter" onclick="deleteFilter()"/>
    &nbsp; <input type="text" id="filterName" size="12"/><input type="button" value="Save filter" onclick="saveFilter()"/></div>
<% } %>
<div>
    <input type="button" id="searchButton" value="<h:outputText value="#{gen.BUTTON_SEARCH}"/>" onclick="search()"/>
    &nbsp; Saved queries: <select id="savedQueries"></select>
    <input type="button" value="Run" onclick="runQuery()"/>
    <input type="button" value="<h:outputText value="#{gen.BUTTON_DELETE}"/>" onclick="deleteQuery()"/>
    &nbsp; <input type="text" id="queryName" size="12"/><input type="button" value="Save query" onclick="saveQuery()"/>
</div>
<div>
    <a id="resPrev" href="#" style="visibility:hidden" onclick="resultPage('P');return false;">&lt; Previous</a>
    <a id="resNext" href="#" style="visibility:hidden" onclick="resultPage('N');return false;">Next &gt;</a>
</div>
<div id="results"></div>
</body>
</html>
</f:view>
