// Workdesk: to-do list, trigger results, the process rules (ajaxExecuteRules) and the form helpers they share.
var shownRules = null;     // the last ajaxExecuteRules answer: {ToDoList:{id:Y|N}, Exceptions:{..}, Document:{..}}

function wdPid() { return byId('wdesk:pid').value; }
function wdWid() { return byId('wdesk:wid').value; }

// the values of the workdesk form as a dummy save reads them (no ViewState, no disabled fields)
function wdeskParams(extra) {
    var p = {pid: wdPid(), wid: wdWid()}, els = document.forms['wdesk'].elements;
    for (var i = 0; i < els.length; i++) {
        var e = els[i];
        if (e.name && e.name.indexOf('wdesk:') == 0 && !e.disabled && e.type != 'button' && e.type != 'submit'
                && (e.type != 'checkbox' && e.type != 'radio' || e.checked)) p[e.name] = e.value;
    }
    for (var k in extra) p[k] = extra[k];
    return p;
}

function wdMsg(text) {
    var d = document.createElement('div');
    d.appendChild(document.createTextNode(text));
    byId('wdMessages').appendChild(d);
}

function ToDoListClick() { return true; }

function openToDOWin(mode) {
    byId('todoPane').style.display = '';
    byId('todoPane').scrollIntoView();
}

// sets a form field of the workdesk (name: the variable, members joined by '-')
function setFormData(name, value) {
    var f = byId('wdesk:' + name) || byId('wdesk:' + name.toUpperCase());
    if (!f) return;
    f.value = value;
    if (typeof formValueChange == 'function') formValueChange();
}

// the "..." button of a trigger to-do item: fires its triggers; the outcome becomes the item's value
function fireTrigger(kind, index) {
    ajaxCall('ajaxfireTrigger', {pid: wdPid(), wid: wdWid(), index: index}, function (t) {
        var res = parseJs(t).trigRes;
        if (!res || !res.length) return;
        showTriggerResult(res);
        var p = {pid: wdPid(), wid: wdWid(), dummysave: 'Y'};
        p['wdesk:todo' + index] = res[0].status;
        if (byId('wdesk:todo' + index)) byId('wdesk:todo' + index).value = res[0].status;
        formValueChange();
        ajaxCall('ajaxworkdeskwindowsave', p, function () {});
    });
}

// carries out what a trigger answered: element 0 {flag, TriggerType, description, status}, then its data
function showTriggerResult(res) {
    var head = res[0], type = head.TriggerType, data = res.slice(1);
    if (head.flag != '0') { wdMsg('Trigger ' + type + ': ' + head.status + ' - ' + head.description); return; }
    if (type == 'M') wdMsg('Mail queued: ' + head.status);
    else if (type == 'S') {
        for (var i = 0; i < data.length; i++) { setFormData(data[i].name, data[i].value); wdMsg(data[i].name + ' set to ' + data[i].value); }
    } else if (type == 'DE') {
        var names = [];
        for (var i = 0; i < data.length; i++) names.push(data[i].name);
        window.open(CTX + '/faces/workitem/dataentry/dataentry.jsp?' + encodeParams({pid: wdPid(), wid: wdWid(), AttribList: names.join(',')}),
            'dataentry', 'resizable=yes,scrollbars=yes,width=500,height=400');
    } else if (type == 'X') {
        var seq = parseJs(data[0].expSeq);
        wdMsg('Exception ' + data[0].name + (data[0].status == 'C' ? ' cleared' : ' raised'));
        if (typeof loadExceptions == 'function') loadExceptions(seq.length ? data[0].excepIndex + '_' + seq[0].seqId : null);
    } else if (type == 'L') wdMsg('Launch application: ' + data[0].applicationName + ' ' + data[0].argumentList);
    else if (type == 'E') executeFunction(data[0]);
    else if (type == 'G' && !data[0].DocType) openGenRespWin(data[0].fileName, data[0].ArgList);
    else if (type == 'G') {
        ajaxCall('ajaxGenrespObj', {pid: wdPid(), wid: wdWid(), DocType: data[0].DocType, fileName: data[0].fileName, ArgList: data[0].ArgList, Option: 'G'},
            function (t) {
                var r = parseJs(t)[0];
                wdMsg(r.flag == '0' ? 'Response generated: ' + r.docName : 'Response not generated: ' + r.trigErr);
                if (r.flag == '0') docAdded(r.docIndex, r.docName, 'true');
            });
    }
}

// execute trigger: loads the script of httpPath and calls functionName with the arguments
function executeFunction(e) {
    var s = document.createElement('script');
    s.src = e.httpPath;
    s.onload = function () {
        var f = window[e.functionName];
        wdMsg(typeof f == 'function' ? e.functionName + ': ' + f.apply(window, e.argList.split(',')) : e.functionName + ' not found in ' + e.httpPath);
    };
    s.onerror = function () { wdMsg('Execute ' + e.functionName + ': ' + e.httpPath + ' cannot be loaded'); };
    document.body.appendChild(s);
}

// process rules: after each change of the form the rules run on its values; panels are rendered again when what they show changes
function runRules(params) {
    ajaxCall('ajaxExecuteRules', params || {pid: wdPid(), wid: wdWid()}, function (t) {
        var now = parseJs(t), changed = shownRules != null && JSON.stringify(now) != JSON.stringify(shownRules);
        shownRules = now;
        if (changed) refreshPanes();
    });
}

// renders the workdesk again from the open model and takes over its to-do and exception panels
function refreshPanes() {
    ajaxCall(CTX + '/faces/workitem/view/workdesk.jsp', {'wdesk:pid': wdPid(), 'wdesk:wid': wdWid()}, function (t) {
        var doc = new DOMParser().parseFromString(t, 'text/html');
        var ids = ['todoPane', 'expPane'];
        for (var i = 0; i < ids.length; i++)
            if (doc.getElementById(ids[i]) && byId(ids[i])) byId(ids[i]).innerHTML = doc.getElementById(ids[i]).innerHTML;
        if (typeof initExceptions == 'function') initExceptions();
    });
}

window.addEventListener('load', function () {
    if (!document.forms['wdesk'] || !byId('wdesk:pid')) return;
    runRules();
    document.forms['wdesk'].addEventListener('change', function (e) {
        if (e.target.name && e.target.name.indexOf('wdesk:') == 0) runRules(wdeskParams());
    });
});
