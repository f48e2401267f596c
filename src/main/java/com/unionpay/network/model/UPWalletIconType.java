package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

/**
 * A filter choice that also has an icon.
 */
public class UPWalletIconType extends UPWalletSortType
{
    private static final long serialVersionUID = 3790012846457129215L;

    @Option(true)
    @SerializedName("icon")
    private String mIcon;

    /**
     * Code and name are kept by UPWalletSortType; this class adds only the icon.
     */
    public UPWalletIconType(String icon, String code, String name)
    {
        super(code, name);
        mIcon = icon;
    }

    public String getIcon()
    {
        return mIcon;
    }
}
