// Documents: the workdesk's document panel (panels/document.jspf), the menu's document items and the document windows
// (/workitem/document/*), which hand their results back to the workdesk (opener) through docAdded / docChanged.
var docCur = null;   // the shown document: the ajaxgetdocument reply's document[0] plus its actionPanel

function docPid() { return byId('wdesk:pid').value; }
function docWid() { return byId('wdesk:wid').value; }

function docWin(page, params, name) {
    return window.open(CTX + '/faces/workitem/document/' + page + '?' + encodeParams(params), name || 'docwin',
        'resizable=yes,scrollbars=yes,width=700,height=560');
}

// the menu (SummaryView.getMenuString)
function DocumentClick() { return true; }
function AddDocClick() { return true; }
function ImportDocClick() { return true; }
function ScanDocClick() { return true; }
function AddConversationClick() { return true; }
function SearchDocClick() { return true; }
function openDocumentWin() { byId('docPane').scrollIntoView(); }
function openAddDocWin() { docWin('adddoc.jsp', {pid: docPid(), wid: docWid()}); }
function searchDoc() { openAddDocWin(); }
// ajaxDocTypeObj: whether any document type can be added here, or whether a document of a type is there
function openImportDocWin() {
    ajaxCall('ajaxDocTypeObj', {pid: docPid(), wid: docWid(), docType: ''}, function (t) {
        if (t == 'success') docWin('import.jsp', {pid: docPid(), wid: docWid(), documentId: docCur ? docCur.DocIndex : ''});
        else alert('No document type can be added here.');
    });
}

// import window: a new version or a replacement only of a type that has a document
function importTypeChanged(sel) {
    if (sel) ajaxCall('ajaxDocTypeObj', {pid: byId('res_pid').value, wid: byId('res_wid').value, docType: sel.value}, function (t) {
        var modes = document.getElementsByName('importForm:addMode');
        for (var i = 0; i < modes.length; i++) {
            modes[i].disabled = t != 'success' && modes[i].value != 'new';
            if (modes[i].value == 'new' && t != 'success') modes[i].checked = true;
        }
    });
}
// there is no scanner here: a scanned image is imported
function scanDoc() { openImportDocWin(); }
function openConversationWin() { docWin('conversation.jsp', {pid: docPid(), wid: docWid()}); }
function openGenRespWin(fileName, argList) { docWin('genresp.jsp', {pid: docPid(), wid: docWid(), fileName: fileName, ArgList: argList}); }
function launchDocumentWin() {
    if (docCur) docWin('docview.jsp', {isIndex: decodeURIComponent(docCur.ISIndex), docIndex: docCur.DocIndex, noOFPage: docCur.NoOfPages,
        createdByApp: docCur.DocExt, docType: 'N', docName: docCur.DocName}, 'docview');
}

// the panel: shows document docIndex and the actions its actionPanel allows
function showDocument(docIndex) {
    if (!docIndex || docIndex == '-1') return;
    ajaxCall('ajaxgetdocument', {pid: docPid(), wid: docWid(), docindex: docIndex, getApplet: 'N'}, function (t) {
        var r = parseJs(t.substring(0, t.lastIndexOf('@')));
        docCur = r.document[0];
        var a = docCur.actionPanel = r.actionPanel;
        byId('wdesk:docList').value = docIndex;
        byId('docFrame').src = docCur.docUrl;
        byId('docProps').innerHTML = '';
        byId('docDefault').checked = a.defaultcheck == '1';
        var show = {docCheckOut: a.checkout, docCheckIn: a.checkin, docVersions: a.version, docDownload: a.download, docDelete: a.deletedoc,
            docCrop: a.savetrans};
        for (var id in show) byId(id).style.display = show[id] == '1' ? 'inline' : 'none';
    });
}

function docProperties() {
    ajaxCall('ajaxdocProperty', {pid: docPid(), wid: docWid(), docIndex: docCur.DocIndex}, function (t) {
        var p = parseJs(t).document[0];
        byId('docProps').innerHTML = '';
        var rows = [['Name', p.DocumentName], ['File', p.comments + '.' + p.DocExt], ['Version', p.Version], ['Pages', p.NoOfPages],
            ['Checked out', p.ChkOutStatus == 'Y' ? 'yes' : 'no']];
        for (var i = 0; i < rows.length; i++) byId('docProps').appendChild(document.createTextNode(rows[i][0] + ': ' + rows[i][1] + '  '));
    });
}

