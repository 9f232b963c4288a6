// Popups: preferences (field lists), reminder, user/group picker, pick list.
var POPUP = 'resizable=yes,scrollbars=yes,width=560,height=480';

function moveOptions(from, to) {
    var f = byId(from), t = byId(to);
    for (var i = 0; i < f.options.length; i++)
        if (f.options[i].selected) {
            t.appendChild(f.options[i]);
            i--;
        }
}

// the six hidden lists of preferencesForm: every value followed by ','
function fillPrefLists() {
    var pairs = [['workListDisp', 'wl_disp_fields'], ['workListHide', 'wl_hide_fields'], ['FoldListDisp', 'fold_disp_fields'],
        ['FoldListHide', 'fold_hide_fields'], ['DocListDisp', 'doc_disp_fields'], ['DocListHide', 'doc_hide_fields']];
    for (var i = 0; i < pairs.length; i++) {
        var s = byId(pairs[i][1]), v = '';
        for (var j = 0; j < s.options.length; j++) v += s.options[j].value + ',';
        byId(pairs[i][0]).value = v;
    }
    return true;
}

function closePreferences() {
    ajaxCall('ajaxPreferenceObj', {Option: 'Preferences'}, function () { window.close(); });
}

// reminder: userIndex¶yyyy-M-d H:m¶comment¶U|G¶pid¶wid
function buildReminder() {
    var v = function (id) { return byId('text1:' + id).value; }, who = byId('who').value;
    if (!who) return false;
    var rec = [who.substring(1), v('year') + '-' + v('month') + '-' + v('day') + ' ' + v('hour') + ':' + v('min'), byId('comment').value,
        who.charAt(0), byId('pid').value, byId('wid').value];
    byId('ReminderData').value = encodeURIComponent(rec.join('\u00b6'));
    byId('TimeZone').value = new Date().getTimezoneOffset();
    return true;
}

function chooseUser(target) {
    window.open(CTX + '/faces/workitem/picker/usergroup.jsp?' + encodeParams({target: target}), 'userpicker', POPUP);
}

// a user chosen in the picker, for the reminder's whom list
function pickedUser(index, name) {
    var s = byId('who');
    if (!s || !index || index == '0') return;
    s.options[s.options.length] = new Option(name, 'U' + index);
    s.selectedIndex = s.options.length - 1;
}

// picker: a radio of the user table was clicked (its name is _id2:<n>:a, the user name in span _id2:<n>:b)
function setUser(e) {
    var r = (e || window.event).target, n = r.name.split(':')[1], name = r.value == '0' ? '' : byId('_id2:' + n + ':b').innerHTML.replace(/^\s+|\s+$/g, '');
    var o = window.opener;
    if (o) {
        if (picker.target && o.document.getElementById(picker.target) && o.document.getElementById(picker.target).tagName == 'INPUT')
            o.document.getElementById(picker.target).value = name;
        if (picker.targetIndex && o.document.getElementById(picker.targetIndex)) o.document.getElementById(picker.targetIndex).value = r.value;
        if (o.pickedUser) o.pickedUser(r.value, name);
    }
    window.close();
}

function userBatch(dir) {
    var g = byId('group').value, p = {UserOrderBy: '3', UserPref: byId('prefix').value, UserGroupIndex: g > 0 ? g : '',
        UserBatchSize: picker.UserBatchSize || null, UserQueueId: picker.UserQueueId, Option: picker.Option};
    if (dir) {
        p.UserBatchOption = dir;
        p.UserLastValue = dir == 'N' ? picker.lastName : picker.firstName;
        p.UserLastId = dir == 'N' ? picker.lastId : picker.firstId;
    }
    ajaxCall('ajaxuser_list', p, function (t) {
        var tag = function (n) { var m = new RegExp('<' + n + '>([^<]*)</' + n + '>').exec(t); return m ? m[1] : ''; };
        picker.firstId = tag('FUserId');
        picker.firstName = tag('FPUserName');
        picker.lastId = tag('LUserId');
        picker.lastName = tag('LPUserName');
        byId('userPrev').style.visibility = tag('Prev') == 'true' ? 'visible' : 'hidden';
        byId('userNext').style.visibility = tag('Next') == 'true' ? 'visible' : 'hidden';
        byId('users').innerHTML = t.replace(/<(Prev|Next|FUserId|FUserName|FPUserName|LUserId|LUserName|LPUserName)>[^<]*<\/\1>/g, '');
    });
}

// groups: the next / previous batch entries (N, P) fetch that batch
function groupChanged() {
    var s = byId('group'), g = s.value;
    if (g != 'N' && g != 'P') return userBatch('');
    var ref = s.options[g == 'N' ? s.options.length - 2 : 2];
    ajaxCall('ajaxgroupList', {GroupBatchOption: g, GroupLastValue: ref.text, GroupLastId: ref.value}, function (t) {
        var c = parseJs(t).combo;
        s.options.length = 0;
        for (var i = 0; i < c.length; i++) s.options[s.options.length] = new Option(c[i].GroupName, c[i].GroupId);
    });
}

function pickBatch(dir) {
    var s = byId('values'), p = {ProcessDefID: pick.ProcessDefId, QueueId: pick.QueueId, Attribute: pick.Attribute, FieldType: pick.FieldType,
        PickListBatchSize: pick.PickListBatchSize, Prefix: byId('prefix').value};
    if (dir) {
        p.BatchOption = dir;
        p.StartFrom = s.options.length ? s.options[dir == 'N' ? s.options.length - 1 : 0].value : '';
    }
    ajaxCall('ajaxpickList', p, function (t) {
        var c = parseJs(t).combo;
        s.options.length = 0;
        for (var i = 2; i < c.length - 1; i++) s.options[s.options.length] = new Option(c[i].varName, c[i].varName);
        byId('pickPrev').style.visibility = c[1].varName == 'prev' ? 'visible' : 'hidden';
        byId('pickNext').style.visibility = c[c.length - 1].varName == 'next' ? 'visible' : 'hidden';
    });
}

function pickValue() {
    var s = byId('values'), o = window.opener;
    if (s.selectedIndex < 0) return;
    var f = o && o.document.getElementById(pick.TextBoxName);
    if (f) {
        f.value = s.options[s.selectedIndex].text;
        if (o.formValueChange) o.formValueChange(f);
    }
    window.close();
}
