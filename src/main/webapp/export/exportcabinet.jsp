<%@ page contentType="text/html;charset=UTF-8" import="com.garlevel.wfdesktop.session.WFSession" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- The cabinet logged in to is the export cabinet; #{exportcabinet.data} (IsExportCabinet=Y) asks the server
     which cabinet keeps its documents and puts that into the session. --%>
<%
    WFSession wfs = (WFSession) session.getAttribute("wfsession");
    if (wfs != null)
    {
        wfs.setExportCabinetName(wfs.getEngineName());
        wfs.setExportSessionID(wfs.getSessionId());
    }
%>
<f:view>
<html>
<head><title>Export cabinet</title></head>
<body>
<h:outputText value="#{exportcabinet.data}"/>
<h:panelGrid id="source" columns="2">
    <h:outputText value="Export cabinet"/><h:outputText id="exportCabinet" value="#{wfsession.exportCabinetName}"/>
    <h:outputText value="Source cabinet"/><h:outputText id="sourceCabinet" value="#{wfsession.imgDocEngineName}"/>
    <h:outputText value="Source server"/><h:outputText id="sourceServer" value="#{wfsession.imgDocJtsIp}:#{wfsession.imgDocJtsPort}"/>
    <h:outputText value="Source site"/><h:outputText id="sourceSite" value="#{wfsession.imgDocSiteId}"/>
</h:panelGrid>
</body>
</html>
</f:view>
