<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- change the priority of the checked workitems (CheckedIndexes, QueueType): priorityView gives the lists, ajaxchangepriority sets it.
     pid first: it fills wid, priorities and complete --%>
<f:view>
<html>
<head>
<title>Priority</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/listops.js"></script>
</head>
<body>
<input type="hidden" id="Pid" value="<h:outputText value="#{priorityView.pid}"/>"/>
<input type="hidden" id="Wid" value="<h:outputText value="#{priorityView.wid}"/>"/>
<input type="hidden" id="OldPriority" value="<h:outputText value="#{priorityView.priorities}"/>"/>
<input type="hidden" id="Complete" value="<h:outputText value="#{priorityView.complete}"/>"/>
<input type="hidden" id="QueueType" value="<h:outputText value="#{priorityView.qtype}"/>"/>
<h:form id="prio" onsubmit="prioritySubmit();return false;">
    <h:outputLabel for="priority" value="Priority "/>
    <h:selectOneMenu id="priority" binding="#{priorityView.queueMenuObj}"><f:selectItems value="#{priorityView.priorityList}"/></h:selectOneMenu>
    <input type="submit" value="OK"/>
    <input type="button" value="Cancel" onclick="window.close()"/>
</h:form>
</body>
</html>
</f:view>
