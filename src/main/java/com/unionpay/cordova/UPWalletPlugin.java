/*
 * Bridges web page calls into native wallet features. execute dispatches each Cordova action by
 * name and either answers at once through the callback or runs the work on the thread pool or the
 * UI thread. Bill downloads go out through requestClient, which reports back to onResult or
 * onError, routed by the numeric ID in each UPID: 82 for a bill download, 86 for a seckill bill
 * download, and 85 for the key check sent after a 401. For requests 86 and 85, the page's callback
 * waits in pendingCallbacks under the request's relative url and is removed once an answer is
 * sent.
 */
package com.unionpay.cordova;

import com.unionpay.base.IGestureParent$LoginTimeoutType;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.unionpay.R;
import com.unionpay.activity.UPActivityLogin;
import com.unionpay.activity.coupon.UPActivityBillDownloadResult;
import com.unionpay.activity.coupon.UPActivityCommentBrand;
import com.unionpay.activity.coupon.UPActivityFillLoginMobile;
import com.unionpay.activity.coupon.UPActivityStoresMap;
import com.unionpay.base.IGestureParent;
import com.unionpay.data.UPDataEngine;
import com.unionpay.gson.GsonHolder;
import com.unionpay.gson.ParameterizedTypeImpl;
import com.unionpay.location.LocationHelper;
import com.unionpay.network.NetworkCallback;
import com.unionpay.network.NetworkManager;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPDeleteBillStatus;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPStore;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.network.model.UPWalletCordovaArgs;
import com.unionpay.network.model.UPWebCallNative;
import com.unionpay.network.model.req.UPBillDownloadReqParam;
import com.unionpay.network.model.req.UPDownloadSecKillBillReqParam;
import com.unionpay.network.model.req.UPReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPWalletCordovaGetReqParam;
import com.unionpay.network.model.resp.UPBillDownloadRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.network.model.resp.UPResponse;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.ErrorMessages;
import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class UPWalletPlugin extends UPCordovaPlugin implements NetworkCallback {

	public static final String ACTION_REFRESH_COMMENT		= "javascript:UP.M.NAPI.nativeCall('refreshComment')";	// refresh comments
	/**
	 * Loaded into the page by onResult after a bill download finishes.
	 */
	public static final String ACTION_UPDATE_DOWNLOAD_NUM	= "javascript:UP.M.NAPI.nativeCall('updateDownloadNum')";// update download count

	/**
	 * Built in initialize with this plugin as its callback, so network replies arrive in onResult
	 * and onError; network actions need initialize to have run first.
	 */
	NetworkManager requestClient;
	/**
	 * Page callbacks of seckill downloads that are still waiting for an answer, keyed by the
	 * relative url from the page args; a second request for the same url replaces the earlier
	 * callback.
	 */
	HashMap<String, CallbackContext> pendingCallbacks = new HashMap<String, CallbackContext>();
	/**
	 * Status bits gathered across webCallNative calls and set whole as the activity result; this
	 * class only ever adds bits and never clears them.
	 */
	int resultFlags = 0;

	/**
	 * Opens login and asks it to return to this page. With isRefreshPage it starts for result with
	 * request code 100, and onActivityResult reloads the page on result 100; otherwise no result
	 * comes back here.
	 */
	final void startLogin(final boolean isRefreshPage) {
		Intent intent = new Intent(mWebActivity, UPActivityLogin.class);
		intent.putExtra("type", IGestureParent$LoginTimeoutType.LOGIN_PARAM_ALL_BACK_TO_SRC);
		if (isRefreshPage) {
			startActivityForResult(this, intent, 100);
		}
		else {
			startActivity(intent);
		}
		mWebActivity.overridePendingTransition(R.anim.bottom_in, R.anim.anim_still);
	}

	/**
	 * Keeps requestUrl on the wallet server: scheme and encoded authority must match exactly, the
	 * encoded path must begin with the base path (a missing path counts as empty), and no decoded
	 * segment may be "..". For example, with base path /w, the path /w/bill passes and /w/../x is
	 * refused by the last check.
	 */
	private static boolean isWalletServerUrl(String requestUrl) {
		Uri base = Uri.parse(AppConfig.walletServerUrl);
		Uri target = Uri.parse(requestUrl);
		if (!TextUtils.equals(base.getScheme(), target.getScheme())
			|| !TextUtils.equals(base.getEncodedAuthority(), target.getEncodedAuthority())) {
			return false;
		}
		String basePath = base.getEncodedPath() == null ? "" : base.getEncodedPath();
		String targetPath = target.getEncodedPath() == null ? "" : target.getEncodedPath();
		// A raw string prefix of the encoded paths, not a segment-by-segment match.
		if (!targetPath.startsWith(basePath)) {
			return false;
		}
		return !target.getPathSegments().contains("..");
	}

	/**
	 * Reads the "data" member of a JSON object string as a store array through the shared Gson; if
	 * "data" is absent the result is null, which lookMap answers with ERROR.
	 */
	public static UPStore[] getStores(String args) {
		JsonObject resultObj = new JsonParser().parse(args).getAsJsonObject();
		JsonElement dataElement = resultObj.get("data");
		Type type = new TypeToken<UPStore[]>() {
		}.getType();
		UPStore[] stores = GsonHolder.getGson().fromJson(dataElement, type);
		return stores;
	}

	/**
	 * Each action takes its payload from the first Cordova argument as a string; a missing
	 * argument raises JSONException, which sends ERROR and returns false. The return is true for
	 * every recognised action, even one that then reports ERROR, and false for unknown names.
	 */
	@Override
	public boolean execute(final String action, CordovaArgs args, final CallbackContext callbackContext) {
		boolean isSuccess = false;

		try {
			final String safeArgs = args.getString(0);

			UPLog.e("cordova action:" + action + ", args:" + safeArgs);

			// Runs on the Cordova thread pool; the args' type picks the reply: 0 gives app version
			// and city code, 1 gives coordinates, 5 gives the user id, 8 gives an encrypted
			// request body.
			if ("fetchNativeData".equalsIgnoreCase(action)) {
				cordova.getThreadPool().execute(new Runnable() {
					public void run() {
						UPWalletCordovaArgs jsonArgs = GsonHolder.getGson().fromJson(safeArgs, UPWalletCordovaArgs.class);
						// Gson yields null for empty input.
						if (jsonArgs == null) {
							sendResult(callbackContext, PluginResult.Status.ERROR, false);
							return;
						}

						switch (jsonArgs.getType()) {
							case 0:
								try {
									String version = mWebActivity.getPackageManager().getPackageInfo(
										mWebActivity.getPackageName(), 0).versionName;
									String cityCd = LocationHelper.getInstance(mWebActivity).getCityCode();
									JSONObject json = new JSONObject();
									json.put("version", version);
									json.put("cityCd", cityCd);
									sendResult(callbackContext, PluginResult.Status.OK, json.toString(), false);
								}
								catch (Exception e) {
									e.printStackTrace();
								}
								sendResult(callbackContext, PluginResult.Status.ERROR, false);
								break;
							case 1:
								LocationHelper lh = LocationHelper.getInstance(mWebActivity);
								String lat = lh.getLatitude();
								String lon = lh.getLongitude();

								JSONObject json = new JSONObject();
								try {
									json.put("latitude", lat);
									json.put("longitude", lon);
								}
								catch (JSONException e) {
									e.printStackTrace();
								}
								sendResult(callbackContext, PluginResult.Status.OK, json.toString(), false);
								break;
							case 5:
								UPUserInfo userInfo = UPDataEngine.getInstance(mWebActivity).getUserInfo();
								// With no user info the page gets ERROR; it is not sent to login.
								if (userInfo != null) {
									JSONObject jsUserInfo = new JSONObject();
									try {
										jsUserInfo.put("userId", userInfo.getChspUserID());
									}
									catch (JSONException e) {
										e.printStackTrace();
									}
									sendResult(callbackContext, PluginResult.Status.OK, jsUserInfo.toString(), false);
								}
								else {
									sendResult(callbackContext, PluginResult.Status.ERROR, false);
								}
								break;
							case 8:
								HashMap<String, Object> xmlMap = jsonArgs.getParams();
								UPDataEngine dataEngine = UPDataEngine.getInstance(mWebActivity);
								String uniIdentifier = dataEngine.getSessionId();
								// Defaults are filled only where the page left them out, so values
								// from the page win.
								if (!xmlMap.containsKey("version")) {
									xmlMap.put("version", "1.0");
								}
								if (!xmlMap.containsKey("source")) {
									xmlMap.put("source", "3");
								}

								UPWalletCordovaGetReqParam reqParam = new UPWalletCordovaGetReqParam(xmlMap);

								Gson gson = GsonHolder.getGson();
								String jsonParam = gson.toJson(reqParam);

								JSONObject jsPostMessage = new JSONObject();
								try {
									// The body is encrypted here but not sent; the page receives
									// it together with the session id and user agent.
									jsPostMessage.put("postMessageBody", IJniInterface.encryptMsg(jsonParam));
									jsPostMessage.put("uniIdentifier", uniIdentifier);
									jsPostMessage.put("User-Agent", "Android CHSP");
								}
								catch (JSONException e) {
									e.printStackTrace();
								}

								sendResult(callbackContext, PluginResult.Status.OK, jsPostMessage.toString(), false);
								break;
							default:
								sendResult(callbackContext, PluginResult.Status.ERROR, false);
								break;
						}
					}
				});
				isSuccess = true;
			}
			else if ("showLoading".equalsIgnoreCase(action)) {
				// Boolean.valueOf is true only for "true" in any case; any other text hides the
				// dialog.
				Boolean show = Boolean.valueOf(safeArgs);
				if (show) {
					showLoadingDialog(LocalStrings.getString("tip_processing"));
				}
				else {
					hideDialog();
				}
				sendResult(callbackContext, PluginResult.Status.OK, false);
				isSuccess = true;
			}
			else if ("callPhone".equalsIgnoreCase(action)) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call; no result is sent back.
				Uri uri = Uri.parse("tel:" + safeArgs);
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
				isSuccess = true;
			}
			else if ("downloadBill".equalsIgnoreCase(action)) {
				// Runs on the UI thread because it may open screens and dialogs. Without a login
				// it opens login and never answers the callback; a user who cannot download bills
				// gets alert 21, which onAlertConfirmed turns into the fill-mobile screen.
				mWebActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UPUserInfo userInfo = UPDataEngine.getInstance(mWebActivity).getUserInfo();

						if (userInfo == null) {
							startLogin(false);
							return;
						}

						if (!userInfo.supDownloadBill()) {
							showAlertDialog(21, LocalStrings.getString("tip"), LocalStrings.getString("text_fill_login_mobile"),
								LocalStrings.getString("btn_add"), LocalStrings.getString("btn_cancel"));
							return;
						}

						try {
							JSONObject jsParams = new JSONObject(safeArgs);
							String billId = jsParams.optString("billId");
							String recmdUsrId = jsParams.optString("recmdUsrId");
							// Only a missing billId is an error; recmdUsrId may be empty.
							if (TextUtils.isEmpty(billId)) {
								sendResult(callbackContext, PluginResult.Status.ERROR, false);
								return;
							}

							showLoadingDialog(LocalStrings.getString("tip_processing"));

							UPUserInfo payerInfo = UPDataEngine.getInstance(mWebActivity).getUserInfo();
							UPBillDownloadReqParam params = new UPBillDownloadReqParam(billId, payerInfo.getChspUserID(), recmdUsrId);
							// ID 82 routes the reply to the bill case of onResult or onError; the
							// callback is not kept, so the outcome reaches the page only through
							// the updateDownloadNum script or a toast.
							UPID reqId = new UPID(82, billId);
							UPRequest request = new UPRequest("bill.mobileDownload", params);
							requestClient.sendRequest(reqId, AppConfig.walletRequestUrl,
								UPNetworkRequest.Encrypt.VID, request);
						}
						catch (JSONException e) {
							e.printStackTrace();
							sendResult(callbackContext, PluginResult.Status.ERROR, false);
						}
					}
				});
				isSuccess = true;
			}
			else if ("downloadSeckillBill".equalsIgnoreCase(action)) {
				// Same login and permission checks as downloadBill, but all four keys are required
				// (getString throws, answered as ERROR) and the reply goes to the saved callback.
				mWebActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (TextUtils.isEmpty(safeArgs)) {
							sendResult(callbackContext, PluginResult.Status.ERROR, false);
							return;
						}

						UPUserInfo userInfo = UPDataEngine.getInstance(mWebActivity).getUserInfo();

						if (userInfo == null) {
							startLogin(false);
							return;
						}

						if (!userInfo.supDownloadBill()) {
							showAlertDialog(21, LocalStrings.getString("tip"), LocalStrings.getString("text_fill_login_mobile"),
								LocalStrings.getString("btn_add"), LocalStrings.getString("btn_cancel"));
							return;
						}

						try {
							JSONObject jsParams = new JSONObject(safeArgs);
							String seckillId = jsParams.getString("seckillId");
							String postMsgBody = jsParams.getString("postMessageBody");
							String validateCode = jsParams.getString("validate_code");
							String url = jsParams.getString("url");
							// The page supplies only a path appended to the wallet server base;
							// for example, base path /w plus url /bill gives /w/bill, which
							// passes, while url /../x yields a ".." segment and is refused.
							String requestUrl = AppConfig.walletServerUrl + url;
							if (!isWalletServerUrl(requestUrl)) {
								sendResult(callbackContext, PluginResult.Status.ERROR, false);
								return;
							}
							// Stored before sending so that onResult or onError, which read this
							// url back from the UPID, can find the callback.
							pendingCallbacks.put(url, callbackContext);
							// NO_RESULT with the flag set keeps the page's callback open for the
							// later answer.
							sendResult(callbackContext, PluginResult.Status.NO_RESULT, true);

							String sessionId = UPDataEngine.getInstance(mWebActivity).getSessionId();
							showLoadingDialog(LocalStrings.getString("tip_processing"));
							UPID reqId = new UPID(86, url);
							UPDownloadSecKillBillReqParam params = new UPDownloadSecKillBillReqParam(seckillId, postMsgBody, validateCode, sessionId);
							UPRequest request = new UPRequest(null, params);
							// Sent with the web view's cookies for the current page and without
							// app-level encryption, since the page supplied the message body.
							String sessionCookie = CookieManager.getInstance().getCookie(mWebActivity.getCurrentUrl());
							requestClient.sendRequestWithCookie(reqId, requestUrl,
								UPNetworkRequest.Encrypt.NONE, request, sessionCookie);
						}
						catch (JSONException e) {
							e.printStackTrace();
							sendResult(callbackContext, PluginResult.Status.ERROR, false);
						}
					}
				});
				isSuccess = true;
			}
			else if ("lookMap".equalsIgnoreCase(action)) {
				// Opens the stores map only when at least one store is parsed; nothing is sent
				// back on success.
				UPStore[] stores = getStores(safeArgs);

				if (stores != null && stores.length > 0) {
					Intent intent = new Intent(mWebActivity, UPActivityStoresMap.class);
					intent.putExtra("stores", stores);
					intent.putExtra("storesMapSrc", 0);
					startActivity(intent);
				}
				else {
					sendResult(callbackContext, PluginResult.Status.ERROR, false);
				}
				isSuccess = true;
			}
			else if ("openCommentPost".equalsIgnoreCase(action)) {
				UPWalletCordovaArgs jsonArgs = GsonHolder.getGson().fromJson(safeArgs, UPWalletCordovaArgs.class);
				if (jsonArgs == null || jsonArgs.getParams() == null) {
					sendResult(callbackContext, PluginResult.Status.ERROR, false);
					return true;
				}

				UPUserInfo userInfo = UPDataEngine.getInstance(mWebActivity).getUserInfo();

				// Without a login the callback is never answered; otherwise brandId is read from
				// params as a String.
				if (userInfo == null) {
					startLogin(false);
				}
				else {
					Intent intent = new Intent(mWebActivity, UPActivityCommentBrand.class);
					HashMap<String, Object> params = jsonArgs.getParams();
					String brandId = (String) params.get("brandId");
					intent.putExtra("brandId", brandId);
					startActivity(intent);
				}
				isSuccess = true;
			}
			else if ("showToast".equalsIgnoreCase(action)) {
				// Never answers the callback; bad JSON or an empty msg is ignored.
				if (!TextUtils.isEmpty(safeArgs)) {
					try {
						JSONObject jsParams = new JSONObject(safeArgs);
						String message = jsParams.optString("msg");
						if (!TextUtils.isEmpty(message)) {
							showToast(message);
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
				isSuccess = true;
			}
			else if ("openLoginPage".equalsIgnoreCase(action)) {
				JsonObject resultObj = new JsonParser().parse(safeArgs).getAsJsonObject();
				// refreshPage defaults to false when absent; true makes a successful login reload
				// this page.
				JsonElement refreshElement = resultObj.get("refreshPage");
				boolean isRefreshPage = false;
				if (refreshElement != null) {
					isRefreshPage = refreshElement.getAsBoolean();
				}
				startLogin(isRefreshPage);
				isSuccess = true;
			}
			else if ("showSharePopup".equalsIgnoreCase(action)) {
				mWebActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new SharePopup(mWebActivity).show();
					}
				});
				isSuccess = true;
			}
			else if ("delMyCouponSucceed".equalsIgnoreCase(action)) {
				mWebActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Gson gson = GsonHolder.getGson();
						UPDeleteBillStatus delBillStatus = (UPDeleteBillStatus) gson.fromJson(safeArgs, UPDeleteBillStatus.class);
						// Status "1" sets the activity result to RESULT_OK; any other status
						// leaves it unchanged.
						if ("1".equals(delBillStatus.getStatus())) {
							mWebActivity.setResult(Activity.RESULT_OK);
						}
					}
				});
				isSuccess = true;
			}
			else if ("webCallNative".equalsIgnoreCase(action)) {
				mWebActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Gson gson = GsonHolder.getGson();
						UPWebCallNative upwcn = (UPWebCallNative) gson.fromJson(safeArgs, UPWebCallNative.class);
						// Each call ORs its status number into resultFlags, so earlier bits
						// persist; for example, 2 and then 8 gives 10, which has bit 8 set and
						// finishes the activity.
						resultFlags |= UPUtils.transStringToInt(upwcn.getStatus());
						mWebActivity.setResult(resultFlags);
						if ((resultFlags & 8) != 0) {
							mWebActivity.finish();
						}
					}
				});
				isSuccess = true;
			}
		}
		catch (JSONException e) {
			sendResult(callbackContext, PluginResult.Status.ERROR, false);
		}

		return isSuccess;
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);

		// The client is built from the web activity's network engine and the Cordova activity,
		// after the base setup has run.
		requestClient = new NetworkManager(mWebActivity.getNetworkEngine(), this, null,
			cordova.getActivity());
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Request code 100 comes only from startLogin(true); a result code of 100 from login
		// reloads the page.
		if (100 == requestCode && 100 == resultCode) {
			mWebActivity.reloadPage();
		}
	}

	@Override
	public void onAlertConfirmed(final UPID upid) {
		super.onAlertConfirmed(upid);

		// Alert 21 is the bill-download permission prompt raised in execute; confirming it opens
		// the screen to fill in a login mobile.
		switch (upid.getID()) {
			case 21:
				Intent intent = new Intent(mWebActivity, UPActivityFillLoginMobile.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onError(final UPID upid, final String errorCode, final String errorDesc) {
		String message = errorDesc;

		// An empty server description falls back to the message table entry for errorCode.
		if (TextUtils.isEmpty(errorDesc))
			message = ErrorMessages.getErrorMessage(errorCode);

		switch (upid.getID()) {
			// Bill download failed: close the dialog and show the message; no callback is
			// involved.
			case 82:
				hideDialog();
				showToast(message);
				break;
			// The key check failed: the page still gets an OK result with resp "401" and the
			// check-failed text, and the callback is then dropped.
			case 85:
				hideDialog();
				String url1 = (String)upid.getData();
				CallbackContext callbackContext = pendingCallbacks.get(url1);
				if (callbackContext != null) {
					JSONObject json = new JSONObject();
					try {
						json.put("resp", "401");
						json.put("msg", LocalStrings.getString("text_check_key_failed"));
					}
					catch (JSONException e) {
						e.printStackTrace();
					}

					sendResult(callbackContext, PluginResult.Status.OK, json.toString(), false);
					pendingCallbacks.remove(url1);
				}
				break;
			case 86:
				String url2 = (String) upid.getData();
				// A 401 on the seckill request sends sys.checkKey with ID 85 carrying the same
				// url, so its outcome finds the same pending callback; the loading dialog stays up
				// until then.
				if ("401".equals(errorCode)) {
					UPReqParam reqParam = new UPReqParam();
					UPID reqId = new UPID(85, url2);
					UPRequest request = new UPRequest("sys.checkKey", reqParam);
					requestClient.sendRequest(reqId, AppConfig.serverUrl, UPNetworkRequest.Encrypt.VID, request);
				}
				else {
					// Any other error ends the request: a toast, ERROR with the message to the
					// page, and the callback is dropped.
					hideDialog();
					showToast(message);
					CallbackContext cb = pendingCallbacks.get(url2);
					sendResult(cb, PluginResult.Status.ERROR, message, false);
					pendingCallbacks.remove(url2);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onResult(final UPID upid, final String result) {
		switch (upid.getID()) {
			case 82: {
				upid.getData();
				try {
					UPResponse<UPBillDownloadRespParam> response = GsonHolder.getGson().fromJson(result,
						new ParameterizedTypeImpl(UPResponse.class, UPBillDownloadRespParam.class));

					String respCode = response.getRespCode();
					String respDesc = response.getRespDesc();

					hideDialog();
					// Success, or any respCode from 01 to 06, counts as a finished download: the
					// page's count is refreshed by script and the result screen opens with the
					// response params under the key "82"; any other code only shows respDesc.
					if (response.isSuccess() || "01".equals(respCode) || "02".equals(respCode)
						|| "03".equals(respCode) || "04".equals(respCode) || "05".equals(respCode) || "06".equals(respCode)) {
						mWebActivity.loadJavascript(ACTION_UPDATE_DOWNLOAD_NUM);

						Intent intent = new Intent(mWebActivity, UPActivityBillDownloadResult.class);
						UPBillDownloadRespParam respParam = response.getParams(UPBillDownloadRespParam.class);
						intent.putExtra(String.valueOf(82), respParam);

						startActivity(intent);
					}
					else {
						showToast(respDesc);
					}
				}
				catch (JsonParseException e) {
					// A reply that cannot be parsed shows the generic message for code 10003.
					hideDialog();
					showToast(ErrorMessages.getErrorMessage("10003"));
				}
				break;
			}
			case 85:
				hideDialog();
				UPRespParam respParam = requestClient.parseResponse(upid, result, UPRespParam.class);
				// Key check succeeded: the page gets resp "401" with the success text, and the
				// seckill request itself is not resent; a null parse result leaves the callback
				// pending.
				if (respParam != null) {
					String url = (String)upid.getData();
					CallbackContext callbackContext = pendingCallbacks.get(url);
					if (callbackContext != null) {
						JSONObject json = new JSONObject();
						try {
							json.put("resp", "401");
							json.put("msg", LocalStrings.getString("text_check_key_success"));
						}
						catch (JSONException e) {
							e.printStackTrace();
						}

						sendResult(callbackContext, PluginResult.Status.OK, json.toString(), false);
						pendingCallbacks.remove(url);
					}
				}
				break;
			case 86:
				hideDialog();
				UPRespParam responseParam = requestClient.parseResponse(upid, result, UPRespParam.class);
				if (responseParam != null) {
					String url = (String)upid.getData();
					CallbackContext callbackContext = pendingCallbacks.get(url);
					// The raw response text, not the parsed params, goes to the page.
					sendResult(callbackContext, PluginResult.Status.OK, result, false);
					pendingCallbacks.remove(url);
				}
				break;
			default:
				break;
		}
	}
}
