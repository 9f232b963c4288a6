// Workdesk: the exceptions panel. A sequence is "<ExceptionDefIndex>_<ExcpSeqId>"; raise, clear/respond/reject and modify
// happen in popups (/workitem/exception/*.jsp) that call excpChanged; undo (ajaxremoveHist) and commit (ajaxexcpok) here.
var excpIds = {};      // exception name -> ExceptionDefIndex
var excpTrig = {};     // sequence -> trigger type of its uncommitted operation (N: none, or fired in the popup already)
var excpSeqs = [];     // the sequences listed: {key, name, seqid, status, tempstatus}
var STATUS = {R: 'Raised', C: 'Cleared', Rs: 'Responded', Rj: 'Rejected'};

function ExceptionClick() { return true; }

function openExceptionWin(mode) {
    byId('expPane').style.display = '';
    byId('expPane').scrollIntoView();
}

function initExceptions() {
    var t = byId('wdesk:excpDefs'), flags = byId('excpFlags').textContent.split(',');
    excpIds = {};
    for (var i = 0; t && t.tBodies.length && i < t.tBodies[0].rows.length; i++) {
        var cells = t.tBodies[0].rows[i].cells;
        if (cells.length > 1) excpIds[cells[1].textContent] = cells[0].textContent.split('#')[0];
    }
    byId('excpRaise').disabled = flags[0] == 'true';
    if (flags[2].indexOf('none') != -1) byId('excpButtons').style.display = 'none';
    loadExceptions(null);
}

// lists the sequences (ajaxinterface Opt E) and selects the one given, else the one selected before, else the first
function loadExceptions(select) {
    var before = select || byId('excpList').value;
    ajaxCall('ajaxinterface', {pid: wdPid(), wid: wdWid(), Opt: 'E', isTodo: 'N'}, function (t) {
        var list = parseJs(t), sel = byId('excpList'), temp = false;
        excpSeqs = [];
        sel.options.length = 0;
        for (var i = 0; i < list.length; i++) {
            var s = list[i];
            s.key = excpIds[s.name] + '_' + s.seqid;
            temp = temp || !!s.tempstatus;
            excpSeqs.push(s);
            sel.options[sel.options.length] = new Option(s.name + ' #' + s.seqid + ' ' + (s.tempstatus ? s.tempstatus : STATUS[s.status] || s.status), s.key);
            if (s.key == before) sel.selectedIndex = i;
        }
        byId('excpCommit').disabled = !temp;
        selectExcp();
    });
}

function selectedSeq() {
    for (var i = 0; i < excpSeqs.length; i++) if (excpSeqs[i].key == byId('excpList').value) return excpSeqs[i];
    return null;
}

// history and buttons of the selected sequence (ajaxexpmodify)
function selectExcp() {
    var s = selectedSeq(), names = ['Clear', 'Response', 'Reject', 'Modify', 'Undo'];
    if (!s) {
        for (var i = 0; i < names.length; i++) byId('excp' + names[i]).disabled = true;
        return;
    }
    ajaxCall('ajaxexpmodify', {pid: wdPid(), wid: wdWid(), excpid: s.key}, function (t) {
        var r = parseJs(t), hist = parseJs(r.hist), h = byId('excpHist');
        for (var i = 0; i < names.length; i++) byId('excp' + names[i]).disabled = r[names[i].toLowerCase()] != 'enable';
        byId('excpRaise').disabled = r.raise != 'enable';
        h.innerHTML = '';
        for (var i = 0; i < hist.length; i++) {
            var d = document.createElement('div');
            d.appendChild(document.createTextNode(hist[i].A + ' by ' + hist[i].By + ' at ' + hist[i].At + ' on ' + hist[i].On + ': ' + hist[i].C));
            h.appendChild(d);
        }
    });
}

function excpWin(page, params) {
    params.Pid = wdPid();
    params.Wid = wdWid();
    params['wdesk:pid'] = wdPid();
    params['wdesk:wid'] = wdWid();
    window.open(CTX + '/faces/workitem/exception/' + page + '?' + encodeParams(params), 'exception', 'resizable=yes,scrollbars=yes,width=500,height=350');
}

function raiseExcp() { excpWin('raise.jsp', {}); }

function clearExcp(op) {
    var s = selectedSeq();
    if (s) excpWin('clear.jsp', {expId: s.key, expName: s.name, op: op});
}

function modifyExcp() {
    var s = selectedSeq();
    if (s) excpWin('modify.jsp', {excpid: s.key});
}

// called by the popups with their result: {stat, isTrig, trig, trigType, name, seqId, ..} (modify: {cmnt, expName})
function excpChanged(r) {
    var key = r.seqId ? excpIds[r.name] + '_' + r.seqId : byId('excpList').value;
    if (r.trigType) excpTrig[key] = 'LDGE'.indexOf(r.trigType) == -1 ? r.trigType : 'N';
    if (r.isTrig == 'Y') showTriggerResult(parseJs(r.trig));
    loadExceptions(key);
}

function undoExcp() {
    var s = selectedSeq();
    if (s) ajaxCall('ajaxremoveHist', {pid: wdPid(), wid: wdWid(), expId: s.key}, function () { loadExceptions(null); });
}

// commits the uncommitted operations; the triggers not fired yet (mail) fire now
function commitExcp() {
    var x = '<Triggers>';
    for (var i = 0; i < excpSeqs.length; i++)
        if (excpSeqs[i].tempstatus) x += '<Trigger><ID>' + excpSeqs[i].key + '</ID><Type>' + (excpTrig[excpSeqs[i].key] || 'N') + '</Type><Value></Value></Trigger>';
    var s = selectedSeq();
    ajaxCall('ajaxexcpok', {pid: wdPid(), wid: wdWid(), trigDesc: x + '</Triggers>', flag: 'N', frmSave: 'save', excpId: s ? s.key : '-1'}, function (t) {
        var r = parseJs(t);
        for (var i = 1; i < r.length; i++) if (r[i].length && r[i][0] != 'G') showTriggerResult(r[i]);
        excpTrig = {};
        loadExceptions(null);
    });
}

window.addEventListener('load', function () { if (byId('expPane')) initExceptions(); });
