<%-- entry page: the login view is a JSF view under /faces --%>
<% response.sendRedirect(request.getContextPath() + "/faces/login/login_faces.jsp"); %>
