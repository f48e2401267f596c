/*
 * Holds an SE application detail query reply: the constructor passes code and message to
 * UPResponseBody, and a single UPSeAppDetail is attached with setSeAppDetail.
 */
package com.unionpay.tsm.data.io.result;

import com.unionpay.tsm.data.UPSeAppDetail;
import com.unionpay.tsm.data.io.UPResponseBody;

import java.io.Serializable;

/**
 * SE应用详情信息查询结束的返回数据
 * 
 */
public class UPSeAppInfoResult extends UPResponseBody implements Serializable {
    private static final long  serialVersionUID = 1430362774774322190L;
    /* SE应用详情对象 */
    private UPSeAppDetail seAppDetail;       // SE应用详情对象

    /**
     * 创建实例
     * 
     * @param code
     * @param message
     */
    public UPSeAppInfoResult(String code, String message) {
        super(code, message);
    }

    /**
     * 获得SE应用详情对象
     * 
     * @return SE应用详情对象
     */
    public UPSeAppDetail getSeAppDetail() {
        // Returns the stored object itself, or null if no detail was set.
        return this.seAppDetail;
    }

    /**
     * 设置SE应用详情对象
     * 
     * @param seAppDetail
     *            SE应用详情对象
     */
    public void setSeAppDetail(UPSeAppDetail seAppDetail) {
        // Replaces any earlier detail; null is accepted.
        this.seAppDetail = seAppDetail;
    }
}
