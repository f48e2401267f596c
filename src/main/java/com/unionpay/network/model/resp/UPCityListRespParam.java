package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPCityInfo;

/**
 * The service cities, hot ones apart.
 */
public class UPCityListRespParam extends UPRespParam {
    private static final long serialVersionUID = 5718058883099638666L;

    @SerializedName("hotCityList")
    private UPCityInfo[] mHotCityList;
    @SerializedName("cityList")
    private UPCityInfo[] mCityList;

    public UPCityInfo[] getHotCityList() {
        return mHotCityList;
    }

    public UPCityInfo[] getCityList() {
        return mCityList;
    }

    /** The cities' own hooks run for both lists. */
    @Override
    public void onDeserializeFinished() {
        // Both lists go through one loop. A null list is skipped, but a null city inside a list
        // throws.
        for (UPCityInfo[] list : new UPCityInfo[][] {mHotCityList, mCityList}) {
            for (int i = 0; list != null && i < list.length; i++) {
                list[i].onDeserializeFinished();
            }
        }
    }
}
