<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<f:view>
<f:loadBundle basename="wdgen" var="gen"/>
<html>
<head>
<title>Workflow web desktop</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/blowfish.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/login.js"></script>
</head>
<body onload="initLogin()">
<h2>Workflow web desktop</h2>
<h:form id="loginForm" onsubmit="return submitLogin()">
    <h:outputText id="sessionOut" value="#{loginmodelbean.sessionOut}" rendered="#{loginmodelbean.renderLbl}" style="color:red"/>
    <h:messages id="messages" globalOnly="true" style="color:red"/>
    <h:outputText value="#{gen.NO_CAB_CURRENTLY_REGISTERED}" rendered="#{loginmodelbean.nocabRender}"/>
    <h:panelGrid columns="2" rendered="#{loginmodelbean.loginRender}">
        <h:outputLabel for="cabinet" value="Cabinet"/>
        <h:selectOneMenu id="cabinet" value="#{loginmodelbean.cabinet}">
            <f:selectItems value="#{loginmodelbean.cabinetList}"/>
        </h:selectOneMenu>
        <h:outputLabel for="userName" value="#{gen.LABEL_USER_NAME}"/>
        <h:inputText id="userName" value="#{loginmodelbean.userName}"/>
        <h:outputLabel for="password" value="Password"/>
        <h:inputSecret id="password" value="#{loginmodelbean.passWord}"/>
        <h:outputText value=""/>
        <h:commandButton id="login" value="Log in" action="#{loginbean.buttLogin_action}"/>
    </h:panelGrid>
    <input type="hidden" id="cookieFlag" name="loginForm:cookieFlag" value=""/>
    <input type="hidden" id="sessionVal" name="loginForm:sessionVal" value=""/>
    <input type="hidden" id="ClientGMTOffset" name="loginForm:ClientGMTOffset" value=""/>
    <input type="hidden" id="pwdToken" value="${wfsession.m_strPwdToken}"/>
    <p><h:commandLink id="registerCabinet" value="Register a cabinet" action="#{loginbean.show_cabinet_page}" rendered="#{loginmodelbean.renderRegCab}"/></p>
</h:form>
</body>
</html>
</f:view>
