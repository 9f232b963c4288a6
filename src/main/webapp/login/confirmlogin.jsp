<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<f:view>
<html>
<head><title>Workflow web desktop</title></head>
<body>
<h:form id="ConfirmLogin">
    <p>User <h:outputText value="#{loginmodelbean.userName}"/> is already logged in elsewhere. Log in here and end the other session?</p>
    <input type="hidden" name="ConfirmLogin:UserExist" value="N"/>
    <h:inputHidden id="UserName" value="#{loginmodelbean.userName}"/>
    <h:inputHidden id="Password" value="#{loginmodelbean.passWord}"/>
    <h:inputHidden id="Cabinet" value="#{loginmodelbean.cabinet}"/>
    <h:commandButton id="confirm" value="Log in" action="#{loginmodelbean.handlelogin}"/>
    <input type="button" value="Cancel" onclick="location.href='/webdesktop/faces/login/login_faces.jsp'"/>
    <h:messages globalOnly="true" style="color:red"/>
</h:form>
</body>
</html>
</f:view>
