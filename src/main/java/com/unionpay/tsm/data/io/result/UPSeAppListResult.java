/*
 * Holds an SE application list query reply: code and message go to UPResponseBody through the
 * constructor. The UPAppListItem array is stored by setAppList and returned by getAppList.
 */
package com.unionpay.tsm.data.io.result;

import com.unionpay.tsm.data.UPAppListItem;
import com.unionpay.tsm.data.io.UPResponseBody;

import java.io.Serializable;

/**
 * SE应用列表查询结束的返回数据
 * 
 */
public class UPSeAppListResult extends UPResponseBody implements Serializable {
    private static final long serialVersionUID = -7084809247152059888L;
    /* SE应用列表 */
    private UPAppListItem[]   appList;                                // 应用列表

    /**
     * 创建实例
     * 
     * @param code
     * @param message
     */
    public UPSeAppListResult(String code, String message) {
        super(code, message);
    }

    /**
     * 获取SE应用列表
     * 
     * @return SE应用列表
     */
    public UPAppListItem[] getAppList() {
        // Returns the array reference held, not a copy, or null if it was never set.
        return this.appList;
    }

    /**
     * 设置SE应用列表
     * 
     * @param appList
     *            SE应用列表
     */
    public void setAppList(UPAppListItem[] appList) {
        this.appList = appList;
    }
}
