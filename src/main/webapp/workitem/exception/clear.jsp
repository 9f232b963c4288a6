<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- clear (op C), respond (Rs) or reject (Rj) the exception sequence expId (<ExceptionDefIndex>_<ExcpSeqId>) of the workdesk Pid/Wid --%>
<%! static String p(javax.servlet.ServletRequest r, String n) {
        String v = r.getParameter(n);
        return v == null ? "" : v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    } %>
<f:view>
<f:loadBundle basename="wdgen" var="gen"/>
<html>
<head>
<title>Exception</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
</head>
<body>
<h:form id="clear">
    <h:inputHidden id="pid" value="#{clearExcpView.instanceId}"/>
    <h:inputHidden id="wid" value="#{clearExcpView.workitemId}"/>
    <h:inputHidden id="expWtype" value="#{clearExcpView.expWtype}"/>
    <h:inputHidden id="expId" value="#{clearExcpView.excepId}"/>
    <input type="hidden" name="expName" value="<%= p(request, "expName") %>"/>
    <input type="hidden" id="op" name="op" value="<%= p(request, "op") %>"/>
    <p><h:outputText value="#{gen.OP_WI_EXCEPTION}"/>: <b><h:outputText value="#{clearExcpView.excepName}"/></b></p>
    <p><h:outputText value="#{gen.LABEL_EXCEPTION_COMMENTS}"/><br/><h:inputTextarea id="comnt" value="#{clearExcpView.comnts}" rows="4" cols="50"/></p>
    <h:commandButton id="C" value="Clear" action="#{clearExcpView.ClearExcp}"/>
    <h:commandButton id="Rs" value="Respond" action="#{clearExcpView.ResponseExcp}"/>
    <h:commandButton id="Rj" value="Reject" action="#{clearExcpView.RejectExcp}"/>
    <input type="button" value="Cancel" onclick="window.close()"/>
</h:form>
<span id="result" style="display:none"><h:outputText value="#{clearExcpView.jsonObj}"/></span>
<script type="text/javascript">
var ops = ['C', 'Rs', 'Rj'];
for (var i = 0; i < ops.length; i++) if (ops[i] != byId('op').value) byId('clear:' + ops[i]).style.display = 'none';
if (byId('result').textContent && window.opener && opener.excpChanged) { opener.excpChanged(JSON.parse(byId('result').textContent)); window.close(); }
</script>
</body>
</html>
</f:view>
