/*
 * Acquiring institution record mapped from JSON: id, name, level, type and the charaAcctTp string.
 * Only the id lacks @Option(true). The getters keep the "m" prefix in their names and return the
 * stored strings unchanged.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPPonitsetInfoItem implements Serializable {
    private static final long serialVersionUID = -1959039598069025203L;

    /**
     * 收单机构号
     * 	accessInstiId
     */
    private @SerializedName("accessInstiId")
    String mAccessInstiId;

    /**
     * 收单机构名称
     * 	accessInstiNm
     */
    private @Option(true) @SerializedName("accessInstiNm")
	String mAccessInstiNm;

    /**
     * 收单机构级别
     * 	accessInstiOnLvl
     */
    private @Option(true) @SerializedName("accessInstiOnLvl")
	String mAccessInstiOnLvl;

    /**
     * 收单机构类型
     * 	accessInstiTp
     */
    private @Option(true) @SerializedName("accessInstiTp")
	String mAccessInstiTp;

    /**
     * Mapped from "charaAcctTp"; like the other fields, no getter or setter changes or checks its
     * value.
     */
    private @Option(true) @SerializedName("charaAcctTp")
	String mCharaAcctTp;

    /**
     * Static accessor that just returns the class's serialVersionUID constant; it reads no
     * instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getmAccessInstiId() {
        return mAccessInstiId;
    }

    public String getmAccessInstiNm() {
        return mAccessInstiNm;
    }

    public String getmAccessInstiOnLvl() {
        return mAccessInstiOnLvl;
    }

    public String getmAccessInstiTp() {
        return mAccessInstiTp;
    }

    public String getmCharaAcctTp() {
        return mCharaAcctTp;
    }
}
