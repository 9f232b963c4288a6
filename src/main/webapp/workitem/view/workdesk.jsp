<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%! static String p(javax.servlet.ServletRequest r, String n) {
        String v = r.getParameter(n);
        return v == null ? "" : v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    } %>
<f:view>
<html>
<head>
<title><h:outputText value="#{workdesk.winTitle}"/></title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/workdesk.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/search.js"></script>
<script type="text/javascript">
var wiproperty=<h:outputText escape="false" value="#{workdesk.wiproperty}"/>;
var windowProperty=<h:outputText escape="false" value="#{workdesk.windowProperty}"/>;
var menu=<h:outputText escape="false" value="#{summaryview.menuString}"/>;
var attType='<h:outputText value="#{formView.attType}"/>';
</script>
<style type="text/css">
    #menubar ul { list-style: none; margin: 0; padding: 0; }
    #menubar > ul > li { display: inline-block; position: relative; padding: 3px 10px; background: #dde; cursor: pointer; }
    #menubar li ul { display: none; position: absolute; left: 0; top: 100%; background: #eef; border: 1px solid #99a; min-width: 160px; z-index: 9; }
    #menubar li:hover > ul { display: block; }
    #menubar li ul li { padding: 3px 8px; position: relative; }
    #menubar li ul li ul { left: 100%; top: 0; }
    #menubar li ul li:hover { background: #ccd; }
    .readonly { color: #a00; }
</style>
</head>
<body onload="initWorkdesk()">
<div id="menubar"></div>
<div id="wdNav">
    <h:panelGroup rendered="#{summaryview.renderPrev}"><a id="wdPrev" href="#" onclick="wdMove('prev');return false;">&lt; Previous</a></h:panelGroup>
    <h:panelGroup rendered="#{summaryview.renderNext}"><a id="wdNext" href="#" onclick="wdMove('next');return false;">Next &gt;</a></h:panelGroup>
    <span id="wdStatus"></span>
</div>
<h3 id="title"><h:outputText value="#{workdesk.title}"/></h3>
<h:messages globalOnly="true" style="color:red"/>
<h:form id="wdesk">
    <h:inputHidden id="pid" value="#{currentworkitem.workitem.processInstanceId}"/>
    <h:inputHidden id="wid" value="#{currentworkitem.workitem.workitemID}"/>
    <h:inputHidden id="batchflag" value="#{workdesk.batchFlag}"/>
    <h:inputHidden id="wicount" value="#{workdesk.wicount}"/>
    <input type="hidden" name="Option" value=""/>
    <input type="hidden" name="CloseWindow" value=""/>
    <input type="hidden" name="AuditStatus" value=""/>
    <input type="hidden" name="comment" value=""/>
    <input type="hidden" name="TargetUser" value=""/>
    <input type="hidden" name="AssignedTo" value=""/>
    <input type="hidden" name="referComment" value=""/>
    <input type="hidden" name="reassignComment" value=""/>
    <input type="hidden" name="ToSave" value=""/>
    <input type="hidden" name="BlockActivity" value="<%= p(request, "BlockActivity") %>"/>
    <input type="hidden" name="BlockQueId" value="<%= p(request, "BlockQueId") %>"/>
    <input type="hidden" name="BlockQueType" value="<%= p(request, "BlockQueType") %>"/>
    <input type="hidden" name="isEmbeddded" value="<%= p(request, "isEmbeddded") %>"/>
    <input type="hidden" name="nextWI" value=""/>
    <input type="hidden" name="winloc" value="<%= p(request, "winloc") %>"/>
    <input type="hidden" name="CalledFrom" value="<%= p(request, "CalledFrom") %>"/>
    <input type="hidden" name="InstrumentListCallFlag" value="<%= p(request, "InstrumentListCallFlag") %>"/>
    <input type="hidden" name="allowreassignment" value="<%= p(request, "allowreassignment") %>"/>
    <input type="hidden" name="strCallSetWin" value=""/>
    <input type="hidden" name="templetPref" value=""/>
    <input type="hidden" name="finalWidth" value=""/>
    <input type="hidden" name="finalHeight" value=""/>
    <input type="hidden" name="finalTop" value=""/>
    <input type="hidden" name="finalLeft" value=""/>
    <h:commandButton id="next" action="#{workdesk.nextClick}" style="display:none"/>
    <div id="formPane"><h:panelGrid binding="#{formView.formPanel}"/></div>
    <%@ include file="panels/todo.jspf" %>
    <h:panelGroup rendered="#{not empty currentworkitem.interfaceMap['Exceptions']}"><%@ include file="panels/exception.jspf" %></h:panelGroup>
    <%@ include file="panels/document.jspf" %>
    <%@ include file="panels/sap.jspf" %>
</h:form>
</body>
</html>
</f:view>
