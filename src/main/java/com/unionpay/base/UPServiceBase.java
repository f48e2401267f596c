package com.unionpay.base;

import android.app.Service;
import android.widget.Toast;

import com.unionpay.data.UPDataEngine;
import com.unionpay.download.ProgressListener;
import com.unionpay.network.NetworkCallback;
import com.unionpay.network.NetworkManager;
import com.unionpay.network.RequestQueueFactory;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.AppConfig;

/**
 * Base of the background services: one request queue, requests to the server, their answers in
 * handleResponse / onRequestError, download progress in onProgress, and a toast.
 */
public abstract class UPServiceBase extends Service implements NetworkCallback, ProgressListener {
    protected UPDataEngine appData;
    protected NetworkManager networkManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the application context so the engine does not hold on to this service.
        appData = UPDataEngine.getInstance(getApplicationContext());
        // The service is both the result callback and the progress listener for every request it
        // sends.
        networkManager = new NetworkManager(RequestQueueFactory.createRequestQueue(getApplicationContext()), this,
                this, getApplicationContext());
    }

    public final <T extends UPReqParam> void sendRequest(UPID upid, UPRequest<T> request) {
        // Every request goes to AppConfig.serverUrl with Encrypt.NONE.
        networkManager.sendRequest(upid, AppConfig.serverUrl, UPNetworkRequest.Encrypt.NONE, request);
    }

    public final <T extends UPReqParam> void sendRequestById(int id, UPRequest<T> request) {
        sendRequest(new UPID(id), request);
    }

    protected final <T extends UPRespParam> T parseResponse(UPID upid, String result, Class<T> type) {
        return networkManager.parseResponse(upid, result, type);
    }

    protected final void showToast(CharSequence message) {
        // The application context keeps the toast from holding on to the service.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void handleResponse(UPID upid, String result) {
    }

    protected void onRequestError(UPID upid, String message) {
    }

    @Override
    public final void onResult(UPID upid, String response) {
        // Final, so subclasses get answers only through handleResponse.
        handleResponse(upid, response);
    }

    @Override
    public final void onError(UPID upid, String errorCode, String errorMsg) {
        // Subclasses get only the message; the error code goes no further.
        onRequestError(upid, errorMsg);
    }

    @Override
    public void onProgress(UPID upid, int progress) {
    }
}
