/*
 * Messages leaving the app, whether calls from callHandler or answers from the handler, pass
 * through queueMessage and wait in startupMessageQueue until onPageFinished has injected the page
 * script; after that each one goes straight to dispatchMessage. Incoming traffic takes the url
 * hook, then flushMessageQueue, then handleMessage, which hands data to the WVJBHandler and
 * returns its answer through queueMessage. Script results come back through one of two routes:
 * onReceiveValue unquotes a value returned by evaluateJavascript, and
 * WVJBInterface.onResultForScript looks up a callback that addCallback stored under an id.
 * onPageFinished must run before any outgoing message can reach the page.
 */
package com.quanorio.xianyou.buyer.html;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.quanorio.xianyou.buyer.html.bean.WVJBMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native side of the JS bridge, shared by the system and X5 clients. The page
 * (assets/WebViewJavascriptBridge.js.txt) queues its messages and signals them by loading
 * wvjbscheme://__WVJB_QUEUE_MESSAGE__; this class then fetches the queue, hands each message to
 * the handler, and sends the handler's answer back as a message with the page's callbackId.
 */
public class ClientPresenter {
    private static final String TAG = "WVJB";
    /**
     * shouldOverrideUrlLoading consumes every url that begins with this prefix, even when it has
     * nothing to deliver.
     */
    private static final String CUSTOM_PROTOCOL_SCHEME = "wvjbscheme";
    private static final String QUEUE_HAS_MESSAGE = "__WVJB_QUEUE_MESSAGE__";

    private final ClientAction clientAction;
    private final WVJBHandler messageHandler;
    /**
     * Callbacks for script results that arrive through WVJBInterface, keyed by id. Each entry is
     * removed when it fires, so it fires at most once on that route.
     */
    private final Map<String, JavascriptCallback> scriptCallbacks = new HashMap<>();
    /**
     * Non-null until onPageFinished first runs. It then becomes null and stays null, which tells
     * queueMessage to dispatch at once.
     */
    private List<WVJBMessage> startupMessageQueue = new ArrayList<>();
    private boolean logging = false;

    /**
     * Registers WVJBInterface under the name the page uses to report script results on the system
     * WebView.
     */
    public ClientPresenter(ClientAction clientAction, android.webkit.WebView webView, WVJBHandler handler) {
        this(clientAction, handler);
        webView.addJavascriptInterface(new WVJBInterface(), "WVJBInterface");
    }

    /**
     * The same registration for the X5 WebView, which is a separate type and needs its own
     * overload.
     */
    public ClientPresenter(ClientAction clientAction, com.tencent.smtt.sdk.WebView webView, WVJBHandler handler) {
        this(clientAction, handler);
        webView.addJavascriptInterface(new WVJBInterface(), "WVJBInterface");
    }

    /**
     * Shared setup. The public overloads add only the JS interface on top of it.
     */
    private ClientPresenter(ClientAction clientAction, WVJBHandler handler) {
        this.clientAction = clientAction;
        this.messageHandler = handler;
    }

    public void enableLogging() {
        logging = true;
    }

