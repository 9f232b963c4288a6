// Workdesk page: menu from summaryview.menuString, form helpers called by the generated form HTML.
var formModified = false;

function initWorkdesk() {
    byId('menubar').appendChild(renderMenu(menu));
    if (wiproperty.locked == 'Y') byId('title').className = 'readonly';
    // the form's expand icons point below /faces/ (../../webtop/images/plus.gif)
    var imgs = document.getElementsByTagName('img');
    for (var i = 0; i < imgs.length; i++)
        if (imgs[i].src.indexOf('plus.gif') != -1) {
            imgs[i].alt = '[+]';
            imgs[i].src = CTX + '/webtop/images/plus.gif';
            imgs[i].style.cursor = 'pointer';
        }
}

// menu items are arrays [icon, label, action, target, description, child items...]
function renderMenu(items) {
    var ul = document.createElement('ul');
    for (var i = 0; i < items.length; i++) {
        var it = items[i], li = document.createElement('li');
        li.appendChild(document.createTextNode(it[1]));
        if (it[2]) li.onclick = menuAction(it[2]);
        if (it.length > 5) li.appendChild(renderMenu(it.slice(5)));
        ul.appendChild(li);
    }
    return ul;
}

function menuAction(code) {
    return function (e) {
        e.stopPropagation();
        new Function(code.replace(/^javascript:/, ''))();
    };
}

function formValueChange() {
    formModified = true;
}

// shows or hides the members of a complex variable
function expandTable(img, id) {
    var t = byId(id);
    t.style.display = t.style.display == 'none' ? '' : 'none';
}

// ---- save, done, introduce, next/previous, close; refer, reassign, revoke (WorkdeskView.nextClick Options) ----
function wdForm() {
    return document.forms['wdesk'];
}

// the form's values as the handlers read them (no ViewState, no disabled fields), with pid and wid
function formParams(extra) {
    var f = wdForm(), p = {pid: f['wdesk:pid'].value, wid: f['wdesk:wid'].value};
    for (var i = 0; i < f.elements.length; i++) {
        var e = f.elements[i];
        if (e.name && e.name.indexOf('wdesk:') == 0 && !e.disabled && e.type != 'button' && e.type != 'submit'
                && (e.type != 'checkbox' && e.type != 'radio' || e.checked)) p[e.name] = e.value;
    }
    for (var k in extra) p[k] = extra[k];
    return p;
}

function wdStatus(text) {
    byId('wdStatus').innerHTML = text;
}

// the form check of FormView.getAttType (URL-encoded "name\u00fclength\u00fctype\u00b6...")
function validateForm() {
    if (typeof attType == 'undefined' || wiproperty.locked == 'Y') return true;
    var items = decodeURIComponent(attType.replace(/\+/g, ' ')).split('\u00b6');
    for (var i = 0; i < items.length; i++) {
        var a = items[i].split('\u00fc'), el = wdForm()['wdesk:' + a[0]];
        if (a.length == 3 && el && !el.disabled && !textValidation(el, a[2], a[1])) return false;
    }
    return true;
}

function textValidation(el, type, len) {
    if (validValue(el.value, type, len)) return true;
    alert('"' + el.value + '" is not a valid value of ' + el.name.replace('wdesk:', '') + '.');
    el.focus();
    return false;
}

// a value of variable type 3 int, 4 long, 6 float, 8 date, 10 text, 12 boolean, 15 short date, 16 time, 17 duration
function validValue(v, type, len) {
    v = v.replace(/^\s+|\s+$/g, '');
    if (v == '') return true;
    switch (String(type)) {
        case '3': return /^[-+]?\d+$/.test(v) && Math.abs(v) <= 2147483647;
        case '4': return /^[-+]?\d+$/.test(v);
        case '6': return /^[-+]?(\d+\.?\d*|\.\d+)$/.test(v);
        case '8': return isLocalDate(v, true);
        case '15': return isLocalDate(v, false);
        case '10': return !(len > 0) || v.length <= len;
        case '12': return /^(true|false)$/i.test(v);
        case '16': return /^\d{1,2}:\d{1,2}(:\d{1,2})?$/.test(v);
        case '17': return /^\d+(:\d+){5}$/.test(v);
    }
    return true;
}

// a date in the configured DateFormat (e.g. dd/MM/yyyy), with " HH:mm[:ss]" when time is allowed
function isLocalDate(v, time) {
    var parts = v.split(/\s+/), d = parts[0].split('/'), f = wiproperty.sDateFormat.split('/'), day = 0, month = 0;
    if (d.length != 3 || f.length != 3 || parts.length > (time ? 2 : 1)) return false;
    if (parts.length == 2 && !/^\d{1,2}:\d{1,2}(:\d{1,2})?$/.test(parts[1])) return false;
    for (var i = 0; i < 3; i++) {
        var t = f[i].charAt(0).toUpperCase();
        if (t == 'Y' && !/^\d{4}$/.test(d[i])) return false;
        if (t == 'D') day = /^\d{1,2}$/.test(d[i]) ? +d[i] : 0;
        if (t == 'M') month = f[i].length > 2 ? (/^[a-z]{3}$/i.test(d[i]) ? 1 : 0) : /^\d{1,2}$/.test(d[i]) ? +d[i] : 0;
    }
    return day >= 1 && day <= 31 && month >= 1 && month <= 12;
}

