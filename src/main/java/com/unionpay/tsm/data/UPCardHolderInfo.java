package com.unionpay.tsm.data;

import java.io.Serializable;

/**
 * 本类提供持卡人相关信息
 * 
 *
 */
public class UPCardHolderInfo implements Serializable {
    /**
     * Keep this constant so that previously serialized holder info still loads.
     */
    private static final long serialVersionUID = -2069388211832789682L;

    /**
     * All fields start as "" instead of null, but each setter stores whatever it receives,
     * including null.
     */
    private String cardHolderName = ""; // 姓名
    private String idNo = ""; // 证件号
    private String idType = ""; // 证件类型
    private String msisdn = ""; // 手机号
    /**
     * The SMS code is held as plain text in a Serializable object, so it is written out with every
     * serialization.
     */
    private String smsAuthCode = ""; // 短信验证码

    /**
     * 获取持卡人姓名
     * 
     * @return 持卡人姓名
     */
    public String getCardHolderName() {
        return cardHolderName;
    }

    /**
     * 获取持卡人证件号
     * 
     * @return 持卡人证件号
     */    
    public String getIdNo() {
        return idNo;
    }

    /**
     * 获取持卡人证件类型
     * 
     * @return 持卡人证件类型
     */
    public String getIdType() {
        return idType;
    }

    /**
     * 获取持卡人手机号
     * 
     * @return 持卡人手机号
     */    
    public String getMsisdn() {
        return msisdn;
    }

    /**
     * 获取开通应用服务所需要的短信验证码
     * 
     * @return 开通应用服务所需要的短信验证码
     */    
    public String getSmsAuthCode() {
        return smsAuthCode;
    }

    /**
     * 设置持卡人姓名
     * 
     * @param cardHolderName 持卡人姓名
     */        
    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    /**
     * 设置持卡人证件号
     * 
     * @param idNo 持卡人证件号
     */    
    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    /**
     * 设置持卡人证件类型
     * 
     * @param idType 持卡人证件类型
     */   
    public void setIdType(String idType) {
        this.idType = idType;
    }

    /**
     * 设置持卡人手机号
     * 
     * @param msisdn 持卡人手机号
     */    
    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    /**
     * 设置开通应用服务所需要的短信验证码
     * 
     * @param smsAuthCode 短信验证码
     */    
    public void setSmsAuthCode(String smsAuthCode) {
        this.smsAuthCode = smsAuthCode;
    }

}
