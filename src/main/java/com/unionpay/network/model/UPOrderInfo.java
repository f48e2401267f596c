/*
 * One order row for an order list. Gson fills the JSON-mapped fields, and then
 * onDeserializeFinished derives display values from them: a formatted time, a formatted amount and
 * the month. Fields marked with @Expose(false, false) are filled only by that hook or by the
 * constructor. getUrl and isTargetType both read only the last two characters of the order type.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.FinishCallback;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

import java.io.Serializable;

public class UPOrderInfo implements FinishCallback, Serializable {
    private static final long serialVersionUID = -3252075121858143048L;
    /**
     * setOrderTypeAuto writes this value, and its last two characters "01" are what isTargetType
     * and getUrl then compare and embed.
     */
    private static final String TYPE_ORDER_AUTO = "01";
    /**
     * Default order id until JSON supplies one; other code can compare against it to spot an entry
     * that was not built from a real order.
     */
    public static final String ID_LABEL = "-1";
    public static final String STATUS_NOT_PAID = "01";

    // 订单标识
    @SerializedName("orderId")
    private String mOrderId = ID_LABEL;
    // 订单创建时间
    @SerializedName("orderTime")
    private String mOrderTime;
    // 支付状态
    @SerializedName("orderStatus")
    private String mOrderStatus;
    // 支付流水号
    @SerializedName("tn")
    private String mTn;
    // 快捷支付标识
    @SerializedName("quickPay")
    @Option(true)
    private String mQuickPay;
    // 交易金额
    @SerializedName("amount")
    private String mAmount;
    // 交易名称
    @SerializedName("title")
    private String mTitle;
    // 订单格式化时间
    @Expose(serialize = false, deserialize = false)
    private String mOrderFormatTime;
    // 格式化付款金额
    @Expose(serialize = false, deserialize = false)
    private String mStrAmount;
    // 月份（1~12）
    @Expose(serialize = false, deserialize = false)
    private int mMonth;
    // 订单类型
    @SerializedName("orderType")
    @Option(true)
    private String mOrderType;

    /**
     * The month given here is kept only until onDeserializeFinished runs, which replaces it with
     * the month taken from mOrderTime.
     */
    public UPOrderInfo(int month) {
        mMonth = month;
    }

    public String getAmount() {
        return mAmount;
    }

    public int getMonth() {
        return mMonth;
    }

    public String getOrderFormatTime() {
        return mOrderFormatTime;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getOrderStatus() {
        return mOrderStatus;
    }

    public String getOrderTime() {
        return mOrderTime;
    }

    public String getOrderType() {
        return mOrderType;
    }

    public String getQuickPay() {
        return mQuickPay;
    }

    public String getStrAmount() {
        return mStrAmount;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTn() {
        return mTn;
    }

    /**
     * Uses the last two characters of mOrderType as the page name and orderType parameter. For
     * example, with orderType "1002", id "A1" and tn "T9", it returns
     * "/web/%s/page/order/02.html?orderId=A1&orderType=02&tn=T9". The %s is left unfilled in the
     * result. mOrderType must be non-null and at least two characters long, or substring throws.
     */
    public String getUrl() {
        String type = mOrderType.substring(mOrderType.length() - 2,
                mOrderType.length());
        return "/web/%s/page/order/" + type + ".html?orderId="
                + mOrderId + "&orderType=" + type + "&tn=" + mTn;
    }

    /**
     * Matches only the last two characters of mOrderType, so "1002" and "02" both match "02". It
     * needs the same non-null, two-character mOrderType as getUrl.
     */
    public boolean isTargetType(String type) {
        return mOrderType.substring(mOrderType.length() - 2,
                mOrderType.length()).equals(type);
    }

    /**
     * Needs mOrderTime and mAmount already filled. The server format string is used twice: once to
     * turn the time into the list format, and once to read date field 2. One is added to that
     * field to give mMonth.
     */
    @Override
    public void onDeserializeFinished() {
        mOrderFormatTime = UPUtils.formatDate(
                LocalStrings.getString("format_order_server"),
                LocalStrings.getString("format_order_list_client"), mOrderTime);
        mStrAmount = UPUtils.getFormatCurrency(mAmount);
        mMonth = UPUtils.getFieldFromDate(mOrderTime,
                LocalStrings.getString("format_order_server"),
                2) + 1;
    }

    @Override
    public void onSerializeFinished() {

    }

    public void setOrderTypeAuto() {
        mOrderType = TYPE_ORDER_AUTO;
    }
}
