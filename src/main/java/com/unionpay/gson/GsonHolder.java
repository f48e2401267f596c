package com.unionpay.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.resp.UPRespParamDeor;

public final class GsonHolder
{
  /**
   * A single shared Gson with the finish hooks and with custom handling for UPRespParamDeor and
   * UPAppInfo.
   */
  private static Gson gson = new GsonBuilder().useOptionAnnotation().useExposeButIncludeFieldsWithoutExposeAnnotation().setGsonCreateFactory(GsonFactory.getInstance()).registerTypeAdapter(UPRespParamDeor.class, new RespParamAdapter()).registerTypeAdapter(UPAppInfo.class, new AppInfoAdapter()).create();

  public static final Gson getGson()
  {
    return gson;
  }
}
