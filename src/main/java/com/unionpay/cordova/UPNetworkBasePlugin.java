package com.unionpay.cordova;

import com.unionpay.network.NetworkCallback;
import com.unionpay.network.NetworkManager;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPWalletReqParam;
import com.unionpay.network.model.resp.UPRespParam;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/**
 * A plug-in that sends requests itself: each request id carries a sequence number under which its
 * JS callback waits until onResult or onError takes it.
 */
public abstract class UPNetworkBasePlugin extends UPCordovaPlugin {
    /**
     * Keyed by the UPID's data; an entry stays until removeCallbackContext.
     */
    private final HashMap<Object, CallbackContext> callbacks = new HashMap<Object, CallbackContext>();
    private int requestSeq;
    private NetworkManager network;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Requests go through the host page's request queue. Both outcomes are passed on to the
        // overridable onResult and onError.
        network = new NetworkManager(mWebActivity.getNetworkEngine(), new NetworkCallback() {
            @Override
            public void onResult(UPID upid, String response) {
                UPNetworkBasePlugin.this.onResult(upid, response);
            }

            @Override
            public void onError(UPID upid, String errorCode, String errorMsg) {
                UPNetworkBasePlugin.this.onError(upid, errorCode, errorMsg);
            }
        }, null, cordova.getActivity());
    }

    /**
     * Each call takes the next number (0, 1, 2 and so on) and registers the callback under it.
     */
    protected final UPID newRequestUPID(int id, CallbackContext callbackContext) {
        UPID upid = new UPID(id, Integer.valueOf(requestSeq++));
        callbacks.put(upid.getData(), callbackContext);
        return upid;
    }

    protected final <T extends UPWalletReqParam> void sendGetMessage(UPID upid, String url,
            UPNetworkRequest.Encrypt encrypt, UPRequest<T> request) {
        // Sent as a form request.
        network.sendFormRequest(upid, url, encrypt, request);
    }

    protected final CallbackContext getCallbackContext(UPID upid) {
        return callbacks.get(upid.getData());
    }

    protected final void removeCallbackContext(UPID upid) {
        callbacks.remove(upid.getData());
    }

    protected final <T extends UPRespParam> T getParamsFromResp(UPID upid, String resp, Class<T> type) {
        return network.parseResponse(upid, resp, type);
    }

    /**
     * Does nothing by default. Subclasses take the callback with getCallbackContext and remove it
     * once it has been answered.
     */
    protected void onResult(UPID upid, String resp) {
    }

    protected void onError(UPID upid, String code, String desc) {
    }
}
