/*
 * Holds the reply to a phone verification request: code and message go to UPResponseBody. A note
 * about switching service is carried as one string, set and read through its accessors.
 */
package com.unionpay.tsm.data.io.result;

import com.unionpay.tsm.data.io.UPResponseBody;

/**
 * 手机验证定义的返回数据
 * 
 */
public class UPPhoneAuthCodeResult extends UPResponseBody {
    private static final long serialVersionUID = -7245732064587431309L;
    /* 切换服务提示信息 */
    private String            expireNote;

    /**
     * 创建实例
     * 
     * @param code
     * @param message
     */
    public UPPhoneAuthCodeResult(String code, String message) {
        super(code, message);
    }

    /**
     * 获取切换服务提示信息
     * 
     * @return 切换服务提示信息
     */
    public String getExpireNote() {
        // Returns null until setExpireNote is called.
        return this.expireNote;
    }

    /**
     * 设置切换服务提示信息
     * 
     * @param expireNote
     *            切换服务提示信息
     */
    public void setExpireNote(String expireNote) {
        this.expireNote = expireNote;
    }
}
