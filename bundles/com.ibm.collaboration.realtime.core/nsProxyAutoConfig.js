// Helper functions a proxy auto-config (PAC) file may call; evaluated with the PAC file by PACHelper.
var InetAddress = Packages.java.net.InetAddress;

function dnsResolve(host) {
    try { return String(InetAddress.getByName(host).getHostAddress()); } catch (e) { return null; }
}
function myIpAddress() {
    try { return String(InetAddress.getLocalHost().getHostAddress()); } catch (e) { return "127.0.0.1"; }
}
function isPlainHostName(host) { return host.indexOf('.') < 0; }
function dnsDomainIs(host, domain) {
    return host.length >= domain.length && host.substring(host.length - domain.length) == domain;
}
function localHostOrDomainIs(host, hostdom) {
    return host == hostdom || hostdom.lastIndexOf(host + '.', 0) == 0;
}
function isResolvable(host) { return dnsResolve(host) != null; }
function dnsDomainLevels(host) { return host.split('.').length - 1; }
function ipToNumber(ip) {
    var p = ip.split('.');
    if (p.length != 4) return null;
    return ((+p[0] * 256 + +p[1]) * 256 + +p[2]) * 256 + +p[3];
}
function isInNet(host, pattern, mask) {
    var ip = /^\d+\.\d+\.\d+\.\d+$/.test(host) ? host : dnsResolve(host);
    if (ip == null) return false;
    var a = ipToNumber(ip), p = ipToNumber(pattern), m = ipToNumber(mask);
    for (var bit = 0; bit < 4; bit++) {
        var d = Math.pow(256, 3 - bit);
        if ((Math.floor(a / d) % 256 & Math.floor(m / d) % 256) != (Math.floor(p / d) % 256 & Math.floor(m / d) % 256)) return false;
    }
    return true;
}
function shExpMatch(str, shexp) {
    var re = shexp.replace(/[.+^${}()|[\]\\]/g, '\\$&').replace(/\*/g, '.*').replace(/\?/g, '.');
    return new RegExp('^' + re + '$').test(str);
}
var DAYS = ['SUN', 'MON', 'TUE', 'WED', 'THU', 'FRI', 'SAT'];
var MONTHS = ['JAN', 'FEB', 'MAR', 'APR', 'MAY', 'JUN', 'JUL', 'AUG', 'SEP', 'OCT', 'NOV', 'DEC'];
function gmtArg(args) { return args.length > 0 && args[args.length - 1] == 'GMT'; }
function now(gmt) {
    var d = new Date();
    return gmt ? { day: d.getUTCDay(), date: d.getUTCDate(), month: d.getUTCMonth(), year: d.getUTCFullYear(), secs: d.getUTCHours() * 3600 + d.getUTCMinutes() * 60 + d.getUTCSeconds() }
               : { day: d.getDay(), date: d.getDate(), month: d.getMonth(), year: d.getFullYear(), secs: d.getHours() * 3600 + d.getMinutes() * 60 + d.getSeconds() };
}
function inRange(v, lo, hi) { return lo <= hi ? (v >= lo && v <= hi) : (v >= lo || v <= hi); }
function weekdayRange(wd1, wd2, gmt) {
    var t = now(gmtArg(arguments));
    var a = DAYS.indexOf(wd1), b = (wd2 && wd2 != 'GMT') ? DAYS.indexOf(wd2) : a;
    return inRange(t.day, a, b);
}
function dateRange() {
    var args = Array.prototype.slice.call(arguments), t = now(gmtArg(args));
    if (gmtArg(args)) args.pop();
    function value(x, part) {
        if (typeof x == 'number') return x > 31 ? { year: x } : { date: x };
        return { month: MONTHS.indexOf(x) };
    }
    var v = args.map(function (x) { return value(x); });
    function key(o) { return (o.year !== undefined ? o.year : t.year) * 10000 + (o.month !== undefined ? o.month : t.month) * 100 + (o.date !== undefined ? o.date : t.date); }
    var cur = key({});
    if (v.length == 1) return key(v[0]) == cur;
    var half = v.length / 2, lo = {}, hi = {};
    for (var i = 0; i < half; i++) { for (var k in v[i]) lo[k] = v[i][k]; for (var k2 in v[i + half]) hi[k2] = v[i + half][k2]; }
    return inRange(cur, key(lo), key(hi));
}
function timeRange() {
    var a = Array.prototype.slice.call(arguments), t = now(gmtArg(a));
    if (gmtArg(a)) a.pop();
    var hour = Math.floor(t.secs / 3600);
    if (a.length == 1) return hour == a[0];
    if (a.length == 2) return inRange(hour, a[0], a[1]);
    if (a.length == 4) return inRange(t.secs, a[0] * 3600 + a[1] * 60, a[2] * 3600 + a[3] * 60 + 59);
    return inRange(t.secs, a[0] * 3600 + a[1] * 60 + a[2], a[3] * 3600 + a[4] * 60 + a[5]);
}
