<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- refer (Opt R) or reassign (Opt A) the checked workitems of the main page (CheckedIndexes, QueueType, QueueId: ajaxreferwi /
     ajaxreassignwi) or the open one (wdesk:pid, wdesk:wid: the workdesk posts REFERSAVE / REASSIGNSAVE); referView gives the lists.
     The user is typed in field userName --%>
<% boolean reassign = "A".equals(request.getParameter("Opt")); %>
<f:view>
<html>
<head>
<title><%= reassign ? "Reassign" : "Refer" %></title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/listops.js"></script>
</head>
<body>
<h3><%= reassign ? "Reassign to" : "Refer to" %></h3>
<form id="refer" onsubmit="referSubmit();return false;">
    <input type="hidden" id="Opt" value="<%= reassign ? "A" : "R" %>"/>
    <input type="hidden" id="fromWorkdesk" value="<%= request.getParameter("wdesk:pid") == null ? "N" : "Y" %>"/>
    <input type="hidden" id="Pid" value="<h:outputText value="#{referView.pid}"/>"/>
    <input type="hidden" id="Wid" value="<h:outputText value="#{referView.wid}"/>"/>
    <input type="hidden" id="Complete" value="<h:outputText value="#{referView.complete}"/>"/>
    <input type="hidden" id="AssignedTo" value="<h:outputText value="#{referView.assignTo}"/>"/>
    <input type="hidden" id="QueueType" value="<h:outputText value="#{referView.qtype}"/>"/>
    <input type="hidden" id="QueueId" value="<h:outputText value="#{referView.queueId}"/>"/>
    User <input type="text" id="userName" name="userName"/> <a id="chooseUser" href="#" onclick="window.open('/webdesktop/faces/workitem/picker/usergroup.jsp?target=userName&amp;Option=<%= reassign ? "reassignWi" : "referWi" %>&amp;UserQueueId=' + byId('QueueId').value, 'userpicker', 'resizable=yes,scrollbars=yes,width=560,height=480');return false;">Choose...</a><br/>
    Comment <textarea id="comment" name="comment" rows="3" cols="40"></textarea><br/>
    <input type="submit" value="OK"/>
    <input type="button" value="Cancel" onclick="window.close()"/>
</form>
</body>
</html>
</f:view>
