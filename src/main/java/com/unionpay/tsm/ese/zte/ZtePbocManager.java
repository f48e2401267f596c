/*
 * Supplies the device-specific steps of the AbsPBOCManager flow for the SE reached through
 * ZteSeEngine. fetchOnlineData, onCheckAdvice and onPrepare turn a Bundle of card and order fields
 * into JSON bodies for the load, loadnotify and balanceenquiry commands. parseExtra runs a key
 * exchange and then posts such a body encrypted. onProcess copies the decrypted reply back into
 * the result Bundle. The public overrides are synchronized on the singleton, so only one of them
 * runs at a time.
 */
package com.unionpay.tsm.ese.zte;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.tsm.io.HttpClient;
import com.unionpay.tsm.io.HttpException;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.utils.DeviceInfo;
import com.unionpay.tsm.utils.TsmLogger;
import com.unionpay.tsm.utils.UPTsmMessageFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ZtePbocManager extends AbsPBOCManager {

	private Context context;
	private static ZtePbocManager instance = null;

	/**
	 * The context is kept for the NFC check in getCardNumber.
	 */
	private ZtePbocManager(Context context) {
		super(ZteSeEngine.getInstance());
		this.context = context;
	}

	/**
	 * Lazy singleton. Only the first context is kept.
	 */
	public final static synchronized ZtePbocManager getInstance(Context cxt) {
		if (instance == null) {
			instance = new ZtePbocManager(cxt);
		}
		return instance;
	}

	@Override
	protected final String onProcess(String data, Bundle res) {
		TsmLogger.logErrorWithTag("msg", data);
		String respCode = "20001";
		try {
			JSONObject jsObj = new JSONObject(data);
			JSONObject param = jsObj.getJSONObject("params");
			TsmLogger.logErrorWithTag("param", param.toString());
			respCode = jsObj.optString("resp", "20001");
			TsmLogger.logErrorWithTag("responseCode", respCode);

			String icData = param.optString("icc_data");
			res.putString("91", findTlvValue(icData, "91"));
			res.putString("86", findTlvValue(icData, "86"));
			res.putString("QN", param.optString("qn"));

			// data is reused to hold the message text, which is stored under MSG.
			data = jsObj.optString("msg");
			res.putString("MSG", data);
			TsmLogger.logErrorWithTag("error message", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return respCode;
	}

	@Override
	public final synchronized Bundle disableApp(String data) {
		return super.disableApp(data);
	}

	@Override
	protected final String fetchOnlineData(Bundle para) {
		String msg = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("v", "1.0");
			jsonObject.put("cmd", "load");
			JSONObject param = new JSONObject();
			jsonObject.put("params", param);
			param.put("pay_type", "2");
			param.put("carrier_app_tp", "2");

			// JSONObject.put with a null value removes the key, so a Bundle entry that is absent
			// leaves the field out.
			param.put("submit_time", para.getString("SUBMIT_TIME"));
			param.put("terminal_id", para.getString("TID"));
			param.put("order_amount", para.getString("AMT"));

			param.put("order_currency", para.getString("CUR"));
			param.put("pan", para.getString("AN1"));
			param.put("pin", para.getString("PIN"));

			param.put("csn", para.getString("CSN"));
			String expire = para.getString("ED");
			if (!TextUtils.isEmpty(expire)) {
				param.put("expire", expire);
			}

			String spid = para.getString("SPID");
			if (TextUtils.isEmpty(spid)) {
				param.put("sp_id", "8889");
			} else {
				param.put("sp_id", spid);
			}

			param.put("card_seq_id", para.getString("5F34"));
			param.put("icc_data", para.getString("DCD"));
			param.put("carrier_tp", "2");

			param.put("mac", para.getString("MAC"));
			String merId = para.getString("MERID");
			if (!TextUtils.isEmpty(merId)) {
				param.put("merId", merId);
			}

			String signature = para.getString("SIGN");
			if (!TextUtils.isEmpty(signature)) {
				param.put("signature", signature);
			}
			msg = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	@Override
	protected final String parseExtra(String reqData) {
		HashMap<String, String> headers = new HashMap<String, String>();
		String secret = UPTsmMessageFactory.retrieveInitializeKey();
		headers.put("secret", secret);
		String params = UPTsmMessageFactory.exchangeKeyUPMP(DeviceInfo.getAppVersion(), Locale
				.getDefault().toString(), DeviceInfo.getDeviceId(), DeviceInfo.getSubscriberId(),
				"android", Build.VERSION.SDK, Build.MODEL.replace(" ", ""),
				"99", "com.unionpay.tsm",
				"", DeviceInfo.getDeviceId());
		TsmLogger.logErrorWithTag("ZTEPBOCManager", "key exchange post:"
				+ params);
		String request = UPTsmMessageFactory.encryptRequest(params, true);
		try {
			params = (String) HttpClient.request(
					UPTsmMessageFactory.getUPMPUrl(), request, "POST", headers, false);
			if (TextUtils.isEmpty(params))
				return "";
			params = UPTsmMessageFactory.decryptResponse(params, true);
			TsmLogger.logErrorWithTag("ZTEPBOCManager", "key exchange response received");
			if (TextUtils.isEmpty(params))
				return "";
			JSONObject jsObj = new JSONObject(params);
			params = jsObj.getString("resp");
			if ("00".equals(params)) {
				jsObj = jsObj.getJSONObject("params");
				params = jsObj.getString("secret");
				String sid = jsObj.getString("sid");
				String merId = jsObj.optString("merId");
				// The session key must be refreshed before reqData is encrypted, so the second
				// request uses the secret from this exchange.
				UPTsmMessageFactory.refreshSessionKeyUPMP(params);
				headers = new HashMap<String, String>();
				headers.put("sid", sid);
				// A merId returned by the exchange is added only to load requests. Other commands
				// are sent unchanged.
				if (!TextUtils.isEmpty(merId)) {
					jsObj = new JSONObject(reqData);
					if ("load".equals(jsObj.getString("cmd"))) {
						jsObj.getJSONObject("params").put("merId", merId);
						reqData = jsObj.toString();
					}
				}
				TsmLogger.logErrorWithTag("ZTEPBOCManager", "post request");
				String reqMsg = UPTsmMessageFactory.encryptRequest(reqData,
						true);
				String rspMsg = (String) HttpClient.request(UPTsmMessageFactory
						.getUPMPUrl(), reqMsg, "POST", headers, false);
				if (TextUtils.isEmpty(rspMsg)) {
					return "";
				}
				rspMsg = UPTsmMessageFactory
						.decryptResponse(rspMsg, true);
				return rspMsg;
			} else {
				return "";
			}
		} catch (SSLHandshakeException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} catch (HttpException e) {
			e.printStackTrace();
			return "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	protected final String onCheckAdvice(Bundle para) {
		String msg = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("v", "1.0");
			jsonObject.put("cmd", "loadnotify");
			JSONObject param = new JSONObject();
			jsonObject.put("params", param);
			param.put("pay_type", "2");

			param.put("carrier_app_tp", "2");

			param.put("submit_time", para.getString("SUBMIT_TIME"));
			param.put("order_amount", para.getString("AMT"));

			param.put("order_currency", para.getString("CUR"));
			param.put("pan", para.getString("AN1"));

			param.put("csn", para.getString("CSN"));
			String expire = para.getString("ED");
			if (!TextUtils.isEmpty(expire)) {
				param.put("expire", expire);
			}

			param.put("sp_id", "8889");

			param.put("card_seq_id", para.getString("5F34"));
			param.put("icc_data", para.getString("DCD"));
			param.put("carrier_tp", "2");

			param.put("mac", para.getString("MAC"));
			param.put("qn", para.getString("QN"));

			msg = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	@Override
	public final synchronized String getAppInfo(String param) {
		return super.getAppInfo(param);
	}

	@Override
	protected final String onPrepare(Bundle para) {
		String msg = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("v", "1.2");
			jsonObject.put("cmd", "balanceenquiry");
			JSONObject param = new JSONObject();
			jsonObject.put("params", param);
			param.put("pay_type", "2");
			param.put("pay_mode", "1");
			param.put("bind", "no");

			param.put("carrier_tp", "2");
			param.put("submit_time", para.getString("SUBMIT_TIME"));

			param.put("icc_data", para.getString("DCD"));
			param.put("pin", para.getString("PIN"));

			param.put("csn", para.getString("CSN"));
			param.put("pan", para.getString("AN1"));

			param.put("card_seq_id", para.getString("5F34"));
			param.put("sp_id", "8889");

			param.put("carrier_app_tp", "2");
			param.put("mac", para.getString("MAC"));

			String expire = para.getString("ED");
			if (!TextUtils.isEmpty(expire)) {
				param.put("expire", expire);
			}
			String track2 = para.getString("TD2");
			if (!TextUtils.isEmpty(track2)) {
				param.put("track2_data", track2);
			}
			msg = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	@Override
	public final synchronized String getCardNumber() {
		if (!isNfcEnabled(context))
			return null;
		return super.getCachedCardId("55");
	}
}
