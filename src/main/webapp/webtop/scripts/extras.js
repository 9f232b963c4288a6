// Main page: the worklist page shown as a spreadsheet (ajaxsavewilist), the queue's custom form (ajaxCustomFormUrl).
function saveWiList() {
    var x = new XMLHttpRequest();
    x.open('POST', CTX + '/faces/ajaxsavewilist.jsp', true);
    x.responseType = 'blob';
    x.onload = function () {
        if (x.status == 599) top.location = CTX + '/faces/login/login_faces.jsp';
        else if (x.status != 200) x.response.text().then(function (t) { alert(t); });
        else saveBlob(x.response, 'worklist.xls');
    };
    x.send();
}

function saveBlob(blob, name) {
    var a = document.createElement('a');
    a.href = URL.createObjectURL(blob);
    a.download = name;
    document.body.appendChild(a);
    a.click();
    document.body.removeChild(a);
}

function openCustomForm() {
    if (!wl.q) return alert('Open a queue first.');
    ajaxCall('ajaxCustomFormUrl', {QueueId: wl.q.QId, CheckedIndexes: getCheckedIndexes()}, function (t) {
        var r = parseJs(t);
        if (r.length && r[0].FormURL) window.open(CTX + '/faces/' + r[0].FormURL, 'customform', 'resizable=yes,scrollbars=yes,width=700,height=500');
        else alert('The queue ' + wl.q.QN + ' has no custom form.');
    });
}
