package com.unionpay.network.model;

import com.unionpay.tsm.utils.UPTsmUtils;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

import java.io.Serializable;

/**
 * A card applet on the secure element, as the TSM lists it: its AID and version, the issuing bank,
 * and the number read from the applet.
 */
public class UPTsmCardInfo extends UPCardInfoBase implements Serializable
{
    /**
     * Keep this value fixed, or copies serialized earlier can no longer be read.
     */
    private static final long serialVersionUID = -1018290512315829646L;

    private String mAppID;
    private String mAppVersion;
    private String mBankName;
    private String mBankIconUrl;
    private String mPan;
    /**
     * A card is not a demo card unless setIsDemo says so.
     */
    private boolean isDemo = false;

    public String getAppID()
    {
        return mAppID;
    }

    public void setAppID(String appID)
    {
        mAppID = appID;
    }

    public String getAppVersion()
    {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion)
    {
        mAppVersion = appVersion;
    }

    /**
     * The card kind the AID names in its digits 14 and 15 ("01" debit, "06" cash), as the card
     * market reads it; null when the AID is shorter.
     */
    public String getCardType()
    {
        // substring(14, 16) takes the characters at index 14 and 15, so the AID needs at least 16
        // of them. A 16-character AID ending in "01" gives "01". A null AID also gives null.
        return mAppID == null || mAppID.length() < 16 ? null : mAppID.substring(14, 16);
    }

    @Override
    public String getBankIconUrl()
    {
        return mBankIconUrl;
    }

    public void setBankIconUrl(String bankIconUrl)
    {
        mBankIconUrl = bankIconUrl;
    }

    @Override
    public String getBankName()
    {
        return mBankName;
    }

    public void setBankName(String bankName)
    {
        mBankName = bankName;
    }

    @Override
    public Type getCardMediaType()
    {
        // TSM cards always report the TSM media type.
        return Type.MEDIA_TYPE_TSM;
    }

    /** The name of the card type its AID names, as the card's account page shows it. */
    @Override
    public String getCardTypeName()
    {
        // Without a card type there is no lookup, and the name is null.
        return getCardType() == null ? null : LocalStrings.getString(UPTsmUtils.getValueCardType(getCardType()));
    }

    @Override
    public String getPan()
    {
        return mPan;
    }

    public void setPan(String pan)
    {
        mPan = pan;
    }

    @Override
    public String getSecretPan()
    {
        // The number as read is in getPan; this is the same number passed through
        // UPUtils.getFormatCardNum.
        return UPUtils.getFormatCardNum(mPan);
    }

    @Override
    public boolean isDemo()
    {
        return isDemo;
    }

    public void setIsDemo(boolean isDemo)
    {
        this.isDemo = isDemo;
    }
}
