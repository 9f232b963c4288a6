// Main page and workdesk hooks: search window, quick search, preferences, reminders.
var WIN = 'resizable=yes,scrollbars=yes,width=820,height=600';

function QueryClick() { return true; }
function PreferenceClick() { return true; }

function openSearchWin(extra) {
    var p = {isSearch: 'Y', browser: navigator.userAgent.indexOf('Gecko') != -1 ? 'netscape' : 'other'};
    for (var k in extra) p[k] = extra[k];
    window.open(CTX + '/faces/workitem/search/search.jsp?' + encodeParams(p), 'wisearch', WIN);
}

// the search window as filter of the queue shown in the worklist (saved filters of the queue)
function openFilterWin() {
    if (wl.q) openSearchWin({isSearch: '', isFilter: 'Y', QueueId: wl.q.QId, ProcessQueueName: wl.q.QN});
}

function openPreferences() {
    window.open(CTX + '/faces/preferences/preferences.jsp', 'wiprefs', WIN);
}

// quick search variables: {varName, varAlias, pId, pName, varType}
var qsVars = [];
function loadQuickSearch() {
    ajaxCall('ajaxQsearch', {}, function (t) {
        qsVars = parseJs(t).combo;
        var sel = byId('qsVar');
        for (var i = 1; i < qsVars.length; i++)
            sel.options[sel.options.length] = new Option(qsVars[i].varAlias + ' (' + qsVars[i].pName + ')', i);
    });
}

function quickSearch() {
    var v = qsVars[byId('qsVar').value];
    if (v) openSearchWin({qsVar: v.varName, qsPid: v.pId, qsType: v.varType, qsValue: byId('qsValue').value});
}

// reminder on the first checked workitem of the worklist (rows are <TR id='pid-wid'>)
function openReminderWin() {
    var n = getCheckedIndexes().split(',')[0];
    if (n === '') { alert('Select a workitem first.'); return; }
    var id = byId('wiTable:' + n + ':chk').parentNode.parentNode.id, i = id.lastIndexOf('-');
    window.open(CTX + '/faces/workitem/operations/reminder.jsp?' + encodeParams({pid: id.substring(0, i), wid: id.substring(i + 1), reminder: 'Y'}), 'wireminder', WIN);
}

function openReminderWi(pid, wid) {
    window.open(CTX + '/faces/workitem/view/workdesk.jsp?' + encodeParams({ProcessInstanceID: pid, WorkitemID: wid, QueueId: '-1',
        InstrumentListCallFlag: 'S'}), 'wdesk' + (pid + '_' + wid).replace(/\W/g, '_'), WIN);
}
