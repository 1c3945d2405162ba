// Stand-in for apkfuns JsBridge (com.apkfuns.jsbridge), which no registry serves; written from the app's
// callers. injectJs(webView) defines window.JsBridge.call(module, method, args) in the page, which sends the
// call through prompt() as "jsbridge:" + JSON {module, method, args}; the page's WebChromeClient hands the
// prompt to callJsPrompt, which answers it with a JSON result. The app loads no module (loadModule()), so a
// call answers {"error":"no module <name>"}; a prompt that isn't the bridge's is cancelled.
package com.apkfuns.jsbridge;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private static final String PREFIX = "jsbridge:";
    private static final String SCRIPT = "window.JsBridge=window.JsBridge||{call:function(m,f,a){"
            + "var r=prompt('" + PREFIX + "'+JSON.stringify({module:m,method:f,args:a||[]}));"
            + "return r?JSON.parse(r):null;}};";
    private boolean released;

    public static JsBridge loadModule() {
        return new JsBridge();
    }

    public void injectJs(WebView webView) {
        if (!released) webView.evaluateJavascript(SCRIPT, null);
    }

    public boolean callJsPrompt(String message, JsPromptResult result) {
        if (released || message == null || !message.startsWith(PREFIX)) {
            result.cancel();
            return false;
        }
        JSONObject answer = new JSONObject();
        try {
            JSONObject call = new JSONObject(message.substring(PREFIX.length()));
            answer.put("error", "no module " + call.optString("module"));
        } catch (JSONException e) {
            try {
                answer.put("error", "bad call: " + e.getMessage());
            } catch (JSONException ignored) {
                // a string value always goes in
            }
        }
        result.confirm(answer.toString());
        return true;
    }

    public void release() {
        released = true;
    }
}
