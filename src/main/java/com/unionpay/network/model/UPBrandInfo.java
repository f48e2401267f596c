/*
 * Describes a brand in a given city, with its description, picture list and update time parsed
 * from JSON, and builds the address of the brand's detail page from those values.
 */
package com.unionpay.network.model;

import android.text.TextUtils;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

import java.io.Serializable;
import java.util.HashMap;

public class UPBrandInfo implements Serializable {

  private static final long serialVersionUID = -6809836689185180385L;

  @SerializedName("brandDesc")
  private String mBrandDesc;

  @SerializedName("brandId")
  private String mBrandId;

  @SerializedName("brandNm")
  private String mBrandName;

  @SerializedName("brandPicList")
  private UPBrandPicInfo[] mBrandPicList;

  @SerializedName("cityCd")
  private String mCityCode;

  @SerializedName("cityNm")
  private String mCityName;

  @Option(true)
  @SerializedName("updTime")
  private String mUpdateTime;

  public String getBrandDesc() {
    return this.mBrandDesc;
  }

  public String getBrandId() {
    return this.mBrandId;
  }

  public String getBrandName() {
    return this.mBrandName;
  }

  public UPBrandPicInfo[] getBrandPicList() {
    return this.mBrandPicList;
  }

  public String getCityCode() {
    return this.mCityCode;
  }

  public String getCityName() {
    return this.mCityName;
  }

  /**
   * Joins the wallet server base URL with the localized url_brand_detail path, then passes it to
   * UPUtils.getFullUrl together with the query parameters collected below.
   */
  public String getDetailUrl() {
    String str = AppConfig.walletServerUrl + LocalStrings
        .getString("url_brand_detail");
    HashMap<String, String> params = new HashMap<>();
    params.put("cityCd", this.mCityCode);
    params.put("brandId", this.mBrandId);
    // updTime is added only when it is non-empty, so a null or "" update time leaves just cityCd
    // and brandId in the map; those two are put even when null.
    if (!TextUtils.isEmpty(this.mUpdateTime)) {
      params.put("updTime", this.mUpdateTime);
    }
    return UPUtils.getFullUrl(str, params);
  }

  public String getUpdateTime() {
    return this.mUpdateTime;
  }
}
