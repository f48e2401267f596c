/*
 * Push section that names a tab to open, given by an int from key "n", with an optional detail
 * string from key "d".
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPPushTabContent implements Serializable {
    private static final long serialVersionUID = 807980722641856991L;

    public static final int TAB_COUPON = 1; // 钱包
    public static final int TAB_PRIVILEGE = 2; // 优惠
    public static final int TAB_LIFE = 3; // 生活
    public static final int TAB_CARD = 4; // 资产
    public static final int TAB_SELECTION = 0; //首页
    
    /**
     * Compared against the TAB_ constants above, for example 0 for home and 3 for life. If the key
     * is absent, the int field stays 0.
     */
    @SerializedName("n")
    private int mName;
    
    @Option(true)
    @SerializedName("d")
    private String mDetail;

    public String getDetail() {
        return mDetail;
    }
    
    public int getTabName() {
        return mName;
    }
}
