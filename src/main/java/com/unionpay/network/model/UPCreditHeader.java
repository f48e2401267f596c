/*
 * Holds a credit card's bill summary as raw JSON strings and builds display strings from them in
 * onDeserializeFinished. The date getters return dates rewritten with UPUtils.formatDate. The
 * amount getters return amounts read as hundredths and printed with two decimals, or, above the
 * threshold, as a whole count followed by the "text_util_ten_thousand" string. The getters for
 * card limit, due amount, minimum amount, due date, not-out amount, transaction month and free
 * interest return these derived fields, so they are null until the callback runs or when the
 * source is empty.
 */
package com.unionpay.network.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.FinishCallback;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 信用卡首页账单信息
 */
public class UPCreditHeader implements FinishCallback, Serializable {

    private static final long serialVersionUID = -8279417102624989727L;

    @SerializedName("cardNo")
    @Option(true)
    private String mCardNo;

    @SerializedName("tranYM")
    @Option(true)
    private String mTranYM;

    @SerializedName("date")
    @Option(true)
    private String mDate;

    @SerializedName("amountFlag")
    @Option(true)
    private String mAmountFlag;

    @SerializedName("amount")
    @Option(true)
    private String mAmount;

    @SerializedName("minAmount")
    @Option(true)
    private String mMinAmount;

    @SerializedName("dueAmount")
    @Option(true)
    private String mDueAmount;

    @SerializedName("dueDate")
    @Option(true)
    private String mDueDate;

    @SerializedName("notOutAmount")
    @Option(true)
    private String mNotOutAmount;

    @SerializedName("freeInterest")
    @Option(true)
    private String mFreeInterest;

    @SerializedName("cardLimit")
    @Option(true)
    private String mCardLimit;

    @SerializedName("expireDays")
    @Option(true)
    private String mExpireDays;

    @SerializedName("name")
    @Option(true)
    private String mName;

    /**
     * Two-decimal pattern, used for amounts at or below the threshold once they are divided by
     * 100.
     */
    @Expose(serialize = false, deserialize = false)
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    // 格式化显示_额度超百万显示
    @Expose(serialize = false, deserialize = false)
    private DecimalFormat decimalFormatNoDot = new DecimalFormat("0");

    /**
     * Derived display values; each stays null unless its source field is non-empty when
     * onDeserializeFinished runs.
     */
    @Expose(serialize = false, deserialize = false)
    private String mTranYMResult = null;

    @Expose(serialize = false, deserialize = false)
    private String mDueAmountResult = null;

    @Expose(serialize = false, deserialize = false)
    private String mMinAmountResult = null;

    @Expose(serialize = false, deserialize = false)
    private String mDueDateResult = null;

    @Expose(serialize = false, deserialize = false)
    private String mNotOutAmountResult = null;

    /**
     * Nothing in onDeserializeFinished sets this field, so getFreeInterest returns null even when
     * mFreeInterest has a value.
     */
    @Expose(serialize = false, deserialize = false)
    private String mFreeInterestResult = null;

    @Expose(serialize = false, deserialize = false)
    private String mCardLimitResult = null;

    public String getAmount() {
        return mAmount;
    }

    public String getAmountFlag() {
        return mAmountFlag;
    }

    /**
     * Returns the formatted limit, not the raw mCardLimit string.
     */
    public String getCardLimit() {
        return mCardLimitResult;
    }

    /**
     * Returns the raw card number from JSON key "cardNo", with no formatting.
     */
    public String getCardNum() {
        return mCardNo;
    }

    public String getDate() {
        return mDate;
    }

    public String getDueAmount() {
        return mDueAmountResult;
    }

    public String getDueDate() {
        return mDueDateResult;
    }

    public String getExpireDays() {
        return mExpireDays;
    }

    public String getFreeInterest() {
        return mFreeInterestResult;
    }

    public String getMinAmount() {
        return mMinAmountResult;
    }

    public String getName() {
        return mName;
    }

    public String getNotOutAmount() {
        return mNotOutAmountResult;
    }

    public String getTranDate() {
        return mDate;
    }

    public String getTranYM() {
        return mTranYMResult;
    }

    /**
     * Each source is converted only when non-empty; a non-numeric amount string makes
     * Float.valueOf throw NumberFormatException from this callback.
     */
    @Override
    public void onDeserializeFinished() {
        if (!TextUtils.isEmpty(mTranYM)) {
            // Rewrites the "tranYM" value from the "label_yyMM" pattern into the "label_MM/yy"
            // pattern, both read from LocalStrings.
            mTranYMResult = UPUtils.formatDate(LocalStrings.getString("label_yyMM"), LocalStrings.getString("label_MM/yy"),
                    mTranYM);
        }
        if (!TextUtils.isEmpty(mCardLimit)) {
            float amt = Float.valueOf(mCardLimit);
            // For example, "123456" is at most 999999.99, so it prints as 1234.56; "25000000" is
            // larger, so it prints as "25" followed by the ten-thousand text.
            if (amt > 999999.99) {
                mCardLimitResult = decimalFormatNoDot.format(amt / 1000000) + LocalStrings.getString("text_util_ten_thousand");
            } else {
                mCardLimitResult = decimalFormat.format((amt / 100));
            }
        }
        if (!TextUtils.isEmpty(mDueDate)) {
            // Converts the due date between two patterns read from LocalStrings, so results change
            // if those strings change.
            mDueDateResult = UPUtils.formatDate(LocalStrings.getString("format_coupon_download_date_source"),
                    LocalStrings.getString("format_trans_credit_head_due_time"), mDueDate);
        }
        // The minimum amount and the not-out amount below use the same threshold and scaling as
        // the card limit.
        if (!TextUtils.isEmpty(mMinAmount)) {
            float amt = Float.valueOf(mMinAmount);
            if (amt > 999999.99) {
                mMinAmountResult = decimalFormatNoDot.format(amt / 1000000) + LocalStrings.getString("text_util_ten_thousand");
            } else {
                mMinAmountResult = decimalFormat.format((amt / 100));
            }
        }
        if (!TextUtils.isEmpty(mNotOutAmount)) {
            float amt = Float.valueOf(mNotOutAmount);
            if (amt > 999999.99) {
                mNotOutAmountResult = decimalFormatNoDot.format(amt / 1000000) + LocalStrings.getString("text_util_ten_thousand");
            } else {
                mNotOutAmountResult = decimalFormat.format((amt / 100));
            }
        }
        // The due amount has no threshold branch, so it is always divided by 100 and printed with
        // two decimals, however large it is.
        if (!TextUtils.isEmpty(mDueAmount)) {
            float amt = Float.valueOf(mDueAmount);
            mDueAmountResult = decimalFormat.format((amt / 100));
        }
    }

    @Override
    public void onSerializeFinished() {
    }

}
