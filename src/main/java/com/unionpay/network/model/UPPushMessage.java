/*
 * Top-level push message. Each section is a separate object read from its own JSON key: body, m,
 * a, d, info, o and t. Every section is optional and may be null, so callers must check the
 * section they need. Setters let code build or change a message after parsing. The notify flag is
 * never read from JSON and starts false.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPPushMessage implements Serializable {
    private static final long serialVersionUID = 5772628289530098522L;

    // 是否为通知消息
    private @Expose(deserialize = false, serialize = false)
    boolean mIsNotifyMsg = false;

    // 通知或状态栏信息内容
    private @Option(true) @SerializedName("body")
    UPPushTextContent mText;

    /**
     * Section read from key "m"; its contents are defined by UPPushUrlContent.
     */
    private @Option(true) @SerializedName("m")
    UPPushUrlContent mUrl;

    private @Option(true) @SerializedName("a")
    UPPushAppContent mApp;

    private @Option(true)
    @SerializedName("d")
    UPPushBizContent mBiz;

    // 消息中心跳转界面内容
    private @Option(true) @SerializedName("info")
    UPPushInfoContent mInfo;

    // 订单信息
    private @SerializedName("o")
    @Option(true)
    UPPushOrderContent mOrder;

    // 跳转指定tab
    private @SerializedName("t")
    @Option(true)
    UPPushTabContent mTab;

    public UPPushAppContent getApp() {
        return mApp;
    }

    public UPPushBizContent getBiz() {
        return mBiz;
    }

    public UPPushInfoContent getInfo() {
        return mInfo;
    }

    public UPPushOrderContent getOrder() {
        return mOrder;
    }

    public UPPushTabContent getTab() {
        return mTab;
    }

    public UPPushTextContent getText() {
        return mText;
    }

    public UPPushUrlContent getUrl() {
        return mUrl;
    }

    public boolean isNotifyMsg() {
        return mIsNotifyMsg;
    }

    public void setApp(UPPushAppContent app) {
        mApp = app;
    }

    public void setBiz(UPPushBizContent biz) {
        mBiz = biz;
    }

    public void setInfo(UPPushInfoContent info) {
        mInfo = info;
    }

    /**
     * The only way mIsNotifyMsg becomes true, since the field is excluded from JSON mapping.
     */
    public void setIsNotifyMsg(boolean isNotifyMsg) {
        mIsNotifyMsg = isNotifyMsg;
    }

    public void setOrder(UPPushOrderContent order) {
        this.mOrder = order;
    }

    public void setTab(UPPushTabContent tab) {
        this.mTab = tab;
    }

    public void setText(UPPushTextContent text) {
        mText = text;
    }

    public void setUrl(UPPushUrlContent url) {
        mUrl = url;
    }
}
