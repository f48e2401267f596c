/*
 * Card manager whose server steps each build a request parameter object from values in a Bundle
 * plus fixed fields, send it through sendRequest and report the reply. processResult sends a
 * balance enquiry and parseResponse sends a load request, copying reply fields back into its
 * Bundle. verifyResult sends the load notification, which reads QN from its Bundle. All requests
 * go through the network object given at construction.
 */
package com.unionpay.iccard;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.unionpay.gson.GsonHolder;
import com.unionpay.gson.ParameterizedTypeImpl;
import com.unionpay.network.NetworkManager;
import com.unionpay.network.RequestInterceptingNetwork;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.req.UPChipCardBalanceQueryReqParam$Builder;
import com.unionpay.network.model.req.UPChipCardLoadNotifyReqParam$Builder;
import com.unionpay.network.model.req.UPChipCardRechargeReqParam$Builder;
import com.unionpay.network.model.req.UPReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPChipCardRechargeRespParam;
import com.unionpay.network.model.resp.UPResponse;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.se.SeChipManager;
import com.unionpay.utils.AppConfig;

public final class PbocCardManager extends AbsPBOCManager
{
  /**
   * Performs each request directly, so sendRequest holds the response by the time the call
   * returns.
   */
  private RequestInterceptingNetwork networkListener;

  public PbocCardManager(SeChipManager paramSeChipManager, RequestInterceptingNetwork paramRequestInterceptingNetwork)
  {
    super(paramSeChipManager);
    this.networkListener = paramRequestInterceptingNetwork;
  }

  // Returns the raw response body, or null if the request failed.
  private <T extends UPReqParam> String sendRequest(UPRequest<T> paramUPRequest)
  {
    // The URL is the configured server URL plus a path NetworkManager derives from the request;
    // the body is the request as JSON params, sent with Encrypt.VID.
    UPNetworkRequest localUPNetworkRequest = UPNetworkRequest.newJsonRequest(null, AppConfig.serverUrl + NetworkManager.buildRequestPath(paramUPRequest), UPNetworkRequest.Encrypt.VID, NetworkManager.toJsonParams(paramUPRequest), null);
    String str;
    try
    {
      if (false)
      {
        throw (VolleyError) null;
      }
      // A VolleyError from the network or from parsing is caught below and turns into a null
      // return.
      str = (String)localUPNetworkRequest.parseNetworkResponse(this.networkListener.performNetworkRequest(localUPNetworkRequest)).result;
    }
    catch (VolleyError localv)
    {
      localv.printStackTrace();
      // A failed request returns null rather than throwing, so each caller here checks the result
      // with TextUtils.isEmpty.
      str = null;
    }
    return str;
  }

