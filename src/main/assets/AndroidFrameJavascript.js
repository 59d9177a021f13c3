/*
 * Bridge between a plugin page and the native TApi JavascriptInterface (JsChannel).
 * Injected with "javascript:" on every page start and finish: lines starting with a line
 * comment are dropped and the rest joined without newlines, so every statement ends with ";".
 * Calls: WebViewJavascriptBridge.callNative(apiName, method, [args], callback) sends
 * {p_name, pMethod, jsFunctionId, p0..pn} twice URL-encoded (JsChannel decodes twice); every
 * argument travels as a string. Native answers through _callbackMessageToFunction (URL-encoded
 * {jsFuntionId, content}) and pushes real-time messages through _rtcpNativeToJs ({type, content}).
 */
(function () {
    if (window.WebViewJavascriptBridge || !window.TApi) {
        return;
    }
    var seq = 0;
    var callbacks = {};
    var rtcpHandlers = [];
    var pack = function (apiName, method, args, callback) {
        var id = "";
        if (typeof callback === "function") {
            seq = seq + 1;
            id = "jsf_" + seq + "_" + new Date().getTime();
            callbacks[id] = callback;
        }
        var msg = {p_name: apiName, pMethod: method, jsFunctionId: id};
        var list = args || [];
        for (var i = 0; i < list.length; i++) {
            msg["p" + i] = (list[i] === null || list[i] === undefined) ? "" : String(list[i]);
        }
        return encodeURIComponent(encodeURIComponent(JSON.stringify(msg)));
    };
    var unpack = function (data) {
        return JSON.parse(decodeURIComponent(String(data).replace(/\+/g, " ")));
    };
    window.WebViewJavascriptBridge = {
        callNative: function (apiName, method, args, callback) {
            window.TApi.sendToNativeAsync(pack(apiName, method, args, callback));
        },
        callNativeSync: function (apiName, method, args) {
            var answer = window.TApi.sendToNativeSync(pack(apiName, method, args, null));
            try {
                return unpack(answer).content;
            } catch (e) {
                return answer;
            }
        },
        callBackToJs: function (activityId, script) {
            window.TApi.callBackToJs(String(activityId), String(script));
        },
        registerRtcpHandler: function (handler) {
            if (typeof handler === "function") {
                rtcpHandlers.push(handler);
            }
        },
        _callbackMessageToFunction: function (data) {
            var message = unpack(data);
            var callback = callbacks[message.jsFuntionId];
            if (callback) {
                delete callbacks[message.jsFuntionId];
                callback(message.content);
            }
        },
        _rtcpNativeToJs: function (data) {
            var message = (typeof data === "string") ? JSON.parse(data) : data;
            for (var i = 0; i < rtcpHandlers.length; i++) {
                rtcpHandlers[i](message.type, message.content);
            }
        }
    };
    var ready = document.createEvent("Event");
    ready.initEvent("WebViewJavascriptBridgeReady", true, true);
    document.dispatchEvent(ready);
})();
