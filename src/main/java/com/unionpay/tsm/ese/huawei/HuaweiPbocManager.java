/*
 * Builds the JSON messages for the load, load-notify and balance-enquiry operations, and sends
 * them to the remote server after a session-key exchange. It also parses load responses into a
 * result bundle and forwards card activation queries to the service manager. The base class
 * decides when each hook runs. fetchOnlineData, onCheckAdvice and onPrepare each turn a bundle of
 * card and order fields into a request string, and parseExtra performs the network round trip.
 * onProcess reads the server's answer, and the card queries are delegated to the process-wide
 * service manager singleton.
 */
package com.unionpay.tsm.ese.huawei;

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

public final class HuaweiPbocManager extends AbsPBOCManager {
  /**
   * One shared instance; the context passed on the first getInstance call is kept for its whole
   * life.
   */
  private static HuaweiPbocManager instance = null;
  private Context context;

  private HuaweiPbocManager(Context context)
  {
    super(HuaweiSeEngine.getInstance());
    this.context = context;
  }

  public static final synchronized HuaweiPbocManager getInstance(Context context) {
    if (instance == null) {
      instance = new HuaweiPbocManager(context);
    }
    return instance;
  }

  @Override
  protected final String onProcess(String response, Bundle resultBundle) {
    TsmLogger.logDebugTagged("msg", response);
    String loadResponseCode = "20001";
    try {
      JSONObject loadResponseObj = new JSONObject(response);
      JSONObject loadResponseParamsObj = loadResponseObj.getJSONObject("params");
      TsmLogger.logDebugTagged("param", loadResponseParamsObj.toString());
      // A response with no "resp" field yields the same default as a parse failure.
      loadResponseCode = loadResponseObj.optString("resp", "20001");
      TsmLogger.logDebugTagged("responseCode", loadResponseCode);
      // If "icc_data" is absent, optString gives an empty string, and that is what gets searched
      // for the two tags.
      String iccData = loadResponseParamsObj.optString("icc_data");
      resultBundle.putString("91", findTlvValue(iccData, "91"));
      resultBundle.putString("86", findTlvValue(iccData, "86"));
      resultBundle.putString("QN", loadResponseParamsObj.optString("qn"));
      String errMsg = loadResponseObj.optString("msg");
      resultBundle.putString("MSG", errMsg);
      TsmLogger.logDebugTagged("error message", errMsg);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return loadResponseCode;
  }

  @Override
  public final synchronized boolean isAppActive(String aid) {
    return HuaweiServiceManager.getInstance(this.context).isDefaultCard(aid);
  }

  public final synchronized String[] getDefaultCards() {
    return HuaweiServiceManager.getInstance(this.context).getDefaultCards();
  }

  @Override
  public final synchronized Bundle disableApp(String aid) {
    Bundle bundle = newResultBundle();
    if (!HuaweiServiceManager.getInstance(this.context).setDefaultCard(aid)) {
      bundle.putString("action_resp_code", "20019");
    }
    return bundle;
  }

  @Override
  protected final String fetchOnlineData(Bundle bundle) {
    String str = "";
    try {
      JSONObject loadRequest = new JSONObject();
      loadRequest.put("v", "1.0");
      loadRequest.put("cmd", "load");
      JSONObject loadRequestParams = new JSONObject();
      loadRequest.put("params", loadRequestParams);
      loadRequestParams.put("pay_type", "2");
      loadRequestParams.put("carrier_app_tp", "2");
      // A key missing from the bundle gives null, and Android's JSONObject.put removes the name
      // for a null value, so that field is simply left out of the request.
      loadRequestParams.put("submit_time", bundle.getString("SUBMIT_TIME"));
      loadRequestParams.put("terminal_id", bundle.getString("TID"));
      loadRequestParams.put("order_amount", bundle.getString("AMT"));
      loadRequestParams.put("order_currency", bundle.getString("CUR"));
      loadRequestParams.put("pan", bundle.getString("AN1"));
      loadRequestParams.put("pin", bundle.getString("PIN"));
      loadRequestParams.put("csn", bundle.getString("CSN"));
      String expire = bundle.getString("ED");
      // Optional fields are sent only when they are non-empty, so an empty string is not sent as a
      // value.
      if (!TextUtils.isEmpty(expire)) {
        loadRequestParams.put("expire", expire);
      }
      String spId = bundle.getString("SPID");
      // A caller-supplied SPID overrides the fixed sp_id; an empty or missing one falls back to
      // it.
      if (TextUtils.isEmpty(spId)) {
        loadRequestParams.put("sp_id", "8889");
      } else {
        loadRequestParams.put("sp_id", spId);
      }
      loadRequestParams.put("card_seq_id", bundle.getString("5F34"));
      loadRequestParams.put("icc_data", bundle.getString("DCD"));
      loadRequestParams.put("carrier_tp", "2");
      loadRequestParams.put("mac", bundle.getString("MAC"));
      String merchantId = bundle.getString("MERID");
      if (!TextUtils.isEmpty(merchantId)) {
        loadRequestParams.put("merId", merchantId);
      }
      String signature = bundle.getString("SIGN");
      if (!TextUtils.isEmpty(signature)) {
        loadRequestParams.put("signature", signature);
      }
      str = loadRequest.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return str;
  }

  @Override
  protected final String parseExtra(String message) {
    String response = "";
    HashMap<String, String> headers = new HashMap<String, String>();
    // The first request is authenticated with the initialize key. The second uses only the sid
    // returned here.
    headers.put("secret",
        UPTsmMessageFactory.retrieveInitializeKey());

    String keyExchangeRequest = UPTsmMessageFactory.exchangeKeyUPMP(DeviceInfo.getAppVersion(),
        Locale.getDefault().toString(), DeviceInfo.getDeviceId(),
        DeviceInfo.getSubscriberId(), "android", Build.VERSION.SDK,
        Build.MODEL.replace(" ", ""), "99", "com.unionpay.tsm", "",
        DeviceInfo.getMacAddress());

    TsmLogger.logDebugTagged("HuaweiPBOCManager", "key exchange post:" + keyExchangeRequest);
    
    String encryptedRequest = UPTsmMessageFactory.encryptRequest(keyExchangeRequest, true);
    String encryptedResponse = null;

    try {
      // An empty reply ends the exchange before any decryption or JSON parsing.
      encryptedResponse = (String) HttpClient.request(UPTsmMessageFactory.getUPMPUrl(), encryptedRequest, "POST", headers, false);
      if (TextUtils.isEmpty(encryptedResponse)) {
        return "";
      }
      String unencryptedResponse = UPTsmMessageFactory.decryptResponse(encryptedResponse, true);
      TsmLogger.logDebugTagged("HuaweiPBOCManager", "key exchange response received");
      if (TextUtils.isEmpty(unencryptedResponse)) { return response; }
      JSONObject responseObj = new JSONObject(unencryptedResponse);
      // Any code other than "00" skips the second request, and the empty response is returned.
      if ("00".equals(responseObj.getString("resp"))) {
        JSONObject paramsObj = responseObj.getJSONObject("params");
        String secret = paramsObj.getString("secret");
        String sid = paramsObj.getString("sid");
        String mid = paramsObj.optString("merId");
        
        // This must run before encryptRequest below, because the follow-up request is encrypted
        // with the newly received session secret.
        UPTsmMessageFactory.refreshSessionKeyUPMP(secret);
        
        HashMap<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("sid", sid);
        
        String requestMessage = message;
        
        // the merchant id from the key exchange is added to load requests
        if(!TextUtils.isEmpty(mid)) {
          // Parsing message here means a request that is not JSON, or has no "cmd", throws
          // JSONException and the whole call returns an empty string.
          JSONObject unencryptedRequest = new JSONObject(message);
          if("load".equals(unencryptedRequest.getString("cmd"))) {
            JSONObject requestParams = unencryptedRequest.getJSONObject("params");
            requestParams.put("merId", mid);
            requestMessage = unencryptedRequest.toString();
          }
        }
        TsmLogger.logDebugTagged("HuaweiPBOCManager", "post request");
        encryptedRequest = UPTsmMessageFactory.encryptRequest(requestMessage, true);
        // The reply is fetched from the same URL as the key exchange; only the headers differ.
        encryptedResponse = (String) HttpClient.request(UPTsmMessageFactory.getUPMPUrl(), encryptedRequest, "POST", requestHeaders, false);
        
        if(TextUtils.isEmpty(encryptedResponse)) { return ""; }
        response = UPTsmMessageFactory.decryptResponse(encryptedResponse, true);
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
    // Because response is only assigned by the final decrypt, every caught exception leads to an
    // empty string.
    return response;
  }

  @Override
  protected final String onCheckAdvice(Bundle bundle) {
    String str = "";
    try {
      JSONObject notifyRequest = new JSONObject();
      notifyRequest.put("v", "1.0");
      notifyRequest.put("cmd", "loadnotify");
      JSONObject notifyParams = new JSONObject();
      notifyRequest.put("params", notifyParams);
      notifyParams.put("pay_type", "2");
      notifyParams.put("carrier_app_tp", "2");
      notifyParams.put("submit_time", bundle.getString("SUBMIT_TIME"));
      notifyParams.put("order_amount", bundle.getString("AMT"));
      notifyParams.put("order_currency", bundle.getString("CUR"));
      notifyParams.put("pan", bundle.getString("AN1"));
      notifyParams.put("csn", bundle.getString("CSN"));
      String expire = bundle.getString("ED");
      if (!TextUtils.isEmpty(expire)) {
        notifyParams.put("expire", expire);
      }

      notifyParams.put("sp_id", "8889");
      notifyParams.put("card_seq_id", bundle.getString("5F34"));
      notifyParams.put("icc_data", bundle.getString("DCD"));
      notifyParams.put("carrier_tp", "2");
      notifyParams.put("mac", bundle.getString("MAC"));
      notifyParams.put("qn", bundle.getString("QN"));
      str = notifyRequest.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return str;
  }

  @Override
  protected final String onPrepare(Bundle bundle) {
    String str = "";
    try {
      JSONObject balanceRequest = new JSONObject();
      balanceRequest.put("v", "1.2");
      balanceRequest.put("cmd", "balanceenquiry");

      JSONObject request = new JSONObject();
      balanceRequest.put("params", request);
      request.put("pay_type", "2");
      request.put("pay_mode", "1");
      request.put("bind", "no");
      request.put("carrier_tp", "2");
      request.put("submit_time", bundle.getString("SUBMIT_TIME"));
      request.put("icc_data", bundle.getString("DCD"));
      request.put("pin", bundle.getString("PIN"));
      request.put("csn", bundle.getString("CSN"));
      request.put("pan", bundle.getString("AN1"));
      request.put("card_seq_id", bundle.getString("5F34"));
      
      request.put("sp_id", "8889");
      request.put("carrier_app_tp", "2");
      request.put("mac", bundle.getString("MAC"));
      String expireDate = bundle.getString("ED");
      if (!TextUtils.isEmpty(expireDate)) {
        request.put("expire", expireDate);
      }
      String track2 = bundle.getString("TD2");
      if (!TextUtils.isEmpty(track2)) {
        request.put("track2_data", track2);
      }
      str = balanceRequest.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return str;
  }
}