  /**
   * Builds the upcard.balanceEnquiry request from the first Bundle's card data plus fixed pay,
   * bind, carrier and SP values, and writes the outcome into the second Bundle, which it returns.
   */
  protected final Bundle processResult(Bundle paramBundle1, Bundle paramBundle2)
  {
    UPChipCardBalanceQueryReqParam$Builder localBuilder1 = new UPChipCardBalanceQueryReqParam$Builder();
    UPChipCardBalanceQueryReqParam$Builder localBuilder2 = localBuilder1.appendPayType("2");
    UPChipCardBalanceQueryReqParam$Builder localBuilder3 = localBuilder2.appendPayMode("1");
    UPChipCardBalanceQueryReqParam$Builder localBuilder4 = localBuilder3.appendBind("no");
    UPChipCardBalanceQueryReqParam$Builder localBuilder5 = localBuilder4.appendCarrierType("2");
    // Each key is read straight from the Bundle; a missing key gives null, which is handed to the
    // builder as is.
    String str1 = paramBundle1.getString("SUBMIT_TIME");
    UPChipCardBalanceQueryReqParam$Builder localBuilder6 = localBuilder5.appendSubmitTime(str1);
    String str2 = paramBundle1.getString("DCD");
    UPChipCardBalanceQueryReqParam$Builder localBuilder7 = localBuilder6.appendIccData(str2);
    String str3 = paramBundle1.getString("PIN");
    UPChipCardBalanceQueryReqParam$Builder localBuilder8 = localBuilder7.appendPin(str3);
    String str4 = paramBundle1.getString("CSN");
    UPChipCardBalanceQueryReqParam$Builder localBuilder9 = localBuilder8.appendCsn(str4);
    String str5 = paramBundle1.getString("AN1");
    UPChipCardBalanceQueryReqParam$Builder localBuilder10 = localBuilder9.appendPan(str5);
    String str6 = paramBundle1.getString("5F34");
    UPChipCardBalanceQueryReqParam$Builder localBuilder11 = localBuilder10.appendCardSeqID(str6).appendSpID("8886").appendCarrierAppType("2");
    String str7 = paramBundle1.getString("MAC");
    localBuilder11.appendMac(str7);
    String str8 = paramBundle1.getString("ED");
    // ED and TD2 are optional: a missing or empty value leaves that field off the request rather
    // than sending it empty.
    if (!TextUtils.isEmpty(str8))
    {
      String str9 = paramBundle1.getString("ED");
      localBuilder11.appendExpire(str9);
    }
    String str10 = paramBundle1.getString("TD2");
    if (!TextUtils.isEmpty(str10))
    {
      String str11 = paramBundle1.getString("TD2");
      localBuilder11.appendTrack2Data(str11);
    }
    String str12 = sendRequest(new UPRequest("upcard.balanceEnquiry", localBuilder11.build()));
    // A failed or empty reply sets action_resp_code to 20001; otherwise the raw reply body is
    // passed on as action_resp_message, unparsed.
    if (TextUtils.isEmpty(str12))
      paramBundle2.putString("action_resp_code", "20001");
    else
      paramBundle2.putString("action_resp_message", str12);
    return paramBundle2;
  }

  /**
   * Sends the upcard.loadNotify request from the Bundle's card and order values; it returns true
   * whenever a non-empty reply arrives, without looking at its content.
   */
  protected final boolean verifyResult(Bundle paramBundle)
  {
    UPChipCardLoadNotifyReqParam$Builder localBuilder1 = new UPChipCardLoadNotifyReqParam$Builder();
    UPChipCardLoadNotifyReqParam$Builder localBuilder2 = localBuilder1.appendPayType("2");
    String str1 = paramBundle.getString("SUBMIT_TIME");
    UPChipCardLoadNotifyReqParam$Builder localBuilder3 = localBuilder2.appendSubmitTime(str1);
    String str2 = paramBundle.getString("AMT");
    UPChipCardLoadNotifyReqParam$Builder localBuilder4 = localBuilder3.appendOrderAmount(str2);
    String str3 = paramBundle.getString("CUR");
    UPChipCardLoadNotifyReqParam$Builder localBuilder5 = localBuilder4.appendOrderCurrency(str3);
    String str4 = paramBundle.getString("AN1");
    UPChipCardLoadNotifyReqParam$Builder localBuilder6 = localBuilder5.appendPan(str4);
    String str5 = paramBundle.getString("CSN");
    UPChipCardLoadNotifyReqParam$Builder localBuilder7 = localBuilder6.appendCsn(str5).appendSpID("8886");
    String str6 = paramBundle.getString("DCD");
    UPChipCardLoadNotifyReqParam$Builder localBuilder8 = localBuilder7.appendIccData(str6).appendCarrierType("2");
    String str7 = paramBundle.getString("MAC");
    localBuilder8.appendMac(str7);
    // QN comes from the earlier parseResponse (load) reply.
    String str10 = paramBundle.getString("QN");
    localBuilder8.appendQn(str10);
    String str8 = paramBundle.getString("ED");
    if (!TextUtils.isEmpty(str8))
    {
      String str9 = paramBundle.getString("ED");
      localBuilder8.appendExpire(str9);
    }
    String str11 = sendRequest(new UPRequest("upcard.loadNotify", localBuilder8.build()));
    return !TextUtils.isEmpty(str11);
  }

