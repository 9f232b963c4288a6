<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- user / group picker (UserGroupModel; params target = opener field for the user name, targetIndex = for the index, Option
     referWi|reassignWi, UserQueueId, UserBatchSize, reminder): users by personal name in batches (ajaxuser_list), groups (ajaxgroupList) --%>
<%@ include file="/common/options.jspf" %>
<f:view>
<% com.garlevel.mvcbeans.model.UserGroupModel m = (com.garlevel.mvcbeans.model.UserGroupModel) bean("userGroupModel");
   String[] keep = { "target", "targetIndex", "Option", "UserQueueId", "UserBatchSize" }; %>
<html>
<head>
<title>Choose a user</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/popups.js"></script>
<script type="text/javascript">
var picker = {<% for (String k : keep) { %><%= k %>: '<%= esc(request.getParameter(k) == null ? "" : request.getParameter(k)).replace("'", "") %>', <% } %>
    lastId: '<%= esc(m.getLastUserId()) %>', lastName: '<%= esc(m.getLastUserPersName()).replace("'", "\\'") %>'};
</script>
</head>
<body>
<p>Group <select id="group" onchange="groupChanged()"><%= options(m.getGroupList(), "") %></select>
    Name starts with <input type="text" id="prefix" size="10"/><input type="button" value="Filter" onclick="userBatch('')"/></p>
<div id="users"><table class="dataTable"><tbody>
<% int n = 0;
   for (Object o : m.getUserList1()) {
       com.garlevel.mvcbeans.model.UserProperties u = (com.garlevel.mvcbeans.model.UserProperties) o; %>
    <tr><td><input type="radio" name="_id2:<%= n %>:a" value="<%= esc(u.getUserIndex()) %>" onclick="setUser(event);"/></td>
        <td><span id="_id2:<%= n %>:b"><%= esc(u.getUserId()) %></span></td><td><span id="_id2:<%= n++ %>:c"><%= esc(u.getUserName()) %></span></td></tr>
<% } %>
</tbody></table></div>
<a id="userPrev" href="#" style="visibility:hidden" onclick="userBatch('P');return false;">&lt; Previous</a>
<a id="userNext" href="#" style="visibility:<%= m.isBoolNextUserBatch() ? "visible" : "hidden" %>" onclick="userBatch('N');return false;">Next &gt;</a>
</body>
</html>
</f:view>
