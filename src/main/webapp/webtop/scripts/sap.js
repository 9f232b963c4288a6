// SAP tab: the workdesk menu shows /workitem/sap/sap.jsp (SAPView) in the SAP pane; that page posts the SAP login to ajaxsap.
function SAPClick() {
    return true;
}

function openSAPWin(sapDefName) {
    byId('sapTitle').innerHTML = '';
    byId('sapTitle').appendChild(document.createTextNode(sapDefName));
    byId('sapPane').style.display = '';
    byId('sapTab').src = CTX + '/faces/workitem/sap/sap.jsp?' + encodeParams({sapDefId: sapDefName,
        'wdesk:pid': byId('wdesk:pid').value, 'wdesk:wid': byId('wdesk:wid').value});
}

// sap.jsp: SAPHandler keeps the login in the session and answers the SAP screen URL and the frame's id
function sapLogin() {
    ajaxCall('ajaxsap', {usrName: byId('usrName').value, passwd: byId('passwd').value, sapDefId: byId('sapDefId').value,
        'wdesk:pid': byId('sapPid').value, 'wdesk:wid': byId('sapWid').value}, function (t) {
        var r = parseJs(t);
        byId(r.compId).src = r.url;
        byId('sapDiv').style.display = '';
        byId('cgDiv').style.visibility = 'hidden';
    });
}