    /**
     * Injects the page side of the bridge, then sends what was queued before it was there.
     */
    public void onPageFinished(InputStream script) throws IOException {
        // Reads the whole script in 4096-byte chunks, and the finally block closes the stream even
        // if a read throws.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = script.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            script.close();
        }
        // The injected script defines WebViewJavascriptBridge._handleMessageFromJava, so it has to
        // run before any queued message is dispatched.
        clientAction.executeJavascript(out.toString("UTF-8"), null);
        if (startupMessageQueue != null) {
            List<WVJBMessage> queued = startupMessageQueue;
            // Setting the field to null before the loop switches queueMessage to direct dispatch
            // from here on. A later onPageFinished only re-injects the script.
            startupMessageQueue = null;
            for (WVJBMessage message : queued) {
                dispatchMessage(message);
            }
        }
    }

    /**
     * True for the bridge's own urls and for tel: links (handed to the client's callPhone), which
     * are consumed here.
     */
    public boolean shouldOverrideUrlLoading(String url) {
        // tel: links are checked first because they are not bridge urls but must still be
        // consumed, after being handed to callPhone.
        if (url != null && url.startsWith("tel:")) {
            clientAction.callPhone(url);
            return true;
        }
        // Returning false lets the WebView load ordinary urls itself.
        if (url == null || !url.startsWith(CUSTOM_PROTOCOL_SCHEME)) {
            return false;
        }
        // Other wvjbscheme urls are consumed without any action.
        if (url.contains(QUEUE_HAS_MESSAGE)) {
            flushMessageQueue();
        }
        return true;
    }

    private void flushMessageQueue() {
        // The page returns its queued messages as a JSON array string. Null or empty means nothing
        // was queued.
        clientAction.executeJavascript("WebViewJavascriptBridge._fetchQueue();", new JavascriptCallback() {
            @Override
            public void onReceiveValue(String messageQueueString) {
                if (messageQueueString == null || messageQueueString.length() == 0) {
                    return;
                }
                try {
                    // If the text is not a JSON array, nothing is handled. If an element is not an
                    // object, the elements before it have already been handled and the rest are
                    // skipped.
                    JSONArray messages = new JSONArray(messageQueueString);
                    for (int i = 0; i < messages.length(); i++) {
                        handleMessage(messages.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    log("bad message queue: " + messageQueueString);
                }
            }
        });
    }

    private void handleMessage(JSONObject json) {
        log("RCVD " + json);
        final WVJBMessage message = new WVJBMessage();
        message.data = json.opt("data");
        message.callbackId = json.optString("callbackId", null);
        message.handlerName = json.optString("handlerName", null);
        message.responseId = json.optString("responseId", null);
        // A responseId marks a reply to a call from this side. callHandler never sets a
        // callbackId, so such replies are dropped here. Without a handler, nothing is processed at
        // all.
        if (message.responseId != null || messageHandler == null) {
            return;
        }
        // The handler may answer later. An answer is sent back only if the page supplied a
        // callbackId, and it carries that id as responseId so the page can match it to its pending
        // callback.
        messageHandler.request(message.data, new WVJBResponseCallback() {
            @Override
            public void callback(Object responseData) {
                if (message.callbackId == null) {
                    return;
                }
                WVJBMessage response = new WVJBMessage();
                response.responseId = message.callbackId;
                response.responseData = responseData;
                // Because it goes through queueMessage, an answer given before onPageFinished
                // waits in the startup queue.
                queueMessage(response);
            }
        });
    }

    /**
     * A one-way call: it carries no callbackId, so the page sends no reply.
     */
    public void callHandler(String handlerName, String data) {
        WVJBMessage message = new WVJBMessage();
        message.handlerName = handlerName;
        message.data = data;
        queueMessage(message);
    }

    private void queueMessage(WVJBMessage message) {
        if (startupMessageQueue != null) {
            startupMessageQueue.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(WVJBMessage message) {
        // putOpt skips null values, so fields left unset are simply absent from the JSON. wrap
        // converts maps, collections and arrays into JSON types.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("data", JSONObject.wrap(message.data));
            json.putOpt("callbackId", message.callbackId);
            json.putOpt("handlerName", message.handlerName);
            json.putOpt("responseId", message.responseId);
            json.putOpt("responseData", JSONObject.wrap(message.responseData));
        } catch (JSONException e) {
            log(e.toString());
            // On a JSON error the message is logged and dropped.
            return;
        }
        log("SEND " + json);
        // JSONObject.quote makes a JS string literal of the message.
        clientAction.executeJavascript("WebViewJavascriptBridge._handleMessageFromJava("
                + JSONObject.quote(json.toString()) + ");", null);
    }

    /**
     * evaluateJavascript gives the script's value as JSON: a string comes back quoted.
     */
    public void onReceiveValue(String value, JavascriptCallback callback) {
        if (callback == null) {
            return;
        }
        if (value != null && value.startsWith("\"")) {
            try {
                value = new JSONArray("[" + value + "]").getString(0);
            } catch (JSONException e) {
                log(e.toString());
            }
        }
        callback.onReceiveValue(value);
    }

    /**
     * Stores a callback under id for onResultForScript. Adding the same id again replaces the
     * earlier callback.
     */
    public void addCallback(String id, JavascriptCallback callback) {
        scriptCallbacks.put(id, callback);
    }

    private void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }

    /**
     * Called by the page on releases without evaluateJavascript, with the id that
     * executeJavascript gave the script.
     */
    public class WVJBInterface {
        @JavascriptInterface
        public void onResultForScript(String callbackId, String result) {
            // remove means an id is answered at most once. Unknown or repeated ids are ignored.
            JavascriptCallback callback = scriptCallbacks.remove(callbackId);
            if (callback != null) {
                callback.onReceiveValue(result);
            }
        }
    }
}
