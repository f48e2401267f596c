/*
 * Builds JSON command bodies for balance enquiry, load and load notification from Bundle entries,
 * sends them through a two-step encrypted HTTP exchange, and parses the reply back into a Bundle.
 * The overridden hooks onPrepare, fetchOnlineData and onCheckAdvice each turn Bundle entries into
 * a versioned message with v, cmd and params. parseExtra performs a key exchange, then posts such
 * a message with the returned sid and returns the decrypted reply. onProcess reads a reply's resp
 * code and icc_data tags into a Bundle, and the QN it stores is the value onCheckAdvice later
 * sends as qn. Default-card queries and changes go through EseManager, and the private constructor
 * plus getInstance keep one instance per process.
 */
package com.unionpay.tsm.ese.meitu;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.tsm.io.HttpClient;
import com.unionpay.tsm.io.HttpException;
import com.unionpay.tsm.ese.EseManager;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.utils.DeviceInfo;
import com.unionpay.tsm.utils.TsmLogger;
import com.unionpay.tsm.utils.UPTsmMessageFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pboc交互管理器
 */
public final class EsePbocManager extends AbsPBOCManager {
	private Context context;
	private static EsePbocManager instance = null;
	private static EseManager eseManager;

	private EsePbocManager(Context context) {
		// APDUs go through the process-wide SeServiceManager singleton, so this manager shares
		// channels and session with NfcPbocManager, which is built on the same instance.
		super(SeServiceManager.getInstance());
		this.context = context;
	}

	/**
	 * Only the first call's Context is kept, and later callers get the same instance whatever
	 * Context they pass. The EseManager package name is also set once, on that first call.
	 */
	public synchronized static final EsePbocManager getInstance(Context context) {
		if (instance == null) {
			instance = new EsePbocManager(context);
			eseManager = EseManager.getInstance(context);
			eseManager.setPackageName("com.meitu.NfcService");
		}
		return instance;
	}

