package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Which elements the balance query needs, one '1' or '0' a field: name, certificate type, certificate number, mobile, PIN.
 */
public class UPAccountQueryElementsRespParam extends UPRespParam {
    private static final long serialVersionUID = 65970663604843100L;

    /**
     * Read the string by position. For example, "11010" means name, certificate type and mobile
     * are needed, but not the certificate number or PIN.
     */
    @SerializedName("element")
    private String mElement;

    public String getElement() {
        return mElement;
    }
}
