<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- properties (showView P: propertiesView, and ajaxwiobject for an open workdesk) or history (showView H: historyView, paged by ajaxbatchHist)
     of the workitem wdesk:pid/wdesk:wid (openFrom W) or of the worklist row CheckedIndexes --%>
<%! static String p(javax.servlet.ServletRequest r, String n) {
        String v = r.getParameter(n);
        return v == null ? "" : v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
    /* a panel of HistoryView (output texts, cols per row) as a table; the texts are XML text (WFXmlList.getVal), & already escaped */
    static void grid(javax.servlet.jsp.JspWriter out, javax.faces.component.UIComponent panel, int cols) throws java.io.IOException {
        java.util.List c = panel.getChildren();
        out.write("<table>");
        for (int i = 0; i < c.size(); i++) {
            javax.faces.component.html.HtmlOutputText t = (javax.faces.component.html.HtmlOutputText) c.get(i);
            String v = t.getValue() == null ? "" : t.getValue().toString();
            out.write((i % cols == 0 ? "<tr>" : "") + "<td>" + (t.isEscape() ? v.replace("<", "&lt;") : v) + "</td>"
                    + (i % cols == cols - 1 ? "</tr>" : ""));
        }
        out.write("</table>");
    } %>
<f:view>
<f:loadBundle basename="wdgen" var="gen"/>
<html>
<head>
<title><h:outputText value="#{gen.WI_PROPERTIES}"/></title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/history.js"></script>
<style type="text/css">td { padding: 1px 8px; }</style>
</head>
<body onload="initHistory()">
<h:form id="historyForm">
    <input type="hidden" id="view" name="showView" value="<%= p(request, "showView") %>"/>
    <input type="hidden" id="openFrom" name="openFrom" value="<%= p(request, "openFrom") %>"/>
    <input type="hidden" id="pid" name="wdesk:pid" value="<%= p(request, "wdesk:pid") %>"/>
    <input type="hidden" id="wid" name="wdesk:wid" value="<%= p(request, "wdesk:wid") %>"/>
    <input type="hidden" name="CheckedIndexes" value="<%= p(request, "CheckedIndexes") %>"/>
    <p><a href="#" onclick="return switchView('P')"><h:outputText value="#{gen.WI_PROPERTIES}"/></a> |
       <a href="#" onclick="return switchView('H')">History</a></p>
    <h:dataTable id="props" value="#{propertiesView.propList}" var="prop" rendered="#{propertiesView.propList != null}">
        <h:column><h:outputText value="#{prop.name}"/></h:column>
        <h:column><h:outputText value="#{prop.value}"/></h:column>
    </h:dataTable>
    <table id="wiobject"></table>
    <div id="history">
        <h:inputHidden id="lactDT" binding="#{historyView.lactDT}"/>
        <h:inputHidden id="lastLId" binding="#{historyView.lastLId}"/>
        <h:inputHidden id="startDT" binding="#{historyView.startDT}"/>
        <h:inputHidden id="startLId" binding="#{historyView.startLId}"/>
        <span id="histFlags" style="display:none"><h:outputText value="#{historyView.pid},#{historyView.boolPrev},#{historyView.boolNext}"/></span>
        <b><h:outputText value="#{historyView.processName}"/></b>
        <div id="histDiv">
<% com.garlevel.mvcbeans.view.HistoryView hv = (com.garlevel.mvcbeans.view.HistoryView) javax.faces.context.FacesContext.getCurrentInstance()
        .getApplication().createValueBinding("#{historyView}").getValue(javax.faces.context.FacesContext.getCurrentInstance());
    grid(out, hv.getCreatePanel(), 3); %>
            <input type="button" id="histPrev" value="&lt; Previous" onclick="histPage('P')"/>
            <input type="button" id="histNext" value="Next &gt;" onclick="histPage('N')"/>
<% grid(out, hv.getHistPanel(), 3); %>
        </div>
    </div>
</h:form>
</body>
</html>
</f:view>
