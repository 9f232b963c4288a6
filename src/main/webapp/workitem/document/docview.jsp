<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- The document window (docView; params isIndex, docIndex, noOFPage, createdByApp, docType, docName): the document in an iframe --%>
<f:view>
<html>
<head><title><h:outputText value="#{param.docName}"/></title></head>
<body><h:outputText binding="#{docView.docOutputText}"/></body>
</html>
</f:view>
