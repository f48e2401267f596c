/*
 * Runs the payment hand-off: startPaymentRequest stores the pay data and mode and sends request
 * 63, and its reply launches PayActivity under request code 10. That result, or the same code
 * returned by the external plugin launched after code 999, is mapped to onPaySuccess,
 * onPayCancelled or onPayFailed, and a success also reports the order through request 64.
 * Third-party apps get their own order message until setThirdPartyReady is called, and their order
 * id and time come from the reply.
 */
package com.unionpay.clientbase;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.unionpay.data.UPAppInfo;
import com.unionpay.data.UserData;
import com.unionpay.io.NetRequest;
import com.unionpay.uppay.PayActivity;
import com.unionpay.utils.DeviceUtils;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UPActivityPayPlugin extends UPActivityBase {

	/**
	 * Set from the lottery_qualified field of reply 63; true only for "1".
	 */
	protected boolean lotteryQualified;
	public UPAppInfo appInfo;

	/**
	 * While false, third-party apps use the third-party pay message and take order data from reply
	 * 63.
	 */
	private boolean thirdPartyReady = false;
	private String payData;
	private String orderId = "";
	private String orderTime = "";

	/**
	 * Default plugin mode, read once when the class loads and used by startPayment.
	 */
	private static final String payPluginMode = UPMessageFactory
			.getPayPluginMode();
	private String exMode;

	@Override
	protected void handleResponseCode(NetRequest request, String errorCode,
			String errorDesc) {
		super.handleResponseCode(request, errorCode, errorDesc);
		switch (request.getRequestId()) {
		// A failed pay request ends the flow with the server's error code.
		case 63:
			dismissDialog();
			onPayFailed(errorCode);
			break;
		default:
			break;
		}
	}

	protected abstract void onPayFailed(String errorCode);

	private String getAppId() {
		// The package name, device id and user id are joined by #; with no user the last part is
		// empty, so the value ends in #.
		UserData user = dataManager.getUserData();
		return getPackageName() + "#" + DeviceUtils.getDeviceId() + "#"
				+ (user == null ? "" : user.getUserId());
	}

	public void startPayment(String data, String orderNum) {
		startPaymentRequest(data, orderNum, payPluginMode, false);
	}

	protected void startPaymentRequest(String data, String orderNum,
			String mode, boolean show) {
		if (show) {
			showMessageDialog(StringResources.getString("tip_processing"));
		}

		payData = data;
		exMode = mode;
		// appInfo is loaded here when still null, since it is read below and again when the reply
		// and the payment result arrive.
		if (appInfo == null) {
			appInfo = dataManager.getAppInfo();
		}

		NetRequest request;
		if (appInfo.isThirdPartyApp() && !thirdPartyReady) {
			request = UPMessageFactory.createThirdPartyPayMessage(payData, dataManager.getLoginId(),
					appInfo.getID(), appInfo.getName(), orderNum);
		} else {
			request = UPMessageFactory.createPayMessage(payData, dataManager.getLoginId(),
					appInfo.getID(), orderNum);
		}
		requestData(63, request);
	}

	private boolean isPayPluginInstalled() {
		PackageInfo pi;
		try {
			pi = getPackageManager().getPackageInfo("com.unionpay.uppay",
					PackageManager.GET_SIGNATURES | PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		// The plugin counts only if its first signing certificate matches the expected signature
		// and its version code is at least 35; a missing package returns false.
		String pks = pi.signatures[0].toCharsString();
		boolean v = pks.equals(UPMessageFactory.getPayPluginSignature())
				&& pi.versionCode >= 35;
		return v;
	}

	@Override
	protected void onRequestSuccess(NetRequest request, String result) {
		super.onRequestSuccess(request, result);
		try {
			switch (request.getRequestId()) {
			case 63:
				JSONObject json = parseResponse(request, result);
				if (json != null) {
					// Same condition as when the request was built, so order data is taken only
					// for the third-party message.
					if (appInfo.isThirdPartyApp() && !thirdPartyReady) {
						orderId = json.optString("order_id");
						orderTime = json.optString("order_time");
					}
					String lq = json.optString("lottery_qualified");
					lotteryQualified = "1".equals(lq);
					dismissDialog();

					Bundle bundle = new Bundle();
					bundle.putInt("reqOriginalId", 2);
					bundle.putString("tn", payData);
					bundle.putString("ex_mode", exMode);
					bundle.putString("appID", getAppId());
					bundle.putBoolean("invokedbyplugin", true);
					bundle.putBoolean("dlgstyle", true);
					// Both colours are opaque ARGB values passed to the payment screen.
					bundle.putInt("navbargb", 0xff273034);
					bundle.putInt("divlinecolor", 0xff273034);

					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(this, PayActivity.class);
					startActivityForResult(intent, 10);
				}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			requestWithKey(request, "10003");
		}
	}

	@Override
	protected void onItemSelected(int itemID) {
		super.onItemSelected(itemID);
		switch (itemID) {
		case 5:
			// fail unless the bundled plugin apk exists and is handled successfully
			if (hasAssetFile("UPPayPluginEx.apk") ? !installAssetApk("UPPayPluginEx.apk") : true) {
				onPayFailed("30001");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestCancelled(int id) {
		super.onRequestCancelled(id);
		switch (id) {
		// Cancelling the dialog with id 5 counts as a cancelled payment.
		case 5:
			onPayCancelled();
			break;
		default:
			break;
		}
	}

	protected abstract void onPayCancelled();

	protected abstract void onPaySuccess();

	public final void setThirdPartyReady() {
		thirdPartyReady = true;
	}

	public final void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public final void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10:
			// Missing result data and any result other than success or cancel both fail with
			// 30002.
			if (data != null) {
				String res = data.getStringExtra("pay_result");
				if ("success".equals(res)) {
					// The pay result is reported with the stored order id and time, which stay
					// empty strings unless reply 63 or the setters filled them.
					NetRequest request = UPMessageFactory.createPayResultMessage(
							appInfo.getClassification(), orderId, orderTime);
					requestData(64, request);
					onPaySuccess();
				} else {
					if ("cancel".equals(res)) {
						onPayCancelled();
					} else {
						onPayFailed("30002");
					}
				}
			} else {
				onPayFailed("30002");
			}
			break;
		case 999:
			// Code 999 re-checks the installed plugin before launching it; its result comes back
			// under code 10 and is handled above.
			if (!isPayPluginInstalled()) {
				onPayFailed("30001");
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("reqOriginalId", 0);
			bundle.putString("paydata", payData);
			bundle.putString("ex_mode", exMode);
			bundle.putString("appID", getAppId());
			Intent is = new Intent();
			is.putExtras(bundle);
			is.setClassName("com.unionpay.uppay", "com.unionpay.uppay.PayActivity");
			startActivityForResult(is, 10);
		default:
			break;
		}
	}
}
