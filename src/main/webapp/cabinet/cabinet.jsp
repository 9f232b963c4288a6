<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<f:view>
<f:loadBundle basename="wdgen" var="gen"/>
<html>
<head><title>Cabinet registration</title></head>
<body>
<h2>Cabinet registration</h2>
<h:form id="cab_form">
<h:panelGrid id="outer" binding="#{cabinetbean.outerGrid}">
    <h:panelGroup>
        <h:commandLink id="showRegister" value="Register" action="#{cabinetbean.register}"/> |
        <h:commandLink id="showUnregister" value="Unregister" action="#{cabinetbean.unregister}"/> |
        <h:commandLink id="login" value="Login page" action="#{cabinetbean.loginClick}"/>
    </h:panelGroup>
    <h:panelGroup style="color:red">
        <h:messages id="messages"/>
        <h:outputText id="error" value="#{cabinetbean.error}"/>
        <h:outputText id="notAdmin" value="The user is not an administrator of the cabinet." rendered="#{!cabinetbean.isAdminUser}"/>
        <h:outputText id="exists" value="The cabinet is already registered with other settings." rendered="#{cabinetbean.cabAlreadyExists}"/>
    </h:panelGroup>

    <h:panelGrid id="reg" columns="2" binding="#{cabinetbean.regCabgrid}" rendered="#{cabinetbean.renderReg}">
        <h:outputLabel for="ip" value="Server address"/>
        <h:inputText id="ip" value="#{cabinetbean.ip}"/>
        <h:outputLabel for="port" value="Port"/>
        <h:inputText id="port" value="#{cabinetbean.port}"/>
        <h:outputLabel for="appServer" value="Application server"/>
        <h:selectOneMenu id="appServer" value="#{cabinetbean.selAppServerType}">
            <f:selectItems value="#{cabinetbean.serverList}"/>
        </h:selectOneMenu>
        <h:outputText value=""/>
        <h:commandButton id="connect" value="Connect" action="#{cabinetbean.connect}"/>
    </h:panelGrid>

    <h:panelGrid id="csv" columns="2" binding="#{cabinetbean.CSVGrid}" rendered="#{cabinetbean.renderReg && cabinetbean.renderCSV}">
        <h:outputLabel for="cabinet" value="Cabinet"/>
        <h:selectOneMenu id="cabinet" value="#{cabinetbean.strCabName}" valueChangeListener="#{cabinetbean.cabChangeReg}" onchange="this.form.submit()">
            <f:selectItems value="#{cabinetbean.cl}"/>
        </h:selectOneMenu>
        <h:outputLabel for="site" value="Site"/>
        <h:panelGroup>
            <h:selectOneMenu id="site" value="#{cabinetbean.selSite}" valueChangeListener="#{cabinetbean.siteChange}" onchange="this.form.submit()" rendered="#{!cabinetbean.noSites}">
                <f:selectItems value="#{cabinetbean.siteItems}"/>
            </h:selectOneMenu>
            <h:outputText value="No site" rendered="#{cabinetbean.noSites}"/>
        </h:panelGroup>
        <h:outputLabel for="volume" value="Volume"/>
        <h:panelGroup>
            <h:selectOneMenu id="volume" value="#{cabinetbean.selVolName}" valueChangeListener="#{cabinetbean.volChange}" rendered="#{!cabinetbean.noVolsAssociated}">
                <f:selectItems value="#{cabinetbean.volItems}"/>
            </h:selectOneMenu>
            <h:outputText value="No volume on this site" rendered="#{cabinetbean.noVolsAssociated}"/>
        </h:panelGroup>
        <h:outputLabel for="userName" value="#{gen.LABEL_USER_NAME}"/>
        <h:inputText id="userName" value="#{cabinetbean.userName}"/>
        <h:outputLabel for="password" value="Password"/>
        <h:inputSecret id="password" value="#{cabinetbean.password}"/>
        <h:outputText value=""/>
        <h:commandButton id="register" value="Register" action="#{cabinetbean.authenticateUser}"/>
    </h:panelGrid>

    <h:panelGrid id="noCabs" binding="#{cabinetbean.unRegGrid}">
        <h:outputText value="#{cabinetbean.nocabs}" rendered="#{empty cabinetbean.cabinetArrayList}"/>
    </h:panelGrid>
    <h:panelGroup rendered="#{cabinetbean.renderUnReg}">
        <h:panelGrid id="registered" binding="#{cabinetbean.mainGrid}">
            <h:dataTable id="cabinets" value="#{cabinetbean.cabinetArrayList}" var="cab" border="1">
                <h:column><f:facet name="header"><h:outputText value="Cabinet"/></f:facet><h:outputText value="#{cab.cabinetName}"/></h:column>
                <h:column><f:facet name="header"><h:outputText value="Address"/></f:facet><h:outputText value="#{cab.ip}"/></h:column>
                <h:column><f:facet name="header"><h:outputText value="Port"/></f:facet><h:outputText value="#{cab.port}"/></h:column>
                <h:column><f:facet name="header"><h:outputText value="Site"/></f:facet><h:outputText value="#{cab.site}"/></h:column>
                <h:column><f:facet name="header"><h:outputText value="Volume"/></f:facet><h:outputText value="#{cab.volume}"/></h:column>
                <h:column><f:facet name="header"><h:outputText value="Application server"/></f:facet><h:outputText value="#{cab.type}"/></h:column>
            </h:dataTable>
        </h:panelGrid>
        <h:panelGrid columns="2">
            <h:outputLabel for="hiddenVar" value="Cabinet to unregister"/>
            <h:selectOneRadio id="hiddenVar" value="#{cabinetbean.selCab}">
                <f:selectItems value="#{cabinetbean.cabinetList}"/>
            </h:selectOneRadio>
            <h:outputLabel for="unregUser" value="#{gen.LABEL_USER_NAME}"/>
            <h:inputText id="unregUser" value="#{cabinetbean.userName}"/>
            <h:outputLabel for="unregPassword" value="Password"/>
            <h:inputSecret id="unregPassword" value="#{cabinetbean.password}"/>
            <h:outputText value=""/>
            <h:commandButton id="unregister" value="Unregister" action="#{cabinetbean.unregisterCab}"/>
        </h:panelGrid>
    </h:panelGroup>
</h:panelGrid>
</h:form>
</body>
</html>
</f:view>
