/*
 * Holds two arrays of the same top-item type from the response, imageList and hotApps. Each is
 * returned as held by its own getter and is null when its key is missing.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPMainTopItems;

public class UPMainTopItemsRespParam extends UPRespParam
{

    private static final long serialVersionUID = -303415751200202868L;

    @SerializedName("imageList")
    private UPMainTopItems[] mImageList;

    @SerializedName("hotApps")
    private UPMainTopItems[] mApps;

    public UPMainTopItems[] getApps()
    {
        return mApps;
    }

    public UPMainTopItems[] getImageList()
    {
        return mImageList;
    }

}
