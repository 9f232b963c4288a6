// Main page: list operations on the checked rows (CheckedIndexes into the session worklist), their popups (priority.jsp,
// refer.jsp) and the failed-workitem report (failedwi.jsp); the new-workitem window (newwi.jsp).
var OP_WIN = 'resizable=yes,scrollbars=yes,width=520,height=360';

function checkedRows() {
    var c = getCheckedIndexes(',');
    if (!c) alert('Select one or more workitems.');
    return c;
}

// done, introduce, delete, revoke, unassign, assign to me
function listOp(handler, question) {
    var c = checkedRows();
    if (c && (!question || confirm(question))) ajaxCall(handler, {CheckedIndexes: c}, listOpDone);
}

// the reply success|failure of an operation: the failed rows are shown; the list and count are refreshed
function listOpDone(reply) {
    if (reply.replace(/\s/g, '') == 'failure') window.open(CTX + '/faces/workitem/list/failedwi.jsp', 'failedWi', OP_WIN);
    refreshList();
}

function listPopup(page, params) {
    var c = checkedRows();
    if (!c) return;
    params.CheckedIndexes = c;
    params.QueueType = wl.q.QT;
    params.QueueId = wl.q.QId;
    window.open(CTX + '/faces/workitem/operations/' + page + '?' + encodeParams(params), 'listOp', OP_WIN);
}

// properties (and history) of the first checked row (PropertiesView, HistoryView)
function listProperties() {
    var c = checkedRows();
    if (c) window.open(CTX + '/faces/workitem/properties/properties.jsp?' + encodeParams({showView: 'P', openFrom: 'L', CheckedIndexes: c.split(',')[0]}),
        'properties', 'resizable=yes,scrollbars=yes,width=700,height=550');
}

// from the current queue when it is an introduction queue, else from any process of the user
function newWorkitem() {
    var q = wl.q && wl.q.QT == 'I' ? wl.q : {QId: 0, QN: ''};
    window.open(CTX + '/faces/workitem/list/newwi.jsp?' + encodeParams({QueueId: q.QId, ProcessQueueName: q.QN}), 'newWi',
        'resizable=yes,scrollbars=yes,width=900,height=650');
}

// ---- popups ----
function prioritySubmit() {
    ajaxCall('ajaxchangepriority', {Pid: byId('Pid').value, Wid: byId('Wid').value, Complete: byId('Complete').value,
        OldPriority: byId('OldPriority').value, QueueType: byId('QueueType').value, Priority: byId('prio:priority').value}, popupDone);
}

function referSubmit() {
    var reassign = byId('Opt').value == 'A', user = byId('userName').value, comment = byId('comment').value;
    if (!user) return alert('Enter the user.');
    if (byId('fromWorkdesk').value == 'Y') {
        opener.referChosen(byId('Opt').value, user, comment, byId('AssignedTo').value);
        return window.close();
    }
    var p = {Pid: byId('Pid').value, Wid: byId('Wid').value, Complete: byId('Complete').value, QueueType: byId('QueueType').value};
    if (reassign) {
        p.ReassignTo = user;
        p.AssignedTo = byId('AssignedTo').value;
        p.reassignComment = comment;
    } else {
        p.ReferTo = user;
        p.referComment = comment;
    }
    ajaxCall(reassign ? 'ajaxreassignwi' : 'ajaxreferwi', p, popupDone);
}

function popupDone(reply) {
    try { opener.listOpDone(reply); } catch (e) {}
    window.close();
}

function closeFailed() {
    ajaxCall('ajaxfailedwi', {}, function () { window.close(); });
}
