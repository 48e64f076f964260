// Talks to the app through its JS bridge, window.qchat.
function appInfo() {
    return window.qchat ? JSON.parse(window.qchat.getAppInfo()) : {};
}

function showUser() {
    var info = appInfo();
    document.getElementById("user").textContent = info.nick_name ? "Hello, " + info.nick_name : "Not logged in";
}

function goHome(tab) {
    window.qchat.callNative(JSON.stringify({action: 0, data: {pageName: "MAIN", tabNo: tab}}));
}

function chat(targetId) {
    window.qchat.callNative(JSON.stringify({action: 7, data: {targetId: targetId}}));
}

function closePage() {
    window.qchat.closeWebView();
}

window.onload = showUser;
