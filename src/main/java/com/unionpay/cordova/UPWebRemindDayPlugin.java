package com.unionpay.cordova;

import android.text.TextUtils;

import com.unionpay.data.AppDataManager;
import com.unionpay.data.RemindDay;
import com.unionpay.io.HttpClient;
import com.unionpay.io.NetCallback;
import com.unionpay.io.NetRequest;
import com.unionpay.io.RequestCallback;
import com.unionpay.utils.EncryptUtil;
import com.unionpay.utils.ServerUrls;
import com.unionpay.utils.UPMessageFactory;

import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class UPWebRemindDayPlugin extends UPCordovaPlugin implements
		NetCallback {

	private CallbackContext callbackContext;

	public UPWebRemindDayPlugin() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.cordova.CordovaPlugin#execute(java.lang.String, org.apache
	 * .cordova.CordovaArgs, org.apache.cordova.CallbackContext)
	 */
	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		if ("add".equalsIgnoreCase(action)) {
			this.callbackContext = callbackContext; 
			result = true;
			// app_id,目的地,day,buss_code, 解析输入参数
			JSONObject inputJson = new JSONObject(args.getString(0));
			String appId = inputJson.getString("app_id");
			String appName = AppDataManager
					.getInstance(mWebActivity.getApplicationContext())
					.getAppInfo(appId).getName();
			String day = inputJson.getString("day");
			String dest = inputJson.getString("dest");
			String active = inputJson.getString("active");
			String bussCode = inputJson.getString("buss_code");
			String ele = inputJson.getString("");

			NetRequest request = new NetRequest(33);
			try {
				// 数据转换为json
				JSONObject jobjRemindDate = new JSONObject();
				jobjRemindDate.put("app_id", appId);
				jobjRemindDate.put("app_name", appName);
				jobjRemindDate.put("day", day);
				jobjRemindDate.put("dest", dest);
				jobjRemindDate.put("active", active);
				jobjRemindDate.put("", ele);

				JSONObject eleJson = new JSONObject();
				eleJson.put("", ele);
				jobjRemindDate.put("elements", eleJson);

				RemindDay remindDay = RemindDay.fromJson(jobjRemindDate);
				String content = UPMessageFactory.addRemindByCodeRequest(
						remindDay.toJson(false), bussCode);
				try {
					HttpClient.send(
							new RequestCallback(request, this),
							new String[] {
									ServerUrls.SERVER_URL,
									"POST",
									"0",
									content,
									AppDataManager.getInstance(
											mWebActivity.getApplicationContext())
											.getSessionId() });
					sendResult(callbackContext, PluginResult.Status.NO_RESULT, true);
				} catch (IOException e) {
					onError(request, "10001", "");
				}

			} catch (JSONException e) {
				onError(request, "10003", EncryptUtil.getErrorDesc(""));
			}
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.unionpay.io.NetCallback#onError(com.unionpay.io.NetRequest,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void onError(NetRequest request, String errorCode, String errorMsg) {
		String desc = "";
		if (TextUtils.isEmpty(errorMsg)) {
			desc = EncryptUtil.getErrorDesc(errorCode);
		}else{
			desc = errorMsg;
		}
		sendResult(callbackContext, PluginResult.Status.ERROR, desc, false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.unionpay.io.NetCallback#onResult(com.unionpay.io.NetRequest,
	 * java.lang.String)
	 */
	@Override
	public void onResult(NetRequest request, String result) {
		sendResult(callbackContext, PluginResult.Status.OK, result, false);
	}

}
