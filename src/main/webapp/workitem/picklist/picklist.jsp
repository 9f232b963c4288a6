<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- pick list of a field (PickListModel; params ProcessDefId, QueueId, Attribute, FieldType, Prefix, PickListBatchSize, TextBoxName =
     the opener field the value chosen goes to): the values in batches (ajaxpickList) --%>
<%@ include file="/common/options.jspf" %>
<f:view>
<% com.garlevel.mvcbeans.model.PickListModel m = (com.garlevel.mvcbeans.model.PickListModel) bean("pickListModel");
   String[] keep = { "ProcessDefId", "QueueId", "Attribute", "FieldType", "PickListBatchSize", "TextBoxName" }; %>
<html>
<head>
<title>Pick a value</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/popups.js"></script>
<script type="text/javascript">
var pick = {<% for (String k : keep) { %><%= k %>: '<%= esc(request.getParameter(k) == null ? "" : request.getParameter(k)).replace("'", "") %>', <% } %>};
</script>
</head>
<body>
<p>Starts with <input type="text" id="prefix" size="10"/><input type="button" value="Filter" onclick="pickBatch('')"/></p>
<select id="values" size="10" ondblclick="pickValue()"><%= options(m.getPickList(), "") %></select>
<p><input type="button" value="OK" onclick="pickValue()"/>
    <a id="pickPrev" href="#" style="visibility:hidden" onclick="pickBatch('P');return false;">&lt; Previous</a>
    <a id="pickNext" href="#" style="visibility:<%= m.isNext() ? "visible" : "hidden" %>" onclick="pickBatch('N');return false;">Next &gt;</a></p>
</body>
</html>
</f:view>
