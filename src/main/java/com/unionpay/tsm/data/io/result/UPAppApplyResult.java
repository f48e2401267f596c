/*
 * Holds the reply to a download instruction request: the constructor passes code and message to
 * UPResponseBody, and the per-application apply list is attached afterwards by setAppApplyList.
 */
package com.unionpay.tsm.data.io.result;

import com.unionpay.tsm.data.UPAppApplyListItem;
import com.unionpay.tsm.data.io.UPResponseBody;

import java.io.Serializable;

/**
 * 下载指令申请结束的返回数据
 * 
 */
public class UPAppApplyResult extends UPResponseBody implements Serializable {
    private static final long       serialVersionUID = 8495831398525397558L;
    /* 应用申请情况列表 */
    private UPAppApplyListItem[] appApplyInfoList;    // 应用申请情况列表

    /**
     * 创建实例
     * 
     * @param code
     * @param message
     */
    public UPAppApplyResult(String code, String message) {
        super(code, message);
    }

    /**
     * 获取应用申请情况列表
     * 
     * @return 应用申请情况列表
     */
    public UPAppApplyListItem[] getAppApplyList() {
        // Returns the stored array itself, not a copy, so a caller that changes its elements
        // changes this result. Returns null until the setter runs.
        return this.appApplyInfoList;
    }

    /**
     * 设置应用申请情况列表
     * 
     * @param appApplyInfoList
     *            应用申请情况列表
     */
    public void setAppApplyList(UPAppApplyListItem[] appApplyInfoList) {
        this.appApplyInfoList = appApplyInfoList;
    }
}
