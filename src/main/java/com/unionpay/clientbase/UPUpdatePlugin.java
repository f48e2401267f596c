/*
 * Checks for a newer client version. checkUpdate posts a version request with request code 50 and
 * answers the page with NO_RESULT; onResult then forwards the raw reply as OK and parses it. A
 * "00" reply whose update_info flag is not "0" starts the download service with the download URL,
 * while flag "0" shows a no-new-version toast. Errors go through onError, which sends ERROR to the
 * same stored callback and shows the message as a toast. Other actions pass to the parent's
 * execute.
 */
package com.unionpay.clientbase;

import android.content.Intent;
import android.text.TextUtils;

import com.unionpay.data.AppDataManager;
import com.unionpay.data.UPDownloadAppInfo;
import com.unionpay.data.UpdateInfo;
import com.unionpay.io.HttpClient;
import com.unionpay.io.NetCallback;
import com.unionpay.io.NetRequest;
import com.unionpay.io.RequestCallback;
import com.unionpay.utils.EncryptUtil;
import com.unionpay.utils.ServerUrls;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;

import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class UPUpdatePlugin extends UPCordovaPlugin implements NetCallback {
    /**
     * Holds the page callback of the latest checkUpdate; onResult and onError always answer this
     * one, whichever request they belong to.
     */
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, CordovaArgs args,
            CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        if ("checkUpdate".equals(action)) {
            String requestStr = UPMessageFactory
                    .checkClientVersionRequest();
            // Code 50 selects the update branch in onResult.
            NetRequest request = new NetRequest(50);

            this.callbackContext = callbackContext;
            try {
                HttpClient.execute(new RequestCallback(request, this), new String[] {
                        ServerUrls.SERVER_URL, "POST", "0", requestStr,
                        AppDataManager.getInstance(mWebActivity.getApplicationContext()).getSessionToken() });
                sendResult(callbackContext, PluginResult.Status.NO_RESULT,
                        true);
            } catch (IOException e) {
                // A failed start reports code "10001" with its looked-up message, both to the page
                // and as a toast.
                onError(request, "10001", "");
            }
            result = true;
        } else {
            result = super.execute(action, args, callbackContext);
        }
        return result;
    }

    /**
     * Params come back on resp "00"; otherwise onError gets resp and msg and null is returned.
     */
    protected JSONObject getParamsFromResp(NetRequest request,
            String responseJson) throws JSONException {
        JSONObject json, result = null;
        String resp;

        json = new JSONObject(responseJson);
        resp = json.getString("resp");
        if ("00".equals(resp)) {
            result = json.getJSONObject("params");
        } else {
            onError(request, resp, json.getString("msg"));
        }
        return result;
    }

    @Override
    public void onError(NetRequest request, String code, String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = EncryptUtil.getErrorMessage(code);
        }
         
        sendResult(callbackContext, PluginResult.Status.ERROR,msg,false);
        // 显示toast
        showToast(msg);
    }

    @Override
    public void onResult(NetRequest request, String responseString) {
        // The raw response is forwarded before parsing, so the page receives it whatever the parse
        // finds.
        sendResult(callbackContext, PluginResult.Status.OK,responseString,false);

        // 这里请求成功，则处理请求
        JSONObject params;
        try {
            params = getParamsFromResp(request, responseString);

            if (null != params) {

                // 依据request中的code判断如何进行处理
                switch (request.getRequestCode()) {
                case 50:

                    UpdateInfo updateInfo = UpdateInfo.fromJson(params
                            .getJSONObject("update_info"));
                    // Flag "0" means no newer version: only a toast, no download.
                    if ("0".equalsIgnoreCase(updateInfo.getUpdateFlag())) {
                        // 没有新版本
                        showToast(StringResources
                                .getString("toast_no_new_client_version"));
                        break;
                    }
                    // The download info carries the app name, type 0 and the URL from the reply.
                    UPDownloadAppInfo appInfo = new UPDownloadAppInfo();
                    appInfo.setName(StringResources.getString("app_name"));// 程序的名字
                    appInfo.setType(0);
                    appInfo.setDownloadUrl(updateInfo.getDownloadUrl());// 设置下载URL
                    Intent intent = new Intent();
                    intent.setClassName(mWebActivity.getApplicationContext(),
                            "com.unionpay.client3.downloadservice.UPDownloadService");
                    intent.putExtra("info", appInfo);
                    // 启动服务
                    mWebActivity.startService(intent);
                    break;

                }
            }
        } catch (JSONException e) {
            // A malformed reply, such as one without update_info, is reported as code "10003".
            onError(request, "10003",
                    EncryptUtil.getErrorMessage(""));
        }
    }
}
