/*
 * Discount type filter that can form a two-level tree. Child types come from the "secondTypeList"
 * array and are exposed both as getChilds and as the generic getFilterChilds. Unlike the bank and
 * card-level filters, the parent id comes from JSON.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

/**
 * 用于打折信息的类型过滤
 */
public class UPPrivilegeType implements UPPrivilegeFilterItem {
    @SerializedName("courtesyTypeId")
    private String mID;

    @SerializedName("name")
    private String mName;

    @Option(true)
    @SerializedName("code")
    private String mCode;

    @Option(true)
    @SerializedName("secondTypeList")
    private UPPrivilegeType[] mChilds;

    @Option(true)
    @SerializedName("parentId")
    private String mParentID;

    public UPPrivilegeType[] getChilds() {
        return mChilds;
    }

    public String getCode() {
        return mCode;
    }

    @Override
    public UPPrivilegeFilterItem[] getFilterChilds() {
        return mChilds;
    }

    /**
     * Returns the same code string as getCode; no URL is built.
     */
    public String getIconUrl() {
        return mCode;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getParentID() {
        return mParentID;
    }

    @Override
    public String getValue() {
        return mID;
    }
}
