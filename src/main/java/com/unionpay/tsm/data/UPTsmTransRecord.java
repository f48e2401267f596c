/*
 * Serializable record of one transaction: merchant name, amount, time and type, all kept as
 * strings and never parsed. It has getters only, so this class offers no way to set its fields.
 */
package com.unionpay.tsm.data;

import java.io.Serializable;

/**
 * 交易记录实体
 */
public class UPTsmTransRecord implements Serializable {

    private static final long serialVersionUID = 8712562202021720223L;
    /**
     * 商户名称
     */
    private String asciiMerchantName;
    /**
     * 交易金额
     */
    private String transAmount;
    /**
     * 交易时间
     */
    private String transTime;
    /**
     * 交易类型
     */
    private String transType;

    public String getAsciiMerchantName() {
        return asciiMerchantName;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getTransTime() {
        return transTime;
    }

    public String getTransType() {
        return transType;
    }

}
