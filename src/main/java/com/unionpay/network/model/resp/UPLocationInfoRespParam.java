/*
 * Carries the address, city code and name, and latitude and longitude from a location response,
 * all kept as strings exactly as received. Callers must parse the coordinates themselves, and any
 * field may be null when its key is absent.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;

public class UPLocationInfoRespParam extends UPRespParam
{

    private static final long serialVersionUID = -1114200832857173977L;

    @SerializedName("address")
    private String mAddress;

    @SerializedName("cityCd")
    private String mCityCode;

    @SerializedName("cityNm")
    private String mCityName;

    @SerializedName("latitude")
    private String mLatitude;

    @SerializedName("longitude")
    private String mLongitude;

    public String getAddress()
    {
        return mAddress;
    }

    public String getCityCode()
    {
        return mCityCode;
    }

    public String getCityName()
    {
        return mCityName;
    }

    public String getLatitude()
    {
        return mLatitude;
    }

    public String getLongitude()
    {
        return mLongitude;
    }

}
