// Blowfish (ECB, PKCS#5 padding, hex output) for the login page: the server's BlowFish.decrypt
// reverses it with the session's token as key. P-array and S-boxes are the hex digits of pi,
// computed once at load time (Machin's formula on BigInt).
var bfInit = (function () {
    var n = 1042 * 8, one = 1n << BigInt(4 * (n + 16));
    function atanInv(x) {
        var x2 = BigInt(x * x), t = one / BigInt(x), s = t, k = 1n, neg = true;
        while (t > 0n) { t /= x2; k += 2n; s += neg ? -t / k : t / k; neg = !neg; }
        return s;
    }
    var hex = (16n * atanInv(5) - 4n * atanInv(239)).toString(16).substr(1, n), w = [];
    for (var i = 0; i < hex.length; i += 8) w.push(parseInt(hex.substr(i, 8), 16));
    return w;
})();

function bfEncrypt(key, text) {
    var w = bfInit.slice(), P = w.slice(0, 18), S = w.slice(18), k = unescape(encodeURIComponent(key)), out = '';
    function F(x) {
        return (((S[x >>> 24] + S[256 + (x >>> 16 & 255)]) ^ S[512 + (x >>> 8 & 255)]) + S[768 + (x & 255)]) >>> 0;
    }
    function enc(b) {
        var l = b[0], r = b[1], t;
        for (var i = 0; i < 16; i++) { l = (l ^ P[i]) >>> 0; r = (r ^ F(l)) >>> 0; t = l; l = r; r = t; }
        b[0] = (r ^ P[17]) >>> 0; b[1] = (l ^ P[16]) >>> 0;
    }
    for (var i = 0, j = 0; i < 18; i++) {
        var d = 0;
        for (var m = 0; m < 4; m++, j++) d = d << 8 | k.charCodeAt(j % k.length);
        P[i] = (P[i] ^ d) >>> 0;
    }
    var b = [0, 0];
    for (i = 0; i < 18; i += 2) { enc(b); P[i] = b[0]; P[i + 1] = b[1]; }
    for (i = 0; i < 1024; i += 2) { enc(b); S[i] = b[0]; S[i + 1] = b[1]; }
    var s = unescape(encodeURIComponent(text)), pad = 8 - s.length % 8;
    for (i = 0; i < pad; i++) s += String.fromCharCode(pad);
    for (i = 0; i < s.length; i += 8) {
        for (m = 0; m < 2; m++)
            b[m] = (s.charCodeAt(i + 4 * m) << 24 | s.charCodeAt(i + 4 * m + 1) << 16 | s.charCodeAt(i + 4 * m + 2) << 8 | s.charCodeAt(i + 4 * m + 3)) >>> 0;
        enc(b);
        for (m = 0; m < 2; m++) out += ('0000000' + b[m].toString(16)).slice(-8);
    }
    return out;
}
