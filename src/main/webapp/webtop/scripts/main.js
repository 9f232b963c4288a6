// Main page: queue combo (ajaxqueue), workitem count (ajaxwicount), worklist (workitemtable.jsp).
var NO_OF_QUEUES = 15;     // queue batch of the combo = NoOfQueues - 1 (fixed per session by the first call)
var queues = [];           // rows of the queue combo: {QN, QId, QT, RS, OBy, SO, FV}
var qPrefix = '';
var wl = {};               // worklist: q, orderBy, sortOrder, filter, first, last, prev, next
var wiOptions = [];        // per row: the 12 operation flags of the worklist reply

function initMain() {
    var rows = queueInfo.combo, more = false;
    for (var i = 0; i < rows.length; i++) if (rows[i].QueueId == 'N') more = true;
    fillQueues(rows, false, more);
}

function fillQueues(rows, prev, next) {
    var sel = byId('queueCombo');
    queues = [];
    sel.options.length = 0;
    for (var i = 0; i < rows.length; i++)
        if (rows[i].QId != null) {   // not the next-batch row (QueueId N)
            queues.push(rows[i]);
            sel.options[sel.options.length] = new Option(rows[i].QN, rows[i].QId);
        }
    byId('queuePrev').style.visibility = prev ? 'visible' : 'hidden';
    byId('queueNext').style.visibility = next ? 'visible' : 'hidden';
}

function showQueues(text) {
    var i = text.indexOf(SEP1);
    var batch = parseJs(text.substring(0, i)).queueBatch;
    fillQueues(parseJs(text.substring(i + 1)).combo, batch[0].value == 'yes', batch[1].value == 'yes');
}

function queueSearch() {
    qPrefix = byId('queuePrefix').value;
    ajaxCall('ajaxqueue', {Option: 'queueChange', QueuePrefix: qPrefix, noOfQueues: NO_OF_QUEUES}, showQueues);
}

// dir N = next batch (after the last queue shown), P = previous batch (before the first one)
function queueBatch(dir) {
    var named = [];
    for (var i = 0; i < queues.length; i++) if (queues[i].QId > 0) named.push(queues[i]);
    if (named.length == 0) return;
    var ref = dir == 'N' ? named[named.length - 1] : named[0];
    ajaxCall('ajaxqueue', {Option: 'queueChange', PrevOrNext: dir, LastQueueName: ref.QN, LastQueueId: ref.QId,
        QueuePrefix: qPrefix, noOfQueues: NO_OF_QUEUES}, showQueues);
}

function queueChanged() {
    var q = queues[byId('queueCombo').selectedIndex];
    if (!q) return;
    var fifo = q.QT == 'F';
    wl = {q: q, orderBy: q.OBy || (fifo ? '10' : '1'), sortOrder: q.SO || (fifo ? 'A' : 'D')};
    ajaxCall('ajaxwicount', {QueueId: q.QId}, function (t) { byId('wiCount').innerHTML = t; });
    loadWorklist();
}

function loadWorklist(option, extra) {
    var p = {QueueId: wl.q.QId, QueueName: wl.q.QN, QueueType: wl.q.QT, OrderBy: wl.orderBy, SortOrder: wl.sortOrder};
    if (option) {
        p.Option = option;
        p.FilterString = wl.filter;
    }
    for (var k in extra) p[k] = extra[k];
    ajaxCall(CTX + '/faces/workitem/list/workitemtable.jsp', p, showWorklist);
}

// reply: options JSON SEP1 {tableJSON:[next?, prev?, first row, last row, filter, queue, type, process]} SEP1 {value} SEP1 html
function showWorklist(text) {
    text = text.replace(/^\s+/, '');
    var a = text.indexOf(SEP1), b = text.indexOf(SEP1, a + 1), c = text.indexOf(SEP1, b + 1);
    if (c < 0) {
        var custom = parseJs(text);
        byId('worklist').innerHTML = '<iframe width="100%" height="400" src="' + CTX + '/faces/' + custom.FormURL + '"></iframe>';
        return;
    }
    wiOptions = parseJs(text.substring(0, a)).JSONArray;
    var t = parseJs(text.substring(a + 1, b)).tableJSON;
    wl.next = t[0].value == 'yes';
    wl.prev = t[1].value == 'yes';
    if (t.length > 2) {
        wl.first = t[2];
        wl.last = t[3];
        wl.filter = t[4].value;
    }
    byId('listPrev').style.visibility = wl.prev ? 'visible' : 'hidden';
    byId('listNext').style.visibility = wl.next ? 'visible' : 'hidden';
    byId('worklist').innerHTML = text.substring(c + 1);
}

function listPage(dir) {
    var r = dir == 'N' ? wl.last : wl.first;
    loadWorklist(dir == 'N' ? 'next_Click' : 'prev_Click', {LastWIValue: r.sortBy, LastWIName: r.name, LastWIId: r.value});
}

// the list and the count again; Option refreshList keeps the filter the list came with (none before a list came)
function refreshList() {
    if (!wl.q) return;
    ajaxCall('ajaxwicount', {QueueId: wl.q.QId}, function (t) { byId('wiCount').innerHTML = t; });
    loadWorklist(wl.filter == null ? null : 'refreshList');
}

function refreshListSort(orderBy) {
    if (wl.orderBy == orderBy) wl.sortOrder = wl.sortOrder == 'A' ? 'D' : 'A';
    else {
        wl.orderBy = orderBy;
        wl.sortOrder = 'A';
    }
    refreshList();
}

function setSelection(n) {
    if (!byId('wiTable:' + n + ':chk').checked) byId('wiTable:hdrChk').checked = false;
}

function allChecked() {
    var all = byId('wiTable:hdrChk').checked;
    for (var i = 0; byId('wiTable:' + i + ':chk'); i++) byId('wiTable:' + i + ':chk').checked = all;
}

// indexes of the checked rows (into the session worklist) for the list operations
function getCheckedIndexes(sep) {
    var s = [];
    for (var i = 0; byId('wiTable:' + i + ':chk'); i++) if (byId('wiTable:' + i + ':chk').checked) s.push(i);
    return s.join(sep || ',');
}

function wi_open(link, pid, wid, rowIndex, processName, activityName) {
    var url = CTX + '/faces/workitem/view/workdesk.jsp?' + encodeParams({ProcessInstanceID: pid, WorkitemID: wid,
        QueueId: wl.q.QId, QueueType: wl.q.QT, wi_count: rowIndex, allowreassignment: wl.q.RS, InstrumentListCallFlag: 'N'});
    window.open(url, 'wdesk' + (pid + '_' + wid).replace(/\W/g, '_'), 'resizable=yes,scrollbars=yes,width=900,height=650');
}
