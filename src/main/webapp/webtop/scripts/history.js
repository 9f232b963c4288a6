// Properties and history of a workitem (/workitem/properties/properties.jsp); history batches by ajaxbatchHist.
function initHistory() {
    var history = byId('view').value == 'H', flags = byId('histFlags').textContent.split(',');
    byId('history').style.display = history ? '' : 'none';
    byId('histPrev').disabled = flags[1] != 'true';
    byId('histNext').disabled = flags[2] != 'true';
    if (!history && byId('openFrom').value == 'W')
        ajaxCall('ajaxwiobject', {pid: byId('pid').value, wid: byId('wid').value}, function (t) {
            var o = parseJs(t), names = ['workstep_name', 'queue_name', 'priority', 'state', 'lock_status', 'locked_time', 'view_mode', 'folder_id'];
            for (var i = 0; !o.ecode && i < names.length; i++) {
                var row = byId('wiobject').insertRow(-1);
                row.insertCell(-1).appendChild(document.createTextNode(names[i]));
                row.insertCell(-1).appendChild(document.createTextNode(o[names[i]] == null ? '' : o[names[i]]));
            }
        });
}

function switchView(view) {
    location.href = CTX + '/faces/workitem/properties/properties.jsp?' + encodeParams({showView: view, openFrom: byId('openFrom').value,
        'wdesk:pid': byId('pid').value, 'wdesk:wid': byId('wid').value, CheckedIndexes: document.forms['historyForm'].CheckedIndexes.value});
    return false;
}

function histPage(opt) {
    CallPrevNext(byId('histFlags').textContent.split(',')[0], opt, byId('historyForm:lactDT').value, byId('historyForm:lastLId').value,
        byId('historyForm:startDT').value, byId('historyForm:startLId').value);
}

// the previous (P) or next (N) batch: before the first row shown (startDT/startLId) or after the last one (lastDT/lastLogId)
function CallPrevNext(pid, opt, lastDT, lastLogId, startDT, startLogId, boolPrev, boolNext) {
    ajaxCall('ajaxbatchHist', {pid: pid, batchOption: opt, lactDT: lastDT, lastLId: lastLogId, startDT: startDT, startLId: startLogId, prevNext: 'Y'},
        function (html) { byId('histDiv').innerHTML = html; });
}
