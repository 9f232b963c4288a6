// Search window (workitem/search/search.jsp) and advanced search (advancesearch.jsp): the filter XML of
// a tab, conditions on queue or process variables, saved queries, results (searchtable.jsp) and opening one.
var TYPES = {IN: '3', LO: '4', FL: '6', DA: '8', ST: '10', BO: '12', SD: '15', TI: '16', DU: '17'};
var OPS = [['3', '='], ['4', '<>'], ['1', '<'], ['2', '<='], ['5', '>'], ['6', '>='], ['7', 'like'], ['8', 'not like'], ['9', 'is empty'], ['10', 'is not empty']];
var TABS = ['queue', 'lock', 'process', 'regno'];
var tab = 'process';
var vars = {queue: [], process: []};      // variables a tab offers: {Name, Type, Length}
var sr = {filter: '', orderBy: '2', sortOrder: 'A'};
var queries = {};                          // saved query id -> filter

function esc(s) {
    return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
}

function sel(id) {
    var s = byId(id);
    return s && s.selectedIndex >= 0 ? s.options[s.selectedIndex].value : '';
}

function param(name) {
    var m = new RegExp('[?&]' + name + '=([^&]*)').exec(location.search);
    return m ? decodeURIComponent(m[1].replace(/\+/g, ' ')) : null;
}

function initSearch() {
    var list = savedQueries.qryInfo || [];
    for (var i = 0; i < list.length; i++)
        if (list[i].Type == 'Q' && list[i].QryF.indexOf('#<Filter>') > 0) {
            var f = list[i].QryF, id = f.substring(0, f.indexOf('#'));
            addQuery(id, list[i].QryN, f.substring(f.indexOf('<Filter>') + 8, f.lastIndexOf('</Filter>')));
        }
    var q = param('QueueId'), qs = byId('searchForm:queue');
    for (i = 0; q && i < qs.options.length; i++) if (qs.options[i].value == q) qs.selectedIndex = i;
    showTab(q ? 'queue' : 'process');
    processChanged();
    queueChanged();
    if (param('qsVar') != null)
        runFilter('<ProcessDefinitionID>' + param('qsPid') + '</ProcessDefinitionID><SearchAttributes>'
            + condXml(param('qsVar'), param('qsType'), '50', '7', param('qsValue'), 'AND') + '</SearchAttributes>');
}

function showTab(t) {
    tab = t;
    for (var i = 0; i < TABS.length; i++) byId('tab_' + TABS[i]).style.display = TABS[i] == t ? '' : 'none';
}

function fill(id, rows, value, text) {
    var s = byId(id);
    s.options.length = 0;
    for (var i = 0; i < rows.length; i++)
        if (rows[i][value] != 'P' && rows[i][value] != 'N') s.options[s.options.length] = new Option(rows[i][text], rows[i][value]);
}

function processChanged() {
    var p = sel('searchForm:process');
    vars.process = [];
    byId('conds_process').innerHTML = '';
    if (p == '0' || p == '') return;
    ajaxCall('ajaxworkstep', {ActivityProcessDefId: p}, function (t) { fill('searchForm:workstep', parseJs(t).combo, 'WorkstepId', 'WorkstepName'); });
    ajaxCall('ajaxgetData', {ProcessDefId: p}, function (t) { vars.process = parseJs(t); });
}

function queueChanged() {
    var q = sel('searchForm:queue');
    vars.queue = [];
    byId('conds_queue').innerHTML = '';
    if (q != '0' && q != '')
        ajaxCall('ajaxgetQueueData', {QueueId: q, fromSearch: 'Y'}, function (t) { vars.queue = parseJs(t); });
}

// a condition row: variable, operator, value, join with the next one
function addCondition(t) {
    var h = '<select class="v">';
    for (var i = 0; i < vars[t].length; i++) h += '<option value="' + i + '">' + esc(vars[t][i].Name) + '</option>';
    h += '</select> <select class="o">';
    for (i = 0; i < (t == 'queue' ? 8 : OPS.length); i++) h += '<option value="' + OPS[i][0] + '">' + esc(OPS[i][1]) + '</option>';
    h += '</select> <input class="val" type="text" size="15"/> <select class="j"><option>AND</option>' + (t == 'queue' ? '' : '<option>OR</option>') + '</select>';
    var d = document.createElement('div');
    d.innerHTML = h;
    byId('conds_' + t).appendChild(d);
}

function conditions(t) {
    var rows = byId('conds_' + t).getElementsByTagName('div'), l = [];
    for (var i = 0; i < rows.length; i++) {
        var f = function (c) { return rows[i].getElementsByClassName(c)[0]; };
        var v = vars[t][f('v').value], o = f('o');
        if (v) l.push({v: v, op: o.value, opText: o.options[o.selectedIndex].text, val: f('val').value, join: f('j').value});
    }
    return l;
}

