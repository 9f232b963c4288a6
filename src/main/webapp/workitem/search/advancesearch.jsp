<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- advanced search (param filterstring = <Filter>...</Filter>): asks the values of the conditions that have none,
     then hands the completed filter (advanceSearchView.filterValues) back to the search window --%>
<f:view>
<html>
<head>
<title>Advanced search</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/searchpage.js"></script>
</head>
<body onload="if ('<h:outputText value="#{advanceSearchView.runScript}"/>' == 'true') returnFilter();">
<h:form id="datafrm">
    <h:inputHidden id="filterstring" value="#{advanceSearchView.filterString}"/>
    <h:inputHidden id="filterValues" value="#{advanceSearchView.filterValues}"/>
    <h:dataTable id="conds" value="#{advanceSearchView.tableData}" var="row">
        <h:column><h:outputLabel for="val" value="#{row.name}"/></h:column>
        <h:column><h:selectOneMenu id="op" value="#{row.operator}"><f:selectItems value="#{row.operatorList}"/></h:selectOneMenu></h:column>
        <h:column><h:inputText id="val" title="#{row.name}"/></h:column>
        <h:column><h:selectOneMenu id="join" value="#{row.joinCondition}"><f:selectItems value="#{row.logicOptList}"/></h:selectOneMenu></h:column>
    </h:dataTable>
    <h:commandButton id="go" value="Search" action="#{advanceSearchView.buttonAction}" onclick="return collectValues();"/>
</h:form>
</body>
</html>
</f:view>
