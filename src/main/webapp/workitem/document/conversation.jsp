<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- A conversation note (DocumentController, form textForm; params pid, wid): saved by ajaxConversationObj as a new conversation
     document or appended to the latest one --%>
<f:view>
<html>
<head>
<title>Conversation</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/document.js"></script>
</head>
<body>
<h:form id="textForm">
    <input type="hidden" name="textForm:pid" value="<h:outputText value="#{param.pid}"/>"/>
    <input type="hidden" name="textForm:wid" value="<h:outputText value="#{param.wid}"/>"/>
    <h:inputTextarea id="textMessage" value="#{documentbean.textMessage}" rows="10" cols="60"/>
    <p><h:selectBooleanCheckbox id="checkValue" value="#{documentbean.checkValue}"/> Add as a new conversation</p>
    <input type="button" value="Save" onclick="saveConversation()"/>
</h:form>
</body>
</html>
</f:view>