// <Condition Operator JoinCondition><Var Type Length>value</Var></Condition>; a member of a complex variable is nested
function condXml(name, type, len, op, val, join) {
    var parts = name.split('.'), last = parts[parts.length - 1], t = TYPES[type] || type;
    if (t == '8' || t == '15') val = dateToDb(val, t == '15');
    var x = '<' + last + ' Type="' + t + '" Length="' + (len || '0') + '">' + esc(val) + '</' + last + '>';
    for (var i = parts.length - 2; i >= 0; i--) x = '<' + parts[i] + '>' + x + '</' + parts[i] + '>';
    return '<Condition Operator="' + op + '" JoinCondition="' + join + '">' + x + '</Condition>';
}

// a date typed in the form's DateFormat (search.jsp's dateFormat, e.g. dd/MM/yyyy) as the server's yyyy-MM-dd[ HH:mm:ss],
// as the advanced search does (WFUtility.dateLocaltoDb, shortdateLocaltoDb)
function dateToDb(v, shortDate) {
    var p = v.split(' '), d = p[0].split('/'), f = dateFormat.split('/'), x = {};
    if (d.length != 3) return v;
    for (var i = 0; i < 3; i++) x[f[i].charAt(0).toUpperCase()] = d[i].length < 2 ? '0' + d[i] : d[i];
    return x.Y + '-' + x.M + '-' + x.D + (shortDate ? '' : ' ' + (p[1] || '00:00:00'));
}

// the conditions on queue variables as a worklist filter: "Alias op value and ..."
function queueFilter() {
    var fs = [], c = conditions('queue');
    for (var i = 0; i < c.length; i++) if (c[i].val != '') fs.push(c[i].v.Name + ' ' + c[i].opText + ' ' + c[i].val);
    return fs.join(' and ');
}

function buildFilter() {
    var p = sel(tab == 'lock' ? 'searchForm:lockProcess' : 'searchForm:process'), f = '', i, c;
    var pd = p != '0' && p != '' ? '<ProcessDefinitionID>' + p + '</ProcessDefinitionID>' : '';
    if (tab == 'queue')
        f = '<QueueId>' + sel('searchForm:queue') + '</QueueId>' + (queueFilter() ? '<FilterString>' + esc(queueFilter()) + '</FilterString>' : '');
    else if (tab == 'lock')
        f = pd + '<LockStatus>Y</LockStatus>';
    else if (tab == 'process') {
        var a = sel('searchForm:workstep');
        f = pd + (a != '0' && a != '-1' && a != '' ? '<ActivityId>' + a + '</ActivityId>' : '');
        c = conditions('process');
        if (c.length) {
            f += '<SearchAttributes>';
            for (i = 0; i < c.length; i++) f += condXml(c[i].v.Name, c[i].v.Type, c[i].v.Length, c[i].op, c[i].val, c[i].join);
            f += '</SearchAttributes>';
        }
    } else
        f = '<RegistrationNo>' + esc(byId('regNo').value) + '</RegistrationNo>';
    return f;
}

function search() {
    runFilter(buildFilter());
}

// a condition left without value (e.g. in a saved query) is asked for in the advanced search window first (unless asked)
function runFilter(filter, asked) {
    if (!asked && / Length="[^"]*"\s*(\/>|><\/)/.test(filter.replace(/Operator="(9|10)"[^>]*><[^>]*>/g, '')))
        window.open(CTX + '/faces/workitem/search/advancesearch.jsp?' + encodeParams({filterstring: '<Filter>' + filter + '</Filter>'}), 'advsearch', WIN);
    else {
        sr.filter = filter;
        loadResults();
    }
}

function loadResults(option, extra) {
    var p = {FilterString: sr.filter, Option: option || 'search', InstrumentListCallFlag: 'S', OrderBy: sr.orderBy, SortOrder: sr.sortOrder};
    for (var k in extra) p[k] = extra[k];
    ajaxCall(CTX + '/faces/workitem/search/searchtable.jsp', p, showResults);
}

// reply: options JSON SEP1 {tableJSON:[next?, prev?, first row, last row, filter, ...]} SEP1 {value} SEP1 html
function showResults(text) {
    text = text.replace(/^\s+/, '');
    var a = text.indexOf(SEP1), b = text.indexOf(SEP1, a + 1), c = text.indexOf(SEP1, b + 1);
    var t = parseJs(text.substring(a + 1, b)).tableJSON;
    sr.next = t[0].value == 'yes';
    sr.prev = t[1].value == 'yes';
    sr.first = t[2];
    sr.last = t[3];
    byId('resPrev').style.visibility = sr.prev ? 'visible' : 'hidden';
    byId('resNext').style.visibility = sr.next ? 'visible' : 'hidden';
    byId('results').innerHTML = text.substring(c + 1);
}

