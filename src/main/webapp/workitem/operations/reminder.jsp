<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- reminder on a workitem (params pid, wid): date and time (ComboDate), whom (me, a group, or a user chosen in the picker)
     and a comment, posted as text1:ReminderData (userIndex¶time¶comment¶U|G¶pid¶wid, URL-encoded) and text1:TimeZone --%>
<%@ include file="/common/options.jspf" %>
<f:view>
<% com.garlevel.mvcbeans.model.UserGroupModel m = (com.garlevel.mvcbeans.model.UserGroupModel) bean("userGroupModel");
   com.garlevel.wfdesktop.session.WFSession ws = (com.garlevel.wfdesktop.session.WFSession) bean("wfsession"); %>
<html>
<head>
<title>Reminder</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/popups.js"></script>
</head>
<body>
<h:form id="text1" onsubmit="return buildReminder();">
    <input type="hidden" id="ReminderData" name="text1:ReminderData" value=""/>
    <input type="hidden" id="TimeZone" name="text1:TimeZone" value="0"/>
    <input type="hidden" id="pid" name="pid" value="<%= esc(request.getParameter("pid")) %>"/>
    <input type="hidden" id="wid" name="wid" value="<%= esc(request.getParameter("wid")) %>"/>
    <p>Workitem <%= esc(request.getParameter("pid")) %></p>
    <p>Remind on
        <h:selectOneMenu id="day" value="#{comboDate.comboDay}"><f:selectItems value="#{comboDate.dayList}"/></h:selectOneMenu>
        <h:selectOneMenu id="month" value="#{comboDate.comboMonth}"><f:selectItems value="#{comboDate.monthList}"/></h:selectOneMenu>
        <h:selectOneMenu id="year" value="#{comboDate.comboYear}"><f:selectItems value="#{comboDate.yearList}"/></h:selectOneMenu>
        at <h:selectOneMenu id="hour" value="#{comboDate.comboHour}"><f:selectItems value="#{comboDate.hourList}"/></h:selectOneMenu>
        : <h:selectOneMenu id="min" value="#{comboDate.comboMin}"><f:selectItems value="#{comboDate.minList}"/></h:selectOneMenu></p>
    <p>Whom <select id="who"><option value="U<%= ws.getUserIndex() %>">Me</option><%= options(m.getGroupList(), "G").replaceAll("<option value=\"G(-1|0|N)\">[^<]*</option>", "") %></select>
        <a href="#" onclick="chooseUser('who');return false;">Choose a user...</a></p>
    <p>Comment<br/><textarea id="comment" rows="3" cols="40"></textarea></p>
    <h:commandButton id="set" value="Set reminder" action="#{comboDate.reminderAction}"/>
    <input type="button" value="Cancel" onclick="window.close()"/>
</h:form>
</body>
</html>
</f:view>
