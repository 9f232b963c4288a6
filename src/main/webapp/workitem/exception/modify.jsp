<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- change the last comment of the exception sequence excpid (<ExceptionDefIndex>_<ExcpSeqId>) of the workdesk Pid/Wid --%>
<f:view>
<f:loadBundle basename="wdgen" var="gen"/>
<html>
<head>
<title>Modify exception</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
</head>
<body>
<h:form id="modify">
    <h:inputHidden id="pid" value="#{modifyExcpView.instanceId}"/>
    <h:inputHidden id="wid" value="#{modifyExcpView.workitemId}"/>
    <h:inputHidden id="excpid" value="#{modifyExcpView.excpId}"/>
    <p><h:outputText value="#{gen.OP_WI_EXCEPTION}"/>: <b><h:outputText value="#{modifyExcpView.excepName}"/></b> - <h:outputText value="#{modifyExcpView.excepDesc}"/></p>
    <p><h:outputText value="#{gen.LABEL_EXCEPTION_COMMENTS}"/><br/><h:inputTextarea id="comnt" value="#{modifyExcpView.comnts}" rows="4" cols="50"/></p>
    <h:commandButton id="ok" value="Modify" action="#{modifyExcpView.ModifyExcp}"/>
    <input type="button" value="Cancel" onclick="window.close()"/>
</h:form>
<span id="result" style="display:none"><h:outputText value="#{modifyExcpView.jsonObj}"/></span>
<script type="text/javascript">
if (byId('result').textContent && window.opener && opener.excpChanged) { opener.excpChanged(JSON.parse(byId('result').textContent)); window.close(); }
</script>
</body>
</html>
</f:view>
