<%@ page contentType="text/html;charset=UTF-8" %>
<%-- After a check-in (Operation C) or an undone check-out (UC), forwarded by CheckInDocController: the workdesk shows the document again --%>
<%! static String a(Object v) {
        return v == null ? "" : v.toString().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    } %>
<% Object docId = request.getAttribute("DocId") == null ? request.getParameter("checkInForm:DocId") : request.getAttribute("DocId"); %>
<html>
<head><title>Check in</title></head>
<body>
<p id="message"><%= "UC".equals(request.getAttribute("Operation")) ? "The check-out is undone." : "Checked in." %> <%= a(request.getAttribute("docName")) %></p>
<input type="hidden" id="Operation" value="<%= a(request.getAttribute("Operation")) %>"/>
<input type="hidden" id="DocId" value="<%= a(docId) %>"/>
<input type="hidden" id="diskName" value="<%= a(request.getAttribute("diskName")) %>"/>
<input type="hidden" id="docowner" value="<%= a(request.getAttribute("docowner")) %>"/>
<script type="text/javascript">
if (window.opener && window.opener.docChanged) window.opener.docChanged(document.getElementById('DocId').value);
setTimeout(function () { window.close(); }, 1500);
</script>
</body>
</html>
