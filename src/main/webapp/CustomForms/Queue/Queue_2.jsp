<%@ page contentType="text/html;charset=UTF-8" %>
<%-- custom form of queue 2 (URL from ajaxCustomFormUrl, params QueueId, CheckedIndexes): the checked workitems from ajaxcustom --%>
<html>
<head>
<title>LoanRequest_Review - checked workitems</title>
<script type="text/javascript" src="/webdesktop/webtop/scripts/common.js"></script>
<script type="text/javascript">
function param(n) {
    var m = new RegExp('[?&]' + n + '=([^&]*)').exec(location.search);
    return m ? decodeURIComponent(m[1].replace(/\+/g, ' ')) : '';
}

function showChecked() {
    var idx = param('CheckedIndexes');
    ajaxCall('ajaxcustom', {CheckedIndexes: idx, SelectedWICount: idx == '' ? 0 : idx.split(',').length}, function (t) {
        var xml = new DOMParser().parseFromString(t, 'text/xml'), wis = xml.getElementsByTagName('Workitem');
        var tags = ['ProcessInstanceId', 'WorkitemId', 'ProcessName', 'QueueName', 'ActivityId'];
        for (var i = 0; i < wis.length; i++) {
            var tr = byId('checked').insertRow(-1);
            for (var j = 0; j < tags.length; j++)
                tr.insertCell(-1).appendChild(document.createTextNode(wis[i].getElementsByTagName(tags[j])[0].textContent));
        }
        byId('count').appendChild(document.createTextNode(xml.getElementsByTagName('SelectedWICount')[0].textContent));
    });
}
</script>
</head>
<body onload="showChecked()">
<h4>Checked workitems: <span id="count"></span></h4>
<table id="checked" border="1"><tr><th>Workitem</th><th>Id</th><th>Process</th><th>Queue</th><th>Activity</th></tr></table>
</body>
</html>
