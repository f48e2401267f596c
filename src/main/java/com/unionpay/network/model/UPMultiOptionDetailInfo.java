package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One line of a multi-bill option: a label and its value.
 */
public class UPMultiOptionDetailInfo implements Serializable
{
    /**
     * Keep this value fixed, or copies serialized earlier can no longer be read.
     */
    private static final long serialVersionUID = -842339510766370254L;

    @SerializedName("label")
    private String mLabel;

    @SerializedName("value")
    private String mValue;

    public String getLabel()
    {
        return mLabel;
    }

    public String getValue()
    {
        // The value is returned as sent, shown next to its label.
        return mValue;
    }
}
