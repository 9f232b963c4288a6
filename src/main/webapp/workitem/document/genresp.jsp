<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- Generate a response document (GenRespWoDocController; params pid, wid, fileName, ArgList): the template filled with the
     workitem's values by ajaxGenrespObj, added as a document of the chosen type --%>
<f:view>
<html>
<head>
<title>Generate Response</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/document.js"></script>
</head>
<body>
<h:form id="genForm">
    <h:outputText value="No document type can be added here." rendered="#{genRespWoDocController.bNotAddable || !genRespWoDocController.rendered}"/>
    <p>Document type <h:selectOneMenu id="docType" value="#{genRespWoDocController.docType}"><f:selectItems value="#{genRespWoDocController.docTypeList}"/></h:selectOneMenu></p>
    <p>Template <input type="text" id="fileName" value="<h:outputText value="#{param.fileName}"/>"/></p>
    <p>Values <input type="text" id="argList" size="60" value="<h:outputText value="#{param.ArgList}"/>"/></p>
    <input type="button" value="Generate" onclick="generateResponse()"/>
    <p id="result"></p>
</h:form>
</body>
</html>
</f:view>
