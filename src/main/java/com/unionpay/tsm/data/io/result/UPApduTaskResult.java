package com.unionpay.tsm.data.io.result;

import com.unionpay.tsm.data.UPExpectResultListItem;
import com.unionpay.tsm.data.io.UPResponseBody;

import java.io.Serializable;

/**
 * 卡服务平台内部需要执行的操作结果
 * 
 */
public class UPApduTaskResult extends UPResponseBody implements Serializable {
    /**
     * Changing this serialVersionUID breaks deserializing previously stored instances.
     */
    private static final long  serialVersionUID = 2215971952542915883L;
    /* 服务器内部应答 */
    private String[]           apdu;                                   // 服务器内部应答
    /* 期望结果 */
    private UPExpectResultListItem[] expectResultList;                       // 期望结果
    /* 服务器侧实现下载百分比 */
    private int                progress;                               // 服务器侧实现下载百分比

    /**
     * 创建实例
     * 
     * @param code
     * @param message
     */
    public UPApduTaskResult(String code, String message) {
        // The APDU list and expected results stay null until set, so callers must check for null
        // before iterating.
        super(code, message);
    }

    /**
     * 获取服务器内部应答
     * 
     * @return 服务器内部应答 APDU列表
     */
    public String[] getApdu() {
        return this.apdu;
    }

    /**
     * 获取期望结果
     * 
     * @return 期望结果列表
     */
    public UPExpectResultListItem[] getExpectResultList() {
        return this.expectResultList;
    }

    /**
     * 获取服务器侧实现下载百分比
     * 
     * @return 服务器侧实现下载百分比
     */
    public int getProgress() {
        return this.progress;
    }

    /**
     * 设置服务器内部应答
     * 
     * @param apdu
     *            服务器内部应答 APDU列表
     */
    public void setApdu(String[] apdu) {
        this.apdu = apdu;
    }

    /**
     * 设置期望结果
     * 
     * @param expectResultList
     *            期望结果列表
     */
    public void setExpectResultList(UPExpectResultListItem[] expectResultList) {
        this.expectResultList = expectResultList;
    }

    /**
     * 设置服务器侧实现下载百分比
     * 
     * @param progress
     *            百分比
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
