/*
 * Base for services that talk to the server. Subclasses call postRequest, sendRequest or
 * sendRequestWithCallback, and override the empty hooks onResponseMessage, onErrorCode and
 * onResponseError to get the outcome. Two listener objects route network replies into those hooks,
 * and failWithCode turns an error code into a description before calling onResponseError.
 * dataManager is set in onCreate and sendRequest reads the session token from it, so requests must
 * follow onCreate.
 */
package com.unionpay.clientbase;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.unionpay.data.AppDataManager;
import com.unionpay.io.ExecuteTask;
import com.unionpay.io.HttpClient;
import com.unionpay.io.NetCallback;
import com.unionpay.io.NetRequest;
import com.unionpay.io.RequestCallback;
import com.unionpay.io.ResponseListener;
import com.unionpay.utils.EncryptUtil;
import com.unionpay.utils.ServerUrls;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 基本服务类：
 * 
 * 设定了统一网络请求，结果接收及统一Toast的显示
 * 
 */
public abstract class UPServiceBase extends Service {
    protected AppDataManager dataManager; // 内存管理对象
    private Toast toast;                  // 消息提示框

    /**
     * Replies go to onResponseMessage. Errors drop the description from the network layer and go
     * through failWithCode, which looks up its own description by code.
     */
    protected NetCallback networkListener = new NetCallback() {
        @Override
        public void onResult(NetRequest req, String result) {
            onResponseMessage(req, result);
        }

        @Override
        public void onError(NetRequest request, String code, String errDesc) {
            failWithCode(request, code);
        }
    };
    /**
     * Numeric error codes reported through ExecuteTask go to onErrorCode.
     */
    protected ResponseListener responseListener = new ResponseListener() {
        @Override
        public void errorCode(NetRequest req, int code) {
            onErrorCode(req, code);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        dataManager = AppDataManager.getInstance(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means binding gives clients no interface to call.
        return null;
    }

    /***
     * 网络请求统一接口
     * 
     * @param requestCode
     *            请求识别码
     * @param requestedString
     *            请求内容
     * 
     */
    public final void postRequest(int requestCode, String requestedString) {
        // Shortcut for the common case: POST to the server URL with type "0".
        sendRequest(requestCode, ServerUrls.SERVER_URL, "POST", "0", requestedString);
    }

    /***
     * 网络请求统一接口
     * @param requestCode  请求识别码                 
     * @param url 请求的url
     * @param method 请求方法
     * @param type 请求类型
     * @param requestedString 请求内容 
     */
    public final void sendRequest(int requestCode, String url, String method, String type, String requestedString) {
        NetRequest req = new NetRequest(requestCode);
        try {
            // The parameter array carries URL, method, type, body and session token, in that
            // order.
            HttpClient.execute(new RequestCallback(req, networkListener), new String[] { url, method, type, requestedString,
                    dataManager.getSessionToken() });
        } catch (IOException e) {
            // If the request cannot be started, the subclass still hears of it through
            // onResponseError with code "10001".
            failWithCode(req, "10001");
        }
    }

    protected final void sendRequestWithCallback(String url, String requestedString) {
        // Every request made here uses the fixed code 10002, so subclasses cannot tell two such
        // requests apart by code.
        NetRequest req = new NetRequest(10002);
        ExecuteTask task = new ExecuteTask(req, false, networkListener, responseListener);

        try {
            // This task gets only the URL and body, with no method, type or session token.
            HttpClient.execute(task, new String[] { url, requestedString });
        } catch (IOException e) {
            failWithCode(req, "10001");
        }
    }

    /**
     * 网络请求返回结果
     * 
     * @param request 请求
     * @param result 请求的结果
     */
    protected void onResponseMessage(NetRequest request, String result) {
        // do nothing
    }

    /**
     * 请求返回的错误代码
     * 
     * @param request 请求
     * @param errorCode 错误代码
     */
    protected void onErrorCode(NetRequest request, int errorCode) {
        // do nothing
    }

    /**
     * 请求返回的错误信息
     * 
     * @param request 请求
     * @param errorCode 错误代码
     * @param message 返回的错误信息
     */
    protected void onResponseError(NetRequest request, String errorCode, String message) {
        // do nothing
    }

    /**
     * 弹出提示
     * 
     * @param content
     *            提示的内容
     */
    protected final void showToast(String content) {
        toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
        toast.show();
    }

    protected final void failWithCode(final NetRequest request, String code) {
        // The description always comes from EncryptUtil for the code, whatever the caller had.
        String description = EncryptUtil.getErrorMessage(code);
        onResponseError(request, code, description);
    }

    protected final JSONObject parseParams(final NetRequest request,
            String requestedString) throws JSONException {
        // Returns the params object when resp is "00". Otherwise it reports resp and msg through
        // onResponseError and returns null, so callers must check for null. A missing resp, params
        // or msg key throws JSONException.
        JSONObject json, result = null;
        String resp;
        json = new JSONObject(requestedString);
        resp = json.getString("resp");
        if ("00".equals(resp)) {
            result = json.getJSONObject("params");
        } else {
            onResponseError(request, resp, json.getString("msg"));
        }
        return result;
    }
}