// the default document type of the activity: the type of the shown document, or none
function setDefaultDoc(box) {
    ajaxCall('ajaxsetDefaultDoc', {pid: docPid(), wid: docWid(), GetSetOpr: 'S', DocType: box.checked ? docCur.DocName.replace(/\(.*$/, '') : ''}, function () {});
}

function deleteDocument() {
    if (!confirm('Delete the document ' + docCur.DocName + '?')) return;
    ajaxCall('ajaxdeleteDoc', {pid: docPid(), wid: docWid(), docindex: docCur.DocIndex}, function () { docRemoved(docCur.DocIndex); });
}

function docRemoved(docIndex) {
    var list = byId('wdesk:docList');
    for (var i = 0; i < list.options.length; i++)
        if (list.options[i].value == docIndex) list.remove(i);
    if (list.options.length) showDocument(list.options[0].value);
    else { docCur = null; byId('docFrame').src = 'about:blank'; byId('docActions').style.display = 'none'; }
}

// DocumentView_1.clickDownload
function download(el, ctx) {
    if (docCur) window.location = docCur.docUrl + '&Download=Y';
}

// check-out (the getdocument servlet's POST), then the document is downloaded for editing
function checkOutDocument() {
    var d = docCur;
    ajaxCall(CTX + '/servlet/getdocument', {pid: docPid(), wid: docWid(), DocIndex: d.DocIndex}, function () {
        showDocument(d.DocIndex);
        window.location = d.docUrl + '&Download=Y';
    });
}

function checkInDocument() {
    docWin('checkin/checkin.jsp', {pid: docPid(), wid: docWid(), DocId: docCur.DocIndex, DocName: docCur.DocName,
        ISIndex: decodeURIComponent(docCur.ISIndex)});
}

function docVersions() { docWin('versions.jsp', {pid: docPid(), wid: docWid(), DocId: docCur.DocIndex}); }
function cropDocument() { docWin('crop.jsp', {pid: docPid(), wid: docWid(), DocId: docCur.DocIndex, strDocName: docCur.DocName}); }

// from the document windows: a new document (shown when its type is viewable, runScript), a replaced one (delDocId), a changed one
function docAdded(docIndex, docName, runScript, delDocId) {
    if (delDocId) docRemoved(delDocId);
    if (runScript != 'true') return;
    var list = byId('wdesk:docList'), o = list.querySelector('option[value="' + docIndex + '"]') || list.appendChild(document.createElement('option'));
    o.value = docIndex;
    o.text = docName;
    byId('docNone').style.display = 'none';
    byId('docActions').style.display = 'inline';
    showDocument(docIndex);
}

function docChanged(docIndex) { showDocument(docIndex); }

// in a document window: the values of the workdesk it works for
function winParam(name) {
    var m = new RegExp('[?&]' + name + '=([^&]*)').exec(location.search);
    return m ? decodeURIComponent(m[1].replace(/\+/g, ' ')) : '';
}

function toOpener(fn, args) {
    if (window.opener && typeof window.opener[fn] == 'function') window.opener[fn].apply(window.opener, args);
}

// import window: after the import the workdesk lists the document and takes the scan actions of its type
function importDone() {
    var r = {};
    ['docIndex', 'docName', 'runScript', 'delDocId', 'docType', 'pid', 'wid'].forEach(function (k) { r[k] = byId('res_' + k).value; });
    if (!r.docIndex) return;
    toOpener('docAdded', [r.docIndex, r.docName, r.runScript, r.delDocId]);
    ajaxCall('ajaxscanAction', {pid: r.pid, wid: r.wid, DocType: r.docType}, function (t) {
        var acts = parseJs(t);
        for (var i = 0; i < acts.length; i++)
            if (acts[i].ScanAct == 'Success') toOpener('setFormData', [acts[i].name, acts[i].value]);
        window.close();
    });
}

function saveConversation() {
    ajaxCall('ajaxConversationObj', {pid: winParam('pid'), wid: winParam('wid'), txtArea: byId('textForm:textMessage').value,
        addAsNew: byId('textForm:checkValue').checked ? 'True' : 'False'}, function (t) {
        var d = parseJs(t).document[0];
        toOpener('docAdded', [d.docIndex, d.docName, 'true']);
        window.close();
    });
}

function generateResponse() {
    ajaxCall('ajaxGenrespObj', {pid: winParam('pid'), wid: winParam('wid'), DocType: byId('genForm:docType').value, fileName: byId('fileName').value,
        ArgList: byId('argList').value, Option: 'G'}, function (t) {
        var r = parseJs(t)[0];
        byId('result').innerHTML = '';
        byId('result').appendChild(document.createTextNode(r.status + ': ' + (r.flag == '0' ? r.docName : r.trigErr)));
        if (r.flag == '0') toOpener('docAdded', [r.docIndex, r.docName, 'true']);
    });
}

// add window: copies the checked documents into the workitem's folder as documents of the chosen type
function addDocuments() {
    var boxes = document.getElementsByName('addDoc'), ids = '', folders = '', n = 0;
    for (var i = 0; i < boxes.length; i++)
        if (boxes[i].checked) { ids += boxes[i].value + ','; folders += boxes[i].getAttribute('data-folder') + ','; n++; }
    if (!n) return alert('Choose the documents to add.');
    ajaxCall('ajaxaddDoc', {pid: winParam('pid'), wid: winParam('wid'), DocCount: n, DocIdList: ids, PFIdList: folders,
        DocType0: byId('addForm:docType').value, DataDefList: ''}, function (t) {
        var r = parseJs(t);
        for (var i = 0; i + 1 < r.length; i += 2)
            if (r[i].status == 'success') toOpener('docAdded', [r[i + 1].docIndex, r[i + 1].docName, r[i].runScript]);
        window.close();
    });
}

// versions window (ajaxdocVersion): C new version, SL version no as the latest, CC its comment
function versionOp(op, no) {
    ajaxCall('ajaxdocVersion', {pid: winParam('pid'), wid: winParam('wid'), DocId: winParam('DocId'), Operation: op, VersionNo: no,
        VersionComment: byId(op == 'CC' ? 'comment' + no : 'newComment').value}, function () {
        toOpener('docChanged', [winParam('DocId')]);
        location.reload();
    });
}

// crop window: the page as an image; a drag on it marks the rectangle
var crop = null;

function initCrop() {
    ajaxCall('ajaxdocProperty', {pid: winParam('pid'), wid: winParam('wid'), docIndex: winParam('DocId')}, function (t) {
        crop = parseJs(t).document[0];
        crop.ISIndex = decodeURIComponent(crop.ISIndex);
        showCropPage();
    });
    var img = byId('cropImg'), start = null;
    img.onmousedown = function (e) { start = [e.offsetX, e.offsetY]; return false; };
    img.onmouseup = function (e) {
        if (!start) return;
        var x = Math.min(start[0], e.offsetX), y = Math.min(start[1], e.offsetY), w = Math.abs(e.offsetX - start[0]), h = Math.abs(e.offsetY - start[1]);
        var k = img.naturalWidth / img.width;
        setCropRect(Math.round(x * k), Math.round(y * k), Math.round(w * k), Math.round(h * k));
        var r = byId('cropRect').style;
        r.left = x + 'px'; r.top = y + 'px'; r.width = w + 'px'; r.height = h + 'px'; r.display = 'block';
        start = null;
    };
}

function setCropRect(x, y, w, h) {
    byId('cropX').value = x; byId('cropY').value = y; byId('cropW').value = w; byId('cropH').value = h;
}

function showCropPage() {
    byId('cropRect').style.display = 'none';
    setCropRect(0, 0, 0, 0);
    byId('cropImg').src = CTX + '/servlet/getdocument?' + encodeParams({ISIndex: crop.ISIndex, DocExt: crop.DocExt, PageNo: byId('cropPage').value});
}

function saveCrop() {
    var custom = byId('cropForm:customVar');
    byId('result').innerHTML = '';
    ajaxCall(byId('servetUrl').value.replace(/^\w+:\/\/[^\/]*/, ''), {ISIndex: crop.ISIndex, DocExt: crop.DocExt, PageNo: byId('cropPage').value,
        Angle: byId('cropAngle').value, X: byId('cropX').value, Y: byId('cropY').value, Width: byId('cropW').value, Height: byId('cropH').value,
        DocType: byId('cropForm:docType').value, FolderId: byId('folderId').value, VolumeId: byId('volumeId').value,
        Comment: custom && custom.value != '-1' ? custom.value : crop.comments}, function (xml) {
        ajaxCall('ajaxCustomDoc', {pid: winParam('pid'), wid: winParam('wid'), docXML: xml}, function (t) {
            var d = parseJs(t);
            toOpener('docAdded', [d.DocIndex, d.DocName, d.RunScript]);
            byId('result').appendChild(document.createTextNode('Saved as ' + d.DocName + ' (' + d.DiskName + ')'));
        });
    });
}

window.addEventListener('load', function () { if (byId('docPane')) showDocument(byId('wdesk:docList').value); });
