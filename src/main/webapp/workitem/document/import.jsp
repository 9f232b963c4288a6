<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://myfaces.apache.org/tomahawk" prefix="t" %>
<%-- Import a document (ImportDocController, form importForm; params pid, wid, documentId): a file as a document of an addable type,
     as a new version of the document documentId, or replacing it. The result goes to the workdesk (importDone) --%>
<f:view>
<html>
<head>
<title>Import Document</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/document.js"></script>
</head>
<body onload="importTypeChanged(byId('importForm:docType')); importDone()">
<h:form id="importForm" enctype="multipart/form-data">
    <input type="hidden" name="importForm:pid" value="<h:outputText value="#{empty param.pid ? param['importForm:pid'] : param.pid}"/>"/>
    <input type="hidden" name="importForm:wid" value="<h:outputText value="#{empty param.wid ? param['importForm:wid'] : param.wid}"/>"/>
    <input type="hidden" name="importForm:documentId" value="<h:outputText value="#{empty param.documentId ? param['importForm:documentId'] : param.documentId}"/>"/>
    <input type="hidden" name="importForm:UploadLimit" value="50"/>
    <input type="hidden" name="importForm:DataDefName" value=""/>
    <h:outputText value="No document type can be added here." rendered="#{importDocController.bNotAddable || !importDocController.rendered}"/>
    <p>Document type <h:selectOneMenu id="docType" value="#{importDocController.docType}" onchange="importTypeChanged(this)"><f:selectItems value="#{importDocController.docTypeList}"/></h:selectOneMenu></p>
    <h:selectOneRadio id="addMode" value="#{importDocController.addMode}">
        <f:selectItem itemValue="new" itemLabel="New document"/>
        <f:selectItem itemValue="newversion" itemLabel="New version of the document"/>
        <f:selectItem itemValue="deleteadd" itemLabel="Replace the document"/>
    </h:selectOneRadio>
    <p>File <t:inputFileUpload id="docFile" value="#{importDocController.docFile}"/></p>
    <h:commandButton id="ok" value="Import" actionListener="#{importDocController.buttImportDocOk_action}"/>
    <h:messages style="color:red"/>
    <input type="hidden" id="res_docIndex" value="<h:outputText value="#{importDocController.docIndex}"/>"/>
    <input type="hidden" id="res_docName" value="<h:outputText value="#{importDocController.docName}"/>"/>
    <input type="hidden" id="res_runScript" value="<h:outputText value="#{importDocController.runScript}"/>"/>
    <input type="hidden" id="res_delDocId" value="<h:outputText value="#{importDocController.delDocId}"/>"/>
    <input type="hidden" id="res_docType" value="<h:outputText value="#{importDocController.docType}"/>"/>
    <input type="hidden" id="res_pid" value="<h:outputText value="#{empty param.pid ? param['importForm:pid'] : param.pid}"/>"/>
    <input type="hidden" id="res_wid" value="<h:outputText value="#{empty param.wid ? param['importForm:wid'] : param.wid}"/>"/>
</h:form>
</body>
</html>
</f:view>
