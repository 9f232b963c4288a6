// Shared by the pages: ajax calls to the handlers (/faces/ajax<id>.jsp) and small helpers.
var CTX = '/webdesktop';
var SEP1 = '\u00b6';

function encodeParams(params) {
    var s = [];
    for (var k in params)
        if (params[k] != null) s.push(encodeURIComponent(k) + '=' + encodeURIComponent(params[k]));
    return s.join('&');
}

// POSTs params (never javax.faces.ViewState) and hands the reply text to done; 599 = session lost, 598 = error text.
function ajaxCall(url, params, done) {
    var x = new XMLHttpRequest();
    x.open('POST', url.charAt(0) == '/' ? url : CTX + '/faces/' + url + '.jsp', true);
    x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
    x.onreadystatechange = function () {
        if (x.readyState != 4) return;
        if (x.status == 599) { alert('Your session has ended. Please log in again.'); (window.opener || window).top.location = CTX + '/faces/login/login_faces.jsp'; }
        else if (x.status == 598) alert(x.responseText);
        else if (x.status != 200) alert('Request failed (' + x.status + ')');
        else done(x.responseText);
    };
    x.send(encodeParams(params));
}

// the handlers reply with JSON or with single-quoted JS literals
function parseJs(text) {
    return eval('(' + text + ')');
}

function byId(id) {
    return document.getElementById(id);
}
