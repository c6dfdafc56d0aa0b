/*
 * Runs the scripts an app hands to WebView.evaluateJavascript inside an embedded Rhino interpreter
 * and returns their results as JSON text. A minimal document object lets page script create
 * elements and dispatch events. Assigning an element's src calls back into Java through Host. Host
 * then posts the URL to the WebViewClient's shouldOverrideUrlLoading on the main looper. One Rhino
 * scope is built lazily and shared by every later script on the same view.
 */
package com.quanorio.xianyou.buyer.html;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * A page for the system WebView under Robolectric: scripts the app evaluates run in Rhino, with a
 * small document whose iframe navigations reach the WebViewClient as a real WebView's would
 * (asynchronously, on the main looper).
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {
    /**
     * Each element from createElement has a src property whose setter forwards the assigned URL to
     * host.navigate, and whose getter always reads as an empty string. dispatchEvent calls the
     * listeners registered for e.type synchronously, in registration order. appendChild does
     * nothing.
     */
    private static final String DOCUMENT = "var window = this;"
            + "var document = { listeners: {}, documentElement: { appendChild: function (e) {} },"
            + " createElement: function (tag) { var el = { style: {} };"
            + "   Object.defineProperty(el, 'src', { set: function (v) { host.navigate(v); }, get: function () { return ''; } });"
            + "   return el; },"
            + " createEvent: function () { return { initEvent: function (name) { this.type = name; } }; },"
            + " addEventListener: function (type, f) { (this.listeners[type] = this.listeners[type] || []).push(f); },"
            + " dispatchEvent: function (e) { (this.listeners[e.type] || []).forEach(function (f) { f(e); }); } };";

    /**
     * The WebView this shadow stands behind; it is the view passed to the client's
     * shouldOverrideUrlLoading.
     */
    @RealObject
    private WebView webView;
    /**
     * Stays null until the first eval, then holds the globals, the document and its listener lists
     * for all later scripts on this view.
     */
    private Scriptable scope;

    /** Called by the page's iframe. */
    public class Host {
        public void navigate(final String url) {
            // Posting instead of calling directly means the client sees the navigation only when
            // the main looper runs, after the assigning script has returned; the client is looked
            // up at that moment, not at assignment.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    getWebViewClient().shouldOverrideUrlLoading(webView, url);
                }
            });
        }
    }

    /** Runs a script in the page and gives its value as evaluateJavascript does (JSON). */
    public String eval(String script) {
        Context cx = Context.enter();
        try {
            // Level -1 makes Rhino interpret the script rather than compile it to JVM classes.
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            // The host object and the document script are installed once, before the first
            // caller's script runs, so that script can already use document and host.
            if (scope == null) {
                scope = cx.initStandardObjects();
                ScriptableObject.putProperty(scope, "host", Context.javaToJS(new Host(), scope));
                cx.evaluateString(scope, DOCUMENT, "document", 1, null);
            }
            Object value = cx.evaluateString(scope, script, "page", 1, null);
            // Both a Java null and JavaScript undefined map to the JSON literal null.
            if (value == null || value instanceof Undefined) {
                return "null";
            }
            // Strings are JSON-quoted, so a result of abc comes back as "abc" with the quotes;
            // other values go through Rhino's string conversion, so the number 3 yields 3.
            return value instanceof CharSequence ? JSONObject.quote(value.toString()) : Context.toString(value);
        } finally {
            // Exit must pair with the enter above, even when the script throws.
            Context.exit();
        }
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        // The shadow's own implementation runs first; then the script really executes, and its
        // result is handed to the callback synchronously.
        super.evaluateJavascript(script, callback);
        String value = eval(script);
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }
}
