<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://myfaces.apache.org/tomahawk" prefix="t" %>
<%-- Check in (CheckInDocController, form checkInForm; params pid, wid, DocId, DocName, ISIndex): the file as the new version of
     the checked-out document, or undo the check-out; both go on to closeChk.jsp --%>
<%! static String p(javax.servlet.ServletRequest r, String n) {
        String v = r.getParameter(n) == null ? r.getParameter("checkInForm:" + n) : r.getParameter(n);
        return v == null ? "" : v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    } %>
<f:view>
<html>
<head><title>Check in</title></head>
<body>
<h:form id="checkInForm" enctype="multipart/form-data">
    <% for (String n : new String[] { "pid", "wid", "DocId", "DocName", "ISIndex" }) { %>
    <input type="hidden" name="checkInForm:<%= n %>" value="<%= p(request, n) %>"/>
    <% } %>
    <input type="hidden" name="checkInForm:UploadLimit" value="50"/>
    <input type="hidden" name="checkInForm:DataDefList" value=""/>
    <p>Document <%= p(request, "DocName") %></p>
    <p>File <t:inputFileUpload id="docFile" value="#{checkInDocController.docFile}"/></p>
    <p>Version comment <h:inputTextarea id="txtVComments" value="#{checkInDocController.txtVComments}" rows="3" cols="50"/></p>
    <h:commandButton id="checkIn" value="Check in" actionListener="#{checkInDocController.checkIn_action}"
        onclick="if (!document.getElementById('checkInForm:docFile').value) { alert('Choose the file to check in.'); return false; }"/>
    <h:commandButton id="undo" value="Undo check-out" actionListener="#{checkInDocController.chkInchkOut_action}"/>
    <h:messages style="color:red"/>
</h:form>
</body>
</html>
</f:view>
