/*
 * Builds the JSON request strings the client sends for each server command, and declares native
 * entry points backed by a library loaded when the class is initialized. Every builder creates a
 * fresh envelope with a fixed protocol value under "v", a command name under "cmd" and, for most
 * commands, a nested "params" object, then returns it serialized with toString. The class has no
 * Java fields, so builders share no state and may be called in any order. Of the builders, only
 * getKeyRequest and initRequest call this class's native methods: each gets a key from
 * makeSessionKey and passes it through encryptSessionKey before placing the result under "secret".
 * A JSONException is printed and swallowed rather than thrown, so the caller receives whatever had
 * been built before the failure.
 */
package com.unionpay.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPMessageFactory {
	static {
		System.loadLibrary("upclient3");
	}

	/**
	 * The native declarations have no Java body; their behavior comes from the library loaded
	 * above, and calling one whose symbol the library lacks throws UnsatisfiedLinkError.
	 */
	public static final native void appendPwd(String str);

	public static final native void clearPwd();

	public static final native boolean crashLogToFile();

	public static final native boolean initJNIEnv(Context context);

	public static final native boolean isDebugMode();

	public static final native boolean logToFile();

	public static final native String getIssuer();

	public static final native String getLocalFileSign(String apkPath);

	public static final native boolean verifyLocalFile(String filePath, String sign);

	public static final native String decryptPwd(ArrayList<String> arrayList);

	public static final native void deleteOnePwd();

	public static final native String encryptPwdOnce(String str);

	public static final native String encryptPwd(String str);

	public static final native String getPin();

	public static final native String getSubject();

	public static final native String getTCAppID();

	public static final native String getServerURL();
	
	public static final native String getVerifyCodeURL();
	
	public static final native String getVIDURL();
	
	public static final native String getJSMode();
	
	public static final native String getPayPluginMode();
	
	public static final native String getPayPluginSignature();
	

	/**
	 * These seven declarations are static synchronized, so each call holds the lock on the
	 * UPMessageFactory class object and none of them runs concurrently with another; the natives
	 * declared above take no such lock.
	 */
	public static final synchronized native String encryptMsg(String str);

	public static final synchronized native String decryptMsg(String str);

	public static final synchronized native String encryptDataWithKey(String key, String str);

	public static final synchronized native String decryptDataWithKey(String key, String str);

	public static final synchronized native String makeSessionKey();

	/**
	 * Private, so only code in this class can call it; getKeyRequest and initRequest pass it the
	 * value just returned by makeSessionKey.
	 */
	private static final synchronized native String encryptSessionKey(String str);

	public static final synchronized native void refreshSessionKey(String key);

	/**
	 * Fills params from the device rather than from arguments: the fixed OS name "android", the
	 * platform API level as a string from Build.VERSION.SDK, and the app version returned by
	 * DeviceInfo.getVersionName.
	 */
	public static final String checkClientVersionRequest() {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			// Protocol value under "v"; every builder in this class writes the same literal
			// itself, so changing it means changing each builder.
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "sys.checkversion");
			paramsJSON = new JSONObject();
			paramsJSON.put("os_name", "android");
			paramsJSON.put("os_version", Build.VERSION.SDK);
			paramsJSON.put("client_version", DeviceInfo.getVersionName());
			// params is attached only after all its keys are set, so if a put above threw, the
			// catch below prints the trace and the returned string has "v" and "cmd" but no
			// "params".
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends an empty params object rather than omitting the key, so the output contains
	 * "params":{}.
	 */
	public static final String startPicsRequest() {
		JSONObject requestJSON = new JSONObject();
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "sys.getstartpics");
			requestJSON.put("params", new JSONObject());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * All three arguments go in unchanged as strings, so start_idx and length serialize as JSON
	 * strings, for example "0" and "20", not as numbers.
	 */
	public static final String recommendationRequest(String osName, String startIdx, String reqLen) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "sys.recommendation");
			paramsJSON = new JSONObject();
			paramsJSON.put("os_name", osName);
			paramsJSON.put("start_idx", startIdx);
			paramsJSON.put("length", reqLen);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends the encrypted form of a fresh session key as "secret" together with the caller's way
	 * value.
	 */
	public static final String getKeyRequest(String way) {
		// makeSessionKey and encryptSessionKey each take the class lock separately, so another
		// thread's synchronized native call can run between them; both run before any JSON work,
		// even if a later put fails.
		String secret = encryptSessionKey(makeSessionKey());
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "sys.getkey");
			paramsJSON = new JSONObject();
			paramsJSON.put("secret", secret);
			paramsJSON.put("way", way);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * latLng is sent as one string exactly as passed, with no splitting or checking here, and op
	 * goes under the longer key "operation".
	 */
	public static final String locationRequest(String latLng, String op) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "sys.getlocation");
			paramsJSON = new JSONObject();
			paramsJSON.put("latLng", latLng);
			paramsJSON.put("operation", op);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Uses the same "latLng" and "operation" keys as locationRequest and adds area, infoType and
	 * scope, all passed through unchanged.
	 */
	public static final String locationInfoRequest(String latLng, String op, String area, String infoType,
			String scope) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "sys.getlocationinfo");
			paramsJSON = new JSONObject();
			paramsJSON.put("latLng", latLng);
			paramsJSON.put("operation", op);
			paramsJSON.put("area", area);
			paramsJSON.put("infoType", infoType);
			paramsJSON.put("scope", scope);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * The caller's version goes inside params under its own "v" key, separate from the envelope's
	 * protocol "v", so the output carries both at different levels.
	 */
	public static final String catalogRequest(String version, String osName) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "app.catalog");
			paramsJSON = new JSONObject();
			paramsJSON.put("v", version);
			paramsJSON.put("os_name", osName);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends only os_name inside params.
	 */
	public static final String remindAppsRequest(String osName) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "app.remindapps");
			paramsJSON = new JSONObject();
			paramsJSON.put("os_name", osName);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Like getKeyRequest, creates a fresh session key and sends its encrypted form as "secret",
	 * here together with nine device and build values given by the caller, each copied unchanged
	 * under its own key.
	 */
	public static final String initRequest(String clientVersion, String confVersion, String resVersion, String osName,
			String osVersion, String deviceModel, String deviceId, String apkChannel, String terminal_resolution) {
		String secret = encryptSessionKey(makeSessionKey());
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "sys.init");
			paramsJSON = new JSONObject();
			paramsJSON.put("client_version", clientVersion);
			paramsJSON.put("conf_version", confVersion);
			paramsJSON.put("res_version", resVersion);
			paramsJSON.put("os_name", osName);
			paramsJSON.put("os_version", osVersion);
			paramsJSON.put("device_model", deviceModel);
			paramsJSON.put("device_id", deviceId);
			paramsJSON.put("apk_channel", apkChannel);
			paramsJSON.put("terminal_resolution", terminal_resolution);
			paramsJSON.put("secret", secret);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * The password argument is copied into "password" unchanged; this builder performs no
	 * encryption.
	 */
	public static final String userCheckRequest(String username, String encryptedPwd) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "session.usercheck");
			paramsJSON = new JSONObject();
			paramsJSON.put("username", username);
			paramsJSON.put("password", encryptedPwd);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * mobile goes under "mobile_phone" and smsType under "sms_type".
	 */
	public static final String sendCodeRequest(String mobile, String smsType) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "sys.sendcode");
			paramsJSON = new JSONObject();
			paramsJSON.put("sms_type", smsType);
			paramsJSON.put("mobile_phone", mobile);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Params carry the credentials, an optional verification pair, the timestamps passed in, one
	 * bills_app_ts entry per app and msg_switch. appIds and appTss are parallel arrays, so appTss
	 * must be at least as long as appIds; a shorter appTss or a null appIds throws a runtime
	 * exception that the JSONException catch does not intercept.
	 */
	public static final String loginRequest(String username, String encryptedPwd, String verifyId, String verifyCode,
			String lastPromotionMsgTs, String shortcutsTs, String[] appIds, String[] appTss, String billsTs,
			String remindDaysTs, String localSettingsTs, String orderUpdTs, String msgSwitch) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "user.login");
			paramsJSON = new JSONObject();
			paramsJSON.put("username", username);
			paramsJSON.put("password", encryptedPwd);
			// verify_id and verify_code are written only when verifyId is non-empty; verifyCode is
			// not checked, and since JSONObject.put with a null value removes the key, verifyId
			// "7" with a null verifyCode adds only verify_id.
			if (!TextUtils.isEmpty(verifyId)) {
				paramsJSON.put("verify_id", verifyId);
				paramsJSON.put("verify_code", verifyCode);
			}
			paramsJSON.put("last_promotion_msg_ts", lastPromotionMsgTs);
			paramsJSON.put("shortcuts_ts", shortcutsTs);
			paramsJSON.put("remind_days_ts", remindDaysTs);
			paramsJSON.put("bills_ts", billsTs);
			paramsJSON.put("local_settings_ts", localSettingsTs);
			paramsJSON.put("order_upd_ts", orderUpdTs);
			// Example: appIds {"a","b"} with appTss {"1","2"} yields
			// [{"app_id":"a","app_ts":"1"},{"app_id":"b","app_ts":"2"}]; empty arrays give an
			// empty JSON array rather than a missing key.
			JSONArray billsAppTs = new JSONArray();
			for (int i = 0; i < appIds.length; i++) {
				JSONObject appTsObj = new JSONObject();
				appTsObj.put("app_id", appIds[i]);
				appTsObj.put("app_ts", appTss[i]);
				billsAppTs.put(appTsObj);
			}
			paramsJSON.put("bills_app_ts", billsAppTs);
			paramsJSON.put("msg_switch", msgSwitch);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * The card_id argument is sent under "bind_id".
	 */
	public static final String unbindCardRequest(String card_id) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "card.unbind");
			paramsJSON = new JSONObject();
			paramsJSON.put("bind_id", card_id);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Both password arguments are copied unchanged into old_password and new_password; nothing is
	 * encrypted here.
	 */
	public static final String changePasswordRequest(String encryptedOldPwd, String encryptedNewPwd) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "user.chngpwd");
			paramsJSON = new JSONObject();
			paramsJSON.put("old_password", encryptedOldPwd);
			paramsJSON.put("new_password", encryptedNewPwd);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * ids and counts are parallel arrays: rec_info entry i is {"id": ids[i], "cnt": counts[i]}, so
	 * counts must be at least as long as ids, and any extra counts are ignored.
	 */
	public static final String uploadInfoRequest(String osName, String[] ids, String[] counts) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "sys.uploadinfo");
			paramsJSON = new JSONObject();
			paramsJSON.put("os_name", osName);
			JSONArray recInfo = new JSONArray();
			for (int i = 0; i < ids.length; i++) {
				JSONObject reco = new JSONObject();
				reco.put("id", ids[i]);
				reco.put("cnt", counts[i]);
				recInfo.put(reco);
			}
			paramsJSON.put("rec_info", recInfo);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Each id becomes one element of the "ids" array in the same order; a null ids array throws
	 * NullPointerException in the for-each, which this catch does not handle.
	 */
	public static final String appGetRequest(String[] ids) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "app.get");
			paramsJSON = new JSONObject();

			JSONArray idArray = new JSONArray();
			for (String id : ids) {
				idArray.put(id);
			}
			paramsJSON.put("ids", idArray);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Combines the fixed OS name and API level with the username argument, which is copied
	 * unchanged.
	 */
	public static final String getUserRequest(String encryptedUsername) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "user.get");
			paramsJSON = new JSONObject();
			paramsJSON.put("os_name", "android");
			paramsJSON.put("os_version", Build.VERSION.SDK);
			paramsJSON.put("username", encryptedUsername);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * syncInfo must be non-null because the first loop iterates it directly, while a null billApps
	 * is accepted and still yields the sync_bill_app_ids key with an empty array.
	 */
	public static final String syncDownloadRequest(String[] syncInfo, String[] billApps) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "sync.download");
			paramsJSON = new JSONObject();

			JSONArray infoArray = new JSONArray();
			for (String info : syncInfo) {
				infoArray.put(info);
			}
			paramsJSON.put("sync_info", infoArray);
			
			// sync_bill_app_ids字段允许为空数组
			JSONArray billArray = new JSONArray();
			if (billApps != null) {
				for (String info : billApps) {
					billArray.put(info);
				}
			}
			paramsJSON.put("sync_bill_app_ids", billArray);
			
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	public static final String shortcutsRequest(String osName) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "app.shortcuts");
			paramsJSON = new JSONObject();
			paramsJSON.put("os_name", osName);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * syncInfo supplies the params keys and syncValues their JSON object texts, matched by index;
	 * a pair is skipped when its value is null or empty. For syncInfo {"a","b"} and syncValues
	 * {"{\"x\":1}", ""}, params becomes {"a":{"x":1}}.
	 */
	public static final String syncUploadRequest(String[] syncInfo, String[] syncValues) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "sync.upload");
			paramsJSON = new JSONObject();
			for (int i = 0; i < syncInfo.length; i++) {
				String syncValue = syncValues[i];
				if (!TextUtils.isEmpty(syncValue)) {
					// A value that is not JSON object text makes the constructor throw, which ends
					// the loop; since params is attached after the loop, the result then holds
					// only "v" and "cmd".
					paramsJSON.put(syncInfo[i], new JSONObject(syncValue));
				}
			}
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Writes no "params" key at all, not even an empty object.
	 */
	public static final String logoutRequest() {
		JSONObject requestJSON = new JSONObject();
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "user.logout");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}
	/**
	 * Sends only device_token, copied unchanged.
	 */
	public static final String deviceTokenRequest(String deviceToken) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "sys.devicetoken");
			paramsJSON = new JSONObject();
			paramsJSON.put("device_token", deviceToken);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * The action argument is sent under "status".
	 */
	public static final String gestureRequest(String action) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "session.gesture");
			paramsJSON = new JSONObject();
			paramsJSON.put("status", action);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * The mobile argument goes under "security_info"; realName, address and postcode keep matching
	 * keys alongside the fixed OS name and API level.
	 */
	public static final String updateUserRequest(String realName, String address, String postcode, String mobile) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "user.update");
			paramsJSON = new JSONObject();
			paramsJSON.put("os_name", "android");
			paramsJSON.put("os_version", Build.VERSION.SDK);
			paramsJSON.put("security_info", mobile);
			paramsJSON.put("real_name", realName);
			paramsJSON.put("address", address);
			paramsJSON.put("postcode", postcode);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends the password as given, the current question and answer, and their replacements under
	 * the keys ending in _new.
	 */
	public static final String updateSecurityRequest(String encryptedPwd, String question1, String answer1,
			String question1New, String answer1New) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "user.updatesecurity");
			paramsJSON = new JSONObject();
			paramsJSON.put("os_name", "android");
			paramsJSON.put("os_version", Build.VERSION.SDK);
			paramsJSON.put("password", encryptedPwd);
			paramsJSON.put("question1", question1);
			paramsJSON.put("answer1", answer1);
			paramsJSON.put("question1_new", question1New);
			paramsJSON.put("answer1_new", answer1New);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends mobile, pan and se_id exactly as passed; none is checked here.
	 */
	public static final String enrollRequest(String mobile, String pan, String seId) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "tsm.enroll");
			paramsJSON = new JSONObject();
			paramsJSON.put("mobile", mobile);
			paramsJSON.put("pan", pan);
			paramsJSON.put("se_id", seId);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Takes params as JSON text and parses it into the params object, so the caller controls every
	 * key inside it; text that is not a JSON object makes the constructor throw, and the result
	 * then holds only "v" and "cmd".
	 */
	public static final String cardBalanceRequest(String params) {
		JSONObject requestJSON = new JSONObject();
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "card.balance");
			requestJSON.put("params", new JSONObject(params));
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Same parse-and-wrap pattern as cardBalanceRequest, with the same result when the text does
	 * not parse.
	 */
	public static final String balanceBindingRequest(String params) {
		JSONObject requestJSON = new JSONObject();
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "card.balancebinding");
			requestJSON.put("params", new JSONObject(params));
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * flag chooses the command: 1 gives jiaofei.citylist and 2 gives jiaofei.areas; type goes into
	 * params under "type" in both cases.
	 */
	public static final String billAreasRequest(String type, int flag) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			if (1 == flag) {
				requestJSON.put("cmd", "jiaofei.citylist");
			} else if (2 == flag) {
				requestJSON.put("cmd", "jiaofei.areas");
			}
			paramsJSON = new JSONObject();
			paramsJSON.put("type", type);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends type and area_code, copied unchanged.
	 */
	public static final String billBizRequest(String type, String area_code) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "jiaofei.biz");
			paramsJSON = new JSONObject();
			paramsJSON.put("type", type);
			paramsJSON.put("area_code", area_code);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Parses caller-supplied JSON text as params, as cardBalanceRequest does.
	 */
	public static final String prequeryRequest(String params) {
		JSONObject requestJSON = new JSONObject();
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "jiaofei.prequery");
			requestJSON.put("params", new JSONObject(params));
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Parses caller-supplied JSON text as params, as cardBalanceRequest does, under a different
	 * command.
	 */
	public static final String prepayRequest(String params) {
		JSONObject requestJSON = new JSONObject();
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "jiaofei.prepay");
			requestJSON.put("params", new JSONObject(params));
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends only qn.
	 */
	public static final String resultQueryRequest(String qn) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "jiaofei.resultquery");
			paramsJSON = new JSONObject();
			paramsJSON.put("qn", qn);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends an empty params object.
	 */
	public static final String ebillDateRequest() {
		JSONObject requestJSON = new JSONObject();
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "card.ebilldate");
			requestJSON.put("params", new JSONObject());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends only pan.
	 */
	public static final String binQueryRequest(String pan) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "card.querybin");
			paramsJSON = new JSONObject();
			paramsJSON.put("pan", pan);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Each of the three keys is added only when its argument is non-empty, so
	 * openPointsRequest(null, "", null) still sends an empty params object rather than omitting
	 * it.
	 */
	public static final String openPointsRequest(String pwd, String phone, String smsCode) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "points.open");
			paramsJSON = new JSONObject();
			if (!TextUtils.isEmpty(pwd))
				paramsJSON.put("password", pwd);
			if (!TextUtils.isEmpty(phone))
				paramsJSON.put("mobile_phone", phone);
			if (!TextUtils.isEmpty(smsCode))
				paramsJSON.put("sms_code", smsCode);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends an empty params object.
	 */
	public static final String pointsQueryRequest() {
		JSONObject requestJSON = new JSONObject();
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "points.query");
			requestJSON.put("params", new JSONObject());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Passes null for both filters, which makes cardListRequest return a request with no "params"
	 * key.
	 */
	public static final String defaultCardListRequest() {
		return cardListRequest(null, null);
	}

	/**
	 * params, with its nested filtertype object, is added only when at least one filter is
	 * non-empty. Both keys are then put, but a null value removes its key while an empty string is
	 * kept, so cardListRequest("1", null) sends {"filtertype":{"card_type":"1"}} and
	 * cardListRequest("1", "") also sends "sup_balance":"".
	 */
	public static final String cardListRequest(String card_type, String sup_balance) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "card.list");
			if (!TextUtils.isEmpty(card_type) || !TextUtils.isEmpty(sup_balance)) {
				paramsJSON = new JSONObject();
				JSONObject filterTypeJSON = new JSONObject();
				filterTypeJSON.put("card_type", card_type);
				filterTypeJSON.put("sup_balance", sup_balance);
				paramsJSON.put("filtertype", filterTypeJSON);
				requestJSON.put("params", paramsJSON);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}
	
	/**
	 * Sends app.checkversion with empty params and no device values, unlike
	 * checkClientVersionRequest, which sends sys.checkversion with the OS and app version.
	 */
	public static final String checkVersionRequest() {
		JSONObject requestJSON = new JSONObject();
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "app.checkversion");
			requestJSON.put("params", new JSONObject());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends only pan.
	 */
	public static final String cardDetailRequest(String pan) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "card.detail");
			paramsJSON = new JSONObject();
			paramsJSON.put("pan", pan);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * year and month are strings passed through unchanged, so a form such as "03" versus "3" is
	 * whatever the caller supplies.
	 */
	public static final String queryBillRequest(String pan, String year, String month) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "card.querybill");
			paramsJSON = new JSONObject();
			paramsJSON.put("pan", pan);
			paramsJSON.put("year", year);
			paramsJSON.put("month", month);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}
	
	/**
	 * Sends the four order identifiers, the same keys that payOrderRequest writes.
	 */
	public static final String orderDetailRequest(String orderId, String orderType, String orderTime, String classification) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "order.detail");
			paramsJSON = new JSONObject();
			paramsJSON.put("order_id", orderId);
			paramsJSON.put("order_type", orderType);
			paramsJSON.put("order_time", orderTime);
			paramsJSON.put("classification", classification);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * status goes under "order_status"; order_id is added only when non-empty, while the other
	 * five keys are put unconditionally.
	 */
	public static final String orderListRequest(String month, String app_id, String status, String start_idx,
			String length, String order_id) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "order.list");
			paramsJSON = new JSONObject();
			paramsJSON.put("month", month);
			paramsJSON.put("app_id", app_id);
			paramsJSON.put("order_status", status);
			paramsJSON.put("start_idx", start_idx);
			paramsJSON.put("length", length);
			if (!TextUtils.isEmpty(order_id))
				paramsJSON.put("order_id", order_id);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Starts from caller-supplied JSON text and then writes the four order keys into it, so if the
	 * text already holds order_id, order_type, order_time or classification, the explicit
	 * arguments replace them. Text that does not parse throws before any of these keys is set, and
	 * no params is attached.
	 */
	public static final String payOrderRequest(String orderId, String orderType, String orderTime, String params, String classification) {
		JSONObject requestJSON = new JSONObject();
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "order.pay");
			JSONObject paramsJSON = new JSONObject(params);
			paramsJSON.put("order_id", orderId);
			paramsJSON.put("order_type", orderType);
			paramsJSON.put("order_time", orderTime);
			paramsJSON.put("classification", classification);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * offerId is sent under "tn", alongside sid, app_id and amount.
	 */
	public static final String prehandleOrderRequest(String offerId, String sid, String appId, String amount) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "order.prehandle");
			paramsJSON = new JSONObject();
			paramsJSON.put("tn", offerId);
			paramsJSON.put("sid", sid);
			paramsJSON.put("app_id", appId);
			paramsJSON.put("amount", amount);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}
	
	/**
	 * Sends classification, order_id and order_time, copied unchanged.
	 */
	public static final String posthandleOrderRequest(String classification, String orderId, String orderTime) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "order.posthandle");
			paramsJSON = new JSONObject();
			paramsJSON.put("classification", classification);
			paramsJSON.put("order_id", orderId);
			paramsJSON.put("order_time", orderTime);			
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * latestUpdateTS goes under order_upd_ts, the same key loginRequest fills from orderUpdTs,
	 * with msg_switch alongside.
	 */
	public static final String sessionRecoveryRequest(String latestUpdateTS, String msgSwitch) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "session.recovery");
			paramsJSON = new JSONObject();
			paramsJSON.put("order_upd_ts", latestUpdateTS);
			paramsJSON.put("msg_switch", msgSwitch);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends the feedback content and the caller-supplied client version.
	 */
	public static final String feedbackRequest(String content, String clientVersion) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "sys.feedback");
			paramsJSON = new JSONObject();
			paramsJSON.put("content", content);
			paramsJSON.put("client_version", clientVersion);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * phone goes under "mobile", whereas sendCodeRequest uses "mobile_phone".
	 */
	public static final String smsRequest(String pan, String phone) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "card.sms");
			paramsJSON = new JSONObject();
			paramsJSON.put("pan", pan);
			paramsJSON.put("mobile", phone);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * begin_date is sent under "date".
	 */
	public static final String ebillsRequest(String begin_date) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "card.ebills");
			paramsJSON = new JSONObject();
			paramsJSON.put("date", begin_date);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends only pan.
	 */
	public static final String cardRulesRequest(String pan) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "card.rules");
			paramsJSON = new JSONObject();
			paramsJSON.put("pan", pan);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Delegates with a null card_type, which balanceRulesRequest treats as empty, so card_type is
	 * omitted.
	 */
	public static final String balanceRulesByPanRequest(String pan) {
		return balanceRulesRequest(pan, null);
	}

	/**
	 * pan is put unconditionally, and card_type only when it is non-empty.
	 */
	public static final String balanceRulesRequest(String pan, String card_type) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "card.balancerules");
			paramsJSON = new JSONObject();
			paramsJSON.put("pan", pan);
			if (!TextUtils.isEmpty(card_type))
				paramsJSON.put("card_type", card_type);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends the password unchanged together with both mobile numbers.
	 */
	public static final String changeMobileRequest(String encryptedPwd, String oldMobile, String newMobile){
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "user.chngmobile");
			paramsJSON = new JSONObject();
			paramsJSON.put("password", encryptedPwd);
			paramsJSON.put("old_mobile",oldMobile);
			paramsJSON.put("new_mobile", newMobile);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends only day.
	 */
	public static final String pullRemindRequest(String day){
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "remind.pull");
			paramsJSON = new JSONObject();
			paramsJSON.put("day", day);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * remind_day must be JSON object text: it is parsed and nested as an object, and if parsing
	 * fails the exception skips prequery_msg, buss_code and params. sms goes under "prequery_msg".
	 */
	public static final String addRemindRequest(String remind_day, String sms, String buss_code) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "remind.add");
			paramsJSON = new JSONObject();
			paramsJSON.put("remind_day", new JSONObject(remind_day));
			paramsJSON.put("prequery_msg", sms);
			paramsJSON.put("buss_code", buss_code);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Same remind.add command as addRemindRequest, but without prequery_msg; a remind_day that
	 * does not parse likewise leaves out params.
	 */
	public static final String addRemindByCodeRequest(String remind_day, String buss_code) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "remind.add");
			paramsJSON = new JSONObject();
			paramsJSON.put("remind_day", new JSONObject(remind_day));
			paramsJSON.put("buss_code", buss_code);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}
	
	/**
	 * Parses remind_day as JSON object text and nests it, with the same failure result as
	 * addRemindRequest.
	 */
	public static final String editRemindRequest(String remind_day) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "remind.edit");
			paramsJSON = new JSONObject();
			paramsJSON.put("remind_day", new JSONObject(remind_day));
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * buss_code is sent under "id".
	 */
	public static final String deleteRemindRequest(String buss_code) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "remind.del");
			paramsJSON = new JSONObject();
			paramsJSON.put("id", buss_code);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends an empty params object.
	 */
	public static final String remindListRequest() {
		JSONObject requestJSON = new JSONObject();
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "remind.list");
			requestJSON.put("params", new JSONObject());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends an empty params object.
	 */
	public static final String remindUnbindRequest() {
		JSONObject requestJSON = new JSONObject();
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "remind.unbind");
			requestJSON.put("params", new JSONObject());
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Parses caller-supplied JSON text as params, as cardBalanceRequest does.
	 */
	public static final String addCardRequest(String params) {
		JSONObject requestJSON = new JSONObject();
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "card.add");
			requestJSON.put("params", new JSONObject(params));
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * last_id is added only when non-empty, and classifyType goes under "busi_type"; the other
	 * keys are put unconditionally.
	 */
	public static final String promotionsRequest(String latLng, String op, String last_id, String classifyType,
			String sort_type, String bank_id) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "card.promotions");
			paramsJSON = new JSONObject();
			paramsJSON.put("latLng", latLng);
			paramsJSON.put("operation", op);
			if (!TextUtils.isEmpty(last_id))
				paramsJSON.put("last_id", last_id);
			paramsJSON.put("busi_type", classifyType);
			paramsJSON.put("sort_type", sort_type);
			paramsJSON.put("bank_id", bank_id);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Same command and keys as promotionsRequest, plus keywords, which is put unconditionally.
	 */
	public static final String promotionsWithKeywordsRequest(String latLng, String op, String last_id,
			String classifyType, String sort_type, String bank_id, String keywords) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "card.promotions");
			paramsJSON = new JSONObject();
			paramsJSON.put("latLng", latLng);
			paramsJSON.put("operation", op);
			if (!TextUtils.isEmpty(last_id))
				paramsJSON.put("last_id", last_id);
			paramsJSON.put("keywords", keywords);
			paramsJSON.put("busi_type", classifyType);
			paramsJSON.put("sort_type", sort_type);
			paramsJSON.put("bank_id", bank_id);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends only busi_id.
	 */
	public static final String promotionDetailRequest(String busi_id) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "card.promotiondetail");
			paramsJSON = new JSONObject();
			paramsJSON.put("busi_id", busi_id);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends max_count and msg_switch as strings.
	 */
	public static final String promotionMessageRequest(String max_count, String msg_switch) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "msg.promotion");
			paramsJSON = new JSONObject();
			paramsJSON.put("max_count", max_count);
			paramsJSON.put("msg_switch", msg_switch);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Sends last_ts and max_count as strings.
	 */
	public static final String systemMessageRequest(String last_ts, String max_count) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "msg.sys");
			paramsJSON = new JSONObject();
			paramsJSON.put("last_ts", last_ts);
			paramsJSON.put("max_count", max_count);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}

	/**
	 * Uses the same order.prehandle command as prehandleOrderRequest, but adds the fixed entry
	 * value "app" and a nested merchantorder object. appId is written both in params and inside
	 * merchantorder, and orderName goes under "app_name".
	 */
	public static final String prehandleMerchantOrderRequest(String tn, String sid, String appId, String orderName, String amount) {
		JSONObject requestJSON = new JSONObject();
		JSONObject paramsJSON = null;
		try {
			requestJSON.put("v", "1.6");
			requestJSON.put("cmd", "order.prehandle");
			paramsJSON = new JSONObject();
			paramsJSON.put("tn", tn);
			paramsJSON.put("sid", sid);
			paramsJSON.put("entry", "app");
			paramsJSON.put("app_id", appId);
			paramsJSON.put("amount", amount);
			JSONObject merchantOrder = new JSONObject();
			merchantOrder.put("app_id", appId);
			merchantOrder.put("app_name", orderName);
			paramsJSON.put("merchantorder", merchantOrder);
			requestJSON.put("params", paramsJSON);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return requestJSON.toString();
	}
}
