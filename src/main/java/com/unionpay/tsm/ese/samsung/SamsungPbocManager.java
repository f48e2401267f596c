/*
 * Adapts the shared PBOC flow of AbsPBOCManager to an embedded secure element reached through the
 * shared secure-element manager singleton. Several public entry points first ask SEController to
 * make "eSE" the active element and then delegate to the base class. Three builders turn bundle
 * fields into JSON request messages: "balanceenquiry", "load" and "loadnotify". parseExtra sends a
 * message through a two-step exchange that first obtains a session id and key, and onProcess
 * copies fields of the server reply into the caller's bundle. resetSecureElement and runScript
 * each select the applet in a fresh session, send one APDU and end the session.
 */
package com.unionpay.tsm.ese.samsung;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.io.HttpClient;
import com.unionpay.tsm.io.HttpException;
import com.unionpay.tsm.utils.DeviceInfo;
import com.unionpay.tsm.utils.TsmLogger;
import com.unionpay.tsm.utils.UPTsmMessageFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.SSLHandshakeException;

import nfc.hci.services.SEController;

import org.json.JSONException;
import org.json.JSONObject;

public final class SamsungPbocManager extends AbsPBOCManager {
   private static SamsungPbocManager instance = null;
   /**
    * Used to reach SEController and to check NFC state; it is the Context from the first
    * getInstance call.
    */
   private Context context;

   private SamsungPbocManager(Context context) {
      super(SamsungSeManager.getInstance());
      this.context = context;
   }

   /**
    * Lazily creates the single instance. Later calls ignore their Context and return the instance
    * built with the first one.
    */
   public static final synchronized SamsungPbocManager getInstance(Context context) {
      if(instance == null) {
         instance = new SamsungPbocManager(context);
      }

      return instance;
   }

