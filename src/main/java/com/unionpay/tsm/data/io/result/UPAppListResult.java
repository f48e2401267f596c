/*
 * Holds the reply that lists downloaded applications: code and message go to UPResponseBody
 * through the constructor, and the application array is set and read through the accessor pair.
 */
package com.unionpay.tsm.data.io.result;

import com.unionpay.tsm.data.UPAppListItem;
import com.unionpay.tsm.data.io.UPResponseBody;

import java.io.Serializable;

/**
 * 已下载应用列表查询结束的返回数据
 * 
 */
public class UPAppListResult extends UPResponseBody implements Serializable {
    private static final long serialVersionUID = 3345390439280932461L;
    /* 已下载应用列表 */
    private UPAppListItem[]   appList;                                // 应用列表

    /**
     * 创建实例
     * 
     * @param code
     * @param message
     */
    public UPAppListResult(String code, String message) {
        super(code, message);
    }

    /**
     * 获取已下载应用列表
     * 
     * @return 已下载应用列表
     */
    public UPAppListItem[] getAppList() {
        return this.appList;
    }

    /**
     * 设置已下载应用列表
     * 
     * @param appList
     *            已下载应用列表
     */
    public void setAppList(UPAppListItem[] appList) {
        // Keeps the caller's array reference; a later call replaces it, and null is accepted.
        this.appList = appList;
    }
}