  /**
   * Sends the upcard.load request and returns a response code: the server's respCode when the
   * reply parses, otherwise 20001, which is also returned when nothing comes back.
   */
  protected final String parseResponse(Bundle paramBundle)
  {
    UPChipCardRechargeReqParam$Builder localBuilder1 = new UPChipCardRechargeReqParam$Builder();
    UPChipCardRechargeReqParam$Builder localBuilder2 = localBuilder1.appendPayType("2");
    String str1 = paramBundle.getString("SUBMIT_TIME");
    UPChipCardRechargeReqParam$Builder localBuilder3 = localBuilder2.appendSubmitTime(str1);
    // Unlike the enquiry, the load request also carries TID, AMT and CUR, and only ED is optional.
    String str2 = paramBundle.getString("TID");
    UPChipCardRechargeReqParam$Builder localBuilder4 = localBuilder3.appendTerminalID(str2);
    String str3 = paramBundle.getString("AMT");
    UPChipCardRechargeReqParam$Builder localBuilder5 = localBuilder4.appendOrderAmount(str3);
    String str4 = paramBundle.getString("CUR");
    UPChipCardRechargeReqParam$Builder localBuilder6 = localBuilder5.appendOrderCurrency(str4);
    String str5 = paramBundle.getString("AN1");
    UPChipCardRechargeReqParam$Builder localBuilder7 = localBuilder6.appendPan(str5);
    String str6 = paramBundle.getString("PIN");
    UPChipCardRechargeReqParam$Builder localBuilder8 = localBuilder7.appendPin(str6);
    String str7 = paramBundle.getString("CSN");
    UPChipCardRechargeReqParam$Builder localBuilder9 = localBuilder8.appendCsn(str7).appendSpID("8886");
    String str8 = paramBundle.getString("5F34");
    UPChipCardRechargeReqParam$Builder localBuilder10 = localBuilder9.appendCardSeqID(str8);
    String str9 = paramBundle.getString("DCD");
    UPChipCardRechargeReqParam$Builder localBuilder11 = localBuilder10.appendIccData(str9).appendCarrierType("2");
    String str10 = paramBundle.getString("MAC");
    localBuilder11.appendMac(str10);
    String str11 = paramBundle.getString("ED");
    if (!TextUtils.isEmpty(str11))
    {
      String str12 = paramBundle.getString("ED");
      localBuilder11.appendExpire(str12);
    }
    String str13 = sendRequest(new UPRequest("upcard.load", localBuilder11.build()));
    if (TextUtils.isEmpty(str13))
      return "20001";
    try
    {
      Gson localGson = GsonHolder.getGson();
      // The generic type is built at run time so the shared Gson binds params as
      // UPChipCardRechargeRespParam; any JsonParseException, including JsonSyntaxException, ends
      // in 20001.
      UPResponse localUPResponse = (UPResponse)localGson.fromJson(str13, new ParameterizedTypeImpl(UPResponse.class, UPChipCardRechargeRespParam.class));
      if (localUPResponse != null)
      {
        UPChipCardRechargeRespParam localUPChipCardRechargeRespParam = (UPChipCardRechargeRespParam)localUPResponse.getParams(UPChipCardRechargeRespParam.class);
        if (localUPChipCardRechargeRespParam != null)
        {
          String str14 = localUPChipCardRechargeRespParam.getIccData();
          // Tags 91 and 86 are pulled out of the returned ICC data by the inherited findTlvValue;
          // they, QN and MSG go into the caller's Bundle so later steps can read them.
          paramBundle.putString("91", findTlvValue(str14, "91"));
          paramBundle.putString("86", findTlvValue(str14, "86"));
          paramBundle.putString("QN", localUPChipCardRechargeRespParam.getQn());
          paramBundle.putString("MSG", localUPChipCardRechargeRespParam.getMsg());
        }
        // The server's code is returned even when params is missing, in which case the Bundle is
        // left unchanged.
        return localUPResponse.getRespCode();
      }
    }
    catch (JsonParseException localJsonParseException)
    {
      // Parse errors are logged and fall through to the 20001 return.
      localJsonParseException.printStackTrace();
    }
    return "20001";
  }
}
