package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPPayCategoryInfo;

/**
 * The billers of a public payment in a city (jiaofei.biz), each with its form.
 */
public class UPPayCategoryListRespParam extends UPRespParam {
    private static final long serialVersionUID = -5380271669148437310L;

    @SerializedName("categories")
    private UPPayCategoryInfo[] mCategories;

    public UPPayCategoryInfo[] getCategories() {
        // Never null. An absent array gives a fresh empty one, so the hook loop needs no null
        // check.
        return mCategories == null ? new UPPayCategoryInfo[0] : mCategories;
    }

    /** Each biller's form is parsed from its text. */
    @Override
    public void onDeserializeFinished() {
        // Goes through getCategories, so a missing list is an empty loop; a null element would
        // still throw.
        for (UPPayCategoryInfo category : getCategories()) {
            category.onDeserializeFinished();
        }
    }
}
