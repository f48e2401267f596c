package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One transaction of trans.list. A month's summary row is made locally with order id "-1" and
 * carries only the month, income and expense.
 */
public class UPTransInfo implements Serializable
{
    private static final long serialVersionUID = 1712437604389563047L;

    /**
     * Marks a month's summary row, which the constructor builds.
     */
    private static final String SUMMARY_ORDER_ID = "-1";

    @SerializedName("orderId")
    private String mOrderId;

    @SerializedName("pan")
    private String mPan;

    @SerializedName("date")
    private String mDate;

    @SerializedName("amount")
    private String mAmount;

    @Option(true)
    @SerializedName("transTp")
    private String mTransTypeCode;

    @Option(true)
    @SerializedName("transSt")
    private String mTransStatus;

    @Option(true)
    @SerializedName("title")
    private String mTitle;

    @Option(true)
    @SerializedName("bank")
    private String mBank;

    /**
     * An int; it is 0 when the reply gives no month.
     */
    @Option(true)
    @SerializedName("month")
    private int mMonth;

    @Option(true)
    @SerializedName("transDetail")
    private UPTransDetail[] mTransDetail;

    /**
     * These three have no reply key. The type name is set by setTransType; income and expense are
     * set for summary rows.
     */
    @Option(true)
    private String mTransType;

    @Option(true)
    private String mIncome;

    @Option(true)
    private String mExpend;

    /**
     * Builds a summary row. All fields but the order id and month stay null until the setters fill
     * income and expense.
     */
    public UPTransInfo(int month)
    {
        mOrderId = SUMMARY_ORDER_ID;
        mMonth = month;
    }

    public String getOrderId()
    {
        return mOrderId;
    }

    public String getPan()
    {
        return mPan;
    }

    public String getDate()
    {
        return mDate;
    }

    public String getAmount()
    {
        return mAmount;
    }

    public String getTransTypeCode()
    {
        return mTransTypeCode;
    }

    /** The type's name, looked up from the filter list by the screen. */
    public void setTransType(String transType)
    {
        mTransType = transType;
    }

    public String getTransStatus()
    {
        return mTransStatus;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getBank()
    {
        return mBank;
    }

    public int getMonth()
    {
        return mMonth;
    }

    public UPTransDetail[] getTransDetail()
    {
        return mTransDetail;
    }

    public String getIncome()
    {
        return mIncome;
    }

    public void setIncome(String income)
    {
        mIncome = income;
    }

    public String getExpend()
    {
        return mExpend;
    }

    public void setExpend(String expend)
    {
        mExpend = expend;
    }
}
