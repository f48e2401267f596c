/*
 * Bank entry used to filter discount listings. As a UPPrivilegeFilterItem it has no child items
 * and reports PARENT_NONE as its parent, so it always sits at the top level. Its filter value is
 * the bankNo from JSON.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用于打折信息的银行过滤
 */
public class UPPrivilegBank implements UPPrivilegeFilterItem {
    @SerializedName("bankNo")
    private String mID;

    @SerializedName("bankName")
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
