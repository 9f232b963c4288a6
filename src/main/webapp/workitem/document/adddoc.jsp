<%@ page contentType="text/html;charset=UTF-8" import="com.garlevel.wfdesktop.session.WFSession,com.garlevel.wfdesktop.xmlapi.*" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- Add documents (DocumentController, form addForm; params pid, wid, FolderIndex): the documents of folder FolderIndex; the checked
     ones are copied into the workitem's folder as documents of the chosen type by ajaxaddDoc (addDocuments in document.js) --%>
<%! static String a(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    } %>
<% String folder = request.getParameter("FolderIndex") == null ? "" : request.getParameter("FolderIndex");
   WFSession ws = (WFSession) session.getAttribute("wfsession");
   WFXmlList docs = new WFXmlResponse(folder.matches("\\d+") ? WFDms.getDocumentList(session, ws.getEngineName(), ws.getDMSSessionId(), null, folder,
           "0", null, null, "0", "500", "2", "A", "N", "0", "", "2", "A", null, null, "N", "N") : "").createList("Documents", "Document"); %>
<f:view>
<html>
<head>
<title>Add Document</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/document.js"></script>
</head>
<body>
<form method="get" action="">
    <input type="hidden" name="pid" value="<%= a(request.getParameter("pid")) %>"/><input type="hidden" name="wid" value="<%= a(request.getParameter("wid")) %>"/>
    Folder <input type="text" name="FolderIndex" value="<%= a(folder) %>"/> <input type="submit" value="List"/>
</form>
<h:form id="addForm">
    <h:outputText value="No document type can be added here." rendered="#{documentbean.bNotAddable || !documentbean.rendered}"/>
    <p>Document type <h:selectOneMenu id="docType" value="#{documentbean.docType}"><f:selectItems value="#{documentbean.docTypeList}"/></h:selectOneMenu></p>
    <table id="docs">
    <% for (docs.reInitialize(); docs.hasMoreElements(); docs.skip()) { %>
    <tr><td><input type="checkbox" name="addDoc" value="<%= a(docs.getVal("DocumentIndex")) %>" data-folder="<%= a(folder) %>"/></td>
        <td><%= docs.getVal("DocumentName") %></td><td><%= docs.getVal("Comment") %>.<%= docs.getVal("CreatedByAppName") %></td></tr>
    <% } %>
    </table>
    <input type="button" value="Add" onclick="addDocuments()"/>
</h:form>
</body>
</html>
</f:view>
