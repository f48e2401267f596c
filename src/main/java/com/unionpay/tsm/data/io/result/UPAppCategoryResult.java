/*
 * Holds the reply to an application category query: code and message go to UPResponseBody through
 * the constructor, and the category list is set afterwards with setAppCategoryList.
 */
package com.unionpay.tsm.data.io.result;

import com.unionpay.tsm.data.UPAppCategoryItem;
import com.unionpay.tsm.data.io.UPResponseBody;

import java.io.Serializable;

/**
 * 应用分类查询结束的返回数据
 * 
 */
public class UPAppCategoryResult extends UPResponseBody implements Serializable {
    private static final long       serialVersionUID = -2409893983637604985L;
    /* 应用分类数据列表 */
    private UPAppCategoryItem[] appCategoryList;     // 应用分类数据列表

    /**
     * 创建实例
     * 
     * @param code
     * @param message
     */
    public UPAppCategoryResult(String code, String message) {
        super(code, message);
    }

    /**
     * 获取应用分类数据列表
     * 
     * @return 应用分类数据列表
     */
    public UPAppCategoryItem[] getAppCategoryList() {
        // Returns null until setAppCategoryList is called.
        return this.appCategoryList;
    }

    /**
     * 设置应用分类数据列表
     * 
     * @param appCategoryList
     *            应用分类数据列表
     */
    public void setAppCategoryList(UPAppCategoryItem[] appCategoryList) {
        // Stores the reference as given, with no copy and no null check, replacing any earlier
        // list.
        this.appCategoryList = appCategoryList;
    }
}
