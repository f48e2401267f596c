/*
 * Holds an application detail query reply: the constructor forwards code and message to
 * UPResponseBody. A single UPAppDetail object is attached with setAppDetail and read with
 * getAppDetail.
 */
package com.unionpay.tsm.data.io.result;

import com.unionpay.tsm.data.UPAppDetail;
import com.unionpay.tsm.data.io.UPResponseBody;

import java.io.Serializable;

/**
 * 应用详情信息查询结束的返回数据
 * 
 */
public class UPAppInfoResult extends UPResponseBody implements Serializable {
    private static final long serialVersionUID = 5682036352745706289L;
    /* 应用详情对象 */
    private UPAppDetail       appDetail;      // 应用详情对象

    /**
     * 创建实例
     * 
     * @param code
     * @param message
     */
    public UPAppInfoResult(String code, String message) {
        super(code, message);
    }

    /**
     * 获取应用详情对象
     * 
     * @return 应用详情对象
     */
    public UPAppDetail getAppDetail() {
        // Returns null until setAppDetail runs; the stored object is shared with the caller, not
        // copied.
        return this.appDetail;
    }

    /**
     * 设置应用详情对象
     * 
     * @param appDetail
     *            应用详情对象
     */
    public void setAppDetail(UPAppDetail appDetail) {
        this.appDetail = appDetail;
    }
}