function mainSave(after) {
    if (!validateForm()) return;
    ajaxCall('ajaxworkdeskwindowsave', formParams(), function () {
        formModified = false;
        wdStatus('Saved.');
        if (after) after();
    });
}

// posts the form to WorkdeskView.nextClick with the Option (and other raw fields)
function submitOption(option, fields) {
    var f = wdForm();
    f.Option.value = option;
    for (var k in fields) f[k].value = fields[k];
    byId('wdesk:next').click();
}

// mandatory to-do items first (ajaxexcpok, flag formDataTodo: "false" when one is empty)
function checkTodos(go) {
    if (!validateForm()) return;
    ajaxCall('ajaxexcpok', formParams({flag: 'formDataTodo'}), function (t) {
        if (t == 'false') alert('Mandatory to do items are not complete.');
        else go();
    });
}

function done() {
    checkTodos(function () { submitOption('DONE'); });
}

function introduceWI() {
    checkTodos(function () { submitOption('INTRODUCE'); });
}

function setAuditStatus(status) {
    wdForm().AuditStatus.value = status;
    done();
}

// dir: next | prev; unsaved changes are saved when the user wants it
function wdMove(dir) {
    var save = formModified && wiproperty.locked != 'Y' && confirm('Save the changes first?');
    if (save && !validateForm()) return;
    submitOption(dir + (save ? 'withsave' : 'nosave'));
}

function closeWindow() {
    try { opener.refreshList(); } catch (e) {}
    window.close();
}

// read only: drop the model; else save if wanted (then SAVEUNLOCK), or unlock (ajaxunlockworkitem, with the window layout)
function closeWorkdesk() {
    var f = wdForm();
    if (wiproperty.locked == 'Y') {
        ajaxCall('ajaxremovefrommap', {modelKey: f['wdesk:pid'].value + '_' + f['wdesk:wid'].value}, closeWindow);
    } else if (formModified && wiproperty.SaveOnClose == 'Y' && confirm('Save the changes before closing?')) {
        mainSave(function () { submitOption('SAVEUNLOCK'); });
    } else {
        ajaxCall('ajaxunlockworkitem', formParams({Width: window.outerWidth, Height: window.outerHeight, Left: '200', Right: '4'}), closeWindow);
    }
}

function referWin(opt) {
    var f = wdForm();
    window.open(CTX + '/faces/workitem/operations/refer.jsp?' + encodeParams({Opt: opt, 'wdesk:pid': f['wdesk:pid'].value,
        'wdesk:wid': f['wdesk:wid'].value}), 'referWin', 'resizable=yes,width=420,height=260');
}

function clickRefer() { referWin('R'); }
function clickReassign() { referWin('A'); }
function ReferClick() { return true; }
function ReassignClick() { return true; }
function RevokeClick() { return true; }

function clickRevoke() {
    if (confirm('Revoke the referral?')) submitOption('REVOKESAVE');
}

// the refer popup's answer: REFERSAVE / REASSIGNSAVE, with the unsaved changes saved first
function referChosen(opt, user, comment, assignedTo) {
    if (formModified && !validateForm()) return;
    var fields = {TargetUser: user, ToSave: formModified ? 'true' : ''};
    if (opt == 'A') {
        fields.reassignComment = comment;
        fields.AssignedTo = assignedTo;
    } else fields.referComment = comment;
    submitOption(opt == 'A' ? 'REASSIGNSAVE' : 'REFERSAVE', fields);
}

// rows of an array variable (FormView: table wdesk:<name>, count wdesk:<name>-value, rows wdesk:<name>-<i>)
function addcSimpleChild(parm, type, len) {
    var t = byId(parm), count = byId(parm + '-value'), n = +count.value, row = t.insertRow(-1);
    var input = document.createElement('input'), del = document.createElement('input');
    input.type = 'text';
    input.name = input.id = parm + '-' + n;
    input.onchange = function () { formValueChange(); textValidation(this, type, len); };
    del.type = 'button';
    del.value = 'Delete';
    del.onclick = function () { deleteRow(this.parentNode.parentNode.rowIndex, parm); return false; };
    row.insertCell(0).appendChild(input);
    row.insertCell(1).appendChild(del);
    count.value = byId(parm + '-count').value = n + 1;
    formValueChange();
}

function deleteRow(rowIndex, parm) {
    var t = byId(parm), n = 0;
    t.deleteRow(rowIndex);
    for (var i = 0; i < t.rows.length; i++) {
        var input = t.rows[i].cells[0].getElementsByTagName('input')[0];
        if (input && input.id.indexOf(parm + '-') == 0 && !/-(value|count)$/.test(input.id)) input.name = input.id = parm + '-' + n++;
    }
    byId(parm + '-value').value = n;
    formValueChange();
}
