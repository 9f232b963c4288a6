<%@ page contentType="text/html;charset=UTF-8" import="com.garlevel.wfdesktop.session.WFSession,com.garlevel.wfdesktop.xmlapi.*" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%-- The versions of a document (params pid, wid, DocId; NGOGetVersionList): each one opens; a new version, a version as the latest
     and a changed comment go by ajaxdocVersion (versionOp in webtop/scripts/document.js) --%>
<%! static String a(String v) {
        return v == null ? "" : v.replace("\"", "&quot;");
    } %>
<% WFSession ws = (WFSession) session.getAttribute("wfsession");
   WFXmlList list = new WFXmlResponse(WFDms.NGOGetVersionList(session, ws.getEngineName(), ws.getDMSSessionId(), request.getParameter("DocId")))
           .createList("Versions", "Version"); %>
<f:view>
<html>
<head>
<title>Versions</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/document.js"></script>
</head>
<body>
<table id="versions" border="1">
<tr><th>Version</th><th>Comment</th><th>Created</th><th>By</th><th></th></tr>
<% for (list.reInitialize(); list.hasMoreElements(); list.skip()) { String no = a(list.getVal("VersionNo")); %>
<tr id="version<%= no %>"><td><%= no %></td>
<td><input type="text" id="comment<%= no %>" value="<%= a(list.getVal("VersionComment")) %>"/><input type="button" value="Save" onclick="versionOp('CC', '<%= no %>')"/></td>
<td><%= list.getVal("CreationDateTime") %></td><td><%= list.getVal("CreatedBy") %></td>
<td><a target="_blank" href="/webdesktop/servlet/getdocument?ISIndex=<%= java.net.URLEncoder.encode(list.getVal("ISIndex"), "UTF-8") %>&amp;DocExt=<%= a(list.getVal("CreatedByAppName")) %>&amp;PageNo=1">Open</a>
<input type="button" value="Set as latest" onclick="versionOp('SL', '<%= no %>')"/></td></tr>
<% } %>
</table>
<p>New version, comment <input type="text" id="newComment"/> <input type="button" value="Create" onclick="versionOp('C', '')"/></p>
</body>
</html>
</f:view>
