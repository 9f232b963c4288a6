<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- Crop or rotate (CropDocController, form cropForm; params pid, wid, DocId, strDocName, cropVarName): page PageNo of the image
     document, turned and cut to the rectangle dragged on it, is saved by CropDocController.servetUrl (CropDocumentServlet) as a new
     document of the chosen type, named by the custom value when one is chosen; ajaxCustomDoc lists it in the workdesk --%>
<f:view>
<html>
<head>
<title>Crop / rotate</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/document.js"></script>
</head>
<body onload="initCrop()">
<h:form id="cropForm">
    <input type="hidden" id="servetUrl" value="<h:outputText value="#{cropDocController.servetUrl}"/>"/>
    <input type="hidden" id="folderId" value="<h:outputText value="#{cropDocController.folderId}"/>"/>
    <input type="hidden" id="volumeId" value="<h:outputText value="#{cropDocController.volumeId}"/>"/>
    <p>Document <h:outputText value="#{cropDocController.docName}"/>, page <input type="text" id="cropPage" value="1" size="3" onchange="showCropPage()"/>
        turned by <select id="cropAngle"><option>0</option><option>90</option><option>180</option><option>270</option></select> degrees</p>
    <p>Save as <h:selectOneMenu id="docType" value="#{cropDocController.docType}"><f:selectItems value="#{cropDocController.docTypeList}"/></h:selectOneMenu>
        <h:selectOneMenu id="customVar" value="#{cropDocController.strCustomVar}" rendered="#{cropDocController.isCustomCombo}">
            <f:selectItems value="#{cropDocController.customVar}"/></h:selectOneMenu></p>
    <p>Rectangle x <input type="text" id="cropX" size="4"/> y <input type="text" id="cropY" size="4"/> width <input type="text" id="cropW" size="4"/>
        height <input type="text" id="cropH" size="4"/> (none: the whole document) <input type="button" value="Save" onclick="saveCrop()"/></p>
    <p id="result"></p>
    <div style="position:relative; display:inline-block">
        <img id="cropImg" alt="page" style="max-width:640px; cursor:crosshair"/>
        <div id="cropRect" style="position:absolute; display:none; border:1px dashed red; pointer-events:none"></div>
    </div>
</h:form>
</body>
</html>
</f:view>
