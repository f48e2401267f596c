package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Carries the city code and name from a locate-city response, plus a validIn flag that isValidIn
 * turns into a boolean.
 */
public class UPLocateCityRespParam extends UPRespParam
{

    private static final String VALID_IN = "1";

    private static final long serialVersionUID = -4556714415505575628L;

    @SerializedName("cityCd")
    private String mCityCode;

    @SerializedName("cityNm")
    private String mCityName;

    @SerializedName("validIn")
    private String mValidIn;

    public String getCityCode()
    {
        return mCityCode;
    }

    public String getCityName()
    {
        return mCityName;
    }

    /**
     * True only when validIn is exactly "1"; null or any other text gives false without throwing.
     */
    public boolean isValidIn()
    {
        return VALID_IN.equals(mValidIn);
    }

}