	@Override
	protected String onProcess(String resp, Bundle bundle) {
		TsmLogger.logErrorWithTag("msg", resp);
		// Fallback code returned when the reply cannot be parsed, has no params object, or has no
		// resp field. Because getJSONObject("params") throws before resp is read, a reply without
		// params yields this code even when it carries resp.
		String code = "20001";
		try {
			JSONObject json = new JSONObject(resp);
			JSONObject params = json.getJSONObject("params");
			TsmLogger.logErrorWithTag("param", params.toString());
			code = json.optString("resp", "20001");
			TsmLogger.logErrorWithTag("responseCode", code);
			String iccData = params.optString("icc_data");
			// Tags 91 and 86 are looked up in the icc_data TLV string and stored in the Bundle
			// under their tag names.
			String s91 = findTlvValue(iccData, "91");
			bundle.putString("91", s91);
			String s86 = findTlvValue(iccData, "86");
			bundle.putString("86", s86);
			// QN is kept so that onCheckAdvice can send it back as qn in the load notification.
			bundle.putString("QN", params.optString("qn"));
			String msg = json.optString("msg");
			bundle.putString("MSG", msg);
			TsmLogger.logErrorWithTag("error message", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	@Override
	protected String fetchOnlineData(Bundle res) {
		// Stays empty if building the JSON throws JSONException.
		String rst = "";
		try {
			JSONObject json = new JSONObject();
			json.put("v", "1.0");
			json.put("cmd", "load");
			JSONObject params = new JSONObject();
			json.put("params", params);
			params.put("pay_type", "2");
			params.put("carrier_app_tp", "2");
			// Required fields are copied from the Bundle by key; a key that is not present gives
			// null from getString.
			params.put("submit_time", res.getString("SUBMIT_TIME"));
			params.put("terminal_id", res.getString("TID"));
			params.put("order_amount", res.getString("AMT"));
			params.put("order_currency", res.getString("CUR"));
			params.put("pan", res.getString("AN1"));
			params.put("pin", res.getString("PIN"));
			params.put("csn", res.getString("CSN"));
			// expire, merId and signature are sent only when present and non-empty, while sp_id
			// falls back to 8889 when SPID is absent or empty.
			String ed = res.getString("ED");
			if (!TextUtils.isEmpty(ed)) {
				params.put("expire", ed);
			}
			String sp_id = res.getString("SPID");
			if (TextUtils.isEmpty(sp_id)) {
				params.put("sp_id", "8889");
			} else {
				params.put("sp_id", sp_id);
			}
			params.put("card_seq_id", res.getString("5F34"));
			params.put("icc_data", res.getString("DCD"));
			params.put("carrier_tp", "2");
			params.put("mac", res.getString("MAC"));
			String merId = res.getString("MERID");
			if (!TextUtils.isEmpty(merId)) {
				params.put("merId", merId);
			}
			String signature = res.getString("SIGN");
			if (!TextUtils.isEmpty(signature)) {
				params.put("signature", signature);
			}
			rst = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rst;
	}

	@Override
	protected String onCheckAdvice(Bundle res) {
		String rst = "";
		try {
			JSONObject json = new JSONObject();
			json.put("v", "1.0");
			// Unlike fetchOnlineData, this omits terminal_id, pin, merId and signature, always
			// sends sp_id 8889 whatever SPID holds, and adds the qn saved by onProcess.
			json.put("cmd", "loadnotify");
			JSONObject params = new JSONObject();
			json.put("params", params);
			params.put("pay_type", "2");
			params.put("carrier_app_tp", "2");
			params.put("submit_time", res.getString("SUBMIT_TIME"));
			params.put("order_amount", res.getString("AMT"));
			params.put("order_currency", res.getString("CUR"));
			params.put("pan", res.getString("AN1"));
			params.put("csn", res.getString("CSN"));
			String ed = res.getString("ED");
			if (!TextUtils.isEmpty(ed)) {
				params.put("expire", ed);
			}
			params.put("sp_id", "8889");
			params.put("card_seq_id", res.getString("5F34"));
			params.put("icc_data", res.getString("DCD"));
			params.put("carrier_tp", "2");
			params.put("mac", res.getString("MAC"));
			params.put("qn", res.getString("QN"));
			rst = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rst;
	}

	@Override
	protected String onPrepare(Bundle request) {
		String rs = "";
		try {
			JSONObject json = new JSONObject();
			// Balance enquiry is sent as version 1.2, while load and loadnotify use 1.0. It also
			// adds pay_mode, bind and the optional track2_data taken from TD2.
			json.put("v", "1.2");
			json.put("cmd", "balanceenquiry");
			JSONObject params = new JSONObject();
			json.put("params", params);

			params.put("pay_type", "2");
			params.put("pay_mode", "1");
			params.put("bind", "no");
			params.put("carrier_tp", "2");
			params.put("submit_time", request.getString("SUBMIT_TIME"));
			params.put("icc_data", request.getString("DCD"));
			params.put("pin", request.getString("PIN"));
			params.put("csn", request.getString("CSN"));
			params.put("pan", request.getString("AN1"));
			params.put("card_seq_id", request.getString("5F34"));
			params.put("sp_id", "8889");
			params.put("carrier_app_tp", "2");
			params.put("mac", request.getString("MAC"));
			String ed = request.getString("ED");
			if (!TextUtils.isEmpty(ed)) {
				params.put("expire", ed);
			}
			String tdk2 = request.getString("TD2");
			if (!TextUtils.isEmpty(tdk2)) {
				params.put("track2_data", tdk2);
			}

			rs = json.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rs;
	}

	@Override
	public synchronized Bundle disableApp(String aType) {
		Bundle resp = newResultBundle();
		// The only work done here is asking EseManager to make aType the default card. The bundle
		// from newResultBundle is returned untouched on success and gains action_resp_code 20019
		// on failure.
		if (!EseManager.getInstance(context).setDefaultCard(aType)) {
			resp.putString("action_resp_code", "20019");
		}
		return resp;
	}

	public synchronized String getSeInfo() {
		return EseManager.getInstance(context).getDefaultCard();
	}

	@Override
	public synchronized String getCardNumber() {
		String readSecureElementIdRet = super.getCardNumber();
		// A secure element ID made of 32 '1' characters is reported as an empty card number.
		if (readSecureElementIdRet
				.equals("11111111111111111111111111111111")) {
			readSecureElementIdRet = "";
		}
		return readSecureElementIdRet;
	}

	@Override
	protected String parseExtra(String request) {
		// The key-exchange request carries the initialize key as its secret header. The business
		// request later carries only the sid returned by the key exchange.
		Map<String, String> header = new HashMap<String, String>();
		header.put("secret", UPTsmMessageFactory.retrieveInitializeKey());
		String keyRequest = UPTsmMessageFactory.exchangeKeyUPMP(
				DeviceInfo.getDeviceId(), Locale.getDefault().toString(),
				DeviceInfo.getScreenInfo(), DeviceInfo.getNetworkOperator(), "android",
				Build.VERSION.SDK, Build.MODEL.replace(" ", ""), "99",
				"com.unionpay.tsm", "", DeviceInfo.getMacAddress());
		TsmLogger.logErrorWithTag("MeituPBOCManager", "key exchange post:" + keyRequest);
		String post = UPTsmMessageFactory.encryptRequest(keyRequest, true);
		String resp = null;
		try {
			resp = (String) HttpClient.request(
					UPTsmMessageFactory.getUPMPUrl(), post, "POST",
					header, false);
			// An empty first reply skips this whole block and falls through to the final
			// empty-string return.
			if (!TextUtils.isEmpty(resp)) {
				resp = UPTsmMessageFactory.decryptResponse(resp, true);
				TsmLogger.logErrorWithTag("MeituPBOCManager", "key exchange response received");
				if (TextUtils.isEmpty(resp)) {
					return "";
				}
				JSONObject json = new JSONObject(resp);
				// Any resp other than 00 ends the call with an empty result before the session key
				// is refreshed.
				if (!"00".equals(json.getString("resp"))) {
					return "";
				}
				JSONObject params = json.getJSONObject("params");
				String head = params.getString("secret");
				String sid = params.getString("sid");
				String merId = params.optString("merId");
				// Called before the business request is encrypted below, so any key state it sets
				// applies to that request.
				UPTsmMessageFactory.refreshSessionKeyUPMP(head);
				header = new HashMap<String, String>();
				header.put("sid", sid);
				// A merId from the key exchange is written only into load requests, replacing any
				// merId that fetchOnlineData put there; other commands pass through unchanged.
				if (!TextUtils.isEmpty(merId)) {
					json = new JSONObject(request);
					if ("load".equals(json.getString("cmd"))) {
						JSONObject params1 = json.getJSONObject("params");
						params1.put("merId", merId);
						request = json.toString();
					}
				}
				TsmLogger.logErrorWithTag("MeituPBOCManager", "post request");
				request = UPTsmMessageFactory.encryptRequest(request, true);
				resp = (String) HttpClient.request(
						UPTsmMessageFactory.getUPMPUrl(), request,
						"POST", header, false);
				// An empty second reply maps to an empty string; otherwise its decrypted text is
				// returned.
				if (TextUtils.isEmpty(resp)) {
					return "";
				} else {
					return UPTsmMessageFactory.decryptResponse(resp,
							true);
				}
			}
		} catch (SSLHandshakeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached on any caught network, HTTP or JSON exception, or on an empty first reply.
		// Callers see every such failure only as an empty string.
		return "";
	}

}
