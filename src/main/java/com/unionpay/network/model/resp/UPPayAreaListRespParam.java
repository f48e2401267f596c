package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPAreaInfo;

import java.util.ArrayList;

/**
 * The cities a public payment (jiaofei.citylist) serves.
 */
public class UPPayAreaListRespParam extends UPRespParam {
    private static final long serialVersionUID = 2871504309718350371L;

    @SerializedName("areas")
    private ArrayList<UPAreaInfo> mAreas;

    public ArrayList<UPAreaInfo> getAreas() {
        // Never null. An absent list gives a new empty one on each call, so items added to it are
        // lost.
        return mAreas == null ? new ArrayList<UPAreaInfo>() : mAreas;
    }
}
