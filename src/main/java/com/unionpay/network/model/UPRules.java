/*
 * Describes one form input field sent by the server: its name, label, placeholder, type, value,
 * tip, choice options and a read-only flag. Gson fills every field. The class only exposes the
 * fields, and isReadOnly turns the string flag into a boolean.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPRules implements Serializable {
    /**
     * String values a field's name or type can carry; nothing inside this class compares against
     * them.
     */
    public static final String TYPE_NAME = "name";
    public static final String TYPE_CERT_TYPE = "certType";
    public static final String TYPE_CERT_ID = "certId";
    public static final String TYPE_MOBILE = "mobile";
    public static final String TYPE_MAIL = "mail";
    public static final String TYPE_SMS = "sms";
    public static final String TYPE_EXPIRE = "expire";
    public static final String TYPE_CVN2 = "cvn2";
    public static final String TYPE_PAN = "pan";
    public static final String TYPE_PIN = "pin";
    public static final String TYPE_PRODUCT_ID = "cardProductId";
    private static final String READ_ONLY_TRUE = "true";
    private static final long serialVersionUID = 6211537406743851911L;
    @SerializedName(value = "name")
    private String mName;
    @Option(true)
    @SerializedName(value = "readOnly")
    private String mReadOnly;
    @SerializedName(value = "label")
    private String mLabel;
    @SerializedName(value = "placeHolder")
    private String mPlaceHolder;

    @SerializedName(value = "type")
    private String mType;
    @Option(true)
    @SerializedName(value = "value")
    private String mValue;
    @Option(true)
    @SerializedName(value = "tip")
    private String mTip;
    @Option(true)
    @SerializedName(value = "options")
    private UPOptionInfo[] mOptions;

    public String getLabel() {
        return mLabel;
    }

    public String getName() {
        return mName;
    }

    public UPOptionInfo[] getOptions() {
        return mOptions;
    }

    public String getPlaceHolder() {
        return mPlaceHolder;
    }

    public String getTip() {
        return mTip;
    }

    public String getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Only the exact lowercase string "true" counts as read-only. Null, "TRUE" and "1" all give
     * false.
     */
    public boolean isReadOnly() {
        return READ_ONLY_TRUE.equals(mReadOnly);
    }
}
