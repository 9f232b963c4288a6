<%@ page contentType="text/html;charset=UTF-8" import="com.garlevel.wfdesktop.session.WFSession,com.garlevel.wfdesktop.xmlapi.*,com.garlevel.mvcbeans.controller.helper.GeneralFns,java.net.URLEncoder" %>
<%-- creates a workitem of the process chosen (request attributes CreateProcessId, QueueId of newWIView / GetProcessList)
     with the session's data and opens it in the workdesk --%>
<%
    WFSession s = (WFSession) session.getAttribute("wfsession");
    Object queueId = request.getAttribute("QueueId");
    String message;
    try {
        WFXmlResponse r = new WFXmlResponse(WFWorkitem.WMCreateProcessInstance(s.getJtsIp(), s.getJtsPort(), s.getDebugValue(), s.getEngineName(),
                s.getSessionId(), String.valueOf(request.getAttribute("CreateProcessId")), queueId == null ? null : queueId.toString(), null));
        if (r.getVal("MainCode").equals("0")) {
            response.sendRedirect("/webdesktop/faces/workitem/view/workdesk.jsp?ProcessInstanceID=" + URLEncoder.encode(r.getVal("ProcessInstanceId"), "UTF-8")
                    + "&WorkitemID=" + URLEncoder.encode(r.getVal("WorkitemId"), "UTF-8") + "&QueueId=" + URLEncoder.encode(r.getVal("QueueId"), "UTF-8")
                    + "&QueueType=" + URLEncoder.encode(r.getVal("QueueType"), "UTF-8"));
            javax.faces.context.FacesContext.getCurrentInstance().responseComplete();
            return;
        }
        message = GeneralFns.getDescription(r.getVal("MainCode"), r.getVal("SubErrorCode")) + " " + r.getVal("Description");
    } catch (com.garlevel.wfdesktop.exception.WFException e) {
        message = GeneralFns.getDescription(e.getMainCode(), e.getSubErrorCode());
    }
%>
<html>
<head>
<title>New workitem</title>
</head>
<body>
<h3>The workitem could not be created</h3>
<p id="message"><%= message.replace("&", "&amp;").replace("<", "&lt;") %></p>
</body>
</html>
