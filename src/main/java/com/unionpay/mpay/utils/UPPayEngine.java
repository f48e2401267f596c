package com.unionpay.mpay.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.unionpay.mpay.net.NetConnection;
import com.unionpay.mpay.net.NetRequest;
import com.unionpay.uppay.PayRequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The pay plug-in's engine: it sends the pages' requests to the plug-in server, each a JSON text in
 * the query parameter "req", on a thread of its own, and reports each reply to the page shown
 * ({@link ResultCallback}) on the thread that made the engine: code 0 with the reply's "params"
 * when its "resp" is "00", else code 1 with its "msg", or the HTTP status and no message when no
 * reply could be read.
 */
public final class UPPayEngine implements Handler.Callback {
    private final String serverUrl;
    private final JSONObject config;
    /**
     * This handler is bound to the looper of the thread that builds the engine, and that thread
     * must have one. Replies are delivered there.
     */
    private final Handler handler = new Handler(this);
    private ResultCallback callback;

    public UPPayEngine(String serverUrl, JSONObject config) {
        this.serverUrl = serverUrl;
        this.config = config;
    }

    /** The settings of the plug-in's forms. */
    public JSONObject getConfig() {
        return config;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /** Sends command {@code cmd} with its parameters after {@code delaySeconds}. */
    public void request(String cmd, String params, int delaySeconds) {
        // With a HashMap, the order of the keys in the JSON text is not fixed.
        Map<String, String> body = new HashMap<String, String>();
        body.put("cmd", cmd);
        body.put("params", params);
        // params goes in as a string value, quoted and escaped, not as a nested object.
        post(new JSONObject(body).toString(), delaySeconds);
    }

    public void submit(String cmd, String value) {
        request(cmd, value, 0);
    }

    /** Pays the order with the page's three values. */
    public void pay(PayRequestParams order, String first, String second, String third) {
        String orderText = new JSONObject(order).toString();
        // The order text comes first, then the three page values, in this fixed order.
        request("pay", new JSONArray(Arrays.asList(orderText, first, second, third)).toString(), 0);
    }

    /** Sends a request written whole (RequestBuilder). */
    public void send(String request) {
        post(request, 0);
    }

    private void post(final String body, final int delaySeconds) {
        // Each request gets its own thread, so replies arrive in the order they complete, not the
        // order they were sent.
        new Thread() {
            @Override
            public void run() {
                // The delay blocks only this thread. For example, 3 seconds sleeps 3000 ms.
                SystemClock.sleep(delaySeconds * 1000L);
                // The JSON is encoded with Uri.encode so its braces and quotes survive in the
                // query.
                NetConnection conn = new NetConnection(new NetRequest(serverUrl + "?req=" + Uri.encode(body)));
                int status = conn.execute();
                handler.obtainMessage(0, toEvent(status, conn.getResponseData())).sendToTarget();
            }
        }.start();
    }

    private EngineEvent toEvent(int status, byte[] data) {
        if (status == 200 && data != null) {
            try {
                JSONObject reply = new JSONObject(new String(data, "UTF-8"));
                if ("00".equals(reply.optString("resp"))) {
                    // A "00" reply without a params object reports the text "null".
                    return new EngineEvent(this, 0, String.valueOf(reply.optJSONObject("params")));
                }
                // msg is "" when the reply carries none.
                return new EngineEvent(this, 1, reply.optString("msg"));
            } catch (Exception e) {
                // not a reply of the server: reported by its status
            }
        }
        // For example, this gives -1 when the server is unreachable, or 500 with no message. A 200
        // whose body is not JSON also ends here, with code 200.
        return new EngineEvent(this, status, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        EngineEvent event = (EngineEvent) msg.obj;
        // The callback is read when the reply is delivered, so it goes to the page set at that
        // time. With no callback set, the reply is dropped.
        if (callback != null) {
            callback.onResult(event.code, event.message);
        }
        return true;
    }
}
