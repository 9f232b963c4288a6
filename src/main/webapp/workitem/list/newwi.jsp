<%@ page contentType="text/html;charset=UTF-8" import="javax.faces.model.SelectItem,com.garlevel.mvcbeans.view.newWIView" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%! static String esc(Object v) {
        return String.valueOf(v).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    } %>
<%-- new workitem: the processes the user may create workitems of (AjaxPhaseListener fills newWIView.processList on GET;
     with one process GetProcessList goes straight to createprocessinstance.jsp). A plain select: JSF would check the posted
     value against the list, which is empty on the post back --%>
<f:view>
<f:loadBundle basename="wdgen" var="gen"/>
<html>
<head>
<title>New workitem</title>
</head>
<body>
<h3><h:outputText value="#{gen.LABEL_SELECT_PROCESS}"/></h3>
<h:panelGrid binding="#{newWIView.processGrid}"/>
<h:messages globalOnly="true" style="color:red"/>
<h:form id="processform">
    <input type="hidden" name="processform:fromview" value="Y"/>
    <input type="hidden" name="QueueId" value="<%= esc(request.getParameter("QueueId") == null ? "" : request.getParameter("QueueId")) %>"/>
<% newWIView view = (newWIView) request.getAttribute("newWIView");
   java.util.List list = view == null || view.getProcessList() == null ? new java.util.ArrayList() : view.getProcessList(); %>
    <div id="chooser" style="<%= list.isEmpty() ? "display:none" : "" %>">
        <select name="processform:pid" id="processform:pid">
<% for (Object o : list) { %>
            <option value="<%= esc(((SelectItem) o).getValue()) %>"><%= esc(((SelectItem) o).getLabel()) %></option>
<% } %>
        </select>
        <h:commandButton id="create" value="Create" action="#{newWIView.createNewWi}"/>
    </div>
    <h:outputText id="noProcess" value="#{gen.LABEL_NO_DATA}" rendered="#{!newWIView.renderCombo}"/>
</h:form>
</body>
</html>
</f:view>