   /**
    * Parses the decrypted server reply and returns its resp code. It stores in data the values
    * findTlvValue returns for tags "91" and "86" of icc_data, together with the reply's qn and msg
    * fields.
    */
   @Override
   protected final String onProcess(String response, Bundle data) {
      TsmLogger.logErrorWithTag("msg", response);
      // Fallback code. It is returned when the reply is not JSON or has no params object, because
      // getJSONObject throws before resp is read.
      String resp = "20001";

      try {
         JSONObject jsonMessage = new JSONObject(response);
         JSONObject jsonParams = jsonMessage.getJSONObject("params");
         TsmLogger.logErrorWithTag("param", jsonParams.toString());
         // resp is read only after params has been found. A reply with params but without resp
         // also yields the fallback.
         resp = jsonMessage.optString("resp", "20001");
         TsmLogger.logErrorWithTag("responseCode", resp);
         String iccData = jsonParams.optString("icc_data");
         data.putString("91", findTlvValue(iccData, "91"));
         data.putString("86", findTlvValue(iccData, "86"));
         // The QN stored here is the value onCheckAdvice later sends as qn when it is given this
         // same bundle.
         data.putString("QN", jsonParams.optString("qn"));
         String error_msg = jsonMessage.optString("msg");
         data.putString("MSG", error_msg);
         TsmLogger.logErrorWithTag("error message", error_msg);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return resp;
   }

   public final synchronized Bundle resetSecureElement() {
      newResultBundle();
      // Any earlier session is ended first, so the applet is selected afresh.
      this.endSession();
      Bundle result = newResultBundle();
      // An empty select response means the applet could not be selected. In that case 20019 is
      // reported and no APDU is sent.
      if(TextUtils.isEmpty(this.selectApplet())) {
         result.putString("action_resp_code", "20019");
      } else {
         String resultStr = this.sendApdu("80F00800010100");
         // Only a status other than 9000 is written, so success adds no action_resp_code key to
         // the result bundle.
         if(!"9000".equals(resultStr)) {
            result.putString("action_resp_code", resultStr);
         }
      }

      // The session is ended on both paths, including the failed selection.
      this.endSession();
      return result;
   }

   /**
    * A failure to switch the active element is only printed; the base disableApp still runs.
    */
   @Override
   public final synchronized Bundle disableApp(String initCmdParams) {
      try {
         SEController controller = SEController.getDefaultController(this.context);
         controller.setActiveSecureElement("eSE");
      } catch (Exception e) {
         e.printStackTrace();
      }

      return super.disableApp(initCmdParams);
   }

   /**
    * Builds the "load" message. Bundle.getString returns null for an absent key, and org.json's
    * put with a null value removes the key, so missing mandatory fields are left out rather than
    * causing an error.
    */
   @Override
   protected final String fetchOnlineData(Bundle data) {
      String msg = "";

      try {
         JSONObject jsonMessage = new JSONObject();
         jsonMessage.put("v", "1.0");
         jsonMessage.put("cmd", "load");
         JSONObject params = new JSONObject();
         jsonMessage.put("params", params);
         params.put("pay_type", "2");
         params.put("carrier_app_tp", "2");
         params.put("submit_time", data.getString("SUBMIT_TIME"));
         params.put("terminal_id", data.getString("TID"));
         params.put("order_amount", data.getString("AMT"));
         params.put("order_currency", data.getString("CUR"));
         params.put("pan", data.getString("AN1"));
         params.put("pin", data.getString("PIN"));
         params.put("csn", data.getString("CSN"));
         String expire = data.getString("ED");
         // expire, merId and signature are added only when the bundle holds a non-empty value for
         // them.
         if(!TextUtils.isEmpty(expire)) {
            params.put("expire", expire);
         }

         String spId = data.getString("SPID");
         // Without an SPID, the fixed sp_id 8889 is sent. onPrepare and onCheckAdvice always send
         // that value.
         if(TextUtils.isEmpty(spId)) {
            params.put("sp_id", "8889");
         } else {
            params.put("sp_id", spId);
         }

         params.put("card_seq_id", data.getString("5F34"));
         params.put("icc_data", data.getString("DCD"));
         params.put("carrier_tp", "2");
         params.put("mac", data.getString("MAC"));
         String merId = data.getString("MERID");
         if(!TextUtils.isEmpty(merId)) {
            params.put("merId", merId);
         }

         String signature = data.getString("SIGN");
         if(!TextUtils.isEmpty(signature)) {
            params.put("signature", signature);
         }

         msg = jsonMessage.toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return msg;
   }

   /**
    * Sends request through two POSTs to the same URL. The first is a key exchange carrying the
    * "secret" header; its reply supplies a new secret, a sid and an optional merId. The second is
    * the encrypted request itself, sent with only the sid header. An empty or undecryptable reply,
    * a resp other than "00", or any caught exception ends the method with the empty string.
    */
   @Override
   protected final String parseExtra(String request) {
      HashMap<String, String> header = new HashMap<String, String>();
      String secretKey = UPTsmMessageFactory.retrieveInitializeKey();
      header.put("secret", secretKey);
      String response = "";
      // The key-exchange body carries device id, default locale, app version, screen info, SDK
      // level and the model name with spaces removed.
      String post = UPTsmMessageFactory.exchangeKeyUPMP(DeviceInfo.getDeviceId(), Locale.getDefault().toString(), DeviceInfo.getAppVersion(), DeviceInfo.getScreenInfo(), "android", Build.VERSION.SDK, Build.MODEL.replace(" ", ""), "99", "com.unionpay.tsm", "", DeviceInfo.getMacAddress());
      TsmLogger.logErrorWithTag("SamsungPBOCManager", "key exchange post:" + post);
      post = UPTsmMessageFactory.encryptRequest(post, true);

      try {
         if(false) {
            throw (SSLHandshakeException) null;
         } else if(false) {
            throw (HttpException) null;
         } else {
            String responseM = (String)HttpClient.request(UPTsmMessageFactory.getUPMPUrl(), post, "POST", header, false);
            if(TextUtils.isEmpty(responseM)) {
               return "";
            } else {
               response = UPTsmMessageFactory.decryptResponse(responseM, true);
               TsmLogger.logErrorWithTag("SamsungPBOCManager", "key exchange response received");
               if(TextUtils.isEmpty(response)) {
                  return "";
               } else {
                  JSONObject param = new JSONObject(response);
                  String resp = param.getString("resp");
                  // Any resp other than "00" aborts before the session key is touched.
                  if(!"00".equals(resp)) {
                     return "";
                  } else {
                     JSONObject result = param.getJSONObject("params");
                     String password = result.getString("secret");
                     String sid = result.getString("sid");
                     String merId = result.optString("merId");
                     // The session key is refreshed from the returned secret before the second
                     // request is encrypted and sent.
                     UPTsmMessageFactory.refreshSessionKeyUPMP(password);
                     // A new header map replaces the one holding the initialize key, so the second
                     // POST carries only sid.
                     header = new HashMap<String, String>();
                     header.put("sid", sid);
                     // A server-supplied merId replaces any merId already in the request, and only
                     // for "load" commands. The request is re-parsed here, so a request that is
                     // not valid JSON ends in the empty string.
                     if(!TextUtils.isEmpty(merId)) {
                        JSONObject jsonMessage = new JSONObject(request);
                        String cmd = jsonMessage.getString("cmd");
                        if("load".equals(cmd)) {
                           JSONObject jsonParams = jsonMessage.getJSONObject("params");
                           jsonParams.put("merId", merId);
                           request = jsonMessage.toString();
                        }
                     }

                     TsmLogger.logErrorWithTag("SamsungPBOCManager", "post request prepared");
                     request = UPTsmMessageFactory.encryptRequest(request, true);
                     response = (String)HttpClient.request(UPTsmMessageFactory.getUPMPUrl(), request, "POST", header, false);
                     if(TextUtils.isEmpty(response)) {
                        return "";
                     } else {
                        response = UPTsmMessageFactory.decryptResponse(response, true);
                        return response;
                     }
                  }
               }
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

      return "";
   }

   /**
    * Builds the "loadnotify" message. Unlike load, it has no pin, terminal_id, merId or signature,
    * sends sp_id 8889 even when SPID is set, and adds qn from the bundle's QN key.
    */
   @Override
   protected final String onCheckAdvice(Bundle data) {
      String msg = "";

      try {
         JSONObject jsonMessage = new JSONObject();
         jsonMessage.put("v", "1.0");
         jsonMessage.put("cmd", "loadnotify");
         JSONObject params = new JSONObject();
         jsonMessage.put("params", params);
         params.put("pay_type", "2");
         params.put("carrier_app_tp", "2");
         params.put("submit_time", data.getString("SUBMIT_TIME"));
         params.put("order_amount", data.getString("AMT"));
         params.put("order_currency", data.getString("CUR"));
         params.put("pan", data.getString("AN1"));
         params.put("csn", data.getString("CSN"));
         String expire = data.getString("ED");
         if(!TextUtils.isEmpty(expire)) {
            params.put("expire", expire);
         }

         params.put("sp_id", "8889");
         params.put("card_seq_id", data.getString("5F34"));
         params.put("icc_data", data.getString("DCD"));
         params.put("carrier_tp", "2");
         params.put("mac", data.getString("MAC"));
         params.put("qn", data.getString("QN"));
         msg = jsonMessage.toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return msg;
   }

   /**
    * Same pattern as disableApp: the switch to "eSE" is attempted and its failure is ignored
    * before the base call runs.
    */
   @Override
   public final synchronized String getAppInfo(String request) {
      try {
         SEController controller = SEController.getDefaultController(this.context);
         controller.setActiveSecureElement("eSE");
      } catch (Exception e) {
         e.printStackTrace();
      }

      return super.getAppInfo(request);
   }

   /**
    * Sends a hex script to the selected applet inside a single APDU. The active element is
    * switched to "eSE" only on API levels below 19.
    */
   public final synchronized Bundle runScript(String script) {
      if(Build.VERSION.SDK_INT < 19) {
         try {
            SEController controller = SEController.getDefaultController(this.context);
            controller.setActiveSecureElement("eSE");
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      this.endSession();
      Bundle result = newResultBundle();
      if(TextUtils.isEmpty(this.selectApplet())) {
         result.putString("action_resp_code", "20019");
      } else {
         // script is hex, so its byte count is half its length; that count is written as two hex
         // digits for Lc, and "00" is appended as Le. For a 10-character script, length is 5 and
         // the APDU is "80F01800" + "05" + script + "00".
         String head = "80F01800";
         int length = script.length() / 2;
         String scriptLength = String.format("%02X", new Object[]{Integer.valueOf(length)});
         String apdu = head + scriptLength + script + "00";
         // This path uses sendRawApdu, whereas resetSecureElement uses sendApdu.
         String resultStr = this.sendRawApdu(apdu);
         if(!"9000".equals(resultStr)) {
            result.putString("action_resp_code", resultStr);
         }
      }

      this.endSession();
      return result;
   }

   /**
    * Builds the "balanceenquiry" message at version 1.2 with pay_mode 1 and bind "no". track2_data
    * and expire are included only when TD2 and ED are non-empty.
    */
   @Override
   protected final String onPrepare(Bundle data) {
      String msg = "";

      try {
         JSONObject jsonMessage = new JSONObject();
         jsonMessage.put("v", "1.2");
         jsonMessage.put("cmd", "balanceenquiry");
         JSONObject params = new JSONObject();
         jsonMessage.put("params", params);
         params.put("pay_type", "2");
         params.put("pay_mode", "1");
         params.put("bind", "no");
         params.put("carrier_tp", "2");
         params.put("submit_time", data.getString("SUBMIT_TIME"));
         params.put("icc_data", data.getString("DCD"));
         params.put("pin", data.getString("PIN"));
         params.put("csn", data.getString("CSN"));
         params.put("pan", data.getString("AN1"));
         params.put("card_seq_id", data.getString("5F34"));
         params.put("sp_id", "8889");
         params.put("carrier_app_tp", "2");
         params.put("mac", data.getString("MAC"));
         String expire = data.getString("ED");
         if(!TextUtils.isEmpty(expire)) {
            params.put("expire", expire);
         }

         String track2 = data.getString("TD2");
         if(!TextUtils.isEmpty(track2)) {
            params.put("track2_data", track2);
         }

         msg = jsonMessage.toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return msg;
   }

   @Override
   public final synchronized String getCardNumber() {
      // With NFC disabled it returns null without touching SEController or the base class.
      if(!isNfcEnabled(this.context)) {
         return null;
      } else {
         try {
            SEController controller = SEController.getDefaultController(this.context);
            controller.setActiveSecureElement("eSE");
         } catch (Exception e) {
            e.printStackTrace();
         }

         return super.getCardNumber();
      }
   }
}
