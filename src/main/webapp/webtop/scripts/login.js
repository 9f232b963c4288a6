// Login page: fills the hidden fields LoginController reads.
function initLogin() {
    var f = document.getElementById('loginForm:userName');
    if (f) f.focus();
}

function submitLogin() {
    document.getElementById('cookieFlag').value = navigator.cookieEnabled ? 'Y' : 'N';
    document.getElementById('ClientGMTOffset').value = new Date().getTimezoneOffset();
    // PWDENCRYPT=Y: the session's token is on the page, the password goes encrypted with it
    var token = document.getElementById('pwdToken'), pwd = document.getElementById('loginForm:password');
    if (token && token.value && pwd && pwd.value) pwd.value = bfEncrypt(token.value, pwd.value);
    return true;
}
