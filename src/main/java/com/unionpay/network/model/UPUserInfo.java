package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.data.Identifiable;

import java.io.Serializable;

/**
 * The logged-in user as user.newLogin and user.newGet return it. The counters come with the login
 * reply and are copied in by UPLoginRespParam; the whole object is stored locally as JSON.
 */
public class UPUserInfo implements Identifiable, Serializable, Cloneable
{
    /**
     * Keep this value fixed. The object is also stored, and copies serialized earlier must stay
     * readable.
     */
    private static final long serialVersionUID = -4418652070376329547L;

    /**
     * Flags count as on only when the value is "1"; null or any other value is off.
     */
    private static final String FLAG_ON = "1";

    @SerializedName("userId")
    private String mUserID;

    @SerializedName("userName")
    private String mUserName;

    @Option(true)
    @SerializedName("chspUserId")
    private String mChspUserID;

    @Option(true)
    @SerializedName("mobile")
    private String mMobilePhone;

    @Option(true)
    @SerializedName("loginMobile")
    private String mLoginMobile;

    @Option(true)
    @SerializedName("realName")
    private String mRealName;

    @Option(true)
    @SerializedName("idCard")
    private String mUserIdcard;

    @Option(true)
    @SerializedName("authStatus")
    private String mAuthStatus;

    @Option(true)
    @SerializedName("payPwdStatus")
    private String mPayPwdStatus;

    @Option(true)
    @SerializedName("bindCardNum")
    private String mBindCardNum;

    @Option(true)
    @SerializedName("welcomeInfo")
    private String mWelcomeInfo;

    @Option(true)
    @SerializedName("remindUrl")
    private String mRemindUrl;

    @Option(true)
    @SerializedName("securityQues")
    private String mSecurityQues;

    /**
     * The reply key is "pointAt"; the value is kept as a string, as sent.
     */
    @Option(true)
    @SerializedName("pointAt")
    private String mPoint;

    /**
     * The counters are strings as sent, not numbers; UPLoginRespParam sets them from the login
     * reply.
     */
    @Option(true)
    @SerializedName("couponNum")
    private String mCouponCount;

    @Option(true)
    @SerializedName("messageNum")
    private String mMsgCount;

    @Option(true)
    @SerializedName("remindDayNum")
    private String mRemindCount;

    @Option(true)
    @SerializedName("distance")
    private String mDistance;

    @Option(true)
    @SerializedName("favoriteNum")
    private String mFavoriteMerchantCount;

    @Option(true)
    @SerializedName("orderCount")
    private String mOrderCount;

    @Option(true)
    @SerializedName("encryptCdhdUsrId")
    private String mEncryptUserID;

    @Option(true)
    @SerializedName("supDownloadBill")
    private String mSupDownloadBill;

    @Override
    public UPUserInfo clone()
    {
        try
        {
            // super.clone copies field by field. Every field is a String, so a setter on the clone
            // leaves the original unchanged.
            return (UPUserInfo) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // This cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public String getID()
    {
        // getID and getUserID return the same user id.
        return mUserID;
    }

    @Override
    public void setID(String id)
    {
        mUserID = id;
    }

    public String getUserID()
    {
        return mUserID;
    }

    public String getUserName()
    {
        return mUserName;
    }

    public void setUserName(String userName)
    {
        mUserName = userName;
    }

    public String getChspUserID()
    {
        return mChspUserID;
    }

    public String getMobilePhone()
    {
        return mMobilePhone;
    }

    public void setMobilePhone(String mobilePhone)
    {
        mMobilePhone = mobilePhone;
    }

    /**
     * This comes from the key loginMobile, kept apart from getMobilePhone, which uses the key
     * mobile.
     */
    public String getmLoginMobile()
    {
        return mLoginMobile;
    }

    public String getRealName()
    {
        return mRealName;
    }

    public String getUserIdcard()
    {
        return mUserIdcard;
    }

    /** Real-name authenticated: the status is "1". */
    public boolean isAuth()
    {
        return FLAG_ON.equals(mAuthStatus);
    }

    public String getmPayPwdStatus()
    {
        return mPayPwdStatus;
    }

    public String getBindCardNum()
    {
        return mBindCardNum;
    }

    public String getWelcomeInfo()
    {
        return mWelcomeInfo;
    }

    public void setWelcomeInfo(String welcomeInfo)
    {
        mWelcomeInfo = welcomeInfo;
    }

    public String getRemindUrl()
    {
        return mRemindUrl;
    }

    public void setSecurityQues(String securityQues)
    {
        mSecurityQues = securityQues;
    }

    public String getPoint()
    {
        return mPoint;
    }

    public void setPoint(String point)
    {
        mPoint = point;
    }

    public String getCouponCount()
    {
        return mCouponCount;
    }

    public void setCouponCount(String couponCount)
    {
        mCouponCount = couponCount;
    }

    public String getMsgCount()
    {
        return mMsgCount;
    }

    public void setMsgCount(String msgCount)
    {
        mMsgCount = msgCount;
    }

    public String getRemindCount()
    {
        return mRemindCount;
    }

    public void setRemindCount(String remindCount)
    {
        mRemindCount = remindCount;
    }

    public String getDistance()
    {
        return mDistance;
    }

    public void setDistance(String distance)
    {
        mDistance = distance;
    }

    public String getFavoriteMerchantCount()
    {
        return mFavoriteMerchantCount;
    }

    public void setFavoriteMerchantCount(String favoriteMerchantCount)
    {
        mFavoriteMerchantCount = favoriteMerchantCount;
    }

    public String getOrderCount()
    {
        return mOrderCount;
    }

    public void setOrderCount(String orderCount)
    {
        mOrderCount = orderCount;
    }

    public void setEncryptUserID(String encryptUserID)
    {
        mEncryptUserID = encryptUserID;
    }

    /** The user may download bills: the flag is "1". */
    public boolean supDownloadBill()
    {
        // Off when the flag is missing or anything but "1".
        return FLAG_ON.equals(mSupDownloadBill);
    }

    public void setSupDownloadBill(String supDownloadBill)
    {
        mSupDownloadBill = supDownloadBill;
    }
}
