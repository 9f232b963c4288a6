<%@ page contentType="text/html;charset=UTF-8" import="java.util.ResourceBundle" %>
<%-- error page reached by redirect (no JSF here): ngerror is the text; without it the code is looked up --%>
<%
    String code = request.getParameter("maincode");
    String text = request.getParameter("ngerror");
    if (text == null || text.length() == 0) {
        try {
            text = ResourceBundle.getBundle("wderrorCodes").getString(code);
        } catch (Exception e) {
            text = ResourceBundle.getBundle("wderrorCodes").getString("UNKNOWN_ERROR");
        }
    }
    boolean relogin = "4020".equals(code) || "4002".equals(code) || "11".equals(code);
%>
<html>
<head><title>Workflow web desktop - Error</title></head>
<body>
<h3>Error <%= code == null ? "" : code.replaceAll("[^-0-9]", "") %></h3>
<p id="message"><%= text.replace("&", "&amp;").replace("<", "&lt;") %></p>
<% if (relogin) { %><p><a href="/webdesktop/faces/login/login_faces.jsp">Log in again</a></p><% } %>
</body>
</html>
