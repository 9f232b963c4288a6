<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- raise an exception: the workdesk model by Pid/Wid (raise:pid/raise:wid on postback); the list (exceptionView) by wdesk:pid/wdesk:wid --%>
<%! static String p(javax.servlet.ServletRequest r, String n) {
        String v = r.getParameter(n);
        return v == null ? "" : v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    } %>
<f:view>
<f:loadBundle basename="wdgen" var="gen"/>
<html>
<head>
<title>Raise exception</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
</head>
<body>
<h:form id="raise">
    <h:inputHidden id="pid" value="#{raiseExcpView.instanceId}"/>
    <h:inputHidden id="wid" value="#{raiseExcpView.workitemId}"/>
    <h:inputHidden id="expWtype" value="#{raiseExcpView.expWtype}"/>
    <input type="hidden" name="wdesk:pid" value="<%= p(request, "wdesk:pid") %>"/>
    <input type="hidden" name="wdesk:wid" value="<%= p(request, "wdesk:wid") %>"/>
    <p><h:outputText value="#{gen.OP_WI_EXCEPTION}"/>:
    <h:selectOneMenu id="Exp" value="#{raiseExcpView.excp}"><f:selectItems value="#{exceptionView.excepList}"/></h:selectOneMenu></p>
    <p><h:outputText value="#{gen.LABEL_EXCEPTION_COMMENTS}"/><br/><h:inputTextarea id="comnt" value="#{raiseExcpView.comnts}" rows="4" cols="50"/></p>
    <h:commandButton id="ok" value="Raise" action="#{raiseExcpView.RaiseExcp}"/>
    <input type="button" value="Cancel" onclick="window.close()"/>
</h:form>
<span id="result" style="display:none"><h:outputText value="#{raiseExcpView.jsonObj}"/></span>
<script type="text/javascript">
if (byId('result').textContent && window.opener && opener.excpChanged) { opener.excpChanged(JSON.parse(byId('result').textContent)); window.close(); }
</script>
</body>
</html>
</f:view>
