// Workdesk: the actions of the menu (ajaxActionObj), properties/history and linked workitems windows.
function executeActionClick(name) { return true; }

// the form values go into the model first, so that the conditions see them
function executeAction(index) {
    ajaxCall('ajaxworkdeskwindowsave', wdeskParams({dummysave: 'Y'}), function () {
        ajaxCall('ajaxActionObj', {pid: wdPid(), wid: wdWid(), Option: index}, showActionResult);
    });
}

// reply: ConditionFailed, GlbFailed or [{"Actions":name}, {"Action":"[{flag,ActionType,description}, data..]"}, ..], one Action per rule action
function showActionResult(t) {
    if (t == 'ConditionFailed' || t == 'GlbFailed') { wdMsg(t == 'GlbFailed' ? 'The action has an invalid constant.' : 'The condition of the action does not hold.'); return; }
    var items = parseJs(t), exceptions = false;
    for (var i = 0; i < items.length; i++) {
        if (items[i].Actions) { wdMsg('Action ' + items[i].Actions); continue; }
        var r = parseJs(items[i].Action), head = r[0];
        for (var j = 1; j < r.length; j++) {
            var o = r[j];
            if (o.name && o.type) setFormData(o.name, o.value);
            else if (o.errMsg) wdMsg(o.errMsg);
            else if (o.excepIndex) {
                exceptions = true;
                wdMsg('Exception ' + o.name + (o.status == 'C' ? ' cleared' : o.status == 'Rs' ? ' responded' : ' raised'));
                if (o.isTrig == 'Y') showTriggerResult(parseJs(o.trig));
            }
            else if (o.actionResponse) showTriggerResult(parseJs(o.actionResponse));
        }
        if (head.ActionType == 'SubmitD' && typeof done == 'function') done();
        else if (head.ActionType == 'SubmitI' && typeof introduceWI == 'function') introduceWI();
        else if (head.ActionType == 'Release' && typeof closeWorkdesk == 'function') closeWorkdesk();
        else if (head.flag != '0' || 'Set Trig Excep'.indexOf(head.ActionType) == -1) wdMsg(head.ActionType + ': ' + head.description);
    }
    if (exceptions && typeof loadExceptions == 'function') loadExceptions(null);
}

// embedded menu: the actions as a list
function showActions(actions) {
    for (var i = 0; i < actions.length; i++) {
        var a = document.createElement('a');
        a.href = '#';
        a.appendChild(document.createTextNode(actions[i].name));
        a.onclick = (function (index) { return function () { executeAction(index); return false; }; })(actions[i].index);
        byId('wdMessages').appendChild(a);
        byId('wdMessages').appendChild(document.createTextNode(' '));
    }
}

function WIPropertiesClick() { return true; }

function openProperties(mode) {
    window.open(CTX + '/faces/workitem/properties/properties.jsp?' + encodeParams({showView: 'P', openFrom: 'W', 'wdesk:pid': wdPid(), 'wdesk:wid': wdWid()}),
        'properties', 'resizable=yes,scrollbars=yes,width=700,height=550');
}

function LinkedWiClick() { return true; }

function viewLinkedWi() {
    window.open(CTX + '/faces/workitem/linked/linkedwi.jsp?' + encodeParams({pid: wdPid(), wid: wdWid()}), 'linkedwi', 'resizable=yes,scrollbars=yes,width=800,height=500');
}