function resultPage(dir) {
    var r = dir == 'N' ? sr.last : sr.first;
    loadResults(dir == 'N' ? 'next_Click' : 'prev_Click', {LastWIValue: r.sortBy, LastWIName: r.name, LastWIId: r.value});
}

function refreshListSort(orderBy) {
    if (sr.orderBy == orderBy) sr.sortOrder = sr.sortOrder == 'A' ? 'D' : 'A';
    else {
        sr.orderBy = orderBy;
        sr.sortOrder = 'A';
    }
    loadResults();
}

function setSelection(n) {}

function allChecked() {}

function wi_open(link, pid, wid, rowIndex) {
    window.open(CTX + '/faces/workitem/view/workdesk.jsp?' + encodeParams({ProcessInstanceID: pid, WorkitemID: wid, wi_count: rowIndex,
        InstrumentListCallFlag: 'S'}), 'wdesk' + (pid + '_' + wid).replace(/\W/g, '_'), 'resizable=yes,scrollbars=yes,width=900,height=650');
}

// saved queries (preferences of type Q)
function addQuery(id, name, filter) {
    queries[id] = filter;
    var s = byId('savedQueries');
    s.options[s.options.length] = new Option(name, id);
}

function reloadQueries() {
    ajaxCall('ajaxquery', {QueryId: 'new'}, function (t) {
        var c = parseJs(t).combo;
        byId('savedQueries').options.length = 0;
        for (var i = 1; i < c.length; i++) addQuery(c[i].QueryId, c[i].QueryName, c[i].Data.replace(/\$/g, "'"));
    });
}

function saveQuery() {
    var name = byId('queryName').value;
    if (name) ajaxCall('ajaxdelquery', {ObjectName: name, Data: buildFilter(), Operation: 'I', ObjectType: 'Q'}, reloadQueries);
}

function deleteQuery() {
    var id = sel('savedQueries');
    if (id) ajaxCall('ajaxdelquery', {ObjectId: id, ObjectName: '', Data: '', Operation: 'D', ObjectType: 'Q'}, reloadQueries);
}

function runQuery() {
    var id = sel('savedQueries');
    if (id) runFilter(queries[id]);
}

// advanced search window: the values of the open conditions as <filter><option>...</option></filter>
function collectValues() {
    var x = '<filter>';
    for (var i = 0; byId('datafrm:conds:' + i + ':op'); i++) {
        var v = byId('datafrm:conds:' + i + ':val').value;
        x += '<option><operator>' + byId('datafrm:conds:' + i + ':op').value + '</operator><value>' + (v == '' ? ';' : esc(v))
            + '</value><joincondition>' + byId('datafrm:conds:' + i + ':join').value + '</joincondition></option>';
    }
    byId('datafrm:filterValues').value = x + '</filter>';
    return true;
}

function returnFilter() {
    if (window.opener && window.opener.runFilter) {
        window.opener.runFilter(byId('datafrm:filterValues').value, true);
        window.close();
    }
}

// saved filters (preferences of type A: Data <QueueId/><FilterString/>) of the queue of the main page's worklist
function tagOf(xml, t) {
    var m = new RegExp('<' + t + '>([^<]*)</' + t + '>').exec(xml);
    return m ? m[1].replace(/&lt;/g, '<').replace(/&gt;/g, '>').replace(/&amp;/g, '&') : '';
}

function applyFilter() {
    var pref = sel('savedFilters'), o = window.opener;
    if (o && o.loadWorklist) o.loadWorklist('filterChange', {FilterString: pref ? tagOf(pref, 'FilterString') : queueFilter()});
}

function saveFilter() {
    var name = byId('filterName').value, data = '<QueueId>' + param('QueueId') + '</QueueId><FilterString>' + esc(queueFilter()) + '</FilterString>';
    if (name) ajaxCall('ajaxfilterdelete', {ObjectName: name, Data: data, Operation: 'I', ObjectType: 'A'}, function (id) {
        var s = byId('savedFilters');
        s.options[s.options.length] = new Option(name, '<ObjectId>' + id + '</ObjectId><Data>' + data + '</Data>');
        s.selectedIndex = s.options.length - 1;
    });
}

function deleteFilter() {
    var s = byId('savedFilters'), pref = sel('savedFilters');
    if (pref) ajaxCall('ajaxfilterdelete', {ObjectId: tagOf(pref, 'ObjectId'), ObjectName: '', Data: '', Operation: 'D', ObjectType: 'A'},
        function () { s.remove(s.selectedIndex); });
}
