/*
 * Card-level entry for filtering discount listings. It has no children and its parent is always
 * PARENT_NONE. Its value is cardLevelId from JSON.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用于打折信息的卡等级过滤
 */
public class UPPrivilegeCardLevel implements UPPrivilegeFilterItem {
    @SerializedName("cardLevelId")
    private String mID;

    @SerializedName("cardLevelName")
    private String mName;

    @Override
    public UPPrivilegeFilterItem[] getFilterChilds() {
        return null;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getParentID() {
        return PARENT_NONE;
    }

    @Override
    public String getValue() {
        return mID;
    }
}
