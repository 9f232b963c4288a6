// Login page: fills the hidden fields LoginController reads.
function initLogin() {
    var f = document.getElementById('loginForm:userName');
    if (f) f.focus();
}

function submitLogin() {
    document.getElementById('cookieFlag').value = navigator.cookieEnabled ? 'Y' : 'N';
    document.getElementById('ClientGMTOffset').value = new Date().getTimezoneOffset();
    return true;
}
