<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- linked workitems of pid/wid: the list (linkedtable.jsp) to delink from, or (OpenFrom=Search) the workitems of a queue
     found by registration number (the search fragment, InstrumentListCallFlag L) to link; DelinkWi links or delinks the checked rows of wisessionbean.linkPidList --%>
<%! static String p(javax.servlet.ServletRequest r, String n) {
        String v = r.getParameter(n);
        return v == null ? "" : v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    } %>
<f:view>
<html>
<head>
<title><h:outputText value="#{delinkWi.titleVal}"/></title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript" src="/webdesktop/webtop/scripts/main.js"></script>
<script type="text/javascript">
var search = <%= "Search".equals(request.getParameter("OpenFrom")) %>;
var ls = {orderBy: '2', sortOrder: 'A'};   // the list shown: url, params, order, first and last row

function initLinked() {
    byId('searchBar').style.display = search ? '' : 'none';
    byId('linkfrm:ok').value = search ? 'Link' : 'Delink';
    if (!search) showList(CTX + '/faces/workitem/linked/linkedtable.jsp', {pid: byId('pid').value});
}

// registration number, * for any text
function findWorkitems() {
    showList(CTX + '/faces/workitem/search/searchtable.jsp', {Option: '', FilterString: '<RegistrationNo>' + byId('regNo').value.replace(/[<&]/g, '') + '</RegistrationNo>'});
}

// the rows (and their index in the session list the operation refers to); the reply is shaped as the worklist's
function showList(url, params, extra) {
    var p = {InstrumentListCallFlag: 'L', OrderBy: ls.orderBy, SortOrder: ls.sortOrder};
    ls.url = url;
    ls.params = params;
    for (var k in params) p[k] = params[k];
    for (k in extra) p[k] = extra[k];
    ajaxCall(url, p, function (t) {
        var a = t.indexOf(SEP1), r = parseJs(t.substring(a + 1, t.indexOf(SEP1, a + 1))).tableJSON;
        ls.first = r[2];
        ls.last = r[3];
        byId('listPrev').style.visibility = r[1].value == 'yes' ? 'visible' : 'hidden';
        byId('listNext').style.visibility = r[0].value == 'yes' ? 'visible' : 'hidden';
        byId('list').innerHTML = t.substring(t.lastIndexOf(SEP1) + 1);
    });
}

// the column headers and paging of this list (main.js's act on the main page's worklist)
function refreshListSort(orderBy) {
    ls.sortOrder = ls.orderBy == orderBy && ls.sortOrder == 'A' ? 'D' : 'A';
    ls.orderBy = orderBy;
    showList(ls.url, ls.params);
}

function listPage(dir) {
    var r = dir == 'N' ? ls.last : ls.first;
    showList(ls.url, ls.params, {Option: dir == 'N' ? 'next_Click' : 'prev_Click', LastWIValue: r.sortBy, LastWIName: r.name, LastWIId: r.value});
}

function linkChecked() {
    byId('Operation').value = search ? 'A' : 'D';
    byId('ChkIndexes').value = getCheckedIndexes(',');
    return byId('ChkIndexes').value != '';
}

function wi_open(link, pid, wid) {
    window.open(CTX + '/faces/workitem/view/workdesk.jsp?' + encodeParams({ProcessInstanceID: pid, WorkitemID: wid, QueueId: '-1'}),
        'wdesk' + (pid + '_' + wid).replace(/\W/g, '_'), 'resizable=yes,scrollbars=yes,width=900,height=650');
}
</script>
</head>
<body onload="initLinked()">
<h3><h:outputText value="#{delinkWi.titleVal}"/></h3>
<h:form id="linkfrm">
    <input type="hidden" id="pid" name="linkfrm:pid" value="<%= p(request, "pid") %>"/>
    <input type="hidden" id="wid" name="linkfrm:wid" value="<%= p(request, "wid") %>"/>
    <input type="hidden" id="Operation" name="linkfrm:Operation" value=""/>
    <input type="hidden" name="linkfrm:PIdList" value=""/>
    <input type="hidden" id="ChkIndexes" name="linkfrm:ChkIndexes" value=""/>
    <div id="searchBar">Registration No. <input type="text" id="regNo" value="*"/> <input type="button" value="Find" onclick="findWorkitems()"/></div>
    <div id="list"></div>
    <a id="listPrev" href="#" style="visibility:hidden" onclick="listPage('P');return false;">&lt; Previous</a>
    <a id="listNext" href="#" style="visibility:hidden" onclick="listPage('N');return false;">Next &gt;</a>
    <h:commandButton id="ok" value="Delink" action="#{delinkWi.delink_action}" onclick="return linkChecked()"/>
    <input type="button" value="Link workitems" onclick="location.href = CTX + '/faces/workitem/linked/linkedwi.jsp?' + encodeParams({pid: byId('pid').value, wid: byId('wid').value, OpenFrom: 'Search'})"/>
    <input type="button" value="Close" onclick="window.close()"/>
</h:form>
</body>
</html>
</f:view>
