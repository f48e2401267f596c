/*
 * Bridges web-page requests from Cordova to the native NetworkManager and routes each reply back
 * to the page that asked. The execute method tags each request with a UPID: 119 for "sendMessage",
 * keyed by a running sequence number, and 120 for "sendMessageForChsp", keyed by the request uri.
 * It stores the caller's CallbackContext in the callbacks map under that key. NetworkManager later
 * calls onResult or onError with the same UPID, which looks up the context, sends the final answer
 * and removes the entry. initialize must run before execute, because it creates the network field.
 */
package com.unionpay.cordova;

import android.text.TextUtils;

import com.unionpay.network.NetworkCallback;
import com.unionpay.network.NetworkManager;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPWalletCordovaArgs;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPWalletCordovaGetReqParam;
import com.unionpay.gson.GsonHolder;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.ErrorMessages;
import com.unionpay.utils.UPUtils;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class UPNetworkPlugin extends UPCordovaPlugin implements
		NetworkCallback {

	/**
	 * Created in initialize with this plugin as the callback, so replies come back to onResult and
	 * onError.
	 */
	NetworkManager network;
	/**
	 * Source of callback keys for "sendMessage": the first request gets "1000", the next "1001",
	 * and so on.
	 */
	private int requestSeq = 1000;
	/**
	 * Pending contexts keyed by UPID data: the sequence string for id 119, the uri for id 120. A
	 * second request with the same uri replaces the earlier context.
	 */
	HashMap<String, CallbackContext> callbacks = new HashMap<String, CallbackContext>();

	public UPNetworkPlugin() {
	}

	@Override
	public boolean execute(String action, final CordovaArgs args,
			final CallbackContext context) throws JSONException {
		boolean result = false;
		if ("sendMessage".equalsIgnoreCase(action)) {
			result = true;
			// Missing "path" or "params" throws JSONException out of execute before anything is
			// stored or sent.
			final JSONObject json = args.getJSONObject(0);
			String path = json.getString("path");
			String encrypt = json.optString("encrypt", "0");
			String httpMethod = json.optString("httpMethod", "POST");
			JSONObject data = json.getJSONObject("params");
			UPID id = new UPID(119, String
					.valueOf(requestSeq++));
			// Registered before sending, so a reply that arrives quickly still finds its context.
			callbacks.put(String.valueOf(id.getData()), context);
			if (!UPUtils.verifyUrl(path)) {
				// A path that fails verifyUrl is treated as relative, e.g. "user/info" becomes
				// serverUrl + "/user/info".
				path = AppConfig.serverUrl + "/" + path;
			}
			if ("GET".equals(httpMethod)) {
				network.sendFormRequest(
						id,
						path,
						"1".equals(encrypt) ? UPNetworkRequest.Encrypt.VID
								: UPNetworkRequest.Encrypt.NONE, null);
			} else {// "POST"
				network.sendRawRequest(
						id,
						path,
						"1".equals(encrypt) ? UPNetworkRequest.Encrypt.VID
								: UPNetworkRequest.Encrypt.NONE, data
								.toString());
			}
			// Answers at once with NO_RESULT; the real reply is sent later from onResult or
			// onError.
			sendResult(context, PluginResult.Status.NO_RESULT, true);
		} else if ("sendMessageForChsp".equalsIgnoreCase(action)) {
			result = true;
			// Parsing and sending run on the UI thread, so execute returns true before the request
			// is built.
			mWebActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						String json = args.getString(0);
						UPWalletCordovaArgs webParams = GsonHolder.getGson()
								.fromJson(json, UPWalletCordovaArgs.class);
						String uri = webParams.getUri();
						callbacks.put(uri, context);
						String httpMethod = webParams.getMethod();
						boolean needEncypt = webParams.isEncrypt();
						String url = AppConfig.walletRequestUrl;
						String hostType = webParams.getHostType();
						// Host "1" selects serverUrl, "2" selects walletServerUrl, and any other
						// value keeps walletRequestUrl.
						if ("1".equals(hostType)) {// 指定主机，1：native服务器 2:
													// 钱包url
							url = AppConfig.serverUrl;
						} else if ("2".equals(hostType)) {
							url = AppConfig.walletServerUrl;
						}
						HashMap<String, Object> params = webParams.getParams();
						UPID upid = new UPID(120, uri);
						UPWalletCordovaGetReqParam body = new UPWalletCordovaGetReqParam(
								params);
						UPRequest<UPWalletCordovaGetReqParam> request = new UPRequest<UPWalletCordovaGetReqParam>(
								uri, body);
						// A method other than GET or POST sends nothing but still answers
						// NO_RESULT and leaves the context stored.
						if ("GET".equalsIgnoreCase(httpMethod)) {
							network.sendFormRequest(
									upid,
									url,
									needEncypt ? UPNetworkRequest.Encrypt.VID
											: UPNetworkRequest.Encrypt.NONE,
									request);
						} else if ("POST".equalsIgnoreCase(httpMethod)) {
							network.sendRequest(
									upid,
									url,
									needEncypt ? UPNetworkRequest.Encrypt.VID
											: UPNetworkRequest.Encrypt.NONE,
									request);
						}
						sendResult(context, PluginResult.Status.NO_RESULT, true);
					} catch (Exception e) {
						// Any parse or send failure, such as malformed JSON in args, reports ERROR
						// to the page.
						sendResult(context, PluginResult.Status.ERROR, false);
					}
				}
			});
		}
		return result;
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		network = new NetworkManager(mWebActivity.getNetworkEngine(), this, null,
				cordova.getActivity());
	}

	@Override
	public void onError(UPID upID, String errorCode, String msg) {
		// Only the two plugin tags are handled; other ids are ignored.
		switch (upID.getID()) {
		case 119:
		case 120:
			if (TextUtils.isEmpty(msg)) {
				// An empty message is replaced by the text looked up for the error code.
				msg = ErrorMessages.getErrorMessage(errorCode);
			}
			Object data = upID.getData();
			if (data instanceof String) {
				String uri = (String) data;
				CallbackContext callbackContext = callbacks.get(uri);
				if (callbackContext != null) {
					JSONObject object = new JSONObject();
					try {
						object.put("msg", msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendResult(callbackContext, PluginResult.Status.ERROR,
							object, false);
					// Removal after sending means each context gets a single final reply.
					callbacks.remove(upID.getData());
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResult(UPID upID, String result) {
		switch (upID.getID()) {
		case 119:
		case 120:
			Object data = upID.getData();
			if (data instanceof String) {
				String uri = (String) data;
				CallbackContext callbackContext = callbacks.get(uri);
				if (callbackContext != null) {
					sendResult(callbackContext, PluginResult.Status.OK, result,
							false);
					callbacks.remove(uri);
				} else {
					// A reply with no stored context is routed to onError with code "10001", whose
					// message is looked up from that code.
					onError(upID, "10001", "");
				}
			} else {
				onError(upID, "10001", "");
			}
			break;
		default:
			break;
		}
	}
}
