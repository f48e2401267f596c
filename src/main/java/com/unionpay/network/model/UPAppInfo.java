package com.unionpay.network.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.data.Identifiable;

import java.io.Serializable;

/**
 * One app (service) of the wallet as the server lists it. AppInfoAdapter keeps the JSON it was
 * read from in fullElement and writes that text back, so fields this class does not map survive.
 */
public class UPAppInfo implements Identifiable, Serializable, Comparable<UPAppInfo>
{
    /**
     * Keep this value fixed. Changing it makes copies serialized with the old value unreadable.
     */
    private static final long serialVersionUID = -3311472926601374113L;

    /**
     * Flags count as on only when the value is "1"; null or any other value is off.
     */
    private static final String FLAG_ON = "1";

    @SerializedName("id")
    private String mID;

    @SerializedName("name")
    private String mName;

    @Option(true)
    @SerializedName("showName")
    private String mAppShowName;

    @Option(true)
    @SerializedName("iconUrl")
    private String mIconUrl;

    @Option(true)
    @SerializedName("imageUrl")
    private String mImageUrl;

    @Option(true)
    @SerializedName("badgeUrl")
    private String mBadgeUrl;

    @Option(true)
    @SerializedName("dest")
    private String mDest;

    @Option(true)
    @SerializedName("destPrefix")
    private String mDestPrefix;

    @Option(true)
    @SerializedName("destParamType")
    private String mDestParamType;

    @Option(true)
    @SerializedName("busCode")
    private String mBusCode;

    @Option(true)
    @SerializedName("needLogin")
    private String mNeedLogin;

    @Option(true)
    @SerializedName("defaultFlag")
    private String mDefaultFlag;

    @Option(true)
    @SerializedName("deleteFlag")
    private String mDeleteFlag;

    @Option(true)
    @SerializedName("addRemind")
    private String mAddRemind;

    @Option(true)
    @SerializedName("badgeInfo")
    private String mBadgeInfo;

    /**
     * This field has no reply key. It is filled through setFullElement.
     */
    @Expose(serialize = false, deserialize = false)
    private String mFullElement;

    /**
     * The pay screen of a dest: 2 mobile top-up, 3 card repayment, 5 traffic fine, 7 transfer, 1
     * any other public payment. For example "chongzhi" gives 2 and null gives 1.
     */
    public static int getStyle(String dest)
    {
        // The constant is compared first, so a null dest falls through to 1 without throwing.
        if ("chongzhi".equals(dest))
            return 2;
        // Both repayment dests share style 3.
        if ("huankuan".equals(dest) || "huankuan2".equals(dest))
            return 3;
        if ("fakuan".equals(dest))
            return 5;
        if ("transfer".equals(dest))
            return 7;
        return 1;
    }

    /**
     * The screen that serves this app's dest prefix, or null for a prefix no native screen serves.
     */
    public Intent getIntentByAppDestPrefix(Context context)
    {
        String screen;
        // The screens are named as strings. A renamed screen class therefore fails only when the
        // intent is started, not at compile time.
        if ("chongzhi".equals(mDestPrefix))
            screen = "com.unionpay.activity.life.payment.UPActivityMobilePayment";
        else if ("huankuan".equals(mDestPrefix))
            screen = "com.unionpay.activity.life.payment.UPActivityCardPayment";
        else if ("huankuan2".equals(mDestPrefix))
            screen = "com.unionpay.activity.life.payment.UPActivityCreditCardHistory";
        else if ("transfer".equals(mDestPrefix))
            screen = "com.unionpay.activity.life.payment.UPActivityTransType";
        else if ("jiaofei".equals(mDestPrefix) || "fakuan".equals(mDestPrefix))
            screen = "com.unionpay.activity.life.payment.UPActivityPayHistory";
        else if ("paipaika".equals(mDestPrefix))
            screen = "com.unionpay.activity.nfc.UPActivityNfcHome";
        else
            return null;
        // setClassName takes the package from the context, so the screen must be in this app's
        // package.
        return new Intent().setClassName(context, screen);
    }

    @Override
    public String getID()
    {
        return mID;
    }

    @Override
    public void setID(String id)
    {
        mID = id;
    }

    public String getName()
    {
        return mName;
    }

    /** The name shown under the icon: the short name when the server gives one. */
    public String getAppShowName()
    {
        // A null or empty short name falls back to the name.
        return TextUtils.isEmpty(mAppShowName) ? mName : mAppShowName;
    }

    public String getIconUrl()
    {
        return mIconUrl;
    }

    public String getImageUrl()
    {
        return mImageUrl;
    }

    public String getBadgeUrl()
    {
        return mBadgeUrl;
    }

    public boolean isBadgeUrlValidate()
    {
        // This only checks that the URL is not empty; its form is not checked.
        return !TextUtils.isEmpty(mBadgeUrl);
    }

    public String getDest()
    {
        return mDest;
    }

    public String getDestPrefix()
    {
        return mDestPrefix;
    }

    public String getDestParamType()
    {
        return mDestParamType;
    }

    public String getBusCode()
    {
        return mBusCode;
    }

    public boolean needLogin()
    {
        return FLAG_ON.equals(mNeedLogin);
    }

    public boolean isDefault()
    {
        return FLAG_ON.equals(mDefaultFlag);
    }

    public boolean canDelete()
    {
        return FLAG_ON.equals(mDeleteFlag);
    }

    /** Whether a repayment reminder may be set for the app's bills; yes unless the server says "0". */
    public boolean canAddRemind()
    {
        // A missing value (null) counts as yes, unlike the flags that need "1".
        return !"0".equals(mAddRemind);
    }

    /** A short notice shown on the app's payment page. */
    public String getBadgeInfo()
    {
        return mBadgeInfo;
    }

    public String getFullElement()
    {
        return mFullElement;
    }

    public void setFullElement(String fullElement)
    {
        mFullElement = fullElement;
    }

    /**
     * The data engine sorts the app list into this order: by id.
     */
    @Override
    public int compareTo(UPAppInfo another)
    {
        // String.valueOf turns a null id into "null", so a null id sorts as that text instead of
        // throwing. Ids compare as text, so "10" sorts before "9".
        return String.valueOf(mID).compareTo(String.valueOf(another.mID));
    }
}
