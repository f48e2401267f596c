/*
 * Builds one shared Gson at class load from GsonFactory's setup plus custom adapters for
 * UPRespParamDeor and UPAppInfo; getGson returns that same instance to every caller.
 */
package com.unionpay.gson;

import com.google.gson.Gson;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.resp.UPRespParamDeor;

public final class GsonHolder
{
  private static Gson gson = GsonFactory.newBuilder().registerTypeAdapter(UPRespParamDeor.class, new RespParamAdapter()).registerTypeAdapter(UPAppInfo.class, new AppInfoAdapter()).create();

  public static final Gson getGson()
  {
    return gson;
  }
}
