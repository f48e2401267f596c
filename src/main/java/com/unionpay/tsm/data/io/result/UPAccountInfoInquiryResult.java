/*
 * Carries an account information inquiry reply: status code and message go to UPResponseBody
 * through the constructor, while the card type and the transfer-out PAN are filled in later by
 * setters. The public constants are card type codes that callers can compare with getCardType().
 * setCardType stores any string and does not check it against them.
 */
package com.unionpay.tsm.data.io.result;

import com.unionpay.tsm.data.io.UPResponseBody;

import java.io.Serializable;

/**
 * 账户信息查询结束的返回数据
 * 
 */
public class UPAccountInfoInquiryResult extends UPResponseBody implements Serializable {
    /** 信用卡 */
    public static final String CARD_TYPE_CREDIT = "02";
    /** 借记卡 */
    public static final String CARD_TYPE_DEBIT  = "01";
    /** 储值卡 */
    public static final String CARD_TYPE_CASH   = "06";
    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 7278158861867394548L;
    /* 卡类型 */
    private String            cardType;
    /* 转出账户PAN */
    private String            transferOutPan;

    /**
     * 创建实例
     * 
     * @param code
     * @param message
     */
    public UPAccountInfoInquiryResult(String code, String message) {
        super(code, message);
    }

    /**
     * 获取卡类型
     * 
     * @return 卡类型
     */
    public String getCardType() {
        // Returns null until setCardType has been called.
        return this.cardType;
    }

    /**
     * 获取转出账户PAN
     * 
     * @return 转出账户PAN
     */
    public String getTransferOutPan() {
        return this.transferOutPan;
    }

    /**
     * 设置卡类型
     * 
     * @param cardType
     *            卡类型
     */
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * 设置转出账户PAN
     * 
     * @param transferOutPan
     *            转出账户PAN
     */
    public void setTransferOutPan(String transferOutPan) {
        this.transferOutPan = transferOutPan;
    }
}
