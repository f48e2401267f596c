/*
 * Answers the page's getSEID request with JSON telling whether TSM is supported and, if so, the
 * card number from the vendor manager picked by the stored SE type. If the shared UPDataEngine
 * already has SE info, or TSM is marked unsupported, execute replies at once through sendSeId.
 * Otherwise it starts task 23 on a new SeManager, and the listener stores the check result in the
 * engine. The listener then runs task 1002 and sends the ID, or it sends an error.
 */
package com.unionpay.cordova;

import android.os.Bundle;

import com.unionpay.data.KeyValue;
import com.unionpay.data.UPDataEngine;
import com.unionpay.iccard.ICCardCallback;
import com.unionpay.tsm.SeManager;
import com.unionpay.tsm.data.io.result.UPDeviceModelCheckResult;
import com.unionpay.tsm.ese.huawei.HuaweiPbocManager;
import com.unionpay.tsm.ese.samsung.SamsungPbocManager;
import com.unionpay.tsm.ese.zte.ZtePbocManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class UPTsmGetDataPlugin extends UPCordovaPlugin {

	/**
	 * Callback of the latest getSEID call. sendSeId and sendError reply through it, so a newer
	 * request takes over any pending reply.
	 */
	private CallbackContext callback;
	SeManager tsmManager;

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) {
		boolean result = false;
		if ("getSEID".equals(action)) {
			result = true;
			callback = callbackContext;
			UPDataEngine engine = UPDataEngine.getInstance(mWebActivity);
			boolean isTsmSupport = engine.isTsmSupported();
			// Only a missing SE type with TSM still marked supported needs the device check. Every
			// other state is answered from the engine directly.
			if (engine.getSeInfo() == null && isTsmSupport) {
				tsmManager = new SeManager(mWebActivity.getApplicationContext());
				tsmManager.setListener(listener);
				tsmManager.executeTask(23);
				sendResult(callbackContext, PluginResult.Status.NO_RESULT, true);
			} else {
				sendSeId();
			}
		}
		return result;
	}

	final void sendSeId() {
		UPDataEngine engine = UPDataEngine.getInstance(mWebActivity);
		JSONObject data = new JSONObject();
		boolean isTsmSupport = engine.isTsmSupported();
		try {
			if (isTsmSupport) {
				// 有seId
				data.put("isTsmSupport", true);
				// Assumes SE info is set whenever TSM is marked supported.
				String seType = engine.getSeInfo().getValue();
				// 三星
				if ("02".equals(seType)) {
					data.put("seID", SamsungPbocManager.getInstance(mWebActivity)
							.getCardNumber());
					// 中兴
				} else if ("03".equals(seType)) {
					data.put("seID", ZtePbocManager.getInstance(mWebActivity)
							.getCardNumber());
					// 华为
				} else if ("04".equals(seType)) {
					data.put("seID", HuaweiPbocManager.getInstance(mWebActivity)
							.getCardNumber());
				} else {
					data.put("isTsmSupport", false);
				}
				// 没有seId
			} else {
				data.put("isTsmSupport", false);
			}
			sendResult(callback, PluginResult.Status.OK, data.toString(), true);
		} catch (JSONException e1) {
			sendError();
		}
	}

	final void sendError() {
		sendResult(callback, PluginResult.Status.ERROR, true);
	}

	private ICCardCallback listener = new ICCardCallback() {

		@Override
		public void onResult(int res, Bundle bundle) {

			switch (res) {
			case 17:
			case 23:
				String resp;
				resp = bundle.getString("resp");
				UPDeviceModelCheckResult UPDeviceModelCheckResult = (UPDeviceModelCheckResult) bundle
						.getSerializable("msg");
				UPDataEngine engine = UPDataEngine.getInstance(mWebActivity);
				// 检查结果
				if ("0000".equals(resp)) {
					KeyValue keyValue = new KeyValue();
					keyValue.setValue(UPDeviceModelCheckResult
							.getSeIdAliasTpye());
					engine.setSeInfo(keyValue);
					engine.setTsmSupported(true);
					engine.setTsmUnsupportedPage(UPDeviceModelCheckResult
							.getUnsupportedPage());
				} else if ("10017".equals(resp)) {
					engine.setTsmSupported(false);
					engine.setTsmUnsupportedPage(UPDeviceModelCheckResult
							.getUnsupportedPage());
				}
				// 判断是否获取了seId
				engine = UPDataEngine.getInstance(mWebActivity);
				// Example: a response other than 0000 or 10017 leaves SE info null and support
				// true, as they were in execute. Neither test passes, so sendError replies.
				if (engine.getSeInfo() != null && engine.isTsmSupported()) {
					tsmManager.executeTask(1002);
				} else if (!engine.isTsmSupported()) {
					sendSeId();
				} else {
					sendError();
				}
				break;
			case 1002:
				resp = bundle.getString("resp");
				if ("0000".equals(resp)) {
					sendSeId();
				} else {
					sendError();
				}

				break;
			}
		}
	};
}
