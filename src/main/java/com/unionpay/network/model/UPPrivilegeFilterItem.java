/*
 * Common shape of discount filter entries. PARENT_NONE "-1" marks an entry with no parent.
 */
package com.unionpay.network.model;

/**
 * 用于打折信息的过滤
 */
public interface UPPrivilegeFilterItem {
    public static final String PARENT_NONE = "-1";

    UPPrivilegeFilterItem[] getFilterChilds();

    /**
     * 过滤标签
     */
    String getName();

    /**
     * 返回值，用于打折信息过滤
     */
    String getValue();

    String getParentID();
}
